/*
 * Every operation reads the whole list from ConfigPrefs, changes that copy and writes the whole
 * list back; nothing is cached between calls. All public methods lock the one instance, and
 * because Java locks are reentrant, save(AlarmData) can call load, update and insert while it
 * holds the lock. init must run before any other call, because context is null until then.
 */
package storage;

import android.content.Context;

import com.cynedor.wowradio.data.alarm.AlarmData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import app.prefs.ConfigPrefs;

/**
 * The alarm list, kept in list order as JSON in ConfigPrefs' AlarmListData. The application calls
 * init once; the screens and the alarm receiver then read and write through the one instance.
 */
public final class AlarmStore {

    public static final AlarmStore INSTANCE = new AlarmStore();
    public static final AlarmStore instance = INSTANCE;

    private final Gson gson = new Gson();
    private Context context;

    private AlarmStore() {
    }

    public static void init(Context context) {
        // Keeps the application context, so the store does not hold on to the screen that called
        // init.
        INSTANCE.context = context.getApplicationContext();
    }

    /**
     * Returns a fresh copy of the stored list; an empty or unreadable store gives an empty list.
     */
    public synchronized List<AlarmData> load() {
        ArrayList<AlarmData> alarms = null;
        String json = ConfigPrefs.getAlarmListData(context);
        if (json != null && !json.isEmpty()) {
            try {
                // The TypeToken keeps the element type, so Gson builds AlarmData objects instead
                // of maps.
                alarms = gson.fromJson(json, new TypeToken<ArrayList<AlarmData>>() {}.getType());
            } catch (Exception e) {
                // Malformed JSON is treated like an empty store and does not throw.
                alarms = null;
            }
        }
        return alarms == null ? new ArrayList<>() : alarms;
    }

    /**
     * Replaces the whole list, in the given order.
     */
    public synchronized void save(List<AlarmData> alarms) {
        ConfigPrefs.setAlarmListData(context, gson.toJson(new ArrayList<>(alarms)));
    }

    /**
     * Stores one alarm: replaces the alarm with the same id, or adds it at the end.
     */
    public synchronized void save(AlarmData alarm) {
        // The list is read once to decide and read again by update or insert; the lock keeps other
        // writers out in between.
        if (indexOf(load(), alarm.getId()) >= 0) {
            update(alarm);
        } else {
            insert(alarm);
        }
    }

    public synchronized void insert(AlarmData alarm) {
        List<AlarmData> alarms = load();
        alarms.add(alarm);
        save(alarms);
    }

    /**
     * Replaces the alarm with the same id in place; an unknown id changes nothing.
     */
    public synchronized void update(AlarmData alarm) {
        List<AlarmData> alarms = load();
        int pos = indexOf(alarms, alarm.getId());
        if (pos >= 0) {
            alarms.set(pos, alarm);
            save(alarms);
        }
    }

    public synchronized void delete(List<String> ids) {
        List<AlarmData> alarms = load();
        ArrayList<AlarmData> kept = new ArrayList<>();
        for (AlarmData alarm : alarms) {
            // Ids that are not in the list are ignored, and an empty id list writes the list back
            // unchanged.
            if (!ids.contains(alarm.getId())) {
                kept.add(alarm);
            }
        }
        save(kept);
    }

    private static int indexOf(List<AlarmData> alarms, String id) {
        for (int i = 0; i < alarms.size(); i++) {
            // Matching is by id and the first match wins, so only the first alarm with a given id
            // is ever replaced.
            if (alarms.get(i).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }
}
