/*
 * Horizontal strip of video thumbnails that opens PlayerActivity when an item is tapped. After XML
 * inflation, setupAdapter hides the strip unless a preference enables it; otherwise it sizes
 * items, picks a server base URL, builds thumbnail URLs from the space-separated hot-video list
 * and binds a ThumbnailAdapter. Each list entry is an http(s) image URL, a JSON object or an
 * encrypted id, and getThumbUrl and startPlayer branch on these three forms. serverUrl is state
 * shared by chooseServer, getThumbUrl and startPlayer, so chooseServer must run before any URL is
 * built; otherwise the text "null" is prepended.
 */
package com.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.common.data.app.EasyController;
import com.common.tool.JsonUtil;
import com.common.tool.wallpaper.ThumbnailAdapter;
import com.google.gson.Gson;
import com.fenvilin.encrypt.jnitest.JniUtils;
import com.fenvilin.tools.recyclerview.RecyclerViewUtils;

import midevia.com.shipin.bean.CountryServer;
import midevia.com.shipin.bean.CountryServers;
import midevia.com.shipin.bean.VideoItemBean;
import midevia.com.shipin.ui.PlayerActivity;
import midevia.com.shipin.utils.AesEncodeUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoRecyclerView extends RecyclerView {
    /**
     * The constructors cast the context to Activity and its application context to EasyController,
     * so any other context type throws ClassCastException during construction.
     */
    protected Activity activity;
    private RecyclerView recyclerView;
    private ThumbnailAdapter adapter;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private int itemWidth;
    private String serverUrl;
    /**
     * Never reassigned, so setupAdapter always scrolls to the first item.
     */
    private int position = 0;

    public VideoRecyclerView(@NonNull Context context) {
        super(context);
        activity = (Activity) context;
        prefs = ((EasyController) activity.getApplicationContext()).prefs;
        prefsEditor = ((EasyController) activity.getApplicationContext()).prefsEditor;
    }

    public VideoRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) context;
        prefs = ((EasyController) activity.getApplicationContext()).prefs;
        prefsEditor = ((EasyController) activity.getApplicationContext()).prefsEditor;
    }

    public VideoRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activity = (Activity) context;
        prefs = ((EasyController) activity.getApplicationContext()).prefs;
        prefsEditor = ((EasyController) activity.getApplicationContext()).prefsEditor;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs only when the view is inflated from XML, so an instance created in
        // code never gets an adapter.
        setupAdapter();
    }

    private void setupAdapter() {
        try {
            // The flag defaults to false, so the strip stays hidden until that preference has been
            // set to true.
            if (!prefs.getBoolean("videoListShow", false)) {
                this.setVisibility(View.GONE);
                return;
            }
            recyclerView = this;
            // Server selection must precede setImage, because getThumbUrl concatenates serverUrl
            // into each thumbnail address.
            calculateItemWidth();
            chooseServer();
            List<String> list = new ArrayList<>();
            setImage(list);
            RecyclerViewUtils.setLinearLayout(activity, recyclerView, RecyclerView.HORIZONTAL, false);
            // Disabling nested scrolling keeps this horizontal list from taking part in a parent's
            // nested scrolling.
            recyclerView.setNestedScrollingEnabled(false);
            adapter = new ThumbnailAdapter(activity, list, itemWidth, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The server and the hot list are read again on every click, so preference
                        // or list changes made after setup apply to the launched player.
                        chooseServer();
                        // The item's tag must hold an Integer; any other tag, or an index past the
                        // end of image, throws and is caught below, so nothing opens.
                        int position = (int) v.getTag();
                        List<String> nowUrls = new ArrayList<String>();
                        String[] image = JniUtils.getHotVideo().split(" ");
                        for (String p : image) {
                            nowUrls.add(p);
                        }
                        startPlayer(image[position], "MainSettingFragment", position, serverUrl, nowUrls);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            recyclerView.setAdapter(adapter);
            recyclerView.smoothScrollToPosition(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Splits the available width into five equal items after subtracting six 1 dp margins.
     * Example: at density 3 a margin is 3 px, the six margins take 18 px, and if a_2.a(activity)
     * returns 1080 the items get (1080 - 18) / 5.0 = 212.4, truncated to 212 px. On an exception
     * itemWidth keeps its previous value, 0 at first.
     */
    public void calculateItemWidth() {
        try {
            float marginDP = 1;
            float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginDP, getResources().getDisplayMetrics());
            float allMarginWidth = margin * (4 + 2);
            int allToastWidth = (int) (com.universalvideoview.a.a_2.a(activity) - allMarginWidth);
            float v = allToastWidth / 5.0f;
            itemWidth = (int) v;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With "useCdn" set, one fixed server is used. Otherwise the "SLMap" preference, falling back
     * to the list from JniUtils, is parsed as CountryServers and searched for the stored
     * "COUNTRY"; an empty result falls back to the default server. Malformed JSON from Gson is not
     * caught here and propagates to the caller.
     */
    public void chooseServer() {
        if (prefs.getBoolean("useCdn", false)) {
            serverUrl = JniUtils.getDefaultServerPro();
        } else {
            CountryServers serverJsonData = new Gson().fromJson(prefs.getString("SLMap", JniUtils.getCountryServer()), CountryServers.class);
            String nowCountry = prefs.getString("COUNTRY", "");
            serverUrl = findServerByCountry(nowCountry, serverJsonData);
            if (TextUtils.isEmpty(serverUrl)) {
                serverUrl = JniUtils.getDefaultServer();
            }
        }
    }

    /**
     * Country names are stored encrypted, so each is decrypted before a case-insensitive
     * comparison. The first matching entry with a non-empty server wins; a match whose server is
     * empty is skipped and the scan goes on. An empty country, null data, a null item list or no
     * usable match all give "", which chooseServer treats as "use the default".
     */
    public String findServerByCountry(String country, CountryServers serverJsonData) {
        if (TextUtils.isEmpty(country) || serverJsonData == null) {
            return "";
        }
        List<CountryServer> serverList = serverJsonData.getItems();
        if (serverList != null) {
            for (CountryServer countryServer : serverList) {
                if (!TextUtils.isEmpty(countryServer.getName())) {
                    String name = AesEncodeUtil.testDecrypt(countryServer.getName());
                    if (name.equalsIgnoreCase(country)) {
                        if (!TextUtils.isEmpty(countryServer.getServer())) {
                            return AesEncodeUtil.testDecrypt(countryServer.getServer());
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * Opens the player for the tapped entry and passes the whole list along. The three branches
     * follow the form of videoId and differ only in how "url" and "needShowLandscape" are set;
     * each then fills three parallel arrays, one slot per nowUrls entry: thumbnail, playable URL
     * and landscape flag. positionIndex must be a valid index into nowUrls for the player to match
     * the tapped item.
     */
    public void startPlayer(String videoId, String category, int positionIndex, String serverUrl, List<String> nowUrls) {
        if (videoId.startsWith("http://") || videoId.startsWith("https://")) { //图片
            Intent intent = new Intent(activity, PlayerActivity.class);
            intent.putExtra("showTab", true);
            intent.putExtra("url", toVideoUrl(videoId));
            intent.putExtra("isLive", false);//是否直播
            intent.putExtra("category", category);
            intent.putExtra("smallUrl", getThumbUrl(positionIndex, videoId));
            intent.putExtra("POSITION_ID", positionIndex);
            // Slot i of all three arrays describes nowUrls entry i; a JSON entry whose type is not
            // 0, 1 or 2 leaves its video URL null and its flag false.
            String[] imageURLs = new String[nowUrls.size()];
            String[] videoURLs = new String[nowUrls.size()];
            boolean[] isLandscapes = new boolean[nowUrls.size()];
            for (int i = 0; i < nowUrls.size(); i++) {
                imageURLs[i] = getThumbUrl(i, nowUrls.get(i));
                if (nowUrls.get(i).startsWith("http://") || nowUrls.get(i).startsWith("https://")) {
                    videoURLs[i] = toVideoUrl(nowUrls.get(i));
                    isLandscapes[i] = false;
                } else if (nowUrls.get(i).startsWith("{")) { //json数据
                    VideoItemBean videoMessage = JsonUtil.fromJson(nowUrls.get(i), VideoItemBean.class);
                    // Type 0 holds an encrypted id served from serverUrl, type 1 derives the video
                    // from its thumbnail URL, and type 2 carries a direct video URL.
                    switch (videoMessage.getType()) {
                        case 0:
                            videoURLs[i] = serverUrl + AesEncodeUtil.testDecrypt(videoMessage.getVideoId()) + JniUtils.getMp4UrlEnd();
                            isLandscapes[i] = videoMessage.isLandscape();
                            break;
                        case 1:
                            videoURLs[i] = toVideoUrl(videoMessage.getThumb());
                            isLandscapes[i] = videoMessage.isLandscape();
                            break;
                        case 2:
                            videoURLs[i] = videoMessage.getVideo();
                            isLandscapes[i] = videoMessage.isLandscape();
                            break;
                        default:
                            break;
                    }
                } else {
                    videoURLs[i] = serverUrl + AesEncodeUtil.testDecrypt(nowUrls.get(i)) + JniUtils.getMp4UrlEnd();
                    isLandscapes[i] = false;
                }
            }
            intent.putExtra("LANDSCAPE_ARRAY", isLandscapes);
            intent.putExtra("IMAGE_ARRAY", imageURLs);
            intent.putExtra("URLS_ARRAY", videoURLs);
            // The tapped entry here is a plain image URL, which carries no orientation, so
            // landscape is never requested.
            intent.putExtra("needShowLandscape", false);
            activity.startActivity(intent);
        } else { //视频id或者json数据
            if (videoId.startsWith("{")) { //json数据
                VideoItemBean videoMessage = JsonUtil.fromJson(videoId, VideoItemBean.class);
                Intent intent = new Intent(activity, PlayerActivity.class);
                intent.putExtra("showTab", true);
                // A type other than 0, 1 or 2 leaves the "url" extra unset.
                switch (videoMessage.getType()) {
                    case 0:
                        intent.putExtra("url", serverUrl + AesEncodeUtil.testDecrypt(videoMessage.getVideoId()) + JniUtils.getMp4UrlEnd());
                        break;
                    case 1:
                        intent.putExtra("url", toVideoUrl(videoMessage.getThumb()));
                        break;
                    case 2:
                        intent.putExtra("url", videoMessage.getVideo());
                        break;
                    default:
                        break;
                }
                // Only this branch takes the orientation from the tapped item itself.
                intent.putExtra("needShowLandscape", videoMessage.isLandscape());
                intent.putExtra("isLive", false);//是否直播
                intent.putExtra("category", category);
                intent.putExtra("smallUrl", getThumbUrl(positionIndex, videoId));
                intent.putExtra("POSITION_ID", positionIndex);

                String[] imageURLs = new String[nowUrls.size()];
                String[] videoURLs = new String[nowUrls.size()];
                boolean[] isLandscapes = new boolean[nowUrls.size()];
                for (int i = 0; i < nowUrls.size(); i++) {
                    imageURLs[i] = getThumbUrl(i, nowUrls.get(i));
                    if (nowUrls.get(i).startsWith("http://") || nowUrls.get(i).startsWith("https://")) {
                        videoURLs[i] = toVideoUrl(nowUrls.get(i));
                        isLandscapes[i] = false;
                    } else if (nowUrls.get(i).startsWith("{")) { //json数据
                        VideoItemBean videoMessageSec = JsonUtil.fromJson(nowUrls.get(i), VideoItemBean.class);
                        switch (videoMessageSec.getType()) {
                            case 0:
                                videoURLs[i] = serverUrl + AesEncodeUtil.testDecrypt(videoMessageSec.getVideoId()) + JniUtils.getMp4UrlEnd();
                                isLandscapes[i] = videoMessageSec.isLandscape();
                                break;
                            case 1:
                                videoURLs[i] = toVideoUrl(videoMessageSec.getThumb());
                                isLandscapes[i] = videoMessageSec.isLandscape();
                                break;
                            case 2:
                                videoURLs[i] = videoMessageSec.getVideo();
                                isLandscapes[i] = videoMessageSec.isLandscape();
                                break;
                            default:
                                break;
                        }
                    } else {
                        videoURLs[i] = serverUrl + AesEncodeUtil.testDecrypt(nowUrls.get(i)) + JniUtils.getMp4UrlEnd();
                        isLandscapes[i] = false;
                    }
                }
                intent.putExtra("LANDSCAPE_ARRAY", isLandscapes);
                intent.putExtra("IMAGE_ARRAY", imageURLs);
                intent.putExtra("URLS_ARRAY", videoURLs);
                activity.startActivity(intent);
            } else { //视频id
                // A bare id is decrypted and placed between serverUrl and the mp4 suffix from
                // JniUtils.
                String videoUrl = AesEncodeUtil.testDecrypt(videoId);
                Intent intent = new Intent(activity, PlayerActivity.class);
                intent.putExtra("showTab", true);
                intent.putExtra("url", serverUrl + videoUrl + JniUtils.getMp4UrlEnd());
                intent.putExtra("isLive", false);//是否直播
                intent.putExtra("category", category);
                intent.putExtra("smallUrl", getThumbUrl(positionIndex, videoId));
                intent.putExtra("POSITION_ID", positionIndex);
                String[] imageURLs = new String[nowUrls.size()];
                String[] videoURLs = new String[nowUrls.size()];
                boolean[] isLandscapes = new boolean[nowUrls.size()];
                for (int i = 0; i < nowUrls.size(); i++) {
                    imageURLs[i] = getThumbUrl(i, nowUrls.get(i));
                    if (nowUrls.get(i).startsWith("http://") || nowUrls.get(i).startsWith("https://")) {
                        videoURLs[i] = toVideoUrl(nowUrls.get(i));
                        isLandscapes[i] = false;
                    } else if (nowUrls.get(i).startsWith("{")) { //json数据
                        VideoItemBean videoMessage = JsonUtil.fromJson(nowUrls.get(i), VideoItemBean.class);
                        switch (videoMessage.getType()) {
                            case 0:
                                videoURLs[i] = serverUrl + AesEncodeUtil.testDecrypt(videoMessage.getVideoId()) + JniUtils.getMp4UrlEnd();
                                isLandscapes[i] = videoMessage.isLandscape();
                                break;
                            case 1:
                                videoURLs[i] = toVideoUrl(videoMessage.getThumb());
                                isLandscapes[i] = videoMessage.isLandscape();
                                break;
                            case 2:
                                videoURLs[i] = videoMessage.getVideo();
                                isLandscapes[i] = videoMessage.isLandscape();
                                break;
                            default:
                                break;
                        }
                    } else {
                        // isLandscapes[i] is not set here but stays at its default of false, the
                        // same value the other branches assign.
                        videoURLs[i] = serverUrl + AesEncodeUtil.testDecrypt(nowUrls.get(i)) + JniUtils.getMp4UrlEnd();
                    }
                }
                intent.putExtra("LANDSCAPE_ARRAY", isLandscapes);
                intent.putExtra("IMAGE_ARRAY", imageURLs);
                intent.putExtra("URLS_ARRAY", videoURLs);
                intent.putExtra("needShowLandscape", false);
                activity.startActivity(intent);
            }
        }
    }

    public String toVideoUrl(String imageUrl) {
        if (imageUrl.contains("dwstatic.com")) {
            return toDwVideoUrl(imageUrl);
        }
        if (imageUrl.contains("bizhijingling.com")) {
            return toBizhiVideoUrl(imageUrl);
        }
        if (imageUrl.contains("https://i.imgur.com/")) {
            return toImgurVideoUrl(imageUrl);
        }
        return imageUrl.replace(".jpg", ".mp4");
    }

    public String toDwVideoUrl(String imageUrl) {
        if (imageUrl.startsWith("http://v2.dwstatic.com/")) {
            imageUrl = imageUrl.replace("pic/", "");
        } else if (!imageUrl.startsWith("http://v2.dwstatic.com/n2/") && imageUrl.startsWith("http://v1.dwstatic.com/")) {
            return imageUrl.replace("pic/", "video/");
        }
        // drop the query part and swap the image extension for the video one
        return imageUrl.substring(0, imageUrl.indexOf("?")).replace(".jpg", ".mp4");
    }

    public String toBizhiVideoUrl(String imageUrl) {
        imageUrl = imageUrl.replace(".jpg", ".mp4");
        // 11 is the length of "uploadfile/" and 9 that of "userload/", so "vedio/" is inserted
        // after whichever folder comes last; e.g. ".../uploadfile/userload/a.jpg" becomes
        // ".../uploadfile/userload/vedio/a.mp4". The "userload/" test looks at the whole URL, and
        // without "uploadfile/" the insert lands at offset 10 or 19.
        int index = imageUrl.indexOf("uploadfile/") + 11 + (imageUrl.contains("userload/") ? 9 : 0);
        return imageUrl.substring(0, index) + "vedio/" + imageUrl.substring(index, imageUrl.length());
    }

    public String toImgurVideoUrl(String imageUrl) {
        // "l.mp4" is matched after the extension swaps, so a size-suffixed name ends up without
        // the "l".
        imageUrl = imageUrl.replace(".jpg", ".mp4");
        // Each replace affects every occurrence anywhere in the URL, not only the extension.
        imageUrl = imageUrl.replace(".png", ".mp4");
        imageUrl = imageUrl.replace(".jpeg", ".mp4");
        imageUrl = imageUrl.replace(".gif", ".mp4");
        imageUrl = imageUrl.replace("l.mp4", ".mp4");
        return imageUrl;
    }

    /**
     * ii counts every token, empty ones included, so the animated-preview cadence follows the raw
     * index. Example: "a  b" splits into "a", "" and "b", giving thumbnails for indexes 0 and 2
     * only.
     */
    public void setImage(List<String> images) {
        int ii = 0;
        String[] image = JniUtils.getHotVideo().split(" ");
        for (String p : image) {
            if (!TextUtils.isEmpty(p)) {
                images.add(getThumbUrl(ii, p));
            }
            ii++;
        }
    }

    /**
     * Image URLs are returned unchanged and JSON entries are handled by getVideoUrl; anything else
     * is treated as an encrypted id and wrapped with the server and the mini-thumbnail prefix and
     * suffix.
     */
    public String getThumbUrl(int position, String id) {
        if (id.startsWith("http://") || id.startsWith("https://")) { //图片
            return id;
        } else if (id.startsWith("{")) { //json数据
            return getVideoUrl(id, position);
        }
        String videoUrl = AesEncodeUtil.testDecrypt(id);
        String url = serverUrl + JniUtils.getMiniUrlBegin() + videoUrl + JniUtils.getMiniUrlEnd();
        String gifUrl = serverUrl + videoUrl + JniUtils.getGifUrlEnd();
        // every eighth item gets the animated preview
        if (position % 8 == 0) {
            return gifUrl;
        } else {
            return url;
        }
    }

    /**
     * The JSON is normalized before parsing here, unlike in startPlayer. Type 0 follows the same
     * gif-or-still rule as getThumbUrl, type 1 returns the JSON text itself unchanged, and type 2
     * or any other type returns the item's thumbnail field.
     */
    private String getVideoUrl(String json, int position) {
        VideoItemBean videoMessage = JsonUtil.fromJson(JsonUtil.normalize(json), VideoItemBean.class);
        switch (videoMessage.getType()) {
            case 0:
                String videoUrl = AesEncodeUtil.testDecrypt(videoMessage.getVideoId());
                String url = serverUrl + JniUtils.getMiniUrlBegin() + videoUrl + JniUtils.getMiniUrlEnd();
                String gifUrl = serverUrl + videoUrl + JniUtils.getGifUrlEnd();
                if (position % 8 == 0) {
                    return gifUrl;
                } else {
                    return url;
                }
            case 1:
                return json;
            case 2:
                return videoMessage.getThumb();
        }
        return videoMessage.getThumb();
    }
}
