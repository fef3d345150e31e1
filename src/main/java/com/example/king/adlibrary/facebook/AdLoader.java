/*
 * Starts an asynchronous native ad load with the Facebook ads library and passes the result to one
 * listener: onAdLoad with the NativeAd object created here, or onAdLoadFailed with the error's
 * message.
 */
package com.example.king.adlibrary.facebook;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

/**
 * Loads a Facebook native ad for a placement and reports the loaded ad or the failure.
 */
public class AdLoader {

    public interface AdLoadListener {
        void onAdLoad(NativeAd ad);

        void onAdLoadFailed(String reason);
    }

    public static void load(Context context, String placementId, final AdLoadListener listener) {
        final NativeAd ad = new NativeAd(context, placementId);
        ad.setAdListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(Ad loaded) {
                // Hands on the ad created above, not the callback's argument.
                listener.onAdLoad(ad);
            }

            @Override
            public void onError(Ad failed, AdError error) {
                listener.onAdLoadFailed(error.getErrorMessage());
            }
        });
        // The listener is set before loading starts, so neither result can be missed.
        ad.loadAd();
    }
}
