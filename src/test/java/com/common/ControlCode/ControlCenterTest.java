/*
 * Robolectric tests that open EdgeActivity with the seven listed edge panels switched off, then
 * tap control-centre tiles by resource id. Each effect is checked through the shadows of the
 * camera, audio and notification services or through Settings.System. setUp starts the content
 * server, fakes a camera with a flash, grants the camera and settings permissions, and lets 100 ms
 * pass after the activity is built. Changes that may land later are polled with Screens.waitFor.
 */
package com.common.ControlCode;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.common.data.app.EasyController;
import com.fenvilin.control_center.R;
import com.fenvilin.edge8.EdgeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import start.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The control centre as the edge screen shows it. */
@RunWith(RobolectricTestRunner.class)
public class ControlCenterTest {

    private Context app;
    private EdgeActivity edge;

    @Before
    public void openTheControlCentre() throws Exception {
        contentserver.ContentServer.start();
        app = RuntimeEnvironment.getApplication();
        // A flash feature, camera "0" and the CAMERA permission give the torch tile a camera to
        // switch; WRITE_SETTINGS covers the tiles that write Settings.System.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_SETTINGS);
        // The panel switches are written through EasyController's shared editor and committed
        // before the activity is built, so EdgeActivity sees them when it is created.
        android.content.SharedPreferences.Editor prefs = EasyController.getInstance().prefsEditor;
        for (String key : new String[]{"support_people_edge", "support_app_edge", "support_tool_edge", "support_weather_edge",
                "support_splanner_edge", "support_music_edge", "support_entertainment_edge"}) {
            prefs.putBoolean(key, false);
        }
        prefs.commit();
        edge = Robolectric.buildActivity(EdgeActivity.class).setup().get();
        // The condition is never true, so this simply waits out the 100 ms and lets work the
        // activity posted run.
        Screens.waitFor(() -> false, 100);
    }

    /**
     * Reads a Settings.System integer, or -1 when it was never written, so an unwritten setting
     * fails the equality checks below.
     */
    private int system(String name) {
        return Settings.System.getInt(app.getContentResolver(), name, -1);
    }

    @Test
    public void theTorchTurnsOnAndOff() {
        CameraManager cameras = app.getSystemService(CameraManager.class);
        View torch = edge.findViewById(R.id.gx);
        torch.performClick();
        // Each click's result is polled for up to two seconds; the second click must turn the same
        // camera "0" back off.
        assertTrue(Screens.waitFor(() -> torchOn(cameras), 2000));
        torch.performClick();
        assertTrue(Screens.waitFor(() -> !torchOn(cameras), 2000));
    }

    /** The shadow throws for a torch that was never set; the switch may set it on another thread. */
    private static boolean torchOn(CameraManager cameras) {
        try {
            return shadowOf(cameras).getTorchMode("0");
        } catch (NullPointerException notSetYet) {
            return false;
        }
    }

    @Test
    public void theBrightnessSliderAndTheAutoSwitchWriteTheSystemSettings() {
        View slider = edge.findViewById(R.id.a3i);
        // The slider must already be laid out, or the quarter-height touch point below would be 0.
        assertTrue(slider.getHeight() > 0);
        long now = SystemClock.uptimeMillis();
        float y = slider.getHeight() * 0.25f;
        // A down and an up at the same point, 10 px in and a quarter of the height down, form a
        // tap; the test expects it to force manual mode and set a brightness above 150.
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 10, y, 0));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, system(Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertTrue(system(Settings.System.SCREEN_BRIGHTNESS) > 150);

        edge.findViewById(R.id.by).performClick();
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, system(Settings.System.SCREEN_BRIGHTNESS_MODE));
    }

    @Test
    public void theTimeoutSilentAndRotationTilesChangeThePhone() {
        edge.findViewById(R.id.ac).performClick(); // opens the timeout buttons
        edge.findViewById(R.id.a7u).performClick();
        // 60000 ms is one minute, the timeout the a7u button is expected to write.
        assertEquals(60000, system(Settings.System.SCREEN_OFF_TIMEOUT));

        // Granted before the silent tile is tapped, as Android can refuse a switch to silent
        // ringer mode from an app without notification policy access.
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);
        AudioManager audio = app.getSystemService(AudioManager.class);
        edge.findViewById(R.id.aa).performClick();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        edge.findViewById(R.id.aa).performClick();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        // Only a change is checked, not the new value, so the test holds whichever way rotation
        // was set at the start.
        int before = system(Settings.System.ACCELEROMETER_ROTATION);
        edge.findViewById(R.id.a9).performClick();
        assertFalse(before == system(Settings.System.ACCELEROMETER_ROTATION));
    }

    /**
     * Depth-first search that returns the first view, in child order, that is an instance of type,
     * or null; the loop condition stops at once when view is not a ViewGroup.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = find(((android.view.ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void theScreenshotTilePostsTheScreenshotNotice() {
        shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Overlay permission and a started EdgePeopleService are set up because the screenshot
        // request comes from that service.
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildService(com.fenvilin.edge8.EdgePeopleService.class).create().startCommand(0, 1);
        find(edge.getWindow().getDecorView(), com.common.tool.ControlCode.view.ScreenshotActionView.class).performClick();
        Screens.waitFor(() -> false, 1500); // the service asks 600 ms later
        // The started activity's action must resolve, through the package manager, to
        // ScreenshotActivity.
        android.content.Intent shot = shadowOf((android.app.Application) app).getNextStartedActivity();
        assertEquals("androidyuan.shotter", shot.getAction());
        assertEquals(androidyuan.shotter.ScreenshotActivity.class.getName(),
                app.getPackageManager().resolveActivity(shot, 0).activityInfo.name);

        Robolectric.buildActivity(androidyuan.shotter.ScreenshotActivity.class, shot).setup();
        // The notice is read after ScreenshotActivity is built from the captured intent; get(0)
        // takes the first notification posted.
        android.app.Notification notice = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals(EasyController.getInstance().getStorageDir().getAbsolutePath(),
                notice.extras.getString(android.app.Notification.EXTRA_SUB_TEXT));
        assertEquals(app.getString(R.string.p4), notice.extras.getString(android.app.Notification.EXTRA_TITLE));
    }
}
