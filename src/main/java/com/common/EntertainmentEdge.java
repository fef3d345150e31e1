/*
 * Shows a list of entertainment entries in a recycler view and, when enabled, a native ad in a
 * frame container. Setup runs only after XML inflation: init reads preferences, may start the ad
 * load, then resolves serverUrl, loads the cached or bundled JSON list and builds the adapter in
 * that order, because the adapter's URL callback reads serverUrl. getEntertainMentData runs a
 * network fetch that only rewrites the preference cache, so fresh data appears on a later setup. A
 * click turns an entry's keys into intents for an image slider or PlayerActivity, using
 * getImageUrl and toVideoUrl. A loaded ad reaches the view through AdLoadHandler, loadedAd and
 * inflateAdView.
 */
package com.common;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.data.app.EasyController;
import com.common.tool.JsonUtil;
import com.common.tool.analytics.AnalyticsHelper;
import com.common.tool.recycleview.ParallaxRecyclerView;
import com.common.tool.recycleview.RecycleAdapter;
import com.common.tool.wallpaper.NetworkUtils;
import com.common.tool.wallpaper.SlideImageActivityJustForEntertainment;
import com.example.king.adlibrary.facebook.AdLoader;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvilin.control_center.R;
import com.fenvilin.encrypt.jnitest.JniUtils;

import midevia.com.shipin.bean.CountryServer;
import midevia.com.shipin.bean.CountryServers;
import midevia.com.shipin.bean.EntertainmentData;
import midevia.com.shipin.bean.VideoItemBean;
import midevia.com.shipin.network.ApiCallback;
import midevia.com.shipin.network.DataApi;
import midevia.com.shipin.ui.PlayerActivity;
import midevia.com.shipin.utils.AesEncodeUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class EntertainmentEdge extends RelativeLayout {

    /**
     * Built once in setupAdapter over entertainmentList after that list has been reversed.
     */
    private RecycleAdapter adapter;
    /**
     * Prefix for every video, thumbnail and GIF URL built from an encrypted key. It is set by
     * resolveServerUrl, which setupRecyclerView calls before the adapter exists.
     */
    public String serverUrl = "";
    private LinearLayoutManager layoutManager;
    /**
     * Read from the "CX_ADAPTER_YU" preference, default 0. getImageUrl compares it with position %
     * 8 to choose a GIF URL over a still image, so only values 0 to 7 can ever match.
     */
    private int adapterOffset = 0;
    private ParallaxRecyclerView recyclerView;
    private FrameLayout adContainer;

    private long lastUpdateTime = 0;

    /**
     * None of the constructors run init. The view sets itself up in onFinishInflate, so it has to
     * be inflated from XML to get its list and ad.
     */
    public EntertainmentEdge(Context context) {
        super(context);
    }

    public EntertainmentEdge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EntertainmentEdge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Static, and it does not touch any view. On success it stores the list and a timestamp in
     * preferences; a failed request is ignored, so the previous cache and timestamp stay as they
     * were.
     */
    public static void getEntertainMentData() {
        DataApi.fetchEntertainment(new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                List<EntertainmentData> entertainments = (List<EntertainmentData>) data;
                saveData(entertainments);
            }

            @Override
            public void onFail(Exception e) {

            }

            // Writes nothing when the list is null or empty, or when prefsEditor is null. The JSON
            // is committed before the timestamp. If the second commit fails, the new data is kept
            // with the old timestamp, and the next check may fetch again.
            public void saveData(List<EntertainmentData> entertainmentList) {
                Gson gson = new Gson();
                if (entertainmentList != null && entertainmentList.size() > 0) {
                    try {
                        if (EasyController.getInstance().prefsEditor != null) {
                            EasyController.getInstance().prefsEditor.putString("EntertainmentData", gson.toJson(entertainmentList));
                            EasyController.getInstance().prefsEditor.commit();
                            EasyController.getInstance().prefsEditor.putLong("refreshTimeEntertainment", System.currentTimeMillis());
                            EasyController.getInstance().prefsEditor.commit();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Picks the list source and decides whether to refresh. With no cache it shows the bundled
     * JniUtils list, then fetches if online or shows a toast if offline. With a cache it fetches
     * only when online and the stored time is more than 86,400,000 ms (24 hours) old, and it
     * always shows the cached JSON. Any fetch result is only saved for next time, and any
     * exception is printed and swallowed.
     */
    public void getDataThenShowView() {
        try {

            String jsonData = EasyController.getInstance().prefs.getString("EntertainmentData", "");
            if (TextUtils.isEmpty(jsonData)) {
                setData(JniUtils.getEntertainmentLocal());
                if (NetworkUtils.isNetworkConnected(getContext())) {
                    getEntertainMentData();
                } else {
                    Toast.makeText(getContext(), "First Time Load Application from Internet ",Toast.LENGTH_SHORT).show();
                }
            } else { //上次获取过数据
                // A missing timestamp defaults to now, so the difference is 0 and no refresh
                // happens. For example, a save made 25 hours ago gives 90,000,000 > 86,400,000,
                // and a fetch starts.
                long refreshTime = EasyController.getInstance().prefs.getLong("refreshTimeEntertainment", System.currentTimeMillis());
                if (NetworkUtils.isNetworkConnected(getContext()) && (System.currentTimeMillis() - refreshTime) > (1000 * 60 * 60 * 24)) {
                    getEntertainMentData();
                }
                // Runs after the fetch call so the cached list is shown right away. The
                // asynchronous fetch never replaces it in this view.
                setData(jsonData);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Read at click time by the adapter's listener, so the view tag index is taken against this
     * field and not against the adapter's own copy.
     */
    List<EntertainmentData> entertainmentList;

    /**
     * Replaces the field reference with whatever JsonUtil.fromJson returns for the given JSON. An
     * adapter built earlier keeps the list it was given.
     */
    public void setData(String jsonString) {
        entertainmentList = (List<EntertainmentData>)
                JsonUtil.fromJson(jsonString, new TypeToken<List<EntertainmentData>>() {
                }.getType());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // All setup is started here, after the child views exist, so the findViewById lookups in
        // init and setupRecyclerView can succeed.
        init();
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            // Only the NativeAd created in loadAd is released here; loadedAd is left as it is.
            // Setting the field to null stops a second detach from calling j() again.
            if (null != nativeAd) {
                nativeAd.j();
                nativeAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    /**
     * The stored "show_edge_activity_advert" value overwrites the static AppHelper flag before it
     * is checked. An ad is requested only when that flag is true and isRatedByUser is false.
     */
    public void init(){
        adapterOffset = EasyController.getInstance().prefs.getInt("CX_ADAPTER_YU", 0);
        adContainer = (FrameLayout) findViewById(R.id.l7);
        AppHelper.show_edge_activity_advert = EasyController.getInstance().prefs.getBoolean("show_edge_activity_advert", AppHelper.show_edge_activity_advert);
        if(!AppHelper.isRatedByUser && AppHelper.show_edge_activity_advert)
            loadAd();

        setupRecyclerView();

    }

    /**
     * The order matters. resolveServerUrl must set serverUrl before setupAdapter binds rows that
     * build URLs from it, and getDataThenShowView must fill entertainmentList before setupAdapter
     * reverses it and hands it over. The empty ArrayList is what remains if data loading throws
     * before setData runs.
     */
    private void setupRecyclerView() {
        recyclerView = (ParallaxRecyclerView) findViewById(R.id.a0b);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        entertainmentList = new ArrayList<>();
        resolveServerUrl();
        getDataThenShowView();
        setupAdapter();

    }

    /**
     * With "useCdn" set, a fixed server is used. Otherwise the country map comes from the "SLMap"
     * preference, or the bundled JniUtils value, and is matched against the stored "COUNTRY" code,
     * falling back to the default server when nothing matches. A malformed map makes Gson throw,
     * and this method does not catch it.
     */
    public void resolveServerUrl() {
        if (EasyController.getInstance().prefs.getBoolean("useCdn", false)) {
            serverUrl = JniUtils.getDefaultServerPro();
        }else{
            String countryMapS = EasyController.getInstance().prefs.getString("SLMap", JniUtils.getCountryServer());
            CountryServers countryServerLinkedMap = new Gson().fromJson(countryMapS, CountryServers.class);
            // look up the server for the stored country code
            String country = EasyController.getInstance().prefs.getString("COUNTRY", "");
            serverUrl = findServerByCountry(country, countryServerLinkedMap);
            if(TextUtils.isEmpty(serverUrl)) {
                serverUrl = JniUtils.getDefaultServer();
            }
        }
    }
    /**
     * Returns the decrypted server of the first item whose decrypted name equals s, ignoring case,
     * and whose server is non-empty. It returns "" for an empty code, a null map, null items or no
     * match. For example, "us" matches an item whose name decrypts to "US".
     */
    public String findServerByCountry(String s, CountryServers countryServers){
        if(TextUtils.isEmpty(s) || countryServers==null)
            return "";
        List<CountryServer> items = countryServers.getItems();
        if(items==null)
            return "";
        for(CountryServer item : items){
            if(!TextUtils.isEmpty(item.getName()) && AesEncodeUtil.testDecrypt(item.getName()).equalsIgnoreCase(s)
                    && !TextUtils.isEmpty(item.getServer())){
                return AesEncodeUtil.testDecrypt(item.getServer());
            }
        }
        return "";
    }


    /**
     * Reverses entertainmentList in place, so the last stored entry becomes row 0. The same
     * reversed list is used both by the adapter and by the click lookup.
     */
    private void setupAdapter() {
        if(getContext()==null)
            return;

        Collections.reverse(entertainmentList);

        adapter =
                 new RecycleAdapter(getContext(), entertainmentList, new OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        try {
                            // The tag is expected to be an Integer index into entertainmentList. A
                            // missing tag, a non-Integer tag or an out-of-range index throws, and
                            // the outer catch swallows it, so nothing opens.
                            int index = (Integer) view.getTag();
                            EntertainmentData currentData = entertainmentList.get(index);

                            // Analytics has its own try, so a logging failure does not stop the
                            // navigation below.
                            try {
                                HashMap<String, String> postData = new HashMap<String, String>();
                                postData.put("key", currentData.getKey());
                                postData.put("main", currentData.getMain());
                                postData.put("type", currentData.getType());
                                AnalyticsHelper.logEventWithAttributes("EntertainmentClick",postData);
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }

                            // Uses the public type field. A null type throws here and ends in the
                            // outer catch; a type other than "picture" or "video" does nothing.
                            if (currentData.type.equals("picture")) {
                                Intent intent = new Intent(getContext(),
                                        SlideImageActivityJustForEntertainment.class);
                                intent.putExtra("IMAGE_ARRAY", entertainmentList.get(index).getString());
                                intent.putExtra("IMAGE_CATNAME", entertainmentList.get(index).getCatName());
                                // This check comes after entertainmentList has already been
                                // dereferenced above, so it is non-null whenever it is reached.
                                if (entertainmentList != null) {
                                    getContext().startActivity(intent);
                                }

                            } else if (currentData.type.equals("video")) {

                                // Every playlist array below is indexed by keyItems, which holds
                                // only the non-empty keys, while keyString is the raw first entry.
                                // An empty first entry matches neither "http" nor "{" and takes
                                // the last branch.
                                String[] keyArray = entertainmentList.get(index).getVideoString();   // key array
                                final List<String> keyItems = new ArrayList<String>();     // build key array without empty key, here some keys maybe empty and these keys should be removed
                                for (String i : keyArray) {
                                    if (!TextUtils.isEmpty(i))
                                        keyItems.add(i);
                                }

                                String keyString = keyArray[0];

                                // Three branches, chosen by the form of the first key: a plain
                                // URL, a JSON VideoItemBean, or an encrypted key. They differ only
                                // in the main "url" extra and needShowLandscape. Each one builds
                                // the same playlist arrays from keyItems and starts at POSITION_ID
                                // 0.
                                if(keyString.startsWith("http://") || keyString.startsWith("https://")){

                                    Intent intent = new Intent(getContext(), PlayerActivity.class);
                                    intent.putExtra("url", toVideoUrl(keyString));
                                    intent.putExtra("isLive", false);
                                    intent.putExtra("category", "Entertainment " + entertainmentList.get(index).getKey());
                                    intent.putExtra("smallUrl", getImageUrl(0, keyString));
                                    intent.putExtra("POSITION_ID", 0);

                                    String[] urls = new String[keyItems.size()];
                                    String[] images = new String[keyItems.size()];
                                    boolean[] isLandscape_array = new boolean[keyItems.size()];

                                    for (int i = 0; i < keyItems.size(); i++) {

                                        // Passing i as the position means item i gets the GIF URL
                                        // when i % 8 equals adapterOffset. For example, with
                                        // offset 2, items 2 and 10 get GIFs and the rest get still
                                        // images.
                                        images[i] = getImageUrl(i, keyItems.get(i));
                                        if (keyItems.get(i).startsWith("http://") || keyItems.get(i).startsWith("https://")) {
                                            urls[i] = toVideoUrl(keyItems.get(i));
                                            isLandscape_array[i] = false;
                                        } else {
                                            if (keyItems.get(i).startsWith("{")) {
                                                VideoItemBean item = JsonUtil.fromJson(keyItems.get(i), VideoItemBean.class);
                                                // For type 0 the URL is built from the decrypted
                                                // video id, type 1 derives a video from the
                                                // thumbnail, and type 2 uses the stored video URL as
                                                // is. For any other type, urls[i] stays null and the
                                                // landscape flag stays false.
                                                switch (item.getType()) {
                                                    case 0:
                                                        String currentKey = AesEncodeUtil.testDecrypt(item.getVideoId());
                                                        urls[i] = serverUrl  + currentKey + JniUtils.getMp4UrlEnd();
                                                        isLandscape_array[i]= item.isLandscape();
                                                        break;
                                                    case 1:
                                                        urls[i] = toVideoUrl(item.getThumb());
                                                        isLandscape_array[i]= item.isLandscape();
                                                        break;
                                                    case 2:
                                                        urls[i] = item.getVideo();
                                                        isLandscape_array[i] = item.isLandscape();
                                                        break;
                                                }
                                            } else {
                                                String currentKey = AesEncodeUtil.testDecrypt(keyItems.get(i));
                                                urls[i] = serverUrl  + currentKey + JniUtils.getMp4UrlEnd();
                                                isLandscape_array[i]= false;
                                            }
                                        }
                                    }
                                    intent.putExtra("LANDSCAPE_ARRAY", isLandscape_array);
                                    intent.putExtra("IMAGE_ARRAY", images);
                                    intent.putExtra("URLS_ARRAY", urls);

                                    intent.putExtra("needShowLandscape", false);
                                    getContext().startActivity(intent);

                                }else{

                                    // Only this branch passes the first item's own landscape flag
                                    // through needShowLandscape; the other two branches always
                                    // pass false.
                                    if (keyString.startsWith("{")) {
                                        VideoItemBean item = JsonUtil.fromJson(keyString, VideoItemBean.class);
                                        Intent intent = new Intent(getContext(), PlayerActivity.class);
                                        // For a type outside 0 to 2, no "url" extra is added at
                                        // all, but the activity still starts with the playlist
                                        // arrays.
                                        switch (item.getType()) {
                                            case 0:
                                                String currentKey = AesEncodeUtil.testDecrypt(item.getVideoId());
                                                intent.putExtra("url", serverUrl + currentKey + JniUtils.getMp4UrlEnd());
                                                break;
                                            case 1:
                                                intent.putExtra("url", toVideoUrl(item.getThumb()));
                                                break;
                                            case 2:
                                                intent.putExtra("url", item.getVideo());
                                                break;
                                        }
                                        intent.putExtra("needShowLandscape", item.isLandscape());
                                        intent.putExtra("isLive", false);
                                        intent.putExtra("category", "Entertainment " + entertainmentList.get(index).getKey());
                                        intent.putExtra("smallUrl", getImageUrl(0, keyString));
                                        intent.putExtra("POSITION_ID", 0);

                                        String[] urls = new String[keyItems.size()];
                                        String[] images = new String[keyItems.size()];
                                        boolean[] isLandscape_array = new boolean[keyItems.size()];

                                        for (int i = 0; i < keyItems.size(); i++) {
                                            images[i] = getImageUrl(i, keyItems.get(i));
                                            if (keyItems.get(i).startsWith("http://") || keyItems.get(i).startsWith("https://")) {
                                                urls[i] = toVideoUrl(keyItems.get(i));
                                                isLandscape_array[i]= false;
                                            } else {
                                                if (keyItems.get(i).startsWith("{")) {
                                                    VideoItemBean item0 = JsonUtil.fromJson(keyItems.get(i), VideoItemBean.class);
                                                    switch (item0.getType()) {
                                                        case 0:
                                                            String currentKey0 = AesEncodeUtil.testDecrypt(item0.getVideoId());
                                                            urls[i] = serverUrl  + currentKey0 + JniUtils.getMp4UrlEnd();
                                                            isLandscape_array[i] = item0.isLandscape();
                                                            break;
                                                        case 1:
                                                            urls[i] = toVideoUrl(item0.getThumb());
                                                            isLandscape_array[i] = item0.isLandscape();
                                                            break;
                                                        case 2:
                                                            urls[i] = item0.getVideo();
                                                            isLandscape_array[i] = item0.isLandscape();
                                                            break;
                                                    }
                                                } else {
                                                    // Unlike the first branch, plain encrypted keys here
                                                    // never set isLandscape_array[i]. They keep the
                                                    // array default of false, so the result is the same.
                                                    String currentKey0 = AesEncodeUtil.testDecrypt(keyItems.get(i));
                                                    urls[i] = serverUrl  + currentKey0 + JniUtils.getMp4UrlEnd();
                                                }
                                            }
                                        }
                                        intent.putExtra("LANDSCAPE_ARRAY", isLandscape_array);
                                        intent.putExtra("IMAGE_ARRAY", images);
                                        intent.putExtra("URLS_ARRAY", urls);

                                        getContext().startActivity(intent);

                                    } else {
                                        // The first key is treated as an encrypted video key: the
                                        // decrypted text goes between serverUrl and the JniUtils
                                        // MP4 suffix.
                                        String key0 = AesEncodeUtil.testDecrypt(keyString);
                                        Intent intent = new Intent(getContext(), PlayerActivity.class);
                                        intent.putExtra("url", serverUrl + key0 + JniUtils.getMp4UrlEnd());
                                        intent.putExtra("isLive", false);
                                        intent.putExtra("category", "Entertainment " + entertainmentList.get(index).getKey());
                                        intent.putExtra("smallUrl", getImageUrl(0, keyString));
                                        intent.putExtra("POSITION_ID", 0);

                                        String[] urls = new String[keyItems.size()];
                                        String[] images = new String[keyItems.size()];
                                        boolean[] isLandscape_array = new boolean[keyItems.size()];

                                        for (int i = 0; i < keyItems.size(); i++) {
                                            images[i] = getImageUrl(i, keyItems.get(i));
                                            if (keyItems.get(i).startsWith("http://") || keyItems.get(i).startsWith("https://")) {
                                                urls[i] = toVideoUrl(keyItems.get(i));
                                                isLandscape_array[i]= false;
                                            } else {
                                                if (keyItems.get(i).startsWith("{")) {
                                                    VideoItemBean item0 = JsonUtil.fromJson(keyItems.get(i), VideoItemBean.class);
                                                    switch (item0.getType()) {
                                                        case 0:
                                                            String currentKey0 = AesEncodeUtil.testDecrypt(item0.getVideoId());
                                                            urls[i] = serverUrl  + currentKey0 + JniUtils.getMp4UrlEnd();
                                                            isLandscape_array[i] = item0.isLandscape();
                                                            break;
                                                        case 1:
                                                            urls[i] = toVideoUrl(item0.getThumb());
                                                            isLandscape_array[i] = item0.isLandscape();
                                                            break;
                                                        case 2:
                                                            urls[i] = item0.getVideo();
                                                            isLandscape_array[i] = item0.isLandscape();
                                                            break;
                                                    }
                                                } else {
                                                    String currentKey0 = AesEncodeUtil.testDecrypt(keyItems.get(i));
                                                    urls[i] = serverUrl  + currentKey0 + JniUtils.getMp4UrlEnd();
                                                }
                                            }
                                        }
                                        intent.putExtra("LANDSCAPE_ARRAY", isLandscape_array);
                                        intent.putExtra("IMAGE_ARRAY", images);
                                        intent.putExtra("URLS_ARRAY", urls);

                                        intent.putExtra("needShowLandscape", false);
                                        getContext().startActivity(intent);
                                    }
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }, new RecycleAdapter.AdapterTextCallback() {
                    @Override
                    public String getText(String key) {
                        return getImageUrl(0, key);
                    }
                });

        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds the preview URL for a key. A plain http or https key is returned unchanged, and JSON
     * items of type 1, type 2 or any other type return their thumb. Type 0 items and plain
     * encrypted keys are decrypted and wrapped in the JniUtils mini-image prefix and suffix, or
     * the GIF suffix when position % 8 equals adapterOffset.
     */
    public String getImageUrl(int position, String key) {
        if(key.startsWith("http://") || key.startsWith("https://") ){
            return key;
        }else{
            if(key.startsWith("{")){
                // The JSON is passed through normalize here before parsing, while the click
                // handler parses keys without it.
                VideoItemBean item = JsonUtil.fromJson(JsonUtil.normalize(key), VideoItemBean.class);
                switch (item.getType()){
                    case 0:
                        String currentKey0 = AesEncodeUtil.testDecrypt(item.getVideoId());
                        String urlimg0 = serverUrl + JniUtils.getMiniUrlBegin() + currentKey0 + JniUtils.getMiniUrlEnd();
                        String urlgif0 = serverUrl + currentKey0 + JniUtils.getGifUrlEnd();
                        // Example: with adapterOffset 0, positions 0, 8 and 16 return the GIF URL
                        // and positions 1 to 7 return the still image.
                        if(position%8 != adapterOffset){
                            return  urlimg0;
                        }else {
                            return urlgif0;
                        }
                    // Type 1 returns the item's thumbnail URL.
                    case 1:
                        return item.getThumb();
                    case 2:
                        return item.getThumb();
                    default:
                        return item.getThumb();

                }
            }else{
                // No URL or JSON prefix, so the whole key is taken as encrypted text.
                String currentkey0= AesEncodeUtil.testDecrypt(key);
                String urlimg0 = serverUrl + JniUtils.getMiniUrlBegin() + currentkey0 + JniUtils.getMiniUrlEnd();
                String urlgif0 = serverUrl + currentkey0 + JniUtils.getGifUrlEnd();
                if(position%8 != adapterOffset){
                    return urlimg0;
                }else{
                    return urlgif0;
                }
            }
        }
    }

    /**
     * Tries the host-specific converters in a fixed order, and the first substring match wins. The
     * fallback swaps every ".jpg" for ".mp4", so "a.jpg" becomes "a.mp4", while ".png" or query
     * strings are left alone.
     */
    public String toVideoUrl(String thumbUrl) {
        if (thumbUrl.contains("dwstatic.com")) {
            return convertDwstaticUrl(thumbUrl);
        }
        if(thumbUrl.contains("bizhijingling.com")){
            return convertBizhiUrl(thumbUrl);
        }
        if (thumbUrl.contains("https://i.imgur.com/")) {
            return convertImgurUrl(thumbUrl);
        }
        String s = thumbUrl.replace(".jpg", ".mp4");
        return s;
    }


    /**
     * URLs with the first matched prefix return at once with "pic/" replaced by "video/", keeping
     * any query and the ".jpg" extension. Other matching URLs lose "pic/" when they have the
     * second prefix, then lose everything from the first "?", and then have ".jpg" swapped for
     * ".mp4". For example, ".../pic/x.jpg?w=1" under the second prefix becomes ".../x.mp4".
     */
    public String convertDwstaticUrl(String thumbUrl) {
        String url = thumbUrl;
        int questionPosition = 0;
        if (url.startsWith("http://v2.dwstatic.com/")) {
            url = url.replace("pic/", "");
        }else if (url.startsWith("http://v1.dwstatic.com/")) {
            return url.replace("pic/", "video/");
        }

        // 删除缩略图 ? 后面的参数
        questionPosition = url.indexOf("?");
        String tail = questionPosition >= 0 ? url.substring(0, questionPosition) : url;
        return tail.replace(".jpg", ".mp4");
    }
    public String convertBizhiUrl(String thumbUrl) {
        String tail = thumbUrl.replace(".jpg", ".mp4");
        // "uploadfile/" is 11 characters long, so the offset lands just after it, and adding 9
        // skips "userload/". For example, "h/uploadfile/x.jpg" becomes "h/uploadfile/vedio/x.mp4".
        // If "uploadfile/" is missing, indexOf gives -1 and the insertion happens at index 10.
        int offset = tail.indexOf("uploadfile/")+11;
        if(tail.contains("userload/"))
            offset += 9;
        String ret = tail.substring(0, offset) + "vedio/" + tail.substring(offset);
        return ret;
    }

    // change image url to video url of imgur links
    public String convertImgurUrl(String imgurUrl) {
         // Replacements apply in sequence, so "l.mp4" is trimmed after the extension swaps. For
         // example, "abcl.jpg" becomes "abc.mp4". ".jpeg" is unaffected by the ".jpg" step because
         // the letters differ.
         return imgurUrl.replace(".jpg", ".mp4")
                .replace(".png", ".mp4")
                .replace(".jpeg", ".mp4")
                .replace(".gif", ".mp4")
                .replace("l.mp4", ".mp4");

    }

    /**
     * Created in loadAd and released in onDetachedFromWindow. The ad that gets displayed is
     * loadedAd, which comes from AdLoader.
     */
    public NativeAd nativeAd;

    /**
     * Both the NativeAd and the AdLoader request use the placement string from
     * AppHelper.getTitleForIndex with index 1. The result comes back later through AdLoadHandler,
     * and any exception while starting the load is printed and ignored.
     */
    private void loadAd(){
        try{
            nativeAd = new NativeAd(getContext().getApplicationContext(), AppHelper.getTitleForIndex(getContext(), 1)); // facebook placementid
            AdLoader.load(getContext().getApplicationContext(), AppHelper.getTitleForIndex(getContext(), 1), new EntertainmentEdge.AdLoadHandler(this));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Set only by AdLoadHandler.onAdLoad, and showLoadedAd does nothing while it is null.
     */
    NativeAd loadedAd;
    /**
     * Static, holding the view only through a WeakReference, so a pending ad load does not keep a
     * detached view alive. If the view has been collected when the ad arrives, the ad is dropped.
     */
    public static class AdLoadHandler implements AdLoader.AdLoadListener {
        private WeakReference<EntertainmentEdge> edgeRef;

        public AdLoadHandler(EntertainmentEdge edge) {
            edgeRef = new WeakReference<>(edge);
        }

        @Override
        public void onAdLoad(NativeAd ad) {
            try {
                if (edgeRef == null)
                    return;

                EntertainmentEdge activity = edgeRef.get();
                if (activity != null && ad != null) {
                    activity.loadedAd = ad;
                    activity.showLoadedAd();
                }
            }catch (Exception e){
                e.printStackTrace();

            }

        }

        @Override
        public void onAdLoadFailed(String error) {

        }

    }

    public void showLoadedAd(){
        try {
            if(loadedAd == null)
                return;
            inflateAdView(adContainer, getContext(), loadedAd);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Makes the container visible before binding, so that any exception during inflation or
     * binding can set it to GONE again. Each call adds a newly inflated unit to the container and
     * does not remove earlier children. The context parameter is not used, and views are inflated
     * with getContext().
     */
    public void inflateAdView(FrameLayout adView, Context context, NativeAd nativeAd) {
        try {
            adView.setVisibility(VISIBLE);
            nativeAd.w();
            LinearLayout adUnitView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.dj, adView, false);
            adView.addView(adUnitView);

            LinearLayout adChoicesContainer = (LinearLayout) adUnitView.findViewById(R.id.ak);
            // Add the AdChoices icon
            AdChoicesView adChoicesView = new AdChoicesView(getContext(), nativeAd, true);
            // Index 0 places the AdChoices view before any children the inflated container already
            // has.
            adChoicesContainer.addView(adChoicesView, 0);

            // Get references to the views of ad layout
            AdIconView nativeAdIcon = (AdIconView) adUnitView.findViewById(R.id.x5);
            TextView nativeAdTitle = (TextView) adUnitView.findViewById(R.id.x_);
            MediaView nativeAdMedia = (MediaView) adUnitView.findViewById(R.id.x7);
            TextView nativeAdSocialContext = (TextView) adUnitView.findViewById(R.id.x8);
            TextView sponsoredLabel = (TextView) adUnitView.findViewById(R.id.x0);
            TextView nativeAdBody = (TextView) adUnitView.findViewById(R.id.x9);
            Button nativeAdCallToAction = (Button) adUnitView.findViewById(R.id.x1);

            // Set the Text.
            nativeAdTitle.setText(nativeAd.n());
            sponsoredLabel.setText(nativeAd.o());
            nativeAdSocialContext.setText(nativeAd.q());
            nativeAdCallToAction.setVisibility(nativeAd.l() ? View.VISIBLE : View.INVISIBLE);
            nativeAdCallToAction.setText(nativeAd.p());
            nativeAdBody.setText(nativeAd.r());

            // The title, label, social text, button, media view and icon are all registered as
            // clickable, so a tap on any of them counts as an ad click.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdTitle);
            clickableViews.add(sponsoredLabel);
            clickableViews.add(nativeAdSocialContext);
            clickableViews.add(nativeAdCallToAction);
            clickableViews.add(nativeAdMedia);
            clickableViews.add(nativeAdIcon);

            nativeAd.a(adUnitView, nativeAdMedia, nativeAdIcon, clickableViews);
        } catch (Exception e) {
            adView.setVisibility(GONE);
            e.printStackTrace();
        }
    }
}
