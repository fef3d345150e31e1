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
    /** The same preferences and editor under the names some screens use. */
    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;

    public static EasyController getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
        preferences = prefs;
        preferencesEditor = prefsEditor;
    }
}
