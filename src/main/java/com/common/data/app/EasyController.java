package com.common.data.app;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.bumptech.glide.request.target.ViewTarget;
import com.fenvilin.control_center.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import midevia.com.shipin.bean.WeSeBean;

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
    public SharedPreferences.Editor editor;
    /** The weather servers to pick from; empty until a weather key feed is loaded. */
    public List<WeSeBean> weSeBeans = new ArrayList<WeSeBean>();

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
        editor = prefsEditor;
        try {
            // Glide keeps its request on a view under its own id, so the screens can tag views.
            ViewTarget.setTagId(R.id.glide_tag);
        } catch (IllegalArgumentException alreadySet) {
            // Glide was used before; the id is set already.
        }
    }

    /** The app's storage folder (wallpapers, edge icons, music); null when there is none. */
    public File getStorageDir() {
        File dir = getExternalFilesDir(null);
        return dir != null ? dir : getFilesDir();
    }
}
