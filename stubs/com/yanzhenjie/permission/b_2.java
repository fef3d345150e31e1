// Stand-in for AndPermission 2.x (com.yanzhenjie.permission) under the short names the app calls:
// b_2.a(activity).a().a(permissions...).a(granted).b(denied).f_(). It asks the platform through
// the Grantor stand-in's PermissionActivity.
package com.yanzhenjie.permission;

import android.app.Activity;

import com.github.dfqin.grantor.PermissionActivity;

import java.util.Arrays;

public class b_2 {

    public static Options a(Activity activity) {
        return new Options(activity);
    }

    public static class Options {
        private final Activity activity;

        Options(Activity activity) {
            this.activity = activity;
        }

        /** Runtime permissions. */
        public Request a() {
            return new Request(activity);
        }
    }

    public static class Request {
        private final Activity activity;
        private String[] permissions = new String[0];
        private Action granted, denied;

        Request(Activity activity) {
            this.activity = activity;
        }

        public Request a(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Request a(Action granted) {
            this.granted = granted;
            return this;
        }

        public Request b(Action denied) {
            this.denied = denied;
            return this;
        }

        /** Starts: runs granted at once when all are held, else asks the platform. */
        public void f_() {
            if (com.github.dfqin.grantor.b_2.a(activity, permissions)) {
                if (granted != null) granted.onAction(Arrays.asList(permissions));
                return;
            }
            PermissionActivity.request(activity, permissions, new PermissionActivity.Result() {
                @Override
                public void done(String[] grantedOnes, String[] deniedOnes, String[] deniedForever) {
                    if (deniedOnes.length == 0) {
                        if (granted != null) granted.onAction(Arrays.asList(grantedOnes));
                    } else if (denied != null) {
                        denied.onAction(Arrays.asList(deniedOnes));
                    }
                }
            });
        }
    }
}
