/*
 * Checks the splash, home, store, purchases and premium-sheet screens against the PlayBilling
 * helper, whose owned products markOwned sets. Setup resets the billing state, the database
 * singleton, the view-model factory's cached Application and the preferences, since each is static
 * and would otherwise carry over between tests. Most checks wait on the looper, because billing
 * answers and list contents arrive asynchronously.
 */
package com.weldavan;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import com.fenvilin.control_center.R;
import com.weldavan.room.database.AppDatabase;
import com.weldavan.view.activity.HomeActivity;
import com.weldavan.view.activity.SplashActivity;
import com.weldavan.view.activity.StoreActivity;
import com.weldavan.view.activity.ViewPurchasesActivity;
import com.weldavan.view.sheet.PremiumSheet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import playbilling.PlayBilling;
import start.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillingModuleTest {

    @Before
    public void setUp() {
        PlayBilling.reset();
        AppDatabase.clearInstance();
        // The view-model factory keeps the first test's Application in a static field, so it is
        // cleared here before any view model is built.
        Screens.forgetOldApplication();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
    }

    /**
     * Index 2 of the compound drawables is the end (right) drawable, and a button counts as locked
     * when that drawable is set.
     */
    private static boolean locked(Button button) {
        return button.getCompoundDrawables()[2] != null;
    }

    @Test
    public void theSplashOpensHomeAfterThreeSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Advances the main looper's clock by 3 s so the delayed start of the home screen runs.
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void homeIsLockedUntilPremiumIsOwnedAndOffersThePremiumSheet() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Button store = home.findViewById(R.id.cy);
        Button purchases = home.findViewById(R.id.d1);
        // Both buttons gain their lock only after billing answers, so the test waits up to 5 s.
        assertTrue(Screens.waitFor(() -> locked(store) && locked(purchases), 5000));

        store.performClick();
        // The store opens even while locked.
        assertEquals(StoreActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        Screens.waitFor(() -> false, 500);
        purchases.performClick();
        Screens.waitFor(() -> false, 500);
        // The sheet is looked up by its fragment tag after a 500 ms pause lets the transaction
        // run.
        Fragment sheet = home.getSupportFragmentManager().findFragmentByTag("com.weldavan.view.b.a.a");
        assertTrue(sheet instanceof PremiumSheet);
        // The store intent was already taken from the queue above, so null here means tapping the
        // locked purchases button started no activity.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void ownedPremiumUnlocksHomeAndOpensThePurchases() {
        // Marks the premium product as owned before home is built, so home reads it on its first
        // query.
        PlayBilling.markOwned("strong.item01");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Button purchases = home.findViewById(R.id.d1);
        assertTrue(Screens.waitFor(() -> !locked(purchases), 5000));
        purchases.performClick();
        assertEquals(ViewPurchasesActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storeAndPurchasesListTheProducts() {
        // One owned item makes the purchases list show "Bought 1 times", and the store is expected
        // to list two products.
        PlayBilling.markOwned("one_apple2");
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        RecyclerView storeList = store.findViewById(R.id.rv_store);
        assertTrue(Screens.waitFor(() -> storeList.getChildCount() == 2, 10000));

        ViewPurchasesActivity bought = Robolectric.buildActivity(ViewPurchasesActivity.class).setup().get();
        RecyclerView list = bought.findViewById(R.id.rv_products_purchases);
        assertTrue(Screens.waitFor(() -> Screens.visibleTexts(list).contains("Bought 1 times"), 10000));
        assertTrue(Screens.visibleTexts(list).contains("No subscription yet"));
    }

    @Test
    public void thePremiumSheetShowsThePriceAndItsBuyEndsUnpaid() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        PremiumSheet.show(home);
        // Pauses so the fragment transaction from show has run before the sheet is looked up by
        // tag.
        Screens.waitFor(() -> false, 300);
        PremiumSheet sheet = (PremiumSheet) home.getSupportFragmentManager().findFragmentByTag("com.weldavan.view.b.a.a");
        assertNotNull(sheet);
        android.view.View root = sheet.getView();
        // The price arrives asynchronously, so the test waits up to 10 s for "$1.99" to be
        // visible.
        assertTrue(Screens.waitFor(() -> Screens.visibleTexts(root).contains("$1.99"), 10000));
        root.findViewById(R.id.cx).performClick();
        // Tapping buy must end with this toast rather than a completed purchase.
        assertTrue(Screens.waitFor(() -> "The payment was not completed".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }
}
