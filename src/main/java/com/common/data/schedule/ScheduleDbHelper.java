/*
 * Creates and versions a SQLite database named scheduleManager holding one schedules table, and
 * orders schedule items by their "hour:minute" start times. Times are compared as numbers, hour
 * first and then minute, so "9:5" and "09:05" are equal.
 */
package com.common.data.schedule;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class ScheduleDbHelper extends SQLiteOpenHelper {


    public ScheduleDbHelper(Context context) {
        super(context, "scheduleManager", null, 1);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        db.execSQL("CREATE TABLE schedules(id integer primary key autoincrement, date TEXT,start_time TEXT,stop_time TEXT,title TEXT,detail TEXT,arlarm TEXT,extended_data TEXT)");
    }


    @Override
    public void onUpgrade(final SQLiteDatabase db, final int i, final int j) {
        // Any version change loses every stored schedule, because no rows are migrated before the
        // table is recreated empty.
        db.execSQL("DROP TABLE IF EXISTS schedules");
        onCreate(db);
    }


    /**
     * Returns 1, 0 or -1 by hour and then minute, e.g. "9:30" vs "10:05" gives -1 since 9 < 10. A
     * null time, a missing colon or a non-numeric part returns 1.
     */
    private int compareTime(String time1, String time2) {
        int hour1 = 0;
        int minute1 = 0;
        int hour2 = 0;
        int minute2 = 0;
        try {
            hour1 = Integer.parseInt(time1.split(":")[0]);
            minute1 = Integer.parseInt(time1.split(":")[1]);

            hour2 = Integer.parseInt(time2.split(":")[0]);
            minute2 = Integer.parseInt(time2.split(":")[1]);
        } catch (Exception exception) {
            exception.printStackTrace();
            return 1;
        }

        if (hour1 > hour2) {
            return 1;
        } else if (hour1 == hour2) {

            if (minute1 == minute2) {
                return 0;
            } else if (minute1 > minute2) {
                return 1;
            } else {
                return -1;
            }
        }

        return -1;
    }

    /**
     * Bubble-sorts by start time, swapping neighbouring pairs in place. The caller's list is
     * modified and also returned.
     */
    public ArrayList<ScheduleItem> sortSchedules(ArrayList<ScheduleItem> items) {
        int end = items.size() - 1;
        // Lists of zero or one item are returned unchanged.
        if (end <= 0) {
            return items;
        }
        for (int j = 0; j < end; j++) {
            // After pass j the j latest times sit at the tail, so the inner bound shrinks. A pair
            // where either time fails to parse counts as out of order and is swapped.
            for (int i = 0; i < items.size() - j - 1; i++) {
                if (compareTime(items.get(i).getStartTime(), items.get(i + 1).getStartTime()) > 0) {
                    ScheduleItem temp = items.get(i);
                    items.set(i, items.get(i + 1));
                    items.set(i + 1, temp);
                }
            }
        }

        return items;
    }
}
