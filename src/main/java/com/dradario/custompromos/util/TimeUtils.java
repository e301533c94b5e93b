package com.dradario.custompromos.util;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public final class TimeUtils {

    private TimeUtils() {
    }

    /**
     * Local midnight at the start of the day that holds the given time.
     */
    public static long normalize(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Whole days in the given span.
     */
    public static long toDays(long millis) {
        return TimeUnit.MILLISECONDS.toDays(millis);
    }
}
