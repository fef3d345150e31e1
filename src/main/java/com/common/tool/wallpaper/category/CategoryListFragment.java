/*
 * Shows the top-level category list as the first tab page. It keeps entries whose names exactly
 * match one of six notification names, or Theme entries when themeMode is set. The list comes from
 * the local CategoryDbHelper; CategoryListLoadTask downloads and stores the server list when the
 * cache is empty or more than four hours old. Tapping a row reads the view's integer tag and asks
 * the owning CategoryTabsFragment, held in tabsFragment, to switch to the matching page.
 */
package com.common.tool.wallpaper.category;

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
    RecyclerView recyclerView;
    private List<CategoryItem> categories;
    public CategoryDbHelper store;
    /**
     * Set by CategoryTabsFragment when the page is created, and again in its pager's
     * instantiateItem; row clicks cast it to CategoryTabsFragment.
     */
    public Fragment tabsFragment;
    public boolean themeMode = false;
    CategoryListLoadTask loadTask;

    /**
     * Last download time, read from preferences under refreshTimeNotificationCategory. That key is
     * separate from the ones CategoryItemsFragment uses, so the two screens refresh on their own
     * schedules.
     */
    private long lastRefreshTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.f6, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

        categories = new ArrayList<CategoryItem>();

        store = new CategoryDbHelper(getActivity());

        // Replaces the empty list just created with whatever the store returns for this query.
        categories = store.queryNotifications(true, false, null);

        if (categories.size() == 0) {

            // On first use nothing is cached. Online, the task fetches and later calls
            // showCategories; offline, a toast is shown and the empty list is bound.
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                loadTask = new CategoryListLoadTask(this);
                loadTask.executeOnExecutor(Executors.newCachedThreadPool(), JniUtils.getCATEGORYURL());
            } else {
                Toast.makeText(getActivity(), "First Time Load Application from Internet ", Toast.LENGTH_SHORT).show();
                showCategories();
            }
        } else {

            // A missing key defaults to now, so the elapsed time is about 0 and no download
            // starts.
            lastRefreshTime = EasyController.getInstance().prefs.getLong("refreshTimeNotificationCategory", System.currentTimeMillis());

            // 4 * 60 * 60 * 1000 = 14,400,000 ms, i.e. four hours. A stale cache is not shown
            // here; showCategories runs from parseResponse instead.
            if (System.currentTimeMillis() - lastRefreshTime > 4 * 60 * 60 * 1000) {
                loadTask = new CategoryListLoadTask(this);
                loadTask.executeOnExecutor(Executors.newCachedThreadPool(), JniUtils.getCATEGORYURL());
            } else {
                showCategories();
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        try {
            // Only a running task is cancelled. AsyncTask then calls onCancelled rather than
            // onPostExecute, so parseResponse never touches the destroyed fragment.
            if (loadTask != null && !loadTask.isCancelled() && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
                loadTask.cancel(true);
                loadTask = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (store != null && !store.isInitPending()) {
                store.closeDatabase();
            }
            store = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Builds a new CategoryAdapter over categories on each call; a GridLayoutManager with span
     * count 1 lays the rows out as a single column.
     */
    public void showCategories() {
        FragmentActivity activity = getActivity();

        if (activity == null) {
            return;
        }
        GridLayoutManager mgr = new GridLayoutManager(activity, 1);
        recyclerView.setLayoutManager(mgr);
        recyclerView.setNestedScrollingEnabled(true);
        CategoryAdapter adapter;
        adapter = new CategoryAdapter(activity, categories, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The tag must be an Integer; otherwise the cast throws, the exception is
                    // caught below, and the click does nothing.
                    int id = (int) v.getTag();
                    int position = 0;
                    // Maps the tag to a CategoryTabsFragment page: 0 to 4 (Galaxy prefix), 1 to 3
                    // (iPhone), 2 to 5 (Pop), 3 to 6 (Classic), 4 to 7 (Rock). Any other tag
                    // leaves position at 0, which reselects this page and clears subPageOpen.
                    switch (id) {
                        case 0:
                            position = 4;
                            break;
                        case 1:
                            position = 3;
                            break;
                        case 2:
                            position = 5;
                            break;
                        case 3:
                            position = 6;
                            break;
                        case 4:
                            position = 7;
                            break;
                    }
                    ((CategoryTabsFragment) tabsFragment).selectTab(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
    }

    public void showToast(String response) {
        FragmentActivity activity = getActivity();

        if (activity == null) {
            return;
        }
        Toast.makeText(activity, response, Toast.LENGTH_LONG).show();
    }

    /**
     * Static, holding only a WeakReference, so the download cannot keep a destroyed fragment
     * alive; a cleared reference drops the result.
     */
    private static class CategoryListLoadTask extends AsyncTask<String, Void, String> {
        private WeakReference<CategoryListFragment> activityRef;

        public CategoryListLoadTask(CategoryListFragment context) {
            activityRef = new WeakReference<CategoryListFragment>(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            // Runs on a cached-pool worker thread and only fetches; parsing runs on the main
            // thread in onPostExecute.
            return fetchCategories(urls);
        }

        @Override
        protected void onPostExecute(String response) {
            parseResponse(response);
        }

        /**
         * Returns null if cancelled before the request; otherwise it returns
         * NetworkUtils.fetchUrl's result for the first URL.
         */
        protected String fetchCategories(String... params) {
            if (isCancelled()) {
                return null;
            }
            String response = NetworkUtils.fetchUrl(params[0]);
            return response;
        }

        protected void parseResponse(String response) {
            super.onPostExecute(response);

            if (isCancelled()) {
                return;
            }

            if (activityRef == null) {
                return;
            }

            CategoryListFragment activity = activityRef.get();

            if (activity != null) {

                if (response != null && response.length() != 0) {
                    try {
                        // Saved before parsing, so a response that fails to parse still counts as
                        // this refresh for the next four hours.
                        EasyController.getInstance().prefsEditor.putLong("refreshTimeNotificationCategory", System.currentTimeMillis());
                        EasyController.getInstance().prefsEditor.commit();

                        JSONObject obj = new JSONObject(response);

                        // The response must hold a MaterialWallpaper array of objects with cid,
                        // category_name and category_image. A missing key throws after categories
                        // was cleared, and showCategories is then not called.
                        JSONArray category = obj.getJSONArray("MaterialWallpaper");

                        activity.categories.clear();
                        for (int i = 0; i < category.length(); i++) {
                            JSONObject categoryObj = category.getJSONObject(i);
                            CategoryItem item = new CategoryItem();

                            // Every entry is stored whatever its name, so this download also fills
                            // the cache that CategoryItemsFragment pages read.
                            activity.store.insertCategory(new CategoryItem(categoryObj.getString("cid"), categoryObj.getString("category_name"), categoryObj.getString("category_image")));

                            item.setCatname(categoryObj.getString("category_name"));
                            item.setCatid(categoryObj.getString("cid"));
                            item.setCatimage(categoryObj.getString("category_image"));

                            String image = categoryObj.getString("category_name");
                            if (!activity.themeMode) {
                                // Only exact matches pass: notification#iPhone is kept,
                                // notification#iPhone#X is not. Item pages keep names that start
                                // with these strings followed by #, so parent entries land here
                                // and child entries there.
                                if (image != null && !image.isEmpty() && (image.equals("notification#iPhone")
                                        || image.equals("notification#Galaxy")
                                        || image.equals("notification#Nokia")
                                        || image.equals("notification#Pop")
                                        || image.equals("notification#Classic")
                                        || image.equals("notification#Rock"))) {

                                activity.categories.add(item);
                                }

                            } else {
                                if (image != null && !image.isEmpty() && image.startsWith("Theme")) {

                                    activity.categories.add(item);
                                }
                            }
                        }
                        if (isCancelled()) {
                            return;
                        }
                        activity.showCategories();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // On a null or empty response, the list is bound as it stands: the cached rows
                    // on a stale refresh, or an empty list on first use.
                    activity.showToast("No data found from web!!!");
                    activity.showCategories();
                }
            }
        }

    }

}
