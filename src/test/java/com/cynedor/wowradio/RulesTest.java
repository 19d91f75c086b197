/*
 * Drives the whole app under Robolectric through AppRun to check three rules: premium-only
 * features stop a free user, a favourites order set by dragging survives a restart, and login or
 * notice errors from the server reach the user. Each test creates its own AppRun, and the @After
 * method stops it, so one test's server and activities do not carry into the next. Views are found
 * by their visible text and clicked like a user would. After each action the looper is idled for a
 * fixed time, so posted work and server replies land before the assertions.
 */
package com.cynedor.wowradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.cynedor.wowradio.activity.BillingActivity;
import com.cynedor.wowradio.activity.DriveActivity;
import com.cynedor.wowradio.activity.NoticeReadActivity;
import com.cynedor.wowradio.system.PlayService;

import app.dialog.PremiumDialog;
import stubserver.StubServer;

/** The rules the jobs rest on: the premium gates, the favourites' order, what the app does with a reply error or no server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class RulesTest {
    /** The stand-in's internal ad, which the lists may show between their rows. */
    private static final String AD = "Try the schedule\nWhat is on air today\n";
    /**
     * Set by each test. It stays null if a test fails before creating it, which is why stop()
     * checks for null.
     */
    private AppRun run;

    @After
    public void stop() {
        if (run != null) run.stop();
    }

    /** A free user's drive mode opens the premium screen and a premium channel shows its dialog and plays nothing; a paid user gets drive mode. */
    @Test
    public void premiumGates() throws Exception {
        run = AppRun.withServer();
        Activity main = run.start();
        run.closeDialogs();
        View tab = run.turnTo(main, 0);
        View channel = AppRun.find(tab, "Night Classic");
        while (!channel.isClickable()) channel = (View) channel.getParent();
        channel.performClick();
        run.idleFor(1_000);
        assertTrue(run.dialogs().get(0) instanceof PremiumDialog);
        run.dialogs().get(0).findViewById(R.id.btnCancel).performClick();
        run.idleFor(1_000);
        // Cancelling the premium dialog must leave the main screen on top. PlayService must not
        // have moved to seq 3, the sequence this test checks for the channel it tapped.
        assertSame(main, run.top());
        assertNotEquals(3, PlayService.getCurrentSeq());

        main.findViewById(R.id.nav_drive).performClick();
        run.idleFor(1_000);
        assertTrue(run.top() instanceof BillingActivity);

        // premium() gives a main screen for a paid user. There the same nav item must reach
        // DriveActivity rather than BillingActivity.
        run.premium().findViewById(R.id.nav_drive).performClick();
        run.idleFor(1_000);
        assertTrue(run.top() instanceof DriveActivity);
    }

    /** The order the favourites tab is dragged into (by a row's handle) is the order it shows after a restart. */
    @Test
    public void favouritesKeepTheOrderTheyAreDraggedInto() throws Exception {
        run = AppRun.withServer();
        Activity main = run.start();
        run.closeDialogs();
        // tabs[i] is the tab that holds titles[i]: the first two stations are on tab 0 and Web
        // Jazz is on tab 1. Tab 3 is the favourites list they are starred into.
        int[] tabs = {0, 0, 1};
        String[] titles = {"Stand-in FM", "Stand-in Talk", "Web Jazz"};
        for (int i = 0; i < 3; i++) {
            row(run.turnTo(main, tabs[i]), titles[i]).findViewById(R.id.liFavorite).performClick();
            run.idleFor(1_000);
        }
        // Rows appear in the order they were starred, and each row ends with its handle glyph. The
        // exact match also shows that no ad row sits in the favourites list at this point.
        assertEquals("Stand-in FM\nMusic all day\n≡\nStand-in Talk\nNews and talk\n≡\nWeb Jazz\nInternet radio\n≡\n", run.page(main, 3));

        View fm = row(run.turnTo(main, 3), "Stand-in FM");
        drag(fm, fm.getHeight() * 9 / 4);
        run.restart();
        // After the restart, any ad row the list adds is removed before comparing, because only
        // the station order is under test.
        assertEquals("Stand-in Talk\nNews and talk\n≡\nWeb Jazz\nInternet radio\n≡\nStand-in FM\nMusic all day\n≡\n", run.page(run.toMain(), 3).replace(AD, ""));
    }

    /** A login answered with an error code, or no server at all, is told and the start goes no further; a notice the server answers with an error shows its message. */
    @Test
    public void replyErrorsAreShown() throws Exception {
        // An error code and message are injected at the start of the config's login object, so the
        // splash receives a failing login.
        run = AppRun.withConfig(c -> c.replace("\"login\": {", "\"login\": {\"res_code\": 9001, \"res_msg\": \"Closed for maintenance\","));
        Activity splash = run.start();
        assertTrue(run.screen(splash).contains("Closed for maintenance"));
        ((AlertDialog) run.dialogs().get(0)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run.idleFor(1_000);
        // Confirming the error dialog must close the app: no activity is left on top.
        assertNull(run.top());

        // Asks for a notice seq the server data does not hold. The notice screen must then show
        // the server's error text.
        Intent notice = new Intent(RuntimeEnvironment.getApplication(), NoticeReadActivity.class).putExtra("BD_NAME", "NOTICE").putExtra("SEQ", 99);
        assertTrue(run.screen(run.start(notice)).contains("notice not found"));

        // Binding port 0 gets a free port from the OS. Closing the socket at the end of the block
        // leaves a port with nothing listening, so connections to it are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(StubServer.ORIGIN_PROPERTY, "http://127.0.0.1:" + closed.getLocalPort());
        }
        // restart() runs while the property points at the closed port. The property is reset right
        // after, so later requests in the JVM reach the test's server again.
        splash = run.restart();
        System.setProperty(StubServer.ORIGIN_PROPERTY, run.server.origin());
        assertTrue(run.screen(splash).contains(splash.getString(R.string.err_network)));
    }

    /**
     * Walks up from the title's TextView to the RecyclerView's direct child, which is the row view
     * that holds liFavorite and liMove.
     */
    private static View row(View tab, String title) {
        View v = AppRun.find(tab, title);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** Drags the row by its handle dy pixels, as a finger does, in steps the list follows. */
    private void drag(View row, int dy) {
        View handle = row.findViewById(R.id.liMove);
        RecyclerView list = (RecyclerView) row.getParent();
        int[] at = new int[2], origin = new int[2];
        handle.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // Touch coordinates are relative to the list. The handle's window position minus the
        // list's, plus half the handle's size, gives its centre. Example: handle at (300, 500),
        // list at (0, 200), handle 40x40 gives (320, 320).
        float x = at[0] - origin[0] + handle.getWidth() / 2f, y = at[1] - origin[1] + handle.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The move is split into twenty steps of dy/20, with 100 ms idled between them, so the
        // list can react to each step as the row passes the others. A single jump to the end would
        // skip those passes.
        for (int i = 1; i <= 20; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + dy * i / 20f, 0));
            run.idleFor(100);
        }
        // The up event drops the row at the full offset. The final idle lets the drop finish
        // before the caller restarts the app.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + dy, 0));
        run.idleFor(1_000);
    }
}
