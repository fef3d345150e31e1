// Stand-in for the app's AES helper: it decodes nothing. The content stand-in serves plain text,
// so every value passes through unchanged; live-wallpaper ids become addresses on the stand-in.
package midevia.com.shipin.utils;

public class AesEncodeUtil {

    public static String testDecrypt(String text) {
        return text;
    }

    public static String testEncrypt(String text) {
        return text;
    }

    private static String base() {
        String base = System.getProperty("content.server", "http://127.0.0.1:8080/");
        return (base.endsWith("/") ? base : base + "/") + "live/";
    }

    /** A live wallpaper's picture, on the content stand-in. */
    public static String getUrlFromId(String id) {
        return base() + id + ".jpg";
    }

    /** A live wallpaper's video, on the content stand-in. */
    public static String getVideoUrlFromId(String id) {
        return base() + id + ".mp4";
    }

    /** A live wallpaper's thumbnail, on the content stand-in. */
    public static String getThumbUrl(String id) {
        return base() + "thumb/" + id + ".jpg";
    }
}
