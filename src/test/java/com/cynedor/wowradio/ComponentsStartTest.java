/*
 * Brings up every component one at a time with PlayRig's stations loaded. Each activity is built
 * from the intent its callers send, checked for content, and torn down, with settle in between;
 * then services are created and called as the system would, and receivers are given their
 * broadcasts while the started-service queue shows which of them asked PlayService to play. The
 * test only requires that screens have content and stay open, that services answer, and that each
 * receiver's play count matches.
 */
package com.cynedor.wowradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.ViewGroup;

import androidx.media.MediaBrowserServiceCompat;

import java.io.Serializable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import com.cynedor.wowradio.activity.*;
import com.cynedor.wowradio.auto.MediaService;
import com.cynedor.wowradio.data.ResQnaList;
import com.cynedor.wowradio.data.alarm.AlarmData;
import com.cynedor.wowradio.system.*;

import app.localdb.RadioListDb;
import app.player.AlarmPermission;
import app.prefs.ConfigPrefs;
import storage.AlarmStore;

/**
 * Every activity, service and receiver of the manifest comes up under Robolectric with the extras
 * its callers pass, after the station list has been loaded from the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ComponentsStartTest {
    /**
     * Made fresh before each test and stopped after it.
     */
    PlayRig rig;

    /**
     * Stations are loaded first because several extras refer to station sequences such as 2 and
     * 21.
     */
    @Before public void up() throws Exception { rig = new PlayRig(); rig.loadStations(); }
    @After public void down() { rig.stop(); }

    /** An intent for cls with extras given as name, value pairs. */
    Intent to(Class<?> cls, Object... extras) {
        Intent it = new Intent(rig.app, cls);
        for (int i = 0; i < extras.length; i += 2) {
            Object v = extras[i + 1];
            String k = (String) extras[i];
            // Types are tested in order, Parcelable before the Serializable fallback, so an object
            // that is both goes in as Parcelable, and any other type fails the cast with a
            // ClassCastException.
            if (v instanceof Integer) it.putExtra(k, (int) v);
            else if (v instanceof Boolean) it.putExtra(k, (boolean) v);
            else if (v instanceof String) it.putExtra(k, (String) v);
            else if (v instanceof Parcelable) it.putExtra(k, (Parcelable) v);
            else it.putExtra(k, (Serializable) v);
        }
        return it;
    }

    @Test public void everyComponentComesUp() throws Exception {
        // A real post is written first, so the board screens get a board_id that the server knows.
        String boardId = AppRun.writePost(rig.server, "My station");
        ResQnaList.Item qna = new ResQnaList.Item();
        qna.id = "1";
        qna.title = "Question";
        qna.contents = "Where is the schedule?";
        qna.imageUrl1 = rig.server.origin() + "/files/icon/1.png";
        // Every weekday flag is set, so the alarm applies on whatever day the test runs.
        AlarmData alarm = new AlarmData("k1", 0, "Wake", 7, 0, new boolean[] {true, true, true, true, true, true, true}, 2, 1, true, false);
        // Each entry is the intent a caller of that screen sends; the first is the launcher
        // intent.
        Intent[] activities = {
            rig.app.getPackageManager().getLaunchIntentForPackage(rig.app.getPackageName()),
            to(MainActivity.class),
            to(PlayActivity.class, "RADIO_SEQ", 2, "RADIO_TYPE", 1),
            to(AlarmListActivity.class),
            to(AlarmActivity3.class, AlarmActivity3.EXTRA_RADIO_SEQ_KEY, 2, AlarmActivity3.EXTRA_RADIO_DATA_TYPE_KEY, 1),
            to(AlarmActivity3.class, AlarmActivity3.EXTRA_ALARM_DATA_KEY, alarm),
            to(AlarmActivity.class),
            to(RecentActivity.class, RecentActivity.PAGE_POS_EXTRA, RecentActivity.DEFAULT_PAGE_POS),
            to(DriveActivity.class, DriveActivity.EXTRA_RADIO_SEQ, 2, DriveActivity.EXTRA_RADIO_DATA_TYPE, 1),
            to(ScheduleActivity.class, "RADIO_DATA", RadioListDb.getRadio(rig.app, 1)),
            to(BoardActivity.class),
            to(BoardDetailActivity.class, BoardDetailActivity.boardIdExtra, boardId, BoardDetailActivity.sortKeyExtra, "1"),
            to(CommentActivity.class, CommentActivity.EXTRA_BOARD_ID, boardId),
            to(LoginActivity.class),
            to(ProfileActivity.class),
            to(SecessionActivity.class),
            to(SettingsActivity.class),
            to(NoticeListActivity.class, "BORDER_TYPE", "FAQ"),
            to(NoticeReadActivity.class, "BD_NAME", "NOTICE", "SEQ", 2),
            to(ContactActivity.class),
            to(QListActivity.class),
            to(QReadActivity.class, QReadActivity.extraQnaItem, qna),
            to(ZoomActivity.class, "EXTRA_QNA_ITEM_ZOOM", qna, "EXTRA_QNA_SELECT_POSITION_ZOOM", 0),
            to(QnaActivity.class, QnaActivity.EXTRA_REQUEST_TYPE, QnaActivity.RequestType.QNA.name()),
            to(QnaOldActivity.class),
            to(BillingActivity.class),
            to(BillingHelpActivity.class),
            to(OptimizaActivity.class, OptimizaActivity.EXTRA_FROM_MAIN, true),
            to(BatterySettingHelpActivity.class, "EXTRA_BATTERY", BatterySettingHelpActivity.BatteryTag.OPTIMIZATION),
            to(TubeActivity2.class, "RADIO_SEQ", 21, "RADIO_TYPE", 1),
            to(TubeTabletActivity.class, "RADIO_SEQ", 21, "RADIO_TYPE", 1),
            to(MovActivity.class, "RADIO_SEQ", 21, "RADIO_TYPE", 1),
            to(UpdateActivity.class),
        };
        for (Intent it : activities) {
            @SuppressWarnings("unchecked")
            ActivityController<? extends Activity> c = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(it.getComponent().getClassName()), it).setup();
            // Lets the screen's startup and background loads finish before its content is checked.
            settle();
            ViewGroup content = c.get().findViewById(android.R.id.content);
            // Only the splash closes itself, once it has handed over to the main screen.
            assertTrue(it.getComponent().getShortClassName(), content.getChildCount() > 0 && (!c.get().isFinishing() || c.get() instanceof SplashActivity));
            // Torn down before the next intent, so screens do not pile up over the run.
            c.pause().stop().destroy();
            settle();
        }

        // Services: PlayService (made by the rig) as PlayService.startPlay starts it; the others as the system does.
        rig.service.onStartCommand(to(PlayService.class, "RADIO_CMD", 1, "RADIO_SEQ", 2, "RADIO_DATA_TYPE", 1), 0, 1);
        rig.until(() -> PlayService.getCurrentSeq() == 2);
        // Created and started as the system would, checked through the static isRunning, then
        // destroyed so it does not stay up.
        ServiceController<AlarmService> alarmService = Robolectric.buildService(AlarmService.class).create().startCommand(0, 1);
        assertTrue(AlarmService.isRunning());
        alarmService.destroy();
        Intent browse = new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE);
        // Binding with the media browser action must return a binder, as a browsing client
        // expects.
        assertNotNull(Robolectric.buildService(MediaService.class, browse).create().get().onBind(browse));
        // Under JobService's contract, true means the job's work goes on after onStartJob returns.
        assertTrue(Robolectric.buildService(WowJobService.class).create().get().onStartJob(null));
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-1");
        settle();

        // Receivers, each with the action its senders use; the widget's play button and the alarms start playback.
        AlarmStore.INSTANCE.save(alarm);
        ConfigPrefs.setAlarmUse(rig.app, true);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(rig.app));
        // Widgets are registered with the shadow manager, so the update intents below carry ids
        // that exist.
        int light = widgets.createWidget(WowWidgetLightProvider.class, R.layout.layout_widget_light);
        int dark = widgets.createWidget(WowWidgetDarkProvider.class, R.layout.layout_widget_dark);
        // The third column is the number of service starts with RADIO_CMD 1 that each broadcast
        // must cause.
        Object[][] receivers = {   // receiver, intent, plays it starts
            {new WowWidgetLightProvider(), new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {light}), 0},
            {new WowWidgetDarkProvider(), new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {dark}), 0},
            {new WowWidgetLightProvider(), to(WowWidgetLightProvider.class).setAction("com.cynedor.wowradio.WIDGET_BTN_PLAY"), 1},
            {new AlarmSystemReceiver(), to(AlarmSystemReceiver.class).setAction(AlarmPermission.Companion.getAlarmAction() + "_k1"), 1},
            {new AlarmReceiver3(), to(AlarmReceiver3.class), 1},
        };
        rig.service.onStartCommand(to(PlayService.class, "RADIO_CMD", 2), 0, 2);   // stopped, so the widget's button plays
        // Waits until PlayService reports state 1 before anything is counted.
        rig.until(() -> PlayService.currentPlayState() == 1);
        // Empties the queue of service starts recorded so far, so each receiver's count starts
        // from zero.
        while (shadowOf(rig.app).getNextStartedService() != null) { }
        for (Object[] r : receivers) {
            ((BroadcastReceiver) r[0]).onReceive(rig.app, (Intent) r[1]);
            settle();
            int plays = 0;
            // Every service start the receiver caused is drained, but only those with RADIO_CMD 1
            // count as plays, so a widget update that starts the service for another command
            // counts 0.
            for (Intent started; (started = shadowOf(rig.app).getNextStartedService()) != null; )
                if (started.getIntExtra("RADIO_CMD", 0) == 1) plays++;
            assertEquals(r[0].getClass().getSimpleName() + " " + ((Intent) r[1]).getAction(), r[2], plays);
        }
        // setPackage limits the broadcast to this app's receivers.
        Intent button = new Intent(Intent.ACTION_MEDIA_BUTTON).setPackage(rig.app.getPackageName())
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY));
        rig.app.sendBroadcast(button);
        settle();
        // The media button must lead to a start of MediaService; only the first queued start is
        // checked.
        assertEquals(MediaService.class.getName(), shadowOf(rig.app).getNextStartedService().getComponent().getClassName());
    }

    /** Runs the main looper, 2 s of its clock, and the background tasks it waits for (10 s at most). */
    static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 10_000;
        // Always runs 20 steps of 100 ms (t from 0 to 1900), 2 s of looper time; after that it
        // goes on only while AsyncTask's pool is busy and the 10 s real-time limit has not passed.
        for (int t = 0; t < 2000 || (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end; t += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // A short real sleep each step gives background threads time to post their results.
            Thread.sleep(10);
        }
    }
}
