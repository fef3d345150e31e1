package com.common.tool;

import com.common.AppHelper;
import com.common.data.app.EasyController;
import com.fenvilin.edge8.EdgeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The remote config file's values reach the prefs and the app's settings. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigLoaderTest {

    @Test
    public void theConfigValuesReachTheirPrefs() throws Exception {
        // Serves the remote config file that the edge screen fetches.
        contentserver.ContentServer.start();
        EasyController app = EasyController.getInstance();
        // They are set opposite to the config's values, so the wait below can only pass after a
        // fresh load.
        AppHelper.weather_refresh_time = 1; // as an earlier test's load may have left them
        AppHelper.show_font_select_dialog = true;
        Robolectric.buildActivity(EdgeActivity.class).setup(); // the edge screen loads the config
        // The load is asynchronous; both values must change within 10 s.
        assertTrue(Screens.waitFor(() -> AppHelper.weather_refresh_time == 2 && !AppHelper.show_font_select_dialog, 10000));
        assertEquals(2, app.prefs.getInt("weather_refresh_time", 0));
        assertEquals(1.5f, app.prefs.getFloat("facebook_full_advert_frequent", 0f), 0f);
        assertFalse(app.prefs.getBoolean("show_font_select_dialog", true));
        assertEquals(1.5f, AppHelper.scaleFactor, 0f);
    }
}
