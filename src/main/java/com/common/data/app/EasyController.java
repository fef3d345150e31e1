package com.common.data.app;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The Application: holds the one SharedPreferences file that every screen reads and writes.
 */
public class EasyController extends Application {

    private static EasyController instance;

    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    public static EasyController getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
    }
}
