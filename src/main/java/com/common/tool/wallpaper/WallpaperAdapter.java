/*
 * Fills a grid of wallpaper cells from a list of strings, each either an image URL or the marker
 * "advert", and puts one Facebook Audience Network native ad into the advert cells. The
 * constructor may start an ad load. AdLoadCallback stores the ad in loadedAd and calls
 * notifyDataSetChanged, so getView runs again and binds the ad with bindNativeAd. Until then,
 * inflateAdFrame shows a placeholder frame. Views added for ads carry AD_VIEW_TAG, so
 * removeAdViews can strip them when a recycled cell is bound again. releaseAd lets the owner
 * release nativeAd.
 */
package com.common.tool.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.AppHelper;
import com.common.tool.glide.ImageLoader2;
import com.example.king.adlibrary.facebook.AdLoader;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.fenvilin.control_center.R;
import com.fenvilin.encrypt.jnitest.JniUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WallpaperAdapter extends ArrayAdapter<String> {
    private int resource;
    /**
     * Same list given to ArrayAdapter; an entry equal to "advert" marks an ad cell, and any other
     * entry is loaded as an image URL.
     */
    private List<String> items;
    private Activity activity;
    /**
     * Cell width in pixels; each cell's height is derived from it using the screen's aspect ratio.
     */
    private int itemWidth;
    /**
     * Created in loadAd and released by releaseAd; cells are bound with loadedAd, not with this
     * object.
     */
    public NativeAd nativeAd;
    /**
     * Set by AdLoadCallback; while it is null, ad cells show the frame from inflateAdFrame.
     */
    NativeAd loadedAd;
    /**
     * Used to build the preview image URL shown behind ad cells.
     */
    private String themeId = "";
    /**
     * Marks the views added to an ad cell so they can be removed before the cell is bound again.
     */
    private static final Object AD_VIEW_TAG = new Object();

    /**
     * Starts an ad load only when AppHelper.isRatedByUser is false and AppHelper.isVisibleHint is
     * true; otherwise loadedAd stays null and ad cells keep the placeholder frame.
     */
    public WallpaperAdapter(Activity activity, int resource, List<String> objects, int width, String title) {
        super(activity, resource, objects);
        this.activity = activity;
        this.resource = resource;
        items = objects;
        itemWidth = width;
        themeId = title;

        if (!AppHelper.isRatedByUser) {
            if (AppHelper.isVisibleHint) {
                loadAd();
            }
        }
    }

    /**
     * Replaces any earlier ad views in the frame with the placeholder layout. An exception is
     * printed, and the frame stays as it was after the step that failed.
     */
    public void inflateAdFrame(FrameLayout view, Context context) {
        try {
            removeAdViews(view);
            // Child count before inflating, so only the children that inflate attaches are tagged;
            // the cell's own children keep their tags and survive the next removeAdViews.
            int before = view.getChildCount();
            View.inflate(context.getApplicationContext(), R.layout.fy, view);
            for (int i = before; i < view.getChildCount(); i++) {
                view.getChildAt(i).setTag(AD_VIEW_TAG);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears earlier ad views, inflates the ad layout, fills its texts from the ad and registers
     * the clickable views with it. Any exception hides the whole frame with GONE.
     */
    public void bindNativeAd(FrameLayout view, Context context, NativeAd ad) {
        try {
            // Made visible first because an earlier failed bind on this recycled frame may have
            // left it GONE.
            view.setVisibility(View.VISIBLE);
            removeAdViews(view);
            ad.w();

            // Inflated without attaching so that it can be added with its own layout params: full
            // width, content height, centred.
            LinearLayout adView = (LinearLayout) LayoutInflater.from(context).
                    inflate(R.layout.dj, view, false);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            // Tagged so that the next ad or image bind of this recycled frame removes it.
            adView.setTag(AD_VIEW_TAG);
            view.addView(adView, lp);
            LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ak);
            AdChoicesView adChoicesView = new AdChoicesView(context, ad, true);
            // Index 0 places the AdChoices view before any child already in the container.
            adChoicesContainer.addView(adChoicesView, 0);
            AdIconView nativeAdIcon = adView.findViewById(R.id.x5);

            TextView nativeAdTitle = adView.findViewById(R.id.x_);
            MediaView nativeAdMedia = adView.findViewById(R.id.x7);
            TextView nativeAdBody = adView.findViewById(R.id.x8);
            TextView callToActionxt = adView.findViewById(R.id.x0);
            TextView sponsoredLabel = adView.findViewById(R.id.x9);
            Button nativeAdCallToAction = adView.findViewById(R.id.x1);
            nativeAdTitle.setText(ad.n());
            callToActionxt.setText(ad.o());
            nativeAdBody.setText(ad.q());
            nativeAdCallToAction.setVisibility(ad.l()
                    ? View.VISIBLE : View.INVISIBLE);
            nativeAdCallToAction.setText(ad.p());
            sponsoredLabel.setText(ad.r());
            // These six views are handed to the ad together with the root layout, media view and
            // icon view.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdTitle);
            clickableViews.add(callToActionxt);
            clickableViews.add(nativeAdBody);
            clickableViews.add(nativeAdCallToAction);
            clickableViews.add(nativeAdMedia);
            clickableViews.add(nativeAdIcon);
            // Register the ad views to listen for clicks.
            ad.a(adView, nativeAdMedia, nativeAdIcon, clickableViews);
        } catch (Exception e) {
            view.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Walks backwards so that removing a child does not shift the indices still to be checked.
     * Tags are compared by identity, so only views tagged with AD_VIEW_TAG are removed.
     */
    private void removeAdViews(FrameLayout view) {
        for (int i = view.getChildCount() - 1; i >= 0; i--) {
            if (view.getChildAt(i).getTag() == AD_VIEW_TAG) {
                view.removeViewAt(i);
            }
        }
    }

    /**
     * Ad cells get the theme preview image plus the ad or its placeholder; other cells get the
     * image at items[position]. A position at or past the end of items returns the view without
     * binding it.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder;
        // Whether a cell is an ad is set when its view is inflated and updated again when a
        // recycled view is reused for a new position.
        if (convertView == null) {
            // Both branches inflate the same layout and differ only in the isAd flag.
            if (items != null && position < items.size()
                    && items.get(position) != null && items.get(position).equals("advert")) {
                LayoutInflater regiFooterView = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = regiFooterView.inflate(R.layout.hw, null);
                viewHolder = new ViewHolder();
                viewHolder.isAd = true;
                convertView.setTag(viewHolder);
            } else {
                LayoutInflater regiFooterView = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = regiFooterView.inflate(R.layout.hw, null);
                viewHolder = new ViewHolder();
                convertView.setTag(viewHolder);
            }
        } else {
            viewHolder = ((ViewHolder) convertView.getTag());
            // Recomputed because the recycled view may have shown an ad at its previous position,
            // or an image where an ad now belongs.
            viewHolder.isAd = items != null && position < items.size()
                    && "advert".equals(items.get(position));
        }


        int count = 0;
        if (items != null)
            count = items.size();
        // Same as position < count; also false when items is null.
        if (items != null && position + 1 <= count) {
            if (!viewHolder.isAd) {
                //Retrieve the listItem and set it's properties
                viewHolder.container = (FrameLayout) convertView.findViewById(R.id.qv);
                // Removes ad views left over from when this recycled cell showed an ad.
                removeAdViews(viewHolder.container);
                // Height keeps the screen's aspect ratio: with itemWidth 535 on a 1080 x 1920
                // display, the cell is 535 x 951 pixels. The 1.0f makes the product a float before
                // the division.
                viewHolder.container.setLayoutParams(
                        new AbsListView.LayoutParams(itemWidth, (int) (itemWidth * 1.0f * AppHelper.displayHeight / AppHelper.displayWidth))
                );
                //Get views and pull out all the UI elements
                viewHolder.image = (ImageView) convertView.findViewById(R.id.c4);
                viewHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);

                viewHolder.image.setLayoutParams(
                        new FrameLayout.LayoutParams(itemWidth, (int) (itemWidth * 1.0f * AppHelper.displayHeight / AppHelper.displayWidth))
                );
                ImageLoader2.getInstance().load(items.get(position), viewHolder.image);
            } else {
                viewHolder.container = (FrameLayout) convertView.findViewById(R.id.qv);
                viewHolder.container.setLayoutParams(
                        new AbsListView.LayoutParams(itemWidth, (int) (itemWidth * 1.0f * AppHelper.displayHeight / AppHelper.displayWidth))
                );
                //Get views and pull out all the UI elements
                viewHolder.image = (ImageView) convertView.findViewById(R.id.c4);
                viewHolder.image.setLayoutParams(
                        new FrameLayout.LayoutParams(itemWidth, (int) (itemWidth * 1.0f * AppHelper.displayHeight / AppHelper.displayWidth))
                );
                // Ad cells show a preview of the theme named by themeId behind the ad views.
                ImageLoader2.getInstance().load(JniUtils.getThemeUrl()
                        + themeId + "_preview.jpg", viewHolder.image);
                final FrameLayout container = viewHolder.container;
                try {
                    // Until AdLoadCallback delivers an ad, the placeholder is shown; its
                    // notifyDataSetChanged then rebinds this cell with the ad.
                    if (loadedAd != null) {
                        bindNativeAd(container, activity, loadedAd);
                    } else {
                        inflateAdFrame(container, activity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return convertView;
    }

    /**
     * Stored as the cell view's tag; isAd decides which branch of getView binds the cell.
     */
    class ViewHolder {
        public ImageView image;
        public FrameLayout container;
        public boolean isAd = false;
    }

    /**
     * Both nativeAd and the AdLoader request use the value of
     * AppHelper.getTitleForIndex(getContext(), 1). The callback holds the adapter weakly, so a
     * pending load does not keep a discarded adapter alive.
     */
    private void loadAd() {
        try {
            nativeAd = new NativeAd(getContext().getApplicationContext(), AppHelper.getTitleForIndex(getContext(), 1));
            AdLoader.load(getContext().getApplicationContext(), AppHelper.getTitleForIndex(getContext(), 1), new AdLoadCallback(WallpaperAdapter.this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the field after releasing it, so later calls do nothing; loadedAd is not touched.
     */
    public void releaseAd() {
        try {
            if (nativeAd != null) {
                nativeAd.j();
                nativeAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands a loaded ad to the adapter only if the adapter has not been collected.
     */
    public static class AdLoadCallback implements AdLoader.AdLoadListener {
        private WeakReference<WallpaperAdapter> adapterRef;

        public AdLoadCallback(WallpaperAdapter adapter) {
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void onAdLoad(NativeAd ad) {
            try {
                if (adapterRef == null) return;
                WallpaperAdapter adapter = adapterRef.get();
                if (adapter != null) {
                    if (ad != null) {
                        adapter.loadedAd = ad;
                        // Rebinds the visible cells so that ad cells switch from the placeholder
                        // to the ad.
                        adapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * On failure loadedAd stays null, so ad cells keep the placeholder frame.
         */
        @Override
        public void onAdLoadFailed(String error) {
        }
    }
}
