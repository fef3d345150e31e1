// Stand-in for Facebook Audience Network: the network is never reached here, so every load
// ends, on the main thread, with "no fill".
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFill {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    static void report(Runnable callback) {
        MAIN.post(callback);
    }
}
