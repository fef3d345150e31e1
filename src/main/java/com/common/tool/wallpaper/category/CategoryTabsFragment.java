/*
 * Hosts the category screens as eight ViewPager pages under a scrollable TabLayout. Page 0 is a
 * CategoryListFragment, pages 1 and 2 are unfiltered CategoryItemsFragments with latest true and
 * false, and pages 3 to 7 filter by the iPhone, Galaxy, Pop, Classic and Rock prefixes. One
 * MusicPlayer2 is created in onCreate, handed to each item page, paused in onPause and released in
 * onDestroy. Rows on page 0 call selectTab, which sets subPageOpen so that handleBackPress can
 * return to page 0.
 */
package com.common.tool.wallpaper.category;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.AppHelper;
import com.common.data.app.EasyController;
import com.common.tool.player.MusicPlayer2;
import com.common.tool.unlock.UnlockManager;
import com.common.tool.wallpaper.PageSelectionListener;
import com.fenvilin.control_center.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryTabsFragment extends Fragment {

    private TabLayout tabLayout;
    public ViewPager viewPager;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private List<String> tabTitles;
    private View rootView;

    /**
     * Shared with every CategoryItemsFragment page; only this fragment releases it.
     */
    private MusicPlayer2 ringPlayer;
    private UnlockManager adManager;

    /**
     * True after selectTab moves to any page other than 0. Swiping does not change it, because the
     * page change listener is empty.
     */
    boolean subPageOpen = false;

    public CategoryTabsFragment() {
        tabTitles = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Created here, before onCreateView builds the pages, so the create methods below hand
            // them a live player; if construction throws, the pages get null.
            ringPlayer = new MusicPlayer2(getContext().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (ringPlayer != null) {
                ringPlayer.pause(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try {
            if (ringPlayer != null) {
                ringPlayer.release();
                ringPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A view kept from an earlier onCreateView may still be attached to its old parent; it is
        // detached before a new view replaces it.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        rootView = inflater.inflate(R.layout.f9, container, false);

        viewPager = (ViewPager) rootView.findViewById(R.id.aaj);
        tabLayout = (TabLayout) rootView.findViewById(R.id.a6a);

        // Titles are appended on every onCreateView without clearing, so after a second call the
        // list holds 16 entries. The loop below reads only indices 0 to 7, which keep the first
        // set; their order must match the fragments list.
        tabTitles.add(getString(R.string.r_));
        tabTitles.add(getString(R.string.s_));
        tabTitles.add(getString(R.string.q_));
        tabTitles.add("iPhone");
        tabTitles.add("Galaxy");
        tabTitles.add(getString(R.string.m7));
        tabTitles.add(getString(R.string.d7));
        tabTitles.add(getString(R.string.o4));

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        List<Fragment> fragments = new ArrayList<Fragment>();

        Fragment themeFragment = null;
        themeFragment = new CategoryListFragment();
        Fragment fragment1 = createLatestFragment(true);
        Fragment fragment2 = createLatestFragment(false);
        // The first argument, 0, is stored under id on every page. No page filters on the Nokia
        // prefix, so Nokia entries appear only on pages 1 and 2.
        Fragment fragment3 = createCategoryFragment(0, "notification#iPhone#");
        Fragment fragment4 = createCategoryFragment(0, "notification#Galaxy#");
        Fragment fragment5 = createCategoryFragment(0, "notification#Pop#");
        Fragment fragment6 = createCategoryFragment(0, "notification#Classic#");
        Fragment fragment7 = createCategoryFragment(0, "notification#Rock#");

        ((CategoryListFragment) themeFragment).tabsFragment = this;

        // Page indices follow this order: 0 list, 1 latest, 2 not latest, 3 iPhone, 4 Galaxy, 5
        // Pop, 6 Classic, 7 Rock. The tag mapping in CategoryListFragment depends on it.
        fragments.add(themeFragment);
        fragments.add(fragment1);
        fragments.add(fragment2);
        fragments.add(fragment3);
        fragments.add(fragment4);
        fragments.add(fragment5);
        fragments.add(fragment6);
        fragments.add(fragment7);

        // The child fragment manager ties the pages to this fragment's lifecycle.
        FragmentManager fragmentManager = getChildFragmentManager();
        CategoryPagerAdapter pagerAdapter = new CategoryPagerAdapter(fragmentManager, fragments);
        viewPager.setAdapter(pagerAdapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            public void onPageSelected(int position) {

            }

            public void onPageScrollStateChanged(int state) {

            }
        });

        // Open the second tab first
        viewPager.setCurrentItem(1);

        // setTabsFromPagerAdapter rebuilds the tabs from the adapter, whose getPageTitle is not
        // overridden, so the loop sets each title by hand. The bound of 8 must equal the page
        // count, or getTabAt returns null and the call throws.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
        for (int i = 0; i < 8; i++) {
            tabLayout.getTabAt(i).setText(tabTitles.get(i));
        }

        // The application context must be an EasyController, or these casts throw.
        prefs = ((EasyController) getActivity().getApplicationContext()).prefs;
        prefsEditor = ((EasyController) getActivity().getApplicationContext()).prefsEditor;

        // The UnlockManager instance is fetched only while AppHelper.isRatedByUser is false.
        if (!AppHelper.isRatedByUser) {
            adManager = UnlockManager.getInstance(getActivity().getApplicationContext());
        }

        return rootView;
    }

    /**
     * Returns true when the back press is consumed by going back to page 0 from a page opened
     * through selectTab; returns false to let the caller handle it.
     */
    public boolean handleBackPress() {
        if (subPageOpen) {
            selectTab(0);
            return true;
        }
        return false;
    }

    /**
     * Jumps without animation. Position 0 clears subPageOpen and any other index sets it; with a
     * null viewPager, before onCreateView, only the flag changes.
     */
    public void selectTab(final int position) {
        try {
            if (position == 0) {
                subPageOpen = false;
            } else {
                subPageOpen = true;
            }
            if (viewPager != null) {
                viewPager.setCurrentItem(position, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a CategoryItemsFragment with the given ordering flag.
     *
     * @return <code>CategoryItemsFragment</code>
     */
    public CategoryItemsFragment createLatestFragment(boolean isLatest) {
        // Carries the current ringPlayer reference; instantiateItem reassigns it when the pager
        // returns a restored page instead.
        CategoryItemsFragment fragment = new CategoryItemsFragment();
        fragment.ringPlayer = ringPlayer;
        Bundle args = new Bundle();
        args.putBoolean("isLatest", isLatest);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Creates a CategoryItemsFragment limited to category names starting with the given prefix.
     *
     * @return <code>CategoryItemsFragment</code>
     */
    public CategoryItemsFragment createCategoryFragment(int categoryId, String message) {
        CategoryItemsFragment fragment = new CategoryItemsFragment();
        fragment.ringPlayer = ringPlayer;
        Bundle args = new Bundle();
        args.putInt("id", categoryId);
        args.putString("message", message);
        fragment.setArguments(args);

        return fragment;
    }

    public class CategoryPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;
        private FragmentManager fragmentManager;
        /**
         * The page most recently made primary, used to detect a real page change in
         * setPrimaryItem.
         */
        Fragment currentFragment;

        public CategoryPagerAdapter(FragmentManager fragmentManager,
                                    List<Fragment> fragments) {
            super(fragmentManager);
            this.fragmentManager = fragmentManager;
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int index) {
            return this.fragments.get(index);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A page restored by the fragment manager is returned in place of getItem, so it is
            // wired here as well.
            Object item = super.instantiateItem(container, position);
            if (item instanceof CategoryListFragment) {
                ((CategoryListFragment) item).tabsFragment = CategoryTabsFragment.this;
            } else if (item instanceof CategoryItemsFragment) {
                ((CategoryItemsFragment) item).ringPlayer = ringPlayer;
            }
            return item;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // ViewPager calls this repeatedly for the same page; the early return keeps the
            // activity from being notified each time.
            if (currentFragment == object) {
                super.setPrimaryItem(container, position, object);
                return;
            }
            // When leaving an item page, its multiSelect is switched off. The activity is then
            // told no item page is selected, before the new page, if it is an item page, is
            // reported below.
            if (currentFragment != null) {
                if (currentFragment instanceof CategoryItemsFragment) {
                    ((CategoryItemsFragment) currentFragment).hideThemes();
                }
                ((PageSelectionListener) getActivity()).onPageSelected(null);
            }

            currentFragment = (Fragment) object;
            // Only item pages are reported, so when page 0 becomes primary the activity keeps the
            // null sent above. getActivity() must implement PageSelectionListener, or the casts
            // throw.
            if (currentFragment instanceof CategoryItemsFragment) {
                ((CategoryItemsFragment) currentFragment).showThemes();
                ((PageSelectionListener) getActivity()).onPageSelected((CategoryItemsFragment) currentFragment);
            }

            super.setPrimaryItem(container, position, object);
        }
    }

}
