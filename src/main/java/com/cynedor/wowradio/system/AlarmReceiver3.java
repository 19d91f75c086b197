package com.cynedor.wowradio.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cynedor.wowradio.data.settings.AppSettings;
import com.cynedor.wowradio.xwlib.AlarmScheduler;

/**
 * Fires for a scheduled alarm; it starts playback of the saved alarm item, then schedules the next
 * alarm.
 */
public final class AlarmReceiver3 extends BroadcastReceiver {
    private final AlarmScheduler alarmHelper = new AlarmScheduler();

    @Override
    public void onReceive(Context context, Intent intent) {
        // When the alarm is switched off, nothing plays and no next alarm is scheduled.
        if(!AppSettings.isAlarmEnabled(context)) return;

        PlayService.startPlay(context, 1, AppSettings.getAlarmItemCode(context), AppSettings.getAlarmItemName(context));

        //알람 설정
        alarmHelper.setAlarm(context);
    }
}
