package com.common.data.app;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.bumptech.glide.request.target.ViewTarget;
import com.common.AppHelper;
import com.fenvilin.control_center.R;

import java.io.File;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentSkipListMap;

import midevia.com.shipin.bean.WeSeBean;

/**
 * The Application: holds the one SharedPreferences file that every screen reads and writes.
 */
public class EasyController extends Application {

    /**
     * Set in onCreate; getInstance() returns null before the Application is created.
     */
    private static EasyController instance;

    public SharedPreferences prefs;
    /**
     * prefsEditor, preferencesEditor and editor are one shared Editor object, so edits from any of
     * them go into the same batch.
     */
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
        // getExternalFilesDir returns null when external storage is not available, so internal
        // storage is used instead.
        File dir = getExternalFilesDir(null);
        return dir != null ? dir : getFilesDir();
    }

    /** Broadcast when the app lists below are loaded again. */
    public static final String updateListAction = "com.fenvilin.control_center.UPDATE_APP_LIST";
    /** All launchable apps and shortcuts by "title:package", their icons, and those with and without an icon. */
    public final ConcurrentSkipListMap<String, AppInfo> shortcutMap = new ConcurrentSkipListMap<>();
    public final ConcurrentSkipListMap<String, Integer> shortcutIcons = new ConcurrentSkipListMap<>();
    public final ConcurrentSkipListMap<String, AppInfo> pendingMap = new ConcurrentSkipListMap<>();
    public final ConcurrentSkipListMap<String, AppInfo> favoriteMap = new ConcurrentSkipListMap<>();
    /**
     * Volatile because the load thread writes it and other threads read it.
     */
    private volatile boolean loading;
    private boolean initialized;

    public boolean isInitialized() {
        return initialized;
    }

    /** The first screen that needs the app lists starts their load. */
    public void init() {
        initialized = true;
        startLoadTask();
    }

    public boolean isLoading() {
        return loading;
    }

    /** Loads the app lists in the background, then broadcasts updateListAction. */
    public void startLoadTask() {
        // Set before the thread starts, so isLoading() is already true when this returns.
        loading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The maps are cleared and then refilled, so a reader can see them empty or partly
                // filled during a load; the concurrent maps allow those reads.
                shortcutMap.clear();
                shortcutIcons.clear();
                pendingMap.clear();
                favoriteMap.clear();
                ShortcutLoader.loadShortcuts(EasyController.this, shortcutMap, shortcutIcons, pendingMap, favoriteMap);
                // Cleared before the broadcast is posted, so a receiver sees isLoading() as false.
                loading = false;
                // Sent from the main thread, after the screen that asked has registered for it.
                new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // setPackage keeps the broadcast inside this app.
                        sendBroadcast(new Intent(updateListAction).setPackage(getPackageName()));
                    }
                });
            }
        }).start();
    }

    /** An app was put in or taken out of the apps panel: the lists load again. */
    public void setAppChanged(boolean changed) {
        if (changed) {
            startLoadTask();
        }
    }

    /**
     * Reads the apps panel's 15 cells from the store into AppHelper.appPanelCells (an empty cell
     * is null), then loads the app lists again (with the new icons after an icon type or skin
     * change).
     */
    public void loadShortcuts(boolean withIcons) {
        AppEdgeProvider store = new AppEdgeProvider(this);
        // Reads up to 15 saved cells of the "favorites" table for the edge screen.
        java.util.ArrayList<AppInfo> saved = store.loadItems("favorites", edgeScreen, 15);
        store.closeDatabase();
        // The list is refilled with 15 nulls so that set(position) below is always in range;
        // unsaved cells stay null.
        AppHelper.appPanelCells.clear();
        for (int i = 0; i < 15; i++) {
            AppHelper.appPanelCells.add(null);
        }
        for (AppInfo app : saved) {
            // Rows outside 0–14 or without a package are dropped. A later row at the same position
            // replaces an earlier one.
            if (app.getPosition() < 0 || app.getPosition() >= 15 || android.text.TextUtils.isEmpty(app.getPackageName())) {
                continue;
            }
            app.setComponentName(new android.content.ComponentName(app.getPackageName(), app.getClassName()));
            // The lookup throws for an app that is no longer installed; the package name becomes
            // the title.
            try {
                app.setTitle(getPackageManager().getActivityInfo(app.getComponentName(), 0).loadLabel(getPackageManager()).toString());
            } catch (Exception uninstalled) {
                app.setTitle(app.getPackageName());
            }
            AppHelper.appPanelCells.set(app.getPosition(), app);
        }
        startLoadTask();
    }

    /** Empties a cell of the apps panel. */
    public void resetShortcut(int position) {
        // A cell with an empty Intent is written over the saved cell at this position.
        AppInfo empty = new AppInfo();
        empty.setScreen(edgeScreen);
        empty.setPosition(position);
        empty.setIntent(new Intent());
        AppEdgeProvider store = new AppEdgeProvider(this);
        store.updateAppInfo(empty);
        store.closeDatabase();
        // Reloads so that appPanelCells shows the emptied cell.
        loadShortcuts(false);
    }

    /** The edge screen that the apps panel's cells are saved under. */
    public static int edgeScreen = 2;

    /** Reads the remote config into the prefs and AppHelper. */
    public void loadConfig() {
        // The constructor does the loading; the object is not kept.
        new com.common.tool.RemoteConfigLoader(this);
    }
}
