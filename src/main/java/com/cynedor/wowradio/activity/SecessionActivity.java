/*
 * Runs the account-withdrawal screen. The user must tick an agreement checkbox, which also
 * restyles the leave button. Pressing the button then opens a confirmation dialog. On
 * confirmation, the stored login type picks a sign-out path: the Kakao SDK unlink for type "1", or
 * Google sign-out followed by access revocation for type "2". Either path ends in
 * `sendLeaveRequest`, which posts API command 113. `handleLeaveResponse` then either shows an
 * error or clears the session, broadcasts the login change and closes the screen. A theme receiver
 * registered in `onCreate` recolours the title bar until `onDestroy` unregisters it.
 */
package com.cynedor.wowradio.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.cynedor.wowradio.R;
import com.cynedor.wowradio.system.ChangeThemeReceiver;
import com.cynedor.wowradio.system.UserLoginReceiver;

import app.ads.HttpTask;
import app.ads.HttpTaskManager;

import app.dialog.BaseDialog;
import app.dialog.CommonDialog;
import app.dialog.LoadingDialog;

import app.prefs.ConfigPrefs;

import app.util.ApiResult;
import app.util.AppUtils;

import session.UserSession;

import com.google.android.gms.tasks.Task;

import kotlin.Unit;

import com.kakao.sdk.user.UserApiClient;

public class SecessionActivity extends BaseActivity {

    /**
     * One listener serves all three clickable views, dispatched by view id. Tapping the agreement
     * text flips the checkbox, which fires its change listener, so the leave button is restyled
     * the same way as for a direct tick.
     */
    View.OnClickListener onButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnBack:
                    closeActivity();
                    break;

                case R.id.llLeave:
                    onLeaveClicked();
                    break;

                case R.id.tvAgreeMsg:
                    agreeCheckBox.setChecked(!agreeCheckBox.isChecked());
                    break;
            }
        }
    };

    /**
     * Shown by `sendLeaveRequest` and dismissed at the start of `handleLeaveResponse`, so it stays
     * up for the whole API round trip.
     */
    LoadingDialog loadingDialog;

    /* API 사용 */
    HttpTaskManager apiClient;
    /**
     * At most one confirmation dialog is held here; `dismissConfirmDialog` hides it and resets the
     * field to null.
     */
    private CommonDialog confirmDialog;

    private CheckBox agreeCheckBox;
    private TextView agreeMsgView;
    private ChangeThemeReceiver themeReceiver;

    /**
     * Reached once `revokeAccess` completes, whether it succeeded or failed; the Task is not
     * inspected, so the server request is always sent.
     */
    private void onGoogleLoginSucceeded(Task result) {
        sendLeaveRequest();
    }

    /**
     * Runs after Google `signOut` completes, then chains `revokeAccess`, so the server withdrawal
     * happens only after both Google calls finish.
     */
    private void handleGoogleSignIn(GoogleSignInClient googleSignInClient, Task task) {
        googleSignInClient.revokeAccess().addOnCompleteListener(result ->
                onGoogleLoginSucceeded(result));
    }

    /**
     * Callback for the Kakao unlink call; the withdrawal request is sent whatever the Throwable
     * holds. It returns null because the Java lambda must produce a value for Kotlin's
     * Unit-returning function type.
     */
    private Unit onLoginError(Throwable e1) {
        sendLeaveRequest();
        return null;
    }

    /**
     * Called from the checkbox listener with the new state. Calling `setChecked` with the value
     * the box already holds does not notify the listener again, so there is no loop. When
     * disabled, the label colour "#26ffffff" is white with alpha 0x26, about 15% opacity.
     */
    void updateLeaveButton(boolean y) {
        agreeCheckBox.setChecked(y);
        TextView tvLeave = (TextView) findViewById(R.id.tvLeave);
        LinearLayout bg = (LinearLayout) findViewById(R.id.llLeave);
        tvLeave.setTextColor(Color.parseColor(y ? "#ffffff" : "#26ffffff"));
        bg.setBackgroundResource(y ? R.drawable.secession_active : R.drawable.secession_inactive);
    }

    void dismissConfirmDialog() {
        if (confirmDialog != null) {
            confirmDialog.hideDialog();
            confirmDialog = null;
        }
    }

    /**
     * A null parse result is treated as a network failure. A non-zero resultCode shows the
     * server's message. Only resultCode 0 clears the session and leaves the screen.
     */
    void handleLeaveResponse(String result) {
        loadingDialog.dismiss();

        ApiResult apiResult = ApiResult.parse(result);
        if (apiResult == null) {
            AppUtils.showNetworkError(this);
        } else if (apiResult.resultCode != 0) {
            AppUtils.showMessageDialog(this, "", apiResult.message);
        } else {
            // Every session field is blanked so the rest of the app sees a logged-out user.
            UserSession.UserSessionHolder.setLoginKey("");
            UserSession.UserSessionHolder.setLoginType("");
            UserSession.UserSessionHolder.setNickname("");
            UserSession.UserSessionHolder.setUserSeq("");

            /* 로그인 상태 변경을 알린다. */
            UserLoginReceiver.sendLogin(SecessionActivity.this);
            // The login-change broadcast is sent before the activity closes, so listening screens
            // refresh while this one finishes.
            closeActivity();
        }
    }

    /* 응답 처리 */
    HttpTask.Callback requestListener = new HttpTask.Callback() {
        @Override
        public void onResult(HttpTask task, int command, String result) {
            switch (command) {
                /* 회원탈퇴 요청 명령 */
                case 113:
                    handleLeaveResponse(result);
                    break;
            }
        }
    };

    /**
     * Repaints the title bar and status bar with the current primary colour; called at startup and
     * on every theme broadcast.
     */
    void applyTheme() {
        ViewGroup vgTitle = findViewById(R.id.vgTitle);
        vgTitle.setBackgroundColor(AppUtils.getPrimaryColor(this));
        AppUtils.applyStatusBarColor(this);
    }

    /**
     * Must run after `setContentView`, because it looks up views from the inflated layout.
     */
    void bindClickListeners() {
        Button btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(onButtonClickListener);

        LinearLayout llLeave = findViewById(R.id.llLeave);
        llLeave.setOnClickListener(onButtonClickListener);

        agreeMsgView = (TextView)findViewById(R.id.tvAgreeMsg);
        agreeMsgView.setOnClickListener(onButtonClickListener);
    }

    /**
     * Builds a client with default sign-in options and signs out; the completion handler then
     * revokes access and sends the withdrawal.
     */
    void signInWithGoogle() {
        GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).build());
        googleSignInClient.signOut().addOnCompleteListener(task ->
                handleGoogleSignIn(googleSignInClient, task));
    }

    /**
     * Unlinks the account through the Kakao SDK; `onLoginError` then sends the withdrawal request.
     */
    void verifyAuthSession() {
        UserApiClient.getInstance().unlink(e1 -> onLoginError(e1));
    }

    /**
     * Login type "1" goes through Kakao and "2" through Google. Any other value, including an
     * empty string, matches neither branch, so no withdrawal request is sent.
     */
    void dispatchByLoginType() {
        String loginType = UserSession.UserSessionHolder.getLoginType();
        if (loginType.equals("1")) {
            verifyAuthSession();
        } else if (loginType.equals("2")) {
            signInWithGoogle();
        }
    }

    /**
     * Does nothing until the agreement box is ticked. The lifecycle check returns only when the
     * activity is both finishing and destroyed. Any earlier dialog is dismissed before a new one
     * is created.
     */
    void onLeaveClicked() {
        if (agreeCheckBox.isChecked() == false)
            return;

        // 액티비티 종료 상태
        if (isFinishing() == true && isDestroyed() == true)
            return;

        dismissConfirmDialog();

        // The dialog's listener treats result 1 as confirmation; any other result just closes the
        // dialog.
        confirmDialog = new CommonDialog(this, 6);
        confirmDialog.setListener(new BaseDialog.ResultListener() {
            @Override
            public void onResult(int result, int i) {
                dismissConfirmDialog();
                /* 확인 선택 시 */
                if (result == 1) {
                    dispatchByLoginType();
                }
            }
        });
        confirmDialog.showDialog();
    }

    /* API 회원탈퇴 요청 */
    void sendLeaveRequest() {
        // Sends command 113 with the session login key and the user sequence stored in
        // ConfigPrefs. The response arrives in `requestListener`.
        loadingDialog.show(this);

        HttpTask task = apiClient.newTask(113, requestListener);
        task.addParam("login_key", UserSession.UserSessionHolder.getLoginKey());
        task.addParam("user_seq", ConfigPrefs.getPrefUserSeq(this));
        task.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secession2);

        // The API client and loading dialog are created before any click can reach
        // `sendLeaveRequest`, which depends on both.
        apiClient = new HttpTaskManager(this);
        loadingDialog = new LoadingDialog();

        /* 컬러 변경 인텐트 리시버 */
        themeReceiver = new ChangeThemeReceiver();
        themeReceiver.register(this);
        themeReceiver.setListener(new ChangeThemeReceiver.ThemeChangeListener() {
            @Override
            public void onThemeChanged(int oldTheme, int newTheme) {
                applyTheme();
            }
        });

        // The checkbox must be bound before `bindClickListeners`, because clicks on the leave
        // button and the agreement text read or toggle it.
        agreeCheckBox = (CheckBox) findViewById(R.id.chBox);
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton btnView, boolean b) {
                updateLeaveButton(b);
            }
        });

        applyTheme();

        bindClickListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        /* 컬러 변경 인텐트 리스너 제거 */
        if (themeReceiver != null) {
            themeReceiver.unregister(this);
            themeReceiver = null;
        }
    }

}
