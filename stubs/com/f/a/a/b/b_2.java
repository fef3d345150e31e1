// Stand-in for the okhttputils FileCallBack: writes the response body to dir/name, reporting
// progress, and hands on the file.
package com.f.a.a.b;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;

public abstract class b_2 extends a_2<File> {
    private final String dir;
    private final String name;

    public b_2(String dir, String name) {
        this.dir = dir;
        this.name = name;
    }

    @Override
    public File a(Response response, int id) throws Exception {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, name);
        long total = response.body().contentLength();
        long done = 0;
        byte[] buffer = new byte[8192];
        Handler handler = new Handler(Looper.getMainLooper());
        try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                // An unknown length gives progress 0; the library divides by it anyway, giving a
                // negative value.
                final float progress = total > 0 ? done * 1f / total : 0f;
                final long size = total;
                handler.post(() -> a(progress, size, id));
            }
        }
        return file;
    }

    @Override
    public abstract void a(float progress, long total, int id);
}
