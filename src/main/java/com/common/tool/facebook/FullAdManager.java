/*
 * Decides whether and when a full-screen Facebook interstitial may be loaded and shown, using
 * limits read from shared preferences into static AppHelper fields. The first constructor reloads
 * every limit and restarts the daily count on a new day. It then loads an ad only if ads are
 * enabled, the startup delay and the gap since the last show have passed, and the daily cap is not
 * reached. The second constructor checks only the enabled flag. showAd and tryShowAd recheck
 * readiness and the cap, then save the show time and raise the count.
 */
package com.common.tool.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.AppHelper;
import com.common.data.app.EasyController;
import com.common.tool.unlock.UnlockManager;
import com.common.utils.CalendarUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.fenvilin.control_center.R;

/**
 * 全屏广告管理类
 *
 */
public class FullAdManager {
    private InterstitialAd interstitialAd;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    /**
     * Static, so all instances share it; each constructor reloads it from "FacebookFullAdTime",
     * and zero means no show has been recorded.
     */
    public static long lastShowTime = 0; //上次显示时间戳

    public FullAdManager(final Context context) {
        prefs = ((EasyController) context.getApplicationContext()).prefs;
        prefsEditor = ((EasyController) context.getApplicationContext()).prefsEditor;
        lastShowTime = prefs.getLong("FacebookFullAdTime", 0);
        // If "start_time" was never saved, the default is now, so elapsed time is about zero and
        // the startup delay is not yet met.
        AppHelper.firstRunTime = prefs.getLong("start_time", System.currentTimeMillis());
        AppHelper.pageTimeout = prefs.getInt("facebook_full_advert_begin", AppHelper.pageTimeout);
        AppHelper.scaleFactor = prefs.getFloat("facebook_full_advert_frequent", AppHelper.scaleFactor);
        AppHelper.columnCount = prefs.getInt("facebook_full_showtime_day", AppHelper.columnCount);
        AppHelper.scrollOffset = prefs.getInt("facebook_full_day", AppHelper.scrollOffset);
        AppHelper.frameDelay = prefs.getInt("facebook_full_day_time", AppHelper.frameDelay);
        // frameDelay counts shows for the day of month kept in scrollOffset; when that day differs
        // from today, the count restarts at zero and both values are committed.
        if (AppHelper.scrollOffset != CalendarUtils.getDayOfMonth()) {
            AppHelper.frameDelay = 0;
            AppHelper.scrollOffset = CalendarUtils.getDayOfMonth();
            prefsEditor.putInt("facebook_full_day_time", AppHelper.frameDelay);
            prefsEditor.commit();
            prefsEditor.putInt("facebook_full_day", AppHelper.scrollOffset);
            prefsEditor.commit();
        }
        // Example: with pageTimeout 10 and scaleFactor 0.5, a load needs more than 600000 ms since
        // first run and, once a show is recorded, more than 1800000 ms since it; with no recorded
        // show only the first test applies.
        boolean canShowAdBySetTiming = lastShowTime == 0
                ? System.currentTimeMillis() - AppHelper.firstRunTime > 1000 * 60 * AppHelper.pageTimeout
                : System.currentTimeMillis() - AppHelper.firstRunTime > 1000 * 60 * AppHelper.pageTimeout && (System.currentTimeMillis() - lastShowTime) > (60 * 60 * 1000 * AppHelper.scaleFactor);
        AppHelper.isEnabledFlag = prefs.getBoolean("show_facebook_advert_new", AppHelper.isEnabledFlag);
        boolean canShowAd = AppHelper.isEnabledFlag && canShowAdBySetTiming;
        // Daily cap example: with columnCount 3, counts 0, 1 and 2 pass and 3 blocks loading until
        // the day changes.
        boolean canShowAdByFrequent = AppHelper.frameDelay < AppHelper.columnCount;
        if (canShowAd && canShowAdByFrequent) {
            loadAd(context, false);
        }
    }

    /**
     * Skips the timing, gap and daily-cap checks; isStart only chooses the placement.
     */
    public FullAdManager(final Context context, boolean isStart) {
        prefs = ((EasyController) context.getApplicationContext()).prefs;
        prefsEditor = ((EasyController) context.getApplicationContext()).prefsEditor;
        lastShowTime = prefs.getLong("FacebookFullAdTime", 0);
        AppHelper.isEnabledFlag = prefs.getBoolean("show_facebook_advert_new", AppHelper.isEnabledFlag);
        if (AppHelper.isEnabledFlag) {
            loadAd(context, isStart);
        }
    }

    /**
     * Committed at once so the count survives a restart; only the first constructor resets it on a
     * new day.
     */
    public void incrementShowCount() {
        AppHelper.frameDelay++;
        prefsEditor.putInt("facebook_full_day_time", AppHelper.frameDelay);
        prefsEditor.commit();
    }

    public void loadAd(final Context context, boolean isStart) {
        try {
            // isStart switches between two placement id string resources.
            String placementId = context.getString(R.string.bb);
            if (isStart) {
                placementId = context.getString(R.string.bc);
            }
            interstitialAd = new InterstitialAd(context.getApplicationContext(), placementId);
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void a(Ad ad) {
                }

                @Override
                public void b(Ad ad) {
                    // When callback b fires, a() is called again on the same ad; failures are
                    // logged instead of thrown.
                    try {
                        interstitialAd.a();
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }

                @Override
                public void c(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void d(Ad ad) {
                    // Callback d grants rewardForLevel(5) through UnlockManager, using the context
                    // captured when loadAd ran.
                    try {
                        UnlockManager.getInstance(context.getApplicationContext()).rewardForLevel(5);
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }

                @Override
                public void e(Ad ad) {

                }
            });
            interstitialAd.a();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public boolean isAdReady() {
        try {
            if (interstitialAd != null && interstitialAd.c()) {
                return true;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return false;
    }

    public boolean showAd() {
        try {
            if (interstitialAd != null && interstitialAd.c()) {
                // The cap is checked again because the shared count may have risen since this ad
                // was loaded.
                boolean canShowAdByFrequent = AppHelper.frameDelay < AppHelper.columnCount;
                if (canShowAdByFrequent) {
                    interstitialAd.d();
                    // Time and count are saved only after d() returns without throwing.
                    lastShowTime = System.currentTimeMillis();
                    prefsEditor.putLong("FacebookFullAdTime", lastShowTime);
                    prefsEditor.commit();
                    incrementShowCount();
                    return true;
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return false;
    }

    /**
     * Returns true when an ad is shown, or when none is shown but the startup window is still
     * open. It returns false when the window has passed without a ready ad, or when the daily cap
     * is reached. Example: with pageTimeout 5, 2 minutes elapsed gives true without a show; 8
     * minutes with no ready ad gives false.
     */
    public boolean tryShowAd() {
        try {
            long currentTime = System.currentTimeMillis();
            AppHelper.firstRunTime = prefs.getLong("start_time", currentTime);
            AppHelper.pageTimeout = prefs.getInt("facebook_full_advert_begin", AppHelper.pageTimeout);
            boolean canShowAdBySetTiming = System.currentTimeMillis() - AppHelper.firstRunTime > 1000 * 60 * AppHelper.pageTimeout;
            if (canShowAdBySetTiming && interstitialAd != null && interstitialAd.c()) {
                boolean canShowAdByFrequent = AppHelper.frameDelay < AppHelper.columnCount;
                if (canShowAdByFrequent) {
                    interstitialAd.d();
                    lastShowTime = System.currentTimeMillis();
                    prefsEditor.putLong("FacebookFullAdTime", lastShowTime);
                    prefsEditor.commit();
                    incrementShowCount();
                    return true;
                }
            } else {
                return System.currentTimeMillis() - AppHelper.firstRunTime <= 1000 * 60 * AppHelper.pageTimeout;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return false;
    }

    public void destroyAd() {
        try {
            if (interstitialAd != null) {
                // The listener is removed first and the field is nulled after, so isAdReady,
                // showAd and tryShowAd return false until loadAd runs again.
                interstitialAd.setAdListener(null);
                interstitialAd.b();
                interstitialAd = null;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

    }
}
