/*
 * Robolectric tests of VipActivity against the PlayBilling test double. The store must list two
 * rows with product names and prices. A buy tap that is not paid for must show a failure toast,
 * and an owned product must show as Purchased and set have_buy_static. setUp resets billing, the
 * Room database instance and the default preferences, and calls Screens.forgetOldApplication, so
 * one test's purchase does not carry into the next.
 */
package com.common;

import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenvilin.control_center.R;
import com.weldavan.room.database.AppDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import playbilling.PlayBilling;
import start.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {

    @Before
    public void setUp() {
        PlayBilling.reset();
        AppDatabase.clearInstance();
        Screens.forgetOldApplication();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
    }

    /**
     * have_buy_static in the default preferences is the premium flag the second test expects to be
     * set.
     */
    private static boolean prefBought() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("have_buy_static", false);
    }

    /**
     * Builds the store and waits up to 10 s for both product rows, since they arrive after
     * start-up rather than at once.
     */
    private static RecyclerView openStore() {
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        RecyclerView list = vip.findViewById(R.id.a1r);
        assertTrue(Screens.waitFor(() -> list.getChildCount() == 2, 10000));
        return list;
    }

    @Test
    public void listsTheStoreProductsAndABuyTapLeavesTheUserUnpaid() {
        RecyclerView list = openStore();
        List<String> texts = Screens.visibleTexts(list);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Unlimited popcorn", "$2.99", "One apple", "$0.99")));

        list.getChildAt(0).findViewById(R.id.d0).performClick();
        // The toast text is polled for up to 5 s after the tap on the first row's d0 button.
        assertTrue(Screens.waitFor(() -> "The payment was not completed".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(texts.contains("Purchased"));
    }

    @Test
    public void anOwnedSubscriptionShowsAsPurchasedAndSetsThePremiumFlag() {
        // The monthly popcorn product is marked owned before the store opens, so the list and the
        // flag must reflect it from the start.
        PlayBilling.markOwned("unlimited_popcorn_monthly");
        RecyclerView list = openStore();
        assertTrue(Screens.waitFor(() -> Screens.visibleTexts(list).contains("Purchased"), 5000));
        View popcornRow = list.getChildAt(0);
        // The first visible text of row 0 is the product name, tying this row to the popcorn
        // product.
        assertEquals("Unlimited popcorn", Screens.visibleTexts(popcornRow).get(0));
        assertTrue(prefBought());
    }
}
