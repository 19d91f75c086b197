/*
 * Drives the play screen end to end through PlayRig, which supplies the app, its server and the
 * player engine. Each test builds a fresh rig in up and stops it in down, so playback from one
 * test does not reach the next. The first test goes from a tap in the main list to PlayActivity.
 * It waits for the service and the subtitle, then checks the notification, the stored play seq and
 * the recent list. The second test marks three stations as favourites, opens the list in type 3,
 * and steps forward and back through them, checking seq, title and recent order.
 */
package com.cynedor.wowradio.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.cynedor.wowradio.R;
import com.cynedor.wowradio.data.radio.TbRadioData;
import com.cynedor.wowradio.data.recent.TbRecentData;
import com.cynedor.wowradio.system.PlayRig;
import com.cynedor.wowradio.system.PlayService;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import app.localdb.FavoriteStore;
import app.localdb.RadioListDb;
import app.localdb.RecentDb;
import app.player.RadioPlayer;
import app.prefs.ConfigPrefs;

/** A tapped station plays with its title, notification and recent entry; prev/next in list mode. */
@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {
    PlayRig rig;

    @Before public void up() throws Exception { rig = new PlayRig(); }
    @After public void down() { rig.stop(); }

    @Test public void tappedStationPlaysWithItsTitleAndNotificationAndShowsInRecent() throws Exception {
        MainActivity main = rig.loadStations();
        // Tapping a row only queues an intent on the activity's shadow; the play screen has to be
        // built from that intent by hand, as the next lines do.
        rig.tap(main.getWindow().getDecorView(), "Stand-in Talk");
        Intent it = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), it.getComponent().getClassName());
        PlayActivity play = Robolectric.buildActivity(PlayActivity.class, it).setup().get();

        // Playback starts asynchronously in PlayService, so rig.until polls until the state
        // reaches 3 before the engine is inspected.
        rig.until(() -> PlayService.currentPlayState() == 3);
        assertTrue(rig.engine() instanceof RadioPlayer && rig.engine().isPlaying());
        TextView subTitle = play.findViewById(R.id.tvSubTitle);
        // The subtitle fills later than the state changes, so it is polled until it is non-empty
        // and equals the service's current title; the next assertion then accepts either of two
        // programme names.
        rig.until(() -> subTitle.getText().length() > 0 && subTitle.getText().toString().equals(PlayService.getCurrentTitle(play)));
        assertTrue(java.util.Arrays.asList("Morning News", "Talk Hour").contains(subTitle.getText().toString()));
        NotificationManager nm = (NotificationManager) rig.app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        // Seq 2 belongs to the tapped station, so both the stored play seq and the recent row's
        // result extra must be 2.
        assertEquals(2, ConfigPrefs.getPlayRadioSeq(rig.app));

        RecentActivity recent = Robolectric.buildActivity(RecentActivity.class).setup().get();
        rig.tap(recent.getWindow().getDecorView(), "Stand-in Talk");
        // Tapping a recent row hands its seq back as a result extra instead of starting a screen;
        // 0 is the default when the extra is missing.
        assertEquals(2, shadowOf(recent).getResultIntent().getIntExtra(RecentActivity.RECENT_SEQ_EXTRA, 0));
    }

    @Test public void nextAndPreviousSwitchStationsOfTheFavouritesList() throws Exception {
        rig.loadStations();
        // Seqs 2, 11 and 12 become favourites; the test expects next from 11 to reach 12 and
        // previous to return to 11.
        for (int seq : new int[] {2, 11, 12}) {
            TbRadioData radio = RadioListDb.getRadio(rig.app, seq);
            radio.favorite = true;
            FavoriteStore.saveFavorite(rig.app, radio);
        }
        ConfigPrefs.setMainListType(rig.app, 3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        rig.tap(main.getWindow().getDecorView(), "Web Jazz");
        PlayActivity play = Robolectric.buildActivity(PlayActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        rig.until(() -> PlayService.getCurrentSeq() == 11 && PlayService.currentPlayState() == 3);

        Thread.sleep(2100);   // the screen takes one switch per 2 s of wall clock
        play.findViewById(R.id.llNext).performClick();
        rig.until(() -> PlayService.getCurrentSeq() == 12 && PlayService.currentPlayState() == 3);
        assertEquals("Web Beats", ((TextView) play.findViewById(R.id.tvTitle)).getText().toString());

        Thread.sleep(2100);   // the screen takes one switch per 2 s of wall clock
        play.findViewById(R.id.llPrev).performClick();
        rig.until(() -> PlayService.getCurrentSeq() == 11 && PlayService.currentPlayState() == 3);
        // Played twice, Web Jazz is listed once in the recent list, first.
        List<Integer> recent = new java.util.ArrayList<>();
        for (TbRecentData r : RecentDb.loadRecent(rig.app)) recent.add(r.seq);
        // A lastIndexOf of 0 shows that 11 is present and has no later duplicate, although it was
        // played both before and after 12; the list's text becomes the failure message.
        assertEquals(recent.toString(), 0, recent.lastIndexOf(11));
    }
}
