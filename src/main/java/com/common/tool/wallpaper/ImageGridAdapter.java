/*
 * Shows ImageInfo items as image cells whose size the adapter sets itself: itemWidth wide and 16:9
 * tall. On bind it tags each cell with its position, attaches the shared click listener and has
 * ImageLoader2 load the address from imageUrl. SlideImageActivity resolves its addresses through
 * the same imageUrl method.
 */
package com.common.tool.wallpaper;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.common.tool.glide.ImageLoader2;
import com.fenvilin.control_center.R;
import com.fenvilin.encrypt.jnitest.JniUtils;

import java.util.List;

/**
 * The online wallpaper grid: square thumbnails; a cell's tag is its position.
 */
public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.Holder> {
    private final List<ImageInfo> items;
    private final View.OnClickListener clickListener;
    private final int itemWidth;

    public ImageGridAdapter(List<ImageInfo> items, View.OnClickListener clickListener, int itemWidth) {
        this.items = items;
        this.clickListener = clickListener;
        this.itemWidth = itemWidth;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallpaper_grid_item, parent, false);
        // Integer math truncates the height: an itemWidth of 540 gives 960, and one of 100 gives
        // 177.
        view.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, itemWidth * 16 / 9));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The tag is set again on every bind because a recycled cell can show a different
        // position.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(clickListener);
        ImageLoader2.getInstance().load(imageUrl(items.get(position).getUrl()), holder.image);
    }

    /** Item addresses are file names in the thumbnail folder unless they are whole addresses. */
    static String imageUrl(String url) {
        // Addresses starting with "http" pass through unchanged; any other value is appended to
        // the prefix returned by JniUtils.getSERVERIMAGEUPFOLDERTHUMB().
        return url.startsWith("http") ? url : JniUtils.getSERVERIMAGEUPFOLDERTHUMB() + url;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.wallpaper_image);
        }
    }
}
