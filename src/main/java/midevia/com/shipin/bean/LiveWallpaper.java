package midevia.com.shipin.bean;

import java.util.List;

/** A live-wallpaper group of the feed: title, icon, type and its items. */
public class LiveWallpaper {
    /**
     * No setters: every field is read-only here and stays null unless parsing fills it.
     */
    private String title;
    private String icon;
    private String type;
    private List<String> items;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getType() {
        return type;
    }

    public List<String> getItems() {
        return items;
    }
}
