/*
 * Hosts six fragment pages in a ViewPager, reached both through the TabLayout above it and through
 * drawer menu items whose ids are the page indexes. The constructor registers each page's factory
 * and title resource in order. onCreate then resolves the titles, wires the toolbar, drawer, pager
 * and TabSwitcher, and lets static WallpaperState flags jump to a page once. The activity also
 * routes back presses to the visible sound pages, sets a picked contact's ringtone, fills a queue
 * of native ads that grid pages draw from, and redraws the page in front when a new ad arrives.
 */
package com.common.tool.wallpaper;

import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import android.widget.TextView;

import com.common.AppHelper;
import com.common.PermissionBaseActivity;
import com.common.activity.Activity_support_activity;
import com.common.tool.ads.InterstitialAdHelper;
import com.common.tool.player.RingtoneHelper;
import com.common.tool.wallpaper.a.EdgeIconFragment;
import com.example.king.adlibrary.facebook.AdLoader;
import com.facebook.ads.NativeAd;
import com.fenvilin.edge8.fragment.SettingsFragment;
import com.fenvilin.control_center.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * The hub: a drawer and tabs over a pager that hosts the wallpaper, edge-icon, notification-sound
 * and ringtone pages, the settings and the themes.
 */
public class NavigationDrawerMain extends PermissionBaseActivity implements PageSelectionListener {

    /** The category of the online edge icons. */
    static final int EDGE_ICON_CATEGORY = 88;

    /** One page of the hub. */
    interface Tab {
        /**
         * TabAdapter.getItem calls this each time the pager needs a new fragment for the page.
         */
        Fragment create();
    }

    /**
     * Title resources are collected in the constructor, before any context exists, and turned into
     * strings in onCreate; the three lists share indexes.
     */
    private final List<Integer> tabTitleIds = new ArrayList<>();
    private final List<String> tabTitles = new ArrayList<>();
    private final List<Tab> tabs = new ArrayList<>();

    private DrawerLayout drawerLayout;
    private ViewPager viewPager;
    public TabSwitcher tabSwitcher;
    /** Native ads loaded for the grids' ad cells. */
    public final Queue<NativeAd> nativeAdQueue = new LinkedList<>();
    /**
     * The grid page reported through onPageSelected; requestNativeAds redraws it after each loaded
     * ad.
     */
    private ThemeModeListener currentPage;
    private InterstitialAdHelper adHelper;
    private TextView coinsText;

    /**
     * The order of the calls fixes the page indexes: 0 wallpapers, 1 edge icons, 2 notifications,
     * 3 ringtones, 4 SettingsFragment, 5 ThemeTabsFragment. The jumps in onCreate rely on indexes
     * 3 and 5.
     */
    public NavigationDrawerMain() {
        addTab(R.string.hub_wallpapers, WallpaperTabFragment::new);
        addTab(R.string.hub_edge_icons, () -> {
            EdgeIconFragment fragment = new EdgeIconFragment();
            Bundle args = new Bundle();
            // The edge-icon page receives EDGE_ICON_CATEGORY under the key "id".
            args.putInt("id", EDGE_ICON_CATEGORY);
            fragment.setArguments(args);
            return fragment;
        });
        addTab(R.string.hub_notifications, com.common.tool.wallpaper.category.CategoryTabsFragment::new);
        // The settings' ringtone row opens tab 3.
        addTab(R.string.hub_ringtones, com.common.tool.wallpaper.category2.CategoryTabsFragment::new);
        addTab(R.string.rs, SettingsFragment::new);
        addTab(R.string.rb, ThemeTabsFragment::new);
    }

    private void addTab(int title, Tab tab) {
        tabTitleIds.add(title);
        tabs.add(tab);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_drawer_main);
        // The screen size is stored in AppHelper only while its width is still 0, so the first hub
        // created sets it.
        if (AppHelper.displayWidth == 0) {
            AppHelper.displayWidth = getResources().getDisplayMetrics().widthPixels;
            AppHelper.displayHeight = getResources().getDisplayMetrics().heightPixels;
        }
        for (int title : tabTitleIds) {
            tabTitles.add(getString(title));
        }
        // The helper lives as long as the activity and is released in onDestroy.
        adHelper = new InterstitialAdHelper(this, "NavigationDrawerMain");

        Toolbar toolbar = (Toolbar) findViewById(R.id.hub_toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.hub_drawer);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        viewPager = (ViewPager) findViewById(R.id.hub_pager);
        viewPager.setAdapter(new TabAdapter(getSupportFragmentManager()));
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.hub_tabs);
        // Tab labels come from TabAdapter.getPageTitle, so tabTitles must already be filled, as
        // the loop above does.
        tabLayout.setupWithViewPager(viewPager);
        // Created before the jump checks and the drawer listener below, which both call it.
        tabSwitcher = new TabSwitcher();
        // A push or link that asks for the ringtones (WallpaperState.isRingMode) opens their tab, once.
        if (WallpaperState.isRingMode) {
            WallpaperState.isRingMode = false;
            tabSwitcher.selectTab(3);
        }
        // One that asks for the themes (WallpaperState.isThemeMode) opens the Themes tab, once.
        if (WallpaperState.isThemeMode) {
            WallpaperState.isThemeMode = false;
            // With both flags set, this later call wins and the hub opens on page 5.
            tabSwitcher.selectTab(5);
        }

        NavigationView navigationView = (NavigationView) findViewById(R.id.hub_navigation);
        Menu menu = navigationView.getMenu();
        for (int i = 0; i < tabTitles.size(); i++) {
            // Each item's id and order equal its page index, so the listener below passes
            // getItemId straight to selectTab.
            menu.add(Menu.NONE, i, i, tabTitles.get(i));
        }
        // coinsText must be found before refreshDrawer writes the balance into it.
        coinsText = (TextView) navigationView.inflateHeaderView(R.layout.hub_drawer_header).findViewById(R.id.hub_coins);
        refreshDrawer();
        navigationView.setNavigationItemSelectedListener(item -> {
            tabSwitcher.selectTab(item.getItemId());
            drawerLayout.closeDrawer(GravityCompat.START);
            return true;
        });
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        // A sound page goes back to its group list first.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // The two CategoryTabsFragment classes come from different packages and expose
            // different back methods. The first visible one that returns true consumes the press;
            // otherwise the default back handling runs.
            if (fragment instanceof com.common.tool.wallpaper.category.CategoryTabsFragment
                    && fragment.isVisible()
                    && ((com.common.tool.wallpaper.category.CategoryTabsFragment) fragment).handleBackPress()) {
                return;
            }
            if (fragment instanceof com.common.tool.wallpaper.category2.CategoryTabsFragment
                    && fragment.isVisible()
                    && ((com.common.tool.wallpaper.category2.CategoryTabsFragment) fragment).handleBack()) {
                return;
            }
        }
        super.onBackPressed();
    }

    /** Request 100: the contact picked for WallpaperState.pendingRingtonePath gets it as ringtone. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is handled only for request code 100 with an OK result, a contact address and
        // a pending ringtone path.
        if (requestCode != 100 || resultCode != RESULT_OK || data == null || data.getData() == null
                || WallpaperState.pendingRingtonePath == null) {
            return;
        }
        // The last path segment is the fallback id, "42" for an address ending in /42; a row from
        // the query replaces it with the contact's _ID column, and a failed query keeps the
        // fallback.
        String contactId = data.getData().getLastPathSegment();
        try (Cursor cursor = getContentResolver().query(data.getData(),
                new String[]{ContactsContract.Contacts._ID}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                contactId = cursor.getString(0);
            }
        } catch (Exception e) {
            // the id in the address is used
        }
        String path = WallpaperState.pendingRingtonePath;
        // The title is the path's last segment, so a path ending in tones/bell.mp3 is titled
        // "bell.mp3".
        String title = Uri.parse(path).getLastPathSegment();
        RingtoneHelper.setRingtoneForContact(this, RingtoneManager.TYPE_RINGTONE, path, title, contactId);
    }

    /** Opens the drawer. */
    public void openDrawerPage() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    /** The advanced settings screen. */
    public void openAdvanceSettings() {
        startActivity(new Intent(this, Activity_support_activity.class));
    }

    @Override
    public void onPageSelected(ThemeModeListener page) {
        currentPage = page;
    }

    /** Loads another native ad for the grids' ad cells, then redraws the grid in front. */
    public void requestNativeAds() {
        AdLoader.load(getApplicationContext(), AppHelper.getTitleForIndex(this, 1), new AdLoader.AdLoadListener() {
            @Override
            public void onAdLoad(NativeAd ad) {
                // Each successful load adds one ad under a lock on the queue itself, then
                // refreshes the page in front if one is registered.
                synchronized (nativeAdQueue) {
                    nativeAdQueue.offer(ad);
                }
                if (currentPage != null) {
                    currentPage.refreshGrid();
                }
            }

            // A failed load leaves the queue as it is and triggers no redraw.
            @Override
            public void onAdLoadFailed(String reason) {
            }
        });
    }

    /** Shows the coin balance in the drawer. */
    public void refreshDrawer() {
        // The balance is the gold_coins preference, or 0 when it was never stored.
        coinsText.setText(getString(R.string.hub_coins, preferences.getInt("gold_coins", 0)));
    }

    /** A full-screen ad, when the pacing rules allow one. */
    public void showFullAdvert() {
        adHelper.maybeShowFullAd();
    }

    @Override
    protected void onDestroy() {
        adHelper.release();
        super.onDestroy();
    }

    /** Marks every n-th category as a featured cell, where an ad can show. */
    public static List<CategoryItem> arrangeItems(List<CategoryItem> items, int n) {
        // The input list is copied, and each marked slot gets a new CategoryItem with the fifth
        // argument true, so the caller's list and its items are not changed.
        List<CategoryItem> arranged = new ArrayList<>(items);
        // Marks indexes n-1, 2n-1 and so on: with n = 4 over 10 items, indexes 3 and 7 are marked.
        // n must be positive.
        for (int i = n - 1; i < arranged.size(); i += n) {
            CategoryItem item = arranged.get(i);
            arranged.set(i, new CategoryItem(item.getCatid(), item.getCatname(), item.getCatimage(), item.isSelected(), true));
        }
        return arranged;
    }

    public static List<CategoryItem> prepareList(List<CategoryItem> items, int n) {
        return arrangeItems(items, n);
    }

    /**
     * Uses a fixed step of 4, so every fourth category is marked.
     */
    public static List<CategoryItem> prepareCategoryList(List<CategoryItem> items) {
        return arrangeItems(items, 4);
    }

    /** Switches the hub's pages. */
    public class TabSwitcher {
        public void selectTab(int index) {
            // Indexes outside 0 to tabs.size() - 1 are ignored, so an out-of-range flag or menu id
            // does nothing.
            if (index >= 0 && index < tabs.size()) {
                viewPager.setCurrentItem(index);
            }
        }
    }

    private class TabAdapter extends FragmentPagerAdapter {
        TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the manager holds no fragment for the
            // position yet.
            return tabs.get(position).create();
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }
    }
}
