/*
 * Loads the alarm from ConfigPrefs into public fields, lets the settings screen change and save
 * them, and turns them into a system alarm. nextCalendar walks forward one day at a time from
 * today until it finds a future time on a chosen weekday. scheduleAlarm reloads the saved values,
 * so save must come first for changes to count. cancelAlarm removes the alarm through the same
 * PendingIntent.
 */
package app.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.cynedor.wowradio.system.AlarmReceiver3;

import java.text.DateFormatSymbols;
import java.util.Calendar;

import app.prefs.ConfigPrefs;

/**
 * The single alarm of the settings screen, kept in ConfigPrefs' Alarm* keys: on/off, hour and
 * minute (-1 when not picked), the weekdays (index 0 Monday to 6 Sunday) and the station
 * (seq and data type). scheduleAlarm sets the system alarm that AlarmReceiver3 handles; that
 * receiver plays the station and sets the alarm again for the following day.
 */
public class AlarmSettings {

    public boolean enabled;
    public int hour = -1;
    public int minute = -1;
    /**
     * Always seven entries, with index 0 for Monday.
     */
    public boolean[] weekDays = new boolean[7];
    public int radioNo;
    public int radioDataType;

    public void load(Context context) {
        enabled = ConfigPrefs.getAlarmUse(context);
        hour = ConfigPrefs.getAlarmHour(context);
        minute = ConfigPrefs.getAlarmMinute(context);
        boolean[] days = ConfigPrefs.getAlarmArray(context);
        weekDays = new boolean[7];
        // A stored array shorter than seven leaves the remaining days off; a longer one is cut to
        // seven.
        System.arraycopy(days, 0, weekDays, 0, Math.min(days.length, 7));
        radioNo = ConfigPrefs.getAlarmRadioSeq(context);
        radioDataType = ConfigPrefs.getAlarmRadioDataType(context);
    }

    public void save(Context context) {
        ConfigPrefs.setAlarmUse(context, enabled);
        ConfigPrefs.setAlarmHour(context, hour);
        ConfigPrefs.setAlarmMinute(context, minute);
        ConfigPrefs.setAlarmArray(context, weekDays);
        ConfigPrefs.setAlarmRadioSeq(context, radioNo);
        ConfigPrefs.setAlarmRadioDataType(context, radioDataType);
    }

    /**
     * The next time after now at this alarm's hour and minute on a selected weekday.
     */
    public Calendar nextCalendar() {
        return nextCalendar(hour, minute, weekDays);
    }

    /**
     * The next time after now at hour:minute (seconds 0) on a day whose flag is set in days
     * (index 0 Monday to 6 Sunday); with no day set, the next such time on any day.
     */
    public static Calendar nextCalendar(int hour, int minute, boolean[] days) {
        // Kept as the bound, since the result must be strictly after it.
        Calendar now = Calendar.getInstance();
        // Stays true only when none of the first seven entries is set.
        boolean anyDay = true;
        for (int i = 0; i < days.length && i < 7; i++) {
            if (days[i]) {
                anyDay = false;
            }
        }
        Calendar next = (Calendar) now.clone();
        // An unset hour or minute (-1) becomes 0, so such an alarm falls at midnight.
        next.set(Calendar.HOUR_OF_DAY, Math.max(hour, 0));
        next.set(Calendar.MINUTE, Math.max(minute, 0));
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // Eight tries reach the same weekday one week on. On a Wednesday at 10:00, with 07:00 and
        // only Monday set, today's 07:00 has passed and Thursday to Sunday are not chosen; five
        // days on, it reaches Monday 07:00, whose index is (2 + 5) % 7 = 0.
        for (int n = 0; n < 8; n++) {
            // Calendar.MONDAY is 2 and SUNDAY is 1, so (dayOfWeek + 5) % 7 gives 0 for Monday.
            int index = (next.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            if (next.after(now) && (anyDay || (index < days.length && days[index]))) {
                break;
            }
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        return next;
    }

    /**
     * The selected weekdays' short names, Monday first, separated by spaces.
     */
    public String getWeekText(Context context) {
        // getShortWeekdays is indexed by Calendar's day constants, 1 for Sunday to 7 for Saturday,
        // and leaves index 0 unused.
        String[] names = new DateFormatSymbols(context.getResources().getConfiguration().locale).getShortWeekdays();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            if (weekDays[i]) {
                if (text.length() > 0) {
                    text.append(' ');
                }
                // Index 0 (Monday) is Calendar.MONDAY (2); index 6 (Sunday) is Calendar.SUNDAY (1).
                text.append(names[(i + 1) % 7 + 1]);
            }
        }
        return text.toString();
    }

    /**
     * Sets the system alarm for the saved alarm's next time, when the alarm is on.
     */
    public static void scheduleAlarm(Context context) {
        AlarmSettings settings = new AlarmSettings();
        settings.load(context);
        // An alarm switched off or without a time is not scheduled, and an alarm already set stays
        // until cancelAlarm.
        if (!settings.enabled || settings.hour < 0 || settings.minute < 0) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        // Computed from the saved values as they are at the time of this call.
        long time = settings.nextCalendar().getTimeInMillis();
        try {
            // RTC_WAKEUP wakes the device at the wall-clock time, and AllowWhileIdle lets the
            // alarm fire while the device is idle.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent(context));
        } catch (SecurityException e) {
            // Exact alarms are not allowed: the alarm still goes off, a little later at worst.
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent(context));
        }
    }

    public static void cancelAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent(context));
        }
    }

    private static PendingIntent pendingIntent(Context context) {
        Intent intent = new Intent(context, AlarmReceiver3.class);
        // The same component and request code 0 are used every time, so scheduling again replaces
        // the pending alarm and cancel finds it.
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
