/*
 * Displays one two-column grid page of categories, filtered by the fragment arguments: either a
 * name prefix in message, or, when message is absent, six fixed prefixes ordered by the latest
 * flag. onCreateView first reads the local CategoryDbHelper. If that result is empty, or the cache
 * is more than eight hours old, it starts CategoryItemsLoadTask. The task downloads the JSON list,
 * stores every entry, filters the shared categories list and calls populateGrid on the main
 * thread. populateGrid builds a WallpaperAdapter2 around the ringPlayer handed in by the owning
 * tabs fragment, whose pager calls showThemes and hideThemes as this page gains or loses focus.
 */
package com.common.tool.wallpaper.category;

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
import com.common.AppHelper;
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

/**
 * Shows a grid of categories. This <code>Fragment</code> reads them from the
 * local store or loads them asynchronously from the server and binds them to the screen.
 */
public class CategoryItemsFragment extends Fragment implements ThemeModeListener{

    private ArrayList<String> tabTitles;
    private ArrayList<String> tabNames;
    private String[] categoryKeys;
    private String[] categoryValues;
    private List<KeyValue> wallpapers;
    private WallpaperAdapter2 adapter;
    /**
     * Pixel width of each grid column, computed once in configureGrid and passed to every adapter
     * built by populateGrid.
     */
    private int columnWidth;
    private NetworkUtils screen;
    private GridView gridView;
    /**
     * The list the grid shows. It is replaced by the store query and by prepareList in
     * populateGrid, and refilled in place by the load task, so the click listener reads the
     * current field at click time, not a captured copy.
     */
    private List<CategoryItem> categories;
    public CategoryDbHelper store;
    CategoryItemsLoadTask loadTask;
    private CategoryItem selectedCategory;
    /**
     * Chooses the filter in parseResponse: when true, only names starting with Theme are kept, and
     * message is ignored.
     */
    public boolean themeMode = false;
    /**
     * When true, matching unprefixed items are appended in server order; when false, each is
     * inserted at index 0, reversing that order. The flag is also part of the refresh-time
     * preference key.
     */
    public boolean latest = true;
    /**
     * Assigned by CategoryTabsFragment when the page is created, and again in its pager's
     * instantiateItem; this fragment never releases the player itself.
     */
    public MusicPlayer2 ringPlayer = null;
    private int categoryId = 0;
    /**
     * Name-prefix filter. It is null when the arguments carry no message, which sends
     * parseResponse to the six fixed prefixes.
     */
    private String message = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Bundle getters return defaults for absent keys (0, null, false). So pages from
            // createLatestFragment get message null, and prefix pages get latest false. If
            // getArguments() is null, the exception is caught and the field initialisers stay in
            // effect.
            categoryId = getArguments().getInt("id");
            message = getArguments().getString("message");
            latest = getArguments().getBoolean("isLatest");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fe, container, false);
        gridView = (GridView) rootView.findViewById(R.id.ss);

        categories = new ArrayList<CategoryItem>();

        store = new CategoryDbHelper(getActivity());

        wallpapers = new ArrayList<KeyValue>();
        tabNames = new ArrayList<String>();
        tabTitles = new ArrayList<String>();

        categoryKeys = new String[tabNames.size()];
        categoryValues = new String[tabTitles.size()];

        screen = new NetworkUtils(getActivity());
        // Must come after screen is assigned, because configureGrid reads its width.
        configureGrid();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {

                selectedCategory = categories.get(position);

                selectedCategory.getCatid();

                // The intent below carries no extras; the chosen id and name reach the next screen
                // only through these static WallpaperState fields.
                WallpaperState.selectedCategoryId = selectedCategory.getCatid();

                WallpaperState.selectedCategoryName = selectedCategory.getCatname();

                // Launching new Activity on selecting single List Item
                Intent pdfIntent = new Intent(getActivity(), Activity_CategoryItem_Theme.class);
                startActivity(pdfIntent);

            }
        });

        // Replaces the empty list made above with whatever the store returns for this page's
        // latest flag and message.
        categories = store.queryNotifications(false, latest, message);

        if (categories.size() == 0) {

            // With nothing cached, the network is the only source. Offline, a toast is shown and
            // populateGrid runs on the empty list.
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                loadTask = new CategoryItemsLoadTask(this);
                loadTask.executeOnExecutor(Executors.newCachedThreadPool(), JniUtils.getCATEGORYURL());
            } else {
                Toast.makeText(getActivity(), "First Time Load Application from Internet ", Toast.LENGTH_SHORT).show();
                populateGrid();
            }
        } else {
            // The key combines both flags. For example, latest false with message
            // notification#iPhone# gives
            // refreshTimeNotificationEachCategoryfalsenotification#iPhone#, so each page keeps its
            // own timestamp. A missing key defaults to now, which makes the elapsed time about 0
            // and skips the refresh.
            long lastRefreshTime = EasyController.getInstance().prefs.getLong("refreshTimeNotificationEachCategory" + latest + message, System.currentTimeMillis());

            // 8 * 60 * 60 * 1000 = 28,800,000 ms, i.e. eight hours. A stale cache is not bound
            // here; the grid is filled only when parseResponse calls populateGrid, which binds the
            // cached list still in categories if the download returns nothing.
            if (System.currentTimeMillis() - lastRefreshTime > 8 * 60 * 60 * 1000) {
                loadTask = new CategoryItemsLoadTask(this);
                loadTask.executeOnExecutor(Executors.newCachedThreadPool(), JniUtils.getCATEGORYURL());
            } else {
                // Reloads the shuffle preference into the static AppHelper flag, using its current
                // value as the default. Shuffling applies only to cached lists, never to a fresh
                // download.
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
            // Only a task that is still running is cancelled. AsyncTask then calls onCancelled
            // instead of onPostExecute, so parseResponse does not touch this fragment afterwards.
            if (loadTask != null && !loadTask.isCancelled() && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
                loadTask.cancel(true);
                loadTask = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The database is closed only when the helper reports no pending initialisation; the
            // reference is dropped either way.
            if (store != null && !store.isInitPending()) {
                store.closeDatabase();
            }
            store = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter is released here because it shares the ringPlayer owned by the enclosing
        // tabs fragment, which releases that loader itself.
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        super.onDestroy();
    }

    /**
     * Called through ThemeModeListener; redraws the current items without rebuilding the adapter.
     */
    @Override
    public void refreshGrid() {
        try {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Invoked by CategoryPagerAdapter.setPrimaryItem when this page becomes the visible one; turns
     * the adapter's multiSelect on and redraws.
     */
    public void showThemes() {
        try {
            if (adapter != null) {
                adapter.multiSelect = true;
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Invoked by the pager when another page becomes primary; it clears multiSelect without
     * calling notifyDataSetChanged.
     */
    public void hideThemes() {
        try {
            if (adapter != null) {
                adapter.multiSelect = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method will configure the grid layout and
     * padding between the images.
     */
    private void configureGrid() {

        // Three paddings cover the left edge, the gap between the two columns and the right edge;
        // the rest of the width is split between the columns. Example: width 1080 px with padding
        // 24 px gives (1080 - 72) / 2 = 504, and 2 * 504 + 3 * 24 = 1080.
        float padding = TypedValue.applyDimension(1, 8, getResources().getDisplayMetrics());
        float totalPadding = screen.getScreenWidth() - (3 * padding);
        columnWidth = (int) (totalPadding / 2);

        gridView.setNumColumns(2);
        gridView.setColumnWidth(columnWidth);
        // NO_STRETCH keeps the columns at the computed width, so the padding and spacing set next
        // fill the remainder exactly as calculated.
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setPadding((int) padding, (int) padding, (int) padding, (int) padding);
        gridView.setHorizontalSpacing((int) padding);
        gridView.setVerticalSpacing((int) padding);

        // setNestedScrollingEnabled exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= 21) {
            gridView.setNestedScrollingEnabled(true);
        }
    }

    /**
     * The main method for binding data to the grid adapter.
     */
    public void populateGrid() {
        // Returns early when the fragment is detached, which can happen if the load task finishes
        // after the page was left.
        FragmentActivity activity = getActivity();

        if (activity == null) {
            return;
        }

        int number;
        number = 3;
        // categories is reassigned to prepareList's result before the adapter is built, so click
        // positions index the same list the adapter displays.
        categories = NavigationDrawerMain.prepareList(categories, number);

        // A new adapter is built on each call and shares the ringPlayer supplied by the tabs
        // fragment.
        adapter = new WallpaperAdapter2(activity, R.layout.fm, categories, columnWidth, false, ringPlayer);

        gridView.setAdapter(adapter);
    }

    public void showToast(String response) {
        FragmentActivity activity = getActivity();

        if (activity == null) {
            return;
        }
        Toast.makeText(activity, response, Toast.LENGTH_LONG).show();
    }

    /**
     * Static, holding only a WeakReference, so a pending download does not keep a destroyed
     * fragment alive; when the reference is cleared, the result is dropped.
     */
    private static class CategoryItemsLoadTask extends AsyncTask<String, Void, String> {
        private WeakReference<CategoryItemsFragment> activityRef;

        public CategoryItemsLoadTask(CategoryItemsFragment context) {
            activityRef = new WeakReference<CategoryItemsFragment>(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            // Runs on a thread of the cached pool passed to executeOnExecutor. Only the network
            // fetch happens here; parsing and all list changes happen on the main thread in
            // onPostExecute.
            return fetchCategories(urls);
        }

        @Override
        protected void onPostExecute(String response) {
            parseResponse(response);
        }

        /**
         * Returns null if cancelled before the request starts; otherwise it returns
         * NetworkUtils.fetchUrl's result for the first URL, which parseResponse treats as no data
         * when null or empty.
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

            CategoryItemsFragment activity = activityRef.get();

            if (activity != null) {

                if (response != null && response.length() != 0) {
                    try {
                        // The timestamp is saved before the JSON is parsed, so a response that
                        // fails to parse below still starts a new eight-hour window for this
                        // page's key.
                        EasyController.getInstance().prefsEditor.putLong("refreshTimeNotificationEachCategory" + activity.latest + activity.message, System.currentTimeMillis());
                        EasyController.getInstance().prefsEditor.commit();

                        JSONObject obj = new JSONObject(response);

                        // The response must be an object with a MaterialWallpaper array whose
                        // entries hold cid, category_name and category_image. A missing key throws
                        // JSONException after categories was cleared, and populateGrid is then not
                        // called.
                        JSONArray category = obj.getJSONArray("MaterialWallpaper");

                        activity.categories.clear();
                        for (int i = 0; i < category.length(); i++) {
                            JSONObject catObj = category.getJSONObject(i);
                            CategoryItem item = new CategoryItem();

                            // Every entry is stored whatever its name, so one download fills the
                            // cache for all pages; the filter below decides only what this page
                            // shows.
                            activity.store.insertCategory(new CategoryItem(catObj.getString("cid"), catObj.getString("category_name"), catObj.getString("category_image")));

                            item.setCatname(catObj.getString("category_name"));
                            item.setCatid(catObj.getString("cid"));
                            item.setCatimage(catObj.getString("category_image"));

                            String image = catObj.getString("category_name");
                            if (!activity.themeMode) {
                                if (activity.message != null && !activity.message.isEmpty()) {
                                    // With a message, only names starting with that prefix are
                                    // kept, in server order, and latest is not consulted. For
                                    // example, message notification#Galaxy# keeps
                                    // notification#Galaxy#X but not notification#Galaxy.
                                    if (image != null && !image.isEmpty() && image.startsWith(activity.message)) {
                                        activity.categories.add(item);
                                    }
                                } else {
                                    // Without a message, a name passes if it starts with any of
                                    // the six prefixes. Each prefix ends in #, so a bare name such
                                    // as notification#iPhone is rejected.
                                    if (image != null && !image.isEmpty() && (image.startsWith("notification#iPhone#")
                                            || image.startsWith("notification#Galaxy#")
                                            || image.startsWith("notification#Nokia#")
                                            || image.startsWith("notification#Pop#")
                                            || image.startsWith("notification#Classic#")
                                            || image.startsWith("notification#Rock#"))) {

                                        if (activity.latest) {
                                            activity.categories.add(item);
                                        } else {
                                            // Inserting at 0 reverses arrival order: server items
                                            // A, B, C end up as C, B, A.
                                            activity.categories.add(0, item);
                                        }
                                    }
                                }

                            } else {
                                if (image != null && !image.isEmpty() && image.startsWith("Theme")) {

                                    if (activity.latest) {
                                        activity.categories.add(item);
                                    } else {
                                        activity.categories.add(0, item);
                                    }
                                }
                            }
                        }
                        if (isCancelled()) {
                            return;
                        }
                        activity.populateGrid();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // On a null or empty response, the toast is shown and the grid is bound to
                    // whatever categories already holds, which on a stale refresh is the cached
                    // list.
                    activity.showToast("No data found from web!!!");
                    activity.populateGrid();
                }
            }
        }

    }
}
