/*
 * Computes Monday of the current week from the device clock and time zone, and wraps it as a
 * formatted date.
 */
package com.garsalio.ny.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Dates of the current week (weeks start on Monday). */
public class WeekUtils {

    /** A day as "yyyy-MM-dd". */
    public static class Day {
        private final String time;

        Day(String time) {
            this.time = time;
        }

        public String getTime() {
            return time;
        }
    }

    /** Monday of the current week. */
    public static Day getFirstDay() {
        Calendar c = Calendar.getInstance();
        // Calendar numbers Sunday 1 to Saturday 7, so Monday maps to 0 days back and Thursday (5)
        // to 3.
        int daysSinceMonday = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        c.add(Calendar.DAY_OF_MONTH, -daysSinceMonday);
        // Locale.US keeps the digits ASCII whatever the device language.
        return new Day(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime()));
    }
}
