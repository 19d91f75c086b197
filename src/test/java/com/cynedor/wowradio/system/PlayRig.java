package com.cynedor.wowradio.system;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.function.BooleanSupplier;
import java.util.concurrent.TimeUnit;

import app.localdb.RadioListDb;

import stubserver.StubServer;

/**
 * What Android does around the playback tests: the stand-in server, PlayService created and bound
 * as the platform would, the service starts the app asks for delivered to it, and Robolectric's
 * MediaPlayer and MediaCodec told how the stand-in's streams behave.
 */
public final class PlayRig {
    public final StubServer server;
    public final Application app = RuntimeEnvironment.getApplication();
    public PlayService service;

    public PlayRig() throws Exception {
        server = StubServer.startForApp();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.SILENT));
        for (String id : new String[] {"1", "2", "3", "11", "12"})
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.origin() + "/stream/" + id + ".mp3"), new ShadowMediaPlayer.MediaInfo(24 * 3600 * 1000, 100));
        // ExoPlayer's decoder: an MP3 codec that turns each input into as many bytes of silence.
        android.media.MediaFormat mp3 = android.media.MediaFormat.createAudioFormat("audio/mpeg", 44100, 2);
        org.robolectric.shadows.ShadowMediaCodecList.addCodec(org.robolectric.shadows.MediaCodecInfoBuilder.newBuilder().setName("test.mp3.decoder")
                .setCapabilities(org.robolectric.shadows.MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(mp3).build()).build());
        org.robolectric.shadows.ShadowMediaCodec.addDecoder("test.mp3.decoder", new org.robolectric.shadows.ShadowMediaCodec.CodecConfig(8192, 8192,
                (in, out) -> { while (in.hasRemaining() && out.hasRemaining()) { in.get(); out.put((byte) 0); } }));
        service = Robolectric.buildService(PlayService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayService.class), service.onBind(null));
    }

    /** Delivers the service starts the app asked for, and runs the main looper, until c holds (10 s at most). */
    public void until(BooleanSupplier c) throws Exception {
        for (int i = 0; i < 200 && !c.getAsBoolean(); i++) {
            deliver();
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(30);
        }
        deliver();
        assertTrue(c.getAsBoolean());
    }

    /** The station list as MainActivity loads it from the stand-in; returns the screen. */
    public com.cynedor.wowradio.activity.MainActivity loadStations() throws Exception {
        RadioListDb.getRadio(app, 0);   // the table exists before the screen and its list download both open it
        com.cynedor.wowradio.activity.MainActivity main = Robolectric.buildActivity(com.cynedor.wowradio.activity.MainActivity.class).setup().get();
        until(() -> RadioListDb.getRadio(main, 2) != null);
        return main;
    }

    /** Taps the row or button that shows text once it is on screen, as a finger would: the nearest clickable view holding it. */
    public void tap(android.view.View root, String text) throws Exception {
        until(() -> find(root, text) != null);
        android.view.View v = find(root, text);
        while (!v.isClickable())
            v = (android.view.View) v.getParent();
        v.performClick();
    }

    public static android.view.View find(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText()) && v.isShown())
            return v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (f != null)
                    return f;
            }
        return null;
    }

    /** The engine the service plays through now (its playerType: 1 MediaPlayer, 2 video, 3 ExoPlayer). */
    public app.player.PlayerEngine engine() {
        return service.playerType == 1 ? service.playerOne : service.playerType == 2 ? service.playerTwo : service.playerThree;
    }

    public void deliver() {
        ShadowApplication sa = shadowOf(app);
        Intent it;
        while ((it = sa.getNextStartedService()) != null)
            if (it.getComponent() != null && it.getComponent().getClassName().equals(PlayService.class.getName()))
                service.onStartCommand(it, 0, 1);
    }

    public void stop() {
        service.onDestroy();
        server.stop();
    }
}
