// Stand-in for Facebook Audience Network's native ad: it never fills, so it has no content.
// j() destroy, w() unregister views, l() has a call to action, n() title, o()/q() texts,
// p() call to action, r() sponsored label.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd implements Ad {
    private NativeAdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final NativeAdListener current = listener;
        if (current != null) {
            NoFill.report(() -> current.onError(this, AdError.NO_FILL));
        }
    }

    public void j() {
        listener = null;
    }

    public void w() {
    }

    public boolean l() {
        return false;
    }

    public String n() {
        return "";
    }

    public String o() {
        return "";
    }

    public String p() {
        return "";
    }

    public String q() {
        return "";
    }

    public String r() {
        return "";
    }

    /**
     * Does nothing: no clicks are handled and no media or icon is drawn, unlike the library.
     */
    public void registerViewForInteraction(View adView, MediaView mediaView, AdIconView iconView, List<View> clickableViews) {
    }

    /** registerViewForInteraction, under the name one caller uses. */
    public void a(View adView, MediaView mediaView, AdIconView iconView, List<View> clickableViews) {
        registerViewForInteraction(adView, mediaView, iconView, clickableViews);
    }
}
