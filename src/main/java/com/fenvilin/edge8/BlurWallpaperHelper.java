/*
 * Produces a blurred, screen-shaped copy of the device wallpaper and shows it either in an
 * ImageView or in a GL2JNIView. Attaching a view stores the context and the application's shared
 * preferences, then starts the matching background task. The task decides whether the cached blur
 * file is stale, reuses it if not, and otherwise loads the wallpaper, crops and shrinks it,
 * optionally overlays the launcher's home-screen preview, blurs it, saves it and records the
 * preview file's timestamp. The finished bitmap is handed to the view on the UI thread.
 */
package com.fenvilin.edge8;

import android.annotation.TargetApi;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;
import android.widget.ImageView;

import com.cloud.www.GL2JNIView;
import com.common.AppHelper;
import com.common.data.app.EasyController;
import com.common.tool.StackBlur;
import com.common.tool.WallpaperUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.fenvilin.control_center.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class BlurWallpaperHelper  {
    private static String TAG = "BackgroundBlurUtil";
    /**
     * Longest side in pixels for the cropped wallpaper and the decoded launcher preview;
     * drawableToBitmap never scales up past 1.
     */
    private final int previewSize = 150;
    /**
     * Blur radius shared by the RenderScript path and the StackBlur fallback.
     */
    private final int blurRadius = 6;
    /**
     * Holds only the most recently started task; starting again replaces the reference without
     * cancelling the earlier task.
     */
    private ImageBlurTask imageTask;
    private GLBlurTask glTask;
    private ImageView imageView;
    private GL2JNIView glView;
    private Context context;
    private boolean needsRefresh = false;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Attaching starts the image task at once, so the view must be ready to receive a drawable
     * when this constructor runs.
     */
    public BlurWallpaperHelper(Context context, ImageView imageview) {
        super();

        attachImageView(context,imageview);
    }
    public BlurWallpaperHelper(Context context, GL2JNIView glview) {
        super();
        attachGLView(context,glview);
    }
    /**
     * Background job for the GL view: the cache check and blur run on a worker thread, and the
     * result is passed to the view in onPostExecute on the UI thread. The helper is held weakly so
     * a pending task does not keep it alive; each step stops quietly when the helper is gone.
     */
    private static class GLBlurTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<BlurWallpaperHelper> activityRef;
        private Bitmap source = null;
        private Bitmap blurred = null;

        GLBlurTask(BlurWallpaperHelper blur) {
            activityRef = new WeakReference<BlurWallpaperHelper>(blur);
        }

        @Override
        protected void onPreExecute() {
            try{
                BlurWallpaperHelper act = activityRef.get();
                if (act == null) {
                    return;
                }
                if(act.glView==null){return;}
                if(blurred!=null){blurred = null;}
                if(source!=null){source = null;}

            }catch (Exception e){
                ThrowableExtension.printStackTrace(e);}

        }

        @Override
        protected Void doInBackground(Void... params) {
            try{
                BlurWallpaperHelper act = activityRef.get();
                if (act == null) {
                    return null;
                }
                // The launcher's cached home-screen preview; its last-modified time is compared
                // with the value saved under "last_in_prefrence" after the last rebuild.
                File homescreenPreview = new File("/storage/emulated/0/Android/data/com.sec.android.app.launcher/cache/homescreenPreview.png");
                boolean needRefresh = false;
                // A missing preview file or missing prefs leaves this check out, so staleness then
                // depends only on the flag and folder checks below.
                if(homescreenPreview.exists()&&act.prefs!=null) {
                    long cachedLastModifiedDate = act.prefs.getLong("last_in_prefrence", 0);
                    long up2logLm = homescreenPreview.lastModified();
                    if (up2logLm != cachedLastModifiedDate) {
                        needRefresh = true;
                    }
                }
                String blurPNG = "blur3";
                // The global flag is consumed here, so only the first task that sees it forces a
                // rebuild.
                if(AppHelper.wallpaperChanged) {AppHelper.wallpaperChanged = false;needRefresh = true;}
                try{
                    String blurPath = EasyController.getInstance().getStorageDir().getPath() + "/3D_Launcher_wallpaper/"+blurPNG+".jpg";
                    File blur = new File(EasyController.getInstance().getStorageDir().getPath() + "/3D_Launcher_wallpaper");
                    // A missing cache folder means no saved blur can exist, so a rebuild is
                    // forced.
                    if(!blur.exists()){needRefresh = true;}
				}catch(Exception e){ThrowableExtension.printStackTrace(e);}
                if(!needRefresh){
                    blurred = act.loadCachedBlur();
				}
                // Rebuilds both when a refresh is required and when the cache read returned
                // nothing, e.g. a deleted or unreadable file.
                if(blurred==null||needRefresh) {
                    source = act.loadWallpaperBitmap();
                    if (source == null) {
                        return null;
                    }
                    blurred = act.blurBitmap(source);
                    if (blurred == null) {
                        return null;
                    }
                    // Saves under the same name loadCachedBlur reads back, so the next run can
                    // skip the rebuild.
                    saveBitmap(act.context,blurred,"blur3");
                    // The timestamp is stored only after a successful save; if the preview file is
                    // absent nothing is stored, and the next run compares against the old value.
                    if(homescreenPreview.exists()) {
                        long up2logLm = homescreenPreview.lastModified();
                        act.prefsEditor.putLong("last_in_prefrence", up2logLm);
                        act.prefsEditor.commit();
                    }
                }
                return null;
            }catch (Exception e){
                ThrowableExtension.printStackTrace(e);}
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            try{
            BlurWallpaperHelper act = activityRef.get();
            if (act == null) {
                return;
            }if(blurred != null && !blurred.isRecycled()) {
                // Passes displayWidth and displayHeight alongside the bitmap; they are the same
                // counters drawableToBitmap uses for its crop aspect.
                act.glView.setBitmap(blurred,AppHelper.displayWidth, AppHelper.displayHeight);
                // Either branch ends with the view visible; an already visible view is hidden and
                // shown again, so it passes through a visibility change after the new bitmap is
                // set.
                if(act.glView.getVisibility() == View.GONE) {act.glView.setVisibility(View.VISIBLE);
                } else{ act.glView.setVisibility(View.GONE); act.glView.setVisibility(View.VISIBLE);}
            }
            // The full-size source is no longer needed once blurred exists; blurred is kept
            // because the view now uses it.
            if(source != null && !source.isRecycled()) {source.recycle();}
            }catch (Exception e){ThrowableExtension.printStackTrace(e);}
        }
    }
    /**
     * Same cache-or-rebuild flow as GLBlurTask, but the result is shown in the ImageView as a
     * BitmapDrawable.
     */
    private static class ImageBlurTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<BlurWallpaperHelper> activityRef;
        private Bitmap source = null;
        private Bitmap blurred = null;

        ImageBlurTask(BlurWallpaperHelper blur) {
            activityRef = new WeakReference<BlurWallpaperHelper>(blur);
        }

        @Override
        protected void onPreExecute() {
            try {
                BlurWallpaperHelper act = activityRef.get();
                if (act == null) {
                    return;
                }
                if (act.imageView == null) {
                    return;
                }
                if (blurred != null) {
                    blurred = null;
                }
                if (source != null) {source = null;}
            } catch (Exception e) {ThrowableExtension.printStackTrace(e);}
        }

        @Override
        protected Void doInBackground(Void... params) {
            try{
                BlurWallpaperHelper act = activityRef.get();
                if (act == null) {
                    return null;
                }
                File homescreenPreview = new File("/storage/emulated/0/Android/data/com.sec.android.app.launcher/cache/homescreenPreview.png");
                boolean needRefresh = false;
                if(homescreenPreview.exists()&&act.prefs!=null) {
                    long cachedLastModifiedDate = act.prefs.getLong("last_in_prefrence", 0);
                    long up2logLm = homescreenPreview.lastModified();
                    if (up2logLm != cachedLastModifiedDate) {
                        needRefresh = true;
                    }
                }
                String blurPNG = "blur3";
                // Clearing the shared flag here means a GL task running alongside will not see it.
                if(AppHelper.wallpaperChanged) {AppHelper.wallpaperChanged = false;needRefresh = true;}
                try{
                    String blurPath = EasyController.getInstance().getStorageDir().getPath() + "/3D_Launcher_wallpaper/"+blurPNG+".jpg";
                    File blur = new File(EasyController.getInstance().getStorageDir().getPath() + "/3D_Launcher_wallpaper");
                    if(!blur.exists()){needRefresh = true;}
                }catch(Exception e){ThrowableExtension.printStackTrace(e);}
                if(!needRefresh){
                    blurred = act.loadCachedBlur();
                }
                if(blurred==null||needRefresh) {
                    source = act.loadWallpaperBitmap();
                    if (source == null) {
                        return null;
                    }
                    blurred = act.blurBitmap(source);
                    if (blurred == null) {
                        return null;
                    }
                    // Uses the same file as the GL task, so either view type can reuse the other's
                    // cached blur.
                    saveBitmap(act.context,blurred,"blur3");
                    if(homescreenPreview.exists()) {
                        long up2logLm = homescreenPreview.lastModified();
                        act.prefsEditor.putLong("last_in_prefrence", up2logLm);
                        act.prefsEditor.commit();
                    }
                }
                return null;
            }catch (Exception e){
                ThrowableExtension.printStackTrace(e);}
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            try {
                BlurWallpaperHelper act = activityRef.get();
                if (act == null) {
                    return;
                }
                if (blurred != null && !blurred.isRecycled()) {
                    Drawable draw = new BitmapDrawable(act.context.getResources(), blurred);
                    act.imageView.setImageDrawable(draw);
                    // postInvalidate schedules a redraw; onPostExecute is already on the UI
                    // thread.
                    act.imageView.postInvalidate();
                }
                if (source != null && !source.isRecycled()) {
                    source.recycle();
                }
            } catch (Exception e) {ThrowableExtension.printStackTrace(e);}
        }
    }
    /**
     * Each call builds a new task and a new cached thread pool; calls do not wait for one another.
     */
    public void startGLTask() {
        if (glView == null) return;
        glTask = new GLBlurTask(BlurWallpaperHelper.this);
        glTask.executeOnExecutor(Executors.newCachedThreadPool());
    }
    public void startImageTask() {
        if (imageView == null) return;
        imageTask = new ImageBlurTask(BlurWallpaperHelper.this);
        imageTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Decodes the saved blur and returns a mutable ARGB_8888 copy, recycling the decoded bitmap;
     * returns null when nothing could be decoded or copying failed.
     */
    public Bitmap loadCachedBlur(){
        String blurPNG = "blur3";
        String blurPath = EasyController.getInstance().getStorageDir().getPath() + "/3D_Launcher_wallpaper/"+blurPNG+".jpg";
        Bitmap blurred = AppHelper.decodeSampledBitmap(blurPath,100);
        if(blurred != null) {
            try {
                Bitmap copy = (blurred != null) ? blurred.copy(android.graphics.Bitmap.Config.ARGB_8888, true) : blurred;
                if(blurred !=null){ blurred.recycle();}
                return copy;
            }catch (Exception e){
                ThrowableExtension.printStackTrace(e);return null;}
        } else {
            return null;
        }
	}
    /**
     * Writes the bitmap as PNG at quality 100 (PNG ignores the quality value) into the cache
     * folder, deleting any old file first. mkdir creates only the last folder level, so the
     * storage directory itself must exist. Write errors are printed, other exceptions are
     * swallowed, and the media scan is requested whether or not the write worked.
     */
    public static void saveBitmap(Context context,Bitmap bitmap, String aName) {
        try {
            String folder = EasyController.getInstance().getStorageDir().getPath() + "/3D_Launcher_wallpaper";
            String fileName = folder+"/"+aName+".jpg";
            File dir = new File(folder);
            if (!dir.exists())
                dir.mkdir();
            File file = new File(fileName);
            if (file.exists())
                file.delete();
            try {

                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();

            } catch (FileNotFoundException e) {
                ThrowableExtension.printStackTrace(e);
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
            scanFile(context,fileName);
        } catch (Exception e) {} finally  {}
    }
    /**
     * Broadcasts a media-scanner request so the saved file becomes visible to media providers.
     */
    public static void scanFile(Context context, String filePath) {
        try {Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(new File(filePath));
            scanIntent.setData(contentUri);
            context.sendBroadcast(scanIntent);
        } catch(Exception e) {ThrowableExtension.printStackTrace(e);}
    }

    /**
     * Reads the preference on each call and mirrors it into the global AppHelper flag, so other
     * readers of that flag see the stored value; returns null when the overlay is disabled or
     * decoding fails.
     */
    public Bitmap loadLauncherPreview(){
        AppHelper.when_blur_use_launcher_preview = prefs.getBoolean("when_blur_use_launcher_preview", AppHelper.when_blur_use_launcher_preview);
        if(!AppHelper.when_blur_use_launcher_preview){return null;}
        Bitmap launcherPreview = null;
        try{launcherPreview = AppHelper.decodeSampledBitmap("/storage/emulated/0/Android/data/com.sec.android.app.launcher/cache/homescreenPreview.png",previewSize);
        } catch(Exception e){ThrowableExtension.printStackTrace(e); }
        if(launcherPreview != null) {
            try {
                // The copy is mutable ARGB_8888 and the decoded original is recycled, so the
                // caller owns and must recycle the returned bitmap.
                Bitmap copy = (launcherPreview != null) ? launcherPreview.copy(android.graphics.Bitmap.Config.ARGB_8888, true) : launcherPreview;
                if(launcherPreview !=null && !launcherPreview.isRecycled()){ launcherPreview.recycle();}
                return copy;
            }catch (Exception e){ThrowableExtension.printStackTrace(e);return null;}
        } else {
            return null;
        }
    }
    /**
     * prefs and prefsEditor come from the application object cast to EasyController; any other
     * Application class would make this cast throw. The task is started last, after the fields it
     * reads are set.
     */
    public void attachGLView(Context context, GL2JNIView glview) {
        this.context = context;
        this.glView = glview;
        prefs = ((EasyController) this.context.getApplicationContext()).prefs;
        prefsEditor =  ((EasyController) this.context.getApplicationContext()).prefsEditor;
        startGLTask();
    }

    public void attachImageView(Context context, ImageView imageview) {
        this.context = context;
        this.imageView = imageview;
        prefs = ((EasyController) this.context.getApplicationContext()).prefs;
        prefsEditor =  ((EasyController) this.context.getApplicationContext()).prefsEditor;
        startImageTask();
    }
    /**
     * Renders the drawable at most previewSize on its longest side, crops the centre to the
     * display's aspect ratio, then draws the launcher preview over it if enabled. Returns null for
     * a null drawable, a non-positive intrinsic size or a failed crop.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        int height = drawable.getIntrinsicHeight();
        int width = drawable.getIntrinsicWidth();
        if (height <= 0 || width <= 0) {
            return null;
        }
        // Example: a 1080x1920 drawable gives ratio 150/1920 = 0.078125, so the bitmap is 84x150;
        // a drawable already under 150 keeps ratio 1.
        float ratio = (float) previewSize / (float) Math.max(height, width);
        ratio = (ratio > 1) ? 1 : ratio;
        Bitmap bitmap = Bitmap.createBitmap((int) (width * ratio), (int) (height * ratio),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Reads back the canvas size so the crop uses the truncated integer dimensions, not the
        // float products.
        height = canvas.getHeight();
        width = canvas.getWidth();
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        Bitmap bmpNew;
        // Crop the centre of the bitmap to the target aspect ratio
        if(AppHelper.displayWidth/(float)AppHelper.displayHeight <= width/(float)height){
            // Width that keeps the full height at the target aspect; displayHeight of zero makes the
            // division infinite, so the cast gives a very large int and the min below falls back
            // to the full width.
            int newWidth = (int)(AppHelper.displayWidth/((float)AppHelper.displayHeight/(float)height));
            // Example with a 1080x2340 display on the 84x150 bitmap: newWidth = (int)(1080/15.6) =
            // 69, x = round(7.5) = 8, giving a 69x150 crop from column 8.
            int x = Math.round((width -newWidth)/2f);
            // Clamped because newWidth can exceed width after float rounding, which would make x
            // negative.
            x = x<0?0:x;
            try{
            bmpNew = Bitmap.createBitmap(bitmap, x, 0,width<newWidth?width:newWidth,height);
            }catch(Exception e){
                if(bitmap != null && !bitmap.isRecycled()){bitmap.recycle();}
                return null;
            }
        }else{
            // Mirror of the branch above for images narrower than the display aspect: keeps the
            // full width and crops rows from the centre.
            int newHeight = (int)((float)AppHelper.displayHeight/((float)AppHelper.displayWidth/(float)width));
            int y = Math.round((height -newHeight)/2f);
            y = y<0?0:y;
            try{
            bmpNew = Bitmap.createBitmap(bitmap, 0, y,width,height<newHeight?height:newHeight);
            }catch(Exception e){
                if(bitmap != null && !bitmap.isRecycled()){bitmap.recycle();}
                return null;
            }
        }
        // Only the crop is kept; the uncropped render is recycled here on the success path too.
        if(bitmap != null && !bitmap.isRecycled()){bitmap.recycle();}
        Bitmap launcherPreview = loadLauncherPreview();
        if(launcherPreview != null && !launcherPreview.isRecycled()) {
            Paint p = new Paint();
            p.setAntiAlias(true);
            Canvas cvs = new Canvas(bmpNew);
            // The preview is stretched to the crop's full bounds, not positioned or aspect-fitted.
            cvs.drawBitmap(launcherPreview, new Rect(0, 0, launcherPreview.getWidth(), launcherPreview.getHeight()),
                    new Rect(0, 0, bmpNew.getWidth(), bmpNew.getHeight()), p);
            launcherPreview.recycle();
        }
        return bmpNew;
    }
    /**
     * getConfig can return null, so ARGB_8888 is used in that case to give createBitmap a valid
     * config.
     */
    private Bitmap.Config configOf(Bitmap bitmap) {
        Bitmap.Config config = bitmap.getConfig();
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }
        return config;
    }
    /**
     * Returns src itself when rounding leaves the size unchanged, so callers may get back the same
     * object; recycleSource only applies when a new bitmap is made.
     */
    private Bitmap scaleBitmap(Bitmap src, float scale, boolean recycleSource) {
        int dstWidth = Math.round(src.getWidth() * scale);
        int dstHeight = Math.round(src.getHeight() * scale);
        if (dstWidth == src.getWidth() && dstHeight == src.getHeight()) {
            return src;
        }
        Bitmap dst = Bitmap.createBitmap(dstWidth, dstHeight, configOf(src));
        Canvas canvas = new Canvas(dst);
        // Scaling the canvas lets the whole source be drawn at 0,0 and land resized; the filter
        // flag smooths the resampling.
        canvas.scale(scale, scale);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        canvas.drawBitmap(src, 0, 0, paint);
        if (recycleSource) {
            src.recycle();
        }
        return dst;
    }
    private Bitmap blurBitmap(Bitmap src) {
        if (src == null) {
            return null;
        }
        // Normalises the longest side to about 167 pixels before blurring, which can enlarge small
        // inputs: the 69x150 crop becomes 77x167, while a 1080x1920 bitmap would shrink to 94x167.
        src = scaleBitmap(src, 166.66667F / (float)Math.max(src.getWidth(), src.getHeight()), false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                RenderScript renderScript = RenderScript.create(context);
                // Allocations are made from the scaled bitmap, and U8_4 matches its
                // 4-byte-per-pixel layout.
                Allocation inAlloc = Allocation.createFromBitmap(renderScript, src, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
                Allocation outAlloc = Allocation.createTyped(renderScript, inAlloc.getType());
                ScriptIntrinsicBlur mScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
                mScript.setRadius(blurRadius);
                mScript.setInput(inAlloc);
                mScript.forEach(outAlloc);
                // The blurred pixels are copied back into src, so the returned bitmap is the
                // scaled one, not a new object. If RenderScript throws, the scaled bitmap is
                // returned unblurred.
                outAlloc.copyTo(src);
                renderScript.destroy();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        } else {
            src = StackBlur.blur(src, blurRadius, true);
        }
        return src;
    }
    /**
     * Picks the blur input: the bundled background, or the current static wallpaper rendered and
     * cropped by drawableToBitmap. Returns null only when decoding or drawableToBitmap does.
     */
    private Bitmap loadWallpaperBitmap() {
        Bitmap bitmap;
        // The bundled background is used when blurIosEnabled is true, and also for live wallpapers
        // or when no wallpaper drawable is returned.
        if(!AppHelper.blurIosEnabled) {
            WallpaperManager wm = WallpaperManager.getInstance(context);
            // A non-null WallpaperInfo means a live wallpaper is set, which has no static drawable
            // to render.
            if (wm.getWallpaperInfo() != null) {
                // Dynamic wallpaper selected
                bitmap = AppHelper.decodeResourceScaled(context.getResources(), R.drawable.iphone_x_background);
            } else {
                Drawable drawable = WallpaperUtils.loadWallpaper(TAG);
                if (drawable == null) {
                    bitmap = AppHelper.decodeResourceScaled(context.getResources(), R.drawable.iphone_x_background);
                } else {
                    bitmap = drawableToBitmap(drawable);
                    // Released only after drawableToBitmap has drawn the drawable into its own
                    // bitmap.
                    WallpaperUtils.releaseWallpaper(TAG);
                }
            }
        }else{
            bitmap = AppHelper.decodeResourceScaled(context.getResources(), R.drawable.iphone_x_background);
        }
        return bitmap;
    }
}
