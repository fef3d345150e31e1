/*
 * Exercises the coin balance that the UnlockManager singleton keeps in default shared preferences.
 * It covers earning coins, unlocking items for one coin each, and refusing purchases when the
 * balance is zero without changing anything.
 */
package com.common.tool.unlock;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UnlockManagerTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // The singleton is cleared by reflection so each test builds a new manager over freshly
        // cleared preferences.
        java.lang.reflect.Field instance = UnlockManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().clear().commit();
    }

    private UnlockManager coins() {
        return UnlockManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void coinsAreEarnedAndSpentOneAtATime() {
        coins().addCoins(1);
        coins().rewardForLevel(5);
        coins().rewardForLevel(3);
        // One added coin plus the two level rewards are expected to leave a balance of exactly 2.
        assertEquals(2, prefs.getInt("gold_coins", 0));

        assertTrue(coins().buyRingtone("buy_id_3"));
        assertTrue(prefs.getBoolean("buy_id_3", false));
        assertTrue(ShadowToast.shownToastCount() > 0);
        assertTrue(coins().buyPeople(4));
        assertTrue(coins().isPeopleEnabled(4));
        // The ringtone and the people item took one coin each, so the balance goes from 2 to 0.
        assertEquals(0, prefs.getInt("gold_coins", -1));
    }

    @Test
    public void aSpendWithTooFewCoinsIsRefusedAndCostsNothing() {
        // failedPurchaseCount is static and setUp does not reset it, so the test compares against
        // the value it had at the start.
        int failed = UnlockManager.failedPurchaseCount;
        assertFalse(coins().buyTheme("theme_7"));
        assertFalse(coins().buyApp(2));
        assertFalse(prefs.getBoolean("theme_7", false));
        assertFalse(coins().isAppEnabled(2));
        assertEquals(failed + 2, UnlockManager.failedPurchaseCount);
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(0, prefs.getInt("gold_coins", 0));
    }
}
