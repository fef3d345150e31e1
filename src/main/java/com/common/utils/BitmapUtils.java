/*
 * Creates cropped thumbnails and recycles bitmaps, skipping any bitmap that is null or already
 * recycled.
 */
package com.common.utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class BitmapUtils {
    /**
     * 裁剪获取缩略图
     * @param bmt 原始文件,不需要调用者回收,如果需要,自行处理
     * @param width 输出宽度
     * @param height 输出高度
     */
    public static Bitmap extractThumbnail(Bitmap bmt, int width, int height) {
        // Returns null for a null or recycled source, and also when extraction throws, including
        // out of memory. This method never recycles the source.
        try{
            if (null != bmt && !bmt.isRecycled()) {
                return ThumbnailUtils.extractThumbnail(bmt, width, height);
            }
        }catch (OutOfMemoryError oe){
            ThrowableExtension.printStackTrace(oe);
        } catch (Throwable e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }
    // 回收位图
    public static void recycleBitmap(Bitmap bitmap){
        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
