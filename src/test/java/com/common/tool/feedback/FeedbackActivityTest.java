/*
 * Drives FeedbackActivity through an empty send and a send with text, then steps into
 * FeedbackRecordActivity and checks its list.
 */
package com.common.tool.feedback;

import android.widget.EditText;
import android.widget.ListView;

import com.fenvilin.control_center.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void feedbackIsSentOnlyWithTextAndTheRecordsList() {
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        screen.findViewById(R.id.a5x).performClick();
        // With no text the send click only shows the R.string.n9 toast and must leave the screen
        // open.
        assertEquals(screen.getString(R.string.n9), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.l9)).setText("More wallpapers please");
        screen.findViewById(R.id.a5x).performClick();
        assertTrue(screen.isFinishing());

        screen.findViewById(R.id.a0q).performClick();
        // The intent the feedback screen started is reused to build the records screen, so the
        // records screen gets whatever extras that intent carries.
        FeedbackRecordActivity records = Robolectric.buildActivity(FeedbackRecordActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        ListView list = records.findViewById(android.R.id.list);
        assertEquals(2, list.getAdapter().getCount());
    }
}
