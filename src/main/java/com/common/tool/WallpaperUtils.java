/*
 * Shares one loaded system wallpaper among callers identified by tags: loading registers a tag and
 * caches the drawable, and releasing drops a tag, recycling the bitmap only once no tags remain.
 * Both methods are synchronized, so the tag set and cache change together.
 */
package com.common.tool;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.common.data.app.EasyController;

import java.util.HashSet;

public class WallpaperUtils {
    private static WallpaperManager wallpaperManager;
    private static Drawable wallpaperDrawable;
    private static HashSet<String> loadedTags = new HashSet<>();

    public static synchronized Drawable loadWallpaper(String openTag){
        try {
            if(wallpaperManager == null){
                wallpaperManager = WallpaperManager.getInstance(EasyController.getInstance());
            }
            wallpaperDrawable = wallpaperManager.getDrawable();
            // Tags form a set, so loading twice with one tag needs only one release.
            loadedTags.add(openTag);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return wallpaperDrawable;
    }

    public static synchronized boolean releaseWallpaper(String closeTag){
        try {

            if (loadedTags.contains(closeTag)) {
                loadedTags.remove(closeTag);
            }

            // With tags {A,B}, releasing A leaves B and returns false, keeping the bitmap alive.
            if (loadedTags.size() < 1) {
                loadedTags.clear();
            } else {
                return false;
            }

            if (wallpaperDrawable != null && wallpaperDrawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable)wallpaperDrawable).getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    wallpaperManager.forgetLoadedWallpaper();
                }


            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;

    }
}
