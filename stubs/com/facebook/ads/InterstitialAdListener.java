// Stand-in for Facebook Audience Network: the full-screen ad's callbacks, under the names the
// app calls (a displayed, b dismissed, c loaded, d clicked, e impression).
package com.facebook.ads;

public interface InterstitialAdListener {
    void a(Ad ad);

    void b(Ad ad);

    void c(Ad ad);

    void d(Ad ad);

    void e(Ad ad);

    void onError(Ad ad, AdError adError);
}
