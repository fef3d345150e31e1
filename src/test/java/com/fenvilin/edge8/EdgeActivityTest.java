/*
 * Builds EdgeActivity under Robolectric with only the wanted panels switched on, then checks each
 * panel against stub content providers and stored data. panels() rewrites the enable flags and the
 * edge_order_N slots in EasyController's shared editor before any activity is built, since the
 * activity reads them when it starts. Two nested providers stand in for the contacts and the
 * calendar. all() walks a view tree so the tests can reach repeated views, such as people slots,
 * by position. Pauses through Screens.waitFor let posted work finish before the assertions.
 */
package com.fenvilin.edge8;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.common.AppHelper;
import com.common.data.app.EasyController;
import com.fenvilin.control_center.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import start.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EdgeActivityTest {

    /** The phone's contacts: one person, Ada, with two numbers and an e-mail address. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * One fixed contact, id 7, is chosen by URI path. Phone rows carry the number in data1 and
         * its type in data2. Any other query with a projection gets one row whose first column is
         * 7 when that column is _id, and null otherwise. A query without a projection gets the
         * contact row itself.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String path = uri.getPath();
            if (path.startsWith("/data/phones")) {
                MatrixCursor c = new MatrixCursor(new String[]{"display_name", "data1", "data2", "contact_id"});
                // Row order is kept by the cursor, so type 2 with 5550101 comes before type 1 with
                // 5550102. That is the order the stored "2&5550101#1&5550102" list shows.
                c.addRow(new Object[]{"Ada", "5550101", 2, 7});
                c.addRow(new Object[]{"Ada", "5550102", 1, 7});
                return c;
            }
            if (path.startsWith("/data/emails")) {
                MatrixCursor c = new MatrixCursor(new String[]{"data1"});
                c.addRow(new Object[]{"ada@mail.example"});
                return c;
            }
            if (projection != null) {
                MatrixCursor c = new MatrixCursor(projection);
                // MatrixCursor.addRow requires exactly one value per column, so the row is sized
                // to whatever projection the caller asks for.
                Object[] row = new Object[projection.length];
                row[0] = "_id".equals(projection[0]) ? 7 : null;
                c.addRow(row);
                return c;
            }
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "has_phone_number"});
            c.addRow(new Object[]{7, 1});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Today's calendar: dinner, lunch and breakfast, handed out latest first. */
    public static class Calendar extends Contacts {
        /**
         * Extends Contacts only to reuse its onCreate and stubs. Every query returns the same
         * three rows, whatever URI or selection is passed.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // addRow throws unless the row length equals the column count. The caller's projection
            // must therefore have exactly three columns, which receive the title, the start time
            // and the end time.
            MatrixCursor c = new MatrixCursor(projection);
            for (Object[] meal : new Object[][]{{"Dinner", 19}, {"Lunch", 12}, {"Breakfast", 8}}) {
                java.util.Calendar at = java.util.Calendar.getInstance();
                // Only the hour is set, so minutes and seconds stay at the current time. Each
                // event runs one hour from there, as 3600000 ms is 60 × 60 × 1000.
                at.set(java.util.Calendar.HOUR_OF_DAY, (Integer) meal[1]);
                c.addRow(new Object[]{meal[0], at.getTimeInMillis(), at.getTimeInMillis() + 3600000L});
            }
            return c;
        }
    }

    private SharedPreferences.Editor prefs;

    @Before
    public void setUp() throws Exception {
        contentserver.ContentServer.start();
        Arrays.fill(AppHelper.peopleSlots, null);
        // EasyController's single shared editor is the one panels() writes through.
        prefs = EasyController.getInstance().prefsEditor;
    }

    /** Only these panels, in this order. */
    private void panels(int... order) {
        // The index in this array is the panel number. For example, 0 is the people panel and 7 is
        // the control panel.
        String[] keys = {"support_people_edge", "support_app_edge", "support_tool_edge", "support_weather_edge",
                "support_splanner_edge", "support_music_edge", "support_entertainment_edge", "support_control_edge"};
        for (String key : keys) prefs.putBoolean(key, false);
        for (int i = 0; i < 8; i++) {
            // Slots past the given order get i + 100, a value matching no panel. For example,
            // panels(7, 3, 0) writes slots 0 to 2 as 7, 3, 0 and slots 3 to 7 as 103 to 107.
            int panel = i < order.length ? order[i] : (i + 100);
            prefs.putInt("edge_order_" + i, panel);
        }
        // Every flag was set false above, so only the listed panels end up enabled.
        for (int panel : order) prefs.putBoolean(keys[panel], true);
        prefs.commit();
    }

    /**
     * Depth-first, with a parent before its children, so the list follows layout order and get(1)
     * means the second match.
     */
    private static List<View> all(View root, int id) {
        List<View> found = new ArrayList<>();
        // View.NO_ID matches every view, so all(root, View.NO_ID) returns the whole tree.
        if (root.getId() == id || id == View.NO_ID) found.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(all(((ViewGroup) root).getChildAt(i), id));
        }
        return found;
    }

    @Test
    public void theEdgeShowsTheEnabledPanelsInTheSavedOrderAndPagesAround() {
        panels(7, 3, 0);
        EdgeActivity edge = Robolectric.buildActivity(EdgeActivity.class).setup().get();
        ViewPager pager = edge.findViewById(R.id.aab);
        assertEquals(3, edge.pagerAdapter.pageCount);
        List<Integer> seen = new ArrayList<>();
        // edgeType is read before each step, so four reads cover the start page and three moves.
        // With three pages, the fourth read shows whether the pager wrapped around.
        for (int i = 0; i < 4; i++) {
            seen.add(edge.pagerAdapter.edgeType);
            pager.setCurrentItem(pager.getCurrentItem() + 1, false);
            Screens.waitFor(() -> false, 100);
        }
        // The pager may open on any of the three pages, so the expected window is cut from a
        // repeating 7, 3, 0 cycle at the matching point. If seen starts with 7, start is 0 and the
        // window is [7, 3, 0, 7]. If it starts with 0, start is 1 and the offset is 2, giving [0,
        // 7, 3, 0]. If it starts with 3, start is 2 and the offset is 1, giving [3, 0, 7, 3].
        int start = seen.indexOf(7);
        assertTrue(seen.toString(), start >= 0);
        List<Integer> cycle = Arrays.asList(7, 3, 0, 7, 3, 0, 7);
        assertEquals(cycle.subList(start == 0 ? 0 : 3 - start, (start == 0 ? 0 : 3 - start) + 4), seen);
        assertNotNull(edge.findViewById(R.id.ax)); // the control centre's tiles are in the pager
    }

    @Test
    public void aContactPickedIntoASlotIsStoredAndShownAfterTheScreenOpensAgain() {
        panels(0);
        // Both contact permissions are granted up front, and the stub provider is registered under
        // the contacts authority, so the activity's contact reads reach the Contacts class above.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        ActivityController<EdgeActivity> first = Robolectric.buildActivity(EdgeActivity.class).setup();
        // The slots were all cleared in setUp, so the second photo is empty and its click should
        // ask for a contact to be picked.
        View emptySlot = all(first.get().getWindow().getDecorView(), R.id.edge_people_photo).get(1);
        emptySlot.performClick();
        Screens.waitFor(() -> false, 100);
        Intent pick = shadowOf(first.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Hands the activity the pick result it asked for, pointing at contact 7. The activity
        // then reads that contact's phones through the stub provider.
        shadowOf(first.get()).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        Screens.waitFor(() -> false, 100);
        first.pause().stop().destroy();

        // Clearing the static slots after the first activity is destroyed means the second
        // activity can only find Ada through what was stored.
        Arrays.fill(AppHelper.peopleSlots, null); // as after the process restarts
        EdgeActivity again = Robolectric.buildActivity(EdgeActivity.class).setup().get();
        Screens.waitFor(() -> false, 100);
        assertEquals("5550101", AppHelper.peopleSlots[1].phone);
        assertEquals("2&5550101#1&5550102", AppHelper.peopleSlots[1].phoneList);
        assertTrue(Screens.visibleTexts(again.getWindow().getDecorView()).contains("Ada"));
    }

    /**
     * Builds a contact for a given slot. The phone number is used for calls and the separate
     * message number for texts.
     */
    private static com.common.data.contacts.ContactInfo person(int slot, String name, String phone, String message) {
        com.common.data.contacts.ContactInfo info = new com.common.data.contacts.ContactInfo();
        info.position = slot;
        info.name = name;
        info.phone = phone;
        info.messagePhone = message;
        return info;
    }

    /** The colour at the top of a person's flag, inside the circle and above the initial. */
    private static int colourOf(View flag) {
        // The flag's drawable must be a BitmapDrawable, or the cast throws. The pixel is taken at
        // half the width and a tenth of the height.
        android.graphics.Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable)
                ((android.widget.ImageView) flag).getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 10);
    }

    /**
     * Native graphics mode is needed so the bitmaps hold real pixels for colourOf to read. Slot 0
     * gets palette colour 2 and slot 1 gets colour 4, from color_list_0 and color_list_1. The
     * tap's result depends on phone_hot and message_hot.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void eachPersonShowsInTheirColourAndATapReachesThemByTheChannelsThatAreOn() {
        panels(0);
        com.common.data.contacts.ContactDatabase people = new com.common.data.contacts.ContactDatabase(RuntimeEnvironment.getApplication());
        people.save(person(0, "Ada", "5550101", "5550199"));
        people.save(person(1, "Bob", "5550202", "5550299"));
        prefs.putInt("color_list_0", 2).putInt("color_list_1", 4)
                .putBoolean("phone_hot", true).putBoolean("message_hot", false).commit();
        EdgeActivity edge = Robolectric.buildActivity(EdgeActivity.class).setup().get();
        List<View> flags = all(edge.getWindow().getDecorView(), R.id.edge_people_photo);
        assertEquals(EdgePeopleService.colorPalette[2], colourOf(flags.get(0)));
        assertEquals(EdgePeopleService.colorPalette[4], colourOf(flags.get(1)));

        flags.get(0).performClick(); // only the phone is on: Ada's phone number is dialled
        Intent call = shadowOf(edge).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // With only the phone channel on, the tap dials the phone number, not the message number
        // 5550199.
        assertEquals("tel:5550101", call.getDataString());

        prefs.putBoolean("message_hot", true).commit();
        // A new activity is built after the preference change, so the tap handler sees message_hot
        // as true.
        edge = Robolectric.buildActivity(EdgeActivity.class).setup().get();
        flags = all(edge.getWindow().getDecorView(), R.id.edge_people_photo);
        flags.get(0).performClick(); // phone and message: a choice of both
        android.widget.ListView choice = ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, choice.getAdapter().getCount());
        // Item 1, the second entry, is the message choice. It texts the message number, not the
        // number that was dialled.
        choice.performItemClick(choice.getChildAt(1), 1, 1);
        Intent message = shadowOf(edge).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, message.getAction());
        assertEquals("smsto:5550199", message.getDataString());
    }

    @Test
    public void theAppsPanelShowsTheSavedAppsAndOpensThem() {
        panels(1);
        android.content.pm.ActivityInfo info = new android.content.pm.ActivityInfo();
        info.packageName = "com.example.notes";
        info.name = "com.example.notes.Main";
        // Registering the activity with the package manager lets the launch resolve to a real
        // component.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(info);
        com.common.data.app.AppInfo notes = new com.common.data.app.AppInfo();
        notes.setScreen(EasyController.edgeScreen);
        notes.setPosition(4);
        notes.setPackageName("com.example.notes");
        notes.setClassName("com.example.notes.Main");
        // The app is stored on the edge screen at position 4 through the provider, and the
        // database is closed before the activity opens its own.
        com.common.data.app.AppEdgeProvider store = new com.common.data.app.AppEdgeProvider(RuntimeEnvironment.getApplication());
        store.updateAppInfo(notes);
        store.closeDatabase();

        EdgeActivity edge = Robolectric.buildActivity(EdgeActivity.class).setup().get();
        // The grid has no id of its own, so it is found by type among all views in the window.
        com.fenvilin.edge8.people.FlagGrid grid = (com.fenvilin.edge8.people.FlagGrid)
                all(edge.getWindow().getDecorView(), View.NO_ID).stream()
                        .filter(v -> v instanceof com.fenvilin.edge8.people.FlagGrid).findFirst().get();
        // Row 1, column 1 equals position 4 only with three columns per row: 1 × 3 + 1 = 4.
        grid.flags[1][1].performClick(); // position 4 = row 1, column 1
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.example.notes.Main", opened.getComponent().getClassName());
    }

    @Test
    public void theToolsPanelShowsTheCompassAndTheRuler() {
        panels(2);
        EdgeActivity edge = Robolectric.buildActivity(EdgeActivity.class).setup().get();
        // A fixed pause lets the panel finish loading its views before they are looked up.
        Screens.waitFor(() -> false, 200);
        assertNotNull(edge.findViewById(R.id.gj)); // the compass dial
        assertNotNull(((android.widget.ImageView) edge.findViewById(R.id.pg)).getDrawable()); // the ruler's scale
    }

    @Test
    public void theWeatherPanelShowsTheStoredCity() throws Exception {
        panels(3);
        // The weather panel needs a source too, so the ContentServer is registered here as in the
        // weather model tests.
        EasyController.getInstance().weSeBeans.add(new midevia.com.shipin.bean.WeSeBean(contentserver.ContentServer.start(), "k"));
        com.common.tool.weather.CityWeather.City tokyo = new com.common.tool.weather.CityWeather.City();
        tokyo.key = "226396";
        tokyo.name = "Tokyo";
        // The city is added through a separate model before the activity exists, so the panel can
        // only show it from what the model stored.
        new com.common.tool.weather.WeatherModel(RuntimeEnvironment.getApplication()).addCity(tokyo);
        EdgeActivity edge = Robolectric.buildActivity(EdgeActivity.class).setup().get();
        assertTrue(Screens.waitFor(() -> Screens.visibleTexts(edge.getWindow().getDecorView()).contains("Tokyo"), 5000));
    }

    @Test
    public void thePlannerPanelListsTodaysEventsByStartTime() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
        // The calendar stub is registered under the com.android.calendar authority, and
        // READ_CALENDAR is granted, before the panel is built.
        Robolectric.setupContentProvider(Calendar.class, "com.android.calendar");
        panels(4);
        EdgeActivity edge = Robolectric.buildActivity(EdgeActivity.class).setup().get();
        Screens.waitFor(() -> false, 200);
        List<String> texts = Screens.visibleTexts(edge.getWindow().getDecorView());
        // The provider returns Dinner, Lunch, Breakfast, so this order proves the panel sorts by
        // start time. A missing Lunch or Dinner gives -1, which also fails the comparison. The
        // list is printed on failure.
        assertTrue(texts.toString(), texts.indexOf("Breakfast") >= 0
                && texts.indexOf("Breakfast") < texts.indexOf("Lunch") && texts.indexOf("Lunch") < texts.indexOf("Dinner"));
    }

    @Test
    public void anEntertainmentTileWithoutAQueryGetsItsVideo() {
        com.common.EntertainmentEdgeVideo videos = new com.common.EntertainmentEdgeVideo(RuntimeEnvironment.getApplication());
        // Expected mapping for a picture URL: the pic path segment is dropped and the jpg
        // extension becomes mp4.
        assertEquals("http://v2.dwstatic.com/clip.mp4", videos.toPlayableUrl("http://v2.dwstatic.com/pic/clip.jpg"));
    }
}
