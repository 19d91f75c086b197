/*
 * Stores and reads app settings, counters and timestamps as typed key/value entries in Android
 * SharedPreferences. Six generic helpers open a private preferences file by name and read or write
 * one boolean, int, long, string or string set. The named accessors pass the fixed file CONFIG to
 * those helpers, mostly with a fixed key string, and getter defaults come into play whenever a key
 * has not been saved yet. Each write ends in commit, so setters that touch several keys save each
 * key with its own commit. A key has to be read with the same type it was written with, since
 * SharedPreferences does not convert between types.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class ConfigPrefs {
    /**
     * Opens the named file in MODE_PRIVATE, so only this app can read it, then puts one boolean
     * and saves it. writeInt, writeLong, writeString and writeStringSet follow the same open, put
     * and commit steps with their own value type.
     */
    public static void writeBoolean(Context context, String prefFileName, String key, boolean value) {
        // getSharedPreferences gives back the same in-memory instance for a given name within the
        // process, so reopening the file on each call does not reload it from disk.
        SharedPreferences pref = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        // commit writes to storage before it returns, which blocks the calling thread until the
        // save finishes. Its true or false result is dropped here.
        editor.commit();
    }

    /**
     * defValue is returned only when the key is absent. If the key holds a value of another type,
     * getBoolean throws ClassCastException instead of converting it, and the same holds for
     * readInt, readLong and readString.
     */
    public static boolean readBoolean(Context context, String prefFileName, String key, boolean defValue) {
        SharedPreferences pref = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        return pref.getBoolean(key, defValue);
    }

    public static void writeInt(Context context, String prefFileName, String key, int value) {
        SharedPreferences pref = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int readInt(Context context, String prefFileName, String key, int defValue) {
        SharedPreferences pref = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        return pref.getInt(key, defValue);
    }

    /**
     * Longs go through putLong. An int saved under the same key by writeInt cannot be read back
     * with readLong without a ClassCastException.
     */
    public static void writeLong(Context context, String prefFileName, String key, long value) {
        SharedPreferences pref = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static long readLong(Context context, String prefFileName, String key, long defValue) {
        SharedPreferences pref = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        return pref.getLong(key, defValue);
    }

    /**
     * Passing null as value removes the key, so a later readString returns its defValue.
     */
    public static void writeString(Context context, String prefFileName, String key, String value) {
        SharedPreferences pref = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * May return null when defValue is null and the key is absent.
     */
    public static String readString(Context context, String prefFileName, String key, String defValue) {
        SharedPreferences pref = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        return pref.getString(key, defValue);
    }

    /**
     * Replaces the whole stored set under key, with no way to add a single element in place. This
     * is why addBlockUserLoginKey reads the set, extends it and writes the full set back.
     */
    public static void writeStringSet(Context context, String prefFileName, String key, HashSet<String> value) {
        SharedPreferences pref = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putStringSet(key, value);
        editor.commit();
    }

    /**
     * Defaults to a new empty HashSet, so a missing key yields an empty set rather than null.
     */
    public static HashSet<String> readStringSet(Context context, String prefFileName, String key) {
        SharedPreferences pref = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        return (HashSet<String>) pref.getStringSet(key,  new HashSet<String>());
    }

    /**
     * The key strings below are the names on disk. Changing a key's spelling leaves earlier saved
     * values unreachable, and the getter then falls back to its default.
     */
    public static void setInitExecute(Context context, boolean value) {
        writeBoolean(context, "CONFIG", "InitExecute", value);
    }

    /**
     * Defaults to true, so this reports true until setInitExecute(false) has been saved.
     */
    public static boolean getInitExecute(Context context) {
        return readBoolean(context, "CONFIG", "InitExecute", true);
    }

    public static void setOpeningScreenAd(Context context, boolean value) {
        writeBoolean(context, "CONFIG", "OpeningScreenAd", value);
    }

    public static boolean getOpeningScreenAd(Context context) {
        return readBoolean(context, "CONFIG", "OpeningScreenAd", false);
    }

    /**
     * Stores the long exactly as given. This class does not pick the time unit or the clock.
     */
    public static void setLastStartAdPopupTime(Context context, long value) {
        writeLong(context, "CONFIG", "LastStartAdPopupTime", value);
    }

    /**
     * Returns 0L when no time was ever saved, and the other Last...Time getters below share this
     * default.
     */
    public static long getLastStartAdPopupTime(Context context) {
        return readLong(context, "CONFIG", "LastStartAdPopupTime", 0L);
    }

    public static void setListNativeAd(Context context, boolean value) {
        writeBoolean(context, "CONFIG", "ListNativeAd", value);
    }

    public static void setStartFullScreenAd(Context context, boolean value) {
        writeBoolean(context, "CONFIG", "StartFullScreenAd", value);
    }

    public static boolean getStartFullScreenAd(Context context) {
        return readBoolean(context, "CONFIG", "StartFullScreenAd", false);
    }

    public static void setSpOpened(Context context, boolean value) {
        writeBoolean(context, "CONFIG", "SpOpened", value);
    }

    public static boolean getSpOpened(Context context) {
        return readBoolean(context, "CONFIG", "SpOpened", false);
    }

    /**
     * Stores a boolean, not the int. Only 1 becomes true: 1 saves true, while 0, 2 or -1 all save
     * false, and the original number cannot be read back.
     */
    public static void setMainPopType(Context context, int value) {
        writeBoolean(context, "CONFIG", "mainPopType", (value == 1));
    }

    /**
     * Reads the boolean saved by setMainPopType. Because the key holds a boolean, reading
     * mainPopType with readInt would throw ClassCastException.
     */
    public static boolean getMainPopType(Context context) {
        return readBoolean(context, "CONFIG", "mainPopType", false);
    }

    public static void setMarketUrl(Context context, String value) {
        writeString(context, "CONFIG", "MarketUrl", value);
    }

    public static String getMarketUrl(Context context) {
        // Empty string, not null, when no URL was saved.
        return readString(context, "CONFIG", "MarketUrl", "");
    }

    public static void setLineNoticeText(Context context, String value) {
        writeString(context, "CONFIG", "LineNoticeText", value);
    }

    public static void setLineNoticeLink(Context context, String value) {
        writeString(context, "CONFIG", "LineNoticeLink", value);
    }

    /**
     * CurAppVersion and AppVersionCode are separate keys, so saving one does not change the other.
     */
    public static void setCurAppVersion(Context context, int value) {
        writeInt(context, "CONFIG", "CurAppVersion", value);
    }

    public static int getCurAppVersion(Context context) {
        return readInt(context, "CONFIG", "CurAppVersion", 0);
    }

    public static void setAppVersionCode(Context context, int value) {
        writeInt(context, "CONFIG", "AppVersionCode", value);
    }

    public static int getAppVersionCode(Context context) {
        return readInt(context, "CONFIG", "AppVersionCode", 0);
    }

    public static void setAppVersionName(Context context, String value) {
        writeString(context, "CONFIG", "AppVersionName", value);
    }

    public static String getAppVersionName(Context context) {
        return readString(context, "CONFIG", "AppVersionName", "");
    }

    /**
     * The key is spelled DBChangedVersion, unlike the method name. Keys are case-sensitive, so the
     * getter must use exactly this spelling.
     */
    public static void setDbChangedVersion(Context context, int value) {
        writeInt(context, "CONFIG", "DBChangedVersion", value);
    }

    public static int getDbChangedVersion(Context context) {
        return readInt(context, "CONFIG", "DBChangedVersion", 0);
    }

    public static void setDbFavoriteChangedVersion(Context context, int value) {
        writeInt(context, "CONFIG", "DBFavoriteChangedVersion", value);
    }

    public static int getDbFavoriteChangedVersion(Context context) {
        return readInt(context, "CONFIG", "DBFavoriteChangedVersion", 0);
    }

    public static void setMainListType(Context context, int value) {
        writeInt(context, "CONFIG", "MainListType", value);
    }

    public static int getMainListType(Context context) {
        return readInt(context, "CONFIG", "MainListType", 0);
    }

    public static void setRadioListUpdateKey(Context context, String value) {
        writeString(context, "CONFIG", "RadioListUpdateKey", value);
    }

    public static String getRadioListUpdateKey(Context context) {
        // Defaults to the text "0" when nothing was saved, unlike most string getters here, which
        // default to empty.
        return readString(context, "CONFIG", "RadioListUpdateKey", "0");
    }

    public static void setSongTitleInterval(Context context, int value) {
        writeInt(context, "CONFIG", "SongTitleInterval", value);
    }

    public static int getSongTitleInterval(Context context) {
        // Returns 5000 when nothing was saved.
        return readInt(context, "CONFIG", "SongTitleInterval", 5000);
    }

    public static void setPlayPageType(Context context, int value) {
        writeInt(context, "CONFIG", "PlayPageType", value);
    }

    public static int getPlayPageType(Context context) {
        return readInt(context, "CONFIG", "PlayPageType", 0);
    }

    public static void setPlayBoardData(Context context, String value) {
        writeString(context, "CONFIG", "PlayBoardData", value);
    }

    public static String getPlayBoardData(Context context) {
        return readString(context, "CONFIG", "PlayBoardData", "");
    }

    /**
     * Stores any int without range checks. Hour and minute are separate keys, each saved by its
     * own commit.
     */
    public static void setAlarmHour(Context context, int value) {
        writeInt(context, "CONFIG", "AlarmHour", value);
    }

    /**
     * Returns -1 when no hour was saved. getAlarmMinute, getAlarmRadioDataType and
     * getAlarmRadioSeq use the same -1 default.
     */
    public static int getAlarmHour(Context context) {
        return readInt(context, "CONFIG", "AlarmHour", -1);
    }

    public static void setAlarmMinute(Context context, int value) {
        writeInt(context, "CONFIG", "AlarmMinute", value);
    }

    public static int getAlarmMinute(Context context) {
        return readInt(context, "CONFIG", "AlarmMinute", -1);
    }

    public static void setAlarmUse(Context context, boolean value) {
        writeBoolean(context, "CONFIG", "AlarmUse", value);
    }

    public static boolean getAlarmUse(Context context) {
        return readBoolean(context, "CONFIG", "AlarmUse", false);
    }

    /**
     * Saves the length under AlarmArray_size and then each element under AlarmArray_0,
     * AlarmArray_1 and so on, each with its own commit, so n values cost n + 1 commits.
     * getAlarmArray reads back into seven slots, so values is expected to hold at most seven
     * entries.
     */
    public static void setAlarmArray(Context context, boolean[] values) {
        // The saved size is what getAlarmArray loops over. Elements left from a longer earlier
        // array stay stored under higher indices but are not read once the size is smaller.
        writeInt(context, "CONFIG", "AlarmArray_size", values.length);
        for (int i = 0; i < values.length; i++) {
            // For i = 2 the key is AlarmArray_2.
            writeBoolean(context, "CONFIG", "AlarmArray_" + i, values[i]);
        }
    }

    /**
     * Builds a seven-slot array and fills only the first size entries, where size is the saved
     * length. A never-saved array gives size 0 and seven false values.
     */
    public static boolean[] getAlarmArray(Context context) {
        int size = readInt(context, "CONFIG", "AlarmArray_size", 0);
        // Example: after setAlarmArray with {true, false, true}, size is 3 and the result is
        // {true, false, true, false, false, false, false}.
        boolean[] values = new boolean[7];
        for (int i = 0; i < size; i++) {
            values[i] = readBoolean(context, "CONFIG", "AlarmArray_" + i, false);
        }

        return values;
    }

    public static void setAlarmRadioDataType(Context context, int value) {
        writeInt(context, "CONFIG", "AlarmRadioDataType", value);
    }

    public static int getAlarmRadioDataType(Context context) {
        return readInt(context, "CONFIG", "AlarmRadioDataType", -1);
    }

    public static void setAlarmRadioSeq(Context context, int value) {
        writeInt(context, "CONFIG", "AlarmRadioSeq", value);
    }

    public static int getAlarmRadioSeq(Context context) {
        return readInt(context, "CONFIG", "AlarmRadioSeq", -1);
    }

    public static void setAlarmListData(Context context, String value) {
        writeString(context, "CONFIG", "AlarmListData", value);
    }

    public static String getAlarmListData(Context context) {
        // The whole list is one string value, and this class neither parses nor splits it.
        return readString(context, "CONFIG", "AlarmListData", "");
    }

    public static void setLastAlarmRunTime(Context context, long value) {
        writeLong(context, "CONFIG", "LastAlarmRunTime", value);
    }

    public static long getLastAlarmRunTime(Context context) {
        return readLong(context, "CONFIG", "LastAlarmRunTime", 0L);
    }

    public static void setAppTheme(Context context, int value) {
        writeInt(context, "CONFIG", "AppTheme", value);
    }

    public static int getAppTheme(Context context) {
        // Returns 1, not 0, when no theme was saved.
        return readInt(context, "CONFIG", "AppTheme", 1);
    }

    public static void setPlayRadioSeq(Context context, int value) {
        writeInt(context, "CONFIG", "PlayRadioSeq", value);
    }

    public static int getPlayRadioSeq(Context context) {
        return readInt(context, "CONFIG", "PlayRadioSeq", 0);
    }

    public static void setPlayRadioDataType(Context context, int value) {
        writeInt(context, "CONFIG", "PlayRadioDataType", value);
    }

    public static int getPlayRadioDataType(Context context) {
        return readInt(context, "CONFIG", "PlayRadioDataType", 0);
    }

    public static void setLastPopupAdTime(Context context, long value) {
        writeLong(context, "CONFIG", "LastPopupAdTime", value);
    }

    public static long getLastPopupAdTime(Context context) {
        return readLong(context, "CONFIG", "LastPopupAdTime", 0L);
    }

    /**
     * The count is stored apart from the RecentRadioNo_NN entries. Lowering it does not remove
     * entries at higher indices.
     */
    public static void setRecentRadioCount(Context context, int value) {
        writeInt(context, "CONFIG", "RecentRadioCount", value);
    }

    public static int getRecentRadioCount(Context context) {
        return readInt(context, "CONFIG", "RecentRadioCount", 0);
    }

    public static void setRecentRadioNo(Context context, int index, int value) {
        // The index is zero-padded to two digits: index 3 gives key RecentRadioNo_03, index 12
        // gives RecentRadioNo_12, and index 100 widens to RecentRadioNo_100.
        writeInt(context, "CONFIG", String.format(Locale.getDefault(), "RecentRadioNo_%02d", index), value);
    }

    public static int getRecentRadioNo(Context context, int index) {
        // Builds the key exactly as setRecentRadioNo does, including the default locale, so a
        // value saved at an index is read back at the same index. An index never saved reads as 0.
        return readInt(context, "CONFIG", String.format(Locale.getDefault(), "RecentRadioNo_%02d", index), 0);
    }

    public static void setLastOpeningAdTime(Context context, long value) {
        writeLong(context, "CONFIG", "LastOpeningAdTime", value);
    }

    public static long getLastOpeningAdTime(Context context) {
        return readLong(context, "CONFIG", "LastOpeningAdTime", 0L);
    }

    public static void setOpeningAdInterval(Context context, int value) {
        writeInt(context, "CONFIG", "OpeningAdInterval", value);
    }

    public static int getOpeningAdInterval(Context context) {
        return readInt(context, "CONFIG", "OpeningAdInterval", 0);
    }

    public static void setStartExitInterval(Context context, int value) {
        // Saved under the shorter key StartExitItv. The two Svc interval setters below likewise
        // store under keys ending in Itv.
        writeInt(context, "CONFIG", "StartExitItv", value);
    }

    public static int getStartExitInterval(Context context) {
        return readInt(context, "CONFIG", "StartExitItv", 0);
    }

    public static void setSvcIntPopupAdInterval(Context context, int value) {
        writeInt(context, "CONFIG", "SvcIntPopupAdItv", value);
    }

    public static int getSvcIntPopupAdInterval(Context context) {
        return readInt(context, "CONFIG", "SvcIntPopupAdItv", 0);
    }

    public static void setSvcYIntPopupAdInterval(Context context, int value) {
        writeInt(context, "CONFIG", "SvcYIntPopupAdItv", value);
    }

    public static int getSvcYIntPopupAdInterval(Context context) {
        return readInt(context, "CONFIG", "SvcYIntPopupAdItv", 0);
    }

    public static void setReviewClicked(Context context, boolean value) {
        writeBoolean(context, "CONFIG", "ReviewClicked", value);
    }

    public static boolean getReviewClicked(Context context) {
        return readBoolean(context, "CONFIG", "ReviewClicked", false);
    }

    public static void setLastReviewPopupTime(Context context, long value) {
        writeLong(context, "CONFIG", "LastReviewPopupTime", value);
    }

    public static long getLastReviewPopupTime(Context context) {
        return readLong(context, "CONFIG", "LastReviewPopupTime", 0L);
    }

    public static void setLastNewVersionPopup(Context context, int value) {
        writeInt(context, "CONFIG", "LastNewVersionPopup", value);
    }

    public static int getLastNewVersionPopup(Context context) {
        return readInt(context, "CONFIG", "LastNewVersionPopup", 0);
    }

    public static void setNewVersionPopupTime(Context context, long value) {
        writeLong(context, "CONFIG", "NewVersionPopupTime", value);
    }

    public static long getNewVersionPopupTime(Context context) {
        return readLong(context, "CONFIG", "NewVersionPopupTime", 0L);
    }

    public static void setLastArTime(Context context, long value) {
        // The key is LastARTime with capital AR, which differs in case from the method name.
        writeLong(context, "CONFIG", "LastARTime", value);
    }

    public static long getLastArTime(Context context) {
        return readLong(context, "CONFIG", "LastARTime", 0L);
    }

    public static int getExitPopupAdInterval(Context context) {
        // Returns 0 when no interval was saved.
        return readInt(context, "CONFIG", "ExitPopupAdInterval", 0);
    }

    public static void setExitPopupAdInterval(Context context, int value) {
        writeInt(context, "CONFIG", "ExitPopupAdInterval", value);
    }

    public static boolean getExitPopupAd(Context context) {
        return readBoolean(context, "CONFIG", "ExitPopupAd", false);
    }

    public static void setExitPopupAd(Context context, boolean value) {
        writeBoolean(context, "CONFIG", "ExitPopupAd", value);
    }

    public static void setExitPopupAdDelay(Context context, int value) {
        writeInt(context, "CONFIG", "ExitPopupAdDelay", value);
    }

    public static void setPlayPopupAd(Context context, boolean value) {
        writeBoolean(context, "CONFIG", "PlayPopupAd", value);
    }

    public static void setLastHeartbeatSuccessTime(Context context, long value) {
        writeLong(context, "CONFIG", "LastHeartbeatSuccessTime", value);
    }

    public static long getLastHeartbeatSuccessTime(Context context) {
        return readLong(context, "CONFIG", "LastHeartbeatSuccessTime", 0L);
    }

    public static void setLastHeartbeatCheckTime(Context context, long value) {
        writeLong(context, "CONFIG", "LastHeartbeatCheckTime", value);
    }

    public static long getLastHeartbeatCheckTime(Context context) {
        return readLong(context, "CONFIG", "LastHeartbeatCheckTime", 0L);
    }

    /**
     * Stores only the boolean outcome. The check and success times are kept under their own long
     * keys and are saved by separate calls.
     */
    public static void setLastHeartbeatCheckResult(Context context, boolean value) {
        writeBoolean(context, "CONFIG", "LastHeartbeatCheckResult", value);
    }

    public static boolean getLastHeartbeatCheckResult(Context context) {
        return readBoolean(context, "CONFIG", "LastHeartbeatCheckResult", false);
    }

    public static void setPrefLoginKey(Context context, String value) {
        writeString(context, "CONFIG", "PrefLoginKey", value);
    }

    public static String getInternalAdsListUkey(Context context) {
        return readString(context, "CONFIG", "InternalAdsListUkey", "");
    }

    public static void setRegGcmId(Context context, String value) {
        writeString(context, "CONFIG", "RegGcmId", value);
    }

    public static void setFcmSeq(Context context, String value) {
        // Stored under the key FCMSeq.
        writeString(context, "CONFIG", "FCMSeq", value);
    }

    public static String getFcmSeq(Context context) {
        return readString(context, "CONFIG", "FCMSeq", "");
    }

    public static void setUserKey(Context context, String value) {
        writeString(context, "CONFIG", "UserKey", value);
    }

    /**
     * Returns an empty string when nothing was saved, as do getFcmSeq, getPrefUserSeq,
     * getPrefPayMode and getPrefPaySeq.
     */
    public static String getUserKey(Context context) {
        return readString(context, "CONFIG", "UserKey", "");
    }

    public static void setPrefUserSeq(Context context, String value) {
        writeString(context, "CONFIG", "PrefUserSeq", value);
    }

    public static String getPrefUserSeq(Context context) {
        return readString(context, "CONFIG", "PrefUserSeq", "");
    }

    public static void setPrefPayMode(Context context, String value) {
        writeString(context, "CONFIG", "PrefPayMode", value);
    }

    public static String getPrefPayMode(Context context) {
        return readString(context, "CONFIG", "PrefPayMode", "");
    }

    public static void setPrefPaySeq(Context context, String value) {
        writeString(context, "CONFIG", "PrefPaySeq", value);
    }

    public static String getPrefPaySeq(Context context) {
        return readString(context, "CONFIG", "PrefPaySeq", "");
    }

    public static void setBeforePlayType(Context context, int value) {
        // The key begins with a lowercase b, unlike AfterPlayType below. Keys are case-sensitive,
        // so both must keep exactly these spellings.
        writeInt(context, "CONFIG", "beforePlayType", value);
    }

    public static int getBeforePlayType(Context context) {
        return readInt(context, "CONFIG", "beforePlayType", 0);
    }

    public static void setAfterPlayType(Context context, int value) {
        writeInt(context, "CONFIG", "AfterPlayType", value);
    }

    public static int getAfterPlayType(Context context) {
        return readInt(context, "CONFIG", "AfterPlayType", 0);
    }

    public static void setUseAlwaysPlay(Context context, boolean value) {
        writeBoolean(context, "CONFIG", "UseAlwaysPlay", value);
    }

    public static boolean getUseAlwaysPlay(Context context) {
        // Defaults to true, as do getInitExecute, getUseReconnection, getUseNotification,
        // getShowYoutubeAlert, getUseBilling, getUseDataNetwork and getRecvNotify. The other
        // boolean getters in this class default to false.
        return readBoolean(context, "CONFIG", "UseAlwaysPlay", true);
    }

    public static void setUseReconnection(Context context, boolean value) {
        writeBoolean(context, "CONFIG", "UseReconnection", value);
    }

    public static boolean getUseReconnection(Context context) {
        return readBoolean(context, "CONFIG", "UseReconnection", true);
    }

    public static void setUseNotification(Context context, boolean value) {
        writeBoolean(context, "CONFIG", "UseNotification", value);
    }

    public static boolean getUseNotification(Context context) {
        return readBoolean(context, "CONFIG", "UseNotification", true);
    }

    public static void setUseLastSongPlay(Context context, boolean value) {
        writeBoolean(context, "CONFIG", "UseLastSongPlay", value);
    }

    public static boolean getUseLastSongPlay(Context context) {
        return readBoolean(context, "CONFIG", "UseLastSongPlay", false);
    }

    public static void setUseOpeningStats(Context context, boolean value) {
        writeBoolean(context, "CONFIG", "UseOpeningStats", value);
    }

    public static boolean getUseOpeningStats(Context context) {
        return readBoolean(context, "CONFIG", "UseOpeningStats", false);
    }

    public static void setReservedStopTime(Context context, long value) {
        writeLong(context, "CONFIG", "ReservedStopTime", value);
    }

    public static long getReservedStopTime(Context context) {
        // Returns 0L when nothing was saved.
        return readLong(context, "CONFIG", "ReservedStopTime", 0L);
    }

    /**
     * The counter is a plain get and set. Incrementing it means the caller reads it, adds one and
     * writes it back.
     */
    public static void setYoutubeAlertCount(Context context, int value) {
        writeInt(context, "CONFIG", "YoutubeAlertCount", value);
    }

    public static int getYoutubeAlertCount(Context context) {
        return readInt(context, "CONFIG", "YoutubeAlertCount", 0);
    }

    public static void setShowYoutubeAlert(Context context, boolean value) {
        writeBoolean(context, "CONFIG", "ShowYoutubeAlert", value);
    }

    public static boolean getShowYoutubeAlert(Context context) {
        return readBoolean(context, "CONFIG", "ShowYoutubeAlert", true);
    }

    public static void setUseBilling(Context context, boolean value) {
        writeBoolean(context, "CONFIG", "UseBilling", value);
    }

    public static boolean getUseBilling(Context context) {
        return readBoolean(context, "CONFIG", "UseBilling", true);
    }

    public static void setUseDataNetwork(Context context, boolean value) {
        writeBoolean(context, "CONFIG", "UseDataNetwork", value);
    }

    public static boolean getUseDataNetwork(Context context) {
        return readBoolean(context, "CONFIG", "UseDataNetwork", true);
    }

    public static void setNotificationRequestCount(Context context, int value) {
        writeInt(context, "CONFIG", "NotificationRequestCount", value);
    }

    public static int getNotificationRequestCount(Context context) {
        return readInt(context, "CONFIG", "NotificationRequestCount", 0);
    }

    public static void setNotificationPopupTime(Context context, long value) {
        writeLong(context, "CONFIG", "NotificationPopupTime", value);
    }

    public static long getNotificationPopupTime(Context context) {
        return readLong(context, "CONFIG", "NotificationPopupTime", 0L);
    }

    public static void setOptimizationPopupTime(Context context, long value) {
        writeLong(context, "CONFIG", "OptimizationPopupTime", value);
    }

    public static long getOptimizationPopupTime(Context context) {
        return readLong(context, "CONFIG", "OptimizationPopupTime", 0L);
    }

    /**
     * setFlag with the code RecvNotify writes the same entry this reads. Read through readFlag
     * instead, an unsaved key gives false rather than this getter's true.
     */
    public static boolean getRecvNotify(Context context) {
        return readBoolean(context, "CONFIG", "RecvNotify", true);
    }

    /**
     * Writes a boolean under any caller-chosen key in CONFIG. A code equal to a fixed key such as
     * AlarmUse overwrites that setting. One equal to an int key such as AppTheme replaces the int
     * with a boolean, after which getAppTheme throws ClassCastException.
     */
    public static void setFlag(Context context, String code, boolean value) {
        writeBoolean(context, "CONFIG", code, value);
    }

    /**
     * Returns false for any code never saved.
     */
    public static boolean readFlag(Context context, String code) {
        return readBoolean(context, "CONFIG", code, false);
    }

    /**
     * Behaves exactly like setFlag. Both pairs share the CONFIG file and key space, so
     * setFlagNamed(context, k, v) and readFlag(context, k) see the same entry.
     */
    public static void setFlagNamed(Context context, String key, boolean flag) {
        writeBoolean(context, "CONFIG", key, flag);
    }

    public static boolean readFlagNamed(Context context, String key) {
        return readBoolean(context, "CONFIG", key, false);
    }

    public static boolean getNoShowPremiumBetaDialog(Context context) {
        // Returns false until setNoShowPremiumBetaDialog(true) has been saved.
        return readBoolean(context, "CONFIG", "NoShowPremiumBetaDialog", false);
    }

    public static void setNoShowPremiumBetaDialog(Context context, boolean flag) {
        writeBoolean(context, "CONFIG", "NoShowPremiumBetaDialog", flag);
    }

    /**
     * Adds one value by reading the stored set, adding it to a copy and then writing the whole set
     * back as a separate step.
     */
    public static void addBlockUserLoginKey(Context context, String value) {
        // Work on a copy: the set returned by getStringSet must not be modified in place
        HashSet<String> values = new HashSet<String>(readStringSet(context, "CONFIG", "BlockUserLoginKey"));
        // Adding a value already present leaves the set unchanged, yet the set is still written
        // and committed again.
        values.add(value);
        writeStringSet(context, "CONFIG", "BlockUserLoginKey", values);
    }

    /**
     * Returns an empty set when no key was ever added.
     */
    public static Set<String> getBlockUserLoginKeys(Context context) {
        return readStringSet(context, "CONFIG", "BlockUserLoginKey");
    }
}
