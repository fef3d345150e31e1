/*
 * Watches posted status-bar notifications and sends the EdgeConfig.newNotificationAction broadcast
 * for those that should trigger edge lighting. A notification passes only if it comes from a
 * package other than this app and two system packages, and its package appears in the
 * "packageNamesLighting" preference. It must also be clearable, have at least PRIORITY_LOW and
 * pass hasDefaultAlert.
 */
package com.garraren.edgelighting;

import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.common.AppHelper;
import com.common.data.app.EasyController;

/**
 * 获取状态栏通知
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationService extends NotificationListenerService {
    private static final String TAG = "wh" + NotificationService.class.getSimpleName();
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            prefs = EasyController.getInstance().preferences;
            editor = EasyController.getInstance().editor;
            // Loads the package list once at creation. onNotificationPosted rereads it for every
            // notification, so edits take effect without restarting the service.
            AppHelper.lightingPackages = prefs.getString("packageNamesLighting", AppHelper.lightingPackages);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void broadcastUpdate() {//传出广播
        final Intent intent = new Intent(EdgeConfig.newNotificationAction);
        sendBroadcast(intent);
    }

    private boolean hasDefaultAlert(Notification n) {
        boolean ret = false;
        ret = ret || (n.defaults | Notification.DEFAULT_LIGHTS) != 0;
        ret = ret || (n.defaults | Notification.DEFAULT_SOUND) != 0;
        ret = ret || (n.defaults | Notification.DEFAULT_VIBRATE) != 0;
        return ret;
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Notification notification = sbn.getNotification();
        if (notification == null) {
            return;
        }
        try {
            Log.i("cj0218", "getUniqueKey " + getPackageNameOf(sbn));
            Log.i("cj0218", "getPackageName " + getPackageName());
            if (getPackageNameOf(sbn).equals(getPackageName())) {
                return;
            }
            if (getPackageNameOf(sbn).equals("com.android.systemui")) {
                return;
            }
            if (getPackageNameOf(sbn).equals("com.coloros.usbselection")) {
                return;
            }
            try {
                AppHelper.lightingPackages = EasyController.getInstance().preferences.getString("packageNamesLighting", AppHelper.lightingPackages);
                // The list is a space-separated string, and the package name is matched with a
                // space on each side. So " com.x com.y " matches com.y but not com.x.y. The first
                // and last entries match only if the string also starts and ends with a space.
                if (!AppHelper.lightingPackages.contains(" " + getPackageNameOf(sbn) + " ")) {
                    return;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // If the preference cannot be read, the notification is dropped rather than lit.
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // PRIORITY_LOW is -1, so among the standard levels only PRIORITY_MIN falls below it.
        if ((!sbn.isClearable() || sbn.getNotification().priority < Notification.PRIORITY_LOW)) {
            return;
        }
        if (hasDefaultAlert(notification)) {
            broadcastUpdate();
        }
    }

    private String getPackageNameOf(StatusBarNotification newSbn) {
        return newSbn.getPackageName();
    }

    /**
     * Removals send no broadcast.
     */
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }
}
