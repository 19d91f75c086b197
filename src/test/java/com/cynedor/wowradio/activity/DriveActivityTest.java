/*
 * Checks drive mode against a PlayRig's stations: a station is played and stopped through
 * PlayService so the recent list has it, then DriveActivity opens on another station and one
 * button toggles play. The recent screen is built from the request the drive screen started, and
 * its result is fed back by hand, since Robolectric makes neither hop itself. A voice result is
 * delivered the same way.
 */
package com.cynedor.wowradio.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.cynedor.wowradio.R;
import com.cynedor.wowradio.system.PlayRig;
import com.cynedor.wowradio.system.PlayService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Drive mode plays and stops its station and switches to one picked from the recent list. */
@RunWith(RobolectricTestRunner.class)
public class DriveActivityTest {
    /**
     * One per test, made in up and stopped in down.
     */
    PlayRig rig;

    @Before public void up() throws Exception { rig = new PlayRig(); }
    @After public void down() { rig.stop(); }

    @Test public void drivePlaysStopsAndSwitchesToARecentStation() throws Exception {
        rig.loadStations();
        // Station 11 is played and stopped first, so the recent list can offer it later.
        PlayService.startPlay(rig.app, 1, 11, 1);
        rig.until(() -> PlayService.currentPlayState() == 3);
        PlayService.requestStop(rig.app);
        // Stopped before drive mode opens, so the screen starts with nothing playing.
        rig.until(() -> PlayService.currentPlayState() == 1);

        // The seq and data type extras choose the station the screen opens on.
        Intent it = new Intent(rig.app, DriveActivity.class).putExtra(DriveActivity.EXTRA_RADIO_SEQ, 2).putExtra(DriveActivity.EXTRA_RADIO_DATA_TYPE, 1);
        DriveActivity drive = Robolectric.buildActivity(DriveActivity.class, it).setup().get();
        assertEquals("Stand-in Talk", ((TextView) drive.findViewById(R.id.tvTitle)).getText().toString());
        drive.findViewById(R.id.btnPlay).performClick();
        rig.until(() -> PlayService.getCurrentSeq() == 2 && PlayService.currentPlayState() == 3);
        // The same button that started the station now stops it.
        drive.findViewById(R.id.btnPlay).performClick();
        rig.until(() -> PlayService.currentPlayState() == 1);

        drive.findViewById(R.id.llRecent).performClick();
        // The drive screen's request is reused both to build the recent screen and to route its
        // result back.
        Intent pick = shadowOf(drive).getNextStartedActivityForResult().intent;
        RecentActivity recent = Robolectric.buildActivity(RecentActivity.class, pick).setup().get();
        rig.tap(recent.getWindow().getDecorView(), "Web Jazz");
        // receiveResult hands the recent screen's result intent to the drive screen as if the
        // request had completed.
        shadowOf(drive).receiveResult(pick, Activity.RESULT_OK, shadowOf(recent).getResultIntent());
        rig.until(() -> PlayService.getCurrentSeq() == 11 && PlayService.currentPlayState() == 3);
        assertEquals("Web Jazz", ((TextView) drive.findViewById(R.id.tvTitle)).getText().toString());

        // A spoken name that matches no station: the screen says so and keeps its station.
        shadowOf(rig.app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        drive.findViewById(R.id.llVoice).performClick();
        java.util.ArrayList<String> said = new java.util.ArrayList<>(java.util.Arrays.asList("polka"));
        shadowOf(drive).receiveResult(shadowOf(drive).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(android.speech.RecognizerIntent.EXTRA_RESULTS, said));
        assertEquals(drive.getString(R.string.not_search_radio_data), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The title is unchanged, so the screen kept its station.
        assertEquals("Web Jazz", ((TextView) drive.findViewById(R.id.tvTitle)).getText().toString());
    }
}
