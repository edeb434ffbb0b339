/*
 * Formats a Unix time in seconds, given as a decimal string, as yyyy-MM-dd in the default time
 * zone.
 */
package com.weldatra.paysdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeConvertUtils {
    public TimeConvertUtils() {
    }

    public static String timedate3(String time) {
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd",
                Locale.getDefault());
        long timesecond = 1000; // 每秒毫秒数
        // Non-numeric input throws NumberFormatException.
        long seconds = Long.valueOf(time).longValue();

        String times = sdr.format(new Date(seconds * timesecond));

        return times;
    }
}
