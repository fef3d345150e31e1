package com.common.tool.music.service;

import com.common.tool.music.model.SongInfo;

/** What the play service reports to the screens that show it. */
public interface PlayServiceListener {
    void onProgressChanged(int progress);

    /**
     * In milliseconds, as MediaPlayer.getDuration reports it.
     */
    void onDurationChanged(long duration);

    void onSongChanged(SongInfo songInfo);

    void onPlayStarted();

    void onPlayPaused();

    void onBufferingChanged(int percent);

    void onPlaylistUpdated();
}
