/*
 * Reads today's day of the month, from 1 to 31, in the default time zone.
 */
package com.common.utils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.Calendar;

public class CalendarUtils {
    //获取某月的第几天
    public static int getDayOfMonth() {
        // Returns 0, which is never a real day, if reading the calendar throws.
        try {
            Calendar calendar = Calendar.getInstance();
            return calendar.get(Calendar.DAY_OF_MONTH);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return 0;
    }
}
