// Stand-in for the Grantor library's PermissionsUtil (and its TipInfo as b_2.a_2), under the short
// names the app calls. It asks the platform through PermissionActivity.
package com.github.dfqin.grantor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

public class b_2 {

    /** Whether every permission is granted. */
    public static boolean a(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Opens the app's page in the system settings. */
    public static void a(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName())));
    }

    /** Asks for the permissions and tells the listener; the tip is not shown by this stand-in. */
    public static void a(Context context, final com.github.dfqin.grantor.a_2 listener, final String[] permissions,
                         boolean showTip, a_2 tip) {
        if (a(context, permissions)) {
            listener.a(permissions);
            return;
        }
        PermissionActivity.request(context, permissions, new PermissionActivity.Result() {
            @Override
            public void done(String[] granted, String[] denied, String[] deniedForever) {
                if (denied.length == 0) {
                    listener.a(granted);
                } else if (deniedForever.length > 0) {
                    listener.c(deniedForever);
                } else {
                    listener.b(denied);
                }
            }
        });
    }

    /** The texts of the explanation shown before asking again. */
    public static class a_2 {
        public final String title, content, cancel, ensure;

        public a_2(String title, String content, String cancel, String ensure) {
            this.title = title;
            this.content = content;
            this.cancel = cancel;
            this.ensure = ensure;
        }
    }
}
