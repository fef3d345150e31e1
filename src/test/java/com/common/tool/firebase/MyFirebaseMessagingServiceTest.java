/*
 * Tests that MyFirebaseMessagingService turns a push message into a notification whose content
 * intent opens the screen for the message's type and id. The push helper starts the service with a
 * messaging-event intent and reads back notification id 0, which is null when nothing was posted.
 * opens pulls the saved intent out of the notification's PendingIntent. Later checks build the
 * opened activities from those intents, and the theme test starts the local content server before
 * its theme screens are loaded.
 */
package com.common.tool.firebase;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.common.tool.music.activity.MusicActivity;
import com.common.tool.wallpaper.Activity_CategoryItem_Theme;
import com.common.tool.wallpaper.NavigationDrawerMain;
import com.common.tool.wallpaper.WallpaperState;
import com.common.tool.weather.CitiesWeatherActivity;
import com.fenvilin.control_center.R;
import com.fenvilin.edge8.EdgeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import midevia.com.shipin.ui.BadgeTabExampleActivity;
import midevia.com.shipin.ui.PlayerActivity;
import start.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push message of each type posts a notification that opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private Notification push(String type, String id) {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("type", type).putExtra("title", "New wallpaper").putExtra("body", "Music inside");
        if (id != null) message.putExtra("id", id);
        // create followed by startCommand delivers the message intent to the service as a start
        // command.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(0);
    }

    private static Intent opens(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void eachTypeOpensItsScreen() {
        // Each row is a type, an optional id and the activity its notification must open; only
        // video depends on the id, going to BadgeTabExampleActivity without one and to
        // PlayerActivity with v1.
        Object[][] types = {{"weather", null, CitiesWeatherActivity.class}, {"wallpaper", "5", NavigationDrawerMain.class},
                {"theme", "12", Activity_CategoryItem_Theme.class}, {"ring", null, NavigationDrawerMain.class},
                {"web", "http://example.org", EdgeActivity.class}, {"music", null, MusicActivity.class},
                {"video", null, BadgeTabExampleActivity.class}, {"video", "v1", PlayerActivity.class},
                {"other", null, NavigationDrawerMain.class}};
        for (Object[] type : types) {
            Notification notification = push((String) type[0], (String) type[1]);
            // The type is the failure message, so it names the row that broke.
            assertEquals(type[0].toString(), ((Class<?>) type[2]).getName(), opens(notification).getComponent().getClassName());
        }
        Notification ring = push("ring", null);
        NavigationDrawerMain hub = Robolectric.buildActivity(NavigationDrawerMain.class, opens(ring)).setup().get();
        assertEquals(3, ((ViewPager) hub.findViewById(R.id.hub_pager)).getCurrentItem()); // the ringtones
        // The message sent New wallpaper and Music inside, so these asserts show that the
        // displayed texts come from the app and not from the message.
        assertEquals("New wallpapers", shadowOf(ring).getContentTitle().toString()); // in the app's words
        assertEquals("songs inside", shadowOf(ring).getContentText().toString());
        assertEquals(1, opens(push("music", null)).getIntExtra("which", 0));
        // Left by the theme row with id 12 in the loop above, so this check depends on that row
        // having run.
        assertEquals("12", WallpaperState.themeId);

        // a web message: the edge screen it opens shows the page a second later
        EdgeActivity edge = Robolectric.buildActivity(EdgeActivity.class, opens(push("web", "http://example.org/news"))).setup().get();
        // A fixed pause lets the delayed page open happen; started intents are then skipped until
        // the ACTION_VIEW one.
        Screens.waitFor(() -> false, 1500);
        Intent page = shadowOf(edge).getNextStartedActivity();
        while (page != null && !Intent.ACTION_VIEW.equals(page.getAction())) page = shadowOf(edge).getNextStartedActivity();
        assertEquals("http://example.org/news", page.getDataString());
    }

    /** The preview addresses on a theme screen, once loaded. */
    private static java.util.List<String> previewsOf(Intent open) {
        Activity_CategoryItem_Theme theme = Robolectric.buildActivity(Activity_CategoryItem_Theme.class, open).setup().get();
        android.widget.GridView grid = theme.findViewById(R.id.theme_grid);
        // Waits up to 10 s for the grid to fill. It then returns the visible texts followed by
        // each adapter item's string, so callers get the names first and the pictures after them.
        Screens.waitFor(() -> grid.getAdapter().getCount() > 0, 10000);
        java.util.List<String> found = new java.util.ArrayList<>(Screens.visibleTexts(theme.getWindow().getDecorView()));
        for (int i = 0; i < grid.getAdapter().getCount(); i++) found.add(grid.getAdapter().getItem(i).toString());
        return found;
    }

    @Test
    public void aThemePushOpensTheThemesTabOrItsThemeOnce() throws Exception {
        contentserver.ContentServer.start();
        // A theme message with no id opens the hub on page 5 rather than a single theme.
        NavigationDrawerMain hub = Robolectric.buildActivity(NavigationDrawerMain.class, opens(push("theme", null))).setup().get();
        assertEquals(5, ((ViewPager) hub.findViewById(R.id.hub_pager)).getCurrentItem()); // the themes

        java.util.List<String> pushed = previewsOf(opens(push("theme", "203")));
        assertEquals(2, pushed.size()); // its two pictures, under no other theme's name
        assertTrue(pushed.get(0).endsWith("wall_orange.jpg"));

        Screens.waitFor(() -> false, 200);
        // The hub's fragments are scanned for the ThemeTabsFragment; if several match, the last
        // one wins.
        com.common.tool.wallpaper.ThemeTabsFragment themes = null;
        for (android.support.v4.app.Fragment fragment : hub.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof com.common.tool.wallpaper.ThemeTabsFragment) themes = (com.common.tool.wallpaper.ThemeTabsFragment) fragment;
        }
        themes.viewPager.setCurrentItem(3); // Nature
        Screens.waitFor(() -> false, 200);
        // The grid is taken from the view of page 3 of the tab adapter, after the page switch and
        // the pause above.
        android.widget.GridView nature = ((com.common.tool.wallpaper.ThemeTabsFragment.TabPagerAdapter) themes.viewPager.getAdapter())
                .getItem(3).getView().findViewById(R.id.ss);
        Screens.waitFor(() -> nature.getChildCount() > 0, 10000);
        nature.performItemClick(nature.getChildAt(0), 0, 0); // Forest
        // Each entry is cut after its last slash, so a picture address keeps only its file name,
        // such as wall_blue.jpg. Forest has no slash, so lastIndexOf gives -1 and substring(0)
        // keeps it whole.
        assertEquals(Arrays.asList("Forest", "wall_blue.jpg"), previewsOf(shadowOf(hub).getNextStartedActivity()).subList(0, 2)
                .stream().map(t -> t.substring(t.lastIndexOf('/') + 1)).collect(java.util.stream.Collectors.toList()));
    }

    @Test
    public void aMessageWithoutTypeOrWithABadPageIdPostsNothing() {
        // No type extra at all: nothing may be posted, so notification 0 is null.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("title", "t");
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(manager).getNotification(0));
        // A non-numeric id on a wallpaper message must also post nothing.
        assertNull(push("wallpaper", "page"));
    }
}
