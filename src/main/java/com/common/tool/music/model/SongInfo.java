package com.common.tool.music.model;

import midevia.com.shipin.bean.BaseSearchBean;

import java.io.Serializable;

/** What the player shows of a song: title, artist and album. */
public class SongInfo extends BaseSearchBean implements Serializable {

    public String title;
    public String artist;
    public String album;

    /**
     * Overrides the search record's title, so SearchEngine matches songs by this field.
     */
    @Override
    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }
}
