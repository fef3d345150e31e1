/*
 * Opens the media hub activity with different intent extras, moves to its category page and uses
 * each category's first grid item. The tests check that a ringtone is set once the write-settings
 * permission is granted, that a video opens the player with its URL, and that a picture opens the
 * slide viewer and sets the full-size wallpaper. A last test checks that every page lists items
 * again after the activity is recreated. Setup starts the content server, installs the fake media
 * store and grants storage permissions before any screen is built.
 */
package midevia.com.shipin.ui;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.tool.wallpaper.SlideImageActivityJustForEntertainment;
import com.fenvilin.control_center.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import midevia.com.shipin.fragment.CategoryFragment;
import start.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaHubTest {

    /**
     * Set by firstItemOf, so tests can later pause, resume or recreate the same activity.
     */
    private org.robolectric.android.controller.ActivityController<BadgeTabExampleActivity> controller;
    private BadgeTabExampleActivity hub;

    @Before
    public void setUp() throws Exception {
        contentserver.ContentServer.start();
        start.FakeMediaStore.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Opens the hub from its Intent, goes to the category's page and returns its first item. */
    private View firstItemOf(Intent intent, String category) {
        controller = Robolectric.buildActivity(BadgeTabExampleActivity.class, intent).setup();
        hub = controller.get();
        // Gives the hub 300 ms to attach its pages before switching to page index 1, where the
        // category fragments get their views.
        Screens.waitFor(() -> false, 300);
        ViewPager pages = hub.findViewById(R.id.aa_);
        pages.setCurrentItem(1);
        for (Fragment page : hub.getSupportFragmentManager().getFragments()) {
            // Only a fragment of the named category whose view exists counts; if none matches, the
            // test fails with the category's name.
            if (page instanceof CategoryFragment && category.equals(((CategoryFragment) page).category.getName())
                    && page.getView() != null) {
                RecyclerView grid = page.getView().findViewById(R.id.recycler_view);
                assertTrue(Screens.waitFor(() -> grid.getChildCount() > 0, 3000));
                return grid.getChildAt(0);
            }
        }
        throw new AssertionError(category + " not shown");
    }

    @Test
    public void theRingtoneSourceListsItsSoundsAndOneBecomesTheRingtoneAfterThePermissionPage() {
        com.common.data.app.EasyController.getInstance().prefsEditor.putBoolean("have_buy_static", true).commit();
        android.app.AppOpsManager ops = (android.app.AppOpsManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.APP_OPS_SERVICE);
        shadowOf(ops).setMode(android.app.AppOpsManager.OP_WRITE_SETTINGS, android.os.Process.myUid(),
                RuntimeEnvironment.getApplication().getPackageName(), android.app.AppOpsManager.MODE_DEFAULT); // settings not writable yet
        View sunny = firstItemOf(new Intent().putExtra("isEdgeRing", true), "Pop");
        // The window must show the category tabs and the first item's title and counts.
        assertTrue(Screens.visibleTexts(hub.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("Pop", "Rock", "Sunny Day", "1 K", "850")));
        sunny.findViewById(R.id.a3v).performClick();
        Screens.waitFor(() -> false, 300);
        Intent page = shadowOf(hub).getNextStartedActivity();
        while (!android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS.equals(page.getAction())) page = shadowOf(hub).getNextStartedActivity();
        // The permission is granted before resuming so the resumed screen finds settings writable.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        controller.pause().resume(); // back from the permission page
        Screens.waitFor(() -> false, 300);
        ShadowDialog.getLatestDialog().findViewById(R.id.ba).performClick();
        // Setting the ringtone goes through the fake media store, and the test waits up to 10 s
        // for a default ringtone URI to exist.
        assertTrue(Screens.waitFor(() -> RingtoneManager.getActualDefaultRingtoneUri(hub, RingtoneManager.TYPE_RINGTONE) != null, 10000));
    }

    @Test
    public void aVideoOpensThePlayerWithItsAddress() {
        firstItemOf(new Intent(), "funny").performClick();
        Intent play = shadowOf(hub).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        String[] all = play.getStringArrayExtra("URLS_ARRAY");
        // The player intent may carry a URL array with a position, or a single url extra, and both
        // forms are read.
        String url = all != null ? all[play.getIntExtra("POSITION_ID", 0)] : play.getStringExtra("url");
        assertTrue(url, url.endsWith("/video/v101.mp4"));
    }

    @Test
    public void aPictureOpensTheSlideViewer() {
        firstItemOf(new Intent().putExtra("is4KWallpaper", true), "Nature").performClick();
        Intent slides = shadowOf(hub).getNextStartedActivity();
        assertEquals(SlideImageActivityJustForEntertainment.class.getName(), slides.getComponent().getClassName());
        // The viewer is given the thumbnail path as its first image.
        assertTrue(slides.getStringArrayExtra("IMAGE_ARRAY")[0].endsWith("/uhd/thumb/forest.jpg"));
        // "Set as wallpaper" sets the full picture (360 wide), not the thumbnail (90 wide).
        SlideImageActivityJustForEntertainment viewer = Robolectric.buildActivity(
                SlideImageActivityJustForEntertainment.class, slides).setup().get();
        viewer.findViewById(R.id.slide_apply).performClick();
        WallpaperManager wallpapers = WallpaperManager.getInstance(viewer);
        // The wallpaper is set asynchronously, so the test waits up to 5 s for a system bitmap.
        assertTrue(Screens.waitFor(() -> shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM) != null, 5000));
        assertEquals(360, shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
    }

    @Test
    public void thePagesStillListTheirItemsAfterTheScreenIsRecreated() {
        firstItemOf(new Intent(), "funny");
        controller.recreate(); // as after a rotation
        Screens.waitFor(() -> false, 300);
        // Fragments come from the recreated activity, and each category page must fill its grid
        // again within 3 s.
        for (Fragment page : controller.get().getSupportFragmentManager().getFragments()) {
            if (page instanceof CategoryFragment) {
                RecyclerView grid = page.getView().findViewById(R.id.recycler_view);
                assertTrue(Screens.waitFor(() -> grid.getChildCount() > 0, 3000));
            }
        }
    }
}
