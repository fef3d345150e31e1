/*
 * Shows ringtone or theme categories in a two-column grid. The grid is filled from the local
 * CategoryDbHelper cache, or from a JSON download run by the nested CategoryFetchTask when that
 * cache is empty or more than eight hours old. onCreate reads the fragment arguments: message
 * selects names by prefix, and latest sets the order and part of the refresh key. The task saves
 * every downloaded category to the database, filters what this grid shows and then calls
 * setupAdapter. Clicking a cell copies the chosen category into WallpaperState before
 * Activity_CategoryItem_Theme is opened.
 */
package com.common.tool.wallpaper.category2;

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
import com.common.tool.player.MusicPlayer2;
import com.common.tool.wallpaper.Activity_CategoryItem_Theme;
import com.common.tool.wallpaper.CategoryDbHelper;
import com.common.tool.wallpaper.CategoryItem;
import com.common.tool.wallpaper.KeyValue;
import com.common.tool.wallpaper.NavigationDrawerMain;
import com.common.tool.wallpaper.NetworkUtils;
import com.common.tool.wallpaper.ThemeModeListener;
import com.common.tool.wallpaper.WallpaperAdapter2;
import com.common.tool.wallpaper.WallpaperState;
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

public class CategoryGridFragment extends Fragment implements ThemeModeListener {

	private GridView gridView;
	private WallpaperAdapter2 adapter;
	private int columnWidth;

	private List<CategoryItem> categories;
	private List<KeyValue> items;

	private ArrayList<String> names, paths;
	private String[] titles, subtitles;

	private NetworkUtils networkHelper;
	/**
	 * Category of the most recently clicked cell.
	 */
	private CategoryItem selected;

	/**
	 * Created in onCreateView and closed and nulled in onDestroy, so the fetch task must not
	 * outlive the view it fills.
	 */
	public CategoryDbHelper store;

	/**
	 * Kept so that onDestroy can cancel a download that is still running.
	 */
	CategoryFetchTask loadTask;

	/**
	 * When true, parseResult keeps only names starting with "Theme" instead of the ring prefixes;
	 * nothing in this class changes it.
	 */
	public boolean themeMode = false;
	/**
	 * True keeps server order; false inserts each prefix match at index 0. It is also part of the
	 * refresh-time key, so latest and non-latest grids refresh on separate timers.
	 */
	public boolean latest = true;

	/**
	 * Assigned by the creating fragment before this one is attached, and passed to every adapter
	 * that setupAdapter builds.
	 */
	public MusicPlayer2 ringPlayer = null;

	/**
	 * Default used when the arguments cannot be read; read in onCreate but not used anywhere else
	 * in this class.
	 */
	private int categoryId = 0;
	/**
	 * Prefix filter for category names; empty or null falls back to the six fixed ring# prefixes.
	 */
	private String message = "";

	/**
	 * Static and holding only a WeakReference, so a running download does not keep a destroyed
	 * fragment reachable; onPostExecute runs on the UI thread and hands the body to parseResult.
	 */
	private static class CategoryFetchTask
			extends AsyncTask<String, String, String> {

		private WeakReference<CategoryGridFragment> fragmentRef;

		public CategoryFetchTask(CategoryGridFragment context) {
			fragmentRef = new WeakReference<CategoryGridFragment>(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			return this.fetchJson(params);
		}

		@Override
		protected void onPostExecute(String result) {
			parseResult(result);
		}

		/**
		 * Only the first URL is fetched; a task that was cancelled before it started returns null,
		 * which parseResult treats as no data.
		 */
		protected String fetchJson(String... urls) {
			if (this.isCancelled()) {
				return null;
			}
			return NetworkUtils.fetchUrl(urls[0]);
		}

		/**
		 * Stops if the task was cancelled or the fragment was collected. An empty body shows a
		 * toast and still binds whatever categories already holds, so the grid is never left
		 * without an adapter.
		 */
		protected void parseResult(String result) {
			super.onPostExecute(result);
			if (this.isCancelled()) {
				return;
			}
			if (fragmentRef == null) {
				return;
			}
			CategoryGridFragment fragment = fragmentRef.get();
			if (fragment == null) {
				return;
			}
			if (result == null || result.length() == 0) {
				fragment.showMessage("No data found from web!!!");
				fragment.setupAdapter();
				return;
			}
			try {
				// The timestamp is committed before parsing, so a body that fails to parse still
				// restarts the eight-hour window. With latest true and message "ring#Pop#", the
				// key is "refreshTimeRingEachCategorytruering#Pop#".
				EasyController.getInstance().prefsEditor.putLong("refreshTimeRingEachCategory"+ fragment.latest + fragment.message,System.currentTimeMillis());
				EasyController.getInstance().prefsEditor.commit();

				JSONObject jsonRootObject = new JSONObject(result);
				JSONArray jsonArray = jsonRootObject.getJSONArray("MaterialWallpaper");

				// The list is rebuilt from the download alone; cached rows loaded in onCreateView
				// are dropped.
				fragment.categories.clear();

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					CategoryItem objModel = new CategoryItem();
					// Every downloaded entry is stored, even one this grid filters out, so other
					// category fragments can read it from the cache.
					fragment.store.insertCategory(new CategoryItem(jsonObject.getString("cid"), jsonObject.getString("category_name"),jsonObject.getString("category_image")));
					objModel.setCatname(jsonObject.getString("category_name"));
					objModel.setCatid(jsonObject.getString("cid"));
					objModel.setCatimage(jsonObject.getString("category_image"));
					String name = jsonObject.getString("category_name");
					if(!fragment.themeMode) {
						// With a message, matches are appended in server order and latest has no
						// effect on ordering.
						if(fragment.message!=null && !fragment.message.isEmpty())
						{
							if (name != null && !name.isEmpty() && name.startsWith(fragment.message)) {
								fragment.categories.add(objModel);
							}
						}
						else {
							// Prefix match: "ring#Rock#Metal" is kept, but "ring#Rock" is not
							// because it lacks the trailing #.
							if (name != null && !name.isEmpty() && (name.startsWith("ring#iPhone#") || name.startsWith("ring#Galaxy#") || name.startsWith("ring#Nokia#") || name.startsWith("ring#Pop#") || name.startsWith("ring#Classic#") || name.startsWith("ring#Rock#"))) {
								// With latest false, server order A, B, C ends up as C, B, A.
								if (fragment.latest)
									fragment.categories.add(objModel);
								else
									fragment.categories.add(0, objModel);
							}
						}
					}
					else
					{
						if (name != null && !name.isEmpty() && name.startsWith("Theme")) {
							if (fragment.latest)
								fragment.categories.add(objModel);
							else
								fragment.categories.add(0, objModel);
						}
					}
				}
				// Skips binding if the task was cancelled while the list was being rebuilt.
				if (this.isCancelled()) {
					return;
				}
				fragment.setupAdapter();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * If getArguments() is null, the exception is caught and the defaults stay (id 0, message "",
	 * latest true). A key absent from the Bundle gives 0, null or false instead.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try
		{
			categoryId = getArguments().getInt("id");
			message = getArguments().getString("message");
			latest = getArguments().getBoolean("isLatest");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * ThemeModeListener callback that only redraws the current adapter; it does nothing before
	 * setupAdapter has run.
	 */
	@Override
	public void refreshGrid()
	{
		try
		{
			if(adapter!=null) {
				adapter.notifyDataSetChanged();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Called by TabPagerAdapter when this page becomes the primary one; it turns on the adapter's
	 * multi-select and redraws.
	 */
	public void enableThemeMode()
	{
		try
		{
			if(adapter!=null) {
				adapter.multiSelect = true;
				adapter.notifyDataSetChanged();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Unlike enableThemeMode, this does not redraw, so the change shows on the next bind or
	 * refresh.
	 */
	public void disableThemeMode()
	{
		try
		{
			if(adapter!=null) {
				adapter.multiSelect = false;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fe, container, false);
		// initializing grid view
		gridView = (GridView) v.findViewById(R.id.ss);
		// This list is replaced by the cache query below and later by setupAdapter.
		categories = new ArrayList<CategoryItem>();
		store = new CategoryDbHelper(getActivity());

		items = new ArrayList<KeyValue>();
		names = new ArrayList<String>();
		paths = new ArrayList<String>();
		titles = new String[names.size()];
		subtitles = new String[paths.size()];

		networkHelper = new NetworkUtils(getActivity());

		configureGrid();

		// position indexes categories, which setupAdapter replaces with the same list it binds, so
		// cell positions line up.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// open the items of the selected category
				selected = categories.get(position);
				String id_category = selected.getCatid();
				Intent appInfo = null;
				WallpaperState.selectedCategoryId = selected.getCatid();
				WallpaperState.selectedCategoryName = selected.getCatname();
				appInfo = new Intent(getActivity(),
						Activity_CategoryItem_Theme.class);
				startActivity(appInfo);
			}
		});

		// The cache decides the path: empty goes to the network, otherwise the stored refresh time
		// is checked.
		categories = store.queryRings(false, latest, message);
		if (categories.size() == 0) {
			if (NetworkUtils.isNetworkConnected(getActivity())) {
				loadTask = new CategoryFetchTask(this);
				loadTask.executeOnExecutor(Executors.newCachedThreadPool(), JniUtils.getCATEGORYURL());
			} else {
				// With no cache and no connection, an empty adapter is still set.
				Toast.makeText(getActivity(), "First Time Load Application from Internet ", Toast.LENGTH_SHORT).show();
				setupAdapter();
			}
		} else {
			// A missing key defaults to now, which gives a difference of 0 and no refresh.
			// 28,800,000 ms is 8 hours.
			long lastRefreshTime = EasyController.getInstance().prefs.getLong("refreshTimeRingEachCategory"+latest+message, System.currentTimeMillis());
			if (System.currentTimeMillis() - lastRefreshTime > 28800000) {
				loadTask = new CategoryFetchTask(this);
				loadTask.executeOnExecutor(Executors.newCachedThreadPool(), JniUtils.getCATEGORYURL());
			} else {
				// Shuffling happens only on the cached path; downloaded lists keep their parsed
				// order.
				AppHelper.shuffleFromServer = EasyController.getInstance().prefs.getBoolean("shuffle_from_server", AppHelper.shuffleFromServer);
				if (AppHelper.shuffleFromServer)
					Collections.shuffle(categories);
				setupAdapter();
			}
		}

		return v;
	}

	/**
	 * Two columns with three gaps (left, middle and right). For example, on a 1080 px screen where
	 * 8 dp is 21 px, the width is (1080 − 63) / 2 = 508 px.
	 */
	private void configureGrid() {

		float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				8, getResources().getDisplayMetrics());
		columnWidth = (int) ((networkHelper.getScreenWidth() - ((3) * padding)) / 2);
		gridView.setNumColumns(2);
		gridView.setColumnWidth(columnWidth);
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setPadding((int) padding, (int) padding, (int) padding,(int) padding);
		gridView.setHorizontalSpacing((int) padding);
		gridView.setVerticalSpacing((int) padding);
		if (Build.VERSION.SDK_INT >= 21)
			gridView.setNestedScrollingEnabled(true);
	}

	/**
	 * Cancels only a task that is still running, closes the database unless isInitPending reports
	 * otherwise, and releases the adapter before the superclass teardown.
	 */
	@Override
	public void onDestroy() {
		try {
			if (loadTask != null && !loadTask.isCancelled() && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
				loadTask.cancel(true);
				loadTask = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (store != null) {
				if (!store.isInitPending()) {
					store.closeDatabase();
				}
			}
			store = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (adapter != null) {
			adapter.release();
			adapter = null;
		}

		super.onDestroy();
	}

	/**
	 * Returns when detached, because both the adapter and the toast need an activity. Each call
	 * builds a new adapter over the list returned by arrangeItems.
	 */
	public void setupAdapter() {
		final FragmentActivity activity = this.getActivity();
		if (activity == null) {
			return;
		}
		categories = NavigationDrawerMain.arrangeItems(categories, 5);
		adapter = new WallpaperAdapter2(activity, R.layout.fm,
				categories, columnWidth, false, ringPlayer);
		gridView.setAdapter(adapter);
	}

	public void showMessage(String message) {
		final FragmentActivity activity = this.getActivity();
		if (activity == null) {
			return;
		}
		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
	}
}
