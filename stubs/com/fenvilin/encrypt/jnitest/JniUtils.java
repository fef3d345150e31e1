// Stand-in for the native library that hides the app's server addresses and bundled data.
// Addresses point at the content stand-in (contentserver.ContentServer), whose base address is
// the system property "content.server"; bundled data is read from the stand-in's data files
// (contentserver/data), where "{server}" stands for the stand-in's base address. No original value is decoded or written here.
package com.fenvilin.encrypt.jnitest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class JniUtils {

    private static String base() {
        String base = System.getProperty("content.server", "http://127.0.0.1:8080/");
        return base.endsWith("/") ? base : base + "/";
    }

    private static String data(String name) {
        try (InputStream in = JniUtils.class.getResourceAsStream("/contentserver/data/" + name)) {
            if (in == null) {
                return "";
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8").trim().replace("{server}", base());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getCATEGORYURL() { return base() + "wallpaper/categories.json"; }
    public static String getCATEGORYITEMURL() { return base() + "wallpaper/items/"; }
    public static String getSERVERIMAGEUPFOLDERCATEGORY() { return base() + "wallpaper/category/"; }
    public static String getSERVERIMAGEUPFOLDERTHUMB() { return base() + "wallpaper/thumb/"; }
    public static String getThemeUrl() { return base() + "themes/"; }
    public static String getSplashServer() { return base() + "splash/"; }
    public static String getSplashUrl() { return base() + "splash/list.json"; }
    public static String getSuggestUrl() { return base() + "suggest.json"; }
    public static String getInitUrl() { return base() + "init.json"; }
    public static String getUhd() { return base() + "uhd/"; }
    public static String getUhdThumb() { return base() + "uhd/thumb/"; }
    public static String getUhdCover() { return base() + "uhd/cover/"; }
    public static String getUhdSmall() { return base() + "uhd/small/"; }
    public static String getUhdServer() { return base() + "uhd/"; }
    public static String getRingRawURL() { return base() + "ring/raw/"; }
    public static String getNotificationRawURL() { return base() + "notification/raw/"; }
    public static String getDefaultServer() { return base() + "video/"; }
    public static String getDefaultServerPro() { return base() + "video/"; }
    public static String getMiniUrlBegin() { return "mini/"; }
    public static String getMiniUrlEnd() { return ".jpg"; }
    public static String getGifUrlEnd() { return ".gif"; }
    public static String getMp4UrlEnd() { return ".mp4"; }
    public static String getVideoURL() { return base() + "feeds/video.json"; }
    public static String getLiveWallpaperURL() { return base() + "feeds/live_wallpaper.json"; }
    public static String getCountryServersURL() { return base() + "feeds/country_servers.json"; }
    public static String getUhdURL() { return base() + "feeds/uhd.json"; }
    public static String getRingURL() { return base() + "feeds/ring.json"; }
    public static String getNotificationURL() { return base() + "feeds/notification.json"; }
    public static String getMusicURL() { return base() + "feeds/music.json"; }
    public static String getEntertainmentXML() { return base() + "feeds/entertainment.json"; }
    public static String getHotVideo() { return data("hot_video.txt"); }
    public static String getUhdLocal() { return data("uhd.json"); }
    public static String getLiveWallpaperLocal() { return data("live_wallpaper.json"); }
    public static String getRingLocal() { return data("ring.json"); }
    public static String getNotificationLocal() { return data("notification.json"); }
    public static String getEntertainmentLocal() { return data("entertainment.json"); }
    public static String getMusicLocal() { return data("music.json"); }
    public static String getCategory() { return data("category.json"); }
    public static String getCountryServer() { return data("country_servers.json"); }
    public static String getCoffee() { return data("coffee.txt"); }
}
