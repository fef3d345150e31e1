/*
 * Shows theme categories in a two-column grid, reading them first from CategoryDbHelper and
 * falling back to a background download when the cache is empty or too old. onCreateView sets up
 * the grid and then either calls populateGrid directly or starts CategoriesFetchTask. That task's
 * onPostExecute parses the JSON, writes each category into the cache, rebuilds the categories list
 * and calls populateGrid. The categories field is shared by the click listener, the task and
 * populateGrid, so a tapped position is resolved against whatever list populateGrid last stored.
 * The pager host switches the adapter's multi-select mode through enableThemeFilter and
 * disableThemeFilter.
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

import com.common.data.app.EasyController;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.fenvilin.control_center.R;
import com.fenvilin.encrypt.jnitest.JniUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeCategoriesFragment extends Fragment implements ThemeModeListener {
	public CategoryDbHelper categoryCache;
	ArrayList<String> titles;
	ArrayList<String> tags;
	String[] titleArray;
	String[] tagArray;
	List<KeyValue> themeItems;
	private View rootView;
	List<CategoryItem> categories;
	GridView gridView;

	private int columnWidth;
	WallpaperAdapter2 gridAdapter;
	NetworkUtils networkHelper;
	private CategoryItem selectedCategory;
	/**
	 * Picks the filter used in onPostExecute: false keeps only names starting with one of the
	 * three newTheme# prefixes, true keeps names starting with "Theme".
	 */
	public boolean loadThemes = false;
	/**
	 * Kept so onDestroy can cancel a download that is still running.
	 */
	CategoriesFetchTask fetchTask;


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
				// Turns on multi-select in the adapter and redraws so the cells show it; the pager
				// calls this when this page becomes the primary one.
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
				// page just before enabling the next one.
				gridAdapter.multiSelect = false;
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A view kept from an earlier creation is detached from its old parent before a fresh one
		// is inflated.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null)
				parent.removeView(rootView);
		}
		rootView = inflater.inflate(R.layout.fe, container, false);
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
				// The position indexes the categories list stored by the latest populateGrid; the
				// choice is handed over through WallpaperState static fields before
				// Activity_CategoryItem_Theme starts.
				selectedCategory = categories.get(position);
				selectedCategory.getCatid();
				WallpaperState.selectedCategoryId = selectedCategory.getCatid();
				WallpaperState.selectedCategoryName = selectedCategory.getCatname();
				Intent i = new Intent(getActivity(), Activity_CategoryItem_Theme.class);

				startActivity(i);
			}
		});
		// query categoties if already available

		categories = categoryCache.queryNewThemes(false);

		// An empty cache means there is nothing to show yet: download when online, otherwise build
		// an empty grid and show a hint toast.
		if (categories.size() == 0) {

			if (NetworkUtils.isNetworkConnected(getActivity())) {
				fetchTask = new CategoriesFetchTask(this);
				// downloading json data from url
				fetchTask.executeOnExecutor(Executors.newCachedThreadPool(), JniUtils.getCATEGORYURL());
			} else {
				Toast.makeText(getActivity(), "First Time Load Application from Internet ", Toast.LENGTH_SHORT).show();
				populateGrid();
			}


		} else {
			// The default is the current time, so when no refresh time was ever stored the elapsed
			// time is about zero and the cache is used. Example: a time stored five hours ago
			// gives 18000000 > 14400000 and starts a download; three hours gives 10800000 and
			// shows the cache.
			long lastUpdateTimeTheme = EasyController.getInstance().prefs.getLong("refreshTimeThemeFragment1", System.currentTimeMillis());
			if ((System.currentTimeMillis() - lastUpdateTimeTheme) > 14400000L) {
				// four hours elapsed
				// let's refresh when user enters the activity
				fetchTask = new CategoriesFetchTask(this);
				// downloading json data from url
				fetchTask.executeOnExecutor(Executors.newCachedThreadPool(), JniUtils.getCATEGORYURL());
			} else {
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
				// The database is closed only once its initialisation is no longer pending; the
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
			// Lets the adapter free its own resources before the reference is cleared.
			gridAdapter.release();
			gridAdapter = null;
		}
		super.onDestroy();
	}

	/**
	 * To set grid layout
	 * */
	private void configureGrid() {


		// Example: 8 dp at density 2.0 is 16 px; on a 1080 px wide screen each column is (1080 −
		// 3·16) / 2 = 516 px, the three paddings being the left edge, the gap between columns and
		// the right edge.
		float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0F, getResources().getDisplayMetrics());
		columnWidth = (int) ((networkHelper.getScreenWidth() - 3.0F * padding) / 2.0F);
		// Setting number of grid columns
		gridView.setNumColumns(2);
		gridView.setColumnWidth(columnWidth);
		// NO_STRETCH keeps the computed width, so the two columns plus the padding and spacing
		// below add up to the screen width.
		gridView.setStretchMode(GridView.NO_STRETCH);
		int padd = (int) padding;
		gridView.setPadding(padd, padd, padd, padd);
		gridView.setHorizontalSpacing(padd);
		gridView.setVerticalSpacing(padd);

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

		// A new adapter is built on every call instead of updating the old one.
		gridAdapter = new WallpaperAdapter2(mContext, R.layout.fm, categories, columnWidth, true, null);

		gridView.setAdapter(gridAdapter);

		if (Build.VERSION.SDK_INT >= 21) {
			// GridView in v21 has nested scrolling
			gridView.setNestedScrollingEnabled(true);
		}

	}

	public void showMessage(String message) {
		// No toast is shown once the fragment is detached.
		FragmentActivity activity = getActivity();
		if (activity == null) {
			return;
		}
		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
	}

	private static class CategoriesFetchTask extends AsyncTask<String, Void, String> {

		/**
		 * The fragment is held weakly so a pending download does not keep a destroyed fragment
		 * alive; onPostExecute stops when it has been collected.
		 */
		private WeakReference<ThemeCategoriesFragment> fragmentRef;

		public CategoriesFetchTask(ThemeCategoriesFragment fragment) {
			fragmentRef = new WeakReference<ThemeCategoriesFragment>(fragment);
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
			// The body goes unchanged to onPostExecute, where null or empty counts as no data.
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
			final ThemeCategoriesFragment fragment = fragmentRef.get();
			if (fragment == null) {
				return;
			}
			if (jsonStr != null && jsonStr.length() != 0) {
				// Make use of this json data and file name information
				try {
					// The refresh time is stored before parsing, so even a response that fails to
					// parse restarts the refresh window.
					EasyController.getInstance().prefsEditor.putLong("refreshTimeThemeFragment1", System.currentTimeMillis());
					// commit changes
					EasyController.getInstance().prefsEditor.commit();
					JSONArray themeFiles = new JSONObject(jsonStr).getJSONArray("MaterialWallpaper");
					// The list is rebuilt only from this response, and previous entries are
					// dropped.
					fragment.categories.clear();
					for (int i = 0; i < themeFiles.length(); i++) {

						JSONObject themeJSON = themeFiles.getJSONObject(i);
						// wallItem is basically definition of a category
						CategoryItem wallItem = new CategoryItem();
						// Each parsed entry goes into the cache whether or not it passes the
						// filter below, so later cache queries can apply their own rules.
						fragment.categoryCache.insertCategory(new CategoryItem(themeJSON.getString("cid"), themeJSON.getString("category_name"), themeJSON
								.getString("category_image")));
						wallItem.setCatname(themeJSON.getString("category_name"));
						wallItem.setCatid(themeJSON.getString("cid"));
						wallItem.setCatimage(themeJSON.getString("category_image"));
						String catName = themeJSON.getString("category_name");
						if (fragment.loadThemes == false) {
							if (catName != null && !catName.isEmpty() && (catName.startsWith("newTheme#Nature#") || catName.startsWith("newTheme#Cartoon#") || catName.startsWith("newTheme#Love#"))) {
								// Inserting at index 0 reverses the response order: entries A, B,
								// C end up as C, B, A.
								fragment.categories.add(0, wallItem);
							}

						} else {
							if (catName != null && !catName.isEmpty() && catName.startsWith("Theme")) {
								fragment.categories.add(0, wallItem);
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
				// With no data, the grid is built from whatever categories holds: the cached list,
				// or an empty list if the cache was empty.
				fragment.showMessage("No data found from web!!!");
				fragment.populateGrid();
			}
		}
	}

}
