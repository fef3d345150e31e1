/*
 * Declares the Room database stored under the name InAppBilling and exposes its billing
 * data-access object. The database is built on the first getInstance call and then returned for
 * every later call.
 */
package com.weldavan.room.database;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.weldavan.room.dao.BillingDao;

public abstract class AppDatabase extends RoomDatabase {
    private static AppDatabase INSTANCE = null;

    public static AppDatabase getInstance(Context context) {
        if (INSTANCE == null){
            INSTANCE = Room.databaseBuilder(context, AppDatabase.class, "InAppBilling").build();
        }
        return INSTANCE;
    }

    /**
     * Only drops the cached reference, so the next getInstance call builds a new database object.
     */
    public static void clearInstance() {
        INSTANCE = null;
    }

    public abstract BillingDao getBillingDao();
}
