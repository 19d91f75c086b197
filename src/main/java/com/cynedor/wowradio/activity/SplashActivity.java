/*
 * Runs the app's launch screen: it gathers ad consent, sets up ads, Firebase and stored data, then
 * sends a version and ad-list request (id 201), sets up billing, sends a login request (id 1), and
 * finally opens the main, widget-play or shortcut-play screen. Both requests report back through
 * loginCallback, and the billingInitialized and loginPending flags make billing setup and the
 * login request run at most once each. handleLogin stores the server settings, decides whether a
 * start ad is needed, and then either shows that ad or starts a short splash delay. The screen
 * leaves through proceedToNext, which the splash delay, a tap, the ad callbacks or the ad timeout
 * can call, and the finishing flag lets only the first call act.
 */
package com.cynedor.wowradio.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.RequestConfiguration;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.MobileAds;
import com.cynedor.wowradio.R;
import com.cynedor.wowradio.data.alarm.AlarmData;
import com.cynedor.wowradio.system.MyAppKotlin;

import app.ads.HttpTask;
import app.ads.HttpTaskManager;
import app.ads.ServerOrigin;

import app.dialog.LoadingDialog;

import io.vov.vitamio.Vitamio;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.zip.ZipInputStream;

import app.player.AlarmPermission;
import player.ClientLogger;
import app.player.FileLogger;
import app.player.HttpHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import ad.ConsentManager;
import ad.InterstitialAdManager;
import ad.AdListManager;

import app.billing.BillingManager;

import com.google.android.ump.FormError;

import mediation.MediationSetup;

import app.prefs.ConfigPrefs;

import com.google.firebase.FirebaseApp;

import app.util.AppConfig;
import app.util.AppUtils;

import app.localdb.FavoriteStore;
import app.localdb.UserDataDb;

import storage.AlarmStore;
import session.UserSession;

import repository.RadioRepository;

/**
 * All screen state lives in plain flags that the handlers and listeners below read and write on
 * the main thread; loginReady and adRequired together decide whether the splash may end without an
 * ad.
 */
public class SplashActivity extends BaseActivity {

    /**
     * Creates the request tasks; onDestroy cancels all of its pending tasks.
     */
    HttpTaskManager apiClient;
    LoadingDialog manager;

    InterstitialAdManager interstitialAd;

    /**
     * Set only when an interstitial load starts with a positive ad runtime; otherwise null, so
     * cancelAdTimeout does nothing.
     */
    Handler adTimeoutHandler;
    /**
     * Created in onCreate with a 50-second delay; cancelLogTimeout nulls it once it fires or the
     * screen leaves.
     */
    Handler logTimeoutHandler;

    /**
     * Stays true until readLogin2 sends the login request; later calls to readLogin2 then return
     * at once.
     */
    boolean loginPending = true;
    /**
     * Set only after a login response is accepted and no forced update applies, either in
     * handleLogin or in the update dialog paths.
     */
    boolean loginReady = false;
    /**
     * Records that the splash delay or a tap came before login was ready, so the update dialog's
     * close path can navigate at once.
     */
    boolean splashDelayDone = false;
    /**
     * Once true, proceedToNext returns immediately; onBackPressed also sets it so that late
     * callbacks cannot launch another screen.
     */
    boolean finishing = false;
    /**
     * Decided in handleLogin; while true, the splash delay and a tap do not navigate, and the ad
     * callbacks take over.
     */
    boolean adRequired = false;
    /**
     * True from the start of an interstitial load until the ad fails or closes; back presses are
     * ignored while it is set.
     */
    boolean adShowing = false;
    /**
     * Set when the interstitial is shown; this stops the ad timeout from skipping an ad that is on
     * screen and blocks the log upload.
     */
    private boolean adOpened = false;
    /**
     * Overwritten from "ad_sptype" in handleLogin; only the value 2 allows a start ad.
     */
    int adSpType = 1;
    BillingManager billingClient = null;

    /**
     * Filled from the path, id and ad query parameters of a matching VIEW link; getQueryParameter
     * can yield null, which the checks in handleLogin allow for.
     */
    String schemeType = "";
    String schemeId = "";
    String adFlag = "0";

    private ClientLogger logger = new ClientLogger();

    /**
     * Fires after the splash delay. If login is done it navigates, unless an ad is pending.
     * Otherwise it only sets splashDelayDone, because handleLogin will schedule a fresh delay
     * later.
     */
    Handler splashDelayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (SplashActivity.this.loginReady) {
                if (!SplashActivity.this.adRequired) {
                    SplashActivity.this.proceedToNext();
                }
                return;
            }
            SplashActivity.this.splashDelayDone = true;
        }
    };

    /**
     * Fires 4 seconds after showStartAd and asks the application object to show its opening ad;
     * navigation waits for that ad to complete.
     */
    Handler adShowHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ((MyAppKotlin) getApplication()).showAd(SplashActivity.this, new MyAppKotlin.AdCompleteListener() {
                @Override
                public void onComplete() {
                    // Records when the opening ad finished, before leaving the splash.
                    ConfigPrefs.setLastOpeningAdTime(SplashActivity.this, AppUtils.currentMillis());
                    SplashActivity.this.proceedToNext();
                }
            });
        }
    };

    /**
     * A tap on the splash uses the same rule as splashDelayHandler, so the user can cut the delay
     * short but cannot skip a required ad.
     */
    View.OnClickListener skipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (SplashActivity.this.loginReady) {
                if (!SplashActivity.this.adRequired) {
                    SplashActivity.this.proceedToNext();
                }
            } else {
                SplashActivity.this.splashDelayDone = true;
            }
        }
    };

    /**
     * Guards initInAppBilling2, which both the ad-list download and the plain 201 path can call.
     */
    private boolean billingInitialized = false;

    /**
     * The int argument is the request id this task was created with: 1 for the login request, 201
     * for the version and ad-list request.
     */
    HttpTask.Callback loginCallback = new HttpTask.Callback() {
        @Override
        public void onResult(HttpTask task, int success, String payload) {
            if (success == 1) {
                handleLogin(payload);
                return;
            }
            // When fetchAdList returns true, its background download calls initInAppBilling2 when
            // it finishes; on every other 201 outcome, billing starts from here.
            if (success == 201 && !SplashActivity.this.fetchAdList(payload)) {
                initInAppBilling2();
            }
        }
    };

    /**
     * Runs after the ad runtime has passed. If no ad has opened by then, the splash is left
     * without one; an ad already on screen leads to navigation through its dismiss callback
     * instead.
     */
    Handler.Callback adTimeoutCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (!SplashActivity.this.adOpened) {
                SplashActivity.this.proceedToNext();
            }
            // Clears the handler so that later cancel calls do nothing.
            SplashActivity.this.cancelAdTimeout();
            return true;
        }
    };

    /**
     * After 50 seconds, if the splash is still showing and no ad has opened, collected client log
     * marks are uploaded once.
     */
    Handler.Callback logTimeoutCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (finishing || isFinishing() || isDestroyed() || adOpened) {
                return true;
            }
            // The upload runs on its own thread, because this callback runs on the main looper;
            // any failure is swallowed.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // For example, version code 100 gives an id of the form
                        // "WORDO_100_<androidId>_<millis>".
                        String clientId = "WORDO_" + AppUtils.getAppVersionCode(SplashActivity.this) + "_"
                                + AppUtils.getAndroidId(SplashActivity.this) + "_" + AppUtils.currentMillis();
                        String url = ServerOrigin.of("http://svc.example/service/lib/client_logs.php");
                        SplashActivity.this.logger.send(url, clientId);
                        SplashActivity.this.logger.flush();
                    } catch (Exception ignore) {
                    }
                    SplashActivity.this.cancelLogTimeout();
                }
            }).start();

            return true;
        }
    };

    /**
     * Drives the interstitial start ad. Every failure and the dismiss path reset adShowing and
     * navigate, so the splash never waits on a broken ad.
     */
    InterstitialAdManager.InterstitialAdListener interstitialListener = new InterstitialAdManager.InterstitialAdListener() {
        @Override
        public void onAdFailedToLoad(String error) {
            Log.d("SplashActivity", "onInterstitialFailToLoad: onInterstitialFailToLoad");
            SplashActivity.this.logger.mark("onInterstitialFailToLoad");
            SplashActivity.this.adShowing = false;
            SplashActivity.this.proceedToNext();
        }
        @Override
        public void onAdFailedToShow(String error) {
            Log.d("SplashActivity", "onInterstitialFailToShow: onInterstitialFailToShow");
            SplashActivity.this.logger.mark("onInterstitialFailToShow");
            SplashActivity.this.adShowing = false;
            SplashActivity.this.proceedToNext();
        }
        @Override
        public void onAdDismissed() {
            Log.d("SplashActivity", "onInterstitialClose: onInterstitialClose");
            SplashActivity.this.logger.mark("onInterstitialClose");
            SplashActivity.this.adShowing = false;
            // Stores the close time of the start ad.
            ConfigPrefs.setLastArTime(SplashActivity.this, AppUtils.currentMillis());
            SplashActivity.this.proceedToNext();
        }
        @Override
        public void onAdLoaded(String adUnitId) {
            Log.d("SplashActivity", "onInterstitialLoaded: onInterstitialLoaded");
            SplashActivity.this.logger.mark("onInterstitialLoaded");

            // onDestroy sets interstitialAd to null, so a load that finishes after the screen is
            // gone shows nothing.
            if (SplashActivity.this.interstitialAd != null) {
                ConfigPrefs.setLastStartAdPopupTime(SplashActivity.this, AppUtils.currentMillis());
                ConfigPrefs.setLastPopupAdTime(SplashActivity.this, AppUtils.currentMillis());
                // The ad is shown as soon as it loads, and the popup times are stored first.
                SplashActivity.this.interstitialAd.show();
            }
        }
        @Override
        public void onAdShown() {
            // Setting adOpened here stops adTimeoutCallback from leaving while the ad is on
            // screen.
            SplashActivity.this.adOpened = true;
            Log.d("SplashActivity", "onInterstitialOpened: onInterstitialOpened");
            SplashActivity.this.logger.mark("onInterstitialOpened");
        }
    };

    Handler idleHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * Parses the 201 response. It returns true only when a background download of the zipped ad
     * list has started, because that task then starts billing itself. Empty input, a nonzero
     * res_code, update 0, or any JSON error gives false.
     */
    private boolean fetchAdList(String responseBody) {
        if (responseBody == null || responseBody.length() == 0) {
            Log.e("SplashActivity", "Ads empty");
            return false;
        }
        try {
            JSONObject root = new JSONObject(responseBody);
            int resultCode = root.getInt("res_code");
            // Looks up res_msg without using it; if the key is missing, getString throws and the
            // method returns false.
            root.getString("res_msg");
            if (resultCode != 0) {
                Log.e("SplashActivity", "Not found internal ads");
                return false;
            }

            int updateFlag = root.getInt("update");
            // An update value of 0 leaves the stored ad list as it is and downloads nothing.
            if (updateFlag == 0) {
                return false;
            }

            root.getString("update_key");
            final String listUrl = root.getString("list_url");
            new AsyncTask<Void, Void, Boolean>() {
                String tag = "";

                @Override
                protected Boolean doInBackground(Void... voids) {
                    // Any earlier download at this temp path is deleted first, so only a new
                    // download is parsed.
                    String filePath = AppUtils.getTempFilePath(SplashActivity.this, "alist");
                    AppUtils.deleteFilePath(filePath);
                    if (!HttpHelper.downloadFile(listUrl, filePath)) {
                        return false;
                    }
                    try {
                        FileInputStream fileStream = new FileInputStream(filePath);
                        ZipInputStream zipStream = new ZipInputStream(fileStream);
                        StringBuffer contentBuffer = new StringBuffer();
                        char[] buffer = new char[1024];
                        // Only the first entry of the archive is read, decoded as UTF-8, and
                        // parsed as one JSON object with a "list" array.
                        if (zipStream.getNextEntry() == null) {
                            return false;
                        }
                        BufferedReader reader = new BufferedReader(new InputStreamReader(zipStream, "utf-8"));
                        while (true) {
                            int readCount = reader.read(buffer);
                            if (readCount <= 0) {
                                break;
                            }
                            contentBuffer.append(buffer, 0, readCount);
                        }
                        reader.close();

                        String jsonContent = contentBuffer.toString();
                        JSONObject listRoot = new JSONObject(jsonContent);
                        JSONArray adsArray = listRoot.getJSONArray("list");
                        ArrayList<AdListManager.AdItem> adItems = new ArrayList<>();

                        // Every listed key is required. One missing key throws, and then the whole
                        // list is dropped while the ads already stored stay in place.
                        for (int i = 0; i < adsArray.length(); i++) {
                            JSONObject adJson = adsArray.getJSONObject(i);
                            AdListManager.AdItem item = new AdListManager.AdItem();
                            int seq = adJson.getInt("seq");
                            int position = adJson.getInt("position");
                            String title = adJson.getString("title");
                            String stitle = adJson.getString("stitle");
                            int ctsType = adJson.getInt("cts_type");
                            int adsType = adJson.getInt("ads_type");
                            int expType = adJson.getInt("exp_type");
                            int weight = adJson.getInt("weight");
                            String icon = adJson.getString("icon");
                            String link = adJson.getString("link");

                            item.adId = seq;
                            item.sortOrder = position;
                            item.title = title;
                            item.subtitle = stitle;
                            item.infoHidden = ctsType;
                            item.slot = adsType;
                            item.layoutType = expType;
                            item.weight = weight;
                            item.imageUrl = icon;
                            item.clickUrl = link;
                            // Items with weight 0 are left out; for example, weights 5, 0 and 2
                            // store two items.
                            if (weight != 0) {
                                adItems.add(item);
                            }
                        }

                        // The stored ads are replaced only after the whole file has parsed.
                        AdListManager.getInstance().setAds(adItems);
                    } catch (Exception e) {
                        return false;
                    }
                    return true;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    // Billing starts whether or not the download and parse succeeded.
                    initInAppBilling2();
                }
            }.execute(new Void[0]);
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Logs a consent form error as "code: message"; a null error logs nothing.
     */
    private static void logError(FormError adError) {
        if (adError == null) { return; }
        Log.e(
                "MyApplication",
                String.format("%s: %s", Integer.valueOf(adError.getErrorCode()), adError.getMessage()));
    }

    /**
     * The one exit to the next screen: it stops every pending splash, ad and log timer, marks the
     * splash as opened, launches the target, and finishes this activity.
     */
    private void proceedToNext() {
        if (this.finishing) {
            return;
        }
        // Removing queued messages keeps a delayed splash or ad message from firing after the
        // screen has started to leave.
        this.splashDelayHandler.removeMessages(0);
        this.adShowHandler.removeMessages(0);
        this.finishing = true;
        cancelAdTimeout();
        cancelLogTimeout();
        ConfigPrefs.setSpOpened(this, true);
        Intent intent = getIntent();
        intent.getBooleanExtra("EXTRA_SHORTCUT_FLAG", false);
        // A widget launch takes priority over a shortcut launch, and everything else opens the
        // main screen with any deep-link values.
        if (getIntent().getBooleanExtra("EXTRA_WIDGET", false)) {
            openWidgetPlay();
        } else if (getIntent().getBooleanExtra("EXTRA_SHORTCUT_FLAG", false)) {
            openShortcutPlay();
        } else {
            openMain();
        }
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    private void openMain() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("extra_scheme_type", this.schemeType);
        intent.putExtra("extra_scheme_id", this.schemeId);
        // 268468224 is FLAG_ACTIVITY_NEW_TASK with FLAG_ACTIVITY_CLEAR_TASK, so the new screen
        // starts a fresh task.
        intent.addFlags(268468224);
        BaseActivity.launchActivity(this, intent);
    }

    /**
     * Passes the shortcut's radio seq and type on to the player, each defaulting to 0 when absent.
     * It then removes those extras from the launching intent, so later reads of that intent no
     * longer see a shortcut request.
     */
    private void openShortcutPlay() {
        Intent intent = new Intent(this, PlayActivity.class);
        int radioSeq = getIntent().getIntExtra("RADIO_SEQ", 0);
        int radioDataType = getIntent().getIntExtra("RADIO_TYPE", 0);
        intent.putExtra("RADIO_SEQ", radioSeq);
        intent.putExtra("RADIO_TYPE", radioDataType);
        intent.putExtra("EXTRA_SHORTCUT_FLAG", true);
        intent.addFlags(268468224);
        BaseActivity.launchActivity(this, intent);

        getIntent().removeExtra("RADIO_SEQ");
        getIntent().removeExtra("RADIO_TYPE");
        getIntent().removeExtra("EXTRA_SHORTCUT_FLAG");
    }

    /**
     * Stores the widget's radio in RadioRepository before launching the player with it. The widget
     * extras are then removed from the launching intent, just as in the shortcut path.
     */
    private void openWidgetPlay() {
        Intent intent = new Intent(this, PlayActivity.class);
        int widgetRadioSeq = getIntent().getIntExtra("EXTRA_WIDGET_RADIO_SEQ", 0);
        int widgetRadioType = getIntent().getIntExtra("EXTRA_WIDGET_RADIO_TYPE", 0);
        RadioRepository.INSTANCE.setWidgetRadio(this, widgetRadioSeq, widgetRadioType);
        intent.putExtra("RADIO_SEQ", widgetRadioSeq);
        intent.putExtra("RADIO_TYPE", widgetRadioType);
        intent.putExtra("EXTRA_WIDGET", true);
        intent.addFlags(268468224);
        BaseActivity.launchActivity(this, intent);
        getIntent().removeExtra("EXTRA_WIDGET_RADIO_SEQ");
        getIntent().removeExtra("EXTRA_WIDGET_RADIO_TYPE");
        getIntent().removeExtra("EXTRA_WIDGET");
    }

    /**
     * Upgrades stored favorites once. A stored value of 45 returns at once; below 44, the
     * favorites are copied; otherwise only 45 is written. For example, 43 copies and then writes
     * 45, and 44 just writes 45. Errors are logged and the launch goes on.
     */
    void checkDatabase() {
        try {
            int dbChangedVersion = ConfigPrefs.getDbChangedVersion(this);
            if (dbChangedVersion == 45) {
                return;
            }
            if (dbChangedVersion < 44) {
                copyDatabase();
            }
            // Writes 45 through setDbFavoriteChangedVersion, while the check above reads
            // getDbChangedVersion.
            ConfigPrefs.setDbFavoriteChangedVersion(this, 45);
        } catch (Exception e) {
            FileLogger.logErrorConsole("SplashActivity", "checkDB exception : " + e.getMessage());
        }
    }

    /**
     * Nulling the handler makes later calls do nothing; the timeout callback, proceedToNext and
     * onDestroy all call this.
     */
    void cancelAdTimeout() {
        if (this.adTimeoutHandler != null) {
            this.adTimeoutHandler.removeMessages(0);
            this.adTimeoutHandler = null;
        }
    }

    /**
     * Called from the upload thread, from proceedToNext and from onDestroy; nulling the handler
     * makes each later call do nothing.
     */
    void cancelLogTimeout() {
        if (this.logTimeoutHandler != null) {
            this.logTimeoutHandler.removeMessages(0);
            this.logTimeoutHandler = null;
        }
    }

    /**
     * Handles the login response: it stores ad units, intervals, flags, user and pay data,
     * switches the widgets on or off, decides whether a start ad is needed, and applies the
     * version gate before letting the splash finish.
     */
    void handleLogin(String responseBody) {
        logger.mark("cmdLogin()-1");
        Log.d("SplashActivity", "cmdLogin() begin");
        try {
            // An empty body shows the network error dialog, and closing that dialog finishes the
            // activity.
            if (responseBody == null || responseBody.length() == 0) {
                showErrorDialog(getResources().getString(R.string.err_network));
                return;
            }

            // getInt and getString throw when a key is missing, so any absent required field ends
            // in the communication error dialog in the catch below.
            JSONObject root = new JSONObject(responseBody);

            int resultCode = root.getInt("res_code");
            String resultMessage = root.getString("res_msg");

            if (resultCode != 0) {
                showErrorDialog(resultMessage);
                return;
            }

            String userKey = root.getString("user_key");
            int appVersionCode = root.getInt("app_ver_code");
            String appVersionName = root.getString("app_ver_name");
            int minVerCode = root.getInt("min_ver_code");
            root.getInt("first_login");
            String marketUrl = root.getString("market_url");

            int twitterMetaInterval = root.getInt("title_itv");
            boolean adp = root.getInt("adp") == 1;
            boolean ade = root.getInt("ade") == 1;
            boolean ado = root.getInt("ado") == 1;
            boolean ads = root.getInt("ads") == 1;
            boolean isOpeningPopupStats = root.getInt("opening_popup_stat_type") == 1;
            int adSpTypeValue = root.getInt("ad_sptype");
            int adeDelaySeconds = root.getInt("ade_delay");
            int adseIntervalSeconds = root.getInt("adse_iv");
            int adepMinutes = root.getInt("adep");
            int adintMinutes = root.getInt("adint");
            int adyintMinutes = root.getInt("adyint");
            int adpopOpItv = root.getInt("adpop_op_itv");
            int adBlSpType = root.getInt("ad_bl_sptype");

            ConfigPrefs.setUseBilling(this, root.getInt("pay_flag") == 1);
            int beforePlayType = root.getInt("before_player");
            int afterPlayType = root.getInt("after_player");

            ConfigPrefs.setBeforePlayType(this, beforePlayType);
            ConfigPrefs.setAfterPlayType(this, afterPlayType);
            ConfigPrefs.setMainPopType(this, adBlSpType);

            String loginType = AppUtils.getJsonString(root, "login_type");
            String loginKey = AppUtils.getJsonString(root, "login_key");
            String nickname = AppUtils.getJsonString(root, "nickname");
            String photoUrl = AppUtils.getJsonString(root, "photo_url");

            ConfigPrefs.setPrefLoginKey(this, loginKey);
            UserSession.INSTANCE.setLoginKey(loginKey);
            UserSession.INSTANCE.setLoginType(loginType);
            UserSession.INSTANCE.setNickname(AppUtils.encryptPrimary(nickname));
            UserSession.INSTANCE.setPhotoUrl(AppUtils.encryptPrimary(photoUrl));

            int adRuntimeSeconds = root.getInt("ad_runtime");
            String amApp = root.getString("am_app");
            // These ad-unit keys may be JSON null, and a null becomes "" so that later isEmpty
            // checks work.
            String amStp = root.isNull("am_stp") ? "" : root.getString("am_stp");
            String amStp2 = root.isNull("am_stp2") ? "" : root.getString("am_stp2");
            String amNop = root.isNull("am_nop") ? "" : root.getString("am_nop");
            String amPlb = root.isNull("am_plb") ? "" : root.getString("am_plb");
            String amPlb2 = root.isNull("am_plb2") ? "" : root.getString("am_plb2");
            String amLsb = root.isNull("am_lsb") ? "" : root.getString("am_lsb");
            String amExb = root.isNull("am_exb") ? "" : root.getString("am_exb");
            String amExp = root.isNull("am_exp") ? "" : root.getString("am_exp");
            String amBan = root.isNull("am_ban") ? "" : root.getString("am_ban");

            AppConfig.setAdSpType(this, adSpTypeValue);
            AppConfig.setAdApp(this, amApp);
            AppConfig.setAdStartPopup(this, amStp);
            AppConfig.setAdStartPopup2(this, amStp2);
            AppConfig.setAdNoPop(this, amNop);
            AppConfig.setAdPlayBanner(this, amPlb);
            AppConfig.setAdPlayBanner2(this, amPlb2);
            AppConfig.setAdListBanner(this, amLsb);
            AppConfig.setAdExitBanner(this, amExb);
            AppConfig.setAdExitPopup(this, amExp);
            AppConfig.setAdBanner(this, amBan);

            // Each of these server values is multiplied by 1000; for example, an adep of 30 is
            // stored as 30000.
            int adepMinutesMillis = adepMinutes * 1000;
            int adintMinutesMillis = adintMinutes * 1000;
            int adyintMinutesMillis = adyintMinutes * 1000;
            int adRuntimeMillis = adRuntimeSeconds * 1000;

            adSpType = adSpTypeValue;

            ConfigPrefs.setUserKey(this, AppUtils.encryptPrimary(userKey));
            ConfigPrefs.setAppVersionCode(this, appVersionCode);
            ConfigPrefs.setAppVersionName(this, appVersionName);
            ConfigPrefs.setMarketUrl(this, marketUrl);

            ConfigPrefs.setSongTitleInterval(this, twitterMetaInterval * 1000);

            ConfigPrefs.setPlayPopupAd(this, adp);
            ConfigPrefs.setExitPopupAd(this, ade);
            ConfigPrefs.setStartExitInterval(this, adseIntervalSeconds * 1000);
            // The exit popup delay and, below, the opening ad interval are stored exactly as
            // received, without scaling.
            ConfigPrefs.setExitPopupAdDelay(this, adeDelaySeconds);
            ConfigPrefs.setExitPopupAdInterval(this, adepMinutesMillis);
            ConfigPrefs.setStartFullScreenAd(this, ads);
            ConfigPrefs.setOpeningScreenAd(this, ado);
            ConfigPrefs.setUseOpeningStats(this, isOpeningPopupStats);
            ConfigPrefs.setSvcIntPopupAdInterval(this, adintMinutesMillis);
            ConfigPrefs.setSvcYIntPopupAdInterval(this, adyintMinutesMillis);
            ConfigPrefs.setOpeningAdInterval(this, adpopOpItv);
            // The list native ad is turned on exactly when the list banner unit is non-empty.
            ConfigPrefs.setListNativeAd(this, !amLsb.isEmpty());

            AppConfig.setAdRuntime(this, adRuntimeMillis);

            String payMode = AppUtils.getJsonString(root, "pay_mode");
            String userSeq = AppUtils.getJsonString(root, "user_seq");
            String paySeq = AppUtils.getJsonString(root, "pay_seq");

            ConfigPrefs.setPrefPayMode(this, payMode);
            ConfigPrefs.setPrefUserSeq(this, userSeq);
            ConfigPrefs.setPrefPaySeq(this, paySeq);

            UserSession.INSTANCE.setPayMode(this, AppUtils.encryptPrimary(payMode));

            getApplicationContext().getPackageManager();
            // The premium plan turns the home screen widgets on; any other plan turns them off.
            if (AppUtils.isPremiumPlan(this)) {
                AppUtils.enableWidgets(this);
            } else {
                AppUtils.disableWidgets(this);
            }

            // A start ad is considered only for ad_sptype 2 on a non-premium plan. The opening ad
            // flag alone is enough. Otherwise the full-screen flag and a non-empty am_stp2 are
            // both needed; for example, ado 0, ads 1 and an empty am_stp2 give no ad.
            if (adSpType == 2 && !AppUtils.isPremiumPlan(this)) {
                if (ConfigPrefs.getOpeningScreenAd(this)) {
                    this.adRequired = true;
                } else {
                    // The start popup needs the full-screen flag and a second start popup unit
                    boolean required = ConfigPrefs.getStartFullScreenAd(this) && !amStp2.isEmpty();
                    if (!required) {
                        ConfigPrefs.setLastArTime(this, 0L);
                    }
                    this.adRequired = required;
                }
            } else {
                // Whenever no start ad will be shown, the stored last ad close time is reset to 0.
                ConfigPrefs.setLastArTime(this, 0L);
                this.adRequired = false;
            }

            // A deep link with a non-empty path and ad=1 skips the start ad.
            if (schemeType != null && !schemeType.equals("") && adFlag != null && adFlag.equals("1")) {
                adRequired = false;
            }

            // For example, with min 90 and latest 95: installed 85 goes to the update screen and
            // finishes; 92 shows the optional update dialog, which then takes over setting
            // loginReady; 95 continues here.
            if (AppUtils.getAppVersionCode(this) < minVerCode) {
                startActivity(new Intent(this, UpdateActivity.class));
                finish();
                return;
            } else if (AppUtils.getAppVersionCode(this) < appVersionCode) {
                showUpdateDialog(appVersionCode);
                return;
            }

            loginReady = true;

            if (adRequired) {
                showStartAdIfNeeded();
            } else {
                splashDelayHandler.removeMessages(0);
                // Premium plans wait 500 ms and others 2000 ms. This replaces the 5-second delay
                // set in onCreate.
                splashDelayHandler.sendEmptyMessageDelayed(0, AppUtils.isPremiumPlan(this) ? 500L : 2000L);
            }

            Log.d("SplashActivity", "cmdLogin() end");
            logger.mark("cmdLogin()-2");

        } catch (Exception e) {
            // Any parse or store failure ends in the communication error dialog, which finishes
            // the activity when closed.
            Log.e("SplashActivity", "version exception : " + responseBody);
            showErrorDialog(getResources().getString(R.string.err_comm));
        }
    }

    /**
     * Sets up ad libraries before any ad is requested: Mobile Ads is started, muted and given a
     * default request configuration, and mediation gets a key passed through
     * AppUtils.encryptPrimary.
     */
    void initAds() {
        Vitamio.isInitialized(this);

        MobileAds.initialize(this);

        MobileAds.setAppMuted(true);

        MobileAds.setRequestConfiguration(
                new RequestConfiguration.Builder()
                        .build()
        );

        MediationSetup.init(this, AppUtils.encryptPrimary("Y+FVA0jm6D57us/elXws+BFa3o7XU43uppY1ndJg0HMIQGJ0dDvlVg97CvAi5scC"));

        // Runs the one-time favorites upgrade as the last step of this setup.
        checkDatabase();
    }

    /**
     * Starts the billing connection once, and its outcome triggers the login request. This can be
     * reached from the 201 callback or from the ad-list download.
     */
    void initInAppBilling2() {
        if (billingInitialized) return;
        billingInitialized = true;

        logger.mark("initInAppBilling()-1");

        this.billingClient = new BillingManager(this, new BillingManager.InitListener() {
            @Override
            public void onSetupSuccess() {
                logger.mark("initInAppBilling()-3");
                // After a successful setup, the login request goes out with no purchase.
                SplashActivity.this.readLogin2(null);
            }
            @Override
            public void onSetupFailure() {
                logger.mark("initInAppBilling()-2");
                // After a failed setup, active subscriptions are still queried when a manager
                // exists, and the result, which may be null, goes into the login request. The
                // fallback covers a failure reported before the constructor returned.
                if (SplashActivity.this.billingClient != null) {
                    SplashActivity.this.billingClient.queryActiveSubscriptions(this::onPurchaseResult);
                } else SplashActivity.this.readLogin2(null); // setup failed before the manager was returned: no store, no purchase
            }
            private void onPurchaseResult(Purchase purchase) {
                SplashActivity.this.readLogin2(purchase);
            }
        });
    }

    /**
     * Moves one alarm kept in preferences into AlarmStore. This runs only for app version codes 89
     * to 120 inclusive, and only when exact alarms are allowed.
     */
    void scheduleAlarm() {
        int appVersionCode = AppUtils.getAppVersionCode(this);
        if (appVersionCode < 89 || appVersionCode > 120) {
            return;
        }

        AlarmPermission alarmHelper = new AlarmPermission();
        if (!alarmHelper.canScheduleExactAlarms(this)) {
            return;
        }

        boolean useAlarm = ConfigPrefs.getAlarmUse(this);
        int alarmHour = ConfigPrefs.getAlarmHour(this);
        int alarmMinute = ConfigPrefs.getAlarmMinute(this);
        int alarmRadioSeq = ConfigPrefs.getAlarmRadioSeq(this);
        int alarmRadioDataType = ConfigPrefs.getAlarmRadioDataType(this);
        boolean[] alarmArray = ConfigPrefs.getAlarmArray(this);

        // An hour or minute of -1 means no alarm is stored.
        if (alarmHour == -1 || alarmMinute == -1) {
            return;
        }

        AlarmData alarmData = new AlarmData(
                AppUtils.randomString(10),
                0,
                "",
                alarmHour,
                alarmMinute,
                alarmArray,
                alarmRadioSeq,
                alarmRadioDataType,
                useAlarm,
                false
        );

        // The preference fields are cleared only after the alarm is scheduled and saved, so a
        // failed attempt is tried again on a later launch.
        boolean alarmSet = alarmHelper.scheduleAlarm(this, alarmData);
        if (alarmSet) {
            AlarmStore.INSTANCE.save(alarmData);
            ConfigPrefs.setAlarmUse(this, false);
            ConfigPrefs.setAlarmHour(this, -1);
            ConfigPrefs.setAlarmMinute(this, -1);
            ConfigPrefs.setAlarmRadioSeq(this, -1);
            ConfigPrefs.setAlarmRadioDataType(this, -1);
            // A fresh boolean[7] holds all false values, one per weekday.
            ConfigPrefs.setAlarmArray(this, new boolean[7]);
        }
    }

    /**
     * Shows a message that cannot be cancelled; its close button finishes the activity without
     * opening another screen.
     */
    void showErrorDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(getResources().getText(R.string.dialog_btn_close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SplashActivity.this.finish();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Back is ignored while an interstitial is loading or showing. Otherwise finishing is set so
     * that callbacks arriving later cannot navigate.
     */
    @Override
    public void onBackPressed() {
        if (this.adShowing) {
            return;
        }
        finishing = true;
        this.splashDelayHandler.removeMessages(0);
        super.onBackPressed();
    }

    /**
     * Sets up the splash in a fixed order: consent, the log timer, orientation, deep-link values,
     * ad setup, the layout, a device check, Firebase and first-run work, the splash delay, the
     * alarm move, and finally the first server request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Consent errors are only logged and do not stop the launch.
        ConsentManager.Companion.getInstance(this).gatherConsent(this, error -> logError(error));

        logTimeoutHandler = new Handler(getMainLooper(), logTimeoutCallback);
        // The client log upload fires only if the splash is still up after 50 seconds.
        logTimeoutHandler.sendEmptyMessageDelayed(0, 50000L);

        logger.mark("onCreate()-1");
        Log.d("SplashActivity", "onCreate()");

        if (AppUtils.isSmallScreen(this) || AppUtils.isPortrait(this)) {
            // 7 is sensor portrait for small or portrait screens, and 6 is sensor landscape for
            // all others.
            setRequestedOrientation(7);
        } else {
            setRequestedOrientation(6);
        }

        // Deep-link values are taken only from a VIEW intent whose URI matches the app's scheme
        // and host from resources, or that contains the fixed text shown.
        if (getIntent().getAction() != null && getIntent().getAction().equals("android.intent.action.VIEW")) {
            Uri uri = getIntent().getData();
            if (uri != null &&
                    ((uri.getScheme().equals(getString(R.string.app_scheme)) &&
                            uri.getHost().equals(getString(R.string.app_host))) ||
                            uri.toString().contains("kakaoYOUR_KAKAO_APP_KEY"))) {
                schemeType = uri.getQueryParameter("path");
                schemeId = uri.getQueryParameter("id");
                adFlag = uri.getQueryParameter("ad");
            }
        }

        initAds();

        // Restores the stored pay mode into UserSession at launch; handleLogin replaces it with
        // the server value.
        UserSession.INSTANCE.setPayMode(this, AppUtils.encryptPrimary(ConfigPrefs.getPrefPayMode(this)));

        ConstraintLayout basicSplash = findViewById(R.id.basicSplash);
        ConstraintLayout premiumSplash = findViewById(R.id.premiumSplash);

        // Premium and basic plans each show their own layout, and the tap-to-skip listener is
        // attached to whichever one is visible.
        if (AppUtils.isPremiumPlan(this)) {
            basicSplash.setVisibility(View.GONE);
            premiumSplash.setVisibility(View.VISIBLE);
            premiumSplash.setOnClickListener(skipClickListener);

            premiumSplash.setBackgroundResource(R.drawable.splash_background_gradient);
        } else {
            premiumSplash.setVisibility(View.GONE);
            basicSplash.setVisibility(View.VISIBLE);
            basicSplash.setOnClickListener(skipClickListener);

            basicSplash.setBackgroundColor(AppUtils.getPrimaryColor(this));
            AppUtils.applyStatusBarColor(this);
        }

        AppUtils.decryptSecondary("var channel = JSON.parse");

        // Unsupported devices finish right away with a long toast, and none of the steps below
        // run.
        if (!AppUtils.alwaysAllowed(this)) {
            finish();
            Toast.makeText(this, getResources().getString(R.string.not_supported_device), 1).show();
            return;
        }

        FirebaseApp.initializeApp(this);
        AppUtils.scheduleJobIfNeeded(this);

        // On the first run only, the flag is cleared, the opening ad time is set to now, and a
        // home shortcut is created.
        if (ConfigPrefs.getInitExecute(this)) {
            ConfigPrefs.setInitExecute(this, false);
            ConfigPrefs.setLastOpeningAdTime(this, AppUtils.currentMillis());
            AppUtils.createHomeShortcut(this);
        }

        // When the installed version code differs from the stored one, the radio list update key
        // is reset to "0" and the new code is stored.
        if (ConfigPrefs.getCurAppVersion(this) != AppUtils.getAppVersionCode(this)) {
            ConfigPrefs.setRadioListUpdateKey(this, "0");
            ConfigPrefs.setCurAppVersion(this, AppUtils.getAppVersionCode(this));
        }

        this.apiClient = new HttpTaskManager(this);
        this.manager = new LoadingDialog();

        // A stored opening ad time of 0 is replaced with the current time.
        if (ConfigPrefs.getLastOpeningAdTime(this) == 0L) {
            ConfigPrefs.setLastOpeningAdTime(this, AppUtils.currentMillis());
        }

        // This is the longest the splash waits before login finishes; handleLogin replaces it with
        // a shorter delay.
        this.splashDelayHandler.sendEmptyMessageDelayed(0, 5000L);

        Log.d("SplashActivity", "onCreate()-2");
        logger.mark("onCreate 2");

        scheduleAlarm();

        // When no permission request is needed, the version check starts here; otherwise
        // onRequestPermissionsResult starts it.
        if (!requestRequiredPermissions()) {
            requestVersionCheck();
        }

        Log.d("SplashActivity", "onCreate()-3");
        logger.mark("onCreate()-3");
    }

    /**
     * Releases everything the splash started: pending requests, the loading dialog state, both
     * timers, the billing connection, the interstitial and queued ad messages.
     */
    @Override
    public void onDestroy() {
        if (this.apiClient != null) {
            this.apiClient.cancelAll();
        }
        if (this.manager != null) {
            this.manager.reset();
        }
        cancelAdTimeout();
        cancelLogTimeout();
        if (this.billingClient != null) {
            this.billingClient.endConnection();
            this.billingClient = null;
        }

        if (this.interstitialAd != null) {
            this.interstitialAd.destroy();
            this.interstitialAd = null;
        }

        this.adShowHandler.removeMessages(0);

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The version check runs whatever the user granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        requestVersionCheck();
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Offers an optional update, limited per version. If it is suppressed, the splash continues as
     * if no update existed: the start ad if one is needed, otherwise navigation if the delay has
     * already passed.
     */
    void showUpdateDialog(int nextVersionCode) {
        int lastNewVersionPopup = ConfigPrefs.getLastNewVersionPopup(this);
        long newVersionPopupTime = ConfigPrefs.getNewVersionPopupTime(this);
        long currentTime = AppUtils.getCalendarMillis();
        // The update popup is shown at most once a week per version
        if (lastNewVersionPopup == nextVersionCode && newVersionPopupTime >= currentTime - 604800000L) {
            SplashActivity splashActivity = this;
            splashActivity.loginReady = true;
            if (splashActivity.adRequired) {
                showStartAdIfNeeded();
                return;
            } else if (splashActivity.splashDelayDone) {
                proceedToNext();
                return;
            } else {
                return;
            }
        }
        // The version and the time are stored before the dialog appears, so the limit applies even
        // if the app closes while it is open.
        ConfigPrefs.setLastNewVersionPopup(this, nextVersionCode);
        ConfigPrefs.setNewVersionPopupTime(this, currentTime);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.new_version_msg));
        // Closing the dialog continues the launch, just like the suppressed path above.
        builder.setNegativeButton(getResources().getText(R.string.dialog_btn_close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SplashActivity splashActivity = SplashActivity.this;
                splashActivity.loginReady = true;
                if (splashActivity.adRequired) {
                    SplashActivity.this.showStartAdIfNeeded();
                } else if (SplashActivity.this.splashDelayDone) {
                    SplashActivity.this.proceedToNext();
                }
            }
        });
        // Choosing update opens the stored market URL and finishes the splash without opening
        // another screen.
        builder.setPositiveButton(getResources().getString(R.string.dialog_btn_update), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppUtils.openViewUri(SplashActivity.this, ConfigPrefs.getMarketUrl(SplashActivity.this));
                SplashActivity.this.finish();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Preloads the app-level opening ad when consent allows it. The show step always follows 4
     * seconds later, and the application object handles it.
     */
    void showStartAd() {
        this.adShowHandler.removeMessages(0);

        MyAppKotlin app = (MyAppKotlin) getApplication();

        if (ConsentManager.Companion.getInstance(this).canRequestAds()) {
            app.preloadAd(this);
        }
        this.adShowHandler.sendEmptyMessageDelayed(0, 4000L);
    }

    /**
     * The opening ad takes precedence over the start interstitial; with neither flag set, nothing
     * happens and adRequired keeps the splash waiting.
     */
    void showStartAdIfNeeded() {
        if (ConfigPrefs.getOpeningScreenAd(this)) {
            showStartAd();
        } else if (ConfigPrefs.getStartFullScreenAd(this)) {
            openStartAd2();
        }
    }

    /**
     * Loads the start interstitial. The splash delay is dropped, because the ad callbacks or the
     * timeout now decide when to leave.
     */
    void openStartAd2() {
        Log.d("SplashActivity", "openStartAd() begin");
        logger.mark("openStartAd()-1");

        splashDelayHandler.removeMessages(0);

        String adUnitId = AppConfig.getAdApp(this);
        // The start popup unit is used only when the app unit is empty and a positive ad runtime
        // is set.
        if (adUnitId.isEmpty() && AppConfig.getAdRuntime(this) > 0) {
            adUnitId = AppConfig.getAdStartPopup(this);
        }

        // Without any unit the splash leaves at once.
        if (adUnitId.isEmpty()) {
            proceedToNext();
            return;
        }

        this.interstitialAd = new InterstitialAdManager(this);
        this.interstitialAd.loadAd(adUnitId, interstitialListener);
        this.adShowing = true;

        int adRuntime = AppConfig.getAdRuntime(this);
        // With a runtime of 0 no timeout is armed, and only the ad callbacks end the splash.
        if (adRuntime > 0) {
            this.adTimeoutHandler = new Handler(getMainLooper(), adTimeoutCallback);
            this.adTimeoutHandler.sendEmptyMessageDelayed(0, adRuntime);
        }

        logger.mark("openStartAd()-2");
        Log.d("SplashActivity", "openStartAd() end");
    }

    /**
     * Sends the login request (id 1) once, with device details and purchase data; the response
     * goes to handleLogin through loginCallback.
     */
    void readLogin2(Purchase purchaseResult) {
        if (!loginPending) {
            return;
        }
        logger.mark("readLogin()-1");
        this.loginPending = false;

        HttpTask task = this.apiClient.newTask(1, this.loginCallback);

        String userSeq = ConfigPrefs.getPrefUserSeq(this);
        String billingServer = AppUtils.getPurchaseType(this, purchaseResult);
        String productId = "";
        String purchaseToken = "";
        String packageName = "";

        if (purchaseResult != null) {
            // The monthly product is checked first and needs purchase state 1 (PURCHASED). With no
            // match the product id stays "", but the token and package name are still sent.
            if (purchaseResult.getProducts().contains("payment_monthly") && purchaseResult.getPurchaseState() == 1) {
                productId = "payment_monthly";
            } else if (purchaseResult.getProducts().contains("payment_annually") && purchaseResult.getPurchaseState() == 1) {
                productId = "payment_annually";
            }
            productId = AppUtils.decryptPrimary(productId);
            purchaseToken = AppUtils.decryptPrimary(purchaseResult.getPurchaseToken());
            packageName = AppUtils.decryptPrimary(purchaseResult.getPackageName());
        }

        // The device id fields, the placeholder, the product data and the pay mode are each passed
        // through AppUtils.decryptPrimary before they are sent.
        task.addParam("user_id", AppUtils.decryptPrimary(AppUtils.getDeviceId(this)));
        task.addParam("user_id2", AppUtils.decryptPrimary(AppUtils.getAndroidId(this)));
        task.addParam("mac", AppUtils.getDeviceMacAddress(this));
        task.addParam("user_no", AppUtils.decryptPrimary(AppUtils.getPlaceholder(this)));
        task.addParam("lang", AppUtils.getLanguageCode(this));
        task.addParam("country", AppUtils.getCountryCode(this));
        task.addParam("os_ver", AppUtils.getSdkInt());
        task.addParam("model", AppUtils.getModel());
        task.addParam("market_type", 1);
        task.addParam("product_id", productId);
        task.addParam("purchase_token", purchaseToken);
        task.addParam("package_name", packageName);
        task.addParam("developerPayload", userSeq);
        task.addParam("pay_mode", AppUtils.decryptPrimary(billingServer));
        task.addParam("pay_seq", ConfigPrefs.getPrefPaySeq(this));

        task.execute(new String[0]);

        Log.d("SplashActivity", "readLogin()");
        logger.mark("readLogin()-2");
    }

    /**
     * Sends request 201, whose result reaches fetchAdList and then billing setup through
     * loginCallback.
     */
    public void requestVersionCheck() {
        ConfigPrefs.getInternalAdsListUkey(this);
        // Request 201 answers with the internal ad list
        this.apiClient.newTask(201, this.loginCallback).execute(new String[0]);
    }

    /**
     * Collects permissions to request. The list is empty, so this returns false and onCreate sends
     * the version check itself. When entries exist, request code 3 is used and the result callback
     * sends the check instead.
     */
    boolean requestRequiredPermissions() {
        ArrayList<String> requiredPermissions = new ArrayList<>();
        if (requiredPermissions.size() == 0) {
            return false;
        }
        ActivityCompat.requestPermissions(this, (String[]) requiredPermissions.toArray(new String[requiredPermissions.size()]), 3);
        return true;
    }

    /**
     * Replaces the favorites store with the favorites loaded from UserDataDb.
     */
    void copyDatabase() {
        FavoriteStore.replaceFavorites(this, UserDataDb.loadFavorites(this));
    }
}
