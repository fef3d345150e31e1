/*
 * Lazily created singleton that puts an attached Service into the foreground on Android O and
 * later, with a minimum-importance channel and a custom expanded view. attach must run before
 * showNotification, which reads the stored service and its application context. Tapping the
 * clickable view sends an app-wide broadcast that an inner receiver, registered once on the
 * application context, handles by collapsing the status bar and opening SplashActivity. It
 * parallels LiveNotifier but uses its own channel, action and notification id 2.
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

import com.common.tool.music.activity.SplashActivity;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.fenvilin.control_center.R;

import java.lang.reflect.Method;

@SuppressWarnings("unused")
public class ForegroundNotifier {

    private ForegroundNotifier() {
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and class initialisation
     * ensures a single instance even under concurrent first calls.
     */
    private static final class SingletonHolder {
        private static final ForegroundNotifier INSTANCE = new ForegroundNotifier();
    }

    public static ForegroundNotifier getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private Service service;
    private Context context;

    private NotificationReceiver receiver;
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
                // createNotificationChannel on an existing id only updates its name, so calling
                // showNotification again does not duplicate the channel.
                NotificationChannel channel = new NotificationChannel("strong.music", "strong.music",
                        NotificationManager.IMPORTANCE_MIN);
                notifyManage.createNotificationChannel(channel);
                // 加载布局
                RemoteViews views = new RemoteViews(this.context.getPackageName(), R.layout.fa);
                // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for this action and
                // request code 0, so only the newest one fires.
                views.setOnClickPendingIntent(R.id.xs, PendingIntent.getBroadcast(this.context,
                        0, new Intent("Strong_Music_Notification"),
                        PendingIntent.FLAG_CANCEL_CURRENT));
                // The null check limits registration to one receiver for the life of the
                // singleton, however often this runs.
                if (this.receiver == null) {
                    this.receiver = new NotificationReceiver();
                    this.context.registerReceiver(this.receiver, new IntentFilter("Strong_Music_Notification"));
                    this.receiverRegistered = true;
                }
                // 创建通知栏
                this.notification = new NotificationCompat.Builder(this.context, "strong.music")
                        .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                        .setCustomBigContentView(views)
                        .setSmallIcon(R.drawable.for_notification)
                        .setColor(Color.parseColor("#484848"))
                        .build();
                // 开始前台服务
                this.service.startForeground(2, this.notification);
            } catch (Throwable e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    private class NotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            collapseStatusBar(context);
            try {
                Intent intent2 = new Intent(context, SplashActivity.class);
                // The receiver's context is not an Activity, so NEW_TASK is required; CLEAR_TASK
                // then clears any existing task for the activity first.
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
                // Up to API 16 the status bar service's method is named collapse, later
                // collapsePanels; both are hidden, hence the reflection.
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
