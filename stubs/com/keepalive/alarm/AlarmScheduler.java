// Stand-in for the keep-alive library's alarm (com.keepalive.alarm): starts the service again every
// interval through the AlarmManager.
package com.keepalive.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class AlarmScheduler {
    public static void schedule(Context context, Class<?> service, int seconds) {
        PendingIntent restart = PendingIntent.getService(context, 0, new Intent(context, service), PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + seconds * 1000L, seconds * 1000L, restart);
    }
}
