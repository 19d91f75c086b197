package com.cynedor.wowradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.ads.nativead.NativeAdView;

import com.cynedor.wowradio.activity.MainActivity;
import com.cynedor.wowradio.activity.SplashActivity;
import com.cynedor.wowradio.system.WowWidgetLightProvider;

import java.util.List;

/** The start, the four tabs and search, and what the start shows of favourites, notices and ads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class StartTest {
    private AppRun run;

    @After
    public void stop() {
        if (run != null) run.stop();
    }

    /** On a phone set to Persian, whose locale writes digits other than 0-9: the tabs list their stations all the same. */
    @Test
    @Config(qualifiers = "+fa-rIR")   // sets the default Locale too (%d gives ۱۲۳); Robolectric resets it for the next test
    public void startShowsThePopupThenTheLineNoticeAndTheStationsInTheirTabs() throws Exception {
        run = AppRun.withServer();
        Activity main = run.start();
        assertEquals("MainActivity", main.getClass().getSimpleName());
        assertTrue(run.screen(main).contains("[dialog NoticePopupDialog]\n    New schedule screen\n    See what is on air today."));

        run.closeDialogs();
        assertTrue(run.screen(main).contains("Stand-in server: all stations here are test streams."));
        // Rows between the stations may be ads.
        assertTrue(run.page(main, 0).matches("(?s)Stand-in FM\nMusic all day\n.*Stand-in Talk\nNews and talk\n.*P\nNight Classic\nPremium channel\n.*"));
        // Future Station needs a newer app (ver 99999): the list leaves it out.
        assertTrue(run.page(main, 1).matches("(?s)Web Jazz\nInternet radio\n.*Web Beats\nInternet radio\n(Try the schedule\n.*)?"));
        assertTrue(run.page(main, 2).matches("(?s)Stand-in TV\nLive TV\n.*Programme Guide\n.*"));
        assertEquals("", run.page(main, 3));
    }

    @Test
    public void searchingATitleFiltersTheList() throws Exception {
        run = AppRun.withServer();
        Activity main = run.start();
        run.closeDialogs();
        main.findViewById(R.id.btnSearch).performClick();
        ((EditText) main.findViewById(R.id.etSearch)).setText("talk");
        run.idleFor(1_000);
        assertEquals("Stand-in Talk\nNews and talk\n", run.page(main, 0));
        assertEquals("", run.page(main, 1));
        // Extra spaces and capitals are not held against the user: each word is looked for on its own.
        ((EditText) main.findViewById(R.id.etSearch)).setText(" TALK  news ");
        run.idleFor(1_000);
        assertEquals("Stand-in Talk\nNews and talk\n", run.page(main, 0));
    }

    @Test
    public void aFreeUserSeesAdsAndAPremiumOneDoesNot() throws Exception {
        run = AppRun.withConfig(c -> c.replace("\"am_app\": \"\"", "\"am_app\": \"stand-in-app\"")
                .replace("\"am_ban\": \"\"", "\"am_ban\": \"stand-in-banner\"").replace("\"am_lsb\": \"\"", "\"am_lsb\": \"stand-in-list\""));
        Activity main = run.start();
        ((MainActivity) main).randomTab = 1;   // the first list ad's row (random, 0-5): within the first tab's three stations
        run.closeDialogs();
        View banner = main.findViewById(R.id.llBanner);
        assertTrue(banner.isShown() && ((ViewGroup) banner).getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        assertTrue(run.screen(main).contains("\n  " + main.getString(R.string.app_name) + "\n"));
        ViewGroup listAd = run.turnTo(main, 0).findViewById(R.id.liAd);
        assertTrue(listAd.isShown() && listAd.getChildAt(0) instanceof NativeAdView);

        // A purchase made while the main screen is open: the store hands it to the premium screen, which has it verified.
        main.findViewById(R.id.nav_billing).performClick();
        run.idleFor(1_000);
        run.server.approvePurchase("token-1");
        Object billing = ReflectionHelpers.getField(run.top(), "billingManager");
        ((PurchasesUpdatedListener) ReflectionHelpers.getField(billing, "purchaseListener")).onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(),
                List.of(new Purchase("{\"productId\":\"payment_monthly\",\"purchaseToken\":\"token-1\",\"purchaseState\":0,\"acknowledged\":false}", "")));
        run.runUntil(() -> run.top() instanceof MainActivity);
        run.idleFor(1_000);
        assertEquals(0, ((ViewGroup) banner).getChildCount());
        assertEquals(null, run.turnTo(main, 0).findViewById(R.id.liAd));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, main.getPackageManager().getComponentEnabledSetting(new ComponentName(main, WowWidgetLightProvider.class)));
        // A search reloads the list: no ad row comes back.
        main.findViewById(R.id.btnSearch).performClick();
        ((EditText) main.findViewById(R.id.etSearch)).setText("stand-in");
        run.idleFor(1_000);
        assertEquals("Stand-in FM\nMusic all day\nStand-in Talk\nNews and talk\n", run.page(main, 0));
        assertEquals(null, run.turnTo(main, 0).findViewById(R.id.liAd));

        // Started again, the app learns the plan from login.
        Object selectReceiver = ReflectionHelpers.getField(main, "radioSelectReceiver");
        run.restart();
        assertFalse("closed, it leaves no receiver behind", AppRun.registered(selectReceiver));
        main = run.toMain();
        assertFalse(main.findViewById(R.id.llBanner).isShown());
        assertTrue(run.screen(main).contains("\n  " + main.getString(R.string.premium_app_name) + "\n"));
    }

    @Test
    public void belowTheMinimumVersionTheStartOpensTheUpdateScreen() throws Exception {
        run = AppRun.withConfig(c -> c.replace("\"min_ver_code\": 1", "\"min_ver_code\": 2"));
        assertEquals("UpdateActivity", run.start().getClass().getSimpleName());
    }

    @Test
    public void backOnTheSplashLeavesTheAppWithoutOpeningTheMainScreenLater() throws Exception {
        run = AppRun.withServer();
        run.bindPlayService();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.onBackPressed();
        run.idleFor(8_000);   // past the login and the splash's timer
        assertTrue(splash.isFinishing());
        assertEquals(null, run.top());
    }
}
