/*
 * Signs the user in through Kakao or Google, then registers that sign-in with the app server.
 * startLogin shows a loading dialog and starts one provider: Kakao answers through nested SDK
 * callbacks, Google through the activity result under REQUEST_GOOGLE_SIGN_IN. Both paths end in
 * requestServerLogin, whose HTTP reply reaches handleLoginResponse through requestListener. On
 * success the session holder and the stored login key are updated, a login broadcast is sent and
 * the screen closes. The loading dialog is shared state that every failure path must dismiss.
 */
package com.cynedor.wowradio.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.prefs.ConfigPrefs;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.cynedor.wowradio.R;
import com.cynedor.wowradio.system.ChangeThemeReceiver;
import com.cynedor.wowradio.system.UserLoginReceiver;

import app.ads.HttpTask;
import app.ads.HttpTaskManager;

import session.UserSession;

import app.dialog.BaseDialog;
import app.dialog.CommonDialog;
import app.dialog.LoadingDialog;

import com.kakao.sdk.user.UserApiClient;

import app.util.AppUtils;

import org.json.JSONObject;

import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity {
    /**
     * Request code that ties startGoogleLogin to the Google branch of onActivityResult.
     */
    static int REQUEST_GOOGLE_SIGN_IN = 1001;
    private String tag = LoginActivity.class.getSimpleName();

    private ChangeThemeReceiver themeReceiver;
    private CommonDialog alertDialog;
    /**
     * Creates the server request tasks; requestListener routes each task's reply by its request
     * id.
     */
    private HttpTaskManager loginRequest;
    private LoadingDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        loginRequest = new HttpTaskManager(this);
        progressDialog = new LoadingDialog();

        themeReceiver = new ChangeThemeReceiver();
        themeReceiver.register(this);
        themeReceiver.setListener(new ChangeThemeReceiver.ThemeChangeListener() {
            @Override
            public void onThemeChanged(int oldId, int newId) {
                applyTheme();
            }
        });

        applyTheme();
        initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stays true unless the Google account was read and the server request sent. Every other
        // outcome, including an unrelated request code, closes the loading dialog here; on success
        // handleLoginResponse closes it later.
        boolean required = true;
        if (requestCode == REQUEST_GOOGLE_SIGN_IN) {
            try {
                GoogleSignInAccount account =
                        GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                String displayName = account.getDisplayName();
                String photoUrl = account.getPhotoUrl() != null ? account.getPhotoUrl().toString() : "";
                account.getIdToken();
                String loginId = account.getId();
                // The Google account id is sent as the login id, with login type 2.
                requestServerLogin(displayName, photoUrl, loginId, "2");

                required = false;
            } catch (ApiException e) {
                Log.e(tag, "onActivityResult: ApiException : " + e.getLocalizedMessage());
                Toast.makeText(this, R.string.login_oauth_fail, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Log.e(tag, "onActivityResult: Exception : " + e.getLocalizedMessage());
                Toast.makeText(this, R.string.login_fail, Toast.LENGTH_SHORT).show();
            }
        }
        if(required) {
            dismissProgressDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(themeReceiver != null) {
            themeReceiver.unregister(this);
            themeReceiver = null;
        }
        // Hides the loading dialog so it doesn't outlive the activity.
        dismissProgressDialog();
    }

    void applyTheme()
    {
        ViewGroup vgTitle = findViewById(R.id.vgTitle);
        vgTitle.setBackgroundColor(AppUtils.getPrimaryColor(this));

        AppUtils.applyStatusBarColor(this);
    }

    void initViews()
    {
        Button button = findViewById(R.id.btnBack);
        button.setOnClickListener(clickListener);

        ViewGroup viewGroup = findViewById(R.id.llKakaoLogin);
        viewGroup.setOnClickListener(clickListener);

        viewGroup = findViewById(R.id.llGoogleLogin);
        viewGroup.setOnClickListener(clickListener);

        TextView textView = findViewById(R.id.tvTerms);
        // In the terms text, the service phrase and the privacy phrase are both made bold, then
        // turned into links by matching their own text.
        textView.setLinkTextColor(Color.parseColor("#8c000000"));
        // The transform filter returns an empty string, so each link's URL is just the fixed base
        // URL, with nothing from the matched phrase added.
        Linkify.TransformFilter filter = ((match, url) -> "");

        String text = getString(R.string.terms_text);
        String strService = getString(R.string.terms_service_text);
        String strPrivacy = getString(R.string.terms_prv_info_text);
        // A span ends at its start index plus the phrase length. For example, a 6-character phrase
        // found at index 10 is bold from 10 to 16, with the end exclusive.
        int highlightIndex = text.indexOf(strService);
        SpannableString spannableString = new SpannableString( text );
        spannableString.setSpan( new StyleSpan( Typeface.BOLD ), highlightIndex, strService.length() + highlightIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
        highlightIndex = text.indexOf(strPrivacy);
        spannableString.setSpan( new StyleSpan( Typeface.BOLD ), highlightIndex, strPrivacy.length() + highlightIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
        textView.setText( spannableString  );

        // Each phrase is compiled as a regular expression, so its text is matched as a pattern.
        Pattern servicePattern = Pattern.compile(strService);
        Pattern privacyPattern = Pattern.compile(strPrivacy);
        Linkify.addLinks(textView, servicePattern, "https://app.example/about/policy.html", null, filter);
        Linkify.addLinks(textView, privacyPattern, "https://app.example/about/privacypolicy.html", null, filter);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if(id == R.id.btnBack) {
                closeActivity();
            }
            else if(id == R.id.llKakaoLogin) {
                startLogin("1");
            }
            else if(id == R.id.llGoogleLogin) {
                startLogin("2");
            }
        }
    };

    void showProgressDialog()
    {
        if(progressDialog != null) {
            progressDialog.showLoading(this);
        }
    }

    void dismissProgressDialog()
    {
        if(progressDialog != null) {
            progressDialog.hideLoading();
        }
    }

    /**
     * Only replies for request id 101, the id requestServerLogin uses, are handled.
     */
    HttpTask.Callback requestListener = new HttpTask.Callback() {
        @Override
        public void onResult(HttpTask task, int reqId, String result) {
            if(reqId == 101) {
                handleLoginResponse(result);
            }
        }
    };

    /**
     * Sends the provider's identity to the server under request id 101, along with the stored user
     * seq and the session's current login key. id, nickname and photoUrl each pass through
     * AppUtils.decryptPrimary before they are added.
     */
    void requestServerLogin(String nickname, String photoUrl, String id, String loginType)
    {
        HttpTask task = loginRequest.newTask(101, requestListener);
        task.addParam("user_seq", ConfigPrefs.getPrefUserSeq(this));
        task.addParam("login_type", loginType);
        task.addParam("login_id", AppUtils.decryptPrimary(id));
        task.addParam("login_key", UserSession.UserSessionHolder.getLoginKey());
        task.addParam("nickname", AppUtils.decryptPrimary(nickname));
        task.addParam("photo_url", AppUtils.decryptPrimary(photoUrl));
        task.execute();
    }

    /**
     * Every reply first closes the loading dialog. A null or empty body shows the network error,
     * as does any nonzero res_code except 4003, which shows the retry dialog instead. If a field
     * read here is missing, a JSONObject getter throws and the catch also shows the network error.
     */
    void handleLoginResponse(String result)
    {
        dismissProgressDialog();
        if(result == null || result.length() == 0) {
            AppUtils.showNetworkError(this);
            return;
        }

        try {
            JSONObject root = new JSONObject( result );

            int resCode = root.getInt( "res_code" );
            String resMsg = root.getString( "res_msg" );
            if(resCode == 4003) {
                showRetryDialog();
                return;
            }
            if(resCode != 0) {
                AppUtils.showNetworkError(this);
                return;
            }
            String loginType = root.getString("login_type");
            String loginKey = root.getString("login_key");
            String nickname = root.getString("nickname");
            String photoUrl = root.getString("photo_url");

            // On success the shared session takes the new key and login type, plus the nickname
            // and photo URL passed through encryptPrimary. The key is also saved to preferences,
            // and a login broadcast goes out before this screen closes.
            UserSession s = UserSession.UserSessionHolder;
            s.setLoginKey(loginKey);
            s.setNickname(AppUtils.encryptPrimary(nickname));
            s.setPhotoUrl(AppUtils.encryptPrimary(photoUrl));
            s.setLoginType(loginType);
            ConfigPrefs.setPrefLoginKey(this, loginKey);
            UserLoginReceiver.sendLogin(this);

            closeActivity();
        } catch ( Exception e ) {
            AppUtils.showNetworkError(this);
        }
    }

    /**
     * Replaces any open alert, and is skipped when the activity is finishing or destroyed, since a
     * dialog can't be attached then. Whatever the user chooses, the screen closes.
     */
    void showRetryDialog()
    {
        dismissAlertDialog();
        if( isFinishing() || isDestroyed() )
        {
            return;
        }
        alertDialog = new CommonDialog( this, 7 );
        alertDialog.setListener( new BaseDialog.ResultListener() {
            @Override
            public void onResult( int result, int resultValue )
            {
                closeActivity();
            }
        } );
        alertDialog.showDialog();
    }

    void dismissAlertDialog()
    {
        if(alertDialog != null)
        {
            alertDialog.hideDialog();
            alertDialog = null;
        }
    }

    /**
     * Any earlier loading dialog is hidden before a new one is shown. Type 1 starts Kakao and type
     * 2 starts Google.
     */
    void startLogin(String type)
    {
        dismissProgressDialog();
        showProgressDialog();
        if(type.equals("1")) {
            startKakaoLogin();
        }
        else if(type.equals("2")) {
            startGoogleLogin();
        }
    }

    /**
     * Two chained Kakao SDK calls: loginWithKakaoAccount gets a token, then me fetches the
     * profile, whose values go to requestServerLogin with login type 1 and a kakao_ prefix on the
     * id. Every failure closes the loading dialog and shows the OAuth-failure toast. The lambdas
     * return null to satisfy the return type of the SDK callbacks.
     */
    void startKakaoLogin()
    {
        try {
            UserApiClient.getInstance().loginWithKakaoAccount(this, (token, e) -> {
                if(e != null) {
                    dismissProgressDialog();
                    showToast(R.string.login_oauth_fail, 0);
                }
                else {
                    if (token != null) {
                        UserApiClient.getInstance().me((user, e2) -> {
                            if (e2 != null) {
                                dismissProgressDialog();
                                Toast.makeText(this, R.string.login_oauth_fail, Toast.LENGTH_SHORT).show();
                            }
                            else {
                                // The profile accessors are chained directly, so a missing part
                                // throws and lands in the catch below, which closes the dialog.
                                try {
                                    String email = "kakao_" + user.a();
                                    String photoUrl = user.b().a().b();
                                    String nickname = user.b().a().a();
                                    requestServerLogin(nickname, photoUrl, email, "1");
                                }
                                catch (Exception ee) {
                                    dismissProgressDialog();
                                    showToast(R.string.login_oauth_fail, 0);
                                }
                            }
                            return null;
                        });
                    }
                }
                return null;
            });
        }
        catch(Exception e) {
            // An exception thrown while starting the Kakao login is only logged.
            Log.e(tag, e.getLocalizedMessage());
        }
    }

    /**
     * Builds a sign-in client that asks for an ID token for the app's web client id and for the
     * email address; the chosen account comes back through onActivityResult.
     */
    void startGoogleLogin() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        GoogleSignInClient client = GoogleSignIn.getClient(this, gso);
        Intent signInIntent = client.getSignInIntent();
        startActivityForResult(signInIntent, REQUEST_GOOGLE_SIGN_IN);
    }
}
