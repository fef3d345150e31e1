/*
 * Hosts a scrollable tab strip over a ViewPager with six pages: a WallpaperCategoryFragment, an
 * unprefixed ThemeCategoryFragment, a ThemeCategoriesFragment, and ThemeCategoryFragment pages for
 * the Nature, Love and Cartoon prefixes. TabPagerAdapter serves this fixed fragment list. As pages
 * become primary, it switches multi-select on the theme pages and reports the current page to the
 * host activity through PageSelectionListener. selectPage and goBackToTabs move between pages,
 * using subPageActive to track whether a page other than the first was chosen.
 */
package com.common.tool.wallpaper;

import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.common.tool.unlock.UnlockManager;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.fenvilin.control_center.R;

import java.util.ArrayList;
import java.util.List;

public class ThemeTabsFragment extends Fragment {
	private View rootView;
	/*********** TAB RELATED**********/
	private List<String> tabTitles = new ArrayList<String>();
	private TabLayout tabLayout;
	public ViewPager viewPager;
	/**
	 * Set by selectPage only; goBackToTabs reads it to decide whether to return to page 0.
	 */
	boolean subPageActive = false;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	UnlockManager helper;



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A view kept from an earlier creation is detached from its old parent before a fresh one
		// is inflated.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null)
				parent.removeView(rootView);
		}
		rootView = inflater.inflate(R.layout.f9, container, false);

		/********** VIEWPAGER SETUP ****************/
		viewPager = (ViewPager) rootView.findViewById(R.id.aaj);
		tabLayout = (TabLayout) rootView.findViewById(R.id.a6a);
		// Titles are matched to pages by index in the loop below, so this order must follow the
		// fragments list, for example index 3 "Nature", 4 "Love", 5 "Cartoon".
		tabTitles.add(getString(R.string.r_));
		tabTitles.add(getString(R.string.q_));
		tabTitles.add(getString(R.string.s_));
		tabTitles.add("Nature");
		tabTitles.add("Love");
		tabTitles.add("Cartoon");
		tabTitles.add(getString(R.string.q_));

		tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

		List<Fragment> fragments = new ArrayList<Fragment>();
		ThemeCategoriesFragment category_theme = new ThemeCategoriesFragment();
		// The prefixes must match the category names that ThemeCategoryFragment filters by; the
		// first argument becomes the "id" argument.
		ThemeCategoryFragment category_nature = createCategoryFragment(0,"newTheme#Nature#");
		ThemeCategoryFragment category_cartoon = createCategoryFragment(0,"newTheme#Cartoon#");
		ThemeCategoryFragment category_love = createCategoryFragment(0,"newTheme#Love#");

		// Created without arguments, so its prefix stays empty and it shows the three default
		// groups.
		ThemeCategoryFragment theme = new ThemeCategoryFragment();
		Fragment fr = new WallpaperCategoryFragment();


		((WallpaperCategoryFragment) fr).detailFragment = ThemeTabsFragment.this;
		fragments.add(fr);
		fragments.add(theme);
		fragments.add(category_theme);
		fragments.add(category_nature);
		fragments.add(category_love);
		fragments.add(category_cartoon);

		// The child fragment manager ties the pages to this fragment's lifecycle.
		FragmentManager fm = this.getChildFragmentManager();
		TabPagerAdapter adapterViewPager = new TabPagerAdapter(fm, fragments);
		viewPager.setAdapter(adapterViewPager);

		// Opens on page 1, the unprefixed theme page; subPageActive stays false because only
		// selectPage changes it.
		viewPager.setCurrentItem(1);
		tabLayout.setupWithViewPager(viewPager);
		tabLayout.setTabsFromPagerAdapter(adapterViewPager);

		// The adapter supplies no page titles, so each tab's text is set here by index.
		for (int ii = 0; ii < 6; ++ii) {
			tabLayout.getTabAt(ii).setText(tabTitles.get(ii));
		}

		// Requires the application object to be an EasyController.
		prefs = ((EasyController) getActivity().getApplicationContext()).prefs;
		prefsEditor = ((EasyController) getActivity().getApplicationContext()).prefsEditor;
		if(!AppHelper.isRatedByUser){
			// The unlock helper is obtained only while the user has not rated the app.
			helper = UnlockManager.getInstance(getActivity().getApplicationContext());
		}


		return rootView;

	}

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

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			// The pager calls this whenever it settles its primary page, including when the page
			// is unchanged. The previous page's filter is turned off and a deselect is reported
			// before the new page is enabled. The host activity must implement
			// PageSelectionListener, or the casts below throw.
			Fragment fragment = (Fragment) object;
			if (currentFragment != null) {
				// previously selected page
				if (currentFragment instanceof ThemeCategoriesFragment) {
					((ThemeCategoriesFragment) currentFragment).disableThemeFilter();
				} else if (currentFragment instanceof ThemeCategoryFragment) {
					((ThemeCategoryFragment) currentFragment).disableThemeFilter();
				}
				// fire the event to notify page deselect.
				((PageSelectionListener) getActivity()).onPageSelected((ThemeCategoriesFragment) null);
			}
			currentFragment = fragment;

			// currently selected page
			if (currentFragment instanceof ThemeCategoriesFragment) {
				((ThemeCategoriesFragment) currentFragment).enableThemeFilter();
				((PageSelectionListener) getActivity()).onPageSelected((ThemeCategoriesFragment) currentFragment);
			} else if (currentFragment instanceof ThemeCategoryFragment) {
				((ThemeCategoryFragment) currentFragment).enableThemeFilter();
				((PageSelectionListener) getActivity()).onPageSelected((ThemeCategoryFragment) currentFragment);
			}
			super.setPrimaryItem(container, position, object);
		}

		/**
		 * The page made primary last; null until the first call.
		 */
		Fragment currentFragment;
	}

	public ThemeCategoryFragment createCategoryFragment(int position, String message) {
		// The "id" and "message" keys are the ones ThemeCategoryFragment.onCreate reads back.
		ThemeCategoryFragment fragment = new ThemeCategoryFragment();
		Bundle args = new Bundle();
		args.putInt("id", position);
		args.putString("message", message);
		fragment.setArguments(args);
		return fragment;
	}

	public boolean goBackToTabs() {
		try {
			// Returns true after moving to page 0 when another page was chosen through selectPage;
			// returns false when already there or on an error.
			if (subPageActive == true) {
				selectPage(0);
				return true;
			}
			return false;
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return false;
	}

	public void selectPage(int pageIndex) {
		try {
			// Any index other than 0 marks a sub page as active.
			if (pageIndex == 0) {
				subPageActive = false;
			} else {
				subPageActive = true;
			}
			if (viewPager != null) {
				// Jumps without a scroll animation.
				viewPager.setCurrentItem(pageIndex, false);
			}

		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

}
