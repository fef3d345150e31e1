/*
 * Tests that a draw on MainActivityGift opened with contactOrApp true spins, stops and, with no ad
 * to show, starts BadgeTabExampleActivity. The same must happen when the screen is paused and
 * resumed mid-spin.
 */
package com.common.tool.gift;

import android.content.Intent;
import android.os.Looper;

import com.fenvilin.control_center.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import midevia.com.shipin.ui.BadgeTabExampleActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityGiftTest {

    @Test
    public void theDrawSpinsAndWithNoAdGoesOnToTheMediaHub() {
        MainActivityGift gift = Robolectric.buildActivity(MainActivityGift.class,
                new Intent().putExtra("contactOrApp", true)).setup().get();
        gift.findViewById(R.id.cw).performClick();
        // Advancing the main looper's clock by 6 s runs the posted spin steps without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // the spin, its stop and the ad check
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BadgeTabExampleActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aDrawLeftMidSpinStillEndsAfterComingBack() {
        org.robolectric.android.controller.ActivityController<MainActivityGift> screen = Robolectric.buildActivity(
                MainActivityGift.class, new Intent().putExtra("contactOrApp", true)).setup();
        screen.get().findViewById(R.id.cw).performClick();
        // The lifecycle break must not keep the draw from finishing; the same 6 s of looper time
        // must still reach the media hub.
        screen.pause().resume(); // a call or the home key before the spin's target is set
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BadgeTabExampleActivity.class.getName(), next.getComponent().getClassName());
    }
}
