/*
 * Runs a spin-to-win screen. A tap on the spin button, one other view or the panel starts the
 * panel spinning; 3 s later spinTask picks a random cell as target. 2.3 s after that, checkAdTask
 * shows a full-screen ad if one is ready, or else opens BadgeTabExampleActivity. Tapping the
 * Lottie view, or the end of its animation, runs the same check after 1 s. Each kind of delayed
 * work has its own Handler; onPause clears all three and onResume restarts the button pulse and
 * any spin still waiting for its target.
 */
package com.common.tool.gift;

import android.animation.Animator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.common.AppHelper;
import com.common.data.app.EasyController;
import com.common.tool.analytics.AnalyticsHelper;
import com.common.tool.facebook.FullAdManager;
import com.common.tool.unlock.UnlockManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.fenvilin.control_center.R;

import midevia.com.shipin.ui.BadgeTabExampleActivity;

import java.util.HashMap;
import java.util.Random;

public class MainActivityGift extends AppCompatActivity {

    private LuckyMonkeyPanelView monkeyPanel;      // View surchargée pour l'animation
    private Button spinButton;
    /**
     * Drives only the repeating button pulse; spinHandler and autoStopHandler are separate so that
     * removeCallbacksAndMessages(null) on one cannot cancel another's task.
     */
    private Handler animHandler = new Handler();
    private Runnable buttonPulseTask = new Runnable() {
        @Override
        public void run() {
            try {
                Animation pulse = AnimationUtils.loadAnimation(MainActivityGift.this, R.anim.b1);
                spinButton.startAnimation(pulse);
                // Clearing before re-posting keeps a single pulse chain even when the task was
                // also posted from onResume.
                animHandler.removeCallbacksAndMessages(null);
                animHandler.postDelayed(buttonPulseTask, 5000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private Handler spinHandler = new Handler();
    private Handler autoStopHandler = new Handler();


    /**
     * Calls showAdOrNext when facebookAd reports ready or the AdMob interstitial is loaded. In
     * either case, a visit from the contact entry point while the app is unrated is rewarded with
     * an unlock of 1. The first success is also stored as "adv_success".
     */
    private Runnable checkAdTask = new Runnable() {
        @Override
        public void run() {
            try {
                if ((facebookAd != null && facebookAd.isAdReady())) {
                    showAdOrNext();
                    if (fromContact && !AppHelper.isRatedByUser && popupAd != null) {
                        popupAd.rewardEdgeUnlock(1);
                    }
                    if (!AppHelper.isConnected) {
                        AppHelper.isConnected = true;
                        // commit writes synchronously, so the flag is stored before the ad or the
                        // next screen takes over.
                        prefsEditor.putBoolean("adv_success", AppHelper.isConnected);
                        prefsEditor.commit();
                    }

                } else if ((interstitialAd != null && interstitialAd.isLoaded())) {
                    showAdOrNext();
                    if (fromContact && !AppHelper.isRatedByUser && popupAd != null) {
                        popupAd.rewardEdgeUnlock(1);
                    }
                    if (!AppHelper.isConnected) {
                        AppHelper.isConnected = true;
                        prefsEditor.putBoolean("adv_success", AppHelper.isConnected);
                        prefsEditor.commit();
                    }

                } else {
                    // With no ad ready, no reward is given and the flag is left as it was.
                    startActivity(new Intent(MainActivityGift.this, BadgeTabExampleActivity.class));
                }
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    };
    /**
     * Clears targetPending first, so onResume will not schedule a second target for this spin.
     */
    private Runnable spinTask = new Runnable() {
        @Override
        public void run() {
            try {
                targetPending = false;
                // Définir un index cible aléatoire entre 0 et 7
                int target = new Random().nextInt(8);
                // nextInt(8) gives 0 to 7, one value per panel cell, which is the only range the
                // panel's stop test can match.
                monkeyPanel.setTarget(target);
                autoStopHandler.removeCallbacksAndMessages(null);
                // Slowing from the 50 ms floor takes 1050 ms, and reaching the target may need up
                // to seven more 150 ms steps (another 1050 ms). The 2300 ms delay therefore
                // roughly covers the panel coming to rest before the ad check.
                autoStopHandler.postDelayed(checkAdTask, 2300);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    LottieAnimationView spinAnimation;
    private InterstitialAd interstitialAd;
    private AdRequest adRequest;
    //ads facebook
    private FullAdManager facebookAd;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Set from the "contactOrApp" extra; only when it is true does checkAdTask grant the unlock
     * reward.
     */
    boolean fromContact = false;
    /**
     * Obtained only while the app is unrated, so it may stay null; checkAdTask tests for that
     * before use.
     */
    UnlockManager popupAd;
    // True from a spin start until its target is set.
    private boolean targetPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // remove title
        requestWindowFeature(Window.FEATURE_NO_TITLE);


        // API 19 to 22 get translucent bars; API 23 and up instead get transparent bars with the
        // layout extending beneath them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < 23) {
            try {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                final Window window = this.getWindow();

                // clear the translucent status and navigation flags:
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

                // finally change the color
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);

                window.setNavigationBarColor(Color.TRANSPARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        setContentView(R.layout.ak);

        final View v2 = (View) findViewById(R.id.a5n);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            v2.setVisibility(View.VISIBLE);

        }
        Intent itent = getIntent();
        fromContact = itent.getBooleanExtra("contactOrApp", false);

        // The application object must be an EasyController, whose preferences and editor hold the
        // "adv_success" flag.
        prefs = ((EasyController) getApplicationContext()).prefs;
        prefsEditor = ((EasyController) getApplicationContext()).prefsEditor;
        if (!AppHelper.isRatedByUser) {
            popupAd = UnlockManager.getInstance(getApplicationContext());

        }
        TextView v6 = (TextView) findViewById(R.id.a8b);
        // Fills the string resource's format argument with "100K" and renders the result as HTML.
        v6.setText(Html.fromHtml(getString(R.string.fx, "100K")));
        // Initialisation des vues
        monkeyPanel = findViewById(R.id.uz);
        spinButton = findViewById(R.id.cw);

        // Does nothing while the panel spins, since startSpin would reset the speed and start a
        // second step thread. Otherwise it starts the spin, marks the target pending and schedules
        // spinTask in 3 s, replacing any earlier one.
        spinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!monkeyPanel.isSpinning()) {
                        monkeyPanel.startSpin();
                        targetPending = true;
                        spinHandler.removeCallbacksAndMessages(null);
                        spinHandler.postDelayed(spinTask, 3000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Same start logic as the spin button.
        findViewById(R.id.a8v).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!monkeyPanel.isSpinning()) {
                        monkeyPanel.startSpin();
                        targetPending = true;
                        spinHandler.removeCallbacksAndMessages(null);
                        spinHandler.postDelayed(spinTask, 3000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Tapping the panel itself also starts a spin, with the same guard.
        monkeyPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!monkeyPanel.isSpinning()) {
                        monkeyPanel.startSpin();
                        targetPending = true;
                        spinHandler.removeCallbacksAndMessages(null);
                        spinHandler.postDelayed(spinTask, 3000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Facebook ads

        facebookAd = new FullAdManager(MainActivityGift.this, true);
        // fin facebookads
        ///admob
        interstitialAd = new InterstitialAd(getApplicationContext());
        // Loaded at once so an ad may be ready by the time a spin's check runs.
        interstitialAd.setAdUnitId(getString(R.string.b5));
        loadInterstitial();
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Reloading after each close lets the next check find a loaded ad again.
                loadInterstitial();
            }

            @Override
            public void onAdLeftApplication() {
                try {
                    // Leaving the app from an ad counts as success, just as in checkAdTask, and
                    // the flag is set and stored only once.
                    if (!AppHelper.isConnected) {
                        AppHelper.isConnected = true;
                        prefsEditor.putBoolean("adv_success", AppHelper.isConnected);
                        prefsEditor.commit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        spinAnimation = findViewById(R.id.bd);
        // A tap skips waiting for the animation and runs the ad check after 1 s, replacing any
        // pending check, including one posted by spinTask.
        spinAnimation.setOnClickListener((v) ->

        {
            try {
                autoStopHandler.removeCallbacksAndMessages(null);
                autoStopHandler.postDelayed(checkAdTask, 1000);
            } catch (
                    Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        });
        spinAnimation.addAnimatorListener(new Animator.

                AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        try {

                            // The same 1 s check runs when the Lottie animation ends.
                            autoStopHandler.removeCallbacksAndMessages(null);
                            autoStopHandler.postDelayed(checkAdTask, 1000);
                        } catch (
                                Exception e) {

                            e.printStackTrace();

                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });


        try

        {

            // Catching Throwable keeps a failing analytics call from stopping onCreate.
            HashMap<String, String> mapParams = new HashMap<>();
            mapParams.put("key", "onCreate");

            AnalyticsHelper.logEventWithAttributes("MainActivityGift", mapParams);

        } catch(
                Throwable e)

        {
            e.printStackTrace();

        }
    }

    public void loadInterstitial() {
        try {

            adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onResume() {
        super.onResume();

        try {

            // Passing 0 for both animations turns off the window transition.
            overridePendingTransition(0, 0);

        } catch (Exception e) {

            e.printStackTrace();

        }


        try {
            animHandler.removeCallbacksAndMessages(null);
            animHandler.postDelayed(buttonPulseTask, 1000);
            // onPause dropped any pending spinTask, so a spin still without a target gets a fresh
            // 3 s timer. Without it the panel, running on its own thread, would never be given a
            // stop.
            if (targetPending) {
                spinHandler.removeCallbacksAndMessages(null);
                spinHandler.postDelayed(spinTask, 3000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onPause() {
        try {

            overridePendingTransition(0, 0);

        } catch (Exception e) {

            e.printStackTrace();

        }

        super.onPause();
        try {
            // Nothing delayed runs while paused; an ad check removed here is not re-posted by
            // onResume.
            animHandler.removeCallbacksAndMessages(null);
            spinHandler.removeCallbacksAndMessages(null);
            autoStopHandler.removeCallbacksAndMessages(null);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Facebook ads
        try {
            if (facebookAd != null) {
                facebookAd.destroyAd();
                facebookAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Detaching the listener keeps onAdClosed from reloading after destroy.
            if (interstitialAd != null) {
                interstitialAd.setAdListener(null);
                interstitialAd = null;
            }
            if (adRequest != null) {
                adRequest = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Tries facebookAd.showAd first and returns if it shows. It then shows a loaded AdMob
     * interstitial with an analytics event, and opens BadgeTabExampleActivity only when neither is
     * shown.
     */
    public void showAdOrNext() {
        try {


            if (facebookAd.showAd()) {

                return;

            }
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
                try {

                    AnalyticsHelper.logEventWithAttribute("FullAdvert", "show", "MainActivityGif");

                } catch (Exception e) {

                    e.printStackTrace();
                }
                return;
            }
            startActivity(new Intent(MainActivityGift.this, BadgeTabExampleActivity.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
