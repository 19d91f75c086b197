/*
 * Feeds RemoteMessages straight into MyFirebaseMessagingService.onMessageReceived and inspects the
 * notification it posts. data builds a message from key and value pairs. tap clears all
 * notifications, delivers the message, and reads the intent saved in the first notification's
 * content PendingIntent. Because of the clearing, each assertion sees only the latest message.
 * Types 101, 102 and 103 and a notification payload each open their own target, and minver and
 * maxver drop messages outside the app's version.
 */
package com.cynedor.wowradio.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.cynedor.wowradio.activity.SplashActivity;
import com.cynedor.wowradio.system.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.prefs.ConfigPrefs;

/** Each push type the app handles shows its notification and opens its target; the version range drops the others. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private MyFirebaseMessagingService service;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        notifications = service.getSystemService(NotificationManager.class);
    }

    /**
     * Arguments alternate key then value; an odd count throws ArrayIndexOutOfBoundsException on
     * the last key.
     */
    private static RemoteMessage data(String... pairs) {
        RemoteMessage.Builder b = new RemoteMessage.Builder("app");
        for (int i = 0; i < pairs.length; i += 2) b.addData(pairs[i], pairs[i + 1]);
        return b.build();
    }

    /** Delivers a message; returns what tapping its notification opens, or null when none was shown. */
    private Intent tap(RemoteMessage message) {
        // Clearing first makes get(0) below the notification of this message, never one left from
        // an earlier call.
        notifications.cancelAll();
        service.onMessageReceived(message);
        if (shadowOf(notifications).getAllNotifications().isEmpty()) return null;
        Notification n = shadowOf(notifications).getAllNotifications().get(0);
        // The saved intent is the one wrapped in the PendingIntent, the intent a tap on the
        // notification would open.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void eachTypeShowsAndOpensItsTarget() {
        Intent splash = tap(data("type", "101", "title", "New", "message", "A station was added", "seq", "77"));
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        Notification n = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("A station was added", shadowOf(n).getContentText());
        // Type 101 also stores its seq in preferences, as the heartbeat later reads it.
        assertEquals("77", ConfigPrefs.getFcmSeq(service));

        Intent link = tap(data("type", "102", "title", "Event", "message", "m", "link", "https://app.example/event"));
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://app.example/event", link.getDataString());

        // With both link and wkey present, type 103 opens the wkey address, not the link.
        Intent wkey = tap(data("type", "103", "title", "Watch", "message", "m", "link", "https://unused.example", "wkey", "https://app.example/watch"));
        assertEquals("https://app.example/watch", wkey.getDataString());

        Bundle b = new Bundle();
        // Setting gcm.n.e to 1 with a title and body makes a notification-payload message without
        // a type; it still opens SplashActivity.
        b.putString("gcm.n.e", "1");
        b.putString("gcm.n.title", "Hello");
        b.putString("gcm.n.body", "Plain notification");
        Intent plain = tap(new RemoteMessage(b));
        assertEquals(SplashActivity.class.getName(), plain.getComponent().getClassName());

        assertEquals("a message without a type", null, tap(data("title", "x", "message", "y")));
    }

    /** The app is version 1 (the manifest's versionCode): minver/maxver bound it; 0 or none means no bound. */
    @Test
    public void versionRange() {
        // A minver of 2 is above version 1, so nothing is shown.
        assertEquals(null, tap(data("type", "101", "title", "t", "message", "m", "minver", "2")));
        assertTrue(tap(data("type", "101", "title", "t", "message", "m", "minver", "1", "maxver", "1")) != null);
        // A maxver of 0 sets no upper bound, so the message shows.
        assertTrue(tap(data("type", "101", "title", "t", "message", "m", "maxver", "0")) != null);
        // The seq is emptied first so the check below can tell whether the dropped message wrote
        // one.
        ConfigPrefs.setFcmSeq(service, "");
        // A minver of 5 drops the message even though maxver 0 is unbounded.
        assertEquals(null, tap(data("type", "101", "title", "t", "message", "m", "seq", "9", "maxver", "0", "minver", "5")));
        assertEquals("a dropped message keeps no seq", "", ConfigPrefs.getFcmSeq(service));
    }
}
