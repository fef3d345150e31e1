/*
 * Binds entertainment entries to inflated rows. Each row shows the entry's main text and loads the
 * image whose address the callback gives for the first key in the entry's key list. Every row
 * shares the one click listener, and the bound position, stored as the row's tag, tells that
 * listener which entry was tapped.
 */
package com.common.tool.recycleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.tool.glide.ImageLoader2;
import com.fenvilin.control_center.R;

import java.util.List;

import midevia.com.shipin.bean.EntertainmentData;

/** The entertainment panel's rows: the first item's image and the entry's text; a tap reports the row as the view's tag. */
public class RecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Turns an entry's key into the address of its image. */
    public interface AdapterTextCallback {
        String getText(String key);
    }

    private final Context context;
    /**
     * The caller's list itself, not a copy; changes to it show once the caller notifies the
     * adapter.
     */
    private final List<EntertainmentData> entries;
    private final View.OnClickListener listener;
    private final AdapterTextCallback imageOf;

    public RecycleAdapter(Context context, List<EntertainmentData> entries, View.OnClickListener listener,
                          AdapterTextCallback imageOf) {
        this.context = context;
        this.entries = entries;
        this.listener = listener;
        this.imageOf = imageOf;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(context).inflate(R.layout.entertainment_row, parent, false);
        row.setOnClickListener(listener);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EntertainmentData entry = entries.get(position);
        // The tag is set on each bind, so a recycled row reports the position it shows now.
        holder.itemView.setTag(position);
        ((TextView) holder.itemView.findViewById(R.id.entertainment_text)).setText(entry.getMain());
        // Entries of type "video" take their keys from getVideoString; all others take them from
        // getString.
        String[] keys = "video".equals(entry.type) ? entry.getVideoString() : entry.getString();
        // A null or empty key list skips the image load.
        if (keys != null && keys.length > 0) {
            ImageLoader2.getInstance().load(imageOf.getText(keys[0]),
                    (ImageView) holder.itemView.findViewById(R.id.entertainment_image));
        }
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }
}
