/*
 * Posts a question with just a title and a text, and opens the earlier questions from a history
 * button. send checks both fields, shows the loader and posts with kind fixed to QNA. The reply
 * callback hides the loader, then either shows an error or clears the form. Unlike the picture
 * form, the screen stays open after a success.
 */
package com.cynedor.wowradio.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.cynedor.wowradio.R;
import com.cynedor.wowradio.system.ChangeThemeReceiver;

import app.ads.HttpTask;
import app.ads.HttpTaskManager;
import app.dialog.LoadingDialog;
import app.util.ApiResult;
import app.util.AppUtils;

/**
 * The settings screen's question form: a title and a text sent as a question (QNA) to set_qna
 * (request 12), with a way to the earlier questions and their answers (QListActivity).
 */
public class QnaOldActivity extends BaseActivity {

    private EditText titleInput;
    private EditText contentsInput;

    private ChangeThemeReceiver themeReceiver;

    HttpTaskManager apiClient;
    LoadingDialog loader;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnBack:
                    closeActivity();
                    break;
                case R.id.btnHistory:
                    // Opens the list of earlier questions and their answers on top of this form.
                    openActivity(QnaOldActivity.this, QListActivity.class);
                    break;
                case R.id.btnSend:
                    send();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qna_old);

        findViewById(R.id.btnBack).setOnClickListener(clickListener);
        findViewById(R.id.btnHistory).setOnClickListener(clickListener);
        findViewById(R.id.btnSend).setOnClickListener(clickListener);
        titleInput = findViewById(R.id.etTitle);
        contentsInput = findViewById(R.id.etContents);
        // The title bar takes the current theme's colour; the receiver below repaints it when the
        // theme changes.
        applyTheme();

        themeReceiver = new ChangeThemeReceiver();
        themeReceiver.register(this);
        themeReceiver.setListener(new ChangeThemeReceiver.ThemeChangeListener() {
            @Override
            public void onThemeChanged(int themeId, int nightMode) {
                applyTheme();
            }
        });

        apiClient = new HttpTaskManager(this);
        loader = new LoadingDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters the receiver from onCreate once; clearing the field keeps it from being
        // unregistered twice.
        if (themeReceiver != null) {
            themeReceiver.unregister(this);
            themeReceiver = null;
        }
        apiClient.cancelAll();
        loader.release();
    }

    void applyTheme() {
        final ViewGroup vgTitle = findViewById(R.id.vgTitle);
        vgTitle.setBackgroundColor(AppUtils.getPrimaryColor(this));

        AppUtils.applyStatusBarColor(this);
    }

    void send() {
        String title = titleInput.getText().toString().trim();
        String contents = contentsInput.getText().toString().trim();
        // Both fields must hold text after trimming; whitespace alone counts as empty and nothing
        // is sent.
        if (title.isEmpty() || contents.isEmpty()) {
            showToast(R.string.contents_empty_toast, Toast.LENGTH_SHORT);
            return;
        }
        // With no network nothing is sent, and the loader is never shown.
        if (!AppUtils.checkNetworkAvailable(this))
            return;

        loader.show(this);
        HttpTask task = apiClient.newTask(12, (t, requestId, result) -> {
            // Only request 12 is handled by this callback.
            if (requestId != 12)
                return;
            loader.hide();

            ApiResult apiResult = ApiResult.parse(result);
            // null means an unreadable reply, a nonzero code shows the server's message, and 0 is
            // success.
            if (apiResult == null) {
                AppUtils.showNetworkError(QnaOldActivity.this);
            } else if (apiResult.resultCode != 0) {
                AppUtils.showMessageDialog(QnaOldActivity.this, "", apiResult.message);
            } else {
                showToast(R.string.reg_completed, Toast.LENGTH_SHORT);
                // On success the form is emptied, so pressing send again before typing only shows
                // the empty-contents toast.
                titleInput.setText("");
                contentsInput.setText("");
            }
        });
        // The kind is always QNA here, and no picture keys are added.
        task.addParam("kind", "QNA");
        task.addParam("title", title);
        task.addParam("contents", contents);
        task.execute();
    }
}
