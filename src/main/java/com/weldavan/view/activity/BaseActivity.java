/*
 * Shared base for the app's screens: static helpers for debug logging, snackbars and toasts, a
 * toolbar setup routine, and a pair of slide animations. A subclass calls applySlideTransition
 * right after starting an activity, and it gets the matching reverse animation on back because
 * onBackPressed is overridden here.
 */
package com.weldavan.view.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvilin.control_center.R;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {


    /**
     * Acts only when the context is an AppCompatActivity; any other context is skipped without
     * error, so callers must pass the activity that just called startActivity.
     */
    protected static void applySlideTransition(Context context) {

        if (context instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) context;
            activity.overridePendingTransition(R.anim.bt, R.anim.bu);
        }

    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void showSnackbar(View view, @StringRes int message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    protected void setupToolbar(Toolbar toolbar, boolean showBack, String menuText,
                                TextView textToolbar) {

        if (toolbar != null) {
            // The built-in title is cleared so that only the separate text view shows the screen
            // label.
            toolbar.setTitle("");
            if (showBack) {
                toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
            }

            // Zero insets let the custom title view start at the toolbar's edge.
            toolbar.setContentInsetsAbsolute(0, 0);
            // Only the toolbar is null-checked, so textToolbar must be non-null whenever a toolbar
            // is given.
            textToolbar.setText(menuText);
            setSupportActionBar(toolbar);

            if (showBack) {
                // The arrow goes through onBackPressed so it plays the same exit animation as the
                // system back button.
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super starts closing the activity, so this pair replaces the default exit
        // transition.
        overridePendingTransition(R.anim.bs, R.anim.bv);
    }

}
