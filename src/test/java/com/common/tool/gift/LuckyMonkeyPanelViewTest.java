/*
 * Checks that LuckyMonkeyPanelView, once a running spin is given its target, stops with exactly
 * one slot lit, the one at index 3.
 */
package com.common.tool.gift;

import android.app.Activity;
import android.view.View;

import com.fenvilin.control_center.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LuckyMonkeyPanelViewTest {

    @Test
    public void theHighlightSpinsAndStaysOnTheTarget() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LuckyMonkeyPanelView panel = new LuckyMonkeyPanelView(activity);
        activity.setContentView(panel);
        panel.startSpin();
        // The pause makes the target arrive while the spin is already under way.
        Screens.waitFor(() -> false, 300);
        panel.setTarget(3);
        // Allows up to 20 s for the spin to wind down.
        assertTrue(Screens.waitFor(() -> !panel.isSpinning(), 20000));
        Screens.waitFor(() -> false, 500); // and it stays there

        // The ring in slot order; slot 3 is qy, the top right item.
        int[] ring = {R.id.qz, R.id.qw, R.id.qx, R.id.qy, R.id.r0, R.id.r3, R.id.r2, R.id.r1};
        int lit = 0;
        for (int i = 0; i < ring.length; i++) {
            View overlay = panel.findViewById(ring[i]).findViewById(R.id.yd);
            // A lit slot is one whose overlay is INVISIBLE; counting all of them, rather than
            // stopping at the first, catches a second lit slot.
            if (overlay.getVisibility() == View.INVISIBLE) {
                lit++;
                assertEquals(3, i);
            }
        }
        assertEquals(1, lit);
    }
}
