package com.common.tool.music.utils;

import android.text.TextUtils;

import com.common.data.app.EasyController;

import java.io.File;

/** Where songs are kept: the storage folder's SmartMusic/. */
public class MusicPathUtils {

    public static String getMusicDir() {
        // Ends in "/", so callers append a file name directly.
        return EasyController.getInstance().getStorageDir().getAbsolutePath() + "/SmartMusic/";
    }

    /** "artist - title.mp3", or "title.mp3" without an artist. */
    public static String getFileName(String artist, String title) {
        // An empty or null artist drops the " - " separator. A null title gives "null.mp3".
        return (TextUtils.isEmpty(artist) ? "" : artist + " - ") + title + ".mp3";
    }

    /** The kept file named from the two parts, or "" when there is none. */
    public static String getLocalPath(String artist, String title) {
        File file = new File(getMusicDir() + getFileName(artist, title));
        // An empty string, not null, means the song is not kept; check with TextUtils.isEmpty.
        return file.exists() ? file.getAbsolutePath() : "";
    }
}
