/*
 * Toggles each switch on SettingsActivity and checks the place where its value is read. The theme
 * colour is checked on the screen and in AppUtils; the notify switch decides whether a push posts
 * a notification; always-play decides whether destroying MainActivity stops PlayService; reconnect
 * decides whether a weak signal stops playback; and the data switch decides whether a move to
 * mobile data is allowed. up loads the station list before building the screen, and the tests call
 * the service's listeners directly. Each click toggles a switch, so the order of clicks within a
 * test matters.
 */
package com.cynedor.wowradio.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.graphics.drawable.ColorDrawable;

import com.cynedor.wowradio.R;
import com.cynedor.wowradio.activity.MainActivity;
import com.cynedor.wowradio.activity.SettingsActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.util.AppUtils;

/** Each settings switch changes what the code reads it for. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    PlayRig rig;
    SettingsActivity settings;

    @Before public void up() throws Exception {
        rig = new PlayRig();
        rig.loadStations();
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @After public void down() { rig.stop(); }

    void playStation2() throws Exception {
        PlayService.startPlay(rig.app, 1, 2, 1);
        rig.until(() -> PlayService.currentPlayState() == 3);
    }

    @Test public void themeNotificationsAndAlwaysPlay() throws Exception {
        settings.findViewById(R.id.btnTheme2).performClick();
        int red = settings.getResources().getColor(R.color.colorPrimary2);
        // The new colour reaches the screen's background asynchronously, so the test waits for it
        // before comparing.
        rig.until(() -> ((ColorDrawable) settings.findViewById(R.id.vgRoot).getBackground()).getColor() == red);
        assertEquals(red, AppUtils.getPrimaryColor(rig.app));
        assertEquals(red, ((ColorDrawable) settings.findViewById(R.id.vgRoot).getBackground()).getColor());
        // Clicking the theme already chosen must not add a broadcast, so the broadcast count
        // before and after must match.
        int sent = shadowOf(rig.app).getBroadcastIntents().size();
        settings.findViewById(R.id.btnTheme2).performClick();   // the theme already chosen: no change sent
        assertEquals(sent, shadowOf(rig.app).getBroadcastIntents().size());

        // Turns notifications off, after which a push with data type 101 must post nothing.
        settings.findViewById(R.id.btnNotify).performClick();
        // The messaging service is built directly and its handler is called with a built
        // RemoteMessage.
        MyFirebaseMessagingService push = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        push.onMessageReceived(new RemoteMessage.Builder("app").addData("type", "101").addData("title", "Hello").addData("message", "News").build());
        assertTrue(shadowOf(rig.app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());

        // Leaving the main screen stops playback only while always-play is off.
        playStation2();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.pause().stop().destroy();
        // No stop of PlayService is recorded, so always-play is on at the start.
        assertNull(shadowOf(rig.app).getNextStoppedService());
        settings.findViewById(R.id.btnAlwaysPlay).performClick();
        // A fresh MainActivity is built so that its destroy reads the new always-play value.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.pause().stop().destroy();
        assertEquals(PlayService.class.getName(), shadowOf(rig.app).getNextStoppedService().getComponent().getClassName());
    }

    @Test public void mobileDataAndReconnect() throws Exception {
        playStation2();
        rig.service.networkStateListener.onNetworkChanged(1);
        // The first click turns reconnect off, as the next assertion's message says.
        settings.findViewById(R.id.btnReconnect).performClick();
        rig.service.signalListener.onSignalChanged(-90);
        assertEquals("reconnect off: a weak signal is not acted on", 3, PlayService.currentPlayState());
        settings.findViewById(R.id.btnReconnect).performClick();
        // With reconnect back on, a signal of -90 stops playback, and -60 then restarts it.
        rig.service.signalListener.onSignalChanged(-90);
        assertEquals(1, PlayService.currentPlayState());
        rig.service.signalListener.onSignalChanged(-60);
        rig.until(() -> PlayService.currentPlayState() == 3);

        // Moving to mobile data: playback reconnects over it while allowed, else stops with a toast.
        rig.service.networkStateListener.onNetworkChanged(2);
        rig.until(() -> PlayService.currentPlayState() == 3);
        // Toggling the data switch disallows mobile data; the next network change then stops
        // playback at once and shows the no-Wi-Fi toast.
        settings.findViewById(R.id.btnDataNetwork).performClick();
        assertFalse(AppUtils.checkNetworkAvailable(rig.app));
        rig.service.networkStateListener.onNetworkChanged(2);
        assertEquals(1, PlayService.currentPlayState());
        assertEquals(rig.app.getString(R.string.no_connected_wifi), ShadowToast.getTextOfLatestToast());
    }
}
