/*
 * Robolectric tests of SplashCommonActivity's start-up against the local ContentServer. The cases
 * are a fresh fetch that is stored and shown, a stored list under a day old used without a fetch,
 * a failed fetch with the server stopped, and a user who has bought going straight on. setUp
 * clears the default preferences and AppHelper.isRatedByUser so no test inherits a stored list or
 * flag. Three cases finish with assertHubOpened, which needs NavigationDrawerMain started and the
 * splash finishing.
 */
package com.common;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.tool.wallpaper.NavigationDrawerMain;
import com.fenvilin.control_center.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Calendar;

import contentserver.ContentServer;
import start.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashCommonActivityTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        ContentServer.start();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().clear().commit();
        AppHelper.isRatedByUser = false;
    }

    /**
     * Started again after each test because one test stops the server.
     */
    @After
    public void restartServer() throws Exception {
        ContentServer.start();
    }

    @Test
    public void fetchesTheListStoresItShowsAnImageAndOpensTheHub() {
        SplashCommonActivity splash = Robolectric.buildActivity(SplashCommonActivity.class).setup().get();
        ImageView image = splash.findViewById(R.id.s4);

        assertTrue(Screens.waitFor(() -> image.getDrawable() != null, 10000));
        // The fetched list is cached under SplashListStr, and showSplashWhich must read 1 after
        // this first showing.
        assertTrue(prefs.getString("SplashListStr", "").contains("splash_blue.png"));
        assertEquals(1, prefs.getInt("showSplashWhich", 0));
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        // The footer text must contain the current year.
        assertTrue(((TextView) splash.findViewById(R.id.a90)).getText().toString().contains(year));

        // Nothing has started yet; only after five seconds of main-looper time does the hub open.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertHubOpened(splash);
    }

    @Test
    public void aListYoungerThanADayIsShownWithoutAFetch() {
        String stored = "{\"items\":[{\"url\":\"splash_green.png\"}]}";
        // The stored time is one hour ago, well inside a day, so the activity shows this list and
        // the string must stay unchanged.
        prefs.edit().putString("SplashListStr", stored)
                .putLong("SplashListStrTime", System.currentTimeMillis() - 60 * 60 * 1000L).commit();

        SplashCommonActivity splash = Robolectric.buildActivity(SplashCommonActivity.class).setup().get();
        ImageView image = splash.findViewById(R.id.s4);

        assertTrue(Screens.waitFor(() -> image.getDrawable() != null, 10000));
        assertEquals(stored, prefs.getString("SplashListStr", ""));
    }

    @Test
    public void aFailedFetchLeavesTheSplashWorkingAndTheSkipOpensTheHub() {
        ContentServer.stop();
        SplashCommonActivity splash = Robolectric.buildActivity(SplashCommonActivity.class).setup().get();

        // With the server stopped, 1.5 s passes with nothing stored or shown, but the skip button
        // must still open the hub.
        Screens.waitFor(() -> false, 1500);
        assertEquals("", prefs.getString("SplashListStr", ""));
        assertNull(((ImageView) splash.findViewById(R.id.s4)).getDrawable());
        splash.findViewById(R.id.a5l).performClick();
        assertHubOpened(splash);
    }

    @Test
    public void aBoughtUserGoesStraightToTheHub() {
        // With have_buy_static set, the hub must already be open right after setup, with no
        // waiting.
        prefs.edit().putBoolean("have_buy_static", true).commit();
        SplashCommonActivity splash = Robolectric.buildActivity(SplashCommonActivity.class).setup().get();
        assertHubOpened(splash);
    }

    /**
     * Takes the next started activity from the splash's shadow; it must be NavigationDrawerMain
     * and the splash must be finishing.
     */
    private static void assertHubOpened(SplashCommonActivity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(NavigationDrawerMain.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
