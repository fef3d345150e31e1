/*
 * One Robolectric test of Effect_select_activity. Tapping the S6 edge look must save is_s6_effect.
 * The cv switch must set support_3d_contact and start EdgePeopleService on its first tap and stop
 * that service on its second. Results are read from EasyController's preferences and from the
 * application shadow's record of started and stopped services.
 */
package com.common.activity;

import android.content.Intent;

import com.common.data.app.EasyController;
import com.fenvilin.control_center.R;
import com.fenvilin.edge8.EdgePeopleService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EffectSelectActivityTest {

    @Test
    public void theLookIsSavedAndTheSwitchStartsAndStopsTheEdgeService() throws Exception {
        contentserver.ContentServer.start();
        Effect_select_activity look = Robolectric.buildActivity(Effect_select_activity.class).setup().get();
        look.findViewById(R.id.a1t).performClick(); // the S6 edge
        assertTrue(EasyController.getInstance().prefs.getBoolean("is_s6_effect", false));

        look.findViewById(R.id.cv).performClick();
        assertTrue(EasyController.getInstance().prefs.getBoolean("support_3d_contact", false));
        // getNextStartedService and getNextStoppedService each take the next recorded intent, so
        // each read follows the click that should cause it.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(EdgePeopleService.class.getName(), started.getComponent().getClassName());

        look.findViewById(R.id.cv).performClick();
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(EdgePeopleService.class.getName(), stopped.getComponent().getClassName());
    }
}
