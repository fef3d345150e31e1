/*
 * Runs a full-screen memory "clean" screen. On every resume it resets its views and plays an entry
 * sequence that counts up the device's memory-usage percentage, then flips the figure to a
 * megabyte amount and waits for a tap. A tap posts startClean to the main-thread handler.
 * startClean chains color blends, slide, bounce and three-stage progress animations, each stage
 * started from the previous stage's end callback, and finishes with a result figure and ad
 * display. Memory figures come from static helpers that read ActivityManager and /proc/meminfo,
 * while the static lastCleanTime decides whether a visit shows full or 75% figures. A native ad
 * requested in onCreate is delivered through a listener that holds the activity weakly.
 */
package com.common.tool.clean;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.AppHelper;
import com.common.data.app.EasyController;
import com.common.tool.FlipAnimation;
import com.common.tool.ads.InterstitialAdHelper;
import com.common.tool.analytics.AnalyticsHelper;
import com.common.tool.weather.weathereffect.Clean;
import com.example.king.adlibrary.facebook.AdLoader;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.b_2;
import com.fenvilin.control_center.R;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CleanActivity extends AppCompatActivity {
    /**
     * Time in milliseconds of the last entry sequence, or 0 before the first one. Being static, it
     * is shared by every instance for the life of the process, so reopening the screen within 15
     * minutes still counts as a repeat visit.
     */
    public static long lastCleanTime;
    private ImageView leftSlideImage;
    private ImageView rightSlideImage;
    private Clean cleanEffect;
    private ImageView centerImage;
    private ImageView startImage;
    private ImageView spinImage;
    private ImageView progressImage;
    private TextView valueText;
    private TextView unitText;
    private FrameLayout adContainer;
    private RelativeLayout valueLayout;
    private InterstitialAdHelper interstitialHelper;
    /**
     * Ad object constructed in loadNativeAd and disposed in onDestroy; the ad actually rendered is
     * loadedNativeAd, which arrives through AdLoadListener.
     */
    public NativeAd nativeAd;
    public SoundPool soundPool;
    /**
     * Maps this class's own sound keys to SoundPool sample ids; only key 1 is filled, by the
     * background thread in loadSounds, so it stays null until that thread has run.
     */
    public HashMap<Integer, Integer> soundIds;
    RelativeLayout percentLayout;
    ImageView percentImage;
    TextView percentText;
    RelativeLayout resultLayout;
    TextView resultText;
    /**
     * Set by AdLoadListener.onAdLoad when a load succeeds; showNativeAd renders nothing while it
     * is null.
     */
    NativeAd loadedNativeAd;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * These animations are loaded once in onCreate and reused on every run, so each listener set
     * on them later replaces the one from the previous run.
     */
    private Animation centerAnim;
    private Animation spinAnim;
    private Animation progressStartAnim;
    private Animation progressMiddleAnim;
    private Animation progressEndAnim;
    private Animation showAnim;
    private Animation hideAnim;
    private FlipAnimation flipAnimation;
    private FrameLayout startLayout;
    private View statusBarView;
    private View backgroundView;
    private View headerView;
    private View glowView;
    /**
     * Created in a field initializer during construction on the main thread, so it posts to the
     * main looper and cleanRunnable touches views on the UI thread.
     */
    private final Handler handler = new Handler();
    /**
     * Posted by both start views' click listeners; onPause removes it if it is still queued, so a
     * tap just before pausing never starts the clean sequence in the background.
     */
    private final Runnable cleanRunnable = new Runnable() {
        @SuppressLint("NewApi")
        @Override
        public void run() {
            CleanActivity.this.startClean();
        }
    };

    /**
     * Sets up window flags, looks up every view and animation used later, and starts the sound and
     * ad loads; the visible sequence itself is driven from onResume, not here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // On API 19 to 22 the bars are made translucent by window flags; from API 23 the flags are
        // cleared and the layout is drawn behind bars colored transparent instead.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN); window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                window.setNavigationBarColor(Color.TRANSPARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The application object must be an EasyController; its shared preferences and editor are
        // reused here instead of being opened separately.
        EasyController app = (EasyController) getApplicationContext();
        preferences = app.preferences;
        editor = app.preferencesEditor;

        setContentView(R.layout.float_rocket_layout);
        // The view found here is made visible only on API 19 and later, the same levels where the
        // window is laid out under the status bar.
        statusBarView = findViewById(com.fenvilin.control_center.R.id.a5n);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarView.setVisibility(View.VISIBLE);
        }

        try {
            AnalyticsHelper.logEvent(getLocalClassName() + " 2600");
        } catch (Exception e) {
            e.printStackTrace();
        }
        backgroundView = findViewById(com.fenvilin.control_center.R.id.a1e);
        loadSounds();

        headerView = backgroundView.findViewById(com.fenvilin.control_center.R.id.a1g);
        centerImage = backgroundView.findViewById(com.fenvilin.control_center.R.id.a1f);
        startImage = backgroundView.findViewById(com.fenvilin.control_center.R.id.a1h);
        centerAnim = AnimationUtils.loadAnimation(this, com.fenvilin.control_center.R.anim.bg);
        spinAnim = AnimationUtils.loadAnimation(this, com.fenvilin.control_center.R.anim.bh);
        progressStartAnim = AnimationUtils.loadAnimation(this, com.fenvilin.control_center.R.anim.bd);
        progressMiddleAnim = AnimationUtils.loadAnimation(this, com.fenvilin.control_center.R.anim.be);
        progressEndAnim = AnimationUtils.loadAnimation(this, com.fenvilin.control_center.R.anim.bf);
        showAnim = AnimationUtils.loadAnimation(this, com.fenvilin.control_center.R.anim.m);
        hideAnim = AnimationUtils.loadAnimation(this, com.fenvilin.control_center.R.anim.n);
        spinImage = backgroundView.findViewById(com.fenvilin.control_center.R.id.a1b);
        glowView = backgroundView.findViewById(com.fenvilin.control_center.R.id.i2);
        leftSlideImage = backgroundView.findViewById(com.fenvilin.control_center.R.id.i0);
        rightSlideImage = backgroundView.findViewById(com.fenvilin.control_center.R.id.i1);
        startLayout = findViewById(com.fenvilin.control_center.R.id.f6);
        cleanEffect = findViewById(com.fenvilin.control_center.R.id.f8);
        cleanEffect.setVisibility(View.INVISIBLE);
        valueText = findViewById(com.fenvilin.control_center.R.id.a08);
        unitText = findViewById(com.fenvilin.control_center.R.id.a09);
        valueLayout = findViewById(com.fenvilin.control_center.R.id.a0a);
        percentLayout = findViewById(com.fenvilin.control_center.R.id.f1);
        percentImage = backgroundView.findViewById(com.fenvilin.control_center.R.id.f0);
        percentText = findViewById(com.fenvilin.control_center.R.id.f2);
        progressImage = backgroundView.findViewById(com.fenvilin.control_center.R.id.a1a);
        resultLayout = findViewById(com.fenvilin.control_center.R.id.f_);
        resultText = findViewById(com.fenvilin.control_center.R.id.fb);
        adContainer = findViewById(com.fenvilin.control_center.R.id.l7);
        final View close = findViewById(R.id.title);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CleanActivity.this.finish();
            }
        });
        findViewById(com.fenvilin.control_center.R.id.c1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CleanActivity.this.finish();
            }
        });
        // When this flag is set, bottom padding equal to AppHelper.navigationBarHeight is added to the main
        // layout.
        if (AppHelper.hasNavigationBar) {
            RelativeLayout mainLayout = findViewById(com.fenvilin.control_center.R.id.f7);
            mainLayout.setPadding(0, 0, 0, AppHelper.navigationBarHeight);
        }
        // The stored preference overrides the static default, and the result is written back into
        // AppHelper so other code sees the same value.
        AppHelper.show_clean_activity_advert = preferences.getBoolean("show_clean_activity_advert", AppHelper.show_clean_activity_advert);
        // The ad is requested only for users not marked as having rated and while the advert flag
        // is on; otherwise loadedNativeAd stays null and showNativeAd does nothing.
        if (!AppHelper.isRatedByUser && AppHelper.show_clean_activity_advert) {
            loadNativeAd();
        }
        // Created unconditionally because onDestroy releases it and the end of the clean sequence
        // calls it.
        interstitialHelper = new InterstitialAdHelper(this, "CleanActivity");
    }

    /**
     * Each resume restarts the entry sequence from scratch: every view's animation is cleared and
     * its visibility reset, so a return from another screen never resumes a half-finished clean.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();
        try {
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Animations with fill-after keep their final transform until cleared, so without these
        // calls views would reappear where the last run left them.
        try {
            centerImage.clearAnimation();
            leftSlideImage.clearAnimation();
            rightSlideImage.clearAnimation();
            spinImage.clearAnimation();
            glowView.clearAnimation();
            startImage.clearAnimation();
            headerView.clearAnimation();
            valueText.clearAnimation();
            unitText.clearAnimation();
            valueLayout.clearAnimation();
            startLayout.clearAnimation();
            percentLayout.clearAnimation();
            percentImage.clearAnimation();
            percentText.clearAnimation();
            progressImage.clearAnimation();
            resultLayout.clearAnimation();
            resultText.clearAnimation();
            centerImage.setVisibility(View.INVISIBLE);
            spinImage.setVisibility(View.INVISIBLE);
            leftSlideImage.setVisibility(View.INVISIBLE);
            rightSlideImage.setVisibility(View.INVISIBLE);
            cleanEffect.setVisibility(View.INVISIBLE);
            percentLayout.setVisibility(View.INVISIBLE);
            percentImage.setVisibility(View.INVISIBLE);
            percentText.setVisibility(View.INVISIBLE);
            progressImage.setVisibility(View.INVISIBLE);
            resultLayout.setVisibility(View.INVISIBLE);
            resultText.setVisibility(View.INVISIBLE);
            valueText.setVisibility(View.INVISIBLE);
            unitText.setVisibility(View.INVISIBLE);
            valueLayout.setVisibility(View.INVISIBLE);
            startLayout.setVisibility(View.GONE);
            glowView.setVisibility(View.VISIBLE);
            headerView.setVisibility(View.VISIBLE);
            startImage.setVisibility(View.VISIBLE);
            // Over 1600 ms, starting after 800 ms, the background goes from a fixed color constant
            // to the first palette color; at ratio 0.25 it is a quarter of the way there.
            ValueAnimator colorAnim = ValueAnimator.ofFloat(0, 1);
            colorAnim.setDuration(1600);
            colorAnim.setInterpolator(new LinearInterpolator());
            colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @SuppressLint("NewApi")
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float mul = (Float) animation.getAnimatedValue();
                    backgroundView.setBackgroundColor(blendColor(mul, -14575885, AppHelper.colorPalette[0]));
                }
            });
            colorAnim.setStartDelay(800);
            colorAnim.start();

            try {
                // When this header animation ends, startLayout becomes visible with showAnim,
                // which is what shows the tappable start area.
                Animation a = AnimationUtils.loadAnimation(this, com.fenvilin.control_center.R.anim.s);
                a.setFillAfter(true);
                headerView.startAnimation(a);
                a.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        startLayout.setVisibility(View.VISIBLE);
                        startLayout.startAnimation(showAnim);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                Animation a = AnimationUtils.loadAnimation(this, com.fenvilin.control_center.R.anim.u);
                a.setFillAfter(true);
                glowView.startAnimation(a);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The end of this animation drives the rest of the entry sequence: center and spin
                // animations, the usage figure and the delayed flip.
                Animation bottomToTop = AnimationUtils.loadAnimation(this, com.fenvilin.control_center.R.anim.t);
                bottomToTop.setFillAfter(true);
                startImage.startAnimation(bottomToTop);
                bottomToTop.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        try {
                            centerImage.setVisibility(View.VISIBLE);
                            centerImage.startAnimation(centerAnim);
                            spinImage.setVisibility(View.VISIBLE);
                            spinImage.startAnimation(spinAnim);
                            // A visit is a new scan on the first run in the process or when more
                            // than 900000 ms (15 minutes) have passed since the last one; the
                            // timestamp is refreshed either way.
                            boolean isNewScan = false;
                            if (lastCleanTime == 0) {
                                isNewScan = true;
                                lastCleanTime = System.currentTimeMillis();
                            } else {
                                if (System.currentTimeMillis() - lastCleanTime > 900000) {
                                    isNewScan = true;
                                }
                                lastCleanTime = System.currentTimeMillis();
                            }
                            // Percentage of memory in use, computed from ActivityManager's
                            // available memory and the total read from /proc/meminfo.
                            int percent = getMemoryUsagePercent(getApplicationContext());
                            if (!isNewScan) {
                                // A repeat visit shows 75% of the real figure, truncated toward
                                // zero; a usage of 83 percent shows as 62.
                                percent = (int) (percent * 0.75);
                            }
                            valueText.setVisibility(View.VISIBLE);
                            unitText.setVisibility(View.VISIBLE);
                            unitText.startAnimation(showAnim);
                            valueLayout.setVisibility(View.VISIBLE);
                            // Counts valueText up from 0 to the figure over 1500 ms; at value 0.4
                            // with a figure of 60 it shows 24.
                            ValueAnimator scoreAnim = ValueAnimator.ofFloat(0, 1);
                            scoreAnim.setDuration(1500);
                            scoreAnim.setInterpolator(new LinearInterpolator());
                            final int shownValue = percent;
                            scoreAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    Float mul = (Float) animation.getAnimatedValue();
                                    valueText.setText("" + (int) (shownValue * (mul)));
                                }
                            });
                            scoreAnim.start();
                            // The flip pivots on the center of valueLayout as measured right now,
                            // just after the view has been made visible.
                            float centerX = valueLayout.getWidth() / 2.0f;
                            float centerY = valueLayout.getHeight() / 2.0f;
                            // The flip starts 3000 ms after being applied, so the counted
                            // percentage stays readable before the text switches to megabytes.
                            flipAnimation = new FlipAnimation(centerX, centerY, true);
                            if (flipAnimation != null) {
                                final boolean tmp = isNewScan;
                                flipAnimation.setListener(new FlipAnimation.ProgressListener() {
                                    @Override
                                    public void onProgress(float v) {
                                        // Past the halfway point of the flip, the text becomes the
                                        // cleanable megabytes, again scaled to 75% on repeat
                                        // visits, so the new value first appears while the face is
                                        // turned away. This runs on each progress report above
                                        // 0.5, so memory is read each time.
                                        if (v > 0.5f) {
                                            int value = getCleanableMemory(CleanActivity.this);
                                            if (!tmp) {
                                                value = (int) (value * 0.75);
                                            }
                                            valueText.setText("" + value);
                                            unitText.setText("MB");
                                        }
                                    }
                                });
                                flipAnimation.setFillAfter(true);
                                flipAnimation.setStartOffset(3000);
                                flipAnimation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        // Clearing the listener at the end stops further progress
                                        // callbacks from rewriting the text or holding this
                                        // activity.
                                        flipAnimation.setListener(null);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }
                                });
                                valueLayout.startAnimation(flipAnimation);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The cleaning effect stays paused during the entry sequence and is resumed only
                // at the end of startClean.
                cleanEffect.pauseWeatherEffect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            startImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A zero delay still defers startClean to a later turn of the main looper,
                    // which lets onPause cancel it.
                    handler.postDelayed(cleanRunnable, 0);
                }
            });
            startLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.postDelayed(cleanRunnable, 0);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops every queued callback, including a pending cleanRunnable, and pauses the cleaning
     * effect before the activity loses focus.
     */
    @Override
    public void onPause() {
        try {
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Passing null removes all callbacks and messages from this handler, not only
            // cleanRunnable.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            cleanEffect.pauseWeatherEffect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * Releases the interstitial helper and disposes the ad created in loadNativeAd; an exception
     * from the ad object is caught so super.onDestroy still runs.
     */
    @Override
    protected void onDestroy() {
        interstitialHelper.release();
        try {
            if (nativeAd != null) {
                nativeAd.j();
                nativeAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Logs when the garbage collector finalizes an instance, which shows whether a closed screen's
     * activity has been collected.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Log.d("cj0407", "====CleanActivity has been recycled!");
    }

    /**
     * Builds the SoundPool on a background thread so onCreate does not wait for it; soundPool and
     * soundIds stay null until the thread runs.
     */
    public void loadSounds() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Allows at most 5 simultaneous streams, which play on the notification stream
                // type.
                soundPool = new SoundPool(5, AudioManager.STREAM_NOTIFICATION, 0);
                soundIds = new HashMap<Integer, Integer>();
                // The load is asynchronous, so key 1 maps to a sample id immediately, but a play
                // call before decoding finishes may produce no sound.
                soundIds.put(1, soundPool.load(CleanActivity.this, com.fenvilin.control_center.R.raw.b, 1));
            }
        }).start();
    }

    /**
     * Runs the clean sequence as a chain: each stage starts from the end callback of the one
     * before. The chain ends with the result text, the native ad and a possible interstitial. Any
     * exception while setting it up is caught, leaving the screen in whatever state it had
     * reached.
     */
    @SuppressLint("NewApi")
    private void startClean() {
        try {
            // Blends the background from palette color 0 to palette color 2 over 1600 ms.
            ValueAnimator fadeOutAnim = ValueAnimator.ofFloat(0, 1);
            try {
                fadeOutAnim.setDuration(1600);
                fadeOutAnim.setInterpolator(new LinearInterpolator());
                fadeOutAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Float mul = (Float) animation.getAnimatedValue();
                        backgroundView.setBackgroundColor(blendColor(mul, AppHelper.colorPalette[0], AppHelper.colorPalette[2]));
                    }
                });
                fadeOutAnim.start();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Starts after 1800 ms, 200 ms after the first blend ends, and blends from palette
            // color 2 back to the fixed color constant used at the start of onResume.
            ValueAnimator fadeInAnim = ValueAnimator.ofFloat(0, 1);
            try {
                fadeInAnim.setDuration(1600);
                fadeInAnim.setStartDelay(1800);
                fadeInAnim.setInterpolator(new LinearInterpolator());
                fadeInAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Float mul = (Float) animation.getAnimatedValue();
                        backgroundView.setBackgroundColor(blendColor(mul, AppHelper.colorPalette[2], -14575885));
                    }
                });
                fadeInAnim.start();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The spin stops and the header and glow disappear, while the cleaning effect and the
            // two slide images appear for the sweep.
            spinImage.clearAnimation();
            spinImage.setVisibility(View.INVISIBLE);
            glowView.setVisibility(View.INVISIBLE);
            headerView.setVisibility(View.INVISIBLE);
            startImage.setVisibility(View.VISIBLE);
            centerImage.setVisibility(View.VISIBLE);
            cleanEffect.setVisibility(View.VISIBLE);
            leftSlideImage.setVisibility(View.VISIBLE);
            rightSlideImage.setVisibility(View.VISIBLE);
            try {
                valueLayout.clearAnimation();
                startLayout.clearAnimation();
                // The same hideAnim instance runs on both layouts; its listener, set just below,
                // hides both when it ends.
                valueLayout.startAnimation(hideAnim);
                startLayout.startAnimation(hideAnim);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Setting the listener after startAnimation still works because the animation only
            // begins on the next frame.
            hideAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    valueLayout.clearAnimation();
                    startLayout.clearAnimation();
                    valueLayout.setVisibility(View.INVISIBLE);
                    startLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // Only the left animation gets an end listener, so the next stage is timed by the left
            // slide alone.
            final Animation leftSlideAnim = AnimationUtils.loadAnimation(this, com.fenvilin.control_center.R.anim.q);
            final Animation rightSlideAnim = AnimationUtils.loadAnimation(this, com.fenvilin.control_center.R.anim.r);
            try {
                leftSlideAnim.setFillAfter(true);
                leftSlideImage.startAnimation(leftSlideAnim);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                rightSlideAnim.setFillAfter(true);
                rightSlideImage.startAnimation(rightSlideAnim);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When the slide ends, both slide images are hidden and a bounce plays on the center
            // and start images, leading to the percentage stage.
            leftSlideAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    leftSlideImage.clearAnimation();
                    rightSlideImage.clearAnimation();
                    leftSlideImage.setVisibility(View.GONE);
                    rightSlideImage.setVisibility(View.GONE);
                    leftSlideImage.setVisibility(View.INVISIBLE);
                    rightSlideImage.setVisibility(View.INVISIBLE);
                    startImage.setVisibility(View.VISIBLE);
                    centerImage.setVisibility(View.VISIBLE);
                    // Loaded fresh on each run and shared by both views; its start callback plays
                    // the sound and its end callback begins the percentage stage.
                    Animation bounceAnim = AnimationUtils.loadAnimation(CleanActivity.this, com.fenvilin.control_center.R.anim.bi);
                    try {
                        bounceAnim.setFillAfter(true);
                        centerImage.startAnimation(bounceAnim);
                        startImage.startAnimation(bounceAnim);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The sound comes from key 1 loaded in loadSounds, played once at the music
                    // stream's relative volume.
                    bounceAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            // The sound plays only while AppHelper.soundEffectsOn is set.
                            if (AppHelper.soundEffectsOn) {
                                playSound(1, 0);
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            percentLayout.setVisibility(View.VISIBLE);
                            percentImage.setVisibility(View.VISIBLE);
                            percentText.setVisibility(View.VISIBLE);
                            startImage.clearAnimation();
                            startImage.setVisibility(View.GONE);
                            percentLayout.startAnimation(showAnim);
                            // A random figure from 20 to 39 inclusive: Math.random() * 20 is in
                            // [0, 20), truncated to 0 to 19, plus 20.
                            final int textValue = (int) (Math.random() * 20) + 20;
                            try {
                                ValueAnimator scoreAnim = ValueAnimator.ofFloat(0, 1);
                                scoreAnim.setDuration(1000);
                                scoreAnim.setInterpolator(new LinearInterpolator());
                                scoreAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        Float mul = (Float) animation.getAnimatedValue();
                                        percentText.setText("" + (int) (textValue * (mul)) + " %");
                                    }
                                });
                                scoreAnim.start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The progress image runs three animations in turn (start, middle,
                            // end), each started from the previous one's end callback.
                            try {
                                progressImage.setVisibility(View.VISIBLE);
                                progressImage.startAnimation(progressStartAnim);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The progress animations are fields, so each run replaces the
                            // listeners left on them by the previous run.
                            progressStartAnim.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    try {
                                        progressImage.clearAnimation();
                                        progressImage.startAnimation(progressMiddleAnim);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Set after the middle animation has been started; it still
                                    // fires because that animation only begins on the next frame.
                                    progressMiddleAnim.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation animation) {
                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            progressImage.clearAnimation();
                                            progressImage.startAnimation(progressEndAnim);
                                            // When the last progress stage ends, the percent
                                            // layout slides out and the result appears.
                                            progressEndAnim.setAnimationListener(new Animation.AnimationListener() {
                                                @Override
                                                public void onAnimationStart(Animation animation) {
                                                }

                                                @Override
                                                public void onAnimationEnd(Animation animation) {
                                                    progressImage.clearAnimation();
                                                    progressImage.setVisibility(View.GONE);
                                                    // Loaded as a new instance from the same resource as
                                                    // hideAnim, so this listener does not replace the
                                                    // one startClean set on hideAnim.
                                                    Animation slideAnim = AnimationUtils.loadAnimation(CleanActivity.this, com.fenvilin.control_center.R.anim.n);
                                                    try {
                                                        percentLayout.clearAnimation();
                                                        percentLayout.startAnimation(slideAnim);
                                                        slideAnim.setAnimationListener(new Animation.AnimationListener() {
                                                            @Override
                                                            public void onAnimationStart(Animation animation) {

                                                            }

                                                            @Override
                                                            public void onAnimationEnd(Animation animation) {
                                                                percentLayout.setVisibility(View.GONE);
                                                            }

                                                            @Override
                                                            public void onAnimationRepeat(Animation animation) {
                                                            }
                                                        });
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    resultLayout.setVisibility(View.VISIBLE);
                                                    resultText.setVisibility(View.VISIBLE);
                                                    // Result in megabytes is cleanable memory times the
                                                    // random percentage, in integer math: 1500 * 27 /
                                                    // 100 = 405, shown as "405 M".
                                                    resultText.setText("" + getCleanableMemory(getApplicationContext()) * textValue / 100 + " M");
                                                    try {
                                                        Animation a = AnimationUtils.loadAnimation(CleanActivity.this, com.fenvilin.control_center.R.anim.ap);
                                                        // Attached with setAnimation rather than started
                                                        // directly; it runs when the now-visible layout next
                                                        // draws, and its end triggers the ad display.
                                                        resultLayout.setAnimation(a);
                                                        a.setAnimationListener(new Animation.AnimationListener() {
                                                            @Override
                                                            public void onAnimationStart(Animation animation) {
                                                            }

                                                            @Override
                                                            public void onAnimationEnd(Animation animation) {
                                                                // Renders the ad if one has loaded by now; the
                                                                // interstitial helper decides by itself whether to
                                                                // show a full-screen ad.
                                                                showNativeAd();
                                                                interstitialHelper.maybeShowFullAd();
                                                            }

                                                            @Override
                                                            public void onAnimationRepeat(Animation animation) {
                                                            }
                                                        });
                                                    } catch (Resources.NotFoundException e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                @Override
                                                public void onAnimationRepeat(Animation animation) {
                                                }
                                            });
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {
                                        }
                                    });
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            // The cleaning effect, paused since onResume, starts again here while the sweep
            // animations run.
            try {
                cleanEffect.resumeWeatherEffect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear per-channel blend of two ARGB colors: each of alpha, red, green and blue is colorA's
     * value plus ratio times the difference, truncated. Ratio 0 gives colorA and ratio 1 gives
     * colorB; with red 0 and 200 at ratio 0.5 the result red is 100. If anything throws, colorB is
     * returned.
     */
    public static int blendColor(float ratio, int colorA, int colorB) {
        try {
            int redA = Color.red(colorA);
            int blueA = Color.blue(colorA);
            int greenA = Color.green(colorA);
            int alphaA = Color.alpha(colorA);
            int redB = Color.red(colorB);
            int blueB = Color.blue(colorB);
            int greenB = Color.green(colorB);
            int alphaB = Color.alpha(colorB);

            int alpha = (int) (alphaA + ratio * (alphaB - alphaA));
            int red = (int) (redA + ratio * (redB - redA));
            int green = (int) (greenA + ratio * (greenB - greenA));
            int blue = (int) (blueA + ratio * (blueB - blueA));

            return Color.argb(alpha, red, green, blue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return colorB;
    }

    /**
     * Available memory in bytes as reported by ActivityManager.MemoryInfo.availMem.
     */
    public static long getAvailMemory(Context context) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        return mi.availMem;
    }

    /**
     * Total memory in bytes, taken from the first line of /proc/meminfo, which the kernel reports
     * in kB.
     */
    public static long getTotalMemory() {
        long totalSize = 0;
        try {
            FileReader localFileReader = new FileReader("/proc/meminfo");
            BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
            // The line is split on whitespace and the second token parsed, so a line of "MemTotal:
            // 3906000 kB" yields 3906000. If anything fails, totalSize stays 0.
            totalSize = Integer.valueOf(localBufferedReader.readLine().split("\\s+")[1]).intValue();
            localBufferedReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Converts kB to bytes; 3906000 kB gives 3999744000 bytes, and the failure case returns 0.
        return totalSize * 1024;
    }

    /**
     * Both values are converted to whole megabytes before the ratio is taken, so the percentage is
     * based on MB-truncated figures.
     */
    public static int getMemoryUsagePercent(Context context) {
        int availMemory = (int) (getAvailMemory(context) / (1024 * 1024));
        int totalMemory = (int) (getTotalMemory() / (1024 * 1024));
        // Used share in percent, truncated: with 4000 MB total and 1000 MB available, (3000 /
        // 4000) * 100 gives 75.
        return (int) (((totalMemory - availMemory) * 1f / totalMemory) * 100);
    }

    /**
     * Reports half of the memory in use, in whole megabytes, as the cleanable amount.
     */
    public static int getCleanableMemory(Context context) {
        int availMemory = (int) (getAvailMemory(context) / (1024 * 1024));
        int totalMemory = (int) (getTotalMemory() / (1024 * 1024));
        // With 4000 MB total and 1000 MB available, half of the 3000 MB in use gives 1500.
        return (int) ((totalMemory - availMemory) * 0.5f);
    }

    /**
     * Called both from AdLoadListener when the ad arrives and at the end of the clean sequence, so
     * the same ad may be rendered twice; renderAd clears the container first.
     */
    public void showNativeAd() {
        try {
            if (loadedNativeAd != null) {
                renderAd(adContainer, this, loadedNativeAd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Constructs nativeAd and starts AdLoader with the same id from AppHelper. The loaded ad
     * reaches this activity only through AdLoadListener, which holds the activity weakly.
     */
    private void loadNativeAd() {
        try {
            nativeAd = new NativeAd(getApplicationContext(), AppHelper.getTitleForIndex(this, 4));
            AdLoader.load(getApplicationContext(), AppHelper.getTitleForIndex(this, 4), new AdLoadListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the container visible and replaces its contents with a freshly inflated ad layout
     * filled from the given ad object. The ad is then registered with its clickable views, and the
     * container is hidden again if any step throws.
     */
    public void renderAd(final FrameLayout layout, Context context, NativeAd nativeAd) {
        try {
            layout.setVisibility(View.VISIBLE);
            nativeAd.w();
            LayoutInflater inflater = LayoutInflater.from(this);
            LinearLayout adView = (LinearLayout) inflater.inflate(com.fenvilin.control_center.R.layout.dj, layout, false);
            // Removing old children first keeps a repeated render from stacking a second ad layout
            // in the container.
            layout.removeAllViews();
            layout.addView(adView);
            LinearLayout adChoicesContainer = adView.findViewById(com.fenvilin.control_center.R.id.ak);
            // A view constructed from this ad is placed at index 0 of its container, ahead of any
            // children the inflated layout already has.
            b_2 adOptionsView = new b_2(this, nativeAd, true);
            adChoicesContainer.addView(adOptionsView, 0);
            AdIconView nativeAdIcon = adView.findViewById(com.fenvilin.control_center.R.id.x5);
            TextView nativeAdTitle = adView.findViewById(com.fenvilin.control_center.R.id.x_);
            MediaView nativeAdMedia = adView.findViewById(com.fenvilin.control_center.R.id.x7);
            TextView nativeAdBody = adView.findViewById(com.fenvilin.control_center.R.id.x8);
            TextView nativeAdSocialContext = adView.findViewById(com.fenvilin.control_center.R.id.x0);
            TextView sponsoredLabel = adView.findViewById(com.fenvilin.control_center.R.id.x9);
            Button nativeAdCallToAction = adView.findViewById(com.fenvilin.control_center.R.id.x1);
            nativeAdTitle.setText(nativeAd.n());
            nativeAdSocialContext.setText(nativeAd.o());
            nativeAdBody.setText(nativeAd.q());
            // The call-to-action button is made invisible rather than gone, so it keeps its space
            // in the layout.
            nativeAdCallToAction.setVisibility(nativeAd.l() ? View.VISIBLE : View.INVISIBLE);
            nativeAdCallToAction.setText(nativeAd.p());
            sponsoredLabel.setText(nativeAd.r());
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdSocialContext);
            clickableViews.add(nativeAdBody);
            clickableViews.add(nativeAdCallToAction);
            clickableViews.add(nativeAdMedia);
            clickableViews.add(nativeAdIcon);
            // Registers the whole ad view along with the media view, icon view and the six views
            // in the list as the ad's interactive areas.
            nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
        } catch (Exception e) {
            // Hiding the container on failure keeps a half-filled ad layout off the screen.
            layout.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Plays a loaded sound at the music stream's current volume relative to its maximum and
     * returns the stream id, or 0 on failure. The max argument is passed as SoundPool's loop
     * count, so 0 plays once.
     */
    public int playSound(int soundId, int max) {
        try {
            AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            float streamVolumeCurrent = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            float streamVolumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // At volume 5 of a maximum of 15 the sound plays at about 0.33 on both channels; at
            // volume 0 it is silent.
            float volume = streamVolumeCurrent / streamVolumeMax;
            // If the loading thread has not yet created soundPool or filled soundIds, the null
            // access throws, the exception is caught and 0 is returned.
            return soundPool.play(soundIds.get(soundId), volume, volume, 1, max, 1f);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Static, so it holds no implicit reference to the activity; the weak reference lets the
     * activity be collected while a load is still pending.
     */
    public static class AdLoadListener implements AdLoader.AdLoadListener {
        private WeakReference<CleanActivity> activityRef;

        public AdLoadListener(CleanActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onAdLoad(NativeAd ad) {
            try {
                // Once the activity has been collected, get() returns null and the loaded ad is
                // ignored.
                if (activityRef == null) {
                    return;
                }
                CleanActivity activity = activityRef.get();
                if (activity != null && ad != null) {
                    // The ad is stored first so that later showNativeAd calls, such as the one at
                    // the end of the clean sequence, can render it again.
                    activity.loadedNativeAd = ad;
                    activity.showNativeAd();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * A failed load leaves loadedNativeAd null, so the ad container is never filled.
         */
        @Override
        public void onAdLoadFailed(String reason) {
        }
    }
}
