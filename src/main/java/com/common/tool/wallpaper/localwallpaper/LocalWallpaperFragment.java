/*
 * Lists image files from a folder under the controller's storage directory, shows them as
 * thumbnails in a two-column grid, and on a tap offers to apply the image as the system wallpaper,
 * record it as the app's local wallpaper, or both. onAttach takes the shared preferences from the
 * application object, and onResume rescans the folder into wallpaperPaths and notifies the
 * adapter. The adapter reads wallpaperPaths directly and tags each cell with its index, which the
 * click listener uses to look the path up again. applyWallpaper decodes, crops and scales the
 * image before handing it to WallpaperManager, while saveLocalWallpaper writes AppHelper's static
 * flags and mirrors them into preferences.
 */
package com.common.tool.wallpaper.localwallpaper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.AppHelper;
import com.common.data.app.EasyController;
import com.common.tool.glide.ImageLoader2;
import com.common.tool.wallpaper.GridSpacingDecoration;
import com.common.tool.wallpaper.NetworkUtils;
import com.fenvilin.control_center.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LocalWallpaperFragment extends Fragment {

    /**
     * Kept from onAttach and used as the context for toasts and WallpaperManager.
     */
    private Activity activity;
    /**
     * Pixel width of one grid cell, set in onCreateView from the screen width minus three 1dp
     * gaps, halved.
     */
    private int itemWidth;

    /**
     * The options dialog currently open, kept so that a new tap can dismiss it before building
     * another.
     */
    private AlertDialog dialog = null;
    RecyclerView recyclerView;
    private NetworkUtils screen;
    /**
     * Both stay null if onAttach got no activity, and saveLocalWallpaper then skips every
     * preference write.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    View emptyView = null;

    /**
     * Absolute path strings shared by the refresh, the adapter and the click listener, where a
     * list index equals the adapter position; releaseResources sets it to null and the adapter
     * treats null as empty.
     */
    ArrayList wallpaperPaths = null;
    WallpaperAdapter adapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;

        if (this.activity != null) {
            // The cast requires the application object to be an EasyController, or a
            // ClassCastException is thrown.
            prefs = ((EasyController) this.activity.getApplicationContext()).prefs;
            prefsEditor = ((EasyController) this.activity.getApplicationContext()).prefsEditor;
        }
    }

    /**
     * Called from onResume, so files added while the fragment was away show up on return.
     */
    private void refreshWallpaperList() {
        // 创建图片列表实例
        if (wallpaperPaths == null) wallpaperPaths = new ArrayList();
        else {
            // A null list, as on the first call or after releaseResources, gets a new instance
            // instead.
            wallpaperPaths.clear();
        }

        // 查找图片
        File storageDir = new File(EasyController.getInstance().getStorageDir().getAbsolutePath() + "/Android Wallpaper3/");
        // A missing folder or a plain file at that path leaves the list empty, so the grid shows
        // no items.
        if (storageDir.exists() && storageDir.isDirectory()) {
            // listFiles returns null on an I/O error and guarantees no order, so grid order
            // follows what the file system returns.
            File[] files = storageDir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    String picPath = file.getAbsolutePath();
                    // The test matches anywhere in the full path, not just the extension:
                    // "temp_1.jpg" is skipped, and so is "my_gif_art.png", while any other entry,
                    // including non-images and subfolders, is kept.
                    if (!picPath.contains("temp") && !picPath.contains("gif")) {
                        wallpaperPaths.add(picPath);
                    }
                }
            }
        }

        // The adapter is created in onCreateView, and this check skips the notification while it
        // doesn't exist yet.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.b_, container, false);
        emptyView = rootView.findViewById(R.id.a5n);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

        // we want 1dp padding no matter what the density is.
        Resources r = getResources();
        // One dp in pixels, for example 3.0 on a screen with density 3.
        float pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, r.getDisplayMetrics());

        // we want 2 columns and a gutter between each having a width of 1dp.
        screen = new NetworkUtils(getActivity());
        // For a 1080px screen with pixels 3: (1080 - 9) / 2 = 535px per cell.
        itemWidth = (int) ((screen.getScreenWidth() - pixels * 3) / 2);

        // Passes the same 1dp value for every side to GridSpacingDecoration under these keys.
        Map<String, Integer> mp = new HashMap<String, Integer>();
        mp.put("top_decoration", (int) pixels);
        mp.put("bottom_decoration", (int) pixels);
        mp.put("left_decoration", (int) pixels);
        mp.put("right_decoration", (int) pixels);

        recyclerView.addItemDecoration(new GridSpacingDecoration(mp));
        // Adds 1dp of padding around the whole grid, on top of the decoration spacing.
        recyclerView.setPadding((int) pixels, (int) pixels, (int) pixels, (int) pixels);

        // apply a LayoutManager to this RecyclerView
        GridLayoutManager llm = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(llm);
        recyclerView.setNestedScrollingEnabled(true);

        // create an Object for Adapter
        adapter = new WallpaperAdapter(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The tag is the position stored by bindThumbnail; a stale index or a nulled
                    // list throws, and the catch below turns the tap into a no-op.
                    int index = (int) v.getTag();
                    final String path = (String) wallpaperPaths.get(index);
                    // 显示对话框
                    showOptionsDialog(path);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, itemWidth);

        // set the adapter object to the Recyclerview
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    /**
     * Builds a fresh dialog from its layout with four buttons (apply, save, both, cancel); each
     * action button dismisses the dialog before doing its work.
     */
    public void showOptionsDialog(final String path) {
        // 创建对话框
        AlertDialog.Builder innerBuilder = new AlertDialog.Builder(getActivity());

        // 引入对话框布局
        View view = getActivity().getLayoutInflater().inflate(R.layout.hf, null);
        innerBuilder.setView(view);
        // Dismissing the earlier dialog keeps only one open and keeps the field pointing at the
        // one on screen.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        dialog = innerBuilder.create();

        // 显示对话框
        dialog.show();

        // 初始化对话框
        TextView applyBut = (TextView) view.findViewById(R.id.v7);
        TextView cancelBut = (TextView) view.findViewById(R.id.un);
        TextView saveBut = (TextView) view.findViewById(R.id.jy);
        TextView bothBut = (TextView) view.findViewById(R.id.bb);
        // The label for the combined action is two string resources joined by a space.
        bothBut.setText(getString(R.string.fy) + " " + getString(R.string.pr));

        // 应用
        applyBut.setOnClickListener(new View.OnClickListener() {
            // applyWallpaper runs synchronously on the UI thread, so the toast appears only after
            // the decode and setBitmap have returned.
            @Override
            public void onClick(View v) {
                // 取消对话框
                dialog.dismiss();
                // 应用
                applyWallpaper(path);
                // 提示
                Toast.makeText(activity, R.string.pi, Toast.LENGTH_LONG).show();
                System.gc();
            }
        });

        // 保存
        saveBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 取消对话框
                dialog.dismiss();
                // 保存
                saveLocalWallpaper(path);
                // 提示
                Toast.makeText(activity, R.string.pi, Toast.LENGTH_LONG).show();
                System.gc();
            }
        });

        // 取消
        cancelBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取消对话框
                dialog.dismiss();
            }
        });

        // 都设置
        bothBut.setOnClickListener(new View.OnClickListener() {
            // Runs the same two steps as the apply and save buttons, in that order, then shows the
            // same toast.
            @Override
            public void onClick(View v) {
                // 取消对话框
                dialog.dismiss();
                // 应用
                applyWallpaper(path);
                // 保存
                saveLocalWallpaper(path);
                // 提示
                Toast.makeText(activity, R.string.pi, Toast.LENGTH_LONG).show();
                System.gc();
            }
        });
    }

    /**
     * Updates the AppHelper statics first, so they change even when prefsEditor is null, then
     * persists four of them.
     */
    public void saveLocalWallpaper(String path) {
        // 当前选择壁纸
        AppHelper.localWallpaperPath = path;
        // 是否开启本地壁纸
        AppHelper.localWallpaperEnabled = true;
        // 默认不开启网络壁纸
        AppHelper.webWallpaperEnabled = false;
        // 当前选择壁纸是否已应用
        AppHelper.builtInWallpaperEnabled = true;
        // 保存
        if (prefsEditor != null) {
            // 是否开启本地壁纸
            prefsEditor.putBoolean("local_wallpaper_enable", AppHelper.localWallpaperEnabled);
            // commit writes synchronously, so each of the four puts here costs its own disk write.
            prefsEditor.commit();
            // 是否开启网络壁纸
            prefsEditor.putBoolean("edge_wallpaper_web_enable", AppHelper.webWallpaperEnabled);
            prefsEditor.commit();
            // 当前选择壁纸
            prefsEditor.putString("local_wallpaper", AppHelper.localWallpaperPath);
            prefsEditor.commit();
            // 当前选择壁纸是否已应用
            prefsEditor.putBoolean("support_wallpaper", AppHelper.builtInWallpaperEnabled);
            prefsEditor.commit();
        }
        boolean updateSucc = AppHelper.builtInWallpaperEnabled;
    }

    /**
     * Decodes the image at most about 1024px, centre-crops it to the aspect ratio
     * displayWidth:displayHeight (used as target width:height), scales it down to that size if
     * larger, and sets it as the system wallpaper.
     */
    public void applyWallpaper(String path) {
        Bitmap sourceImage = null;
        // 1. original
        try {
            // Any exception from decoding aborts the method before the current wallpaper is
            // touched.
            sourceImage = AppHelper.decodeSampledBitmap(path, 1024);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (sourceImage == null) return;

        // 2. crop
        float xx = (sourceImage.getWidth() - (float) (AppHelper.displayWidth * sourceImage.getHeight()) / AppHelper.displayHeight) / 2;
        Bitmap resizeImage = null;
        if (xx > 0) {
            // Takes the centred strip at x = xx with the same matching width (432 in the example),
            // then recycles the source so that only the crop remains.
            resizeImage = Bitmap.createBitmap(sourceImage, (int) (xx * 1), 0, (int) ((float) (sourceImage.getHeight() * AppHelper.displayWidth) / AppHelper.displayHeight), sourceImage.getHeight());
            sourceImage.recycle();
            sourceImage = null;
        }

        // 3. scaled
        if (AppHelper.displayWidth > 0 && AppHelper.displayHeight > 0 && resizeImage != null && (resizeImage.getWidth() > AppHelper.displayWidth || resizeImage.getHeight() > AppHelper.displayHeight)) {
            resizeImage = AppHelper.scaleBitmap(resizeImage, AppHelper.displayWidth, AppHelper.displayHeight, false);
        } else if (AppHelper.displayWidth > 0 && AppHelper.displayHeight > 0 && sourceImage != null && (sourceImage.getWidth() > AppHelper.displayWidth || sourceImage.getHeight() > AppHelper.displayHeight)) {
            sourceImage = AppHelper.scaleBitmap(sourceImage, AppHelper.displayWidth, AppHelper.displayHeight, false);
        }

        // 4. apply
        if (resizeImage != null) {
            try {
                // clear reverts to the system default before setBitmap; an IOException from either
                // call is printed and the bitmap is then left unrecycled.
                WallpaperManager.getInstance(activity).clear();
                WallpaperManager.getInstance(activity).setBitmap(resizeImage);
                resizeImage.recycle();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (sourceImage != null) {
            try {
                WallpaperManager.getInstance(activity).clear();
                WallpaperManager.getInstance(activity).setBitmap(sourceImage);
                sourceImage.recycle();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        releaseResources();
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // 刷新壁纸列表
        refreshWallpaperList();

        super.onResume();
    }

    /**
     * Once the list is null, getItemCount reports 0 and bindThumbnail returns early until the next
     * refresh creates a new list.
     */
    public void releaseResources() {
        emptyView = null;
        wallpaperPaths = null;
    }

    /**
     * Holds the cell root, which carries the tag and click listener, and the thumbnail image.
     */
    class WallpaperViewHolder extends RecyclerView.ViewHolder {
        public View rootView;

        public ImageView thumbnail;

        public WallpaperViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            thumbnail = (ImageView) itemView.findViewById(R.id.qv);
        }
    }

    /**
     * Adapter for the Recyclerview
     */
    private class WallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Taken lazily from the first parent passed to inflateItemView.
         */
        private Context context;
        private int itemSize;
        View.OnClickListener clickListener;

        public WallpaperAdapter(View.OnClickListener clickListener, int itemSize) {
            this.clickListener = clickListener;
            this.itemSize = itemSize;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            WallpaperViewHolder holder = inflateItemView(parent, viewType);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindThumbnail((WallpaperViewHolder) holder, position);
        }

        /**
         * Inflates the grid item view.
         *
         * @param viewGroup
         * @param rowType
         * @return
         */
        public WallpaperViewHolder inflateItemView(ViewGroup viewGroup, int rowType) {
            if (context == null) context = viewGroup.getContext();
            View rootView = LayoutInflater.from(context).inflate(R.layout.fl, viewGroup, false);
            return new WallpaperViewHolder(rootView);
        }

        /**
         * Binds the click listener and the thumbnail of the wallpaper at the given position.
         *
         * @param holder
         * @param rowType
         */
        public void bindThumbnail(WallpaperViewHolder holder, int rowType) {
            // Returns without binding when the list is null or the position lies past its end.
            if (wallpaperPaths == null || (rowType + 1) > wallpaperPaths.size()) return;

            // 注册点击事件
            holder.rootView.setTag(rowType);
            // The shared listener reads the tag set just above to know which path was tapped.
            holder.rootView.setOnClickListener(clickListener);

            // 缩略图显示方式
            holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // 缩放图片
            holder.thumbnail.setLayoutParams(new FrameLayout.LayoutParams(itemSize, (int) (itemSize * 1.2)));

            // 壁纸路径根据索引获取
            final String path = "file://" + (String) wallpaperPaths.get(rowType);

            ImageLoader2.getInstance().loadImage(path, holder.thumbnail);
        }

        /**
         * Counts the wallpaper paths shown in the adapter.
         *
         * @return number of wallpapers
         */
        @Override
        public int getItemCount() {
            int itemCount = 0;
            // A null list counts as zero items.
            if (wallpaperPaths != null) itemCount += wallpaperPaths.size();
            return itemCount;
        }
    }
}
