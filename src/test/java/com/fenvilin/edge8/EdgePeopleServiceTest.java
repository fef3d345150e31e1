/*
 * Runs EdgePeopleService under Robolectric and inspects the overlay windows it adds through the
 * WindowManager. The service must be able to draw overlays, so setUp sets Settings.canDrawOverlays
 * to true and also clears the static people slots. Each test then stores its preferences or
 * contacts, starts the service through start(), and feeds it touches or broadcasts. The @After
 * step resets the edge light controller's static instance, so state from one test's Application
 * can't reach the next.
 */
package com.fenvilin.edge8;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.common.AppHelper;
import com.common.data.app.EasyController;
import com.common.data.contacts.ContactDatabase;
import com.common.data.contacts.ContactInfo;
import com.common.ui.DynamicWave;
import com.fenvilin.control_center.R;
import com.garraren.edgelighting.EdgeConfig;
import com.garraren.edgelighting.GradientBorderView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.List;

import start.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EdgePeopleServiceTest {

    /** The phone's contacts: Ada (id 7) with one number. */
    public static class Phones extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Every query, whatever URI or selection, returns one row linking contact id 7 to 5550101.
         * The contact_id is given as a string to match ContactInfo.contactId.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{"contact_id", "data1"});
            c.addRow(new Object[]{"7", "5550101"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        Arrays.fill(AppHelper.peopleSlots, null);
    }

    /** The edge light controller keeps the first Application it saw; the next test gets its own. */
    @org.junit.After
    public void forgetTheEdgeLightController() throws Exception {
        // Uses reflection on the private static field named instance, so renaming that field makes
        // this throw NoSuchFieldException.
        java.lang.reflect.Field instance = com.garraren.edgelighting.EdgeLightController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Robolectric's window manager shadow keeps every view added as a window, so the overlays can
     * be inspected.
     */
    private static List<View> windows() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    private EdgePeopleService start() {
        // startCommand(0, 1) passes no flags and start id 1. The pause lets the windows the
        // service posts get added.
        EdgePeopleService service = Robolectric.buildService(EdgePeopleService.class).create().startCommand(0, 1).get();
        Screens.waitFor(() -> false, 200);
        return service;
    }

    @Test
    public void theHandleSitsOnTheSavedSideAndASwipeOnItOpensTheEdge() {
        EasyController.getInstance().prefsEditor.putInt("rightLeftBottom", 1).commit();
        start();
        View handle = Screens.overlay(R.id.p6);
        // rightLeftBottom set to 1 places the handle at x 0.
        assertEquals(0, ((WindowManager.LayoutParams) handle.getLayoutParams()).x); // the left side

        long now = SystemClock.uptimeMillis();
        // Both events share one down time, so they form one gesture. The move goes right by 0.3 ×
        // AppHelper.xPos from x 2, at the same height.
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, 300, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 2 + AppHelper.xPos * 0.3f, 300, 0));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(EdgeActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void aNewNotificationLightsTheEdgeOnlyWhileEdgeLightingIsOn() {
        // The R.string.gq preference is stored false, and EdgeConfig.enabled is left as it is, so
        // the first broadcast must add no light.
        EasyController.getInstance().prefsEditor.putBoolean(app.getString(R.string.gq), false).commit();
        start();
        app.sendBroadcast(new Intent(EdgeConfig.newNotificationAction)); // as the notification listener sends it
        // runOneTask runs only the next main looper task, the broadcast delivery. Later posted
        // steps stay queued.
        shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        assertEquals(0, windows().stream().filter(v -> v instanceof GradientBorderView).count());

        EdgeConfig.enabled = true; // as the edge lighting screen's switch does
        app.sendBroadcast(new Intent(EdgeConfig.newNotificationAction));
        // Only the delivery runs: the light goes away again after one sweep of its animation.
        shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        assertEquals(1, windows().stream().filter(v -> v instanceof GradientBorderView).count());
        // EdgeConfig.enabled is static, so it is switched back off and later tests don't inherit
        // it.
        EdgeConfig.enabled = false;
    }

    @Test
    public void aCallFromAStoredContactShowsTheWavesInItsSlotColour() throws Exception {
        // The stub provider maps the ringing number 5550101 to contact 7. The saved contact gives
        // slot 2, whose colour color_list_2 sets to palette index 4.
        Robolectric.setupContentProvider(Phones.class, ContactsContract.AUTHORITY);
        ContactInfo ada = new ContactInfo();
        ada.position = 2;
        ada.contactId = "7";
        ada.name = "Ada";
        new ContactDatabase(app).save(ada);
        EasyController.getInstance().prefsEditor.putBoolean("support_edge_notifaction", true)
                .putBoolean("bottom_notification", true).putInt("color_list_2", 4).commit();
        start();
        // The phone rings: the system broadcasts the phone state, and the service then listens to the call.
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550101");
        // The shadow's call state supplies the number, and the broadcast tells the service the
        // phone is ringing. idle() then runs all the work that follows.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DynamicWave wave = Screens.overlay(R.id.aaz).findViewById(R.id.aaz);
        java.lang.reflect.Field color = DynamicWave.class.getDeclaredField("color");
        color.setAccessible(true);
        // The wave's colour field is private, so it is read by reflection. ANDing with 0x66FFFFFF
        // keeps the red, green and blue bytes and limits the alpha to bits of 0x66. For example,
        // 0xFF123456 becomes 0x66123456.
        assertEquals(EdgePeopleService.colorPalette[4] & 0x66FFFFFF, color.getInt(wave));
        // With the width never set, the strip still has a thickness.
        assertTrue(((WindowManager.LayoutParams) Screens.overlay(R.id.aaz).getLayoutParams()).height > 0);
    }

    @Test
    public void theServiceStartsWhenThePhoneStarts() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The pause lets the broadcast reach its receiver, which starts the service.
        Screens.waitFor(() -> false, 100);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(EdgePeopleService.class.getName(), started.getComponent().getClassName());
    }
}
