/*
 * Holds one selectable calendar day as year, month, day and day-of-week strings, plus a mutable
 * selected flag. formatDate joins year, month and day with hyphens. equals, hashCode and toString
 * use all five fields, so setSelected changes both equality and the hash code.
 */
package app.schedule;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * A day of the schedule.
 */
public final class ScheduleDay {

	/**
	 * The month.
	 */
	private String month;

	/**
	 * The day.
	 */
	private String day;

	/**
	 * The day of week.
	 */
	private String dayOfWeek;

	/**
	 * The year.
	 */
	private String year;

	/**
	 * Whether the day is selected.
	 */
	private boolean selected;

	public ScheduleDay() {

		// Mask 31 sets all five bits, so every string becomes "" and selected becomes false. The
		// nulls never reach the checking constructor.
		this(null, null, null, null, false, 31, null);
	}

	public ScheduleDay(String year, String month, String day, String dayOfWeek, boolean selected) {

		super();

		// A null string throws here; the mask constructor substitutes "" before this runs.
		Intrinsics.checkNotNullParameter(year, "year");
		Intrinsics.checkNotNullParameter(month, "month");
		Intrinsics.checkNotNullParameter(day, "day");
		Intrinsics.checkNotNullParameter(dayOfWeek, "dayOfWeek");
		this.year = year;
		this.month = month;
		this.day = day;
		this.dayOfWeek = dayOfWeek;
		this.selected = selected;
	}

	// Each bit of mask selects the default value for the matching parameter
	public ScheduleDay(String year, String month, String day, String dayOfWeek, boolean selected, int mask, DefaultConstructorMarker marker) {

		// Bit 1 is year, 2 month, 4 day, 8 dayOfWeek and 16 selected.
		this((mask & 1) != 0 ? "" : year,
				(mask & 2) != 0 ? "" : month,
				(mask & 4) != 0 ? "" : day,
				(mask & 8) != 0 ? "" : dayOfWeek,
				(mask & 16) != 0 ? false : selected);
	}

	public final String formatDate() {

		// The parts are used exactly as stored, with no zero padding: month "5" and day "7" give
		// the year followed by "-5-7".
		return this.year + "-" + this.month + "-" + this.day;

	}

	public final String getDay() {

		return this.day;
	}

	public final String getDayOfWeek() {

		return this.dayOfWeek;
	}

	public final String getMonth() {

		return this.month;
	}

	public final boolean isSelected() {

		return this.selected;
	}

	@Override
	public boolean equals(Object obj) {

		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ScheduleDay)) {
			return false;
		}
		ScheduleDay that = (ScheduleDay) obj;
		if (!Intrinsics.areEqual(this.year, that.year)) {
			return false;
		}
		if (!Intrinsics.areEqual(this.month, that.month)) {
			return false;
		}
		if (!Intrinsics.areEqual(this.day, that.day)) {
			return false;
		}
		if (!Intrinsics.areEqual(this.dayOfWeek, that.dayOfWeek)) {
			return false;
		}
		return this.selected == that.selected;
	}

	/**
	 * Because selected takes part in equals and hashCode, changing it while the day sits in a
	 * hash-based collection leaves the day filed under its old hash.
	 */
	public final void setSelected(boolean selected) {

		this.selected = selected;
	}

	@Override
	public int hashCode() {

		int result = this.year.hashCode();
		result = result * 31 + this.month.hashCode();
		result = result * 31 + this.day.hashCode();
		result = result * 31 + this.dayOfWeek.hashCode();
		return result * 31 + (this.selected ? 1 : 0);
	}

	@Override
	public String toString() {

		return "ScheduleDay(year=" + this.year + ", month=" + this.month + ", day=" + this.day + ", dayOfWeek=" + this.dayOfWeek + ", select=" + this.selected + ")";
	}

}
