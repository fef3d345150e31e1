/*
 * Robolectric tests of the settings screens that edit the edge's people slots and panel order.
 * Results are read back from ContactDatabase, EasyController's preferences and a newly built
 * EdgeActivity. setUp starts the content server, empties AppHelper.peopleSlots, grants the
 * contacts permissions and installs EdgeActivityTest.Contacts as the contacts provider, so contact
 * 7 is expected to resolve to Ada. Panel moves are made with real touch events on the window,
 * through the drag helper.
 */
package com.common.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.common.AppHelper;
import com.common.data.app.EasyController;
import com.common.data.contacts.ContactDatabase;
import com.common.data.contacts.ContactInfo;
import com.fenvilin.control_center.R;
import com.fenvilin.edge8.EdgeActivity;
import com.fenvilin.edge8.EdgeActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import start.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The people slots, their details and the panel order, as the settings screens edit them. */
@RunWith(RobolectricTestRunner.class)
public class PeopleAndPanelsTest {

    @Before
    public void setUp() throws Exception {
        contentserver.ContentServer.start();
        // The slots are static, so they are emptied to keep one test's people out of the next.
        Arrays.fill(AppHelper.peopleSlots, null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS);
        Robolectric.setupContentProvider(EdgeActivityTest.Contacts.class, ContactsContract.AUTHORITY);
    }

    /**
     * Scans every stored contact for the one in the given slot; null when the slot holds nobody.
     */
    private static ContactInfo stored(int slot) {
        for (ContactInfo info : new ContactDatabase(RuntimeEnvironment.getApplication()).getAll()) {
            if (info.position == slot) return info;
        }
        return null;
    }

    @Test
    public void aPickedContactIsStoredListedAndGetsItsColour() {
        ContactActivity people = Robolectric.buildActivity(ContactActivity.class).setup().get();
        ListView slots = people.findViewById(R.id.tm);
        View row = slots.getChildAt(2);
        row.findViewById(R.id.r8).performClick();
        Screens.waitFor(() -> false, 100);
        // The pick request is taken from the activity's shadow and answered with the content URI
        // of contact 7, the form a contact picker returns.
        Intent pick = shadowOf(people).getNextStartedActivityForResult().intent;
        shadowOf(people).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        Screens.waitFor(() -> false, 100);
        assertEquals("Ada", stored(2).name);
        assertTrue(Screens.visibleTexts(people.getWindow().getDecorView()).contains("Ada"));

        slots.getChildAt(2).findViewById(R.id.image).performClick(); // opens the slot's colours
        slots.getChildAt(2).findViewById(R.id.ft).performClick();
        // The colour chosen for slot 2 is stored under color_list_2; the ft swatch must store 2.
        assertEquals(2, EasyController.getInstance().prefs.getInt("color_list_2", -1));
    }

    @Test
    public void theChannelNumbersOfAPersonAreSaved() {
        ContactInfo ada = new ContactInfo();
        ada.position = 1;
        ada.contactId = "7";
        ada.name = "Ada";
        ada.phone = "5550101";
        new ContactDatabase(RuntimeEnvironment.getApplication()).save(ada);
        // The person is both saved and placed in the static slot, since the detail screen opens
        // slot 1 by the which_persion extra.
        AppHelper.peopleSlots[1] = ada;
        ActivityController<PeopleDetailSetting> detail = Robolectric.buildActivity(PeopleDetailSetting.class,
                new Intent().putExtra("which_persion", 1)).setup();
        ((EditText) detail.get().findViewById(R.id.vu)).setText("5550199");
        // Pausing the screen must save the typed number; the test accepts it in any of the four
        // channel fields.
        detail.pause();
        assertTrue(Arrays.asList(stored(1).messagePhone, stored(1).whatsappPhone, stored(1).viberPhone,
                stored(1).telegramPhone).contains("5550199"));
    }

    /** A point of the card that shows on the screen, in window coordinates. */
    private static float[] pointOn(View card) {
        int[] at = new int[2];
        card.getLocationInWindow(at);
        // 20 px right of the card's left edge, kept at least 4 px inside the window's width, and
        // 50 px down.
        return new float[]{Math.min(at[0] + 20, card.getRootView().getWidth() - 4), at[1] + 50}; // above the name
    }

    /** A finger on the screen: down on the card, held past the long-press time, moved to the point and lifted. */
    private static void drag(EdgePanelsActivity panels, View card, float[] to) {
        View window = panels.getWindow().getDecorView();
        float[] from = pointOn(card);
        float fromX = from[0], fromY = from[1], x = to[0], y = to[1];
        long down = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        // Advancing the main looper by 800 ms with the finger down lets the long-press callback
        // run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(800));
        // Five moves split the path evenly: from x 20 to x 120 the finger passes 40, 60, 80, 100
        // and 120.
        for (int step = 1; step <= 5; step++) {
            window.dispatchTouchEvent(MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    fromX + (x - fromX) * step / 5, fromY + (y - fromY) * step / 5, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        Screens.waitFor(() -> false, 50);
    }

    @Test
    public void aPanelSwitchedOffOrMovedByAFingerIsSavedAndTheEdgeFollows() {
        EdgePanelsActivity panels = Robolectric.buildActivity(EdgePanelsActivity.class).setup().get();
        Screens.waitFor(() -> false, 100);
        GridView grid = panels.findViewById(R.id.wv);
        grid.getChildAt(0).findViewById(R.id.km).performClick(); // the people panel's switch
        // The default is true, so reading false proves the switch wrote the setting.
        assertFalse(EasyController.getInstance().prefs.getBoolean("support_people_edge", true));

        View weather = grid.getChildAt(3);
        drag(panels, weather, pointOn(weather)); // released on its own place: no move
        // edge_order_3 stays unset at -1 and the card's alpha is back at 1, so a drag ending in
        // place changes nothing.
        assertEquals(-1, EasyController.getInstance().prefs.getInt("edge_order_3", -1));
        assertEquals(1f, weather.getAlpha(), 0f);

        drag(panels, weather, pointOn(grid.getChildAt(0)));
        // Dropping the weather card, position 3, on the first cell stores 3 as edge_order_0.
        assertEquals(3, EasyController.getInstance().prefs.getInt("edge_order_0", -1));

        EdgeActivity edge = Robolectric.buildActivity(EdgeActivity.class).setup().get();
        // Seven pages are expected once the people panel is off.
        assertEquals(7, edge.pagerAdapter.pageCount);
        android.support.v4.view.ViewPager pager = edge.findViewById(R.id.aab);
        java.util.List<Integer> seen = new java.util.ArrayList<>();
        // Records the edgeType shown at each of seven forward steps of the pager.
        for (int i = 0; i < 7; i++) {
            seen.add(edge.pagerAdapter.edgeType);
            pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        }
        // Rotating the record to begin at type 3 makes the check independent of the start page:
        // [1, 2, 4, 5, 6, 7, 3] becomes [3, 1, 2, 4, 5, 6, 7].
        java.util.Collections.rotate(seen, -seen.indexOf(3));
        assertEquals(Arrays.asList(3, 1, 2, 4, 5, 6, 7), seen); // the weather page first, without the people
    }
}
