package com.common.tool.glide;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.common.tool.glide.support.ImageCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads online and local images into views through Glide, tries a list of servers in turn, and
 * downloads image files.
 */
public class ImageLoader2 {

    private static final ImageLoader2 INSTANCE = new ImageLoader2();

    /**
     * One client serves every download, so the calls share its connection pool and threads.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Runs the callbacks and the retries on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ImageLoader2 getInstance() {
        return INSTANCE;
    }

    public void load(String url, ImageView imageView) {
        Glide.with(imageView).load(url).into(imageView);
    }

    /** Loads a web address or a local file ("file://" or a path). */
    public void loadImage(String urlOrFile, ImageView imageView) {
        if (urlOrFile != null && urlOrFile.startsWith("file://")) {
            urlOrFile = urlOrFile.substring("file://".length());
        }
        load(urlOrFile, imageView);
    }

    /** Loads server + path, moving on to the next server when one fails. */
    public void loadWithServers(final String[] servers, final String path, final ImageView imageView) {
        loadFrom(servers, 0, path, imageView);
    }

    /**
     * Tries index 0 first and moves to index + 1 on each failure. With servers {A, B} and path
     * "/x.png", A/x.png fails, then B/x.png is tried; if that fails too, index 2 ends the chain
     * and the view keeps what it already showed.
     */
    private void loadFrom(final String[] servers, final int index, final String path, final ImageView imageView) {
        if (servers == null || index >= servers.length) {
            return;
        }
        Glide.with(imageView).load(servers[index] + path).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                    boolean isFirstResource) {
                // Posting rather than calling directly starts the next request outside Glide's own
                // failure callback.
                mainHandler.post(() -> loadFrom(servers, index + 1, path, imageView));
                // Returning true marks the failure as handled, so Glide does not pass it on to the
                // target before the next server is tried.
                return true;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                    DataSource dataSource, boolean isFirstResource) {
                // False lets Glide put the image into the view as usual.
                return false;
            }
        }).into(imageView);
    }

    /** Downloads the image to the file; the outcome comes on the main thread. */
    public void download(String url, final File file, final ImageCallback<File> callback) {
        // enqueue runs the request asynchronously, so the caller is never blocked.
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> callback.onError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the output file, the stream and the response on every
                // path; the file is created or truncated before the status is checked.
                try (Response r = response; InputStream in = r.body().byteStream();
                     FileOutputStream out = new FileOutputStream(file)) {
                    // A non-2xx status such as 404 becomes an IOException, so it takes the same
                    // cleanup path as a failed read.
                    if (!r.isSuccessful()) {
                        throw new IOException("download failed with code " + r.code());
                    }
                    // Copies the body in 8 KB chunks until read returns -1 at the end.
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    // Success is posted only after the whole body has been written.
                    mainHandler.post(() -> callback.onSuccess(file));
                } catch (final Exception e) {
                    // Removes the partial or empty file so a failed download leaves nothing
                    // behind.
                    file.delete();
                    mainHandler.post(() -> callback.onError(e));
                }
            }
        });
    }
}
