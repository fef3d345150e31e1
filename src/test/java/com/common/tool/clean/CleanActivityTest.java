/*
 * Runs CleanActivity from its start click to its result view and checks the freed-amount text.
 */
package com.common.tool.clean;

import android.view.View;
import android.widget.TextView;

import com.fenvilin.control_center.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CleanActivityTest {

    @Test
    public void theCleanerRunsToItsResult() {
        CleanActivity cleaner = Robolectric.buildActivity(CleanActivity.class).setup().get();
        View result = cleaner.findViewById(R.id.f_);
        assertEquals(View.INVISIBLE, result.getVisibility());

        cleaner.findViewById(R.id.a1h).performClick();
        // Allows up to 20 s for the cleaning to finish.
        assertTrue(Screens.waitFor(() -> result.getVisibility() == View.VISIBLE, 20000));
        String freed = ((TextView) cleaner.findViewById(R.id.fb)).getText().toString();
        // The text must be digits, a space and M, such as 128 M; passing it as the message shows
        // the actual text on failure.
        assertTrue(freed, freed.matches("\\d+ M"));
    }
}
