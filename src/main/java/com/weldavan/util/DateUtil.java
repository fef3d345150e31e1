package com.weldavan.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Subscription dates.
 */
public class DateUtil {

    /** A subscription's period: 30 days. */
    public static long timeOffset = 30L * 24 * 60 * 60 * 1000;

    public static String formatDate(long time) {
        // A new formatter on each call, because SimpleDateFormat is not thread-safe. It uses the
        // device's time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
    }

    /** Whether a subscription that ends at the given time still runs. */
    public static boolean isActive(long endTime) {
        // Ending exactly now counts as ended.
        return endTime > System.currentTimeMillis();
    }
}
