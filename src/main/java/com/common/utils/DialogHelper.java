/*
 * Shows a builder's dialog, or a dialog already built, only when the activity is non-null and not
 * finishing. Otherwise nothing is shown and nothing is reported.
 */
package com.common.utils;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

/** Shows a dialog only while its screen is still open. */
public class DialogHelper {
    public static void show(Activity activity, AlertDialog.Builder builder) {
        if (activity != null && !activity.isFinishing()) {
            // show() creates the dialog from the builder and shows it in one call.
            builder.show();
        }
    }

    public static void showDialog(Activity activity, android.app.AlertDialog dialog) {
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }
    }
}
