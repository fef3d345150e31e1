/*
 * A ListView adapter for songs. Each row shows the title and artist and loads one shared cover URL
 * through Glide, using the default cover as placeholder and on error. Taps on a row's "more"
 * button go to the MusicCallback with that row's position. The callback and the cover URL can be
 * set at any time and take effect as rows are next drawn.
 */
package com.common.tool.music.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.common.tool.music.model.MusicItem;
import com.fenvilin.control_center.R;

import java.util.List;

/** Song rows: cover, title, artist and a "more" button that opens the song's menu. */
public class PlaylistAdapter extends BaseAdapter {

    /**
     * Held as given, so the caller's list is what the adapter shows.
     */
    private final List<MusicItem> songs;
    private MusicCallback callback;
    /**
     * One cover for every row; when it is null, Glide shows the error drawable, the default cover.
     */
    private String coverUrl;

    public PlaylistAdapter(List<MusicItem> songs) {
        this.songs = songs;
    }

    public void setOnMoreClickListener(MusicCallback callback) {
        this.callback = callback;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public MusicItem getItem(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Reuses the recycled row when the ListView offers one.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.music_row, parent, false);
        }
        MusicItem song = songs.get(position);
        ((TextView) view.findViewById(R.id.music_title)).setText(song.getTitle());
        ((TextView) view.findViewById(R.id.music_artist)).setText(song.getArtist());
        ImageView cover = view.findViewById(R.id.music_cover);
        // Glide ties the request to the cover view, so a recycled row's older load is replaced by
        // this one.
        Glide.with(parent.getContext()).load(coverUrl)
                .apply(new RequestOptions().placeholder(R.drawable.default_cover).error(R.drawable.default_cover))
                .into(cover);
        // A fresh listener on each call captures the current position, since a recycled row may
        // now hold a different song.
        view.findViewById(R.id.music_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time, so a callback set after the row was drawn is still used, and
                // with none set the tap is ignored.
                if (callback != null) {
                    callback.onMoreClick(position);
                }
            }
        });
        return view;
    }
}
