/*
 * Holds one broadcast schedule entry as strings and parses it from JSON. PARSER.parse reads seven
 * keys from a JSONObject and splits start_time into year, month, day, hour, minute and second. It
 * then builds the entry through the mask constructor, which forwards to the checking constructor.
 * Every field takes part in equals, hashCode and toString. All string fields are non-null once
 * constructed, and hashCode relies on that. ScheduleDataComparator orders entries by three of
 * these fields, read through the getters.
 */
package app.schedule;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONException;
import org.json.JSONObject;

public final class ScheduleData {

    private String broadcastType;
    private String programId;
    private String title;
    private String airDate;
    private String channelId;
    private String startYear;
    private String startMonth;
    private String startDay;
    private String startHour;
    private String startMin;
    private String startSecond;
    private String startTime;
    private String runningTime;
    /**
     * The parser always leaves this false.
     */
    private boolean playing;
    /**
     * A single shared parser. It keeps no state, and the marker argument to its public constructor
     * is ignored.
     */
    public static final ScheduleDataParser PARSER = new ScheduleDataParser(null);



    /**
     * checkNotNullParameter throws on a null string, naming the parameter. playing is a primitive,
     * so it needs no check.
     */
    public ScheduleData(String broadcast_type, String program_id, String title, String air_date, String start_time, String running_time, String channel_id, String start_year, String start_month, String start_day, String start_hour, String start_min, String start_second, boolean playing) {
        Intrinsics.checkNotNullParameter(broadcast_type, "broadcast_type");
        Intrinsics.checkNotNullParameter(program_id, "program_id");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(air_date, "air_date");
        Intrinsics.checkNotNullParameter(start_time, "start_time");
        Intrinsics.checkNotNullParameter(running_time, "running_time");
        Intrinsics.checkNotNullParameter(channel_id, "channel_id");
        Intrinsics.checkNotNullParameter(start_year, "start_year");
        Intrinsics.checkNotNullParameter(start_month, "start_month");
        Intrinsics.checkNotNullParameter(start_day, "start_day");
        Intrinsics.checkNotNullParameter(start_hour, "start_hour");
        Intrinsics.checkNotNullParameter(start_min, "start_min");
        Intrinsics.checkNotNullParameter(start_second, "start_second");
        this.broadcastType = broadcast_type;
        this.programId = program_id;
        this.title = title;
        this.airDate = air_date;
        this.startTime = start_time;
        this.runningTime = running_time;
        this.channelId = channel_id;
        this.startYear = start_year;
        this.startMonth = start_month;
        this.startDay = start_day;
        this.startHour = start_hour;
        this.startMin = start_min;
        this.startSecond = start_second;
        this.playing = playing;
    }

    public final String getBroadcastType() {
        return this.broadcastType;
    }

    public final String getChannelId() {
        return this.channelId;
    }

    public final String getRunningTime() {
        return this.runningTime;
    }

    public final String getStartHour() {
        return this.startHour;
    }

    public final String getStartMin() {
        return this.startMin;
    }


    /**
     * Two entries are equal only when all thirteen strings and the playing flag match. Fields are
     * compared in declaration order, and the method stops at the first difference.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // instanceof also rejects null, so equals(null) returns false.
        if (!(obj instanceof ScheduleData)) {
            return false;
        } else {
            ScheduleData that = (ScheduleData)obj;
            if (!Intrinsics.areEqual(this.broadcastType, that.broadcastType)) {
                return false;
            } else if (!Intrinsics.areEqual(this.programId, that.programId)) {
                return false;
            } else if (!Intrinsics.areEqual(this.title, that.title)) {
                return false;
            } else if (!Intrinsics.areEqual(this.airDate, that.airDate)) {
                return false;
            } else if (!Intrinsics.areEqual(this.startTime, that.startTime)) {
                return false;
            } else if (!Intrinsics.areEqual(this.runningTime, that.runningTime)) {
                return false;
            } else if (!Intrinsics.areEqual(this.channelId, that.channelId)) {
                return false;
            } else if (!Intrinsics.areEqual(this.startYear, that.startYear)) {
                return false;
            } else if (!Intrinsics.areEqual(this.startMonth, that.startMonth)) {
                return false;
            } else if (!Intrinsics.areEqual(this.startDay, that.startDay)) {
                return false;
            } else if (!Intrinsics.areEqual(this.startHour, that.startHour)) {
                return false;
            } else if (!Intrinsics.areEqual(this.startMin, that.startMin)) {
                return false;
            } else if (!Intrinsics.areEqual(this.startSecond, that.startSecond)) {
                return false;
            } else {
                return this.playing == that.playing;
            }
        }
    }

    public final String getStartTime() {
        return this.startTime;
    }

    public final String getTitle() {
        return this.title;
    }

    /**
     * Folds the same fields as equals with the multiplier 31, so equal entries hash equally. Each
     * field's hashCode is called directly, which works because the constructors never store null.
     */
    @Override
    public int hashCode() {
        int result = this.broadcastType.hashCode();
        result = result * 31 + this.programId.hashCode();
        result = result * 31 + this.title.hashCode();
        result = result * 31 + this.airDate.hashCode();
        result = result * 31 + this.startTime.hashCode();
        result = result * 31 + this.runningTime.hashCode();
        result = result * 31 + this.channelId.hashCode();
        result = result * 31 + this.startYear.hashCode();
        result = result * 31 + this.startMonth.hashCode();
        result = result * 31 + this.startDay.hashCode();
        result = result * 31 + this.startHour.hashCode();
        result = result * 31 + this.startMin.hashCode();
        result = result * 31 + this.startSecond.hashCode();
        // The flag contributes 1 for true and 0 for false.
        return result * 31 + (this.playing ? 1 : 0);
    }

    /**
     * Labels use the snake_case parameter names, such as broadcast_type=, rather than the
     * camelCase field names.
     */
    @Override
    public String toString() {
        return "ScheduleData(broadcast_type=" + this.broadcastType + ", program_id=" + this.programId + ", title=" + this.title + ", air_date=" + this.airDate + ", start_time=" + this.startTime + ", running_time=" + this.runningTime + ", channel_id=" + this.channelId + ", start_year=" + this.startYear + ", start_month=" + this.startMonth + ", start_day=" + this.startDay + ", start_hour=" + this.startHour + ", start_min=" + this.startMin + ", start_second=" + this.startSecond + ", playing=" + this.playing + ")";
    }

    // Each bit of mask selects the default value for the matching parameter
    public ScheduleData(String broadcastType, String programId, String title, String airDate, String startTime, String runningTime, String channelId, String startYear, String startMonth, String startDay, String startHour, String startMin, String startSecond, boolean playing, int mask, DefaultConstructorMarker marker) {
        // Bits 1 through 8192 map to the fourteen parameters in order. A set bit replaces the
        // argument with "" or false, so a null argument is allowed wherever its bit is set.
        // Example: mask 8192 keeps all thirteen strings and forces playing to false.
        this((mask & 1) != 0 ? "" : broadcastType,
                (mask & 2) != 0 ? "" : programId,
                (mask & 4) != 0 ? "" : title,
                (mask & 8) != 0 ? "" : airDate,
                (mask & 16) != 0 ? "" : startTime,
                (mask & 32) != 0 ? "" : runningTime,
                (mask & 64) != 0 ? "" : channelId,
                (mask & 128) != 0 ? "" : startYear,
                (mask & 256) != 0 ? "" : startMonth,
                (mask & 512) != 0 ? "" : startDay,
                (mask & 1024) != 0 ? "" : startHour,
                (mask & 2048) != 0 ? "" : startMin,
                (mask & 4096) != 0 ? "" : startSecond,
                (mask & 8192) != 0 ? false : playing);
    }

    /**
     * Mask 16383 sets all fourteen bits (2^14 - 1), so every null passed here is replaced. The
     * result has empty strings and playing false.
     */
    public ScheduleData() {
        this((String)null, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, false, 16383, (DefaultConstructorMarker)null);
    }

    /**
     * Turns JSON objects into ScheduleData. It holds no fields, so one instance can serve every
     * call.
     */
    public static final class ScheduleDataParser {


        private ScheduleDataParser() {
        }

        /**
         * The marker is ignored; this overload only delegates to the private constructor.
         */
        public ScheduleDataParser(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * All seven keys are required: getString throws JSONException when one is missing.
         */
        public final ScheduleData parse(JSONObject ob) throws JSONException {
            Intrinsics.checkNotNullParameter(ob, "ob");
            String broadType = ob.getString("broadcast_type");
            String programId = ob.getString("program_id");
            String broadTitle = ob.getString("title");
            String airDate = ob.getString("air_date");
            String startTime = ob.getString("start_time");
            String runningTime = ob.getString("running_time");
            String channelId = ob.getString("channel_id");

            // start_time is "yyyy-MM-dd HH:mm:ss"
            List<String> dateTime = StringsKt.split(startTime, new String[]{" "}, false, 0);
            // Example: "a-b-c d:e:f" gives year a, month b, day c, hour d, minute e and second f.
            // A start_time with no space yields one piece, so dateTime.get(1) throws
            // IndexOutOfBoundsException. The same happens when the date has fewer than three
            // hyphen-separated pieces. Parts stay strings, so leading zeros are kept.
            List<String> date = StringsKt.split(dateTime.get(0), new String[]{"-"}, false, 0);
            String year = date.get(0);
            String month = date.get(1);
            String day = date.get(2);
            // Pieces beyond the third are ignored. A time with fewer than two colons throws
            // IndexOutOfBoundsException on get.
            List<String> time = StringsKt.split(dateTime.get(1), new String[]{":"}, false, 0);
            String hour = time.get(0);
            String min = time.get(1);
            String second = time.get(2);

            // Mask 8192 sets only the playing bit, so every parsed string is kept as it is and
            // playing is false.
            return new ScheduleData(broadType, programId, broadTitle, airDate, startTime, runningTime, channelId, year, month, day, hour, min, second, false, 8192, null);
        }
    }
}
