/*
 * A ListView adapter over ListItem rows that uses one row layout for both kinds. A row whose index
 * is "#" shows only its title; every other row also shows its subtitle and its first three songs.
 * The list is used as given, so changes to it appear only after notifyDataSetChanged.
 */
package com.common.tool.music.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.common.tool.music.model.ListItem;
import com.fenvilin.control_center.R;

import java.util.List;

/** The online list: the "#" row is a section header, every other row a category with its first songs. */
public class MusicListAdapter2 extends BaseAdapter {

    private final Context context;
    private final List<ListItem> items;

    public MusicListAdapter2(Context context, List<ListItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ListItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused, and only a missing one is inflated.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.music_category_row, parent, false);
        }
        ListItem item = items.get(position);
        // Calling equals on the literal keeps a null index from throwing; such a row counts as a
        // category.
        boolean header = "#".equals(item.getType());
        ((TextView) view.findViewById(R.id.music_title)).setText(item.getTitle());
        TextView subtitle = view.findViewById(R.id.music_artist);
        TextView songs = view.findViewById(R.id.music_songs);
        // Both visibilities are set on every call because a recycled view may have shown the other
        // kind of row.
        subtitle.setVisibility(header ? View.GONE : View.VISIBLE);
        songs.setVisibility(header ? View.GONE : View.VISIBLE);
        if (!header) {
            subtitle.setText(item.getSubtitle());
            // For example songs "A", "B" and "C" give the three lines "1. A", "2. B" and "3. C"; a
            // missing song prints as "null".
            songs.setText("1. " + item.getFirstSong() + "\n2. " + item.getSecondSong() + "\n3. " + item.getThirdSong());
        }
        return view;
    }
}
