/*
 * Singleton that, on Android O and later, makes an attached Service a foreground service using the
 * strong.live channel at minimum importance, notification id 1 and the R.layout.f4 custom expanded
 * view. DaemonService drives it by calling attach and then showNotification; showNotification
 * needs the context set by attach. A tap on the view sends the Strong_Notification broadcast,
 * handled by an inner receiver that collapses the status bar and opens NavigationDrawerMain in a
 * new task.
 */
package com.fenvilin.edge8.daemon;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.common.tool.wallpaper.NavigationDrawerMain;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.fenvilin.control_center.R;

import java.lang.reflect.Method;

@SuppressWarnings("unused")
public class LiveNotifier {

    private LiveNotifier() {
    }

    private static final class SingletonHolder {
        /**
         * Created on the first getInstance call; class initialisation makes it a single instance.
         */
        private static final LiveNotifier INSTANCE = new LiveNotifier();
    }

    public static LiveNotifier getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private Service service;
    private Context context;

    private LiveReceiver receiver;
    private boolean receiverRegistered;
    private Notification notification;

    public void attach(Service service) {
        this.service = service;
        this.context = this.service.getApplicationContext();
    }

    public void showNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0
            try {
                // 8.0通知
                // 获取NotificationManager实例
                NotificationManager notifyManage = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel channel = new NotificationChannel("strong.live", "strong.live",
                        NotificationManager.IMPORTANCE_MIN);
                notifyManage.createNotificationChannel(channel);
                // 加载布局
                RemoteViews views = new RemoteViews(this.context.getPackageName(), R.layout.f4);
                // With request code 0 and FLAG_CANCEL_CURRENT, each call replaces the previous
                // PendingIntent for this action.
                views.setOnClickPendingIntent(R.id.xs, PendingIntent.getBroadcast(this.context,
                        0, new Intent("Strong_Notification"),
                        PendingIntent.FLAG_CANCEL_CURRENT));
                if (this.receiver == null) {
                    this.receiver = new LiveReceiver();
                    // Registered only on the first call; later calls reuse it with the new
                    // notification.
                    this.context.registerReceiver(this.receiver, new IntentFilter("Strong_Notification"));
                    this.receiverRegistered = true;
                }
                // 创建通知栏
                this.notification = new NotificationCompat.Builder(this.context, "strong.live")
                        .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                        .setCustomBigContentView(views)
                        .setSmallIcon(R.drawable.for_notification)
                        .setColor(Color.parseColor("#484848"))
                        .build();
                // 开始前台服务
                this.service.startForeground(1, this.notification);
            } catch (Throwable e) {
                // Errors from channel creation, registration or startForeground are only logged,
                // and the service then stays in the background.
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    private class LiveReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            collapseStatusBar(context);
            try {
                Intent intent2 = new Intent(context, NavigationDrawerMain.class);
                // CLEAR_TASK only takes effect together with NEW_TASK, which a non-Activity
                // context needs anyway to start an activity.
                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent2);
            } catch (Throwable e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        // 收起通知栏
        private void collapseStatusBar(Context context) {
            try {
                Object statusBarService = context.getSystemService("statusbar");
                Method collapse;
                // Up to API 16 the service exposes collapse, newer releases collapsePanels, both
                // reached by reflection.
                if (Build.VERSION.SDK_INT <= 16) {
                    collapse = statusBarService.getClass().getMethod("collapse");
                } else {
                    collapse = statusBarService.getClass().getMethod("collapsePanels");
                }
                collapse.invoke(statusBarService);
            } catch (Throwable e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }
}
