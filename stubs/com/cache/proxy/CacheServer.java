// Stand-in for the audio caching proxy: hands out the address to play. A file it has cached
// plays from the cache; otherwise the remote address plays, and a copy is cached meanwhile.
package com.cache.proxy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CacheServer {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final File cacheDir;

    public CacheServer(File cacheDir) {
        this.cacheDir = cacheDir;
        cacheDir.mkdirs();
    }

    public boolean isCached(String url) {
        return cacheFile(url).exists();
    }

    public String getProxyUrl(final String url) {
        final File file = cacheFile(url);
        if (file.exists()) {
            return file.toURI().toString();
        }
        new Thread(() -> {
            File part = new File(file.getPath() + ".part");
            try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute();
                 InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(part)) {
                if (!response.isSuccessful()) {
                    return;
                }
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                out.close();
                part.renameTo(file);
            } catch (Exception e) {
                part.delete();
            }
        }).start();
        return url;
    }

    private File cacheFile(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b));
            }
            return new File(cacheDir, name.toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
