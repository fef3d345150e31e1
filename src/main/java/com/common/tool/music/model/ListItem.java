package com.common.tool.music.model;

import java.io.Serializable;

/** One row of the online music list: the "#" header, or category n with index "n". */
public class ListItem implements Serializable {

    private String title;
    private String index;
    private String subtitle;
    private String firstSong;
    private String secondSong;
    private String thirdSong;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The row's index: "#" for the header, else the category's position. */
    public String getType() {
        // Example: "#" for the header, "3" for the third category.
        return index;
    }

    /**
     * "#" marks the header row; MusicListAdapter2 checks for exactly that.
     */
    public void setIndex(String index) {
        this.index = index;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getFirstSong() {
        return firstSong;
    }

    public void setFirstSong(String firstSong) {
        this.firstSong = firstSong;
    }

    public String getSecondSong() {
        return secondSong;
    }

    public void setSecondSong(String secondSong) {
        this.secondSong = secondSong;
    }

    public String getThirdSong() {
        return thirdSong;
    }

    public void setThirdSong(String thirdSong) {
        this.thirdSong = thirdSong;
    }
}
