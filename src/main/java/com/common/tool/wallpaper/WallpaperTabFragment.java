/*
 * Builds a scrollable tab bar over a ViewPager of twelve wallpaper pages, in this order: the theme
 * list, recent wallpapers, eight remote categories from tabNames and tabIds, local wallpapers, and
 * custom wallpapers. Tab titles are built as a separate list in the same order as the fragments
 * and then copied onto the tabs by index. The pager opens at the shared
 * WallpaperState.currentPage. When the view is created again, the earlier root view is first
 * detached from its parent.
 */
package com.common.tool.wallpaper;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.tool.wallpaper.localwallpaper.LocalWallpaperFragment;
import com.fenvilin.control_center.R;

import java.util.ArrayList;
import java.util.List;

public class WallpaperTabFragment extends Fragment {
    /**
     * Paired by index with tabIds: each name and the id at the same position go together into
     * createTabFragment.
     */
    public static String[] tabNames = new String[]{"Abstract", "Galaxy", "Sea", "Nature", "Animal", "Building", "iPhone7", "S8 S7 Edge Wallpaper"};

    /**
     * Must have the same length as tabNames (eight), since ids and names are read at the same
     * indices.
     */
    int[] tabIds = new int[]{12, 13, 17, 4, 6, 5, 14, 47};
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private View rootView;
    private List<String> tabTitles = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView != null) {
            // Detaches the view left from an earlier creation so it is not still attached to its
            // old parent.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        rootView = inflater.inflate(R.layout.fh, container, false);

        viewPager = (ViewPager) rootView.findViewById(R.id.aaj);

        tabLayout = (TabLayout) rootView.findViewById(R.id.a6a);

        tabTitles.add(getString(R.string.r_));
        tabTitles.add(getString(R.string.q_));
        for (String tabName : tabNames) {
            // Only the tab label is shortened to "S8 Edge"; the fragment still receives the full
            // name as its message.
            tabTitles.add(tabName.equals("S8 S7 Edge Wallpaper")?"S8 Edge":tabName);
        }
        tabTitles.add(getString(R.string.j7));
        tabTitles.add(getString(R.string.f8));
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // Build the page fragments in tab order
        List<Fragment> fragments = new ArrayList<Fragment>();
        ThemeListFragment fragment = new ThemeListFragment();
        RecentWallpaperFragment recentFragment = new RecentWallpaperFragment();
        Fragment fragment1 = createTabFragment(tabIds[0],tabNames[0]);
        Fragment fragment2 = createTabFragment(tabIds[1],tabNames[1]);
        Fragment fragment3 = createTabFragment(tabIds[2],tabNames[2]);
        Fragment fragment4 = createTabFragment(tabIds[3],tabNames[3]);
        Fragment fragment5 = createTabFragment(tabIds[4],tabNames[4]);
        Fragment fragment6 = createTabFragment(tabIds[5],tabNames[5]);
        Fragment fragment7 = createTabFragment(tabIds[6],tabNames[6]);
        Fragment fragment8 = createTabFragment(tabIds[7],tabNames[7]);
        Fragment fragment9 = new LocalWallpaperFragment();
        CustomWallpaperFragment customWallpaperFragment = new CustomWallpaperFragment();

        fragments.add(fragment);
        fragments.add(recentFragment);
        fragments.add(fragment1);
        fragments.add(fragment2);
        fragments.add(fragment3);
        fragments.add(fragment4);
        fragments.add(fragment5);
        fragments.add(fragment6);
        fragments.add(fragment7);
        fragments.add(fragment8);
        fragments.add(fragment9);
        fragments.add(customWallpaperFragment);


        // The child fragment manager is used because these pages are nested inside this fragment.
        FragmentManager fm = getChildFragmentManager();
        TabPagerAdapter adapter = new TabPagerAdapter(fm, fragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(WallpaperState.currentPage);

        // Now give the ViewPager to TabLayout
        tabLayout.setupWithViewPager(viewPager);
        // TabPagerAdapter does not override getPageTitle, so the tabs made from the adapter have
        // no titles until they are set below.
        tabLayout.setTabsFromPagerAdapter(adapter);
        tabLayout.getTabAt(0).setText(tabTitles.get(0));
        tabLayout.getTabAt(1).setText(tabTitles.get(1));
        // Together with the lines around it, this sets tabs 0 to 11, which relies on both the
        // fragment list and the title list having at least twelve entries.
        for(int i=2;i<10;i++) {
            tabLayout.getTabAt(i).setText(tabTitles.get(i));
        }
        tabLayout.getTabAt(10).setText(tabTitles.get(10));
        tabLayout.getTabAt(11).setText(tabTitles.get(11));
        return rootView;
    }

    /**
     * Pages are taken straight from the prebuilt list, so the position of a page in that list is
     * its tab index.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;
        private FragmentManager fragmentManager;

        public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragmentManager = fm;
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

    }


    /**
     * Packs the category id and name into the fragment arguments under the keys "id" and
     * "message".
     */
    public WallpaperFragment createTabFragment(int id, String message) {
        WallpaperFragment fragment = new WallpaperFragment();
        final Bundle args = new Bundle();
        args.putInt("id", id);
        args.putString("message", message);
        fragment.setArguments(args);
        return fragment;
    }

}
