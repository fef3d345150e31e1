package midevia.com.shipin.bean;

/**
 * An entry of the entertainment panel: its key and main text, its type ("picture" or "video"),
 * the pictures with their category names, or the video keys.
 */
public class EntertainmentData {
    public String key;
    public String main;
    public String type;
    /**
     * string and catName belong to a "picture" entry, videoString to a "video" one; the other
     * type's fields may be null.
     */
    public String[] string;
    public String[] catName;
    public String[] videoString;

    public String getKey() {
        return key;
    }

    public String getMain() {
        return main;
    }

    public String getType() {
        return type;
    }

    public String[] getString() {
        return string;
    }

    public String[] getCatName() {
        return catName;
    }

    public String[] getVideoString() {
        return videoString;
    }
}
