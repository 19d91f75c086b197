package app.schedule;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A list of schedule data.
 */
public final class ScheduleDataList extends ArrayList<ScheduleData> {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final boolean contains(Object other) {

		// Values that are not ScheduleData are never found, so they give false without searching.
		if (!(other instanceof ScheduleData)) return false;

		return containsData((ScheduleData) other);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final int indexOf(Object other) {

		// Only ScheduleData can match; any other value gives -1.
		if (!(other instanceof ScheduleData)) return -1;

		return indexOfData((ScheduleData) other);
	}

	/**
	 * Contains data.
	 */
	public boolean containsData(ScheduleData data) {

		return super.contains(data);
	}

	/**
	 * Count.
	 */
	public int count() {

		return super.size();
	}

	/**
	 * Index of data.
	 */
	public int indexOfData(ScheduleData data) {

		return super.indexOf(data);
	}

	/**
	 * Last index of data.
	 */
	public int lastIndexOfData(ScheduleData data) {

		return super.lastIndexOf(data);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final int lastIndexOf(Object other) {

		// Only ScheduleData can match; any other value gives -1.
		if (!(other instanceof ScheduleData)) return -1;

		return lastIndexOfData((ScheduleData) other);
	}

	/**
	 * Removes the data.
	 */
	public boolean removeData(ScheduleData data) {

		return super.remove(data);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final boolean remove(Object obj) {

		// Only ScheduleData can be removed; any other value leaves the list unchanged.
		if (!(obj instanceof ScheduleData)) return false;

		return removeData((ScheduleData) obj);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final int size() {

		return count();
	}

	/**
	 * Sorts by broadcast type, channel id and start hour.
	 */
	public final void sort() {

		// The sort is stable, so entries equal on all three keys keep their order.
		Collections.sort(this, new ScheduleDataComparator());
	}

}
