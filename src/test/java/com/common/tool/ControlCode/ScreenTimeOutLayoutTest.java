/*
 * Checks that clicks on a ScreenTimeOutLayout, built straight from the application context with no
 * activity, write the system screen-off timeout.
 */
package com.common.tool.ControlCode;

import android.provider.Settings;

import com.common.tool.ControlCode.view.ScreenTimeOutLayout;
import com.fenvilin.control_center.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ScreenTimeOutLayoutTest {

    @Test
    public void aTimeoutButtonSetsTheScreenOffTimeout() {
        ScreenTimeOutLayout buttons = new ScreenTimeOutLayout(RuntimeEnvironment.getApplication());
        buttons.findViewById(R.id.a7u).performClick();
        // The default of 0 makes an unwritten setting fail; 60000 ms is one minute and the later
        // 600000 ms is ten, so the second click must overwrite the first.
        assertEquals(60000, Settings.System.getInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.System.SCREEN_OFF_TIMEOUT, 0));
        buttons.findViewById(R.id.a7w).performClick();
        assertEquals(600000, Settings.System.getInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.System.SCREEN_OFF_TIMEOUT, 0));
    }
}
