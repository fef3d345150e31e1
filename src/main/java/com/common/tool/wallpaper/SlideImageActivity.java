/*
 * Pages through the image addresses passed in IMAGE_ARRAY, starting at POSITION_ID, and loads each
 * page through ImageLoader2. The apply button downloads the picture for the current page to one
 * cache file, sets it with WallpaperManager and records it in the FavoriteDbHelper history that
 * RecentWallpaperFragment shows. The save button downloads the same picture into the "Android
 * Wallpaper3" storage folder. Both buttons work on the pager's current item and resolve addresses
 * through ImageGridAdapter.imageUrl, so the three arrays must line up by index.
 */
package com.common.tool.wallpaper;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.common.data.app.EasyController;
import com.common.tool.glide.ImageLoader2;
import com.common.tool.glide.support.ImageCallback;
import com.fenvilin.control_center.R;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;

/**
 * Swipes through a category's wallpapers; the one in front can be set as the phone wallpaper
 * (and is then listed under Recent) or saved with the local wallpapers.
 * Extras: POSITION_ID, IMAGE_ARRAY (the images), IMAGE_CATNAME, ITEMID, and IMAGE_UHD (the full
 * pictures behind the images shown, which setting and saving then use).
 */
public class SlideImageActivity extends AppCompatActivity {
    private String[] images;
    private String[] names;
    /**
     * May be null or shorter than images; fullImage falls back to images wherever it has no entry.
     */
    private String[] fulls;
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide_image);
        images = getIntent().getStringArrayExtra("IMAGE_ARRAY");
        names = getIntent().getStringArrayExtra("IMAGE_CATNAME");
        fulls = getIntent().getStringArrayExtra("IMAGE_UHD");
        // A missing IMAGE_ARRAY becomes an empty array, so the pager has no pages and apply and
        // save return early.
        if (images == null) {
            images = new String[0];
        }
        pager = (ViewPager) findViewById(R.id.slide_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page is a new ImageView that is added to the container and returned as the
                // page key. That is why isViewFromObject compares by identity and destroyItem
                // removes that same view.
                ImageView image = new ImageView(SlideImageActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                container.addView(image);
                ImageLoader2.getInstance().load(ImageGridAdapter.imageUrl(images[position]), image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Without POSITION_ID the pager starts on the first page.
        pager.setCurrentItem(getIntent().getIntExtra("POSITION_ID", 0));
        findViewById(R.id.slide_apply).setOnClickListener(v -> apply());
        findViewById(R.id.slide_save).setOnClickListener(v -> save());
    }

    private File wallpaperFile(int position) {
        File dir = new File(EasyController.getInstance().getStorageDir(), "Android Wallpaper3");
        dir.mkdirs();
        String name = images[position];
        // The file name is everything after the last '/' of the shown address, even when the full
        // picture is downloaded: "thumbs/sea.jpg" gives "sea.jpg", and a name without '/' is used
        // whole.
        return new File(dir, name.substring(name.lastIndexOf('/') + 1));
    }

    /** The picture to set or save: the full one where IMAGE_UHD gives it, else the one shown. */
    private String fullImage(int position) {
        return ImageGridAdapter.imageUrl(fulls != null && position < fulls.length ? fulls[position] : images[position]);
    }

    /** Downloads the wallpaper in front, then sets it as the phone wallpaper. */
    private void apply() {
        final int position = pager.getCurrentItem();
        // Guards the empty pager, where getCurrentItem is 0 but no image exists.
        if (position >= images.length) {
            return;
        }
        // Every apply reuses the same cache file, overwriting the previous download.
        final File file = new File(getCacheDir(), "slide_wallpaper");
        ImageLoader2.getInstance().download(fullImage(position), file, new ImageCallback<File>() {
            @Override
            public void onSuccess(File result) {
                try {
                    Bitmap bitmap = BitmapFactory.decodeFile(result.getPath());
                    WallpaperManager.getInstance(SlideImageActivity.this).setBitmap(bitmap);
                    FavoriteItem recent = new FavoriteItem();
                    // The history keeps the shown address, not the full one, and stores an empty
                    // name when IMAGE_CATNAME has no entry for this position.
                    recent.setImageCatName(names != null && position < names.length ? names[position] : "");
                    recent.setImageUrl(images[position]);
                    FavoriteDbHelper history = new FavoriteDbHelper(SlideImageActivity.this);
                    // removeFavorite and addFavorite run only after setBitmap returns without
                    // throwing, so a failed decode or set leaves the history and the toast out.
                    history.removeFavorite(recent);
                    history.addFavorite(recent);
                    history.closeDatabase();
                    Toast.makeText(SlideImageActivity.this, R.string.pi, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }

            @Override
            public void onError(Throwable error) {
                // A failed download only prints its stack trace; the wallpaper and the history
                // stay unchanged.
                ThrowableExtension.printStackTrace(error);
            }
        });
    }

    /** Saves the wallpaper in front with the local wallpapers. */
    private void save() {
        final int position = pager.getCurrentItem();
        if (position >= images.length) {
            return;
        }
        ImageLoader2.getInstance().download(fullImage(position), wallpaperFile(position),
                new ImageCallback<File>() {
                    @Override
                    public void onSuccess(File result) {
                        Toast.makeText(SlideImageActivity.this, R.string.slide_saved, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Throwable error) {
                        ThrowableExtension.printStackTrace(error);
                    }
                });
    }
}
