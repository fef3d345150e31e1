/*
 * Binds a list of CategoryItem objects to category_row views, one row per item. Each bind sets the
 * row's tag to its position and attaches the shared click listener, so the listener reads the
 * tapped index from the view's tag. The row's selected state mirrors item.isSelected(), and
 * displayName turns the stored name into the label that is shown.
 */
package com.common.tool.wallpaper;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvilin.control_center.R;

import java.util.List;

/**
 * A list of category groups by name; the selected one is highlighted and a row's tag is its
 * position.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.Holder> {
    private final Activity activity;
    private final List<CategoryItem> categories;
    private final View.OnClickListener clickListener;

    public CategoryAdapter(Activity activity, List<CategoryItem> categories, View.OnClickListener clickListener) {
        this.activity = activity;
        this.categories = categories;
        this.clickListener = clickListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(activity.getLayoutInflater().inflate(R.layout.category_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        CategoryItem item = categories.get(position);
        // The tag is set again on every bind because a recycled row can show a different position.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(clickListener);
        holder.name.setText(displayName(item.getCatname()));
        holder.itemView.setSelected(item.isSelected());
    }

    /** "ring#Pop#..." is shown as "Pop"; a plain name as it is. */
    static String displayName(String name) {
        // A null name gives an empty label. split drops trailing empty parts, so "Rock#" yields
        // one part and shows "Rock", while "ring#Hip_Hop#x" shows "Hip Hop" once underscores
        // become spaces.
        String[] parts = name == null ? new String[]{""} : name.split("#");
        return (parts.length >= 2 ? parts[1] : parts[0]).replace("_", " ");
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.category_name);
        }
    }
}
