/*
 * Shows a Facebook native ad inside a custom RelativeLayout whenever the view becomes visible.
 * Layout attributes set the ad layout, media height, frequency and placement index. On each show
 * onVisibilityChanged clears the container and, if all flags allow, loadAd starts an AdLoader
 * request. Its listener passes the result to renderAd and bindAd, which inflate the ad layout,
 * fill it and register click targets. setShowAdvert lets the host stop loading.
 */
package com.common.tool.facebook;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.AppHelper;
import com.common.data.app.EasyController;
import com.example.king.adlibrary.facebook.AdLoader;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.fenvilin.control_center.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Facebook 原生广告
 */
public class MyFacebookNativeAdvert extends RelativeLayout {

    public NativeAd nativeAd;
    /**
     * Passed to AppHelper.getTitleForIndex to choose the placement id.
     */
    public int adIndex = 1;
    /**
     * Pixel height for the media view; defaults to 160 dp converted by AppHelper.dpToPx.
     */
    public float mediaHeight;

    /**
     * Holds only a weak reference, so a pending load does not keep a discarded view alive; if the
     * view is gone, the result is dropped.
     */
    public static class NativeAdLoadListener implements AdLoader.AdLoadListener {

        private WeakReference<MyFacebookNativeAdvert> advertRef;

        public NativeAdLoadListener(MyFacebookNativeAdvert adView) {
            advertRef = new WeakReference<MyFacebookNativeAdvert>(adView);
        }

        @Override
        public void onAdLoad(NativeAd ad) {
            try {
                if (advertRef == null) {
                    return;
                }
                MyFacebookNativeAdvert adView = advertRef.get();
                if (adView == null || ad == null) {
                    return;
                }
                adView.loadedAd = ad;
                adView.renderAd();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        @Override
        public void onAdLoadFailed(String msg) {

        }

    }

    /**
     * A load happens only when showCounter % showFrequency is 0: with showCounter 1, frequency 1
     * loads and 2 skips. Frequency 0 throws ArithmeticException, which onVisibilityChanged catches
     * and logs.
     */
    public int showFrequency = 1;
    public int layoutId = R.layout.dj;
    public int bgColor = Color.WHITE;
    private FrameLayout adContainer;
    public static int showCounter = 1;
    private NativeAd loadedAd;

    /**
     * Inflates nothing, so adContainer stays null until initViews runs, and a visibility change
     * before that fails inside the try and is only logged.
     */
    public MyFacebookNativeAdvert(Context context) {
        super(context);
    }

    public MyFacebookNativeAdvert(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public MyFacebookNativeAdvert(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    /**
     * Styleable indices: 0 media height, 1 background color, 2 frequency, 3 ad layout, 4 placement
     * index; each falls back to the current field value. The array is recycled even if a read
     * throws.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.MyFacebookNativeAdvert);
        try {
            layoutId = a.getResourceId(3, layoutId);
            bgColor = a.getColor(1, bgColor);
            mediaHeight = a.getDimension(0,
                    AppHelper.dpToPx(context, 160.0F));
            showFrequency = a.getInt(2, showFrequency);
            adIndex = a.getInt(4, adIndex);
        } finally {
            a.recycle();
        }
        initViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            if (nativeAd != null) {
                nativeAd.j();
                nativeAd = null;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        super.onDetachedFromWindow();
    }

    private boolean showAdvert = true;

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only this view's own visibility counts. The container is emptied on every show, so an
        // old ad disappears even when no new one loads.
        if (changedView == this && visibility == View.VISIBLE) {
            try {
                // Read again on each show, so a preference changed elsewhere applies the next time
                // the view appears.
                AppHelper.isWallpaperSet = EasyController.getInstance().prefs.getBoolean("show_wallpaper_slide_advert", AppHelper.isWallpaperSet);
                adContainer.removeAllViews();
                if (showAdvert && !AppHelper.isRatedByUser && AppHelper.isWallpaperSet && showCounter % showFrequency == 0) {
                    loadAd();
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    public void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.my_facebook_native_advert_layout, this);
        adContainer = (FrameLayout) findViewById(R.id.l7);
    }

    private void loadAd() {
        try {
            // nativeAd is kept for onDetachedFromWindow, while AdLoader reports its own ad to the
            // listener, which stores it in loadedAd.
            nativeAd = new NativeAd(getContext()
                    .getApplicationContext(), AppHelper.getTitleForIndex(getContext(), adIndex));
            AdLoader.load(getContext()
                            .getApplicationContext(), AppHelper.getTitleForIndex(getContext(), adIndex),
                    new NativeAdLoadListener(this));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void renderAd() {
        try {
            if (loadedAd != null) {
                bindAd(adContainer, getContext(), loadedAd);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void bindAd(final FrameLayout adContainer, Context context,
                       NativeAd ad) {
        try {
            adContainer.setVisibility(View.VISIBLE);
            ad.w();
            // The root of layoutId must be a LinearLayout, or the cast throws and the catch hides
            // the container.
            LinearLayout adView = (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(layoutId, adContainer, false);

            adContainer.addView(adView);

            LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ak);
            // Add the AdChoices icon
            AdChoicesView adChoicesView = new AdChoicesView(getContext(), ad, true);
            adChoicesContainer.addView(adChoicesView, 0);

            AdIconView nativeAdIcon = (AdIconView) adView.findViewById(R.id.x5);
            TextView nativeAdTitle = (TextView) adView.findViewById(R.id.x_);
            MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.x7);
            TextView nativeAdBody = (TextView) adView.findViewById(R.id.x8);
            TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.x0);
            TextView sponsoredLabel = (TextView) adView.findViewById(R.id.x9);
            Button nativeAdCallToAction = (Button) adView.findViewById(R.id.x1);

            // The media view's parent must be a LinearLayout; mediaHeight is truncated, so 320.5
            // px becomes 320.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) nativeAdMedia
                    .getLayoutParams();
            layoutParams.height = (int) mediaHeight;

            nativeAdTitle.setText(ad.n());
            nativeAdSocialContext.setText(ad.o());
            nativeAdBody.setText(ad.q());
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            nativeAdCallToAction.setVisibility(ad.l() ? View.VISIBLE : View.INVISIBLE);
            nativeAdCallToAction.setText(ad.p());
            sponsoredLabel.setText(ad.r());

            List<View> clickableViews = new ArrayList<View>();
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdSocialContext);
            clickableViews.add(nativeAdBody);
            clickableViews.add(nativeAdCallToAction);
            clickableViews.add(nativeAdMedia);
            clickableViews.add(nativeAdIcon);

            // Only views in clickableViews are registered, so the sponsored label and AdChoices
            // icon are left out.
            ad.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);

        } catch (Exception e) {
            // A failure at any step hides the whole container rather than leaving a half-filled
            // ad.
            adContainer.setVisibility(View.GONE);
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Checked at the next visibility change; an ad already shown stays.
     */
    public void setShowAdvert(boolean showAdvert) {
        this.showAdvert = showAdvert;
    }

}
