/*
 * Robolectric tests of IconSettingActivity against a running EdgePeopleService. Each choice made
 * on the settings screen is checked on the handle views the service shows as overlays, found with
 * Screens.overlay. setUp allows overlays and starts the service before the screen is built, so the
 * service is there to react to each change.
 */
package com.common.activity;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvilin.control_center.R;
import com.fenvilin.edge8.EdgePeopleService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import start.Screens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IconSettingActivityTest {

    private IconSettingActivity screen;

    @Before
    public void setUp() {
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildService(EdgePeopleService.class).create().startCommand(0, 1);
        screen = Robolectric.buildActivity(IconSettingActivity.class).setup().get();
    }

    /**
     * Waits briefly before searching the overlays for the view with the given id, so the handle
     * reflects the latest click.
     */
    private ImageView handle(int id) {
        Screens.waitFor(() -> false, 50); // the service takes the broadcast
        return Screens.overlay(id).findViewById(id);
    }

    @Test
    public void aBuiltInIconShowsOnTheHandle() {
        ((ViewGroup) screen.findViewById(R.id.icon_grid)).getChildAt(2).performClick();
        // The third cell of the icon grid must put edge_icon_2 on the visible p8 image.
        ImageView icon = handle(R.id.p8);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(R.drawable.edge_icon_2, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theHandleFollowsTheChosenStyleAndColour() {
        screen.findViewById(R.id.icon_style_circle).performClick();
        // The circle style shows the p7 handle and hides the p6 bar.
        assertEquals(View.VISIBLE, handle(R.id.p7).getVisibility());
        assertEquals(View.GONE, handle(R.id.p6).getVisibility());

        screen.findViewById(R.id.icon_style_bar).performClick();
        ((ViewGroup) screen.findViewById(R.id.icon_bar_colours)).getChildAt(3).performClick();
        ImageView bar = handle(R.id.p6);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The fourth colour swatch, index 3, must tint the bar with colorPalette[3] in SRC_IN
        // mode.
        assertEquals(new PorterDuffColorFilter(EdgePeopleService.colorPalette[3], PorterDuff.Mode.SRC_IN), bar.getColorFilter());

        screen.findViewById(R.id.icon_style_gesture).performClick();
        // Called only for its wait; the check below reads the overlay itself.
        handle(R.id.p6);
        assertEquals(View.GONE, Screens.overlay(R.id.p6).getVisibility()); // the strips take the swipe instead
    }
}
