/*
 * Decides when to show a full-screen ad and shows it, keeping its counters and timestamps in the
 * application's shared preferences. maybeShowFullAd reloads flags and counters from preferences
 * into AppHelper statics. It then checks the time elapsed since the stored start time and since
 * the last shown ad. On every Nth qualifying call it loads an interstitial and posts a message to
 * showHandler 1.5 seconds later. The handler lets FullAdManager try first and falls back to the
 * Google interstitial only if that one is loaded. The constructor runs initAds, which must finish
 * before any other call, and release should be the last call.
 */
package com.common.tool.ads;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.common.AppHelper;
import com.common.data.app.EasyController;
import com.common.tool.analytics.AnalyticsHelper;
import com.common.tool.facebook.FullAdManager;
import com.common.tool.unlock.UnlockManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.fenvilin.control_center.R;

public class InterstitialAdHelper {
    private Activity activity;
    private FullAdManager facebookAd;
    private InterstitialAd interstitialAd;
    private AdRequest adRequest;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    public String adPlacement = "";
    private UnlockManager unlockManager;
    /**
     * Runs on the looper of the thread that built this helper. A Google show stores the current
     * time under EdgeFullAdTime, which maybeShowFullAd uses as the start of the next cooldown;
     * when FullAdManager shows instead, no time is recorded.
     */
    private Handler showHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                if (!facebookAd.showAd()) {
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        try {
                            AnalyticsHelper.logEventWithAttribute("FullAdvert", "show", "FullScreenAdvert " + adPlacement);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        prefsEditor.putLong("EdgeFullAdTime", System.currentTimeMillis());
                        prefsEditor.commit();
                        Log.i("cj0209", "show full");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public InterstitialAdHelper(Activity activity, String placement) {
        this.activity = activity;
        this.adPlacement = placement;
        initAds();
    }

    public void maybeShowFullAd() {
        try {
            // Reloads these AppHelper statics from preferences on every call so values written
            // elsewhere take effect, using the current statics as defaults.
            AppHelper.isRatedByUser = prefs.getBoolean("have_buy_static", AppHelper.isRatedByUser);
            AppHelper.isConnected = prefs.getBoolean("adv_success", AppHelper.isConnected);
            AppHelper.tileCount = prefs.getInt("music_enter_time", AppHelper.tileCount);
            // A stored 0 means no ad has been shown yet, so only the start-time delay applies.
            Long lastFullAdTime = prefs.getLong("EdgeFullAdTime", 0L);
            long currentTime = System.currentTimeMillis();
            // If start_time is absent the default is now, so the elapsed time is 0 and the delay
            // check fails.
            AppHelper.firstRunTime = prefs.getLong("start_time", currentTime);
            AppHelper.pageTimeout = prefs.getInt("facebook_full_advert_begin", AppHelper.pageTimeout);
            AppHelper.scaleFactor = prefs.getFloat("facebook_full_advert_frequent", AppHelper.scaleFactor);

            boolean timeCheckPassed = false;
            if (lastFullAdTime == 0L) {
                // pageTimeout counts minutes: a value of 30 requires more than 1,800,000 ms since
                // the start time.
                timeCheckPassed = currentTime - AppHelper.firstRunTime > 60000 * AppHelper.pageTimeout;
            } else {
                // scaleFactor counts hours as a float: 0.5 requires more than 1,800,000 ms since
                // the last shown ad, and both gaps must be exceeded.
                timeCheckPassed = currentTime - AppHelper.firstRunTime > 60000 * AppHelper.pageTimeout
                        && currentTime - lastFullAdTime > 3600000 * AppHelper.scaleFactor;
            }

            if (timeCheckPassed && AppHelper.isTouchEnabled && !AppHelper.isRatedByUser) {
                AppHelper.fullHeight = prefs.getInt("show_full_advert_frequent_clean_weather_music_activity", AppHelper.fullHeight);
                // Only every fullHeight-th counted call requests an ad: with fullHeight 3, counter
                // values 0 and 3 show while 1 and 2 do not. The counter advances below either way,
                // but only once the time and flag checks have passed.
                if (AppHelper.tileCount % AppHelper.fullHeight == 0) {
                    try {
                        loadAd();
                        Message msg = Message.obtain();
                        // Loading is asynchronous; if the interstitial is not ready when the
                        // message fires 1500 ms later, the Google ad is skipped for this call.
                        showHandler.sendMessageDelayed(msg, 1500L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                AppHelper.tileCount++;
                prefsEditor.putInt("music_enter_time", AppHelper.tileCount);
                prefsEditor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh request on each call; any failure is printed and swallowed.
     */
    public void loadAd() {
        try {
            adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the application's shared preferences and editor, so commits here land in the same
     * store that other components read. The unlock manager is fetched only when isRatedByUser is
     * false at this moment, which matches the check in the listener below.
     */
    private void initAds() {
        prefs = ((EasyController) activity.getApplicationContext()).prefs;
        prefsEditor = ((EasyController) activity.getApplicationContext()).prefsEditor;
        if (!AppHelper.isRatedByUser) {
            unlockManager = UnlockManager.getInstance(activity.getApplicationContext());
        }
        interstitialAd = new InterstitialAd(activity.getApplicationContext());
        interstitialAd.setAdUnitId(activity.getString(R.string.b4));
        interstitialAd.setAdListener(new AdListener() {
            // When the user leaves the app through the ad, adds one coin and persists adv_success
            // as true the first time, so later maybeShowFullAd calls load it.
            @Override
            public void onAdLeftApplication() {
                if (!AppHelper.isRatedByUser) {
                    unlockManager.addCoins(1);
                }
                if (!AppHelper.isConnected) {
                    AppHelper.isConnected = true;
                    prefsEditor.putBoolean("adv_success", AppHelper.isConnected);
                    prefsEditor.commit();
                }
            }

            @Override
            public void onAdClosed() {
            }
        });
        facebookAd = new FullAdManager(activity, true);
    }

    /**
     * Clears pending show messages before dropping the handler, so no delayed show fires
     * afterwards. The listener is detached before the interstitial reference is dropped.
     */
    public void release() {
        try {
            showHandler.removeCallbacksAndMessages(null);
            showHandler = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (facebookAd != null) {
                facebookAd.destroyAd();
                facebookAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
            interstitialAd = null;
        }
        if (adRequest != null) {
            adRequest = null;
        }
    }
}
