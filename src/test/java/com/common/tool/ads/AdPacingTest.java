/*
 * Tests the full-screen ad pacing of FullAdManager and InterstitialAdHelper against values in the
 * default shared preferences. Each test starts from cleared prefs and reset AppHelper flags, then
 * writes a first-run time and pacing values. It then checks the pacing counters, and checks that
 * no show time is recorded, since no ad ever fills here.
 */
package com.common.tool.ads;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.common.AppHelper;
import com.common.tool.facebook.FullAdManager;
import com.common.utils.CalendarUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdPacingTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // commit rather than apply, so the clear is written before the code under test reads the
        // prefs.
        prefs.edit().clear().commit();
        AppHelper.isRatedByUser = false;
        AppHelper.tileCount = 0;
    }

    private void firstRunMinutesAgo(int minutes) {
        // The long literal keeps the product in long arithmetic, so 10 minutes gives 600000 ms
        // before now. With begin 5, one minute ago is inside the start delay and ten minutes is
        // past it.
        prefs.edit().putLong("start_time", System.currentTimeMillis() - minutes * 60000L)
                .putInt("facebook_full_advert_begin", 5).commit();
    }

    @Test
    public void theFullAdWaitsForTheStartDelayAndNeverShowsWithoutFill() {
        firstRunMinutesAgo(1);
        FullAdManager early = new FullAdManager(RuntimeEnvironment.getApplication(), true);
        // Inside the start delay it answers "handled" without showing anything.
        assertTrue(early.tryShowAd());

        firstRunMinutesAgo(10);
        FullAdManager late = new FullAdManager(RuntimeEnvironment.getApplication());
        // The condition never holds, so this only pauses, giving a load time to run before the
        // checks that nothing filled.
        Screens.waitFor(() -> false, 200);
        assertFalse(late.isAdReady());
        assertFalse(late.tryShowAd());
        assertFalse(late.showAd());
        assertEquals(0L, prefs.getLong("FacebookFullAdTime", 0L));
    }

    @Test
    public void aNewDayResetsTheDailyCount() {
        // Stores a day other than today: d % 28 + 1 maps day 5 to 6 and day 28 to 1, so the
        // constructor must see a new day and reset the count of 3 to 0.
        prefs.edit().putInt("facebook_full_day", CalendarUtils.getDayOfMonth() % 28 + 1)
                .putInt("facebook_full_day_time", 3).commit();
        new FullAdManager(RuntimeEnvironment.getApplication());
        assertEquals(0, prefs.getInt("facebook_full_day_time", -1));
        assertEquals(CalendarUtils.getDayOfMonth(), prefs.getInt("facebook_full_day", -1));
    }

    @Test
    public void theInterstitialCountsGatedVisitsAndFallsBackWhenNothingLoads() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        firstRunMinutesAgo(10);
        // Sets the frequency for the gated visits; the two calls below must raise the visit
        // counter to 2.
        prefs.edit().putInt("show_full_advert_frequent_clean_weather_music_activity", 2).commit();
        InterstitialAdHelper helper = new InterstitialAdHelper(activity, "test");
        helper.maybeShowFullAd();
        helper.maybeShowFullAd();
        assertEquals(2, prefs.getInt("music_enter_time", 0));
        Screens.waitFor(() -> false, 300);
        org.robolectric.Shadows.shadowOf(activity.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(0L, prefs.getLong("EdgeFullAdTime", 0L));

        // Once the purchase flag is set the helper must stop counting, so the counter stays at 2.
        prefs.edit().putBoolean("have_buy_static", true).commit();
        helper.maybeShowFullAd();
        assertEquals(2, prefs.getInt("music_enter_time", 0));
    }

    @Test
    public void theInterstitialWaitsForTheStartDelay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        firstRunMinutesAgo(1);
        new InterstitialAdHelper(activity, "test").maybeShowFullAd();
        assertEquals(0, prefs.getInt("music_enter_time", 0));
    }
}
