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

import stubserver.StubServer;

/**
 * What Android does around the playback tests: the stand-in server, PlayService created and bound
 * as the platform would, the service starts the app asks for delivered to it, and Robolectric's
 * MediaPlayer told how the stand-in's streams behave.
 */
public final class PlayRig {
    public final StubServer server;
    public final Application app = RuntimeEnvironment.getApplication();
    public PlayService service;

    public PlayRig() throws Exception {
        server = StubServer.startForApp();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.SILENT));
        for (String id : new String[] {"1", "2", "3", "11", "12"})
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.origin() + "/stream/" + id + ".mp3"), new ShadowMediaPlayer.MediaInfo(20000, 100));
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
