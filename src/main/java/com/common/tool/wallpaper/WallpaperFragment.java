/*
 * Shows the wallpapers of one category in a two-column grid. Items come first from a local
 * WallpaperDatabase, and the category list is downloaded when the store is empty or the last
 * download is over four hours old. WallpaperLoadTask fetches the JSON in the background and then,
 * on the main thread, replaces the fragment's items, writes each item to the store and rebuilds
 * the grid. The items list and three parallel arrays of URLs, names and ids are kept in the same
 * order, and the arrays are sent to SlideImageActivity when a cell is clicked. The task holds the
 * fragment weakly, and onDestroy cancels it and closes the store.
 */
package com.common.tool.wallpaper;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.common.AppHelper;
import com.common.data.app.EasyController;
import com.fenvilin.control_center.R;
import com.fenvilin.encrypt.jnitest.JniUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallpaperFragment extends Fragment {

    RecyclerView recyclerView;
    /**
     * Wallpapers shown in the grid; setupGrid hands this list to ImageGridAdapter, and a download
     * clears and refills it in place.
     */
    private List<ImageInfo> items;
    private WallpaperLoadTask loadTask;
    private NetworkUtils helper;
    private int itemWidth;
    /**
     * Taken from the "id" argument and used as the store key, as the suffix of the refresh-time
     * preference and as the end of the download URL.
     */
    private int categoryId = 0;

    private WallpaperDatabase store;
    private Toolbar toolbar;
    /**
     * Parallel arrays of URL, name and id for each item in grid order, rebuilt from the three
     * lists below and passed to SlideImageActivity.
     */
    private String[] imageArray;
    private String[] catNameArray;
    private String[] idArray;
    private ArrayList<String> imageList;
    private ArrayList<String> catNameList;
    private ArrayList<String> idList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here; getInt returns 0 when "id" is absent.
        categoryId = getArguments().getInt("id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.f8, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);


        toolbar = (Toolbar) view.findViewById(R.id.toolbar);

        toolbar.setVisibility(View.GONE);
        store = new WallpaperDatabase(getActivity());
        items = new ArrayList<>();
        imageList = new ArrayList<String>();
        catNameList = new ArrayList<String>();
        idList = new ArrayList<String>();
        // Start as empty arrays so that the click handler always has an array to pass.
        imageArray = new String[imageList.size()];
        catNameArray = new String[catNameList.size()];
        idArray = new String[idList.size()];
        helper = new NetworkUtils(getActivity());
        // Must run before setupGrid because it computes the itemWidth used by the grid adapter.
        configureRecycler();

        items = store.loadByCategory(categoryId + "");

        // Empty store: download when online; otherwise warn and show an empty grid, and the loop
        // below adds nothing.
        if (items.size() == 0) {
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                loadTask = new WallpaperLoadTask(this, categoryId);
                loadTask.executeOnExecutor(Executors.newCachedThreadPool(), JniUtils.getCATEGORYITEMURL() + categoryId);
            } else {

                Toast.makeText(getActivity(), "First Time Load Application from Internet ", Toast.LENGTH_SHORT).show();
                setupGrid();
                for (int i = 0; i < items.size(); i++) {
                    ImageInfo imagelist = items.get(i);
                    imageList.add(imagelist.getUrl());
                    // toArray reuses the given array only when it is large enough; otherwise it
                    // returns a new array sized to the list.
                    imageArray = imageList.toArray(imageArray);
                    catNameList.add(imagelist.getName());
                    catNameArray = catNameList.toArray(catNameArray);
                    idList.add(imagelist.getPath());
                    idArray = idList.toArray(idArray);
                }
            }
        } else {
            // Time of the last non-empty download response; when none is stored, the current time
            // is used, so the store counts as fresh.
            long refreshTime = EasyController.getInstance().prefs.getLong("refreshTimeWallpaperId" + categoryId, System.currentTimeMillis());
			// Stale after four hours, which is 1000 * 60 * 60 * 4 = 14,400,000 ms; for example, a
			// download five hours ago gives 18,000,000 ms, which is over the limit and triggers a
			// refresh.
			if (System.currentTimeMillis() - refreshTime > 1000 * 60 * 60 *4) {
            // The stored items are shown while the new download runs, so they stay visible if it fails.
            setupGrid();
            for (int i = 0; i < items.size(); i++) {
                ImageInfo imagelist = items.get(i);
                imageList.add(imagelist.getUrl());
                imageArray = imageList.toArray(imageArray);
                catNameList.add(imagelist.getName());
                catNameArray = catNameList.toArray(catNameArray);
                idList.add(imagelist.getPath());
                idArray = idList.toArray(idArray);
            }
            loadTask = new WallpaperLoadTask(this, categoryId);
            loadTask.executeOnExecutor(Executors.newCachedThreadPool(), JniUtils.getCATEGORYITEMURL() + categoryId);
            } else {
                // Reads the shuffle setting from preferences, defaulting to the current AppHelper
                // value, and stores it back into AppHelper.
                AppHelper.shuffleFromServer = EasyController.getInstance().prefs.getBoolean("shuffle_from_server", AppHelper.shuffleFromServer);
                if (AppHelper.shuffleFromServer) {
                    // Shuffled before the arrays are built, so the arrays and the grid share the
                    // new order.
                    Collections.shuffle(items);
                }
                setupGrid();

                for (int i = 0; i < items.size(); i++) {
                    ImageInfo imagelist = items.get(i);
                    imageList.add(imagelist.getUrl());
                    imageArray = imageList.toArray(imageArray);
                    catNameList.add(imagelist.getName());
                    catNameArray = catNameList.toArray(catNameArray);
                    idList.add(imagelist.getPath());
                    idArray = idList.toArray(idArray);
                }
            }
        }
        return view;
    }

    /**
     * Spacing is 1dp in pixels, and three gaps across two columns leave itemWidth; for example, on
     * a 1080 px wide screen at density 3, offset is 3 px and itemWidth is (1080 - 9) / 2 = 535.
     */
    private void configureRecycler() {
        float offset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        itemWidth = (int) ((helper.getScreenWidth() - offset * 3) / 2);

        HashMap<String, Integer> decorations = new HashMap<String, Integer>();
        decorations.put("top_decoration", (int) offset);
        decorations.put("bottom_decoration", (int) offset);
        decorations.put("left_decoration", (int) offset);
        decorations.put("right_decoration", (int) offset);

        // The same offset is used on all four sides of each item and as the list's padding.
        recyclerView.addItemDecoration(new GridSpacingDecoration(decorations));
        recyclerView.setPadding((int) offset, (int) offset, (int) offset, (int) offset);
    }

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
            if (store != null && store.isOpen()) {
                store.close();
            }
            store = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


    /**
     * Builds a new two-column adapter over items on each call; returns without change when the
     * fragment is detached.
     */
    public void setupGrid() {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        GridLayoutManager mLayoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.setNestedScrollingEnabled(true);
        ImageGridAdapter adapter = new ImageGridAdapter(items, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The cell's tag holds its position, used as the start index in
                    // SlideImageActivity. The arrays are read from the fields at click time, so
                    // arrays rebuilt by a finished download are sent.
                    int index_number = (int) v.getTag();
                    Intent intent = new Intent(getActivity(), SlideImageActivity.class);
                    intent.putExtra("POSITION_ID", index_number);
                    intent.putExtra("IMAGE_ARRAY", imageArray);
                    intent.putExtra("IMAGE_CATNAME", catNameArray);
                    intent.putExtra("ITEMID", idArray);
                    if (imageArray != null)
                        startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, itemWidth
        );

        recyclerView.setAdapter(adapter);
    }

    public void showToast(String message) {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Fetches the category JSON on a background thread and applies it on the main thread. The weak
     * reference keeps a pending download from holding a destroyed fragment.
     */
    private static class WallpaperLoadTask extends AsyncTask<String, Void, String> {

        private WeakReference<WallpaperFragment> fragmentRef;
        int categoryId = 0;

        public WallpaperLoadTask(WallpaperFragment fragment, int id) {
            fragmentRef = new WeakReference<WallpaperFragment>(fragment);
            categoryId = id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            return fetchData(strings);
        }

        @Override
        protected void onPostExecute(String response) {
            parseResponse(response);
        }

        /**
         * Skips the request if cancelled before it starts; strings[0] is the category URL.
         */
        protected String fetchData(String... strings) {
            if (isCancelled()) return null;
            String response = NetworkUtils.fetchUrl(strings[0]);
            return response;
        }

        /**
         * Runs on the main thread from onPostExecute and returns without change when cancelled or
         * when the fragment has been collected. A null or empty response shows a toast and keeps
         * the current grid.
         */
        protected void parseResponse(String response) {
            super.onPostExecute(response);
            if (isCancelled()) return;
            if (fragmentRef == null) return;
            WallpaperFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            if (response != null && response.length() != 0) {
                try {

                    // The refresh time is written before parsing, so the four-hour window restarts
                    // even if the JSON below fails to parse.
                    EasyController.getInstance().prefsEditor.putLong("refreshTimeWallpaperId" + categoryId, System.currentTimeMillis());
                    EasyController.getInstance().prefsEditor.commit();

                    JSONObject mainObject = new JSONObject(response);

                    // Each entry needs the string fields cat_name, images and cid; a missing field
                    // throws JSONException, which is printed and skips the grid rebuild.
                    JSONArray MaterialWallpaper = mainObject.getJSONArray("MaterialWallpaper");
                    // A refresh of a stale cache replaces the cached items instead of adding to them.
                    fragment.items.clear();
                    fragment.imageList.clear();
                    fragment.catNameList.clear();
                    fragment.idList.clear();

                    for (int i = 0; i < MaterialWallpaper.length(); i++) {
                        JSONObject jsonObject = MaterialWallpaper.getJSONObject(i);
                        ImageInfo item = new ImageInfo();
                        // Each entry is also written to the store, so a later start within four
                        // hours shows it without downloading.
                        fragment.store.insert(new ImageInfo(jsonObject.getString("cat_name"), jsonObject.getString("images"), jsonObject.getString("cid")));
                        item.setName(jsonObject.getString("cat_name"));
                        item.setUrl(jsonObject.getString("images"));
                        item.setPath(jsonObject.getString("cid"));
                        fragment.items.add(item);
                    }

                    // Rebuilds the arrays from every item; the lists were cleared above.
                    for (int i = 0; i < fragment.items.size(); i++) {
                        ImageInfo imagelist = fragment.items.get(i);
                        fragment.imageList.add(imagelist.getUrl());
                        fragment.imageArray = fragment.imageList.toArray(fragment.imageArray);
                        fragment.catNameList.add(imagelist.getName());
                        fragment.catNameArray = fragment.catNameList.toArray(fragment.catNameArray);
                        fragment.idList.add(imagelist.getPath());
                        fragment.idArray = fragment.idList.toArray(fragment.idArray);
                    }

                    if (isCancelled()) return;
                    // A new grid adapter is built so that the grid shows the downloaded items.
                    fragment.setupGrid();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                fragment.showToast("No data found from web!!!");
            }
        }
    }
}
