/*
 * Drives ColorNotificationActivity with clicks and reads back what it writes to the default
 * SharedPreferences: the edge notification switch, the wave style, a position choice, and a
 * preview that goes out as a broadcast. The second test checks that the wave style and the in-out
 * style, stored under support_wave and support_in_out, switch each other off.
 */
package com.fenvilin.edge8;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.common.AppHelper;
import com.fenvilin.control_center.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ColorNotificationActivityTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // The preferences and AppHelper's static flags outlive a single test in the same process.
        // Both are cleared before the activity is built, so it starts from a known state.
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().clear().commit();
        AppHelper.isRatedByUser = false;
        AppHelper.colorNotificationEnabled = false;
        AppHelper.colorNotificationWave = false;
        AppHelper.colorNotificationSlide = false;
    }

    @Test
    public void theWaveSettingsAreSavedAndPreviewedOnTheEdge() {
        ColorNotificationActivity screen = Robolectric.buildActivity(ColorNotificationActivity.class).setup().get();
        screen.findViewById(R.id.cv).performClick();
        assertTrue(prefs.getBoolean("support_edge_notifaction", false));
        screen.findViewById(R.id.ab1).performClick();
        assertTrue(prefs.getBoolean("support_wave", false));
        screen.findViewById(R.id.fu).performClick();
        // -1 is a default no click would store, so it separates "never written" from any real
        // choice.
        assertEquals(3, prefs.getInt("color_notification_position", -1));

        screen.findViewById(R.id.zj).performClick();
        // Robolectric records every broadcast the application sends. Only the last one must be the
        // preview, so earlier broadcasts from the other clicks don't matter.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.edgeapp.edge.wave_preview", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void wavesAndSlidingExcludeEachOther() {
        ColorNotificationActivity screen = Robolectric.buildActivity(ColorNotificationActivity.class).setup().get();
        // Trace: wave on; then in-out on, which turns wave off; then wave on again, which turns
        // in-out off. Each getBoolean default is the opposite of the expected value, so a missing
        // key fails too.
        screen.findViewById(R.id.ab1).performClick();
        assertTrue(prefs.getBoolean("support_wave", false));
        screen.findViewById(R.id.pw).performClick();
        assertTrue(prefs.getBoolean("support_in_out", false));
        assertFalse(prefs.getBoolean("support_wave", true));
        screen.findViewById(R.id.ab1).performClick();
        assertTrue(prefs.getBoolean("support_wave", false));
        assertFalse(prefs.getBoolean("support_in_out", true));
    }
}
