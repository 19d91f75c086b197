/*
 * Wraps AlarmManager for the alarm list. canScheduleExactAlarms gates scheduleAlarm, and
 * requestExactAlarmPermission sends the user to the page that grants the permission. scheduleAlarm
 * turns the alarm's Sunday-first days into the Monday-first array nextCalendar expects and sets an
 * exact wake-up alarm. cancel builds the same PendingIntent identity, so it removes exactly what
 * scheduleAlarm set. Companion gives Java code the same getAlarmAction call a Kotlin companion
 * object would.
 */
package app.player;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.cynedor.wowradio.data.alarm.AlarmData;
import com.cynedor.wowradio.system.AlarmSystemReceiver;

import java.util.Calendar;
import java.util.List;

import app.util.AlarmSettings;

/**
 * Sets the system alarms of the alarm list: one exact AlarmManager alarm per alarm, at its next
 * weekday and time, delivered to AlarmSystemReceiver with the action
 * {@code getAlarmAction() + "_" + id}. The receiver plays the alarm's station and hands the alarm
 * back here for its following day.
 */
public class AlarmPermission {

    /**
     * A single shared Companion, so Java callers write AlarmPermission.Companion.getAlarmAction().
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public String getAlarmAction() {
            return "com.cynedor.wowradio.ALARM";
        }
    }

    /**
     * Exact alarms need the user's grant from Android 12 on; before that they are always allowed.
     */
    public boolean canScheduleExactAlarms(Context context) {
        // Below API level S no grant exists, so exact alarms are always allowed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return true;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // A missing AlarmManager counts as not allowed.
        return alarmManager != null && alarmManager.canScheduleExactAlarms();
    }

    /**
     * Opens the system page where the user allows this app's exact alarms.
     */
    public void requestExactAlarmPermission(Activity activity) {
        // Below API level S this settings action does not exist, so there is nothing to open.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return;
        }
        // The package URI opens the page for this app's own setting.
        Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                Uri.parse("package:" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            // No settings page on this device.
        }
    }

    /**
     * Sets the alarm for its next selected weekday (any day when none is selected) at its hour and
     * minute, replacing an earlier setting of the same alarm. Returns false when exact alarms are
     * not allowed.
     */
    public boolean scheduleAlarm(Context context, AlarmData alarm) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null || !canScheduleExactAlarms(context)) {
            return false;
        }
        // AlarmData's days run Sunday first (tvDay1 to tvDay7); nextCalendar reads index 0 as Monday.
        boolean[] days = new boolean[7];
        // Rotates Sunday-first into Monday-first: Sunday (i=0) goes to index 6, Monday (i=1) to 0,
        // and Saturday (i=6) to 5.
        for (int i = 0; i < 7; i++) {
            days[(i + 6) % 7] = alarm.getDays()[i];
        }
        Calendar next = AlarmSettings.nextCalendar(alarm.getHour(), alarm.getMinute(), days);
        try {
            // RTC_WAKEUP uses wall-clock time and wakes the device, and allow-while-idle lets it
            // fire in Doze. Because the PendingIntent matches an earlier one for the same alarm,
            // the new time replaces the old one.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), pendingIntent(context, alarm));
        } catch (SecurityException e) {
            return false;
        }
        return true;
    }

    public void cancel(Context context, AlarmData alarm) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent(context, alarm));
        }
    }

    public void cancelAll(Context context, List<AlarmData> alarms) {
        for (AlarmData alarm : alarms) {
            cancel(context, alarm);
        }
    }

    private PendingIntent pendingIntent(Context context, AlarmData alarm) {
        Intent intent = new Intent(context, AlarmSystemReceiver.class);
        // Appending the alarm id makes each alarm's intent distinct, so alarms with different ids
        // get separate PendingIntents even if their id hashes collide.
        intent.setAction(Companion.getAlarmAction() + "_" + alarm.getId());
        // FLAG_UPDATE_CURRENT reuses the existing PendingIntent for the same alarm. A mutability
        // flag is required from API level S, and FLAG_IMMUTABLE provides it.
        return PendingIntent.getBroadcast(context, alarm.getId().hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
