/*
 * Song rows for the search results: the playlist rows, with the menu callback set under another
 * name.
 */
package com.common.tool.music.adapter;

import com.common.tool.music.model.MusicItem;

import java.util.List;

/** The song rows of the search results. */
public class MusicListAdapter extends PlaylistAdapter {

    public MusicListAdapter(List<MusicItem> songs) {
        super(songs);
    }

    /**
     * Same as setOnMoreClickListener; with a null callback the "more" button does nothing.
     */
    public void setCallback(MusicCallback callback) {
        setOnMoreClickListener(callback);
    }
}
