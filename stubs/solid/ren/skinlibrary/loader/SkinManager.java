// Stand-in for the skin library's manager (solid.ren.skinlibrary): downloads a skin file into the
// app's files and makes it the skin in use. A skin is a package of replacement resources; this
// stand-in keeps the app's own resources, so the drawables and bitmaps it hands out are the app's.
package solid.ren.skinlibrary.loader;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import solid.ren.skinlibrary.SkinConfig;
import solid.ren.skinlibrary.SkinLoaderListener;

public class SkinManager {

    private static final SkinManager instance = new SkinManager();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static SkinManager getInstance() {
        return instance;
    }

    private static Application app() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void loadSkinFromUrl(final String url, final SkinLoaderListener listener) {
        listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String name = Uri.parse(url).getLastPathSegment();
                String failure = null;
                try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                    if (!response.isSuccessful()) throw new java.io.IOException("HTTP " + response.code());
                    File dir = new File(app().getFilesDir(), "skin");
                    dir.mkdirs();
                    try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                        out.write(response.body().bytes());
                    }
                } catch (Exception e) {
                    failure = String.valueOf(e.getMessage());
                }
                final String error = failure;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error == null) {
                            SkinConfig.saveSkinPath(app(), name);
                            listener.onProgress(100);
                            listener.onSuccess();
                        } else {
                            listener.onFailed(error);
                        }
                    }
                });
            }
        }).start();
    }

    public void restoreDefaultTheme() {
        SkinConfig.saveSkinPath(app(), SkinConfig.DEFAULT_SKIN);
    }

    public Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(app(), resId);
    }

    public Bitmap getBigBitmap(int resId) {
        return BitmapFactory.decodeResource(app().getResources(), resId);
    }
}
