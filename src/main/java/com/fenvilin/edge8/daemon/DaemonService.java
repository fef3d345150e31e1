/*
 * Service that, on every start command, tries to move itself into the foreground through the
 * shared LiveNotifier singleton and then requests its own stop. canRunAsForeground gates that
 * step, and startForegroundCompat takes any Service, so other services can use the same check and
 * notification.
 */
package com.fenvilin.edge8.daemon;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class DaemonService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void startForegroundCompat(Service service) {
        try {
            if (canRunAsForeground(service)) {
                LiveNotifier.getInstance().attach(service);
                LiveNotifier.getInstance().showNotification();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 8.0启动前台服务
     */
    public static boolean canRunAsForeground(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // A null ApplicationInfo falls back to the device SDK, leaving only the device level to
        // decide; e.g. targetSdk 25 on an API 28 device gives false && true, so false.
        int version = (info == null) ? Build.VERSION.SDK_INT : info.targetSdkVersion;
        boolean foreground_greater = version >= Build.VERSION_CODES.O;
        boolean foreground_less = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        return foreground_greater && foreground_less;
    }

    /**
     * 若手机8.0以上则开始可以启动前台服务
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            startForegroundCompat(this);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // true also removes the notification that startForeground showed.
        stopForeground(true);
        super.onDestroy();
    }
}
