package com.example.king.adlibrary.facebook.bean;

import com.facebook.ads.NativeAd;

/**
 * A loaded native ad.
 */
public class FbAdBean {
    /**
     * Held as set, with no check.
     */
    public NativeAd ad;
}
