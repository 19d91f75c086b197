/*
 * Calls WowJobService.onStartJob directly and watches the stub server's counters and two stored
 * times. onStartJob returns true when it starts a heartbeat and false when it skips. The push
 * delivered first leaves its seq behind, and the heartbeat reports it. The hours test sets the
 * last success time and the last check time relative to now to test each waiting window.
 */
package com.cynedor.wowradio.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cynedor.wowradio.system.MyFirebaseMessagingService;
import com.cynedor.wowradio.system.WowJobService;
import com.cynedor.wowradio.system.PlayRig;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.prefs.ConfigPrefs;
import app.util.AppUtils;

/** The hourly job posts the heartbeat (with the last push's seq) and records its time; it skips within the hours it sets. */
@RunWith(RobolectricTestRunner.class)
public class HeartbeatTest {
    /**
     * One hour in milliseconds, the unit of the stored heartbeat times.
     */
    private static final long HOUR = 60 * 60 * 1000L;
    private PlayRig rig;
    private WowJobService job;

    @Before
    public void setUp() throws Exception {
        rig = new PlayRig();
        job = Robolectric.buildService(WowJobService.class).create().get();
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    @Test
    public void postsAndRecordsThenSkips() throws Exception {
        MyFirebaseMessagingService push = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // A type 101 push with seq 77 stores that seq, and the heartbeat then reports it as an
        // opened push.
        push.onMessageReceived(new RemoteMessage.Builder("app").addData("type", "101").addData("title", "t").addData("message", "m").addData("seq", "77").build());

        assertTrue(job.onStartJob(null));
        // The heartbeat post runs asynchronously, and a non-zero success time marks its end.
        rig.until(() -> ConfigPrefs.getLastHeartbeatSuccessTime(job) > 0);
        assertEquals(1, rig.server.count("heartbeat"));
        assertEquals("the opened push is reported", 1, rig.server.count("push_open:" + AppUtils.decryptPrimary("77")));
        // A successful run records one time as both the check time and the success time.
        assertEquals(ConfigPrefs.getLastHeartbeatCheckTime(job), ConfigPrefs.getLastHeartbeatSuccessTime(job));

        assertFalse("run again at once", job.onStartJob(null));
        assertEquals(1, rig.server.count("heartbeat"));
    }

    /** After a success it waits 12 h; after a check without success 1 h. */
    @Test
    public void hours() throws Exception {
        long now = AppUtils.currentMillis();
        // Eleven hours since the last success is under the 12 h wait, so the job skips.
        ConfigPrefs.setLastHeartbeatSuccessTime(job, now - 11 * HOUR);
        ConfigPrefs.setLastHeartbeatCheckTime(job, now - 11 * HOUR);
        assertFalse(job.onStartJob(null));
        ConfigPrefs.setLastHeartbeatSuccessTime(job, now - 13 * HOUR);
        // Thirteen hours since success clears the 12 h wait, but a check half an hour ago is
        // inside the 1 h wait, so it still skips.
        ConfigPrefs.setLastHeartbeatCheckTime(job, now - HOUR / 2);
        assertFalse(job.onStartJob(null));
        // Two hours since the check and thirteen since success clear both waits, so the job
        // starts.
        ConfigPrefs.setLastHeartbeatCheckTime(job, now - 2 * HOUR);
        assertTrue(job.onStartJob(null));
        // Idling lets the started heartbeat finish before teardown stops the rig.
        Wait.idle(rig);
    }
}
