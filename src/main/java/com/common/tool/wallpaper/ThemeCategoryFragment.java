/*
 * Shows, in a two-column grid, the theme categories whose names begin with a prefix passed in the
 * fragment arguments, each page with its own cache query and refresh time. onCreate reads the "id"
 * and "message" arguments. onCreateView sets up the grid and then either shows the cached list,
 * shuffled when the stored "shuffle_from_server" flag is set, or starts CategoryFetchTask. The
 * task stores each downloaded category in CategoryDbHelper, keeps the matching ones in categories
 * and calls populateGrid. The pager host switches the adapter's multi-select mode with
 * enableThemeFilter and disableThemeFilter.
 */
package com.common.tool.wallpaper;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.common.AppHelper;
import com.common.data.app.EasyController;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.fenvilin.control_center.R;
import com.fenvilin.encrypt.jnitest.JniUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeCategoryFragment extends Fragment implements ThemeModeListener {
	public CategoryDbHelper categoryCache;
	ArrayList<String> titles;
	ArrayList<String> tags;
	String[] titleArray;
	String[] tagArray;
	List<KeyValue> themeItems;
	List<CategoryItem> categories;
	GridView gridView;
	private int columnWidth;
	WallpaperAdapter2 gridAdapter;
	NetworkUtils networkHelper;
	private CategoryItem selectedCategory;
	/**
	 * Picks the filter in onPostExecute: when false the prefix decides (or, with no prefix, the
	 * three default newTheme# prefixes); when true, names starting with "Theme" are kept.
	 */
	public boolean themeMode = false;
	/**
	 * Filled from the "id" argument in onCreate; stays 0 without arguments.
	 */
	private int categoryId = 0;
	/**
	 * Used for the cache query and as part of the refresh-time key; stays empty when the fragment
	 * has no arguments.
	 */
	private String categoryPrefix = "";
	CategoryFetchTask fetchTask;


	@Override
	public void refreshGrid() {
		try {
			// Does nothing until populateGrid has created the adapter.
			if (gridAdapter != null) {
				gridAdapter.notifyDataSetChanged();
			}

		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	public void enableThemeFilter() {
		try {
			if (gridAdapter != null) {
				// Multi-select is turned on and the grid redrawn when the pager makes this page
				// primary.
				gridAdapter.multiSelect = true;
				gridAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}

	}

	public void disableThemeFilter() {
		try {
			if (gridAdapter != null) {
				// Only clears the flag, without a redraw; the pager calls this on the outgoing
				// page before enabling the next one.
				gridAdapter.multiSelect = false;
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Without arguments getArguments() returns null and the resulting exception is caught,
			// leaving categoryId at 0 and categoryPrefix empty; the unprefixed theme page in
			// ThemeTabsFragment is created this way.
			categoryId = getArguments().getInt("id");
			categoryPrefix = getArguments().getString("message");
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A fresh root view is inflated on every call; nothing is kept between creations.
		View rootView = inflater.inflate(R.layout.fe, container, false);
		gridView = (GridView) rootView.findViewById(R.id.ss);
		categories = new ArrayList<CategoryItem>();
		categoryCache = new CategoryDbHelper(getActivity());
		themeItems = new ArrayList<KeyValue>();
		titles = new ArrayList<String>();
		tags = new ArrayList<String>();
		titleArray = new String[titles.size()];
		tagArray = new String[tags.size()];
		networkHelper = new NetworkUtils(getActivity());
		configureGrid();

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			/**
			 * On selecting grid view image launch detail activity.
			 * */
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				// The position indexes the list stored by the latest populateGrid; the choice is
				// passed on through WallpaperState static fields before the detail activity
				// starts.
				selectedCategory = categories.get(position);
				selectedCategory.getCatid();
				WallpaperState.selectedCategoryId = selectedCategory.getCatid();
				WallpaperState.selectedCategoryName = selectedCategory.getCatname();
				Intent i = new Intent(getActivity(), Activity_CategoryItem_Theme.class);

				startActivity(i);
			}
		});

		// The cache is read by prefix, so each page shows its own group even though every page
		// downloads the same URL.
		categories = categoryCache.queryNewThemesWithPrefix(true, categoryPrefix);

		// An empty cache means there is nothing to show yet: download when online, otherwise build
		// an empty grid and show a hint toast.
		if (categories.size() == 0) {

			if (NetworkUtils.isNetworkConnected(getActivity())) {
				fetchTask = new CategoryFetchTask(this);
				// downloading json data from url
				fetchTask.executeOnExecutor(Executors.newCachedThreadPool(), JniUtils.getCATEGORYURL());
			} else {
				Toast.makeText(getActivity(), "First Time Load Application from Internet ", Toast.LENGTH_SHORT).show();
				populateGrid();
			}


		} else {
			// The key includes the prefix, for example
			// "refreshTimeThemeCategoryEachnewTheme#Nature#", so each page refreshes on its own
			// schedule; the default of the current time makes a missing key count as fresh.
			long lastUpdateTimeTheme = EasyController.getInstance().prefs.getLong("refreshTimeThemeCategoryEach" + categoryPrefix, System.currentTimeMillis());
			if ((System.currentTimeMillis() - lastUpdateTimeTheme) > 14400000L) {
				// four hours elapsed
				// let's refresh when user enters the activity
				fetchTask = new CategoryFetchTask(this);
				// downloading json data from url
				fetchTask.executeOnExecutor(Executors.newCachedThreadPool(), JniUtils.getCATEGORYURL());
			} else {
				// The stored flag is copied into AppHelper.shuffleFromServer; shuffling happens
				// only on this cached path, not after a download.
				AppHelper.shuffleFromServer = EasyController.getInstance().prefs.getBoolean("shuffle_from_server", AppHelper.shuffleFromServer);
				if (AppHelper.shuffleFromServer) {
					Collections.shuffle(categories);
				}
				populateGrid();
			}
		}
		return rootView;

	}

	@Override
	public void onDestroy() {
		try {
			// Only a task still running is cancelled; onPostExecute also checks isCancelled, so a
			// late result is not applied.
			if (fetchTask != null && !fetchTask.isCancelled() && fetchTask.getStatus() == AsyncTask.Status.RUNNING) {
				fetchTask.cancel(true);
				fetchTask = null;
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		try {
			if (categoryCache != null) {
				// The database is closed only when its initialisation is no longer pending; the
				// helper reference is dropped in both cases.
				if (!categoryCache.isInitPending()) {
					categoryCache.closeDatabase();
				}
			}
			categoryCache = null;
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		if (gridAdapter != null) {
			gridAdapter.release();
			gridAdapter = null;
		}
		super.onDestroy();
	}

	/**
	 * To set grid layout
	 * */

	private void configureGrid() {
		// Example: 8 dp at density 3.0 is 24 px; on a 1440 px wide screen each column is (1440 −
		// 3·24) / 2 = 684 px, covering the left padding, the middle gap and the right padding.
		float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0F, getResources().getDisplayMetrics());
		columnWidth = (int) ((networkHelper.getScreenWidth() - 3.0F * padding) / 2.0F);
		// Setting number of grid columns
		gridView.setNumColumns(2);
		gridView.setColumnWidth(columnWidth);
		gridView.setStretchMode(GridView.NO_STRETCH);
		int padd = (int) padding;
		gridView.setPadding(padd, padd, padd, padd);
		gridView.setHorizontalSpacing(padd);
		gridView.setVerticalSpacing(padd);
		// Nested scrolling is set once here, rather than each time populateGrid replaces the
		// adapter.
		if (Build.VERSION.SDK_INT >= 21) {
			// GridView in v21 has nested scrolling
			gridView.setNestedScrollingEnabled(true);
		}

	}

	public void populateGrid() {
		// Returns when detached, because a task result can arrive after the fragment has left its
		// activity.
		FragmentActivity mContext = getActivity();
		if (mContext == null) {
			return;
		}

		// The result replaces categories, so the click listener indexes the same list the new
		// adapter is given.
		categories = NavigationDrawerMain.prepareCategoryList(categories);

		gridAdapter = new WallpaperAdapter2(mContext, R.layout.fm, categories, columnWidth, true, null);
		gridView.setAdapter(gridAdapter);

	}

	public void showMessage(String message) {
		FragmentActivity activity = getActivity();
		if (activity == null) {
			return;
		}
		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
	}

	private static class CategoryFetchTask extends AsyncTask<String, Void, String> {

		/**
		 * The fragment is held weakly so a pending download does not keep a destroyed fragment
		 * alive.
		 */
		private WeakReference<ThemeCategoryFragment> fragmentRef;

		public CategoryFetchTask(ThemeCategoryFragment fragment) {
			fragmentRef = new WeakReference<ThemeCategoryFragment>(fragment);
		}

		@Override
		protected void onPreExecute() {
			// before making http calls
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... strUrl) {
			// making http request to url and getting response
			if (isCancelled()) {
				// Cancelled before the request starts, so no network call is made.
				return null;
			}
			String jsonStr = NetworkUtils.fetchUrl(strUrl[0]);
			return jsonStr;
		}

		@Override
		protected void onPostExecute(String jsonStr) {
			// http response
			super.onPostExecute(jsonStr);
			if (isCancelled()) {
				return;
			}
			if (fragmentRef == null) {
				return;
			}
			final ThemeCategoryFragment fragment = fragmentRef.get();
			if (fragment == null) {
				return;
			}
			if (jsonStr != null && jsonStr.length() != 0) {
				try {

					// Written before parsing with the same key that onCreateView reads, so even a
					// response that fails to parse restarts this page's refresh window.
					EasyController.getInstance().prefsEditor.putLong("refreshTimeThemeCategoryEach" + fragment.categoryPrefix, System.currentTimeMillis());
					// commit changes
					EasyController.getInstance().prefsEditor.commit();

					// Make use of this json data and file name information
					JSONArray themeFiles = new JSONObject(jsonStr).getJSONArray("MaterialWallpaper");
					// The list is rebuilt only from this response; entries are appended, so the
					// response order is kept.
					fragment.categories.clear();
					for (int i = 0; i < themeFiles.length(); i++) {

						JSONObject themeJSON = themeFiles.getJSONObject(i);
						// wallItem is basically definition of a category
						CategoryItem wallItem = new CategoryItem();
						// Each parsed entry is cached whether or not it passes the filter, so the
						// other prefix pages find their groups in the cache later.
						fragment.categoryCache.insertCategory(new CategoryItem(themeJSON.getString("cid"), themeJSON.getString("category_name"), themeJSON
								.getString("category_image")));
						wallItem.setCatname(themeJSON.getString("category_name"));
						wallItem.setCatid(themeJSON.getString("cid"));
						wallItem.setCatimage(themeJSON.getString("category_image"));
						String catName = themeJSON.getString("category_name");
						// Add the item if it matches the page's prefix, or the default theme prefixes when none is set
						if (fragment.themeMode == false) {
							// Example: with prefix "newTheme#Love#", a name "newTheme#Love#Hearts"
							// is shown while "newTheme#Nature#Forest" is only cached.
							if (fragment.categoryPrefix != null && !fragment.categoryPrefix.isEmpty()) {
								if (catName != null && !catName.isEmpty() && (catName.startsWith(fragment.categoryPrefix))) {
									fragment.categories.add(wallItem);
								}
							} else {
								// An empty or null prefix falls back to the three default
								// prefixes, so the page built without arguments shows all three
								// groups together.
								if (catName != null && !catName.isEmpty() && (catName.startsWith("newTheme#Nature#") || catName.startsWith("newTheme#Cartoon#") || catName.startsWith("newTheme#Love#"))) {
									fragment.categories.add(wallItem);
								}
							}
						} else {
							if (catName != null && !catName.isEmpty() && catName.startsWith("Theme")) {
								fragment.categories.add(wallItem);
							}
						}
					}
					// updating grid view with categories
					if (isCancelled()) {
						return;
					}
					fragment.populateGrid();
				} catch (JSONException e) {
					ThrowableExtension.printStackTrace(e);
				} catch (Exception e) {
					ThrowableExtension.printStackTrace(e);
				}

			} else {
				// With no data, the grid is built from whatever categories holds: the cached list
				// or an empty one.
				fragment.showMessage("No data found from web!!!");
				fragment.populateGrid();
			}
		}
	}

}
