/*
 * Stores a whitelist holding com.chat.app, creates the notification listener service and posts
 * built notifications to it. Only a non-ongoing notification from a listed package may produce a
 * broadcast, and it must be exactly one "new_notification" intent. Each other case must send
 * nothing.
 */
package com.garraren.edgelighting;

import android.app.Notification;
import android.content.Intent;
import android.os.Process;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    private NotificationService service;

    @Before
    public void setUp() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("packageNamesLighting", " com.chat.app ").commit();
        service = Robolectric.buildService(NotificationService.class).create().get();
    }

    private List<Intent> broadcasts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    }

    /**
     * Builds a posted notification with pkg as both package and op package, id 1, the given flags,
     * the current user and post time 0.
     */
    private static StatusBarNotification posted(String pkg, int flags) {
        Notification notification = new Notification();
        notification.flags = flags;
        return new StatusBarNotification(pkg, pkg, 1, null, 0, 0, notification, Process.myUserHandle(), null, 0L);
    }

    @Test
    public void aWhitelistedAppsNotificationLightsTheEdge() {
        service.onNotificationPosted(posted("com.chat.app", 0));
        assertEquals(1, broadcasts().size());
        assertEquals("new_notification", broadcasts().get(0).getAction());
    }

    @Test
    public void otherAppsAndOngoingNotificationsDoNot() {
        service.onNotificationPosted(posted("com.other.app", 0));
        // "com.chat" is only a prefix of the listed name, so a partial match must not light the
        // edge.
        service.onNotificationPosted(posted("com.chat", 0));
        service.onNotificationPosted(posted("com.chat.app", Notification.FLAG_ONGOING_EVENT));
        // Notifications from this app's own package are also ignored.
        service.onNotificationPosted(posted(RuntimeEnvironment.getApplication().getPackageName(), 0));
        assertTrue(broadcasts().isEmpty());
    }
}
