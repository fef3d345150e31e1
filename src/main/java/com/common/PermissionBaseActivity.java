package com.common;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.common.data.app.EasyController;

/**
 * Base of the app's screens: the shared preferences, a main-thread handler, the translucent
 * status bar and the runtime permission requests.
 */
public class PermissionBaseActivity extends AppCompatActivity {

    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;
    public Handler baseHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EasyController app = EasyController.getInstance();
        preferences = app.prefs;
        editor = app.prefsEditor;
        if (needTransparentBar() && Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /** Whether the status bar is made translucent; screens that go full screen return false. */
    public boolean needTransparentBar() {
        return true;
    }
}
