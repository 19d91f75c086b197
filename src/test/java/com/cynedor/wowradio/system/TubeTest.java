/*
 * Checks that PlayService.startPlay routes a station to the screen for its kind. Station 21 must
 * start TubeActivity2 showing its title while the play state stays at 1, and station 23 must start
 * MovActivity. play clears pending started activities, calls startPlay, waits for a new start,
 * then builds and sets up whichever activity class that intent names, passing the intent itself.
 * The test also requires exactly one hit_radio:21 on the rig's server, a MovActivity without an
 * intent that finishes with the bad_access toast, and a TV screen that unregisters its
 * themeReceiver on destroy.
 */
package com.cynedor.wowradio.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.cynedor.wowradio.AppRun;
import com.cynedor.wowradio.R;
import com.cynedor.wowradio.activity.MovActivity;
import com.cynedor.wowradio.activity.TubeActivity2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** A YouTube/TV station opens its player screen (which counts the play), a video station the video screen. */
@RunWith(RobolectricTestRunner.class)
public class TubeTest {
    PlayRig rig;

    @Before public void up() throws Exception {
        rig = new PlayRig();
        rig.loadStations();
    }

    @After public void down() { rig.stop(); }

    /** Plays a station as the lists do and returns the screen PlayService opens for it, as its controller. */
    ActivityController<? extends Activity> play(int seq) throws Exception {
        // Clearing first ensures the intent taken below comes from this startPlay call and not
        // from an earlier play.
        shadowOf(rig.app).clearNextStartedActivities();
        PlayService.startPlay(rig.app, 1, seq, 1);
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the next
        // line can still take it.
        rig.until(() -> shadowOf(rig.app).peekNextStartedActivity() != null);
        Intent opened = shadowOf(rig.app).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(opened.getComponent().getClassName());
        return Robolectric.buildActivity(type, opened).setup();
    }

    @Test public void tvAndVideoStationsOpenTheirScreens() throws Exception {
        ActivityController<? extends Activity> tubeScreen = play(21);
        Activity tube = tubeScreen.get();
        assertTrue(tube instanceof TubeActivity2);
        assertFalse(tube.isFinishing());
        assertEquals("Stand-in TV", ((TextView) tube.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("the radio service leaves the picture to the screen", 1, PlayService.currentPlayState());

        Activity video = play(23).get();
        assertTrue(video instanceof MovActivity);
        assertFalse(video.isFinishing());
        // This polls rather than asserting once. The count must reach exactly one for station 21,
        // even after a second station has been played.
        rig.until(() -> rig.server.count("hit_radio:21") == 1);

        // Opened with no station named, the video screen says so and closes.
        assertTrue(Robolectric.buildActivity(MovActivity.class).setup().get().isFinishing());
        assertEquals(rig.app.getString(R.string.bad_access), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // The field is read before destroy so that the same receiver object can be checked once
        // the screen is gone.
        Object themeReceiver = ReflectionHelpers.getField(tube, "themeReceiver");
        tubeScreen.pause().stop().destroy();
        assertFalse("closed, the TV screen leaves no receiver behind", AppRun.registered(themeReceiver));
    }
}
