/*
 * Shows a theme's preview pictures in a grid and opens the wallpaper viewer on a tap. onCreate
 * takes the theme id from WallpaperState, sets the title, attaches an adapter over the previews
 * list, then starts PreviewsTask. That task downloads the theme's JSON, turns each entry into an
 * image address and refills the list on the main thread. ThemeLoadCallback reports the outcome of
 * a skin load as a toast.
 */
package com.common.tool.wallpaper;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.GridView;
import android.widget.TextView;

import com.common.AppHelper;
import com.fenvilin.control_center.R;
import com.fenvilin.encrypt.jnitest.JniUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The previews of one theme: the category chosen in a theme grid, or the theme opened by id.
 */
public class Activity_CategoryItem_Theme extends AppCompatActivity {
    private final List<String> previews = new ArrayList<>();
    private GridView grid;
    private WallpaperAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_item_theme);
        // The display size in AppHelper is filled only while it is still 0.
        if (AppHelper.displayWidth == 0) {
            AppHelper.displayWidth = getResources().getDisplayMetrics().widthPixels;
            AppHelper.displayHeight = getResources().getDisplayMetrics().heightPixels;
        }
        // A theme opened by id (a push or the edge screen's message) is taken once, without the
        // name of the category chosen last; later themes are the ones chosen.
        String themeId = WallpaperState.themeId != null ? WallpaperState.themeId : WallpaperState.selectedCategoryId;
        String name = WallpaperState.themeId != null ? null : WallpaperState.selectedCategoryName;
        WallpaperState.themeId = null;
        ((TextView) findViewById(R.id.theme_title)).setText(name == null ? "" : titleOf(name));
        grid = (GridView) findViewById(R.id.theme_grid);
        int width = getResources().getDisplayMetrics().widthPixels / 2;
        adapter = new WallpaperAdapter(this, R.layout.hw, previews, width, themeId);
        grid.setAdapter(adapter);
        // A preview opens the wallpaper viewer, as a wallpaper grid's picture does.
        grid.setOnItemClickListener((parent, view, position, id) -> {
            String[] names = new String[previews.size()];
            // The viewer gets one category name per picture, all the same here, and "" when the
            // theme was opened by id.
            java.util.Arrays.fill(names, name == null ? "" : name);
            startActivity(new android.content.Intent(this, SlideImageActivity.class)
                    .putExtra("POSITION_ID", position)
                    .putExtra("IMAGE_ARRAY", previews.toArray(new String[0]))
                    .putExtra("IMAGE_CATNAME", names));
        });
        // The grid starts empty; the task fills previews later and notifies the adapter.
        new PreviewsTask(this).execute(JniUtils.getCATEGORYITEMURL() + themeId);
    }

    /** "newTheme#Nature#Forest#..." is shown as "Forest". */
    static String titleOf(String categoryName) {
        String[] parts = categoryName.split("#");
        return parts.length >= 3 ? parts[2] : categoryName;
    }

    /**
     * Static, with a weak reference, so the running download keeps no hold on a closed screen.
     */
    private static class PreviewsTask extends AsyncTask<String, Void, List<String>> {
        private final java.lang.ref.WeakReference<Activity_CategoryItem_Theme> activityRef;

        PreviewsTask(Activity_CategoryItem_Theme activity) {
            activityRef = new java.lang.ref.WeakReference<>(activity);
        }

        @Override
        protected List<String> doInBackground(String... urls) {
            List<String> found = new ArrayList<>();
            try {
                // Expects an object with a "MaterialWallpaper" array whose entries each carry an
                // "images" string.
                JSONArray items = new JSONObject(NetworkUtils.fetchUrl(urls[0])).getJSONArray("MaterialWallpaper");
                for (int i = 0; i < items.length(); i++) {
                    found.add(ImageGridAdapter.imageUrl(items.getJSONObject(i).getString("images")));
                }
            } catch (Exception e) {
                // On a failure the addresses parsed so far are still returned, and none if the
                // fetch or the parse failed at the start.
                e.printStackTrace();
            }
            return found;
        }

        @Override
        protected void onPostExecute(List<String> found) {
            Activity_CategoryItem_Theme activity = activityRef.get();
            // Skips the update when the screen was collected or is finishing.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            activity.previews.clear();
            activity.previews.addAll(found);
            activity.adapter.notifyDataSetChanged();
        }
    }

    /** Tells the user how loading a theme's skin went. */
    public static class ThemeLoadCallback implements solid.ren.skinlibrary.SkinLoaderListener {
        /**
         * The application context, so the callback holds no activity.
         */
        private final android.content.Context context;

        public ThemeLoadCallback(android.content.Context context) {
            this.context = context.getApplicationContext();
        }

        /**
         * Start and progress are not shown.
         */
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess() {
            android.widget.Toast.makeText(context, R.string.theme_applied, android.widget.Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFailed(String message) {
            android.widget.Toast.makeText(context, R.string.theme_failed, android.widget.Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onProgress(int progress) {
        }
    }
}
