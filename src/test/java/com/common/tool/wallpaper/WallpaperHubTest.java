/*
 * Covers the wallpaper features reached from NavigationDrawerMain, served by a local content
 * server. The tests open an online wallpaper and apply it, save a local picture as the edge
 * wallpaper, and open a theme category's previews. They also pick an edge icon that a running
 * EdgePeopleService shows on its overlay handle, and walk from the themes tab to a preview that
 * becomes the wallpaper. Preferences and the static WallpaperState page and theme are reset before
 * each test so no test sees another's choices.
 */
package com.common.tool.wallpaper;

import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.common.data.app.EasyController;
import com.fenvilin.control_center.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import contentserver.ContentServer;
import start.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WallpaperHubTest {

    private SharedPreferences prefs;
    private NavigationDrawerMain hub;

    @Before
    public void setUp() throws Exception {
        ContentServer.start();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().clear().commit();
        WallpaperState.currentPage = 0;
        WallpaperState.themeId = null;
    }

    private NavigationDrawerMain openHub() {
        // Builds and fully starts a new hub activity, kept in the field for the shadow checks that
        // follow.
        hub = Robolectric.buildActivity(NavigationDrawerMain.class).setup().get();
        return hub;
    }

    /** Shows page n of the wallpaper tabs and returns it once laid out. */
    private View wallpaperPage(int page) {
        ViewPager pager = hub.findViewById(R.id.aaj);
        pager.setCurrentItem(page);
        Screens.waitFor(() -> false, 200);
        // The adapter's getItem is expected to return the fragment the pager is showing, whose
        // view holds that page's list.
        return ((WallpaperTabFragment.TabPagerAdapter) pager.getAdapter()).getItem(page).getView();
    }

    /**
     * Fails after ten seconds unless the view has at least count children. The same view is
     * returned so the call can be chained.
     */
    private static <T extends View> T waitForChildren(T list, int count) {
        assertTrue(Screens.waitFor(() -> ((ViewGroup) list).getChildCount() >= count, 10000));
        return list;
    }

    @Test
    public void anOnlineWallpaperOpensAndIsSetAsThePhoneWallpaper() {
        openHub();
        RecyclerView grid = waitForChildren(wallpaperPage(2).findViewById(R.id.recycler_view), 3);
        // Taps the second cell. The viewer must receive all three image URLs, and the tapped one
        // must later head the recent list.
        grid.getChildAt(1).performClick();
        Intent slide = shadowOf(hub).getNextStartedActivity();
        assertEquals(SlideImageActivity.class.getName(), slide.getComponent().getClassName());
        assertEquals(3, slide.getStringArrayExtra("IMAGE_ARRAY").length);

        // The captured intent starts a real viewer activity, whose apply button must set the
        // system wallpaper.
        SlideImageActivity activity = Robolectric.buildActivity(SlideImageActivity.class, slide).setup().get();
        activity.findViewById(R.id.slide_apply).performClick();
        WallpaperManager wallpapers = WallpaperManager.getInstance(activity);
        assertTrue(Screens.waitFor(() -> shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM) != null, 10000));

        FavoriteDbHelper recent = new FavoriteDbHelper(activity);
        // FavoriteDbHelper's first entry is expected to be the applied image, which is index 1 of
        // the array.
        assertEquals(slide.getStringArrayExtra("IMAGE_ARRAY")[1], recent.getFavorites().get(0).getImageUrl());
    }

    @Test
    public void aLocalFileIsSavedAsTheEdgeWallpaper() throws Exception {
        // Copies a real picture from the content server's resources into the Android Wallpaper3
        // folder, whose files page 10 is expected to list.
        File dir = new File(EasyController.getInstance().getStorageDir(), "Android Wallpaper3");
        dir.mkdirs();
        File picture = new File(dir, "mine.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(ContentServer.class.getResourceAsStream("/contentserver/site/wallpaper/thumb/wall_green.jpg").readAllBytes());
        }
        openHub();
        RecyclerView grid = waitForChildren(wallpaperPage(10).findViewById(R.id.recycler_view), 1);
        grid.getChildAt(0).performClick();
        // The dialog's jy choice must store the picture's absolute path and turn on both wallpaper
        // flags.
        ShadowDialog.getLatestDialog().findViewById(R.id.jy).performClick();
        assertEquals(picture.getAbsolutePath(), prefs.getString("local_wallpaper", ""));
        assertTrue(prefs.getBoolean("local_wallpaper_enable", false));
        assertTrue(prefs.getBoolean("support_wallpaper", false));
    }

    @Test
    public void aThemeCategoryOpensItsPreviews() {
        openHub();
        GridView themes = waitForChildren(wallpaperPage(0).findViewById(R.id.ss), 3);
        // Tapping position 2 must select category "201" and open its theme activity. That activity
        // is expected to list two previews, with "Forest" as the first visible text.
        themes.performItemClick(themes.getChildAt(2), 2, 0);
        assertEquals("201", WallpaperState.selectedCategoryId);
        Intent open = shadowOf(hub).getNextStartedActivity();
        assertEquals(Activity_CategoryItem_Theme.class.getName(), open.getComponent().getClassName());

        Activity_CategoryItem_Theme theme = Robolectric.buildActivity(Activity_CategoryItem_Theme.class, open).setup().get();
        GridView previews = theme.findViewById(R.id.theme_grid);
        assertTrue(Screens.waitFor(() -> previews.getAdapter().getCount() == 2, 10000));
        assertEquals("Forest", Screens.visibleTexts(theme.getWindow().getDecorView()).get(0));
    }

    /** The hub's edge-icon page, once its cells are laid out. */
    private RecyclerView edgeIcons() {
        hub.tabSwitcher.selectTab(1);
        Screens.waitFor(() -> false, 200);
        View page = null;
        for (android.support.v4.app.Fragment fragment : hub.getSupportFragmentManager().getFragments()) {
            // Only an EdgeIconFragment that has a view counts; the last one found is used.
            if (fragment instanceof com.common.tool.wallpaper.a.EdgeIconFragment && fragment.getView() != null) {
                page = fragment.getView();
            }
        }
        return waitForChildren(page.findViewById(R.id.recycler_view), 3);
    }

    @Test
    public void aPickedEdgeIconShowsOnTheRunningHandleAndStaysChecked() {
        // The service is started with overlay permission granted, so its handle overlay can be
        // checked below.
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        com.fenvilin.edge8.EdgePeopleService service = Robolectric.buildService(com.fenvilin.edge8.EdgePeopleService.class)
                .create().startCommand(0, 1).get();
        openHub();
        edgeIcons().getChildAt(0).performClick();

        File icon = new File(EasyController.getInstance().getStorageDir(), "EdgeIcon/10000.png");
        // Picking the first icon must save it as EdgeIcon/10000.png, record 10000 as the chosen
        // icon, and switch the edge type from gesture to pink love.
        assertTrue(Screens.waitFor(() -> prefs.getInt("select_which_edge_icon", 0) == 10000, 10000));
        assertTrue(icon.length() > 0);
        assertTrue(prefs.getBoolean("edge_type_is_pink_love", false));
        assertTrue(!prefs.getBoolean("edge_type_is_gesture", true));
        Screens.waitFor(() -> false, 100); // the service takes the change broadcast
        android.widget.ImageView handle = Screens.overlay(R.id.p8).findViewById(R.id.p8);
        assertEquals(View.VISIBLE, Screens.overlay(R.id.p8).getVisibility());
        assertEquals(View.VISIBLE, handle.getVisibility());
        // Equal widths show that the handle draws the saved icon file.
        assertEquals(android.graphics.BitmapFactory.decodeFile(icon.getPath()).getWidth(),
                ((android.graphics.drawable.BitmapDrawable) handle.getDrawable()).getBitmap().getWidth());

        // Reopens the hub to check that the choice is read back: the first cell's a3m mark must
        // still be visible.
        hub.finish();
        openHub();
        assertEquals(View.VISIBLE, edgeIcons().getChildAt(0).findViewById(R.id.a3m).getVisibility());
        // The test built the service itself, so it destroys it by hand.
        service.onDestroy();
    }

    @Test
    public void theThemesTabListsItsPagesAndAPreviewBecomesTheWallpaper() {
        openHub();
        // Tab 5 holds ThemeTabsFragment, whose first page is expected to list at least four links.
        hub.tabSwitcher.selectTab(5);
        Screens.waitFor(() -> false, 200);
        ThemeTabsFragment themes = null;
        for (android.support.v4.app.Fragment fragment : hub.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ThemeTabsFragment) themes = (ThemeTabsFragment) fragment;
        }
        ThemeTabsFragment.TabPagerAdapter pages = (ThemeTabsFragment.TabPagerAdapter) themes.viewPager.getAdapter();
        themes.viewPager.setCurrentItem(0);
        RecyclerView links = waitForChildren(pages.getItem(0).getView().findViewById(R.id.recycler_view), 4);
        // The first link must open Effect_select_activity, and the second must move the pager to
        // page 3, Nature.
        links.getChildAt(0).performClick();
        assertEquals(com.common.activity.Effect_select_activity.class.getName(),
                shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        links.getChildAt(1).performClick(); // Nature
        assertEquals(3, themes.viewPager.getCurrentItem());
        Screens.waitFor(() -> false, 200);

        GridView nature = waitForChildren(pages.getItem(3).getView().findViewById(R.id.ss), 1);
        // The first Nature category opens a theme activity. Its second preview opens a viewer
        // whose image at index 1 ends in wall_green.jpg, and applying that image must set the
        // system wallpaper.
        nature.performItemClick(nature.getChildAt(0), 0, 0);
        Activity_CategoryItem_Theme theme = Robolectric.buildActivity(Activity_CategoryItem_Theme.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
        GridView previews = waitForChildren(theme.findViewById(R.id.theme_grid), 2);
        previews.performItemClick(previews.getChildAt(1), 1, 0);
        Intent slide = shadowOf(theme).getNextStartedActivity();
        assertTrue(slide.getStringArrayExtra("IMAGE_ARRAY")[1].endsWith("wall_green.jpg"));

        SlideImageActivity viewer = Robolectric.buildActivity(SlideImageActivity.class, slide).setup().get();
        viewer.findViewById(R.id.slide_apply).performClick();
        WallpaperManager wallpapers = WallpaperManager.getInstance(viewer);
        assertTrue(Screens.waitFor(() -> shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM) != null, 10000));
    }
}
