/*
 * Checks AlarmSettings.nextCalendar against calendars built from the current clock, so expected
 * values are compared as absolute milliseconds rather than fixed dates.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;

/** The alarm time rules: the next selected weekday at the alarm's hour and minute, after now. */
public class AlarmTimeTest {

    @Test
    public void nextAlarmIsTheNearestSelectedDayAtItsTimeAfterNow() {
        // Two minutes on either side of now, with seconds and milliseconds zeroed, so the alarm's
        // hour and minute fall just ahead of or just behind the present.
        Calendar later = minutesFromNow(2);
        Calendar earlier = minutesFromNow(-2);

        // Later today on a selected day: today.
        assertEquals(later.getTimeInMillis(), next(later, days(later)));
        // Its time passed today: the same weekday next week.
        assertEquals(plusDays(earlier, 7), next(earlier, days(earlier)));
        // Of several days, the nearest one.
        assertEquals(plusDays(earlier, 3), next(earlier, days(earlier, plusDaysCal(earlier, 3), plusDaysCal(earlier, 5))));
        // No day selected: the next such time on any day.
        assertEquals(plusDays(earlier, 1), next(earlier, new boolean[7]));
    }

    private static long next(Calendar at, boolean[] days) {
        // Only the hour, minute and day flags reach nextCalendar; the date in at is used only to
        // build the expected values.
        return AlarmSettings.nextCalendar(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), days).getTimeInMillis();
    }

    private static Calendar minutesFromNow(int minutes) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, minutes);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static Calendar plusDaysCal(Calendar c, int n) {
        // Cloned so that adding days leaves the caller's calendar unchanged.
        Calendar d = (Calendar) c.clone();
        d.add(Calendar.DAY_OF_MONTH, n);
        return d;
    }

    private static long plusDays(Calendar c, int n) {
        return plusDaysCal(c, n).getTimeInMillis();
    }

    /** The flags of the given dates' weekdays, Monday at index 0. */
    private static boolean[] days(Calendar... dates) {
        boolean[] days = new boolean[7];
        for (Calendar d : dates) {
            // DAY_OF_WEEK runs from Sunday=1 to Saturday=7; adding 5 and taking mod 7 maps Monday
            // (2) to 0, Saturday (7) to 5 and Sunday (1) to 6.
            days[(d.get(Calendar.DAY_OF_WEEK) + 5) % 7] = true;
        }
        return days;
    }
}
