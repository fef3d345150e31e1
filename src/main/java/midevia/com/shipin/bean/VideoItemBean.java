package midevia.com.shipin.bean;

/** A video entry of a feed, given as JSON inside an item string: its ids, thumbnail, type and orientation. */
public class VideoItemBean {
    /**
     * Filled from JSON inside an item string; missing keys leave null, 0 and false.
     */
    private String thumb;
    private int type;
    private String video;
    private String videoId;
    private boolean landscape;

    public String getThumb() {
        return thumb;
    }

    public int getType() {
        return type;
    }

    public String getVideo() {
        return video;
    }

    public String getVideoId() {
        return videoId;
    }

    public boolean isLandscape() {
        return landscape;
    }
}
