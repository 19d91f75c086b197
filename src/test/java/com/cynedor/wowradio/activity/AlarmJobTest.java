package com.cynedor.wowradio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cynedor.wowradio.R;
import com.cynedor.wowradio.data.alarm.AlarmData;
import com.cynedor.wowradio.data.radio.TbRadioData;
import com.cynedor.wowradio.system.PlayService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.localdb.RadioListDb;
import app.localdb.RecentDb;
import app.prefs.ConfigPrefs;
import storage.AlarmStore;

/**
 * J5: alarms made in AlarmActivity3 (station picked in RecentActivity), listed, switched and
 * deleted in AlarmListActivity, set with AlarmManager, and played by AlarmSystemReceiver.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmJobTest {
    private Application app;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // The screens bind PlayService: the system creates it and hands over its binder.
        Intent bind = new Intent(app, PlayService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(),
                Robolectric.buildService(PlayService.class, bind).create().get().onBind(bind));
        // Two stations the user has listened to: the station table and the recent list.
        ArrayList<TbRadioData> stations = new ArrayList<>();
        stations.add(station(101, "First FM"));
        stations.add(station(102, "Second FM"));
        RadioListDb.resetRadios(app, stations);
        RecentDb.insertRecent(app, 101, 1, 10);
        RecentDb.insertRecent(app, 102, 1, 10);
    }

    private static TbRadioData station(int seq, String title) {
        TbRadioData radio = new TbRadioData();
        radio.seq = seq;
        radio.title = title;
        radio.radioType = 11;
        return radio;
    }

    @Test
    public void twoAlarmsAreSavedListedSwitchedOffAndDeleted() {
        AlarmListActivity list = Robolectric.buildActivity(AlarmListActivity.class).setup().get();
        addAlarm(list, "Wake", 6, 30, R.id.tvDay1, "Second FM");   // Monday
        addAlarm(list, "Late", 21, 5, R.id.tvDay7, "First FM");    // Sunday

        RecyclerView rows = list.findViewById(R.id.recyclerView);
        layout(rows);
        assertEquals(2, rows.getChildCount());
        assertEquals("Wake", text(rows.getChildAt(0), R.id.tvTitle));
        assertEquals("06:30", text(rows.getChildAt(0), R.id.tvTime));
        assertEquals("Late", text(rows.getChildAt(1), R.id.tvTitle));
        List<AlarmData> stored = AlarmStore.INSTANCE.load();
        assertEquals(102, stored.get(0).getSeq());
        assertEquals(101, stored.get(1).getSeq());

        // Each is set for its next weekday and time, delivered to AlarmSystemReceiver.
        assertEquals(2, alarms.getScheduledAlarms().size());
        assertNextAlarm(stored.get(0), Calendar.MONDAY, 6, 30);
        assertNextAlarm(stored.get(1), Calendar.SUNDAY, 21, 5);

        // Switched off: its system alarm goes, the other stays.
        rows.getChildAt(0).findViewById(R.id.btnAlarmOnOff).performClick();
        assertFalse(AlarmStore.INSTANCE.load().get(0).isActive());
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertNextAlarm(stored.get(1), Calendar.SUNDAY, 21, 5);

        // Long press selects the row; delete removes it.
        rows.getChildAt(1).findViewById(R.id.llItem).performLongClick();
        list.findViewById(R.id.tvDelete).performClick();
        layout(rows);
        assertEquals(1, rows.getChildCount());
        assertEquals("Wake", text(rows.getChildAt(0), R.id.tvTitle));
        assertEquals(1, AlarmStore.INSTANCE.load().size());
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    /** Taps Add, sets the time, the day and the title, picks the station in RecentActivity, saves. */
    private void addAlarm(AlarmListActivity list, String title, int hour, int minute, int dayId, String station) {
        list.findViewById(R.id.tvAdd).performClick();
        ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        AlarmActivity3 editor = Robolectric.buildActivity(AlarmActivity3.class, add.intent).setup().get();
        TimePicker picker = editor.findViewById(R.id.timePicker);
        picker.setHour(hour);
        picker.setMinute(minute);
        editor.findViewById(dayId).performClick();
        ((EditText) editor.findViewById(R.id.etTitle)).setText(title);

        editor.findViewById(R.id.tvSelectMsg).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        RecentActivity recent = Robolectric.buildActivity(RecentActivity.class, pick.intent).setup().get();
        RecyclerView stations = recentPage(recent);
        layout(stations);
        for (int i = 0; i < stations.getChildCount(); i++) {
            if (station.equals(text(stations.getChildAt(i), R.id.tvTitle))) {
                stations.getChildAt(i).findViewById(R.id.liItem).performClick();
            }
        }
        assertTrue(recent.isFinishing());
        shadowOf(editor).receiveResult(pick.intent, shadowOf(recent).getResultCode(), shadowOf(recent).getResultIntent());

        editor.findViewById(R.id.tvSave).performClick();
        assertTrue(editor.isFinishing());
        shadowOf(list).receiveResult(add.intent, Activity.RESULT_OK, null);
    }

    /** The recent page that RecentActivity opens on. */
    private static RecyclerView recentPage(RecentActivity recent) {
        ViewPager pager = recent.findViewById(R.id.viewPager);
        layout(pager);
        return pager.getChildAt(pager.getCurrentItem()).findViewById(R.id.recyclerView);
    }

    private void assertNextAlarm(AlarmData alarm, int weekday, int hour, int minute) {
        ShadowAlarmManager.ScheduledAlarm found = null;
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            if (shadowOf(a.operation).getSavedIntent().getAction().endsWith("_" + alarm.getId())) {
                found = a;
            }
        }
        assertNotNull(found);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(found.triggerAtTime);
        assertEquals(weekday, at.get(Calendar.DAY_OF_WEEK));
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, at.get(Calendar.MINUTE));
        long ahead = found.triggerAtTime - System.currentTimeMillis();
        assertTrue(ahead > 0 && ahead <= 7L * 24 * 3600 * 1000);
        assertEquals(AlarmManager.RTC_WAKEUP, found.type);
    }

    private static void layout(android.view.View v) {
        ShadowLooper.idleMainLooper();
        v.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
