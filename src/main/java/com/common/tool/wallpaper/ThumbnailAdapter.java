/*
 * Builds each cell in code as a center-cropped ImageView, itemWidth wide and 16:9 tall, and loads
 * the address at its position through ImageLoader2.
 */
package com.common.tool.wallpaper;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.common.tool.glide.ImageLoader2;

import java.util.List;

/** A row of video thumbnails, each itemWidth wide; a tap reports the thumbnail's position as the view's tag. */
public class ThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity activity;
    private final List<String> urls;
    private final int itemWidth;
    private final View.OnClickListener listener;

    public ThumbnailAdapter(Activity activity, List<String> urls, int itemWidth, View.OnClickListener listener) {
        this.activity = activity;
        this.urls = urls;
        this.itemWidth = itemWidth;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // An itemWidth of 360 gives a height of 640.
        image.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, itemWidth * 16 / 9));
        // The listener is attached once, when the view is created; only the tag changes between
        // binds, so a recycled view reports its current position.
        image.setOnClickListener(listener);
        // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setTag(position);
        ImageLoader2.getInstance().load(urls.get(position), (ImageView) holder.itemView);
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }
}
