// Stand-in for Facebook Audience Network's full-screen ad: it never fills, so it is never ready
// and never shows. a() load, b() destroy, c() is loaded, d() show.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void a() {
        final InterstitialAdListener current = listener;
        if (current != null) {
            NoFill.report(() -> current.onError(this, AdError.NO_FILL));
        }
    }

    public void b() {
        listener = null;
    }

    public boolean c() {
        return false;
    }

    public boolean d() {
        return false;
    }
}
