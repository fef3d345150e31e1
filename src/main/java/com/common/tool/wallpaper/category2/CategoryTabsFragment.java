/*
 * Hosts eight pages in a ViewPager with a scrollable TabLayout. Index 0 is the category list and
 * indexes 1 and 2 are the latest and non-latest grids. Indexes 3 to 7 are grids filtered by the
 * ring#iPhone#, ring#Galaxy#, ring#Pop#, ring#Classic# and ring#Rock# prefixes. A single
 * MusicPlayer2, made in onCreate, is handed to every grid, paused in onPause and released in
 * onDestroy. selectTab and handleBack move between the list and a sub tab, tracked by isSubTab.
 * TabPagerAdapter tells the grids and the host activity, which must implement
 * PageSelectionListener, which page is primary.
 */
package com.common.tool.wallpaper.category2;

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
import android.view.ViewParent;

import com.common.AppHelper;
import com.common.data.app.EasyController;
import com.common.tool.player.MusicPlayer2;
import com.common.tool.unlock.UnlockManager;
import com.common.tool.wallpaper.PageSelectionListener;
import com.fenvilin.control_center.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryTabsFragment extends Fragment
{
    public ViewPager viewPager;
    private TabLayout tabLayout;
    private View rootView;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private UnlockManager adManager;
    /**
     * Titles are appended on each onCreateView and never cleared; the title loop reads only the
     * first eight.
     */
    private List<String> tabTitles = new ArrayList<String>();
    /**
     * True while a page other than index 0 was opened through selectTab; handleBack uses it.
     */
    boolean isSubTab = false;

    private MusicPlayer2 ringPlayer;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Created from the application context, so the player is not tied to this fragment's
            // activity.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // A view kept from an earlier call is detached from its old parent; a fresh view is
        // inflated below in every case.
        if (rootView != null) {
            ViewParent parent = rootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(rootView);
            }
        }

        rootView = inflater.inflate(R.layout.f9, container, false);

        // initializing view pager
        viewPager = (ViewPager) rootView.findViewById(R.id.aaj);
        // initializing tab layout
        tabLayout = (TabLayout) rootView.findViewById(R.id.a6a);

        tabTitles.add(getString(R.string.r_));
        tabTitles.add(getString(R.string.s_));
        tabTitles.add(getString(R.string.q_));
        tabTitles.add("iPhone");
        tabTitles.add("Galaxy");
        tabTitles.add(getString(R.string.m7));
        tabTitles.add(getString(R.string.d7));
        tabTitles.add(getString(R.string.o4));

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // creating fragments array list
        List<Fragment> fragments = new ArrayList<Fragment>();

        // The grid fragments receive ringPlayer here, so onCreate must have already run.
        Fragment f4 = new CategoryListFragment();
        // No message is given, so these grids filter by the six ring# prefixes; true keeps server
        // order and false reverses it.
        CategoryGridFragment f7 = newLatestFragment(true);
        CategoryGridFragment f8 = newLatestFragment(false);
        // No isLatest is given, so these grids read false; their message prefix decides what they
        // show.
        CategoryGridFragment f9 = newCategoryFragment(0,"ring#iPhone#");
        CategoryGridFragment f10 = newCategoryFragment(0, "ring#Galaxy#");
        CategoryGridFragment f11 = newCategoryFragment(0,"ring#Pop#");
        CategoryGridFragment f12 = newCategoryFragment(0, "ring#Classic#");
        CategoryGridFragment f13 = newCategoryFragment(0, "ring#Rock#");

        ((CategoryListFragment) f4).parentFragment = this;

        fragments.add(f4);
        fragments.add(f7);
        fragments.add(f8);
        fragments.add(f9);
        fragments.add(f10);
        fragments.add(f11);
        fragments.add(f12);
        fragments.add(f13);

        // creating adapter for view pager
        final FragmentManager fragmentManager = this.getChildFragmentManager();
        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(fragmentManager,
                fragments);
        // binding view pager to adapter
        viewPager.setAdapter(tabPagerAdapter);
        viewPager
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrollStateChanged(int arg0) {
                    }

                    @Override
                    public void onPageScrolled(int position,
                                               float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int arg0) {
                    }
                });
        // Opens on the latest grid at index 1; isSubTab is not changed by this call.
        viewPager.setCurrentItem(1);

        // attaching tab layout with view pager
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(tabPagerAdapter);
        // setupWithViewPager creates the tabs, and the text is set here because the adapter
        // supplies no page titles; the count 8 matches the eight fragments.
        for (int i = 0; i < 8; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setText(tabTitles.get(i));
        }

        // The cast requires the application context to be an EasyController.
        prefs = ((EasyController)(this.getActivity().getApplicationContext())).prefs;
        prefsEditor = ((EasyController) (this.getActivity().getApplicationContext())).prefsEditor;
        // The unlock manager is obtained only while AppHelper reports that the user has not rated.
        if (!AppHelper.isRatedByUser)
            adManager = UnlockManager.getInstance(getActivity().getApplicationContext());
        return rootView;
    }

    /**
     * ringPlayer is set directly rather than through the Bundle, so this must run after onCreate
     * has created the player; no message argument is added.
     */
    public CategoryGridFragment newLatestFragment(boolean isLatest) {
        CategoryGridFragment fragment = new CategoryGridFragment();
        fragment.ringPlayer = ringPlayer;
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLatest",isLatest);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * isLatest is absent from the Bundle, so the grid reads it as false.
     */
    public CategoryGridFragment newCategoryFragment(int categoryId,String message) {
        CategoryGridFragment fragment = new CategoryGridFragment();
        fragment.ringPlayer = ringPlayer;
        Bundle bundle = new Bundle();
        bundle.putInt("id",categoryId);
        bundle.putString("message",message);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns true when the back press was used to return to the list; otherwise the caller
     * handles it.
     */
    public boolean handleBack() {
        if(isSubTab) {
            this.selectTab(0);
            return true;
        }
        return false;
    }

    public void selectTab(int pos) {
        try
        {
            // Index 0 is the list page; any other index counts as a sub tab.
            if(pos==0)
            {
                isSubTab = false;
            }
            else
            {
                isSubTab = true;
            }
            if (viewPager != null) {
                // Jumps without a scroll animation.
                viewPager.setCurrentItem(pos, false);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Serves a fixed, prebuilt list of fragments, so getItem returns the same instance for a
     * position each time.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        Fragment currentFragment;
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

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object)
        {
            // The pager calls this repeatedly for the same page, so the toggling below runs only
            // when the primary page changes.
            if (currentFragment == object) {
                super.setPrimaryItem(container, position, object);
                return;
            }
            // The old grid leaves multi-select and the activity is sent null first. Moving from a
            // grid to the list therefore ends with null and no new listener.
            if (currentFragment != null) {
                if(currentFragment instanceof CategoryGridFragment)
                    ((CategoryGridFragment) currentFragment).disableThemeMode();
                ((PageSelectionListener) getActivity()).onPageSelected(null);
            }
            currentFragment = (Fragment) object;
            // Only grid pages are enabled and passed to the activity; the list page never is.
            if(currentFragment instanceof CategoryGridFragment) {
                ((CategoryGridFragment) currentFragment).enableThemeMode();
                ((PageSelectionListener) getActivity()).onPageSelected((CategoryGridFragment) currentFragment);
            }
            super.setPrimaryItem(container, position, object);
        }
    }


}
