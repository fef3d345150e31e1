package com.common.tool.music.model;

import android.net.Uri;

import com.common.tool.music.utils.MusicPathUtils;

/** One song of the catalogue (or of the device, where link is the file's path). */
public class MusicItem extends SongInfo {

    public String customTitle;
    public String link;
    public String backupLink;
    public String songId;
    public String albumId;
    public String categoryName;

    public String getUrl() {
        return link;
    }

    public String getBackupUrl() {
        return backupLink;
    }

    /** The name the song is saved under: the last part of its address. */
    public String getFileName() {
        // Uses the address's last path segment: ".../a/song.mp3" gives "song.mp3". With no link,
        // or an address without a segment, the name is built from artist and title.
        String name = link == null ? null : Uri.parse(link).getLastPathSegment();
        return name != null ? name : MusicPathUtils.getFileName(artist, title);
    }

    public String getSongId() {
        return songId;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getFolderName() {
        return categoryName;
    }

    /** Where a download of this song is kept. */
    public String getLocalPath() {
        // The music folder's path already ends in "/", so the file name is appended directly.
        return MusicPathUtils.getMusicDir() + getFileName();
    }
}
