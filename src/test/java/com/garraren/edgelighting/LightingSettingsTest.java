/*
 * Opens the round-corner and forehead settings screens and clicks their controls. After each click
 * it checks the saved preference, the matching static EdgeConfig field and the last broadcast
 * action. Static fields changed by a test are put back at its end so other tests see their
 * defaults.
 */
package com.garraren.edgelighting;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.common.AppHelper;
import com.fenvilin.control_center.R;
import com.garraren.edgelighting.preference.EditPreferenceView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LightingSettingsTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().clear().commit();
        AppHelper.isRatedByUser = false;
    }

    /**
     * Returns the action of the most recent broadcast the application sent. This throws if nothing
     * was broadcast.
     */
    private String lastBroadcast() {
        java.util.List<android.content.Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return sent.get(sent.size() - 1).getAction();
    }

    @Test
    public void roundCornersSaveTheirValuesAndTellTheOverlay() {
        RoundCornerSettingActivity screen = Robolectric.buildActivity(RoundCornerSettingActivity.class).setup().get();
        // The top-left corner preference defaults to true here, so a single click must store
        // false.
        screen.findViewById(R.id.oi).performClick();
        assertFalse(prefs.getBoolean(screen.getString(R.string.gl), true));
        assertFalse(EdgeConfig.roundedCornerTopLeft);
        assertEquals("ROUND_CORER_CHANGE", lastBroadcast());

        EditPreferenceView radius = screen.findViewById(R.id.p0);
        // The radius is stored as the typed string and applied in pixels as value × density. For
        // example, 20 at density 2.0 gives 40 px, compared within 0.01.
        radius.enter("20");
        assertEquals("20", prefs.getString(screen.getString(R.string.h3), ""));
        assertEquals(20 * screen.getResources().getDisplayMetrics().density, EdgeConfig.roundCornerRadius, 0.01f);
        // 80 is expected to be refused, so the stored radius stays "20".
        radius.enter("80");
        assertEquals("20", prefs.getString(screen.getString(R.string.h3), ""));

        screen.findViewById(R.id.ob).performClick();
        assertTrue(prefs.getBoolean(screen.getString(R.string.h4), false));
        assertTrue(EdgeConfig.roundCornerMode);
        // Restores the static corner flags changed above.
        EdgeConfig.roundedCornerTopLeft = true;
        EdgeConfig.roundCornerMode = false;
    }

    @Test
    public void theNotchSavesItsSettingsAndPaidStylesAskForPremium() {
        ForeHeadSettingActivity screen = Robolectric.buildActivity(ForeHeadSettingActivity.class).setup().get();
        screen.findViewById(R.id.og).performClick();
        assertTrue(prefs.getBoolean(screen.getString(R.string.gi), false));
        assertEquals("FOREHEAD_CHANGE", lastBroadcast());

        android.support.v7.widget.RecyclerView styles = screen.findViewById(R.id.recycler_view);
        // Waits for at least two style rows, but does not assert the result.
        start.Screens.waitFor(() -> styles.getChildCount() > 1, 3000);
        styles.getChildAt(0).performClick();
        assertEquals(0, prefs.getInt("forehead_which", -1));
        // The second style must not be selected: the stored index stays 0, and instead a dialog
        // containing view a7b is shown.
        styles.getChildAt(1).performClick();
        assertEquals(0, prefs.getInt("forehead_which", -1));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.a7b));
        EdgeConfig.imageEnabled = false;
    }
}
