/*
 * Runs the whole app through AppRun against a stub server whose config is edited for each test.
 * Ads are judged by the hit counts the server records, by the last opening-ad time stored in
 * ConfigPrefs, and by what the exit dialog holds. Each test ends with run.stop in the After
 * method.
 */
package com.cynedor.wowradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.cynedor.wowradio.activity.MainActivity;
import com.google.android.gms.ads.nativead.NativeAdView;

import app.prefs.ConfigPrefs;

/** The app-open ad (MyAppKotlin) and the exit dialog's ad, for a free user and a premium one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class AdsTest {
    /**
     * Server counter keys for the opening ad's shown and dismissed hits; the tests read them
     * through server.count.
     */
    private static final String SHOWN = "ads_hit:NAM:4:8", DISMISSED = "ads_hit:NAM:5:8";
    /**
     * Kept in a field so that the After method can stop the run even when a test fails partway
     * through.
     */
    private AppRun run;

    @After
    public void stop() {
        if (run != null) run.stop();
    }

    @Test
    public void theOpeningAdShowsAtLaunchAndOnComingBackAfterItsIntervalAndNotToAPremiumUser() throws Exception {
        // ad_sptype 2 with ado 1: the opening ad at launch; every 10 s at most on coming back; its hits reported.
        run = AppRun.withConfig(c -> c.replace("\"ado\": 0", "\"ado\": 1").replace("\"ad_sptype\": 1", "\"ad_sptype\": 2")
                .replace("\"adpop_op_itv\": 0", "\"adpop_op_itv\": 10").replace("\"opening_popup_stat_type\": 0", "\"opening_popup_stat_type\": 1"));
        // The system starts lifecycle-process's provider (ProcessLifecycleOwner) as the process starts; Robolectric
        // only when it is first asked for. Done once in the suite: its owner is static and can't be started twice.
        RuntimeEnvironment.getApplication().getContentResolver().acquireContentProviderClient("com.cynedor.wowradio.lifecycle-process").close();
        Activity main = run.start();
        // Closes the dialogs the launch opened so that the main screen is in front.
        run.closeDialogs();
        assertTrue(main instanceof MainActivity);
        // Runs until one dismissed hit is recorded; exactly one shown hit must then exist, meaning
        // the launch showed the ad once.
        run.runUntil(() -> run.server.count(DISMISSED) == 1);
        assertEquals(1, run.server.count(SHOWN));

        // Ten seconds away matches the 10 s interval set in the config, so coming back must show
        // the ad a second time.
        run.leaveAndComeBack(10_000);
        run.runUntil(() -> run.server.count(DISMISSED) == 2);
        assertEquals(2, run.server.count(SHOWN));
        long shownAt = ConfigPrefs.getLastOpeningAdTime(main);
        // One second away is inside the interval, so the stored time must stay the same.
        run.leaveAndComeBack(1_000);
        assertEquals(shownAt, ConfigPrefs.getLastOpeningAdTime(main));

        // After the premium restart and a full interval away, the shown count must still be 2 and
        // the stored time unchanged.
        main = run.premium();
        shownAt = ConfigPrefs.getLastOpeningAdTime(main);
        run.leaveAndComeBack(10_000);
        assertEquals(shownAt, ConfigPrefs.getLastOpeningAdTime(main));
        assertEquals(2, run.server.count(SHOWN));
    }

    @Test
    public void backOnTheMainScreenAsksWithAnAdToAFreeUserAndExitCloses() throws Exception {
        // These two config edits are what the exit dialog's ad checks below depend on.
        run = AppRun.withConfig(c -> c.replace("\"ade\": 0", "\"ade\": 1").replace("\"am_exb\": \"\"", "\"am_exb\": \"stand-in-exit\""));
        Activity main = run.start();
        run.closeDialogs();
        // The first Back asks for a review; cancelled, the next one asks to exit.
        run.back();
        run.dialogs().get(0).findViewById(R.id.btnCancel).performClick();
        run.back();
        Dialog exit = run.dialogs().get(0);
        assertEquals("ExitDialog", exit.getClass().getSimpleName());
        // The ad container's first child must be a NativeAdView, meaning an ad was placed in it.
        assertTrue(((ViewGroup) exit.findViewById(R.id.liAd)).getChildAt(0) instanceof NativeAdView);
        exit.findViewById(R.id.btnCancel).performClick();   // a Back by mistake: Cancel keeps the app
        run.idleFor(1_000);
        // Cancel must leave the activity unfinished, so the app keeps running.
        assertFalse(main.isFinishing());
        run.back();
        exit = run.dialogs().get(0);
        exit.findViewById(R.id.btnOK).performClick();
        run.idleFor(1_000);
        // top() returns null only after AppRun has removed every finished screen, so no screen is
        // left.
        assertTrue(main.isFinishing() && run.top() == null);

        // premium restarts the app to the main screen, so the Back below opens the exit flow
        // again.
        run.premium();
        run.back();
        // For a premium user the dialog still opens, but its ad container is not shown.
        assertFalse(run.dialogs().get(0).findViewById(R.id.liAd).isShown());
    }

}
