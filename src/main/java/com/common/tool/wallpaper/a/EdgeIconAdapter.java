/*
 * Binds a list of ImageInfo rows to a grid of square cards. Each card shows a thumbnail loaded
 * from the server thumbnail folder followed by the item's URL. Each bind re-reads the stored
 * edge-icon selection from the app-wide preferences and shows a badge only on the matching card,
 * so EdgeIconFragment can move the badge by saving a new selection and rebinding the old and new
 * positions. Clicks go to the listener passed in, with the card's position as the view tag.
 */
package com.common.tool.wallpaper.a;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.common.AppHelper;
import com.common.data.app.EasyController;
import com.common.tool.glide.ImageLoader2;
import com.common.tool.wallpaper.ImageInfo;
import com.fenvilin.control_center.R;
import com.fenvilin.encrypt.jnitest.JniUtils;

import java.util.List;

public class EdgeIconAdapter extends RecyclerView.Adapter<EdgeIconAdapter.ItemHolder> {
    /**
     * Holds the caller's list object itself, so later changes the caller makes to that list show
     * through getItemCount and bindItem.
     */
    private List<ImageInfo> items;
    private int thumbSize;
    private Context context;
    /**
     * Overwritten on every bind, so it holds the last bound item rather than the one that was
     * tapped.
     */
    private ImageInfo currentItem;
    private int layoutId;
    private SharedPreferences prefs = null;
    private SharedPreferences.Editor prefsEditor = null;
    View.OnClickListener clickListener;

    @Override
    public void onBindViewHolder(ItemHolder viewHolder, int position) {
        bindItem(viewHolder, position);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemHolder(viewGroup, i);
    }

    /**
     * The activity's application object must be an EasyController, because the preferences and
     * editor are taken from it.
     */
    public EdgeIconAdapter(Activity ctx, int layoutId, List<ImageInfo> items, int thumbSize, View.OnClickListener clickListener) {
        this.layoutId = layoutId;
        this.items = items;
        this.thumbSize = thumbSize;
        prefs = ((EasyController) ctx.getApplicationContext()).prefs;
        prefsEditor = ((EasyController) ctx.getApplicationContext()).prefsEditor;
        this.clickListener = clickListener;
    }

    public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
        // The context is taken from the first parent seen and reused for every later inflation.
        if (context == null) {
            context = parent.getContext();
        }
        View itemView = LayoutInflater.from(context).
                inflate(R.layout.hx, parent, false);
        return new ItemHolder(itemView);
    }

    public void bindItem(ItemHolder itemHolder, int position) {
        // Same as position < items.size(); a null list or an out-of-range position leaves the
        // holder untouched.
        if (items != null && position + 1 <= items.size()) {
            // The tag carries the adapter position to the click listener, which reads it back with
            // getTag.
            itemHolder.card.setTag(position);
            itemHolder.card.setOnClickListener(clickListener);

            AppHelper.selectedEdgeIcon = prefs.getInt("select_which_edge_icon", AppHelper.selectedEdgeIcon);
            // Stored selections carry a 10000 offset, so a saved 10003 puts the badge on position
            // 3, and only while the handle is in icon mode (not circle, not gesture).
            if (!AppHelper.handleIsCircle && AppHelper.handleIsIcon && !AppHelper.handleIsGesture && AppHelper.selectedEdgeIcon >= 10000 && AppHelper.selectedEdgeIcon - 10000 == position) {
                itemHolder.badge.setVisibility(View.VISIBLE);
            } else {
                itemHolder.badge.setVisibility(View.GONE);
            }

            itemHolder.container.setLayoutParams(new FrameLayout.LayoutParams(thumbSize, thumbSize));
            itemHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The image is centered at 40% of the square: with thumbSize 300 the card is 300x300
            // and the image is 120x120.
            RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams((int) (thumbSize * 0.4), (int) (thumbSize * 0.4));
            imageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            itemHolder.image.setLayoutParams(imageViewParams);

            currentItem = items.get(position);
            String urlToLoad = JniUtils.getSERVERIMAGEUPFOLDERTHUMB() + currentItem.getUrl().toString();
            ImageLoader2.getInstance().load(urlToLoad, itemHolder.image);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {

        /**
         * the whole card
         */
        public CardView card;
        /**
         * the container inside the card
         */
        public RelativeLayout container;
        /**
         * the image itself
         */
        public ImageView image;
        /**
         * the badge image
         */
        public ImageView badge;

        public ItemHolder(View itemView) {
            super(itemView);
            // The inflated root itself is cast to CardView, so the item layout must have a
            // CardView as its root.
            this.card = (CardView) itemView;
            this.image = (ImageView) itemView.findViewById(R.id.qv);
            this.badge = (ImageView) itemView.findViewById(R.id.a3m);
            this.container = (RelativeLayout) itemView.findViewById(R.id.a16);
        }
    }
}
