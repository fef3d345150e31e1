/*
 * Drives the shared edge-light controller through its show, hide and update calls and counts the
 * overlay views the shadow window manager holds after each call. Before each call the test sets a
 * static EdgeConfig flag, and the controller reads that flag when deciding whether to add or
 * remove its overlay. These flags are shared static state, so the test sets lighting off again
 * when it ends.
 */
package com.garraren.edgelighting;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.common.ui.ColorImageFrame;
import com.common.ui.RoundCornerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EdgeLightControllerTest {

    /**
     * Counts the views added through the application's window manager that are instances of the
     * type. Subclasses also count, because the check uses isInstance.
     */
    private static int count(Class<?> type) {
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(windows)).getViews();
        int n = 0;
        for (View view : views) {
            n += type.isInstance(view) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void theOverlaysAreAddedAndRemoved() {
        EdgeLightController controller = EdgeLightController.getInstance(RuntimeEnvironment.getApplication());
        EdgeConfig.enabled = false;
        // While lighting is disabled, showEdgeLight must add no border view.
        controller.showEdgeLight();
        assertEquals(0, count(GradientBorderView.class));
        EdgeConfig.enabled = true;
        controller.showEdgeLight();
        assertEquals(1, count(GradientBorderView.class));
        controller.hideEdgeLight();
        assertEquals(0, count(GradientBorderView.class));

        // The rounded-corner overlay follows roundCornerMode each time updateRoundCorner runs: it
        // is added when the flag is true and removed when it is false.
        EdgeConfig.roundCornerMode = true;
        controller.updateRoundCorner();
        assertEquals(1, count(RoundCornerView.class));
        EdgeConfig.roundCornerMode = false;
        controller.updateRoundCorner();
        assertEquals(0, count(RoundCornerView.class));

        EdgeConfig.imageEnabled = true;
        controller.updateImage();
        assertTrue(count(ColorImageFrame.class) == 1);
        EdgeConfig.imageEnabled = false;
        controller.updateImage();
        assertEquals(0, count(ColorImageFrame.class));
        // Turns the static flag off again so later tests in the same JVM start with lighting
        // disabled.
        EdgeConfig.enabled = false;
    }
}
