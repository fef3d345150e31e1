/*
 * Lists the top-level ringtone categories in a single-column RecyclerView and turns a click into a
 * jump to a tab of the parent CategoryTabsFragment. Categories come from CategoryDbHelper, or from
 * the nested CategoryLoadTask's JSON download when the cache is empty or its refresh time is more
 * than four hours old. The task stores every entry, keeps only the six exact ring# names (or names
 * starting with Theme when showThemes is set), and calls setupList. parentFragment must hold a
 * CategoryTabsFragment before any click, because the listener casts it.
 */
package com.common.tool.wallpaper.category2;

import android.annotation.SuppressLint;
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

import com.common.data.app.EasyController;
import com.common.tool.wallpaper.CategoryAdapter;
import com.common.tool.wallpaper.CategoryDbHelper;
import com.common.tool.wallpaper.CategoryItem;
import com.common.tool.wallpaper.NetworkUtils;
import com.fenvilin.control_center.R;
import com.fenvilin.encrypt.jnitest.JniUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class CategoryListFragment extends Fragment {
	private List<CategoryItem> categories;
	RecyclerView recyclerView;
	/**
	 * Holds the stored refresh time read in onCreateView; a missing key is read as the current
	 * time.
	 */
	private long lastRefreshTime = 0;
	/**
	 * When true, the download filter keeps names starting with "Theme" instead of the ring names.
	 */
	public boolean showThemes = false;
	/**
	 * Set by CategoryTabsFragment after construction and used only for the click-to-tab jump.
	 */
	public Fragment parentFragment;

	public CategoryDbHelper store;

	CategoryLoadTask loadTask;

	/**
	 * Uses the same weak-reference pattern as the grid's task, so a finished download after
	 * onDestroy finds no fragment and stops.
	 */
	private static class CategoryLoadTask
			extends AsyncTask<String, String, String> {

		private WeakReference<CategoryListFragment> fragmentRef;

		public CategoryLoadTask(CategoryListFragment context) {
			fragmentRef = new WeakReference<CategoryListFragment>(context);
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

		protected String fetchJson(String... urls) {
			if (this.isCancelled()) {
				return null;
			}
			return NetworkUtils.fetchUrl(urls[0]);
		}

		protected void parseResult(String result) {
			super.onPostExecute(result);
			if (this.isCancelled()) {
				return;
			}
			if (fragmentRef == null) {
				return;
			}
			CategoryListFragment fragment = fragmentRef.get();
			if (fragment == null) {
				return;
			}
			if (result == null || result.length() == 0) {
				fragment.showMessage("No data found from web!!!");
				fragment.setupList();
				return;
			}
			try {
				// This single key is shared by every list instance, unlike the grid's per-filter
				// keys.
				EasyController.getInstance().prefsEditor.putLong("refreshTimeRingCategory",System.currentTimeMillis());
				EasyController.getInstance().prefsEditor.commit();

				JSONObject jsonRootObject = new JSONObject(result);
				JSONArray jsonArray = jsonRootObject.getJSONArray("MaterialWallpaper");

				// The list is rebuilt only from the downloaded entries that pass the filter below.
				fragment.categories.clear();

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					CategoryItem objModel = new CategoryItem();

					fragment.store.insertCategory(new CategoryItem(jsonObject.getString("cid"), jsonObject.getString("category_name"),jsonObject.getString("category_image")));

					objModel.setCatname(jsonObject.getString("category_name"));
					objModel.setCatid(jsonObject.getString("cid"));
					objModel.setCatimage(jsonObject.getString("category_image"));
					String name = jsonObject.getString("category_name");
					if(!fragment.showThemes) {
						// Exact match: "ring#Pop" is kept here, while "ring#Pop#Dance" is not;
						// that longer name is matched instead by the grid pages' trailing-#
						// prefixes.
						if (name != null && !name.isEmpty() && (name.equals("ring#iPhone") || name.equals("ring#Galaxy") || name.equals("ring#Nokia") || name.equals("ring#Pop") || name.equals("ring#Classic") || name.equals("ring#Rock"))) {
							fragment.categories.add(objModel);
						}
					}
					else
					{
						if (name != null && !name.isEmpty() && name.startsWith("Theme")) {
							fragment.categories.add(objModel);
						}
					}
				}
				// If the task was cancelled while parsing, the recycler view is left unbound.
				if (this.isCancelled()) {
					return;
				}
				fragment.setupList();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.f6,
				container, false);

		// initializing recycler view
		recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

		categories = new ArrayList<CategoryItem>();
		store = new CategoryDbHelper(getActivity());
		// The cached rows replace the empty list; a count of zero sends control to the network
		// branch.
		categories = store.queryRings(true,false,null);

		if (categories.size() == 0) {
				if (NetworkUtils.isNetworkConnected(getActivity())) {
					loadTask = new CategoryLoadTask(this);
					loadTask.executeOnExecutor(Executors.newCachedThreadPool(), JniUtils.getCATEGORYURL());
				} else {
					Toast.makeText(getActivity(), "First Time Load Application from Internet ", Toast.LENGTH_SHORT).show();
					setupList();
				}
			} else {
			    // A missing key defaults to now, so no refresh happens; 14,400,000 ms is 4 hours.
			    lastRefreshTime = EasyController.getInstance().prefs.getLong("refreshTimeRingCategory", System.currentTimeMillis());
				if (System.currentTimeMillis() - lastRefreshTime > 14400000L) {
							loadTask = new CategoryLoadTask(this);
							loadTask.executeOnExecutor(Executors.newCachedThreadPool(), JniUtils.getCATEGORYURL());
						} else {
							setupList();
						}
					}

		return rootView;
	}

	@Override
	public void onDestroy() {
		// Only a task that is still running is cancelled; a finished one is left alone.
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
				// The database is closed unless a close already happened.
				if (!store.isInitPending()) {
					store.closeDatabase();
				}
			}
			store = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Binds the loaded categories to the recycler view.
	 * */
	public void setupList() {
		final FragmentActivity activity = this.getActivity();
		if (activity == null) {
			return;
		}

		// A span count of 1 gives one item per row.
		GridLayoutManager mLayoutManager = new GridLayoutManager(activity,1);
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setNestedScrollingEnabled(true);

		CategoryAdapter adapter = new CategoryAdapter(activity, categories, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// A null tag throws on unboxing in the switch and is caught below.
					Integer tag = (Integer) v.getTag();
					int page = 0;
					// Tags map to pager indexes: 0 → 4 (Galaxy), 1 → 3 (iPhone), 2 → 5, 3 → 6 and
					// 4 → 7. Any other tag leaves page 0, which reselects this list.
					switch (tag) {
						case 0:
							page = 4;
							break;
						case 1:
							page = 3;
							break;
						case 2:
							page = 5;
							break;
						case 3:
							page = 6;
							break;
						case 4:
							page = 7;
							break;
					}
					((CategoryTabsFragment) parentFragment).selectTab(page);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		recyclerView.setAdapter(adapter);
		recyclerView.addItemDecoration(new DividerItemDecoration(activity,DividerItemDecoration.VERTICAL));
	}

	public void showMessage(String message) {
		final FragmentActivity activity = this.getActivity();
		if (activity == null) {
			return;
		}
		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
	}
}
