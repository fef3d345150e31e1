package com.common.tool.music.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One category of the music catalogue feed: its billboard and its songs. */
public class MusicCategory implements Serializable {

    /**
     * Null until the category is filled in.
     */
    private Info info;
    /**
     * Starts as an empty list rather than null, so a category built without songs still iterates
     * as empty.
     */
    private List<MusicItem> songs = new ArrayList<>();

    public Info getInfo() {
        return info;
    }

    public List<MusicItem> getSongs() {
        return songs;
    }

    /** The category's billboard: its name, shown title and subtitle, and cover image. */
    public static class Info implements Serializable {
        private String name;
        private String title;
        private String subtitle;
        private String coverUrl;

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getCoverUrl() {
            return coverUrl;
        }
    }
}
