package com.common;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.WindowManager;

import com.common.data.app.EasyController;

/**
 * Base of the app's screens: the shared preferences, a main-thread handler, the translucent
 * status bar and the runtime permission requests.
 */
public class PermissionBaseActivity extends AppCompatActivity {

    /** Ask for permissions through AndPermission rather than Grantor (remote config). */
    public static boolean USE_AND_PERMISSION;

    /**
     * Taken from the app singleton in onCreate and null until then, so subclasses use them only
     * after super.onCreate.
     */
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;
    /**
     * Bound to the main looper, so posted actions run on the UI thread whichever thread calls run.
     */
    public Handler baseHandler = new Handler(Looper.getMainLooper());
    /** Per request code: what runs when granted, when denied, and when denied for good. */
    private final SparseArray<Runnable[]> pendingRequests = new SparseArray<>();
    private final SparseArray<Boolean> postToMainByRequest = new SparseArray<>();
    /**
     * Each request gets its own code, so several outstanding requests keep their own runnables.
     */
    private int nextRequestCode = 0x200;
    private RefreshWeatherListener refreshWeatherListener;
    /** Runs once the user has allowed changing system settings and comes back to the screen. */
    private Runnable pendingSettingAction;
    private boolean pendingSettingPostToMain;

    /** Told to fetch the weather again once the location has been refreshed. */
    public interface RefreshWeatherListener {
        void refreshWeather();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EasyController app = EasyController.getInstance();
        preferences = app.prefs;
        editor = app.prefsEditor;
        // The translucent status flag exists from API 19 on.
        if (needTransparentBar() && Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first resume after the grant. The action is cleared first so a later resume
        // does not run it again. Without the grant it stays pending.
        if (pendingSettingAction != null && Build.VERSION.SDK_INT >= 23
                && android.provider.Settings.System.canWrite(this)) {
            Runnable action = pendingSettingAction;
            pendingSettingAction = null;
            run(action, pendingSettingPostToMain);
        }
    }

    /** Whether the status bar is made translucent; screens that go full screen return false. */
    public boolean needTransparentBar() {
        return true;
    }

    public void requestStoragePermission(Runnable granted, boolean force, boolean postToMain) {
        requestStoragePermission(granted, null, null, force, postToMain);
    }

    /** Asks for storage access; then runs granted, denied, or neverAsk when it is denied for good. */
    public void requestStoragePermission(Runnable granted, Runnable denied, Runnable neverAsk, boolean force,
            boolean postToMain) {
        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, granted, denied, neverAsk, postToMain);
    }

    public void gotoRequestContactPermission(Runnable granted, boolean force, boolean postToMain) {
        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},
                granted, null, null, postToMain);
    }

    public void requestCameraPermission(Runnable granted, boolean force, boolean postToMain) {
        requestPermissions(new String[]{Manifest.permission.CAMERA}, granted, null, null, postToMain);
    }

    public void requestQRPermission(Runnable granted, Runnable denied, Runnable neverAsk, boolean force,
            boolean postToMain) {
        requestPermissions(new String[]{Manifest.permission.CAMERA}, granted, denied, neverAsk, postToMain);
    }

    public void requestRecordScreenPermission(Runnable granted, Runnable denied, Runnable neverAsk, boolean force,
            boolean postToMain) {
        requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                granted, denied, neverAsk, postToMain);
    }

    public void requestCalendarPermission(Runnable granted, boolean force, boolean postToMain) {
        requestPermissions(new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR},
                granted, null, null, postToMain);
    }

    /** Changing system settings (brightness, timeout) needs the user's grant on its own screen. */
    public void requestSettingPermission(Runnable granted, boolean force, boolean postToMain) {
        // Below API 23 the permission is granted at install, so the action runs at once.
        if (android.os.Build.VERSION.SDK_INT < 23 || android.provider.Settings.System.canWrite(this)) {
            run(granted, postToMain);
        } else {
            // Only one action waits at a time; a second call before the grant replaces the first.
            pendingSettingAction = granted;
            pendingSettingPostToMain = postToMain;
            startActivity(new android.content.Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS,
                    android.net.Uri.parse("package:" + getPackageName())));
        }
    }

    /** A new location is stored; screens that pick servers by place override this. */
    public void locationSuccess() {
    }

    public void setRefreshWeatherListener(RefreshWeatherListener listener) {
        refreshWeatherListener = listener;
    }

    /**
     * Stores the last-known location of the best provider (LocationHelper) as AppHelper.lastLatitude (latitude) and
     * lastLongitude (longitude) and tells locationSuccess, then has the listener refresh the weather and runs done. With ask
     * set the location permission is asked for first; without it, or when it is refused, the last
     * stored place is used.
     */
    public void refreshLocation(boolean ask, final Runnable done) {
        Runnable locate = new Runnable() {
            @Override
            public void run() {
                try {
                    // The weather refresh and done below run as soon as this call returns, whether
                    // or not the callback has fired.
                    LocationHelper.getLastLocation(PermissionBaseActivity.this, location -> {
                        AppHelper.lastLatitude = String.valueOf(location.getLatitude());
                        AppHelper.lastLongitude = String.valueOf(location.getLongitude());
                        locationSuccess();
                    });
                } catch (RuntimeException e) { // no location permission, or no provider to ask
                    // The failure is only logged; the weather still refreshes with the stored
                    // place.
                    e.printStackTrace();
                }
                if (refreshWeatherListener != null) {
                    refreshWeatherListener.refreshWeather();
                }
                if (done != null) {
                    done.run();
                }
            }
        };
        if (ask) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION}, locate, locate, null, true);
        } else {
            locate.run();
        }
    }

    private void requestPermissions(String[] permissions, Runnable granted, Runnable denied, Runnable neverAsk,
            boolean postToMain) {
        // If everything is already granted, the action runs at once, with no dialog and no request
        // code used. An empty list counts as granted.
        boolean all = true;
        for (String permission : permissions) {
            all &= ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (all) {
            run(granted, postToMain);
            return;
        }
        int requestCode = nextRequestCode++;
        pendingRequests.put(requestCode, new Runnable[]{granted, denied, neverAsk});
        postToMainByRequest.put(requestCode, postToMain);
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes this screen did not issue are ignored. The entry is removed so a result runs its
        // action only once.
        Runnable[] actions = pendingRequests.get(requestCode);
        if (actions == null) {
            return;
        }
        pendingRequests.remove(requestCode);
        // The default true covers a code with no stored choice.
        boolean postToMain = postToMainByRequest.get(requestCode, true);
        // An empty result, as when the dialog is cancelled, counts as denied.
        boolean all = grantResults.length > 0;
        boolean askAgain = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                all = false;
                // A denied permission with no rationale to show is one the user refused for good.
                askAgain |= ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
            }
        }
        // If all are granted, granted runs. Any denial the user can still be asked about, or a
        // missing neverAsk, runs denied. neverAsk runs only when every refusal is final.
        run(all ? actions[0] : (askAgain || actions[2] == null ? actions[1] : actions[2]), postToMain);
    }

    /** Runs the action on the main thread through baseHandler, or else on a new thread. */
    private void run(Runnable action, boolean postToMain) {
        if (action == null) {
            return;
        }
        if (postToMain) {
            baseHandler.post(action);
        } else {
            // This runs off the main thread, so such an action must not touch views.
            new Thread(action).start();
        }
    }
}
