/*
 * Formats and parses dates with a new SimpleDateFormat on each call, in the default time zone.
 * Locale.US keeps digits and month names the same whatever the device language.
 */
package com.ak.base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Dates in the device's time zone. */
public final class DateUtils {
    private DateUtils() {
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    /** Today plus dayOffset days, formatted with pattern. */
    public static String formatDate(String pattern, int dayOffset) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now());
        // Adding to DAY_OF_YEAR rolls over months and years. For example, Dec 31 plus 1 gives Jan
        // 1 of the next year, and a negative offset moves back.
        calendar.add(Calendar.DAY_OF_YEAR, dayOffset);
        return new SimpleDateFormat(pattern, Locale.US).format(calendar.getTime());
    }

    /** Milliseconds of text read with pattern; 0 when it does not parse. */
    public static long parseDate(String pattern, String text) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text).getTime();
        } catch (ParseException | RuntimeException e) {
            return 0;
        }
    }

    /** The sign (1, 0, -1) of a - b, both read with pattern. */
    public static long compareDates(String a, String b, String pattern) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        // Unlike parseDate, a date that does not parse throws ParseException here. The difference
        // is taken as a long before signum, so it is never narrowed.
        return Long.signum(format.parse(a).getTime() - format.parse(b).getTime());
    }
}
