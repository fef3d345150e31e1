package midevia.com.shipin.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.tool.glide.ImageLoader2;
import com.fenvilin.control_center.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The media hub's grid: one cell per item string, itemWidth wide and as high as the listener asks.
 * The listener turns an item into its image address and title, may load the image itself, and
 * hears taps; a listener with its own layout (a sound cell, hz) binds the rest of the cell and its taps.
 */
public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** What a page does with its items; every method has a plain default. */
    public abstract static class ItemListener {
        public void onItemClick(View view, List<String> items, int position, String item) {
        }

        public String getImageUrl(int position, String item) {
            return item;
        }

        /** Loads the image itself and returns true, or returns false to let the grid load it. */
        public boolean loadImage(String url, ImageView imageView) {
            return false;
        }

        public void bindTitle(TextView title, int position, String item) {
        }

        public int getItemHeight(float width) {
            return (int) width;
        }

        public void onBind(TextView view, int position, String item) {
        }

        /** A cell layout of the page's own, or 0 for the image cell. */
        public int getLayoutId() {
            return 0;
        }

        public void bindItemView(View view, List<String> items, int position, String item) {
        }
    }

    private final int itemWidth;
    private final ItemListener listener;
    private final List<String> items = new ArrayList<>();

    public ItemAdapter(int itemWidth, String sourceTag, String allItems, int span, ItemListener listener) {
        this.itemWidth = itemWidth;
        this.listener = listener;
    }

    public void updateItems(List<String> newItems) {
        // newItems must not be the list from getItems, or clear empties it before the copy.
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    /** Adds items before the shown ones (new ones) or after them (more). */
    public void appendItems(List<String> more, boolean atFront) {
        // At the front, the new items keep their given order ahead of the old ones.
        items.addAll(atFront ? 0 : items.size(), more);
        notifyDataSetChanged();
    }

    public List<String> getItems() {
        // The live list; a change made through it needs a notify to show.
        return items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every cell uses one layout and there are no view types, so getLayoutId must not change
        // while the adapter has cells.
        int layout = listener.getLayoutId() != 0 ? listener.getLayoutId() : R.layout.media_item;
        View cell = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        // Every cell is itemWidth wide. An own layout keeps its XML height; the image cell takes
        // its height from the listener.
        cell.getLayoutParams().width = itemWidth;
        if (listener.getLayoutId() == 0) {
            // By default the height equals the width, giving a square cell.
            cell.getLayoutParams().height = listener.getItemHeight(itemWidth);
        }
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final String item = items.get(position);
        final int index = position;
        boolean ownCell = listener.getLayoutId() != 0;
        if (ownCell) {
            // This runs before the image and title, so the listener's image and title methods
            // overwrite what bindItemView set on those two views.
            listener.bindItemView(holder.itemView, items, position, item);
        }
        // An own layout needs views with ids p7 and wy.
        ImageView image = holder.itemView.findViewById(ownCell ? R.id.p7 : R.id.media_image);
        String url = listener.getImageUrl(position, item);
        if (!listener.loadImage(url, image)) {
            // The grid loads the image only when the listener declines to.
            ImageLoader2.getInstance().load(url, image);
        }
        listener.bindTitle((TextView) holder.itemView.findViewById(ownCell ? R.id.wy : R.id.media_title), position, item);
        if (ownCell) {
            // Own cells get no row tap here; bindItemView sets their taps.
            return;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the adapter's live list.
                listener.onItemClick(v, items, index, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
