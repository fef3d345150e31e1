/*
 * Turns each incoming Firebase Cloud Messaging message into one tap-to-open system notification.
 * onMessageReceived reads type, id, title and body from the data payload and passes them to
 * sendNotification. sendNotification picks the target activity from type, sets static
 * WallpaperState fields or intent extras from id, and posts the notification with title and body
 * passed through localizeKeywords. The notification payload is only logged. Each method catches
 * and logs its own exceptions, so a bad message yields no notification rather than a crash.
 */
package com.common.tool.firebase;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.common.tool.music.activity.MusicActivity;
import com.common.tool.wallpaper.Activity_CategoryItem_Theme;
import com.common.tool.wallpaper.NavigationDrawerMain;
import com.common.tool.wallpaper.WallpaperState;
import com.common.tool.weather.CitiesWeatherActivity;
import com.common.utils.ListUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.fenvilin.control_center.R;
import com.fenvilin.edge8.EdgeActivity;

import midevia.com.shipin.ui.BadgeTabExampleActivity;
import midevia.com.shipin.ui.PlayerActivity;

import java.util.Map;
import java.util.regex.Matcher;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage ==null){
            return;
        }
        try {
            Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());

            // All four fields start as empty strings. A message with no data payload therefore
            // reaches sendNotification with type "" and takes the default branch to
            // NavigationDrawerMain with blank title and body.
            String type = "";
            String id ="";

            String title ="";
            String messageBody = "";

            // Check if message contains a data payload.
            if (remoteMessage.getData().size() > 0) {
                Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());
                Map<String, String> map = remoteMessage.getData();
                // Keys missing from the map come back as null, not empty. A null type makes the
                // switch in sendNotification throw NullPointerException, which its own catch logs,
                // so no notification is shown.
                type = map.get("type");
                id = map.get("id");
                title = map.get("title");
                messageBody = map.get("body");
                onDataReceived();
            }

            // Check if message contains a notification payload.
            if (remoteMessage.getNotification() != null) {
                // These values are logged only. The posted notification takes its title and body
                // from the data payload, never from here.
                Log.d("MyFirebaseMsgService", "Message Notification Title: " + remoteMessage.getNotification().getTitle());
                Log.d("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
            }

            sendNotification(type,id,title,messageBody);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("MyFirebaseMsgService", "Exception Happen");
        }
    }


    private void onDataReceived() {

    }

    /**
     * Builds the intent for one message and posts it as notification 0. The meaning of id depends
     * on type: a page index for wallpaper, a theme id for theme, a raw extra for web and suggest,
     * or a URL for video.
     */
    private void sendNotification(String type,String id,String title, String messageBody) {

        try {
            Log.d("MyFirebaseMsgService", "type " + type);
            Log.d("MyFirebaseMsgService", "id " + id);
            Log.d("MyFirebaseMsgService", "title " + title);
            Log.d("MyFirebaseMsgService", "messageBody " + messageBody);
            // This default target is replaced in every switch branch.
            Intent intent = new Intent(this, NavigationDrawerMain.class);

            // A String switch compares with equals, so matching is case-sensitive: "Weather" falls
            // through to the default branch.
            switch (type) {
                case "weather":
                    intent = new Intent(this, CitiesWeatherActivity.class);
                    break;
                case "wallpaper":
                    if (TextUtils.isEmpty(id)) {
                        intent = new Intent(this, NavigationDrawerMain.class);
                        // The WallpaperState flags are static and are read by the screen this
                        // intent opens, so every branch sets all four flags plus currentPage to
                        // clear what an earlier message left behind.
                        WallpaperState.isThemeMode = false;
                        WallpaperState.isRingMode = false;
                        WallpaperState.isMusicMode = false;
                        WallpaperState.isVideoMode = false;
                        WallpaperState.currentPage = 2;
                    } else {
                        intent = new Intent(this, NavigationDrawerMain.class);
                        WallpaperState.isThemeMode = false;
                        WallpaperState.isRingMode = false;
                        WallpaperState.isMusicMode = false;
                        WallpaperState.isVideoMode = false;
                        // id must parse as a decimal int, so "3" sets currentPage to 3. A value
                        // like "abc" throws NumberFormatException, which the catch below logs, and
                        // no notification is posted.
                        WallpaperState.currentPage = Integer.parseInt(id);
                    }
                    break;
                case "theme":
                    if (TextUtils.isEmpty(id)) {
                        intent = new Intent(this, NavigationDrawerMain.class);
                        WallpaperState.isThemeMode = true;
                        WallpaperState.isRingMode = false;
                        WallpaperState.isMusicMode = false;
                        WallpaperState.isVideoMode = false;
                        WallpaperState.currentPage = 2;
                    } else {
                        // Only themeId is set on this path; the mode flags and currentPage keep
                        // whatever values an earlier message left.
                        WallpaperState.themeId = id;
                        intent = new Intent(this, Activity_CategoryItem_Theme.class);
                    }
                    break;
                case "ring":
                    intent = new Intent(this, NavigationDrawerMain.class);
                    WallpaperState.isThemeMode = false;
                    WallpaperState.isRingMode = true;
                    WallpaperState.isMusicMode = false;
                    WallpaperState.isVideoMode = false;
                    WallpaperState.currentPage = 2;
                    break;
                case "web":
                    intent = new Intent(this, EdgeActivity.class);
                    // EdgeActivity receives the type as an extra. For web and suggest it also
                    // receives the raw id, while rate and advance send no id.
                    intent.putExtra("type", "web");
                    intent.putExtra("id", id);
                    break;
                case "suggest":
                    intent = new Intent(this, EdgeActivity.class);
                    intent.putExtra("type", "suggest");
                    intent.putExtra("id", id);

                    break;
                case "rate":
                    intent = new Intent(this, EdgeActivity.class);
                    intent.putExtra("type", "rate");
                    break;
                case "advance":
                    intent = new Intent(this, EdgeActivity.class);
                    intent.putExtra("type", "advance");
                    break;
                case "music":
                    intent = new Intent(this, MusicActivity.class);
                    intent.putExtra("which", 1);
                    break;
                case "video":
                    // Without an id the tab screen opens. With one, the id becomes the url extra
                    // for PlayerActivity, along with fixed category and smallUrl values of "FCM"
                    // and isLive set to false.
                    if (TextUtils.isEmpty(id)) {
                        intent = new Intent(this, BadgeTabExampleActivity.class);
                    } else {
                        intent = new Intent(this, PlayerActivity.class);
                        intent.putExtra("category", "FCM");
                        intent.putExtra("url", id);
                        intent.putExtra("isLive", false);
                        intent.putExtra("smallUrl", "FCM");
                    }
                    break;
                default:
                    intent = new Intent(this, NavigationDrawerMain.class);
                    break;
            }

            // If the target activity already exists in the task, CLEAR_TOP finishes the activities
            // above it instead of stacking another copy on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 and notification id 0 are fixed, so each new message replaces the
            // shown notification, and FLAG_UPDATE_CURRENT gives the kept intent the new message's
            // extras. FLAG_ONE_SHOT lets the tap fire only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

            // channelId stays null below API 26, where NotificationCompat ignores channels. From
            // API 26 the same id goes both to the builder and to createChannel.
            String channelId = null;
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                channelId = "YOUR_NOTIFY_ID";
            }
            // A null title or body becomes empty text; otherwise each is passed through
            // localizeKeywords. setAutoCancel removes the notification once it is tapped.
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, channelId)
                            .setSmallIcon(R.drawable.ic_launcher8)
                            .setContentTitle(title != null ? localizeKeywords(title) : "")
                            .setContentText(messageBody != null ? localizeKeywords(messageBody) : "")
                            .setAutoCancel(true)
                            .setContentIntent(pendingIntent);

            // Channel setup runs before notify, because on API 26 and later a notification is
            // posted to a channel by its id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ListUtils.createChannel(channelId, "YOUR_NOTIFY_NAME", notificationManager);
            }
            Log.d("MyFirebaseMsgService", "notificationManager notify");
            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("MyFirebaseMsgService", "Exception Happen sendNotification");
        }
    }

    /**
     * Replaces the English words weather, wallpaper, theme, ring, music and video with string
     * resources, matching only the all-lower-case and capitalised spellings, so "WEATHER" is left
     * alone. The steps run in this fixed order on the running result. All but ring are plain
     * substring replacements, so "Themes" becomes the rb text followed by "s".
     */
    public String localizeKeywords(String title) {
        // Null or empty input returns "", so this method never returns null.
        if(TextUtils.isEmpty(title)){
            return "";
        }
        String rs = title;
        if (rs.contains("weather")) {
            rs = rs.replace("weather", getString(R.string.tq));
        }
        if (rs.contains("Weather")) {
            rs = rs.replace("Weather", getString(R.string.tq));
        }


        if (rs.contains("wallpaper")) {
            rs = rs.replace("wallpaper", getString(R.string.sx));
        }
        if (rs.contains("Wallpaper")) {
            rs = rs.replace("Wallpaper", getString(R.string.sx));
        }


        if (rs.contains("theme")) {
            rs = rs.replace("theme", getString(R.string.rb));
        }
        if (rs.contains("Theme")) {
            rs = rs.replace("Theme", getString(R.string.rb));
        }


        if (rs.contains("ring")) {
            // Only ring uses a regex with word boundaries, so "bring" and "string" keep their
            // letters. quoteReplacement stops a $ or \ in the resource text from being read as a
            // group reference.
            rs = rs.replaceAll("\\bring\\b", Matcher.quoteReplacement(getString(R.string.o2)));
        }
        if (rs.contains("Ring")) {
            rs = rs.replaceAll("\\bRing\\b", Matcher.quoteReplacement(getString(R.string.o2)));
        }

        if (rs.contains("music")) {
            rs = rs.replace("music", getString(R.string.bu));
        }
        if (rs.contains("Music")) {
            rs = rs.replace("Music", getString(R.string.bu));
        }


        if (rs.contains("video")) {
            rs = rs.replace("video", getString(R.string.h));
        }
        if (rs.contains("Video")) {
            rs = rs.replace("Video", getString(R.string.h));
        }

        return rs;
    }
}
