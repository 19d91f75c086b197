/*
 * Checks what stops and restarts PlayService's playback: the sleep timer, a headset unplug, media
 * buttons, a switch to mobile data, the engine chosen from station data, and a station missing
 * from the list. Each test loads the station list through PlayRig, starts a station with
 * PlayService.startPlay and waits on PlayService.currentPlayState. In these tests, 3 is the state
 * reached once a station plays, and 1 is the state a stop leaves. The service's wall-clock timers
 * are met with real sleeps followed by deliver and a looper idle.
 */
package com.cynedor.wowradio.system;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;

import com.cynedor.wowradio.R;
import com.cynedor.wowradio.activity.PlayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.TimeUnit;

import app.prefs.ConfigPrefs;
import app.util.AppUtils;

/** Engines, sleep timer and headset and media buttons: what starts and stops the service's playback. */
@RunWith(RobolectricTestRunner.class)
public class PlayServiceTest {
    PlayRig rig;

    @Before public void up() throws Exception { rig = new PlayRig(); }
    @After public void down() { rig.stop(); }

    /**
     * The list has to be loaded first, because a station missing from it is not played, as the
     * last test shows.
     */
    void playStation2() throws Exception {
        rig.loadStations();
        PlayService.startPlay(rig.app, 1, 2, 1);
        rig.until(() -> PlayService.currentPlayState() == 3);
    }

    @Test public void sleepTimerSetOnThePlayScreenStopsPlaybackAtItsTime() throws Exception {
        playStation2();
        // Opens the play screen for the same station 2 of type 1 that playStation2 started.
        Intent it = new Intent(rig.app, PlayActivity.class).putExtra("RADIO_SEQ", 2).putExtra("RADIO_TYPE", 1);
        PlayActivity play = Robolectric.buildActivity(PlayActivity.class, it).setup().get();
        play.findViewById(R.id.btnStopAlarm).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnTime1).performClick();
        long stopAt = ConfigPrefs.getReservedStopTime(rig.app);
        // btnTime1 sets the stop 10 minutes (600,000 ms) ahead; the 1000 ms delta covers the time
        // between the click and the read.
        assertEquals(10 * 60 * 1000, stopAt - AppUtils.currentMillis(), 1000);

        // The service's timer reads the wall clock: bring the stop time 1.5 s ahead instead of waiting 10 minutes.
        ConfigPrefs.setReservedStopTime(rig.app, AppUtils.currentMillis() + 1500);
        // After 500 ms the stop is still about 1 s away, so the service must still be playing;
        // this shows it waits for the stop time instead of stopping on any change.
        Thread.sleep(500);
        rig.deliver();
        ShadowLooper.idleMainLooper();
        assertEquals(3, PlayService.currentPlayState());
        rig.until(() -> PlayService.currentPlayState() == 1);
        // The stop time is cleared to 0 once it has fired.
        assertEquals(0, ConfigPrefs.getReservedStopTime(rig.app));
    }

    @Test public void aStopTimeMissedByMoreThanTenSecondsIsDroppedWithoutStopping() throws Exception {
        playStation2();
        // 11,000 ms in the past is one second beyond the ten seconds in the test's name, so the
        // service has to drop it without stopping.
        ConfigPrefs.setReservedStopTime(rig.app, AppUtils.currentMillis() - 11000);
        rig.until(() -> ConfigPrefs.getReservedStopTime(rig.app) == 0);
        ShadowLooper.idleMainLooper();
        assertEquals(3, PlayService.currentPlayState());
    }

    @Test public void headsetUnplugStopsPlayback() throws Exception {
        playStation2();
        // ACTION_AUDIO_BECOMING_NOISY is the broadcast the platform sends when audio output leaves
        // the headset.
        rig.app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        rig.until(() -> PlayService.currentPlayState() == 1);
        assertFalse(rig.engine().isPlaying());
    }

    @Test public void mediaButtonsStopAndPlayOnKeyDownOnly() throws Exception {
        playStation2();
        // 127 is KEYCODE_MEDIA_PAUSE; a key-up alone must leave playback running.
        rig.service.mediaSessionCallback.onMediaButtonEvent(button(KeyEvent.ACTION_UP, 127));
        ShadowLooper.idleMainLooper();
        assertEquals(3, PlayService.currentPlayState());
        rig.service.mediaSessionCallback.onMediaButtonEvent(button(KeyEvent.ACTION_DOWN, 127));
        rig.until(() -> PlayService.currentPlayState() == 1);
        // 126 is KEYCODE_MEDIA_PLAY, which starts the station again on key-down.
        rig.service.mediaSessionCallback.onMediaButtonEvent(button(KeyEvent.ACTION_DOWN, 126));
        rig.until(() -> PlayService.currentPlayState() == 3);
    }

    @Test public void aSwitchToMobileDataWhilePlayingRestartsTheStreamOnceAndStopHolds() throws Exception {
        playStation2();
        // The number of station starts before the network changes, used as the baseline below.
        long plays = plays();
        // Makes the active network a connected mobile one, then announces the change with the
        // connectivity broadcast, as the platform does.
        shadowOf(rig.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        rig.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        rig.until(() -> plays() > plays && PlayService.currentPlayState() == 3);
        Thread.sleep(3000);   // the reconnect timer runs on the wall clock
        rig.deliver();
        ShadowLooper.idleMainLooper();
        // After the reconnect timer's wait, exactly one extra start shows the switch restarted the
        // stream once and no more.
        assertEquals(plays + 1, plays());
        rig.app.sendBroadcast(new Intent(PlayService.ACTION_STOP));
        rig.until(() -> PlayService.currentPlayState() == 1);
        // Two seconds after the stop, the state is still 1, so no pending reconnect starts
        // playback again.
        Thread.sleep(2000);
        ShadowLooper.idleMainLooper();
        assertEquals(1, PlayService.currentPlayState());
    }

    /** How many times the service has started a station (each start announces it). */
    long plays() {
        // Counts every ACTION_RADIO_SELECT broadcast the shadow has recorded since the test began.
        return shadowOf(rig.app).getBroadcastIntents().stream().filter(i -> "com.cynedor.wowradio.ACTION_RADIO_SELECT".equals(i.getAction())).count();
    }

    static Intent button(int action, int key) {
        return new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, key));
    }

    @Test public void aStationWhoseDataNamesEngine3PlaysThroughExoPlayer() throws Exception {
        rig.loadStations();
        PlayService.startPlay(rig.app, 1, 1, 1);
        boolean[] played = {false};   // once: the stream may rebuffer afterwards, as the test clock runs ahead of the network
        // The |= keeps played true once all three have held together, so a later rebuffer cannot
        // make until fail.
        rig.until(() -> played[0] |= PlayService.currentPlayState() == 3 && rig.engine() instanceof app.player.ExoPlayerEngine && rig.engine().isPlaying());
    }

    @Test public void aStationMissingFromTheListIsNotPlayed() throws Exception {
        rig.loadStations();
        // 999 is not a station seq in the loaded list; a single deliver and idle is enough,
        // because nothing should start.
        PlayService.startPlay(rig.app, 1, 999, 1);
        rig.deliver();
        ShadowLooper.idleMainLooper();
        assertEquals(1, PlayService.currentPlayState());
        assertNull(PlayService.getCurrentRadio());
    }
}
