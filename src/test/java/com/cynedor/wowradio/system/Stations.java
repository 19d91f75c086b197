package com.cynedor.wowradio.system;

import static org.junit.Assert.assertTrue;

import com.cynedor.wowradio.R;
import com.cynedor.wowradio.activity.MainActivity;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.dialog.NoticePopupDialog;
import org.robolectric.shadows.ShadowLooper;

import app.localdb.RadioListDb;

/** The station list loaded as the main screen loads it, for the tests that play from it. */
final class Stations {
    private Stations() {
    }

    /** As PlayRig.until, with room for a busy host (30 s). */
    static void until(PlayRig rig, BooleanSupplier c) throws Exception {
        long end = System.currentTimeMillis() + 30_000;
        while (!c.getAsBoolean() && System.currentTimeMillis() < end) {
            rig.deliver();
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                // an interrupt left by earlier work on this thread; the wait goes on
            }
        }
        rig.deliver();
        assertTrue(c.getAsBoolean());
    }

    /** The main screen shows the server's notice popup first and loads the list once it is closed. */
    static MainActivity load(PlayRig rig) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        until(rig, () -> ShadowDialog.getLatestDialog() instanceof NoticePopupDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnClose).performClick();
        until(rig, () -> RadioListDb.getRadio(main, 2) != null);
        return main;
    }
}
