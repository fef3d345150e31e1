package com.common;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.data.app.EasyController;
import com.common.tool.glide.ImageLoader;
import com.common.tool.wallpaper.NavigationDrawerMain;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.fenvilin.control_center.R;
import com.fenvilin.encrypt.jnitest.JniUtils;

import midevia.com.shipin.bean.SplashImage;
import midevia.com.shipin.bean.SplashList;
import midevia.com.shipin.network.ApiCallback;
import midevia.com.shipin.network.DataApi;
import midevia.com.shipin.utils.AesEncodeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SplashCommonActivity extends PermissionBaseActivity {

    private View contentView;
    private ImageView splashImage;
    private TextView copyrightText;

    private View skipButton;
    private TextView skipText;
    private SkipCountDownTimer skipTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b4);

        splashImage = (ImageView) findViewById(R.id.s4);

        // Tapping the image opens the main screen with the extra type "video".
        splashImage.setOnClickListener(v -> openMainWithType("video"));

        String splashListStr = preferences.getString("SplashListStr", "");
        // When no timestamp is stored it defaults to now, so only an empty cached string forces a
        // fetch.
        long lastSplashListTime = EasyController.getInstance().prefs.getLong("SplashListStrTime",
                System.currentTimeMillis());
        Gson gson = new Gson();

        // Example: a list saved 25 hours ago is 90,000,000 ms old, which exceeds 86,400,000, so it
        // is fetched again. No image appears until the callback delivers it.
        if (TextUtils.isEmpty(splashListStr)
                || System.currentTimeMillis() - lastSplashListTime > 24 * 60 * 60 * 1000L) {
            DataApi.fetchSplash(new ApiCallback() {

                // Empty or null results are ignored, so the old cache stays. The JSON and its time
                // are committed separately before the image is shown.
                public void saveAndShow(SplashList splashList) {
                    try {
                        if (splashList == null || splashList.getItems() == null || splashList.getItems().size() == 0) {
                            return;
                        }
                        try {
                            if (editor != null) {
                                editor.putString("SplashListStr", gson.toJson(splashList));
                                editor.commit();
                                editor.putLong("SplashListStrTime",
                                        System.currentTimeMillis());
                                editor.commit();
                            }
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                        showSplashImage(splashList);
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }

                @Override
                public void onSuccess(Object obj) {
                    saveAndShow((SplashList) obj);
                }

                @Override
                public void onFail(Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            });
        } else {
            SplashList splashList = gson.fromJson(splashListStr, SplashList.class);
            showSplashImage(splashList);
        }

        copyrightText = (TextView) findViewById(R.id.a90);
        skipButton = this.findViewById(R.id.a5l);
        skipButton.setOnClickListener(v -> openMain());
        skipText = this.findViewById(R.id.a5m);
        contentView = findViewById(R.id.a1i);

        int cyear = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        copyrightText.setText(getString(R.string.dx, cyear));

        // Runs after the views are bound because the countdown writes to skipText.
        checkSplashAd();
    }

    private void showSplashImage(SplashList splashList) {
        try {
            if (splashList == null || splashList.getItems() == null || splashList.getItems().size() == 0) {
                return;
            }

            List<SplashImage> splashItem = splashList.getItems();

            // The stored counter modulo the list size picks the image. Example: with 3 items and a
            // counter of 7, index 1 is shown and 2 is stored, so the counter stays below the size
            // plus one.
            int showSplashWhich = preferences.getInt("showSplashWhich", 0) % splashItem.size();

            String url = AesEncodeUtil.testDecrypt(splashList.getItems().get(showSplashWhich).getUrl());
            // Relative addresses are prefixed with the splash server.
            if (!url.startsWith("http")) {
                url = JniUtils.getSplashServer() + url;
            }
            ImageLoader.getInstance().load(url, splashImage);

            editor.putInt("showSplashWhich", showSplashWhich + 1);
            editor.commit();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void checkSplashAd() {
        // Stored preferences override the static flags, whose current values serve only as
        // defaults.
        AppHelper.isRatedByUser = preferences.getBoolean("have_buy_static", AppHelper.isRatedByUser);
        AppHelper.isPromptEnabled = preferences.getBoolean("support_splash_advert", AppHelper.isPromptEnabled);
        // The wait is skipped when the edge service runs, when have_buy_static is set, or when
        // splash prompts are disabled.
        if (isEdgeServiceRunning() || AppHelper.isRatedByUser || !AppHelper.isPromptEnabled) {
            openMain();
        } else {
            skipText.setText("5s skip");
            // Ticks once a second; the label floors the remaining seconds, so 4,990 ms left shows
            // "4s skip".
            skipTimer = new SkipCountDownTimer(5 * 1000L, 1 * 1000L);
            skipTimer.start();

            // This opens the main screen after five seconds unless a skip or an image tap has
            // already cleared the handler.
            baseHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openMain();
                }
            }, 5 * 1000L);
        }
    }

    /**
     * 打开主页 Activity
     */
    private void openMain() {
        Intent intent = new Intent();
        intent.setClass(SplashCommonActivity.this, NavigationDrawerMain.class);
        startActivity(intent);
        baseHandler.removeCallbacksAndMessages(null);
        finish();
    }

    /**
     * 打开主页 Activity
     */
    private void openMainWithType(String type) {
        Intent intent = new Intent();
        intent.setClass(SplashCommonActivity.this, NavigationDrawerMain.class);
        intent.putExtra("type", type);
        startActivity(intent);
        baseHandler.removeCallbacksAndMessages(null);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so it does not keep writing to the label after the screen is destroyed.
        if (skipTimer != null) {
            skipTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    class SkipCountDownTimer extends CountDownTimer {

        /**
         * Counts down the splash skip label.
         *
         * @param millisInFuture    The number of millis in the future from the call to
         *                          {@link #start()} until the countdown is done and
         *                          {@link #onFinish()} is called.
         * @param countDownInterval The interval along the way to receive {@link #onTick(long)}
         *                          callbacks.
         */
        public SkipCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            skipText.setText("0s skip");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            skipText.setText(millisUntilFinished / 1000 + "s skip");
        }
    }

    /**
     * Scans at most 30 running services and matches on the class name containing
     * "EdgePeopleService" together with a package name containing this app's package.
     */
    public boolean isEdgeServiceRunning() {
        List<ActivityManager.RunningServiceInfo> serviceList = ((ActivityManager) this
                .getApplicationContext().getSystemService("activity"))
                .getRunningServices(30);
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().toString().contains("EdgePeopleService")
                    && serviceList.get(i).service.getPackageName().toString().contains(this.getPackageName())) {
                return true;
            }
        }
        return false;
    }

}
