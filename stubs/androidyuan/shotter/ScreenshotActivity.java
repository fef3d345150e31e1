// Stand-in for the screenshot library that answers the action "androidyuan.shotter". Capturing the
// screen needs the device's media projection, so this takes no picture: it posts the notification
// that the request's extras describe (smallIcon, ticker, title, text), saying in which folder
// ("path") a capture would be saved, then finishes.
package androidyuan.shotter;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

public class ScreenshotActivity extends Activity {

    private static final String CHANNEL = "androidyuan.shotter";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder notice = new Notification.Builder(this)
                .setSmallIcon(request.getIntExtra("smallIcon", android.R.drawable.ic_menu_camera))
                .setTicker(request.getStringExtra("ticker"))
                .setContentTitle(request.getStringExtra("title"))
                .setContentText(request.getStringExtra("text"))
                .setSubText(request.getStringExtra("path"))
                .setAutoCancel(true);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT));
            notice.setChannelId(CHANNEL);
        }
        manager.notify(CHANNEL.hashCode(), notice.build());
        finish();
    }
}
