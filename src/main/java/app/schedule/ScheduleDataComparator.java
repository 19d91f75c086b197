/*
 * Orders ScheduleData by broadcast type, then channel id, then start hour, each compared with
 * String.compareTo, and returns only -1, 0 or 1. Entries tied on all three fields compare equal
 * even if other fields differ. Hours compare as text.
 */
package app.schedule;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

/**
 * Orders schedule data by broadcast type, channel id and start hour.
 */
public final class ScheduleDataComparator implements Comparator<ScheduleData> {

	/**
	 * Being package-private, this constructor can be called only within app.schedule.
	 */
	ScheduleDataComparator() {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int compare(ScheduleData lhs, ScheduleData rhs) {

		Intrinsics.checkNotNullParameter(lhs, "lhs");
		Intrinsics.checkNotNullParameter(rhs, "rhs");
		if (lhs.getBroadcastType().compareTo(rhs.getBroadcastType()) < 0) {
			return -1;
		} else if (lhs.getBroadcastType().compareTo(rhs.getBroadcastType()) > 0) {
			return 1;
		} else if (lhs.getChannelId().compareTo(rhs.getChannelId()) < 0) {
			return -1;
		} else if (lhs.getChannelId().compareTo(rhs.getChannelId()) > 0) {
			return 1;
		} else if (lhs.getStartHour().compareTo(rhs.getStartHour()) < 0) {
			return -1;
		} else if (lhs.getStartHour().compareTo(rhs.getStartHour()) > 0) {
			return 1;
		} else {
			return 0;
		}
	}
}
