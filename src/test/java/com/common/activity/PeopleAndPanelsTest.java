package com.common.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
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
        Arrays.fill(AppHelper.wallpaperSlots, null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS);
        Robolectric.setupContentProvider(EdgeActivityTest.Contacts.class, ContactsContract.AUTHORITY);
    }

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
        Intent pick = shadowOf(people).getNextStartedActivityForResult().intent;
        shadowOf(people).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        Screens.waitFor(() -> false, 100);
        assertEquals("Ada", stored(2).name);
        assertTrue(Screens.visibleTexts(people.getWindow().getDecorView()).contains("Ada"));

        slots.getChildAt(2).findViewById(R.id.image).performClick(); // opens the slot's colours
        slots.getChildAt(2).findViewById(R.id.ft).performClick();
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
        AppHelper.wallpaperSlots[1] = ada;
        ActivityController<PeopleDetailSetting> detail = Robolectric.buildActivity(PeopleDetailSetting.class,
                new Intent().putExtra("which_persion", 1)).setup();
        ((EditText) detail.get().findViewById(R.id.vu)).setText("5550199");
        detail.pause();
        assertTrue(Arrays.asList(stored(1).messagePhone, stored(1).whatsappPhone, stored(1).viberPhone,
                stored(1).telegramPhone).contains("5550199"));
    }

    @Test
    public void aPanelSwitchedOffOrMovedIsSavedAndTheEdgeFollows() {
        EdgePanelsActivity panels = Robolectric.buildActivity(EdgePanelsActivity.class).setup().get();
        Screens.waitFor(() -> false, 100);
        GridView grid = panels.findViewById(R.id.wv);
        grid.getChildAt(0).findViewById(R.id.km).performClick(); // the people panel's switch
        long now = android.os.SystemClock.uptimeMillis();
        assertFalse(EasyController.getInstance().prefs.getBoolean("support_people_edge", true));

        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(7), 7, 7); // a long press on the control centre
        View third = grid.getChildAt(2);
        grid.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP,
                third.getLeft() + 10, third.getTop() + 10, 0));
        assertEquals(7, EasyController.getInstance().prefs.getInt("edge_order_2", -1));

        EdgeActivity edge = Robolectric.buildActivity(EdgeActivity.class).setup().get();
        assertEquals(7, edge.pagerAdapter.pageCount);
        ViewPager pager = edge.findViewById(R.id.aab);
        java.util.List<Integer> seen = new java.util.ArrayList<>();
        for (int i = 0; i < 7; i++) {
            seen.add(edge.pagerAdapter.edgeType);
            pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        }
        assertFalse(seen.contains(0));
        int control = seen.indexOf(7);
        assertEquals(1, (int) seen.get((control + 7 - 1) % 7)); // apps, then the control centre
    }
}
