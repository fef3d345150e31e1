/*
 * Shows one category's edge icons in a three-column grid. It reads first from the rows cached in
 * WallpaperDatabase and refreshes from the server through LoadIconsTask when the cache is empty or
 * more than four hours old. The task replaces the fragment's list, writes each row to the database
 * and rebuilds the adapter. Tapping a card downloads that icon to local storage, and only a
 * successful download saves the handle mode and selection and sends a change broadcast. State is
 * shared through AppHelper static fields and the app-wide preferences, which EdgeIconAdapter reads
 * back on every bind.
 */
package com.common.tool.wallpaper.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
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
import com.common.tool.analytics.AnalyticsHelper;
import com.common.tool.glide.ImageLoader2;
import com.common.tool.glide.support.ImageCallback;
import com.common.tool.wallpaper.ImageInfo;
import com.common.tool.wallpaper.NavigationDrawerMain;
import com.common.tool.wallpaper.NetworkUtils;
import com.common.tool.wallpaper.WallpaperDatabase;
import com.fenvilin.control_center.R;
import com.fenvilin.encrypt.jnitest.JniUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EdgeIconFragment extends Fragment {

    RecyclerView recyclerView;
    private Activity activity;
    /**
     * columnCount feeds computeItemWidth and must match the span given to GridLayoutManager in
     * onCreateView, or the thumbnails will not fit a row.
     */
    int columnCount = 3;
    int spacingDp = 10;
    private int itemWidth;
    private EdgeIconAdapter adapter;
    private LoadIconsTask loadTask;
    private NetworkUtils screenInfo;
    private Toolbar toolbar;
    private WallpaperDatabase wallpaperDatabase;
    /**
     * Replaced by the database result in onCreateView and refilled in place by LoadIconsTask; each
     * adapter is built over whichever list object is current when setupAdapter runs.
     */
    private List<ImageInfo> wallpapers;
    private int categoryId = 0;
    private SharedPreferences prefs = null;
    private SharedPreferences.Editor prefsEditor = null;
    /**
     * These lists and the arrays below mirror wallpapers field by field (url, name, path) in the
     * same order, and they are rebuilt whenever wallpapers is.
     */
    private ArrayList<String> imageUrls;
    private ArrayList<String> names;
    private ArrayList<String> ids;
    private String[] imageUrlArray;
    private String[] nameArray;
    private String[] idArray;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments bundle; getInt gives 0 when "id" is
        // absent.
        categoryId = this.getArguments().getInt("id");
        prefs = ((EasyController) getContext().getApplicationContext()).prefs;
        prefsEditor = ((EasyController) getContext().getApplicationContext()).prefsEditor;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cy, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);

        recyclerView.setLayoutManager(layoutManager);

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);
        wallpaperDatabase = new WallpaperDatabase(getActivity());
        wallpapers = new ArrayList<ImageInfo>();
        imageUrls = new ArrayList<String>();
        names = new ArrayList<String>();
        ids = new ArrayList<String>();
        // The arrays start at length zero, so each toArray call below returns a new array whenever
        // the list outgrows the current one.
        imageUrlArray = new String[imageUrls.size()];
        nameArray = new String[names.size()];
        idArray = new String[ids.size()];

        screenInfo = new NetworkUtils(getActivity());
        computeItemWidth();
        // Load cached icons from the database first
        wallpapers = wallpaperDatabase.loadByCategory("" + categoryId);
        // There are three paths. With no cache it fetches from the server, or shows an empty grid
        // when offline. A cache older than four hours is shown and then refreshed. A fresh cache
        // is shown as it is.
        if (wallpapers.size() == 0) {
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                loadTask = new LoadIconsTask(this);
                // Each load gets a new cached thread pool; the request URL is the category item
                // address followed by the category id.
                loadTask.executeOnExecutor(Executors.newCachedThreadPool(), JniUtils.getCATEGORYITEMURL() + this.categoryId);
            } else {
                Toast.makeText(getActivity(), "First Time Load Application from Internet ", Toast.LENGTH_SHORT).show();
                // This is reached only with an empty cache, so the adapter is set over an empty
                // list and the loop below runs zero times.
                setupAdapter();

                for (int i = 0; i < wallpapers.size(); i++) {

                    ImageInfo cat = wallpapers.get(i);
                    imageUrls.add(cat.getUrl());
                    imageUrlArray = imageUrls.toArray(imageUrlArray);

                    names.add(cat.getName());
                    nameArray = names.toArray(nameArray);

                    ids.add(cat.getPath());
                    idArray = ids.toArray(idArray);
                }
            }
        } else {

            // If no refresh was ever recorded, the default is the current time, so the difference
            // is about zero and the cache counts as fresh.
            long refreshTime = EasyController.getInstance().prefs.getLong("refreshTimeIcons", System.currentTimeMillis());
            long nowInstall = System.currentTimeMillis();
            // 4 * 60 * 60 * 1000 = 14,400,000 ms, which is four hours; opening the screen five
            // hours after the last refresh takes this branch.
            if (nowInstall - refreshTime > 4 * 60 * 60 * 1000) {
                // The stale cache is shown at once and replaced when the task's onPostExecute
                // rebuilds the adapter.
                setupAdapter();
                loadTask = new LoadIconsTask(this);
                loadTask.executeOnExecutor(Executors.newCachedThreadPool(), JniUtils.getCATEGORYITEMURL() + this.categoryId);
            } else {
                AppHelper.shuffleFromServer = EasyController.getInstance().prefs.getBoolean("shuffle_from_server", AppHelper.shuffleFromServer);
                // Shuffling happens only on the fresh-cache path, so results fetched from the
                // server keep their order.
                if (AppHelper.shuffleFromServer) {
                    Collections.shuffle(wallpapers);
                }

                setupAdapter();

                for (int i = 0; i < wallpapers.size(); i++) {

                    ImageInfo cat = wallpapers.get(i);
                    imageUrls.add(cat.getUrl());
                    imageUrlArray = imageUrls.toArray(imageUrlArray);

                    names.add(cat.getName());
                    nameArray = names.toArray(nameArray);

                    ids.add(cat.getPath());
                    idArray = ids.toArray(idArray);
                }
            }
        }
        return view;
    }

    @Override
    public void onDestroy() {
        try {

            if (loadTask != null) {
                // Only a running task is cancelled; once cancelled, AsyncTask calls onCancelled
                // instead of onPostExecute, so the result never reaches this destroyed fragment.
                if (!loadTask.isCancelled() && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
                    loadTask.cancel(true);
                    loadTask = null;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // The database is closed only after the task is cancelled, because onPostExecute
            // writes rows through fragment.wallpaperDatabase.
            if (wallpaperDatabase != null) {
                if (wallpaperDatabase.isOpen()) {
                    wallpaperDatabase.close();
                }
            }
            wallpaperDatabase = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * Both onAttach overloads keep the host activity for refreshAdvertState; the Context version
     * casts, and a context that is not an Activity ends in the catch with the field unchanged.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.activity = activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.activity = (Activity) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This runs after every icon tap; the full advert appears only when the stored flag is true
     * and the host is a NavigationDrawerMain.
     */
    public void refreshAdvertState() {
        try {
            AppHelper.isPinned = prefs.getBoolean("show_online_icon_full_advert", AppHelper.isPinned);
            if (AppHelper.isPinned) {
                if (activity != null && activity instanceof NavigationDrawerMain) {
                    ((NavigationDrawerMain) activity).showFullAdvert();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void computeItemWidth() {
        Resources res = getResources();
        // Spacing is reserved before each column and after the last one: on a 1080 px screen at
        // density 3, 10 dp is 30 px, so (1080 - 30 * 4) / 3 = 320 px per item.
        float totalSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp, res.getDisplayMetrics());
        itemWidth = (int) ((screenInfo.getScreenWidth() - (totalSpacing * (columnCount + 1))) / columnCount);
    }

    /**
     * Builds a new adapter over the current wallpapers list each time it is called, and returns
     * without effect once the fragment is detached, so a late task result is dropped.
     */
    public void setupAdapter() {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        // R.layout.ew is passed as the adapter's layoutId.
        adapter = new EdgeIconAdapter(activity, R.layout.ew, wallpapers, itemWidth, itemClickListener);
        recyclerView.setAdapter(adapter);
    }

    public void showToast(final String text) {
        FragmentActivity activity = getActivity();
        // Returns without a toast when detached, since the toast needs the activity as its
        // context.
        if (activity == null) return;
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
    }

    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The position was stored as the card's tag by EdgeIconAdapter.bindItem.
            int pos = (int) view.getTag();
            // Reads the previous selection before the download callback can overwrite it, so its
            // badge can be cleared below.
            int oldPageSize = AppHelper.selectedEdgeIcon;
            oldPageSize = prefs.getInt("select_which_edge_icon", oldPageSize);
            // Positions are saved with a 10000 offset: tapping position 5 passes 10005, and the
            // file becomes EdgeIcon/10005.png.
            downloadEdgeIcon(JniUtils.getSERVERIMAGEUPFOLDERTHUMB() + wallpapers.get(pos).getUrl().toString(), pos + 10000);
            try {
                AnalyticsHelper.logEventWithAttribute("Edge icon", "online", "position " + pos + " " + JniUtils.getSERVERIMAGEUPFOLDERTHUMB() + wallpapers.get(pos).getUrl().toString());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Only offset values mark an online icon; a previous 10002 rebinds position 2, and
            // then the tapped card is rebound.
            if (oldPageSize >= 10000) {
                recyclerView.getAdapter().notifyItemChanged(oldPageSize % 10000);
            }
            recyclerView.getAdapter().notifyItemChanged(pos);
            refreshAdvertState();
        }
    };

    /**
     * Builds the local path storageDir/EdgeIcon/<index>.png, creates the EdgeIcon folder if it is
     * missing and downloads the URL into that file.
     */
    protected void downloadEdgeIcon(String urlKey, final int index) {
        try {
            String content = urlKey;
            Uri.parse(content);
            final String edgeIconName = EasyController.getInstance().getStorageDir().getPath()
                    + File.separator + "EdgeIcon" + File.separator + index + ".png";
            final File edgeIconFile = new File(edgeIconName);
            File dir = edgeIconFile.getParentFile();
            if (dir != null) {
                if (!dir.exists()) {
                    dir.mkdirs();
                }
            }
            try {
                ImageLoader2.getInstance().download(urlKey, edgeIconFile, new ImageCallback<File>() {
                    @Override
                    public void onSuccess(File file) {
                        try {
                            // This combination (not circle, icon, not gesture) is exactly what
                            // EdgeIconAdapter requires before it shows a badge.
                            AppHelper.handleIsCircle = false;
                            AppHelper.handleIsIcon = true;
                            AppHelper.handleIsGesture = false;

                            // Each key is committed on its own; commit writes synchronously, so
                            // every value is stored before the broadcast below.
                            prefsEditor.putBoolean("edge_type_is_circle", AppHelper.handleIsCircle);
                            prefsEditor.commit();

                            prefsEditor.putBoolean("edge_type_is_pink_love", AppHelper.handleIsIcon);
                            prefsEditor.commit();

                            prefsEditor.putBoolean("edge_type_is_gesture", AppHelper.handleIsGesture);
                            prefsEditor.commit();

                            // The adapter reads this key on every bind to decide where the badge
                            // goes.
                            AppHelper.selectedEdgeIcon = index;
                            prefsEditor.putInt("select_which_edge_icon", AppHelper.selectedEdgeIcon);
                            prefsEditor.commit();
                            // A non-default alpha is reset to defaultHandleAlpha whenever a new icon is
                            // picked.
                            if (AppHelper.handleAlpha != AppHelper.defaultHandleAlpha) {
                                AppHelper.handleAlpha = AppHelper.defaultHandleAlpha;
                                prefsEditor.putInt("alpha_edge", AppHelper.handleAlpha);
                                prefsEditor.commit();
                            }

                            // Receivers of this action are told the icon changed only after all
                            // preferences are saved.
                            Intent broadCastIntent = new Intent("com.edgeapp.edge.icon.change");
                            getContext().sendBroadcast(broadCastIntent);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // A failed download leaves the stored mode, selection and alpha unchanged.
                    @Override
                    public void onError(Throwable throwable) {

                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    // Loads the icon list of the category from the server
    public static class LoadIconsTask extends AsyncTask<String, Void, String> {
        /**
         * A weak reference keeps a pending task from holding a destroyed fragment in memory;
         * onPostExecute checks for null before using it.
         */
        private WeakReference<EdgeIconFragment> fragmentRef;

        public LoadIconsTask(EdgeIconFragment fragment) {
            fragmentRef = new WeakReference<EdgeIconFragment>(fragment);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // A task cancelled before it starts skips the network call.
            if (this.isCancelled()) return null;
            // The raw response body is returned; onPostExecute treats null or empty as no data.
            String result = NetworkUtils.fetchUrl(params[0]);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (this.isCancelled()) return;
            if (fragmentRef == null) {
                return;
            }
            EdgeIconFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            // When there is no data, the current list and adapter are left as they are.
            if (result == null || result.length() == 0) {
                fragment.showToast("No data found from web!!!");
                return;
            } else {
                try {
                    // The refresh time is saved before parsing, so even a malformed response
                    // resets the four-hour window.
                    EasyController.getInstance().prefsEditor.putLong("refreshTimeIcons", System.currentTimeMillis());
                    EasyController.getInstance().prefsEditor.commit();

                    // The body must be a JSON object whose "MaterialWallpaper" array holds objects
                    // with cat_name, images and cid, which map to name, url and path.
                    JSONObject jsonRootObject = new JSONObject(result);
                    //Get the instance of JSONArray that contains JSONObjects
                    JSONArray jsonArray = jsonRootObject.getJSONArray("MaterialWallpaper");
                    // A refresh of a stale cache replaces the cached icons instead of adding to them.
                    fragment.wallpapers.clear();
                    fragment.imageUrls.clear();
                    fragment.names.clear();
                    fragment.ids.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        ImageInfo categoryObj = new ImageInfo();
                        // Each row is written to the database as well as added to the list; the
                        // database itself is not cleared here.
                        ImageInfo createCat = new ImageInfo(jsonObject.getString("cat_name"),
                                jsonObject.getString("images"),
                                jsonObject.getString("cid"));

                        //Insert Category in Database
                        fragment.wallpaperDatabase.insert(createCat);

                        categoryObj.setName(jsonObject.getString("cat_name"));
                        categoryObj.setUrl(jsonObject.getString("images"));
                        categoryObj.setPath(jsonObject.getString("cid"));

                        // Rows are appended to the list cleared above.
                        fragment.wallpapers.add(categoryObj);
                    }

                    // The parallel lists were cleared above, so they end with one entry per row,
                    // in the server's order.
                    for (int i = 0; i < fragment.wallpapers.size(); i++) {

                        ImageInfo cat = fragment.wallpapers.get(i);
                        fragment.imageUrls.add(cat.getUrl());
                        fragment.imageUrlArray = fragment.imageUrls.toArray(fragment.imageUrlArray);

                        fragment.names.add(cat.getName());
                        fragment.nameArray = fragment.names.toArray(fragment.nameArray);

                        fragment.ids.add(cat.getPath());
                        fragment.idArray = fragment.ids.toArray(fragment.idArray);
                    }

                    // A cancel that arrives during parsing skips the adapter rebuild.
                    if (this.isCancelled()) return;
                    fragment.setupAdapter();

                } catch (JSONException e) {
                    // On a parse error the adapter is still rebuilt over whatever rows were added
                    // before the failure, which may be none.
                    e.printStackTrace();
                    fragment.setupAdapter();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    fragment.setupAdapter();
                }
            }
        }
    }
}
