// Stand-in for the download manager library: downloads each request over OkHttp to its
// destination file, reporting progress and the outcome on the main thread.
package com.download.manager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Downloader {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    public void add(final DownloadRequest request) {
        new Thread(() -> {
            final DownloadListener listener = request.getListener();
            File file = new File(request.getDestination().getPath());
            try (Response response = CLIENT.newCall(new Request.Builder().url(request.getUri().toString()).build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new java.io.IOException("HTTP " + response.code());
                }
                File dir = file.getParentFile();
                if (dir != null) {
                    dir.mkdirs();
                }
                final long total = response.body().contentLength();
                long done = 0;
                try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        final long sofar = done;
                        if (listener != null) {
                            main.post(() -> listener.onProgress(request, total, sofar, total > 0 ? (int) (sofar * 100 / total) : 0));
                        }
                    }
                }
                if (listener != null) {
                    main.post(() -> listener.onDownloadComplete(request));
                }
            } catch (final Exception e) {
                file.delete();
                if (listener != null) {
                    main.post(() -> listener.onDownloadFailed(request, 0, String.valueOf(e.getMessage())));
                }
            }
        }).start();
    }
}
