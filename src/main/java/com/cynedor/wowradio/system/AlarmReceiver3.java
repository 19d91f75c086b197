/*
 * When the alarm fires and the alarm option is on, starts playing the configured alarm station and
 * then schedules the next alarm.
 */
package com.cynedor.wowradio.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.prefs.ConfigPrefs;
import app.util.AlarmSettings;

public final class AlarmReceiver3 extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Returning here also skips the rescheduling below.
        if(!ConfigPrefs.getAlarmUse(context)) return;

        PlayService.startPlay(context, 1, ConfigPrefs.getAlarmRadioSeq(context), ConfigPrefs.getAlarmRadioDataType(context));

        //알람 설정
        AlarmSettings.scheduleAlarm(context);
    }
}
