/*
 * Registers a launcher app in the shadow package manager and opens the lighting settings screen.
 * The test then switches lighting on and taps that app's row twice, checking the stored package
 * list after each tap. Preferences and the static package list are reset before each test, so
 * every run starts with no app selected.
 */
package com.garraren.edgelighting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;

import com.common.AppHelper;
import com.fenvilin.control_center.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EdgeLightingSettingActivityTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // commit writes synchronously, so the preferences are empty before the activity reads
        // them.
        prefs.edit().clear().commit();
        // The package list is a space-delimited string. A single space is the empty list, which is
        // the value expected after the app is removed again.
        AppHelper.lightingPackages = " ";
    }

    @Test
    public void lightingIsSwitchedOnAndAnAppJoinsAndLeavesTheList() {
        ResolveInfo chat = new ResolveInfo();
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.packageName = "com.chat.app";
        chat.activityInfo.name = "com.chat.app.Main";
        // Without this launcher entry for MAIN/LAUNCHER, com.chat.app would not appear in the app
        // list.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), chat);
        EdgeLightingSettingActivity screen = Robolectric.buildActivity(EdgeLightingSettingActivity.class).setup().get();

        screen.findViewById(R.id.lighting_enable).performClick();
        assertTrue(prefs.getBoolean(screen.getString(R.string.gq), false));
        assertTrue(EdgeConfig.enabled);

        RecyclerView apps = screen.findViewById(R.id.recycler_view);
        // The list fills asynchronously, so the test runs the looper for up to 3 s of real time
        // until rows exist.
        assertTrue(Screens.waitFor(() -> apps.getChildCount() > 0, 3000));
        // Picks the adapter's last position and expects the chat app's row to be there.
        int row = apps.getAdapter().getItemCount() - 1 - 0;
        apps.getLayoutManager().scrollToPosition(row);
        // A condition that never holds turns waitFor into a 100 ms pause, which gives the
        // scrolled-to row time to be laid out.
        Screens.waitFor(() -> false, 100);
        apps.findViewHolderForAdapterPosition(row).itemView.performClick();
        // The first tap adds the package between spaces, and the second tap takes it out, leaving
        // " ".
        assertEquals(" com.chat.app ", prefs.getString("packageNamesLighting", ""));
        apps.findViewHolderForAdapterPosition(row).itemView.performClick();
        assertEquals(" ", prefs.getString("packageNamesLighting", ""));
        EdgeConfig.enabled = false;
    }
}
