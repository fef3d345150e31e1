/*
 * Shows a one-column list of wallpaper and theme categories, drawn from a local store and
 * refreshed from a JSON feed over the network. onCreateView reads the cached categories. It starts
 * CategoryLoadTask when the cache is empty and the network is up, or when the stored refresh time
 * is more than four hours old; otherwise it builds the list at once. The task downloads on a
 * background executor. Back on the UI thread it saves every category to the store, filters the
 * ones to show into the fragment's shared categories list and calls setupList. setupList puts a
 * pre-selected header row first and sends clicks either to a page of detailFragment or to
 * Effect_select_activity.
 */
package com.common.tool.wallpaper;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.common.activity.Effect_select_activity;
import com.common.data.app.EasyController;
import com.fenvilin.control_center.R;
import com.fenvilin.encrypt.jnitest.JniUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class WallpaperCategoryFragment extends Fragment {

	private CategoryItem selectedCategory;
	RecyclerView recyclerView;
	List<CategoryItem> categories;
	public CategoryDbHelper categoryStore;
	CategoryLoadTask loadTask;
	public boolean themeOnly = false;
	public Fragment detailFragment;
	private long lastRefreshTime = 0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f6, container, false);

		recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

		categories = new ArrayList<>();
		categoryStore = new CategoryDbHelper(getActivity());

		// This replaces the empty list created just above, so categories is never null after this
		// point.
		categories = categoryStore.queryDefaultCategories(false,true);

		if(categories.size() == 0) {
			if (NetworkUtils.isNetworkConnected(getActivity())) {
				loadTask = new CategoryLoadTask(this);

				// Each load creates a new cached thread pool to run this single task.
				loadTask.executeOnExecutor(Executors.newCachedThreadPool(), JniUtils.getCATEGORYURL());
			} else {
				Toast.makeText(getActivity(),"First Time Load Application from Internet ",Toast.LENGTH_SHORT).show();
				setupList();
			}
		} else {
			// The default is the current time, so when no refresh time has been saved the elapsed
			// time is about zero and no reload starts.
			lastRefreshTime = EasyController.getInstance().prefs.getLong("refreshTimeThemeCategory", System.currentTimeMillis());
			// The threshold is 4*60*60*1000 = 14,400,000 ms. A time saved five hours ago gives
			// 18,000,000, which starts a reload. In that case the cached rows are not shown until
			// the task finishes, because parseResponse clears the list and rebuilds it.
			if (System.currentTimeMillis() - lastRefreshTime > 4 * 60 * 60 * 1000) {
				loadTask = new CategoryLoadTask(this);
				loadTask.executeOnExecutor(Executors.newCachedThreadPool(), JniUtils.getCATEGORYURL());
			}else {
				setupList();
			}
		}
		return view;
	}

	@Override
	public void onDestroy() {
		try {
			// The task is cancelled only while its status is RUNNING; a task that is still pending
			// is left as it is.
			if (loadTask != null
					&& !loadTask.isCancelled()
					&& loadTask.getStatus() == AsyncTask.Status.RUNNING ) {
				loadTask.cancel(true);
				loadTask = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// The store is closed only when no initialisation is pending, but the reference is
			// dropped in both cases.
			if (categoryStore != null && !categoryStore.isInitPending()) {
				categoryStore.closeDatabase();
			}
			categoryStore = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	/**
	 * The class is static and holds the fragment only through a weak reference, so a download in
	 * progress does not keep a destroyed fragment alive.
	 */
	private static class CategoryLoadTask extends AsyncTask<String, Void, String> {

		private WeakReference<WallpaperCategoryFragment> activityRef;

		public CategoryLoadTask(WallpaperCategoryFragment activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			return fetchCategories(params);
		}

		@Override
		protected void onPostExecute(String response) {
			parseResponse(response);
		}

		protected String fetchCategories(String... url) {
			// Cancellation is checked only before the request starts; a download already under way
			// runs to its end.
			if (isCancelled()) return null;
			String url1 = url[0];

			return NetworkUtils.fetchUrl(url1);
		}

		protected void parseResponse(String response) {
			super.onPostExecute(response);
			if (isCancelled()) return;
			if (activityRef == null) return;

			WallpaperCategoryFragment activity = activityRef.get();
			if (activity == null) return;

			// With a null or empty response the list is still built from whatever categories
			// already holds, together with the header row.
			if (response == null || response.length() == 0) {
				activity.showMessage("No data found from web!!!");
				activity.setupList();
				return;
			}

			try {
				// The refresh time is saved before parsing, so a malformed response also delays
				// the next reload by four hours.
				EasyController.getInstance().prefsEditor.putLong("refreshTimeThemeCategory", System.currentTimeMillis());
				 EasyController.getInstance().prefsEditor.commit();
				// Parsing json
				JSONObject jsonObj = new JSONObject(response);

				// Getting JSON Array node
				JSONArray catelist = jsonObj.getJSONArray("MaterialWallpaper");

				// looping through all categories
				activity.categories.clear();
				// Every entry is written to the store whether or not it passes the filter below. A
				// missing key throws a JSONException, which is caught below; the list is then left
				// partly filled and setupList is not called.
				for (int i = 0; i < catelist.length(); i++) {
					JSONObject c = catelist.getJSONObject(i);
					CategoryItem category = new CategoryItem();
					activity.categoryStore.insertCategory(new CategoryItem(c.getString("cid"),
							c.getString("category_name"),
							c.getString("category_image")));
					category.setCatname(c.getString("category_name"));
					category.setCatid(c.getString("cid"));
					category.setCatimage(c.getString("category_image"));
					String catname = c.getString("category_name");
					// In default mode only three exact names are kept. In themeOnly mode, names
					// starting with "Theme" are kept. For example, "newTheme#Love" is kept by
					// default but dropped in themeOnly mode, because it does not start with
					// "Theme".
					if(!activity.themeOnly) {
						if (catname != null &&
								!catname.isEmpty() &&
								(catname.equals("newTheme#Nature") ||
										catname.equals("newTheme#Cartoon") ||
										catname.equals("newTheme#Love"))) {
							activity.categories.add(category);
						}
					} else {
						if (catname != null &&
								!catname.isEmpty() &&
								catname.startsWith("Theme")) {
							activity.categories.add(category);
						}
					}
				}

				if (isCancelled()) return;

				activity.setupList();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * The header row is inserted at index 0, which moves every fetched category down by one
	 * position. Calling this method again adds a second header and another divider decoration.
	 */
	public void setupList(){
		FragmentActivity activity = getActivity();
		if (activity == null) return;

		CategoryItem categoryItem = new CategoryItem();
		categoryItem.setCatname(getString(R.string.j7));
		categoryItem.setSelected(true);
		categories.add(0,categoryItem);

		GridLayoutManager layoutManager = new GridLayoutManager(activity, 1);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setNestedScrollingEnabled(true);
		RecyclerView.Adapter adapter;
		adapter = new CategoryAdapter(activity, categories, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					int position = (Integer) view.getTag();
					selectedCategory = categories.get(position);;
					// The header is created selected, so clicking it opens Effect_select_activity.
					// Other rows map their position to a page of detailFragment: 1→3, 2→5, 3→4,
					// and any other position →0. If detailFragment is not a ThemeTabsFragment, the
					// cast fails and the catch below swallows the error.
					if(!selectedCategory.isSelected()) {
						int index = 0;
						switch (position) {
							case 0:index = 4;break;
							case 1:index = 3;break;
							case 2:index = 5;break;
							case 3:index = 4;break;
						}
						((ThemeTabsFragment)detailFragment).selectPage(index);
					} else {
						startActivity(new Intent(getActivity(), Effect_select_activity.class));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		recyclerView.setAdapter(adapter);
		recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
	}

	/**
	 * Nothing is shown when the fragment is no longer attached to an activity.
	 */
	public void showMessage(String message) {
		FragmentActivity activity = getActivity();
		if (activity == null) return;

		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
	}


}
