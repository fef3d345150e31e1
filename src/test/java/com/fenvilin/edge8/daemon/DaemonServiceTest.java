/*
 * Starts DaemonService, checks its foreground notification's channel, then sends the
 * Strong_Notification broadcast and expects NavigationDrawerMain to be launched.
 */
package com.fenvilin.edge8.daemon;

import android.app.Notification;
import android.content.Intent;

import com.common.tool.wallpaper.NavigationDrawerMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DaemonServiceTest {

    @Test
    public void theDaemonPostsItsNotificationWhoseButtonOpensTheHub() {
        // getLastForegroundNotification is set only when the service calls startForeground, so a
        // non-null value proves the service went to the foreground.
        DaemonService service = Robolectric.buildService(DaemonService.class).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals("strong.live", notification.getChannelId());

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("Strong_Notification"));
        // Idling the main looper delivers the broadcast before the started activity is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NavigationDrawerMain.class.getName(), opened.getComponent().getClassName());
    }
}
