/*
 * Shows the ruler inside a caller's RelativeLayout by inflating one of two layouts. Two ImageViews
 * hold a centimetre bitmap and an inch bitmap from RulerRenderer, with one visible at a time.
 * Tapping the TextSwitcher flips dimenMode between 0 (first image) and 1 (second image) with a 250
 * ms crossfade, and the switcher text changes with a 100 ms fade. Callers construct it, then call
 * setOrientation and refresh to look up the images and draw. saveState stores the mode in the
 * app's prefs, and recycle drops the bitmaps from the views.
 */
package com.common.tool.ruler;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.common.data.app.EasyController;
import com.fenvilin.control_center.R;

public class RulerView extends RulerBase {

    private ImageView firstImage = null;
    private ImageView secondImage = null;
    private RulerRenderer renderer;
    private ValueAnimator switchAnimator = null;

    private TextSwitcher unitSwitcher = null;

    private final int maxSize = 100;

    /**
     * 0 shows firstImage (the centimetre scale) and 1 shows secondImage (the inch scale). The
     * constructor restores it from prefs and saveState writes it back.
     */
    private int dimenMode = 0;
    private int orientation = 0;
    /**
     * Set when orientation or the unit system changes, so the next refresh rebuilds the views and
     * renderer before drawing.
     */
    private boolean needsRedraw = false;

    @Override
    protected void finalize()
            throws Throwable {
        super.finalize();
        Log.d("cj0407", "====Ruler has been recycled!");
    }

    private ViewGroup rootView = null;
    public RelativeLayout container;

    /**
     * Loads the saved mode before any view uses dimenMode. The images and renderer are not looked
     * up here; bindViews does that during refresh, so refresh must run before the first tap.
     * Inflating with a null root drops the layout root's own layout parameters, so addView gives
     * it the parent's defaults.
     */
    public RulerView(Context applicationContext, Context displayContext, RelativeLayout parent, boolean useAlternateLayout) {
        super(applicationContext, displayContext);
        long l = System.currentTimeMillis();
        this.container = parent;

        loadPreferences();

        fadeIn = AnimationUtils.loadAnimation(applicationContext, android.R.anim.fade_in);
        fadeOut = AnimationUtils.loadAnimation(applicationContext, android.R.anim.fade_out);

        this.fadeIn.setDuration(100L);
        this.fadeOut.setDuration(100L);

        if (rootView != null) {
            rootView.removeAllViews();
        }
        this.rootView = (RelativeLayout) LayoutInflater.from(applicationContext).inflate(useAlternateLayout ? R.layout.h4 : R.layout.h3, null, false);

        parent.addView(this.rootView);

        this.unitSwitcher = (TextSwitcher) this.rootView.findViewById(R.id.fm);

        // TextSwitcher calls this factory to create its two child TextViews, so it must be set
        // before any setText. The first setText happens in setDimenMode during refresh and
        // replaces the initial text.
        textFactory = new ViewSwitcher.ViewFactory() {
            public View makeView() {
                TextView v = new TextView(appContext);
                v.setGravity(Gravity.CENTER);
                v.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                v.setTextColor(Color.WHITE);
                v.setTextSize(TypedValue.COMPLEX_UNIT_PX, appContext.getResources().getDimension(R.dimen.jh));
                v.setTypeface(Typeface.SANS_SERIF);
                v.setText("hello");
                return v;
            }
        };

        this.unitSwitcher = ((TextSwitcher) this.rootView.findViewById(R.id.fm));
        // The listener acts only on clicks from the view with id fm, which is this switcher.
        this.unitSwitcher.setOnClickListener(toggleListener);
        this.unitSwitcher.setFactory(textFactory);
        this.unitSwitcher.setInAnimation(fadeIn);
        this.unitSwitcher.setOutAnimation(fadeOut);
    }

    /**
     * Creates a fresh RulerRenderer for the current orientation each time. It reapplies the
     * current mode, so setDimenMode takes its no-animation path and only sets visibility.
     */
    private void bindViews() {
        this.firstImage = ((ImageView) this.rootView.findViewById(R.id.pg));
        this.secondImage = ((ImageView) this.rootView.findViewById(R.id.pi));

        this.renderer = new RulerRenderer(appContext, this.orientation);
        setDimenMode(this.dimenMode);
    }

    /**
     * Draws new bitmaps for both images on every call. bindViews runs first, then again when
     * needsRedraw is set. isImperial returns false, and imperialMode starts false, so only
     * setOrientation can set needsRedraw before this point.
     */
    public void refresh(ViewGroup group) {
        bindViews();

        boolean imperial = isImperial(appContext);

        if (imperial != this.imperialMode) {
            this.imperialMode = imperial;
            this.needsRedraw = true;
        }

        if (this.needsRedraw)
            bindViews();
        if (this.firstImage != null)
            this.firstImage.setImageBitmap(this.renderer.createCmBitmap());
        if (this.secondImage != null)
            this.secondImage.setImageBitmap(this.renderer.createInchBitmap());
        this.needsRedraw = false;
    }

    /**
     * Detaches both bitmaps from their ImageViews; a later refresh draws new ones. Failures are
     * only logged.
     */
    @Override
    public void recycle() {

        try {
            if (this.firstImage != null) {
                this.firstImage.setImageDrawable(null);
                this.firstImage.destroyDrawingCache();
            }
            if (this.secondImage != null) {
                this.secondImage.setImageDrawable(null);
                this.secondImage.destroyDrawingCache();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Only records the change; nothing redraws until the next refresh builds a renderer with the
     * new value.
     */
    @Override
    public void setOrientation(int orientation) {
        if (orientation != this.orientation) {
            this.orientation = orientation;
            this.needsRedraw = true;
        }
    }

    private View.OnClickListener toggleListener = new View.OnClickListener() {
        public void onClick(View view) {
            int i = view.getId();
            if (i == R.id.fm) {
                toggleMode();
            }
        }
    };


    private Animation fadeIn;
    private Animation fadeOut;

    private ViewSwitcher.ViewFactory textFactory;

    /**
     * getUnitName returns null, so the inch check is skipped and dimenMode stays 0. The stored
     * prev_dimen_mode then wins, and 0 is used when nothing was saved. The application context
     * must be an EasyController, or the cast throws ClassCastException.
     */
    private void loadPreferences() {

        String unitMode = getUnitName();
        if ((unitMode != null) && (unitMode.equalsIgnoreCase("inch")))
            this.dimenMode = 1;
        this.dimenMode = ((EasyController) this.appContext.getApplicationContext()).prefs.getInt("prev_dimen_mode", this.dimenMode);
    }

    /**
     * Updates the switcher label, then crossfades when the mode differs from dimenMode or sets
     * visibility at once when it matches. Values other than 0 and 1 change no view but are still
     * stored, after which toggleMode does nothing.
     */
    private void setDimenMode(int mode) {
        switch (mode) {
            case 0:
                this.unitSwitcher.setText(this.appContext.getString(R.string.o6));
                if (this.dimenMode != mode)
                    fadeToFirstImage();
                else {
                    this.secondImage.setVisibility(View.INVISIBLE);
                    this.firstImage.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                this.unitSwitcher.setText(this.appContext.getString(R.string.o7));
                if (this.dimenMode != mode)
                    fadeToSecondImage();
                else {
                    this.secondImage.setVisibility(View.VISIBLE);
                    this.firstImage.setVisibility(View.INVISIBLE);
                }
                break;
        }

        // Assigned after the switch, because the branches compare the new mode with the old value.
        dimenMode = mode;
    }

    private void toggleMode() {
        switch (this.dimenMode) {
            case 0:
                this.setDimenMode(1);
                return;
            case 1:
                this.setDimenMode(0);
                return;
            default:
                return;
        }
    }

    /**
     * commit writes synchronously on the calling thread, and any failure is only logged.
     */
    @Override
    public void saveState() {
        try {
            ((EasyController) this.appContext.getApplicationContext())
                    .prefs.edit().putInt("prev_dimen_mode", this.dimenMode).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getUnitName() {
        return null;
    }

    /**
     * end() jumps a running fade to its final value and runs its end listener. This applies the
     * previous fade's final visibility and alpha before a new fade starts. Removing the listeners
     * afterwards stops that handler from firing again. A fade that has already finished is not
     * touched and is simply replaced.
     */
    private void cancelAnimator() {
        if ((this.switchAnimator != null) && (this.switchAnimator.isStarted())) {
            this.switchAnimator.end();
            this.switchAnimator.removeAllListeners();
            this.switchAnimator = null;
        }
    }

    /**
     * Over 250 ms the animated value runs from 0 to 1, taking firstImage alpha from 1 to 0 and
     * secondImage alpha from 0 to 1; at 0.5 both show at half alpha. At the end firstImage is
     * hidden and its alpha reset to 1, so a later direct visibility switch shows it fully opaque.
     */
    private void fadeToSecondImage() {
        cancelAnimator();
        this.switchAnimator = ValueAnimator.ofFloat(new float[]{0.0F, 1.0F});
        this.secondImage.setVisibility(View.VISIBLE);
        this.firstImage.setVisibility(View.VISIBLE);
        this.switchAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float position = (Float) animation.getAnimatedValue();
                RulerView.this.firstImage.setAlpha(1.0F - position);
                RulerView.this.secondImage.setAlpha(position);
            }
        });
        this.switchAnimator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                RulerView.this.firstImage.setVisibility(View.INVISIBLE);
                RulerView.this.firstImage.setAlpha(1.0F);
                RulerView.this.secondImage.setVisibility(View.VISIBLE);
                super.onAnimationEnd(animation);
            }
        });
        this.switchAnimator.setDuration(250L);
        this.switchAnimator.start();
    }

    /**
     * Runs the value from 1 to 0 through the same mapping, so firstImage fades in and secondImage
     * fades out. The end handler hides secondImage and resets its alpha to 1.
     */
    private void fadeToFirstImage() {
        cancelAnimator();
        this.switchAnimator = ValueAnimator.ofFloat(new float[]{1.0F, 0.0F});
        this.secondImage.setVisibility(View.VISIBLE);
        this.firstImage.setVisibility(View.VISIBLE);
        this.switchAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float position = (Float) animation.getAnimatedValue();
                RulerView.this.firstImage.setAlpha(1.0F - position);
                RulerView.this.secondImage.setAlpha(position);
            }
        });
        this.switchAnimator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                RulerView.this.secondImage.setVisibility(View.INVISIBLE);
                RulerView.this.secondImage.setAlpha(1.0F);
                RulerView.this.firstImage.setVisibility(View.VISIBLE);
                super.onAnimationEnd(animation);
            }
        });
        this.switchAnimator.setDuration(250L);
        this.switchAnimator.start();

    }

    /**
     * Returns false for every context, so refresh never changes imperialMode.
     */
    public static boolean isImperial(Context context) {
        boolean value = false;

        return value;
    }
}
