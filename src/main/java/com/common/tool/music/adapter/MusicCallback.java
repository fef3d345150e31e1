package com.common.tool.music.adapter;

/** A row's "more" button was tapped: show that song's menu. */
public interface MusicCallback {
    /**
     * position is the row index in the adapter's list.
     */
    void onMoreClick(int position);
}
