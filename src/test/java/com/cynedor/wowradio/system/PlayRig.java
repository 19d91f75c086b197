/*
 * Builds the Android side that the playback tests need. The constructor starts the StubServer,
 * registers media info for its stream URLs and an MP3 decoder with Robolectric's shadows, creates
 * PlayService, and registers its binder so that bindService reaches it. Under Robolectric,
 * startService only records intents, so deliver hands each recorded start to the service, and
 * until repeats deliver and a short looper idle until a condition holds. loadStations, tap and
 * engine build on until; stop has to be called after each test to destroy the service and stop the
 * server.
 */
package com.cynedor.wowradio.system;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaFormat;
import android.view.View;

import com.cynedor.wowradio.AppRun;
import com.cynedor.wowradio.R;
import com.cynedor.wowradio.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import ad.AdListManager;
import app.dialog.NoticePopupDialog;
import app.localdb.RadioListDb;
import app.player.PlayerEngine;
import stubserver.StubServer;

/**
 * What Android does around the playback tests: the stand-in server, PlayService created and bound
 * as the platform would, the service starts the app asks for delivered to it, and Robolectric's
 * MediaPlayer (streams that play until stopped) and MediaCodec (an MP3 decoder giving silence)
 * standing in for the device's audio.
 */
public final class PlayRig {
    public final StubServer server;
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * The one PlayService instance that both deliver and bound clients reach.
     */
    public final PlayService service;

    public PlayRig() throws Exception {
        server = StubServer.startForApp();
        AdListManager.getInstance().currentIndex = -1;   // as in a fresh process: no internal ad picked by an earlier test's start
        // SILENT makes a MediaPlayer call made in the wrong state do nothing instead of throwing,
        // so the engine's calls do not fail the test whatever their order.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.SILENT));
        // Only these five stream URLs resolve; each lasts 24 h (86,400,000 ms) and prepares after
        // 100 ms, so a stream plays until it is stopped.
        for (String id : new String[] {"1", "2", "3", "11", "12"})
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.origin() + "/stream/" + id + ".mp3"), new ShadowMediaPlayer.MediaInfo(24 * 3600 * 1000, 100));
        // Registers a codec named test.mp3 for audio/mpeg at 44100 Hz in two channels, so a lookup
        // of an MP3 decoder finds it.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.mp3").setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder
                .newBuilder().setMediaFormat(MediaFormat.createAudioFormat("audio/mpeg", 44100, 2)).build()).build());
        // The buffers are 8192 bytes each; the lambda writes one zero byte for each input byte it
        // consumes, so the output is silent and has the same length as the input.
        ShadowMediaCodec.addDecoder("test.mp3", new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> {
            while (in.hasRemaining() && out.hasRemaining()) { in.get(); out.put((byte) 0); }
        }));
        service = Robolectric.buildService(PlayService.class).create().get();
        // The Application shadow hands this binder back to any bindService call for PlayService's
        // component.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayService.class), service.onBind(null));
    }

    /** Delivers the service starts the app asked for and runs the main looper until c holds (30 s at most, for a busy host). */
    public void until(BooleanSupplier c) throws Exception {
        boolean done = false;
        // 600 rounds of a 20 ms looper idle plus a 30 ms real sleep give about 30 s; the condition
        // is tested before each round, so one that already holds returns without delivering
        // anything.
        for (int i = 0; i < 600 && !(done = c.getAsBoolean()); i++) {
            deliver();
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            // The real sleep lets background threads move on; idleMainLooper only advances the
            // main looper's clock.
            Thread.sleep(30);
        }
        // Fails the test when the condition did not hold within 600 rounds.
        assertTrue(done);
    }

    /** Hands PlayService the starts the app asked for since the last call. */
    public void deliver() {
        Intent it;
        // Drains every recorded start; starts aimed at other components are removed and dropped.
        while ((it = shadowOf(app).getNextStartedService()) != null)
            if (it.getComponent() != null && it.getComponent().getClassName().equals(PlayService.class.getName()))
                service.onStartCommand(it, 0, 1);
    }

    /** The station list as MainActivity loads it from the stand-in; returns the screen. */
    public MainActivity loadStations() throws Exception {
        RadioListDb.getRadio(app, 0);   // the table exists before the screen and its list download both open it
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The stand-in's popup shows first and the list loads once it is closed, as a user does.
        until(() -> RadioListDb.getRadio(main, 2) != null || popup() != null);
        if (popup() != null) popup().findViewById(R.id.btnClose).performClick();
        until(() -> RadioListDb.getRadio(main, 2) != null);
        return main;
    }

    private static Dialog popup() {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof NoticePopupDialog && d.isShowing()) return d;
        return null;
    }

    /** Taps the row or button that shows text once it is on screen, as a finger would: the nearest clickable view holding it. */
    public void tap(View root, String text) throws Exception {
        until(() -> AppRun.find(root, text) != null);
        View v = AppRun.find(root, text);
        // Climbs parent by parent to the nearest clickable view, so the text has to sit inside a
        // clickable view.
        while (!v.isClickable())
            v = (View) v.getParent();
        v.performClick();
    }

    /** The engine the service plays through now (its playerType: 1 MediaPlayer, 2 video, 3 ExoPlayer). */
    public PlayerEngine engine() {
        // Any playerType other than 1 or 2 gives playerThree.
        return service.playerType == 1 ? service.playerOne : service.playerType == 2 ? service.playerTwo : service.playerThree;
    }

    public void stop() {
        // The service is destroyed before the server stops.
        service.onDestroy();
        server.stop();
    }
}
