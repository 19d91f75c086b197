package com.cynedor.wowradio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.provider.Settings;
import android.widget.ListView;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CheckBox;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.localdb.FavoriteStore;
import app.localdb.RecentDb;
import app.player.AlarmPermission;
import app.prefs.ConfigPrefs;
import com.cynedor.wowradio.system.AlarmService;
import com.cynedor.wowradio.system.AlarmSystemReceiver;
import com.cynedor.wowradio.AppRun;
import repository.RadioRepository;
import storage.AlarmStore;

/**
 * Alarms made in AlarmActivity3 (station picked in RecentActivity), listed, edited, switched and
 * deleted in AlarmListActivity, set with AlarmManager, and played by AlarmSystemReceiver.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmJobTest {
    private Application app;
    private ShadowAlarmManager alarms;
    private AppRun run;
    private PlayService service;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The app started from the launcher against the stand-in, which gives it its stations.
        run = AppRun.withServer();
        main = (MainActivity) run.start();
        run.closeDialogs();
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        service = PlayService.getInstance();
        // The user has listened to two stations, which puts them in the recent list.
        play(12);
        play(2);
        stop();
        assertEquals(2, RecentDb.loadRecent(app).size());
    }

    @After
    public void tearDown() {
        stop();
        run.stop();
    }

    /** The main screen's drawer item: the screen it opens. */
    private Intent open(int item) {
        main.findViewById(item).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private void stop() {
        service.onStartCommand(new Intent(app, PlayService.class).putExtra("RADIO_CMD", 2), 0, 1);
        assertEquals(1, PlayService.currentPlayState());
    }

    private void play(int seq) {
        stop();
        service.onStartCommand(new Intent(app, PlayService.class).putExtra("RADIO_CMD", 1).putExtra("RADIO_SEQ", seq).putExtra("RADIO_DATA_TYPE", 1), 0, 1);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void twoAlarmsAreSavedListedEditedSwitchedOffAndDeleted() {
        ActivityController<AlarmListActivity> opened = Robolectric.buildActivity(AlarmListActivity.class, open(R.id.nav_alarm)).setup();
        AlarmListActivity list = opened.get();
        addAlarm(list, "Wake", 6, 30, "월 수", "Stand-in Talk");   // Monday and Wednesday
        addAlarm(list, "Late", 21, 5, "일", "Web Beats");    // Sunday (tvDay1)

        RecyclerView rows = list.findViewById(R.id.recyclerView);
        layout(rows);
        assertEquals(2, rows.getChildCount());
        assertEquals("Wake", text(rows.getChildAt(0), R.id.tvTitle));
        assertEquals("06:30", text(rows.getChildAt(0), R.id.tvTime));
        assertEquals("Late", text(rows.getChildAt(1), R.id.tvTitle));
        List<AlarmData> stored = AlarmStore.INSTANCE.load();
        assertEquals(2, stored.get(0).getSeq());
        assertEquals(12, stored.get(1).getSeq());

        // Each is set for its next weekday and time, delivered to AlarmSystemReceiver.
        assertEquals(2, alarms.getScheduledAlarms().size());
        // Wake: the nearer of the coming Monday and Wednesday at 06:30.
        Calendar wake = Calendar.getInstance();
        wake.set(Calendar.HOUR_OF_DAY, 6);
        wake.set(Calendar.MINUTE, 30);
        while (!wake.after(Calendar.getInstance()) || (wake.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY && wake.get(Calendar.DAY_OF_WEEK) != Calendar.WEDNESDAY))
            wake.add(Calendar.DAY_OF_MONTH, 1);
        assertNextAlarm(stored.get(0), wake.get(Calendar.DAY_OF_WEEK), 6, 30);
        assertNextAlarm(stored.get(1), Calendar.SUNDAY, 21, 5);

        // A tap opens the alarm in the editor; the new time replaces the old one.
        rows.getChildAt(1).findViewById(R.id.llItem).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(list).getNextStartedActivityForResult();
        AlarmActivity3 editor = Robolectric.buildActivity(AlarmActivity3.class, edit.intent).setup().get();
        assertNotNull(AppRun.find(editor.getWindow().getDecorView(), "Web Beats"));
        ((TimePicker) editor.findViewById(R.id.timePicker)).setHour(22);
        editor.findViewById(R.id.tvSave).performClick();
        shadowOf(list).receiveResult(edit.intent, Activity.RESULT_OK, null);
        layout(rows);
        assertEquals("22:05", text(rows.getChildAt(1), R.id.tvTime));
        assertEquals(2, AlarmStore.INSTANCE.load().size());
        assertNextAlarm(stored.get(1), Calendar.SUNDAY, 22, 5);

        // Switched off: its system alarm goes, the other stays.
        rows.getChildAt(0).findViewById(R.id.btnAlarmOnOff).performClick();
        assertFalse(AlarmStore.INSTANCE.load().get(0).isActive());
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertNextAlarm(stored.get(1), Calendar.SUNDAY, 22, 5);

        // A long press (the finger held, then lifted) selects the row and only it; delete removes it.
        longPress(rows.getChildAt(1).findViewById(R.id.llItem));
        layout(rows);
        assertTrue(list.findViewById(R.id.tvDelete).isShown());
        assertTrue(((CheckBox) rows.getChildAt(1).findViewById(R.id.chBox)).isChecked());
        assertFalse(((CheckBox) rows.getChildAt(0).findViewById(R.id.chBox)).isChecked());
        list.findViewById(R.id.tvDelete).performClick();
        layout(rows);
        assertEquals(1, rows.getChildCount());
        assertEquals("Wake", text(rows.getChildAt(0), R.id.tvTitle));
        assertEquals(1, AlarmStore.INSTANCE.load().size());
        assertEquals(0, alarms.getScheduledAlarms().size());

        Object themeReceiver = ReflectionHelpers.getField(list, "themeReceiver");
        opened.pause().stop().destroy();
        assertFalse("closed, it leaves no receiver behind", AppRun.registered(themeReceiver));
    }

    @Test
    public void alarmBroadcastPlaysItsStationAndSetsTheNextOne() {
        boolean[] wednesday = new boolean[7];
        wednesday[3] = true;   // Sunday first, as tvDay1 to tvDay7
        AlarmData alarm = new AlarmData("k1", 0, "Wake", 7, 0, wednesday, 12, 1, true, false);
        AlarmStore.INSTANCE.save(alarm);
        new AlarmPermission().scheduleAlarm(app, alarm);

        fire(alarms.getNextScheduledAlarm());
        assertPlays(12);
        assertNextAlarm(alarm, Calendar.WEDNESDAY, 7, 0);

        // An alarm id the store does not hold plays nothing.
        app.sendBroadcast(new Intent(AlarmPermission.Companion.getAlarmAction() + "_gone").setClass(app, AlarmSystemReceiver.class));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void settingsAlarmIsSavedShownAndPlaysItsStation() {
        TbRadioData favorite = RadioRepository.INSTANCE.getRadio(app, 12, 1);
        favorite.favorite = true;
        FavoriteStore.saveFavorite(app, favorite);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.layoutAlarm).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult open = shadowOf(settings).getNextStartedActivityForResult();
        AlarmActivity editor = Robolectric.buildActivity(AlarmActivity.class, open.intent).setup().get();

        editor.findViewById(R.id.btnAlarmUse).performClick();
        editor.findViewById(R.id.btnSetTime).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(8, 15);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        editor.findViewById(R.id.btnRecentRadio).performClick();
        ListView stations = ShadowDialog.getLatestDialog().findViewById(R.id.lvItem);
        shadowOf(stations).performItemClick(0);
        ShadowLooper.idleMainLooper();
        assertEquals("Web Beats", text(editor.getWindow().getDecorView(), R.id.tvTitle));

        // No weekday yet: refused.
        editor.findViewById(R.id.btnSave).performClick();
        assertEquals(app.getString(R.string.alarm_msg_set_week), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        editor.findViewById(R.id.btnWeekFri).performClick();
        editor.findViewById(R.id.btnSave).performClick();
        assertTrue(editor.isFinishing());
        assertTrue(started().contains(AlarmService.class.getName()));
        shadowOf(settings).receiveResult(open.intent, shadowOf(editor).getResultCode(), null);
        View summary = settings.findViewById(R.id.layoutAlarm);
        assertEquals(app.getString(R.string.toggle_on), text(summary, R.id.tvAlarmOn));
        assertEquals(app.getString(R.string.msg_am) + " 08:15", text(summary, R.id.tvAlarmTime));
        assertEquals(DateFormatSymbols.getInstance().getShortWeekdays()[Calendar.FRIDAY], text(summary, R.id.tvAlarmWeek));

        ShadowAlarmManager.ScheduledAlarm due = alarms.getNextScheduledAlarm();
        assertWhen(due.triggerAtTime, Calendar.FRIDAY, 8, 15);
        fire(due);
        assertPlays(12);
        assertWhen(alarms.peekNextScheduledAlarm().triggerAtTime, Calendar.FRIDAY, 8, 15);

        // AlarmService's command to PlayService (6) plays the settings' station too.
        stop();
        service.onStartCommand(new Intent(app, PlayService.class).putExtra("RADIO_CMD", 6), 0, 3);
        assertPlays(12);
    }

    @Test
    public void editorRefusesAnAlarmWithNoDayOrNoStation() {
        AlarmActivity3 editor = Robolectric.buildActivity(AlarmActivity3.class).setup().get();
        editor.findViewById(R.id.tvSave).performClick();
        assertEquals(app.getString(R.string.select_alarm_day_of_week), ShadowToast.getTextOfLatestToast());
        editor.findViewById(R.id.tvDay3).performClick();
        editor.findViewById(R.id.tvSave).performClick();
        assertEquals(app.getString(R.string.select_alarm_link), ShadowToast.getTextOfLatestToast());

        // Without the user's leave for exact alarms, it asks for it first.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        editor.findViewById(R.id.tvSave).performClick();
        assertEquals(app.getString(R.string.plz_set_alarm), ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, shadowOf(editor).getNextStartedActivity().getAction());

        assertFalse(editor.isFinishing());
        assertTrue(AlarmStore.INSTANCE.load().isEmpty());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void alarmWhoseStationIsGoneOpensOnThePrompt() {
        AlarmStore.INSTANCE.save(new AlarmData("k2", 0, "Old", 7, 0, new boolean[7], 999, 1, true, false));
        AlarmListActivity list = Robolectric.buildActivity(AlarmListActivity.class, open(R.id.nav_alarm)).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        layout(rows);
        rows.getChildAt(0).findViewById(R.id.llItem).performClick();
        AlarmActivity3 editor = Robolectric.buildActivity(AlarmActivity3.class, shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        assertNotNull(AppRun.find(editor.getWindow().getDecorView(), app.getString(R.string.select_alarm_link)));
    }

    /** The system delivers the alarm's broadcast; the receiver asks PlayService to play, which it does. */
    private void fire(ShadowAlarmManager.ScheduledAlarm due) {
        started();
        try {
            due.operation.send();
        } catch (PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper();
        Intent play = shadowOf(app).getNextStartedService();
        assertNotNull(play);
        service.onStartCommand(play, 0, 1);
        ShadowLooper.idleMainLooper();
    }

    /** The services started since the last call. */
    private List<String> started() {
        List<String> names = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            names.add(i.getComponent().getClassName());
        }
        return names;
    }

    private void assertPlays(int seq) {
        assertEquals(seq, PlayService.getCurrentSeq());
        assertEquals(seq, ConfigPrefs.getPlayRadioSeq(app));
        assertTrue(PlayService.currentPlayState() != 1);
    }

    /** Taps Add, sets the time, the days (by their labels) and the title, picks the station in RecentActivity, which the editor then shows, saves. */
    private void addAlarm(AlarmListActivity list, String title, int hour, int minute, String days, String station) {
        list.findViewById(R.id.tvAdd).performClick();
        ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        AlarmActivity3 editor = Robolectric.buildActivity(AlarmActivity3.class, add.intent).setup().get();
        TimePicker picker = editor.findViewById(R.id.timePicker);
        picker.setHour(hour);
        picker.setMinute(minute);
        for (String day : days.split(" ")) AppRun.find(editor.getWindow().getDecorView(), day).performClick();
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
        assertNotNull(AppRun.find(editor.getWindow().getDecorView(), station));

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
        assertEquals(AlarmManager.RTC_WAKEUP, found.type);
        assertWhen(found.triggerAtTime, weekday, hour, minute);
    }

    /** At hour:minute on that weekday, within the coming week. */
    private static void assertWhen(long time, int weekday, int hour, int minute) {
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(time);
        assertEquals(weekday, at.get(Calendar.DAY_OF_WEEK));
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, at.get(Calendar.MINUTE));
        long ahead = time - System.currentTimeMillis();
        assertTrue(ahead > 0 && ahead <= 7L * 24 * 3600 * 1000);
    }

    /** A finger held on the view past the long-press time, then lifted. */
    private static void longPress(View v) {
        long down = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 200, TimeUnit.MILLISECONDS);
        v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper();
    }

    private static void layout(View v) {
        ShadowLooper.idleMainLooper();
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
