/*
 * Shows one board entry, a notice or an FAQ item, picked by the BD_NAME and SEQ intent extras.
 * onCreate binds the views and sends one HTTP request. Its callback passes the raw body to
 * displayContents, which parses it and fills in the title, an optional date and an HTML body. The
 * loading dialog appears once the request is started and is hidden when the result arrives.
 * onDestroy releases the dialog and cancels the client's outstanding tasks.
 */
package com.cynedor.wowradio.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cynedor.wowradio.R;
import app.ads.HttpTask;
import app.ads.HttpTaskManager;
import com.cynedor.wowradio.data.AppHelper;
import app.util.NoticeContent;
import app.dialog.LoadingDialog;

public class NoticeContentsActivity extends BaseActivity {

    HttpTaskManager apiClient;
    LoadingDialog loadingDialog;

    TextView titleView;
    TextView dateView;
    TextView contentsView;

    /**
     * Board name and entry number come from the intent and are sent as the request parameters
     * bd_name and seq.
     */
    String bdName = "";
    int seq = 0;

    View.OnClickListener prevClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finishAndLeave();
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppHelper.leaveScreen(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_contents);

        apiClient = new HttpTaskManager(this);
        loadingDialog = new LoadingDialog();

        Button prevButton = findViewById(R.id.btnPrev);
        prevButton.setOnClickListener(prevClickListener);

        Intent intent = getIntent();
        bdName = intent.getStringExtra("BD_NAME");
        seq = intent.getIntExtra("SEQ", 0);
        // A missing board name or a zero number ends setup here, so no views are bound and no
        // request is sent.
        if(bdName == null || bdName.isEmpty() || seq == 0)
            return;

        TextView captionView = findViewById(R.id.tvCaption);
        // Only the exact string NOTICE gets the notice caption; every other board name gets the
        // FAQ caption.
        captionView.setText(bdName.equals("NOTICE") ? getResources().getString(R.string.activity_notice_contents) : getResources().getString(R.string.activity_faq_contents));
        titleView = findViewById(R.id.tvTitle);
        dateView = findViewById(R.id.tvDate);
        contentsView = findViewById(R.id.tvContents);

        // The date stays hidden until a response carries a non-empty date.
        dateView.setVisibility(View.GONE);

        View vgTitle = findViewById(R.id.vgTitle);
        vgTitle.setBackgroundColor(AppHelper.getThemeColor(this));

        requestContents();
    }

    @Override
    public void onDestroy() {
        loadingDialog.release();
        apiClient.cancelAll();

        super.onDestroy();
    }

    /**
     * The button and the back key both finish the screen and then call AppHelper.leaveScreen.
     */
    void finishAndLeave() {
        finish();
        AppHelper.leaveScreen(this);
    }

    void requestContents() {
        // Task id 9 is handed to HttpTaskManager along with responseListener, which receives the
        // body and forwards it to displayContents.
        HttpTask request = apiClient.newTask(9, responseListener);
        request.addParam("bd_name", bdName);
        request.addParam("seq", seq);
        request.execute();

        loadingDialog.show(this);
    }

    void displayContents(String resultBody) {
        loadingDialog.hide();

        NoticeContent contents = NoticeContent.parse(resultBody);
        // A null parse result is treated as a network failure; a non-zero code is a server-side
        // error, and its message is shown.
        if(contents == null) {
            AppHelper.showNetworkError(this);
            return;
        }
        if(contents.code != 0) {
            AppHelper.showErrorDialog(this, "", contents.message);
            return;
        }

        titleView.setText(contents.title);
        if(!contents.date.isEmpty()) {
            String date = getResources().getString(R.string.write_date) + " : " + contents.date;
            dateView.setText(date);
            dateView.setVisibility(View.VISIBLE);
        }

        // The body is HTML, and LinkMovementMethod makes its links tappable.
        Spanned spanned = Html.fromHtml(contents.contents);
        contentsView.setText(spanned);
        contentsView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    HttpTask.Callback responseListener = new HttpTask.Callback() {
        @Override
        public void onResult(HttpTask apiRequest, int requestId, String resultBody) {
            displayContents(resultBody);
        }
    };
}
