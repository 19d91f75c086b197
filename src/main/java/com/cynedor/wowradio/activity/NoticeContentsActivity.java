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
import com.cynedor.wowradio.network.ApiClient;
import com.cynedor.wowradio.network.ApiRequest;
import com.cynedor.wowradio.network.ResponseListener;
import com.cynedor.wowradio.data.AppHelper;
import com.cynedor.wowradio.data.NoticeData;
import app.dialog.LoadingDialog;

public class NoticeContentsActivity extends BaseActivity {

    ApiClient apiClient;
    LoadingDialog loadingDialog;

    TextView titleView;
    TextView dateView;
    TextView contentsView;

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

        apiClient = new ApiClient(this);
        loadingDialog = new LoadingDialog();

        Button prevButton = findViewById(R.id.btnPrev);
        prevButton.setOnClickListener(prevClickListener);

        Intent intent = getIntent();
        bdName = intent.getStringExtra("BD_NAME");
        seq = intent.getIntExtra("SEQ", 0);
        if(bdName == null || bdName.isEmpty() || seq == 0)
            return;

        TextView captionView = findViewById(R.id.tvCaption);
        captionView.setText(bdName.equals("NOTICE") ? getResources().getString(R.string.activity_notice_contents) : getResources().getString(R.string.activity_faq_contents));
        titleView = findViewById(R.id.tvTitle);
        dateView = findViewById(R.id.tvDate);
        contentsView = findViewById(R.id.tvContents);

        dateView.setVisibility(View.GONE);

        View vgTitle = findViewById(R.id.vgTitle);
        vgTitle.setBackgroundColor(AppHelper.getThemeColor(this));

        requestContents();
    }

    @Override
    public void onDestroy() {
        loadingDialog.release();
        apiClient.release();

        super.onDestroy();
    }

    void finishAndLeave() {
        finish();
        AppHelper.leaveScreen(this);
    }

    void requestContents() {
        ApiRequest request = apiClient.createRequest(9, responseListener);
        request.putString("bd_name", bdName);
        request.putInt("seq", seq);
        request.execute();

        loadingDialog.show(this);
    }

    void displayContents(String resultBody) {
        loadingDialog.hide();

        NoticeData contents = NoticeData.parse(resultBody);
        if(contents == null) {
            AppHelper.showNetworkError(this);
            return;
        }
        if(contents.errorCode != 0) {
            AppHelper.showErrorDialog(this, "", contents.errorMessage);
            return;
        }

        titleView.setText(contents.title);
        if(!contents.date.isEmpty()) {
            String date = getResources().getString(R.string.write_date) + " : " + contents.date;
            dateView.setText(date);
            dateView.setVisibility(View.VISIBLE);
        }

        Spanned spanned = Html.fromHtml(contents.contents);
        contentsView.setText(spanned);
        contentsView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    ResponseListener responseListener = new ResponseListener() {
        @Override
        public void onResponse(ApiRequest apiRequest, boolean success, String resultBody) {
            displayContents(resultBody);
        }
    };
}
