/*
 * Derives the alarm id from the action by removing the prefix followed by an underscore, so an
 * action of prefix + "_42" yields "42". The match is case-sensitive, and the alarms are reloaded
 * from AlarmStore on every broadcast.
 */
package com.cynedor.wowradio.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kotlin.text.StringsKt;

import com.google.gson.Gson;
import com.cynedor.wowradio.data.alarm.AlarmData;

import java.util.ArrayList;

import app.player.AlarmPermission;

import storage.AlarmStore;

import kotlin.jvm.internal.Intrinsics;

/**
 * [AlarmSystemReceiver] class
 *
 * A BroadcastReceiver that starts playback for every stored alarm whose id is carried
 * in the intent action, and then passes that alarm back to the scheduler.
 */
public final class AlarmSystemReceiver extends BroadcastReceiver {

    private final String TAG = AlarmSystemReceiver.class.getSimpleName();

    private final AlarmPermission scheduler = new AlarmPermission();

    private final Gson gson = new Gson();

    @Override
    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        String currentAction = intent.getAction();
        // Calls startsWith with ignoreCase set to false, so only actions that begin with the exact
        // prefix pass. Any other action, and a null one, returns at once.
        if (!(currentAction != null && StringsKt.startsWith(currentAction, AlarmPermission.Companion.getAlarmAction(), false))) {
            return;
        }
            String action = intent.getAction();
            if (action != null) {

                // Removes every case-sensitive occurrence of the prefix plus underscore. An action
                // equal to the bare prefix keeps that prefix as the id, which then matches only an
                // alarm with that exact id.
                String id = StringsKt.replace(
                        action, AlarmPermission.Companion.getAlarmAction() + "_",
                        "",
                         false
                );
                if (id == null) return;

                ArrayList alarms = new ArrayList<>();
                alarms.addAll(AlarmStore.INSTANCE.load());
                if (alarms.isEmpty()) {
                    return;
                }
                // Does not stop at the first match, so each alarm with a duplicate id starts
                // playback and is rescheduled.
                for (AlarmData alarm : (ArrayList<AlarmData>) alarms) {
                    if (!Intrinsics.areEqual(alarm.getId(), id)) {
                        continue;
                    }
                    PlayService.startPlay(context, 1, alarm.getSeq(), alarm.getDataType());
                    scheduler.scheduleAlarm(context, alarm);
                }
            }
    }

}
