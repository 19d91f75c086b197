/*
 * Runs the settings screen. Each playback toggle reads its boolean from ConfigPrefs, inverts it,
 * writes it back and redraws its button from the re-read value. Theme buttons persist a theme id
 * from 1 to 4 and broadcast the change; the activity's own theme receiver then repaints the root
 * view, and a login receiver keeps the login label and profile row in step with the session.
 * Logout runs a Kakao or Google sign-out, then posts API command 102 and clears the session on
 * success. `onCreate` also shows version and alarm summaries. `onDestroy` stops playback when the
 * network cannot be used.
 */
package com.cynedor.wowradio.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.ads.HttpTask;
import app.ads.HttpTaskManager;

import app.dialog.LoadingDialog;

import app.prefs.ConfigPrefs;

import app.util.AlarmSettings;
import app.util.AppUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.cynedor.wowradio.R;
import com.cynedor.wowradio.system.ChangeThemeReceiver;
import com.cynedor.wowradio.system.PlayService;
import com.cynedor.wowradio.system.UserLoginReceiver;

import session.UserSession;

import java.util.Locale;

import kotlin.Unit;

import com.kakao.sdk.user.UserApiClient;

import org.json.JSONObject;

public class SettingsActivity extends BaseActivity {

    /**
     * One listener covers every row and toggle wired in `onCreate`, dispatched by view id. The two
     * terms rows open fixed web pages through `AppUtils.openViewUri`.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btnBack:
                    closeSettings();
                    break;
                case R.id.layoutAlarm:
                    showAlarmDialog();
                    break;
                case R.id.tvWhiteList:
                    openOptimize();
                    break;
                case R.id.tvNotice:
                    openNotice();
                    break;
                case R.id.tvQna:
                    openQna();
                    break;
                case R.id.btnAlwaysPlay:
                    toggleAlwaysPlay();
                    break;
                case R.id.btnNotify:
                    toggleNotify();
                    break;
                case R.id.btnDataNetwork:
                    toggleDataNetwork();
                    break;
                case R.id.btnReconnect:
                    toggleReconnect();
                    break;
                case R.id.btnLastPlay:
                    toggleLastPlay();
                    break;
                case R.id.tvKakao:
                    openKakao();
                    break;
                case R.id.tvReview:
                    openReview();
                    break;
                case R.id.tvLogin:
                    onLoginClicked();
                    break;
                case R.id.tvProfile:
                    BaseActivity.openActivity(SettingsActivity.this, ProfileActivity.class);
                    break;
                case R.id.btnNewVersion:
                    openNewVersion();
                    break;
                case R.id.tvServiceTerms:
                    AppUtils.openViewUri(SettingsActivity.this, "https://player.example/about/policy.html");
                    break;
                case R.id.tvPrvInfoTerms:
                    AppUtils.openViewUri(SettingsActivity.this, "https://player.example/about/privacypolicy.html");
                    break;
            }
        }
    };

    private HttpTaskManager apiClient;
    private LoadingDialog loadingDialog;

    /**
     * Slot i holds the swatch for theme id i+1; each button's click handler calls `selectTheme`
     * with that id.
     */
    Button[] themeButtons = new Button[4];
    /**
     * Starts at 0 until `onCreate` loads the saved theme. `selectTheme` compares against it to
     * skip re-selecting the active theme.
     */
    int currentTheme = 0;

    Button alwaysPlayButton;
    Button notifyButton;
    Button dataNetworkButton;
    Button reconnectButton;
    Button lastPlayButton;
    Button newVersionButton;

    TextView kakaoView;
    TextView versionView;
    TextView versionMsgView;

    TextView alarmOnView;
    TextView alarmTimeView;
    TextView alarmWeekView;

    ChangeThemeReceiver themeReceiver;
    UserLoginReceiver loginReceiver;

    /* API 응답 리스너 */
    HttpTask.Callback responseListener = new HttpTask.Callback() {
        @Override
        public void onResult(HttpTask task, int command, String result) {
            switch (command) {
                /* 로그아웃 요청 명령 */
                case 102:
                    handleLogoutResponse(result);
                    break;
            }
        }
    };

    /**
     * Callback for the Kakao logout call; the server logout is sent whatever the Throwable holds.
     * It returns null to satisfy Kotlin's Unit-returning function type.
     */
    private Unit onLoginRequestError(Throwable e1) {
        sendLogoutRequest();
        return null;
    }

    /**
     * Dismisses the loading dialog shown by `onLoginClicked`. A null or empty body, a non-zero
     * res_code, or any JSON exception (for example, a missing key) all end in the network-error
     * message. Only res_code 0 logs the user out.
     */
    void handleLogoutResponse(String result) {
        loadingDialog.dismiss();;

        /* 결과 처리 */
        if (result == null || result.length() == 0) {
            AppUtils.showNetworkError(this);
        } else {
            try {
                JSONObject root = new JSONObject(result);
                int resCode = root.getInt("res_code");
                String resMsg = root.getString("res_msg");

                if(resCode != 0) {
                    AppUtils.showNetworkError(this);
                } else {
                    /* 로그인 정보 삭제 */
                    UserSession.UserSessionHolder.setLoginKey("");
                    UserSession.UserSessionHolder.setLoginType("");
                    UserSession.UserSessionHolder.setNickname("");
                    UserSession.UserSessionHolder.setUserSeq("");

                    ConfigPrefs.setPrefLoginKey(SettingsActivity.this, "");

                    /* 로그인 상태 변경을 알린다. */
                    UserLoginReceiver.sendLogin(SettingsActivity.this);
                }

            } catch (Exception e) {
                AppUtils.showNetworkError(SettingsActivity.this);
            }
        }
    }

    void applyTheme() {
        ViewGroup vgRoot = findViewById(R.id.vgRoot);
        vgRoot.setBackgroundColor(AppUtils.getPrimaryColor(this));
        AppUtils.applyStatusBarColor(this);
    }

    /**
     * Confirm opens AlarmActivity with request code 1, which `onActivityResult` matches to refresh
     * the alarm summary. The other button opens the notice list with BORDER_TYPE "FAQ".
     */
    void showAlarmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.set_alarm_message));

        builder.setPositiveButton(getResources().getString(R.string.button_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();

                /* 알람 편집 액티비티 */
                Intent intent = new Intent(SettingsActivity.this, AlarmActivity.class);
                startActivityForResult(intent, 1);
                AppUtils.applyEnterRightTransition(SettingsActivity.this);
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.btn_show_detail), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
                Intent intent = new Intent(SettingsActivity.this, NoticeListActivity.class);
                intent.putExtra("BORDER_TYPE", "FAQ");
                startActivity(intent);
                AppUtils.applyEnterRightTransition(SettingsActivity.this);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The button is drawn from the re-read preference rather than the local value, so it always
     * shows what ConfigPrefs returns.
     */
    void toggleAlwaysPlay() {
        boolean value = !ConfigPrefs.getUseAlwaysPlay(this);
        ConfigPrefs.setUseAlwaysPlay(this, value);

        updateToggleButton(alwaysPlayButton, ConfigPrefs.getUseAlwaysPlay(this));
    }

    void toggleDataNetwork() {
        boolean value = !ConfigPrefs.getUseDataNetwork(this);
        ConfigPrefs.setUseDataNetwork(this, value);

        updateToggleButton(dataNetworkButton, ConfigPrefs.getUseDataNetwork(this));
    }

    void openKakao() {
        AppUtils.shareToKakaoTalk(this);
    }

    void toggleLastPlay() {
        boolean value = !ConfigPrefs.getUseLastSongPlay(this);
        ConfigPrefs.setUseLastSongPlay(this, value);
        updateToggleButton(lastPlayButton, ConfigPrefs.getUseLastSongPlay(this));
    }

    void openNewVersion() {
        String url = ConfigPrefs.getMarketUrl(this);
        AppUtils.openViewUri(this, url);
    }

    void openNotice() {
        Intent intent = new Intent(this, NoticeListActivity.class);
        startActivity(intent);
        AppUtils.applyEnterRightTransition(this);
    }

    /**
     * Turning notifications on while `getNotificationPermission` returns non-null sends the user
     * to the system notification settings and leaves the preference unchanged. For example, with
     * the preference false and the permission non-null, only the settings screen opens; with the
     * preference true, it simply becomes false.
     */
    void toggleNotify() {
        if (!ConfigPrefs.getUseNotification(this) && AppUtils.getNotificationPermission(this) != null) {
            AppUtils.openNotificationSettings(this);
        } else {
            boolean useNotification = !ConfigPrefs.getUseNotification(this);
            ConfigPrefs.setUseNotification(this, useNotification);
            updateToggleButton(notifyButton, ConfigPrefs.getUseNotification(this));
        }
    }

    /**
     * The left-side transition is applied right after `finish` so the exit animation replaces the
     * default one.
     */
    void closeSettings() {
        finish();
        AppUtils.applyEnterLeftTransition(this);
    }

    void openQna() {
        Intent intent = new Intent(this, QnaOldActivity.class);
        startActivity(intent);
        AppUtils.applyEnterRightTransition(this);
    }

    void toggleReconnect() {
        boolean value = !ConfigPrefs.getUseReconnection(this);
        ConfigPrefs.setUseReconnection(this, value);
        updateToggleButton(reconnectButton, ConfigPrefs.getUseReconnection(this));
    }

    void openReview() {
        String url = ConfigPrefs.getMarketUrl(this);
        AppUtils.openViewUri(this, url);
    }

    /**
     * With account ids present, this is a logout. The dialog is dismissed before being shown so
     * only one is visible. Type "1" waits for Kakao logout before the server call. Type "2" starts
     * Google `signOut` without waiting and sends the server logout immediately. Without account
     * ids, the login screen opens instead.
     */
    void onLoginClicked() {
        if (AppUtils.hasAccountIds()) {
            loadingDialog.dismiss();
            loadingDialog.show(this);

            if (UserSession.UserSessionHolder.getLoginType().equals("1")) {
                UserApiClient.getInstance().logout(e1 -> onLoginRequestError(e1));
            }
            else if (UserSession.UserSessionHolder.getLoginType().equals("2")) {
                /* 구글 로그아웃 */
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .build();
                GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
                mGoogleSignInClient.signOut();
                sendLogoutRequest();
            }

        } else
            BaseActivity.openActivity(SettingsActivity.this, LoginActivity.class);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes only from the alarm dialog; the summary is refreshed only when
        // AlarmActivity returns RESULT_OK.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK)
                updateAlarmView();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        apiClient = new HttpTaskManager(this);
        loadingDialog = new LoadingDialog();

        /* 뒤로 가기 버튼 */
        Button btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(clickListener);

        /* 화이트 리스트 등록 */
        TextView tvWhiteList = findViewById(R.id.tvWhiteList);
        tvWhiteList.setOnClickListener(clickListener);

        /* 공지사항 */
        TextView tvNotice = findViewById(R.id.tvNotice);
        tvNotice.setOnClickListener(clickListener);

        /* 문의사항 */
        TextView tvQna = findViewById(R.id.tvQna);
        tvQna.setOnClickListener(clickListener);

        /* 항상 재생 설정 */
        alwaysPlayButton = (Button)findViewById(R.id.btnAlwaysPlay);
        alwaysPlayButton.setOnClickListener(clickListener);

        /* 동작 상태 알림 */
        notifyButton= (Button)findViewById(R.id.btnNotify);
        notifyButton.setOnClickListener(clickListener);

        /* 데이터 네트워크 사용 여부 */
        dataNetworkButton = (Button)findViewById(R.id.btnDataNetwork);
        dataNetworkButton.setOnClickListener(clickListener);

        /* 자동 재접속 사용 여부 */
        reconnectButton = (Button)findViewById(R.id.btnReconnect);
        reconnectButton.setOnClickListener(clickListener);

        /* 마지막 곡 시작 저장 */
        lastPlayButton = (Button)findViewById(R.id.btnLastPlay);
        lastPlayButton.setOnClickListener(clickListener);

        /* 카카오 톡 추천 */
        kakaoView = (TextView)findViewById(R.id.tvKakao);
        kakaoView.setOnClickListener(clickListener);

        /* 리뷰 등록 */
        TextView tvReview = (TextView)findViewById(R.id.tvReview);
        tvReview.setOnClickListener(clickListener);

        /* 로그인 */
        TextView tvLogin = (TextView)findViewById(R.id.tvLogin);
        // The same label, colour and profile-visibility rules are applied again in the login
        // receiver, so both places must change together.
        tvLogin.setText(getString(AppUtils.hasAccountIds() ? R.string.settings_logout : R.string.settings_login));
        tvLogin.setTextColor(Color.parseColor(AppUtils.hasAccountIds() ? "#000000" : "#ed549f"));
        tvLogin.setOnClickListener(clickListener);

        /* 프로필 */
        TextView tvProfile = (TextView)findViewById(R.id.tvProfile);
        tvProfile.setOnClickListener(clickListener);

        /* 이용 약관 */
        TextView tvServiceTerms = (TextView)findViewById(R.id.tvServiceTerms);
        tvServiceTerms.setOnClickListener(clickListener);

        /* 개인 정보 처리 방침 */
        TextView tvPrvInfoTerms = (TextView)findViewById(R.id.tvPrvInfoTerms);
        tvPrvInfoTerms.setOnClickListener(clickListener);

        /* 프로필 숨기기 */
        findViewById(R.id.llProfile).setVisibility(AppUtils.hasAccountIds() ? View.VISIBLE : View.GONE);
        findViewById(R.id.vProfileLine).setVisibility(AppUtils.hasAccountIds() ? View.VISIBLE : View.GONE);

        /* 새로운 버전 */
        newVersionButton = (Button)findViewById(R.id.btnNewVersion);
        newVersionButton.setOnClickListener(clickListener);

        /* 알람 설정 */
        View layoutAlarm = findViewById(R.id.layoutAlarm);
        // The alarm row and its separator are hidden, but the row's text views are still bound so
        // `updateAlarmView` can fill them without null lookups.
        layoutAlarm.setVisibility(View.GONE);

        findViewById(R.id.vAlarmSeperator).setVisibility(View.GONE);

        layoutAlarm.setOnClickListener(clickListener);
        alarmOnView = (TextView)findViewById(R.id.tvAlarmOn);
        alarmTimeView = (TextView)findViewById(R.id.tvAlarmTime);
        alarmWeekView = (TextView)findViewById(R.id.tvAlarmWeek);

        /* update outlook */
        updateToggleButton(alwaysPlayButton, ConfigPrefs.getUseAlwaysPlay(this));
        updateToggleButton(notifyButton, ConfigPrefs.getUseNotification(this));
        updateToggleButton(dataNetworkButton, ConfigPrefs.getUseDataNetwork(this));
        updateToggleButton(reconnectButton, ConfigPrefs.getUseReconnection(this));
        updateToggleButton(lastPlayButton, ConfigPrefs.getUseLastSongPlay(this));

        /* 버전 정보 */
        versionView = (TextView)findViewById(R.id.tvVersion);
        versionMsgView = (TextView)findViewById(R.id.tvVersionMsg);
        versionMsgView.setVisibility(View.VISIBLE);

        // Compares the stored latest version code with the installed one. For example, stored 42
        // against installed 41 hides the message (INVISIBLE keeps its space) and shows the install
        // button labelled with the stored version name. An equal or lower stored code shows the
        // "latest version" message and removes the button.
        int latestVersionCode = ConfigPrefs.getAppVersionCode(this);
        versionView.setText(getResources().getString(R.string.settings_cur_version) + " : " + AppUtils.getAppVersionName(this));

        if (latestVersionCode > AppUtils.getAppVersionCode(this)) {
            versionMsgView.setVisibility(View.INVISIBLE);
            newVersionButton.setVisibility(View.VISIBLE);
            newVersionButton.setText(ConfigPrefs.getAppVersionName(this) + " " + getResources().getString(R.string.setting_install_new));
        } else {
            versionMsgView.setText(getResources().getString(R.string.msg_lastest_version));
            newVersionButton.setVisibility(View.GONE);
        }

        /* 테마 색상 */
        themeButtons[0] = (Button)findViewById(R.id.btnTheme1);
        themeButtons[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTheme(1);
            }
        });

        themeButtons[1] = (Button)findViewById(R.id.btnTheme2);
        themeButtons[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTheme(2);
            }
        });

        themeButtons[2] = (Button)findViewById(R.id.btnTheme3);
        themeButtons[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTheme(3);
            }
        });

        themeButtons[3] = (Button)findViewById(R.id.btnTheme4);
        themeButtons[3].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTheme(4);
            }
        });

        // Must be loaded before any theme click, so that `selectTheme` can recognise a tap on the
        // active theme.
        currentTheme = ConfigPrefs.getAppTheme(this);

        // Swatches are painted with the four fixed primary colours; the check marks come from the
        // saved theme.
        applyThemeColors();
        updateThemeChecks();

        applyTheme();

        /* 컬러 변경 인텐트 리시버 */
        themeReceiver = new ChangeThemeReceiver();
        themeReceiver.register(this);
        themeReceiver.setListener(new ChangeThemeReceiver.ThemeChangeListener() {
            @Override
            public void onThemeChanged(int oldTheme, int newTheme) {
                applyTheme();
            }
        });

        /* 로그인 상태 변경 리시버 */
        loginReceiver = new UserLoginReceiver();
        loginReceiver.register(this);
        loginReceiver.setListener(new UserLoginReceiver.LoginListener() {
            @Override
            public void onLogin() {
                TextView tvLogin = (TextView)findViewById(R.id.tvLogin);
                tvLogin.setText(getString(AppUtils.hasAccountIds() ? R.string.settings_logout : R.string.settings_login));
                tvLogin.setTextColor(Color.parseColor(AppUtils.hasAccountIds() ? "#000000" : "#ed549f"));
                findViewById(R.id.llProfile).setVisibility(AppUtils.hasAccountIds() ? View.VISIBLE : View.GONE);
                findViewById(R.id.vProfileLine).setVisibility(AppUtils.hasAccountIds() ? View.VISIBLE : View.GONE);
            }
        });

        // Fills the alarm summary from stored AlarmSettings on first display.
        updateAlarmView();
    }

    @Override
    public void onDestroy() {
        // Network availability is read first. If it is false while the play state is 3 or 2
        // (playing or preparing), playback is stopped and a toast explains that there is no Wi-Fi
        // connection.
        boolean nowUseNetwork = AppUtils.canUseNetwork(this);

        // Both receivers are unregistered without a null check, since `onCreate` always assigns
        // them.
        themeReceiver.unregister(this);

        loginReceiver.unregister(this);

        if (!nowUseNetwork) {
            int currentState = PlayService.currentPlayState();
            /* 재생 중이거나 준비 중인 상태 */
            if (currentState == 3 || currentState == 2) {
                PlayService.getCurrentSeq();
                PlayService.getCurrentType();
                PlayService.requestStop(this);

                Toast.makeText(this, R.string.no_connected_wifi, Toast.LENGTH_LONG).show();
            }
        }

        super.onDestroy();
    }

    /**
     * Picking the active theme returns without saving or broadcasting. Otherwise the preference is
     * written before `updateThemeChecks`, which reads it back. For example, at theme 2, tapping
     * the fourth swatch saves 4, broadcasts (2, 4) and moves the check mark to the fourth swatch.
     */
    void selectTheme(int themeIndex) {
        if (themeIndex == currentTheme)
            return;

        int oldTheme = currentTheme;
        currentTheme = themeIndex;

        ConfigPrefs.setAppTheme(this, themeIndex);
        ChangeThemeReceiver.sendThemeChanged(this, oldTheme, themeIndex);

        updateThemeChecks();
    }

    void openOptimize() {
        BaseActivity.openActivity(this, OptimizaActivity.class);
    }

    /**
     * The background switches between the on and off drawables. When checked, the content
     * description uses desc_btn_toggle_off; otherwise it uses desc_btn_toggle_on.
     */
    void updateToggleButton(Button button, boolean checked) {
        button.setBackgroundResource(checked ? R.drawable.ic_toggle_on : R.drawable.ic_toggle_off);
        button.setContentDescription(checked ? getResources().getString(R.string.desc_btn_toggle_off) : getResources().getString(R.string.desc_btn_toggle_on));
    }

    /* API 로그아웃 요청 */
    void sendLogoutRequest() {
        HttpTask task = apiClient.newTask(102, responseListener);
        task.addParam("user_seq", ConfigPrefs.getPrefUserSeq(this));
        task.execute();
    }

    /**
     * Converts the stored 24-hour time to a 12-hour label: hours below 12 are AM, and hours above
     * 12 lose 12. For example, 9:05 gives AM 09:05, 12:30 gives PM 12:30, 15:07 gives PM 03:07,
     * and 0:10 gives AM 00:10. When disabled, it shows the off text and blanks the time and
     * weekdays.
     */
    void updateAlarmView() {
        AlarmSettings settings = new AlarmSettings();
        settings.load(this);

        if (settings.enabled) {
            alarmOnView.setText(getResources().getString(R.string.toggle_on));

            boolean amTime = false;
            int hour = settings.hour;
            if (hour < 12) {
                amTime = true;
            }

            if (hour > 12)
                hour -= 12;

            // The default locale is used for the number formatting, and the AM/PM words come from
            // string resources.
            String timeString = String.format(Locale.getDefault(), "%s %02d:%02d",
                    (amTime ? getResources().getString(R.string.msg_am) : getResources().getString(R.string.msg_pm))
                            ,hour, settings.minute);

            alarmTimeView.setText(timeString);

            String weekString = settings.getWeekText(this);
            alarmWeekView.setText(weekString);

        } else {
            alarmOnView.setText(getResources().getString(R.string.toggle_off));
            alarmTimeView.setText("");
            alarmWeekView.setText("");
        }
    }

    /* 컬러 변경 */
    void applyThemeColors() {
        themeButtons[0].setBackgroundColor(getResources().getColor(R.color.colorPrimary1));
        themeButtons[1].setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
        themeButtons[2].setBackgroundColor(getResources().getColor(R.color.colorPrimary3));
        themeButtons[3].setBackgroundColor(getResources().getColor(R.color.colorPrimary4));
    }

    /**
     * A local variable shadows the field and reads the theme straight from ConfigPrefs. A value
     * outside 1 to 4, such as 0 before any pick, leaves every check mark invisible.
     */
    void updateThemeChecks() {
        int currentTheme = ConfigPrefs.getAppTheme(this);
        findViewById(R.id.vCheckTheme1).setVisibility(currentTheme == 1 ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.vCheckTheme2).setVisibility(currentTheme == 2 ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.vCheckTheme3).setVisibility(currentTheme == 3 ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.vCheckTheme4).setVisibility(currentTheme == 4 ? View.VISIBLE : View.INVISIBLE);
    }

}
