package midevia.com.shipin.ui;

import android.content.Context;

import com.cache.proxy.CacheServer;

import java.io.File;

/**
 * Builds the caching proxy the players stream through, caching in the app's cache folder.
 */
public class CacheServerFactory {

    public CacheServer create(Context context) {
        // Each call builds a new proxy, but all of them share the one "audio-cache" folder.
        return new CacheServer(new File(context.getCacheDir(), "audio-cache"));
    }
}
