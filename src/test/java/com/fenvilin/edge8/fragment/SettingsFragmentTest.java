/*
 * Tests the settings tab of NavigationDrawerMain, at pager page 4. Each test starts from setUp,
 * which starts the ContentServer, builds the hub, moves to that page, and waits for its views.
 * tap() clicks a view and returns the next activity the hub started, or null if none. Rows that
 * open system settings only work once matching ResolveInfo entries are registered, which the
 * permission test leaves out on purpose. Other tests cover the switch that starts and stops
 * EdgePeopleService, the suggestion list saved to preferences, and the row that follows the
 * overlay permission.
 */
package com.fenvilin.edge8.fragment;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.common.NewPermissionActivity;
import com.common.activity.Activity_support_activity;
import com.common.activity.AppEdgeActivity;
import com.common.activity.ContactActivity;
import com.common.activity.EdgePanelsActivity;
import com.common.activity.Effect_select_activity;
import com.common.activity.IconSettingActivity;
import com.common.activity.PrivacyPolicyActivity;
import com.common.data.app.EasyController;
import com.common.tool.music.activity.SplashActivity;
import com.common.tool.wallpaper.NavigationDrawerMain;
import com.fenvilin.control_center.R;
import com.fenvilin.edge8.ColorNotificationActivity;
import com.fenvilin.edge8.EdgePeopleService;
import com.garraren.edgelighting.EdgeLightingSettingActivity;
import com.garraren.edgelighting.ForeHeadSettingActivity;
import com.garraren.edgelighting.RoundCornerSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import midevia.com.shipin.ui.BadgeTabExampleActivity;
import start.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hub's settings tab: its rows open their screens, its switch runs the edge service. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    private NavigationDrawerMain hub;

    @Before
    public void setUp() throws Exception {
        // The server is started before the hub, which fetches the suggestions when it is built.
        contentserver.ContentServer.start();
        hub = Robolectric.buildActivity(NavigationDrawerMain.class).setup().get();
        ((ViewPager) hub.findViewById(R.id.hub_pager)).setCurrentItem(4);
        // R.id.ov appears only after the settings fragment has inflated, so the rows exist before
        // any test taps them.
        Screens.waitFor(() -> hub.findViewById(R.id.ov) != null, 2000);
    }

    private Intent tap(int row) {
        hub.findViewById(row).performClick();
        return shadowOf(hub).getNextStartedActivity();
    }

    @Test
    public void eachRowOpensItsScreen() {
        // Each pair is a row id and the activity class it must open. Two different rows both open
        // BadgeTabExampleActivity.
        Object[][] rows = {
                {R.id.sf, ContactActivity.class}, {R.id.s7, AppEdgeActivity.class},
                {R.id.sh, EdgePanelsActivity.class}, {R.id.sm, IconSettingActivity.class},
                {R.id.s8, Effect_select_activity.class}, {R.id.sn, BadgeTabExampleActivity.class},
                {R.id.sd, BadgeTabExampleActivity.class}, {R.id.sc, Activity_support_activity.class},
                {R.id.se, SplashActivity.class}, {R.id.sl, net.yrom.screenrecorder.MainActivity.class},
                {R.id.s9, ColorNotificationActivity.class}, {R.id.sg, PrivacyPolicyActivity.class},
                {R.id.s_, EdgeLightingSettingActivity.class}, {R.id.sk, RoundCornerSettingActivity.class},
                {R.id.sb, ForeHeadSettingActivity.class}, {R.id.yy, NewPermissionActivity.class}};
        for (Object[] row : rows) {
            Intent started = tap((Integer) row[0]);
            // The failure message names the row's resource entry, so a failing row can be told
            // apart.
            assertNotNull("row " + hub.getResources().getResourceEntryName((Integer) row[0]), started);
            assertEquals(((Class<?>) row[1]).getName(), started.getComponent().getClassName());
        }
        assertEquals(Intent.ACTION_VIEW, tap(R.id.oc).getAction()); // more apps
        assertTrue(tap(R.id.ov).getData().toString().contains(hub.getPackageName())); // rate

        // The package manager resolves these two system intents only after a ResolveInfo is
        // registered for them. The overlay intent carries package data, so it is registered with
        // that data to match.
        for (String action : new String[]{"android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION}) { // the system's pages
            ResolveInfo page = new ResolveInfo();
            page.activityInfo = new ActivityInfo();
            page.activityInfo.packageName = "com.android.settings";
            page.activityInfo.name = action;
            Intent open = new Intent(action);
            if (action.contains("OVERLAY")) open.setData(android.net.Uri.parse("package:" + hub.getPackageName()));
            shadowOf(hub.getPackageManager()).addResolveInfoForIntent(open, page);
        }
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", tap(R.id.o9).getAction());
        assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, tap(R.id.p1).getAction());

        // This row switches the pager to page 3 instead of starting an activity.
        hub.findViewById(R.id.sj).performClick(); // ringtones: the hub's ringtone tab
        assertEquals(3, ((ViewPager) hub.findViewById(R.id.hub_pager)).getCurrentItem());
    }

    @Test
    public void theSwitchStartsAndStopsTheEdgeService() {
        Application app = RuntimeEnvironment.getApplication();
        // The first click starts the service and stores support_3d_contact as true. The second
        // stops it and stores false. The getBoolean defaults are the opposite of what is expected.
        hub.findViewById(R.id.oa).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(EdgePeopleService.class.getName(), started.getComponent().getClassName());
        assertTrue(EasyController.getInstance().prefs.getBoolean("support_3d_contact", false));

        hub.findViewById(R.id.oa).performClick();
        assertEquals(EdgePeopleService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(EasyController.getInstance().prefs.getBoolean("support_3d_contact", true));
    }

    @Test
    public void theSuggestionsAreFetchedOnceADayAndShownInTurn() {
        SharedPreferences prefs = EasyController.getInstance().prefs;
        // showSuggestWhich reaching 1 and SuggestListStr holding the list show that the first
        // showing came from the server and was cached.
        assertTrue(Screens.waitFor(() -> prefs.getInt("showSuggestWhich", 0) == 1, 10000));
        assertTrue(prefs.getString("SuggestListStr", "").contains("splash_green.png"));

        contentserver.ContentServer.stop(); // the next tab shows the cached list's next picture
        // A second hub switched to tab 4 moves the counter to 2. The server is stopped, so the
        // list it uses can only come from the cache.
        Robolectric.buildActivity(NavigationDrawerMain.class).setup().get().tabSwitcher.selectTab(4);
        assertTrue(Screens.waitFor(() -> prefs.getInt("showSuggestWhich", 0) == 2, 5000));
    }

    @Test
    public void thePermissionRowAndSwitchFollowTheOverlayPermission() {
        assertEquals(View.VISIBLE, hub.findViewById(R.id.yy).getVisibility());
        // No ResolveInfo is registered in this test, so the overlay settings intent can't resolve,
        // and no activity starts.
        hub.findViewById(R.id.p1).performClick(); // no settings screen to open: a hint instead
        assertNull(shadowOf(hub).getNextStartedActivity());

        ShadowSettings.setCanDrawOverlays(true);
        // The fragment's onResume is called directly to make it check the permission again after
        // the shadow starts reporting it granted.
        hub.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SettingsFragment).findFirst().get().onResume();
        assertEquals(View.GONE, hub.findViewById(R.id.yy).getVisibility());
    }
}
