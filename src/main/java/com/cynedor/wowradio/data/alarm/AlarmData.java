/*
 * Holds one alarm entry (id, order, title, hour, minute, per-day flags, seq, dataType, and active
 * and check flags) and passes it between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must write and read the same ten values in the same order, and Android uses
 * the CREATOR field to rebuild instances. equals, hashCode and toString cover all ten fields and
 * treat days by content. id, title and days must not be null.
 */
package com.cynedor.wowradio.data.alarm;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AlarmData implements Parcelable {
    /**
     * Android looks up this static field by name when it unparcels an AlarmData, so it must stay
     * public, static and named CREATOR.
     */
    public static final AlarmDataCreator CREATOR = new AlarmDataCreator(null);
    private int dataType;
    /**
     * Holds one flag per entry. The Parcel constructor puts in seven false flags when the parcel
     * carries no array, but the main constructor takes an array of any length.
     */
    private boolean[] days;
    private String id;
    private int order;
    private String title;
    private int hour;
    private int minute;
    private int seq;
    private boolean active;
    private boolean check;
    /**
     * Throws from the Kotlin not-null checks on a null id, title or days. Hour, minute and the
     * length of days are stored without any range check.
     */
    public AlarmData(String id, int order, String title, int hour, int minute, boolean[] days, int seq, int dataType, boolean active, boolean check) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(days, "days");
        this.id = id;
        this.order = order;
        this.title = title;
        this.hour = hour;
        this.minute = minute;
        this.days = days;
        this.seq = seq;
        this.dataType = dataType;
        this.active = active;
        this.check = check;
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. A null string becomes empty
     * and a missing days array becomes new boolean[7], so a rebuilt object still meets the
     * non-null rules of the main constructor. Each boolean comes back from one byte, and any
     * non-zero byte means true.
     */
    public AlarmData(Parcel parcel) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        String readString = parcel.readString();
        this.id = readString == null ? "" : readString;
        this.order = parcel.readInt();
        String readString2 = parcel.readString();
        this.title = readString2 == null ? "" : readString2;
        this.hour = parcel.readInt();
        this.minute = parcel.readInt();
        boolean[] createBooleanArray = parcel.createBooleanArray();
        this.days = createBooleanArray == null ? new boolean[7] : createBooleanArray;
        this.seq = parcel.readInt();
        this.dataType = parcel.readInt();
        this.active = parcel.readByte() != 0;
        this.check = parcel.readByte() != 0;
    }

    /**
     * Overwrites every field of this instance with the values of the given one. The days array is
     * assigned by reference, not cloned, so a later write to either array shows in both objects.
     */
    public final void copyFrom(AlarmData alarmData) {
        Intrinsics.checkNotNullParameter(alarmData, "data");
        this.id = alarmData.id;
        this.order = alarmData.order;
        this.title = alarmData.title;
        this.hour = alarmData.hour;
        this.minute = alarmData.minute;
        this.days = alarmData.days;
        this.seq = alarmData.seq;
        this.dataType = alarmData.dataType;
        this.active = alarmData.active;
        this.check = alarmData.check;
    }

    public final int getDataType() {
        return this.dataType;
    }

    /**
     * Returns the internal array itself, so a caller that changes its elements also changes this
     * alarm's equals and hashCode results.
     */
    public final boolean[] getDays() {
        return this.days;
    }

    public final int getHour() {
        return this.hour;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final String getId() {
        return this.id;
    }

    /**
     * Compares values field by field in constructor order. A null or any other type fails the
     * instanceof test and gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AlarmData)) {
            return false;
        }
        AlarmData alarmData = (AlarmData) obj;
        if (!Intrinsics.areEqual(this.id, alarmData.id)) {
            return false;
        }
        if (this.order != alarmData.order) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, alarmData.title)) {
            return false;
        }
        if (this.hour != alarmData.hour) {
            return false;
        }
        if (this.minute != alarmData.minute) {
            return false;
        }
        // The days arrays are compared through Arrays.equals, and hashCode uses Arrays.hashCode on the
        // same field. Change both together, or equal objects may hash differently.
        if (!Arrays.equals(this.days, alarmData.days)) {
            return false;
        }
        if (this.seq != alarmData.seq) {
            return false;
        }
        if (this.dataType != alarmData.dataType) {
            return false;
        }
        return this.active == alarmData.active && this.check == alarmData.check;
    }

    public final int getMinute() {
        return this.minute;
    }

    public final int getOrder() {
        return this.order;
    }

    public final int getSeq() {
        return this.seq;
    }

    @Override
    public int hashCode() {
        // Folds the fields with the usual multiplier of 31, in the same order equals checks them,
        // and each boolean then adds 1 or 0. For example, with active true and check false, the
        // last steps give (result + 1) * 31 + 0.
        int result = (((((((this.id.hashCode() * 31 + this.order) * 31 + this.title.hashCode()) * 31 + this.hour) * 31 + this.minute) * 31 + Arrays.hashCode(this.days)) * 31 + this.seq) * 31 + this.dataType) * 31;
        int activeHash = this.active ? 1 : 0;
        int withActive = (result + activeHash) * 31;
        return withActive + (this.check ? 1 : 0);
    }

    public final String getTitle() {
        return this.title;
    }

    public final boolean isActive() {
        return this.active;
    }

    public final boolean isCheck() {
        return this.check;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    public final void setCheck(boolean check) {
        this.check = check;
    }

    public final void setOrder(int order) {
        this.order = order;
    }

    @Override
    public String toString() {
        return "AlarmData(id=" + this.id + ", order=" + this.order + ", title=" + this.title + ", hour=" + this.hour + ", minute=" + this.minute + ", days=" + Arrays.toString(this.days) + ", seq=" + this.seq + ", dataType=" + this.dataType + ", isActive=" + this.active + ", isCheck=" + this.check + ")";
    }

    /**
     * The order here defines the wire format that the Parcel constructor reads: id, order, title,
     * hour, minute, days, seq, dataType, active, check.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeString(this.id);
        parcel.writeInt(this.order);
        parcel.writeString(this.title);
        parcel.writeInt(this.hour);
        parcel.writeInt(this.minute);
        parcel.writeBooleanArray(this.days);
        parcel.writeInt(this.seq);
        parcel.writeInt(this.dataType);
        // Each boolean travels as one byte, 1 or 0, because the constructor reads it back with
        // readByte.
        parcel.writeByte(this.active ? (byte) 1 : (byte) 0);
        parcel.writeByte(this.check ? (byte) 1 : (byte) 0);
    }

    public static final class AlarmDataCreator implements Parcelable.Creator<AlarmData> {
        private AlarmDataCreator() {
        }

        /**
         * The marker argument only sets this constructor apart from the private one; its value is
         * ignored, and CREATOR passes null.
         */
        public AlarmDataCreator(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        @Override
        public AlarmData createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new AlarmData(parcel);
        }

        @Override
        public AlarmData[] newArray(int i) {
            return new AlarmData[i];
        }
    }
}
