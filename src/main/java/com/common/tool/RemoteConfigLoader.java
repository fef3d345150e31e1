/*
 * Downloads a remote XML table of typed settings on a background thread, writes each entry into
 * the application's shared preferences, and then copies the stored values into static flags and
 * counters on AppHelper and a few UI classes. Constructing the loader starts the fetch at once,
 * using the preferences and editor taken from the application object. parseConfigXml fills the
 * preferences first and the block after it reads them back. A key present in the XML therefore
 * overrides the static value, while a key never stored leaves the current static value in place.
 * Failures are printed and otherwise ignored.
 */
package com.common.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Xml;

import com.common.AppHelper;
import com.common.PermissionBaseActivity;
import com.common.data.app.EasyController;
import com.common.tool.analytics.AnalyticsHelper;
import com.fenvilin.edge8.people.EdgePagerAdapter;
import com.fenvilin.encrypt.jnitest.JniUtils;

import midevia.com.shipin.ui.BadgeTabExampleActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;

/**
 * 异步获取服务器的配置 并更新本地
 */
public class RemoteConfigLoader {
    /**
     * Preferences owned by the application object; read after parsing to refresh the static
     * settings.
     */
    private SharedPreferences prefs ;
    /**
     * Editor from the same application object; parseConfigXml uses it to store every parsed entry.
     */
    private SharedPreferences.Editor editor ;
    /**
     * Application context; its package name selects the config address and also forms part of one
     * preference key.
     */
    private Context mContext;

    /**
     * If the application object is not an EasyController, the cast throws, the exception is
     * printed, prefs and editor stay null and no fetch is started.
     */
    public RemoteConfigLoader(Context context) {
        try {
            mContext = context.getApplicationContext();
            prefs = ((EasyController)mContext.getApplicationContext()).prefs;
            editor = ((EasyController)mContext.getApplicationContext()).prefsEditor;
            // Starts the download immediately, so every construction launches another thread and
            // request.
            fetchRemoteConfig();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs the whole fetch, parse and apply sequence on a new thread and returns at once. Callers
     * get no completion signal, so the static fields may change at any later moment.
     */
    public void fetchRemoteConfig() {
        new Thread(){
            @Override
            public void run() {
                try {

                    // Default address, kept unless one of the package-name rules below replaces
                    // it.
                    String STR_URL = "https://config-storage.example/remote_config_oss_0411_money.xml";

                    //根据packageName区分
                    if (mContext.getPackageName().equals("com.fenvilin.love_edge8")) {
                        // Chosen only for an exact package-name match; any other package whose
                        // name contains live_wallpaper takes the next address, and all others keep
                        // the default.
                        STR_URL = "https://config-storage.example/remote_config_oss_0501.xml";
                    } else if (mContext.getPackageName().contains("live_wallpaper")) {
                        STR_URL = "https://config-storage.example/remote_config_oss_live_wallpaper.xml";
                    }

                    // A malformed address or any I/O failure from here on is caught at the end of
                    // run and only printed.
                    URL url = new URL(STR_URL);
                    HttpURLConnection http = (HttpURLConnection)url.openConnection();
                    http.setRequestMethod("GET");
                    // Connect and read limits are 5000 ms each; a timeout throws, so nothing is
                    // parsed or applied.
                    http.setConnectTimeout(5000);
                    http.setReadTimeout(5000);

                    // Only status 200 leads to parsing; every other status goes to the analytics
                    // branch.
                    if (http.getResponseCode() == 200) {

                        InputStream inputStream = http.getInputStream();

                        // Stores every entry it can parse before the reads below, so those reads
                        // see the fresh values; entries committed before a parse error stay
                        // stored.
                        parseConfigXml(inputStream);

                        // Each read passes the current static value as its default, so a key that
                        // was never stored leaves the field unchanged. The preference key, not the
                        // field name, is what the XML must supply. Its type must also match the
                        // getter: a key stored as int but read with getFloat throws
                        // ClassCastException, which skips every later assignment in this block.
                        AppHelper.scaleFactor = prefs.getFloat("facebook_full_advert_frequent",AppHelper.scaleFactor);
                        AppHelper.pageTimeout = prefs.getInt("facebook_full_advert_begin",AppHelper.pageTimeout);
                        AppHelper.columnCount = prefs.getInt("facebook_full_showtime_day",AppHelper.columnCount);
                        // The key has the package name appended, so the XML entry must use that
                        // combined text, for example next_10_day_time_str followed directly by the
                        // package name.
                        AppHelper.next_10_day_time_str = prefs.getString("next_10_day_time_str" + mContext.getPackageName() ,AppHelper.next_10_day_time_str);
                        AppHelper.isEnabledFlag = prefs.getBoolean("show_facebook_advert_new",AppHelper.isEnabledFlag);
                        AppHelper.show_full_advert_frequent_main = prefs.getInt("show_full_advert_frequent_main",AppHelper.show_full_advert_frequent_main);
                        AppHelper.show_full_advert_frequent_edge_activity = prefs.getInt("show_full_advert_frequent_edge_activity",AppHelper.show_full_advert_frequent_edge_activity);
                        AppHelper.fullHeight = prefs.getInt("show_full_advert_frequent_clean_weather_music_activity",AppHelper.fullHeight);
                        AppHelper.show_edge_panels_advert = prefs.getBoolean("show_edge_panels_advert",AppHelper.show_edge_panels_advert);
                        AppHelper.show_effect_select_advert = prefs.getBoolean("show_effect_select_advert",AppHelper.show_effect_select_advert);
                        AppHelper.show_effect_select_advert_native = prefs.getBoolean("show_effect_select_advert_native",AppHelper.show_effect_select_advert_native);
                        AppHelper.show_icon_setting_advert = prefs.getBoolean("show_icon_setting_advert",AppHelper.show_icon_setting_advert);
                        AppHelper.show_icon_setting_advert_native = prefs.getBoolean("show_icon_setting_advert_native",AppHelper.show_icon_setting_advert_native);
                        AppHelper.show_activity_support_advert_native = prefs.getBoolean("show_activity_support_advert_native",AppHelper.show_activity_support_advert_native);
                        AppHelper.show_music_list_advert_native = prefs.getBoolean("show_music_list_advert_native",AppHelper.show_music_list_advert_native);
                        AppHelper.show_edge_activity_add_people_and_app_advert = prefs.getBoolean("show_edge_activity_add_people_and_app_advert",AppHelper.show_edge_activity_add_people_and_app_advert);
                        AppHelper.open_water_setting = prefs.getBoolean("open_water_setting",AppHelper.open_water_setting);
                        AppHelper.show_ll_five_star = prefs.getBoolean("show_ll_five_star",AppHelper.show_ll_five_star);
                        // Unlike the other reads, the default comes from JniUtils.getCoffee rather
                        // than the current field. Whichever string is chosen is always passed
                        // through AppHelper.mirrorAlphanumeric before it is assigned.
                        AppHelper.getCoffee = AppHelper.mirrorAlphanumeric(prefs.getString("TII_COFFEE_NEW", JniUtils.getCoffee()));
                        AppHelper.showOnRecentTask = prefs.getString("need_show_on_recent_task",AppHelper.showOnRecentTask);
                        AppHelper.show_clean_activity_advert = prefs.getBoolean("show_clean_activity_advert",AppHelper.show_clean_activity_advert);
                        AppHelper.show_edge_activity_advert = prefs.getBoolean("show_edge_activity_advert",AppHelper.show_edge_activity_advert);
                        AppHelper.isWallpaperSet = prefs.getBoolean("show_wallpaper_slide_advert",AppHelper.isWallpaperSet);
                        AppHelper.show_music_advert = prefs.getBoolean("show_music_advert",AppHelper.show_music_advert);
                        AppHelper.show_theme_detail_advert = prefs.getBoolean("show_theme_detail_advert",AppHelper.show_theme_detail_advert);
                        AppHelper.show_theme_store_advert = prefs.getBoolean("show_theme_store_advert",AppHelper.show_theme_store_advert);
                        AppHelper.show_weather_advert = prefs.getBoolean("show_weather_advert",AppHelper.show_weather_advert);
                        AppHelper.show_star_suggest_advert_frequent = prefs.getInt("show_star_suggest_advert_frequent",AppHelper.show_star_suggest_advert_frequent);
                        AppHelper.weather_refresh_time = prefs.getInt("weather_refresh_time",AppHelper.weather_refresh_time);
                        AppHelper.entertainment_edge_online_new = prefs.getBoolean("entertainment_edge_online_new",AppHelper.entertainment_edge_online_new);
                        AppHelper.control_edge_online = prefs.getBoolean("control_edge_online",AppHelper.control_edge_online);
                        AppHelper.show_edge_activity_full_advert = prefs.getBoolean("show_edge_activity_full_advert",AppHelper.show_edge_activity_full_advert);
                        AppHelper.weather_edge_online_new = prefs.getBoolean("weather_edge_online_new",AppHelper.weather_edge_online_new);
                        AppHelper.music_player_online = prefs.getBoolean("music_player_online",AppHelper.music_player_online);
                        AppHelper.theme_clean_icon = prefs.getBoolean("theme_clean_icon",AppHelper.theme_clean_icon);
                        AppHelper.peopleSlots3To5Free = prefs.getBoolean("people_edge_3_4_5",AppHelper.peopleSlots3To5Free);
                        AppHelper.entertainment_wallpaper = prefs.getString("entertainment_wallpaper",AppHelper.entertainment_wallpaper);
                        AppHelper.isPinned = prefs.getBoolean("show_online_icon_full_advert",AppHelper.isPinned);
                        AppHelper.show_weather_gift_advert = prefs.getBoolean("show_weather_gift_advert",AppHelper.show_weather_gift_advert);
                        AppHelper.show_weather_gift_advert_frequent = prefs.getInt("show_weather_gift_advert_frequent",AppHelper.show_weather_gift_advert_frequent);
                        AppHelper.show_edge_panels_gift_advert = prefs.getBoolean("show_edge_panels_gift_advert",AppHelper.show_edge_panels_gift_advert);
                        AppHelper.show_edge_panels_gift_advert_frequent = prefs.getInt("show_edge_panels_gift_advert_frequent",AppHelper.show_edge_panels_gift_advert_frequent);
                        AppHelper.show_theme_store_gift_advert = prefs.getBoolean("show_theme_store_gift_advert",AppHelper.show_theme_store_gift_advert);
                        AppHelper.show_theme_store_gift_advert_frequent = prefs.getInt("show_theme_store_gift_advert_frequent",AppHelper.show_theme_store_gift_advert_frequent);
                        AppHelper.show_icon_setting_gift_advert = prefs.getBoolean("show_icon_setting_gift_advert",AppHelper.show_icon_setting_gift_advert);
                        AppHelper.show_icon_setting_gift_advert_frequent = prefs.getInt("show_icon_setting_gift_advert_frequent",AppHelper.show_icon_setting_gift_advert_frequent);
                        AppHelper.isWallpaperApplied = prefs.getBoolean("show_activity_support_gift_advert",AppHelper.isWallpaperApplied);
                        AppHelper.defaultIconSize = prefs.getInt("show_activity_support_gift_advert_frequent",AppHelper.defaultIconSize);
                        AppHelper.show_main_activity_gift_advert = prefs.getBoolean("show_main_activity_gift_advert",AppHelper.show_main_activity_gift_advert);
                        AppHelper.show_main_activity_gift_advert_frequent = prefs.getInt("show_main_activity_gift_advert_frequent",AppHelper.show_main_activity_gift_advert_frequent);
                        AppHelper.hasShownBanner = prefs.getBoolean("use_context_menu",AppHelper.hasShownBanner);
                        AppHelper.just_show_advert = prefs.getBoolean("just_show_advert",AppHelper.just_show_advert);
                        AppHelper.show_app_screen_setting = prefs.getBoolean("show_app_screen_setting", AppHelper.show_app_screen_setting);
                        AppHelper.show_edge_lighting_setting = prefs.getBoolean("show_edge_lighting_setting", AppHelper.show_edge_lighting_setting);
                        AppHelper.show_new_app_suggest_setting_advert = prefs.getBoolean("show_new_app_suggest_setting_advert",AppHelper.show_new_app_suggest_setting_advert);
                        AppHelper.show_font_select_dialog = prefs.getBoolean("show_font_select_dialog",AppHelper.show_font_select_dialog);
                        AppHelper.use_job_or_demon_service = prefs.getBoolean("use_job_or_demon_service",AppHelper.use_job_or_demon_service);
                        AppHelper.contact_app_show_dialog_when_adding = prefs.getBoolean("contact_app_show_dialog_when_adding",AppHelper.contact_app_show_dialog_when_adding);
                        AppHelper.after_set_theme_change_wallpaper = prefs.getBoolean("after_set_theme_change_wallpaper",AppHelper.after_set_theme_change_wallpaper);
                        AppHelper.people_app_drag_view_longclick_dialog = prefs.getBoolean("people_app_drag_view_longclick_dialog",AppHelper.people_app_drag_view_longclick_dialog);
                        AppHelper.when_blur_use_launcher_preview = prefs.getBoolean("when_blur_use_launcher_preview",AppHelper.when_blur_use_launcher_preview);
                        AppHelper.shuffleFromServer = prefs.getBoolean("shuffle_from_server",AppHelper.shuffleFromServer);
                        AppHelper.use_new_touch_listener = prefs.getBoolean("use_new_touch_listener",AppHelper.use_new_touch_listener);
                        AppHelper.isPromptEnabled = prefs.getBoolean("support_splash_advert",AppHelper.isPromptEnabled);
                        AppHelper.appSuggest = prefs.getString("app_suggest",AppHelper.appSuggest);
                        AppHelper.giftAdApp = prefs.getString("app_suggest_icon",AppHelper.giftAdApp);

                        // Static flags outside AppHelper are refreshed the same way. Keys are case
                        // sensitive, so ShowDialogWhenBack must appear with its capital letters in
                        // the XML.
                        PermissionBaseActivity.USE_AND_PERMISSION = prefs.getBoolean("USE_AND_PERMISSION", PermissionBaseActivity.USE_AND_PERMISSION);
                        EdgePagerAdapter.showEdgeThenGotoSelectPeople = prefs.getBoolean("showEdgeThenGotoSelectPeople", EdgePagerAdapter.showEdgeThenGotoSelectPeople);
                        BadgeTabExampleActivity.showDialogWhenBack = prefs.getBoolean("ShowDialogWhenBack", BadgeTabExampleActivity.showDialogWhenBack);
                        AppHelper.showBuyDialog = prefs.getBoolean("support_buy_advert", AppHelper.showBuyDialog);


                    } else {
                        try {
                            // Records the failed status as an analytics event; an error while
                            // logging is printed and ignored.
                            AnalyticsHelper.logEventWithAttribute("ReadRemoteSetting", "fail", "response code " + http.getResponseCode());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }catch (Exception e){
                    // Catches everything from building the URL to the last assignment; the thread
                    // then ends quietly, leaving any fields already set as they are.
                    e.printStackTrace();

                }
            }
        }.start();


    }


    //解析xml文件
    public void parseConfigXml(InputStream inputStream) {
        // Walks the pull events once. Inside each entry it remembers the text of the key, value
        // and type children, and at the entry's closing tag it stores the value under that key
        // with the putter chosen by the type. The children may come in any order, because nothing
        // is stored until the end tag.
        try {
            XmlPullParser pullParser = Xml.newPullParser();
            //传入InputStream和编码格式
            pullParser.setInput(inputStream,"utf-8");
            //获取当前事件类型
            int eventType = pullParser.getEventType();
            //解析xml数据 一直循环遍历
            String name = "";
            String value = "";
            // Holds the text of the type element, not the preference key; the preference key is
            // kept in name.
            String key = "";
            // Loops until END_DOCUMENT. Any exception, such as a number that fails to parse,
            // leaves the loop and skips all remaining entries.
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // The defaultsMap root needs no action; tags with names not tested here
                        // are passed over without effect.
                        if ("defaultsMap".equals(pullParser.getName())) {

                        }else {
                            if ("entry".equals(pullParser.getName())) {

                                // Clears the previous entry so its text cannot carry over into
                                // this one. An entry with no type child leaves the type empty,
                                // matches no case below and is dropped.
                                name = "";
                                value = "";
                                key = "";
                            }else {
                                if ("key".equals(pullParser.getName())) {
                                    // nextText returns the element's text and moves to its end
                                    // tag, so the END_TAG case still sees the key, value and type
                                    // end tags but acts only on entry.
                                    name = pullParser.nextText();
                                }
                                else {
                                    if ("value".equals(pullParser.getName())) {
                                        value = pullParser.nextText();
                                    }else {
                                        if ("type".equals(pullParser.getName())) {
                                            key = pullParser.nextText();
                                        }
                                    }
                                }
                            }

                        }
                        break;
                    //节点结束事件
                    case XmlPullParser.END_TAG:
                        if ("entry".equals(pullParser.getName())) {

                            // Type names are case sensitive: String needs a capital S and the rest
                            // are lower case; any other text stores nothing. Example: key
                            // weather_refresh_time, value 30 and type int lead to putInt of 30
                            // under weather_refresh_time.
                            switch (key) {
                                case "long":
                                    // Long.parseLong throws on empty or non-numeric text before
                                    // anything is stored, which ends the whole parse.
                                    editor.putLong(name, Long.parseLong(value));
                                    // Each entry is committed on its own, synchronously, so
                                    // entries before a later failure are already saved.
                                    editor.commit();
                                    break;
                                case "float":
                                    editor.putFloat(name, Float.parseFloat(value));
                                    editor.commit();
                                    break;
                                case "String":
                                    editor.putString(name, value);
                                    editor.commit();
                                    break;
                                case "boolean":
                                    // parseBoolean never throws: only the text true, in any letter
                                    // case, gives true, and anything else, empty included, stores
                                    // false.
                                    editor.putBoolean(name, Boolean.parseBoolean(value));
                                    editor.commit();
                                    break;
                                case "int":
                                    // Text such as 3.5 or a value outside the int range throws
                                    // NumberFormatException here and stops the parse.
                                    editor.putInt(name, Integer.parseInt(value));
                                    editor.commit();
                                    break;
                            }
                        }
                        break;

                }
                // Reached after every case's break, so the loop always advances one event per
                // pass.
                eventType = pullParser.next();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
