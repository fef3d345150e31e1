package com.common.tool.music.application;

import com.common.tool.music.model.ListItem;
import com.common.tool.music.model.MusicItem;
import com.common.tool.music.service.PlayService;

import java.util.ArrayList;
import java.util.List;

/** The bound play service, the playlist it plays and the rows of the online list, shared by the music screens. */
public class PlayerHolder {

    /**
     * Null until SplashActivity connects, and again after the service disconnects.
     */
    private static PlayService service;
    private static final List<MusicItem> playlist = new ArrayList<>();
    private static final List<ListItem> items = new ArrayList<>();

    public static PlayService getService() {
        return service;
    }

    public static void setService(PlayService playService) {
        service = playService;
    }

    /**
     * Returned as is: callers change the shared list in place, and it is never replaced.
     */
    public static List<MusicItem> getPlaylist() {
        return playlist;
    }

    public static List<ListItem> getItems() {
        return items;
    }
}
