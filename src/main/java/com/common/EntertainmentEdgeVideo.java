/*
 * A layout that, once inflated, fills a three-column grid of video thumbnails and can show a
 * native ad in its ad container. onFinishInflate runs initViews, which may start an ad load and
 * then runs loadCategories. loadCategories works out a server URL prefix and a list of item
 * strings from preferences, with JniUtils values as fallbacks, and passes both to
 * setupRecyclerView. The binder there captures that prefix, so every thumbnail and every
 * PlayerActivity launch is built from it. The ad load is asynchronous: AdLoadCallback stores the
 * delivered ad in loadedAd and calls showAd, which renders it through renderAd.
 */
package com.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.data.app.EasyController;
import com.common.tool.glide.ImageLoader2;
import com.common.tool.music.utils.DimenUtils;
import com.example.king.adlibrary.facebook.AdLoader;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.fenvilin.control_center.R;
import com.fenvilin.encrypt.jnitest.JniUtils;
import com.fenvilin.tools.recyclerview.AdapterCallbacks;
import com.fenvilin.tools.recyclerview.BaseListAdapter;
import com.fenvilin.tools.recyclerview.RecyclerViewUtils;
import com.fenvilin.tools.recyclerview.SimpleViewHolder;

import midevia.com.shipin.bean.Category;
import midevia.com.shipin.bean.Categorys;
import midevia.com.shipin.bean.CountryServer;
import midevia.com.shipin.bean.CountryServers;
import midevia.com.shipin.ui.PlayerActivity;
import midevia.com.shipin.utils.AesEncodeUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EntertainmentEdgeVideo extends RelativeLayout {
    /**
     * Created in loadAd and cleared on detach; rendering uses loadedAd, the instance the loader
     * callback delivers, not this one.
     */
    public NativeAd nativeAd;
    /**
     * Read from "CX_ADAPTER_YU" in initViews; the value written back alternates between 0 and 1.
     */
    protected int adToggle = 0;
    NativeAd loadedAd;
    private FrameLayout adContainer;
    protected RecyclerView recyclerView;
    protected BaseListAdapter<String> adapter;
    /**
     * Card height in pixels, shared by all cards; 0 until the first bind computes it, after which
     * every bind reuses it so rows stay even.
     */
    protected int itemHeight;

    public EntertainmentEdgeVideo(Context context) {
        super(context);
    }

    public EntertainmentEdgeVideo(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public EntertainmentEdgeVideo(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // initViews looks up child views, so it needs the XML children to be inflated already; a
        // view built in code without inflated children would find nulls.
        initViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Failures here are only logged, so super.onDetachedFromWindow still runs; nulling the
        // field makes a second detach skip the call.
        try {
            if (nativeAd != null) {
                nativeAd.j();
                nativeAd = null;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int i) {
        super.onWindowVisibilityChanged(i);
    }

    public void initViews() {
        this.adContainer = this.findViewById(R.id.l7);

        recyclerView = findViewById(R.id.a0h);

        // A stored preference overrides the static flag, and the static value is used only as the
        // default when the key is absent.
        AppHelper.show_edge_activity_advert = EasyController.getInstance().prefs.getBoolean("show_edge_activity_advert", AppHelper.show_edge_activity_advert);
        if (!AppHelper.isRatedByUser && AppHelper.show_edge_activity_advert) {
            loadAd();
        }

        // Example: stored 0 gives adToggle 0 and puts 1; the next inflate reads 1 and puts 0.
        adToggle = EasyController.getInstance().prefs.getInt("CX_ADAPTER_YU", 0);
        EasyController.getInstance().prefsEditor.putInt("CX_ADAPTER_YU", (adToggle + 1) % 2);

        loadCategories();
    }

    /**
     * Any exception here, such as bad JSON or an empty category list, is logged and the grid is
     * left without an adapter.
     */
    public void loadCategories() {
        try {

            SharedPreferences prefs = ((EasyController) getContext().getApplicationContext()).prefs;
            SharedPreferences.Editor prefsEditor = ((EasyController) getContext().getApplicationContext()).prefsEditor;

            String videoCategorys = prefs.getString("VideoCategorys", "");
            // Cached category JSON in preferences takes priority; an empty or missing value falls
            // back to the built-in JniUtils list.
            if (TextUtils.isEmpty(videoCategorys)) {
                videoCategorys = JniUtils.getCategory();
            }

            Gson gson = new Gson();
            Categorys categorys = gson.fromJson(videoCategorys, Categorys.class);
            String urlHeader = "";
            // With useCdn set, one fixed prefix is used; otherwise the prefix is the server
            // matched to the stored country, and JniUtils.getDefaultServer() is used when nothing
            // matches.
            if (prefs.getBoolean("useCdn", false)) {
                urlHeader = JniUtils.getDefaultServerPro();
            } else {
                CountryServers countryServers = gson.fromJson(prefs.getString("SLMap", JniUtils.getCountryServer()), CountryServers.class);
                String country = prefs.getString("COUNTRY", "");
                urlHeader = findServerUrl(country, countryServers);
                if (TextUtils.isEmpty(urlHeader)) {
                    urlHeader = JniUtils.getDefaultServer();
                }
            }

            // Only the first category is used, and its items field is one space-separated string,
            // so "a b c" becomes three grid items; an empty category list makes get(0) throw into
            // the catch below.
            String[] splits = ((Category) categorys.getItems().get(0)).getItems().split(" ");
            List<String> list = new ArrayList<>();
            for (String s : splits) {
                list.add(s);
            }

            setupRecyclerView(urlHeader, list);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Returns the decrypted server of the first entry whose decrypted name equals country ignoring
     * case and whose server is non-empty. Returns "" for an empty country, a null container or
     * list, or no match. A match with an empty server does not end the search.
     */
    public String findServerUrl(String country, CountryServers countryServers  ){
        if (TextUtils.isEmpty(country) || countryServers == null) {
            return "";
        }
        List<CountryServer> countryServerList = countryServers.getItems();
        if( countryServerList == null){
            return "";
        }

        for (CountryServer countryServer  : countryServerList){
            // Empty names are skipped before decryption is attempted.
            if(TextUtils.isEmpty(countryServer.getName())){
                continue;
            }
            String name = AesEncodeUtil.testDecrypt(countryServer.getName());
            if (name.equalsIgnoreCase(country) ) {
                if (!TextUtils.isEmpty(countryServer.getServer())) {
                    return AesEncodeUtil.testDecrypt(countryServer.getServer());
                }
            }
        }
        return "";
    }

    public void setupRecyclerView(final String urlHeader, List<String> list) {
        // Builds a new adapter over list with one view type and one item layout.
        adapter = new BaseListAdapter<>();
        adapter.setBinder(new AdapterCallbacks<String>() {
            @Override
            public int getLayoutId(int viewType) {
                return R.layout.hj;
            }

            @Override
            public long getItemId(String item, int position) {
                // Ids are positions, so the same string at two positions still gets two distinct
                // ids.
                return position;
            }

            @Override
            public int getViewType(int position) {
                return 0;
            }

            @Override
            public void bindViewHolder(final SimpleViewHolder viewHolder, final int position, final String s) {
                CardView cardView = (CardView) viewHolder.findView(R.id.gu);
                ImageView imageView = (ImageView) viewHolder.findView(R.id.p7);
                TextView feedTitle = (TextView) viewHolder.findView(R.id.wy);

                String showUrl = "";
                if (s.startsWith("http://")) {
                    showUrl = s;
                } else {
                    String url = AesEncodeUtil.testDecrypt(s);
                    showUrl = urlHeader + JniUtils.getMiniUrlBegin() + url + JniUtils.getMiniUrlEnd();
                    // The GIF preview address is built but the static thumbnail is shown
                    String gifUrl = urlHeader + url + JniUtils.getGifUrlEnd();
                    int i = position % 8;
                    int toggle = adToggle;
                }

                ImageLoader2.getInstance().load(showUrl, imageView);
                // Captured so the click handler can pass the thumbnail to the player as
                // "smallUrl".
                final String finalSmallUrl = showUrl;
                viewHolder.itemView.setOnClickListener(v -> {
                    // Plain http items are mapped to a video address by toPlayableUrl; encoded
                    // items become urlHeader + decrypted path + the mp4 suffix. Both launches send
                    // isLive false and category "EdgeVideo".
                    if (s.startsWith("http://")) {
                        Intent intent = new Intent(getContext(), PlayerActivity.class);
                        String url = toPlayableUrl(s);
                        intent.putExtra("url", url);
                        intent.putExtra("isLive", false);
                        intent.putExtra("category", "EdgeVideo");
                        intent.putExtra("smallUrl", finalSmallUrl);
                        getContext().startActivity(intent);
                    } else {
                        String url = AesEncodeUtil.testDecrypt(s);
                        Intent intent = new Intent(getContext(), PlayerActivity.class);
                        intent.putExtra("url", urlHeader + url + JniUtils.getMp4UrlEnd());
                        intent.putExtra("isLive", false);
                        intent.putExtra("category", "EdgeVideo");
                        intent.putExtra("smallUrl", finalSmallUrl);
                        getContext().startActivity(intent);
                    }
                });

                ViewGroup.LayoutParams layoutParams = cardView.getLayoutParams();
                // The first bind computes 1.8 times the column width and caches it. Example: 356
                // px columns give (int) 640.8 = 640. Later binds only reapply it to cards whose
                // height differs.
                if (layoutParams.height == 0 || layoutParams.height != itemHeight) {
                    int i = itemHeight != 0 ? itemHeight : (int) (computeColumnWidth(3) * 1.8f);
                    layoutParams.height = i;
                    itemHeight = i;
                    cardView.setLayoutParams(layoutParams);
                }
            }

            @Override
            public boolean areContentsTheSame(String oldItem, String newItem) {
                // Both checks use plain string equality, so a null item never counts as the same
                // and is always rebound.
                return isSameString(oldItem, newItem);
            }

            @Override
            public boolean areItemsTheSame(String oldItem, String newItem) {
                return isSameString(oldItem, newItem);
            }
        });
        adapter.updateItems(list);

        RecyclerViewUtils.setGridLayout(getContext(), recyclerView, 3, 1, false);
        recyclerView.setNestedScrollingEnabled(false);

        // One dp converted to pixels and truncated when cast; at density 2.625 that gives 2 px.
        float pading = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        HashMap<String, Integer> properties = new HashMap<>();
        properties.put("top_decoration", (int) pading);
        properties.put("bottom_decoration", (int) pading);
        properties.put("left_decoration", (int) pading);
        properties.put("right_decoration", (int) pading);
        // Every item gets this inset on all four sides, and the list gets the same padding, so the
        // outer edges end up with padding plus inset.
        recyclerView.addItemDecoration(new ItemSpacingDecoration(properties));
        recyclerView.setPadding((int) pading, (int) pading, (int) pading, (int) pading);

        recyclerView.setAdapter(adapter);
    }

    /**
     * Returns false if either side is null, including when both are null; otherwise it is
     * String.equals.
     */
    public boolean isSameString(String s1, String s2) {
        if (s1 == null || s2 == null) {
            return false;
        }
        if (s1.equals(s2)) {
            return true;
        }
        return false;
    }

    public int computeColumnWidth(int numOfColumns) {
        float pading = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        int width = 0;
        // Subtracts one gap per column plus one outer gap, then divides. Example: a 1080 px screen
        // with 3 px gaps gives (1080 − 4·3) / 3 = 356.
        width = (int) ((DimenUtils.getScreenWidth() - (numOfColumns + 1) * pading) / numOfColumns);
        return width;
    }

    public String toPlayableUrl(String imageUrl) {
        if (imageUrl.contains("dwstatic.com")) {
            return dwstaticToVideoUrl(imageUrl);
        } else if (imageUrl.contains("bizhijingling.com")) {
            return bizhiToVideoUrl(imageUrl);
        } else {
            return imageUrl.replace(".jpg", ".mp4");
        }
    }

    /**
     * Only the v2 and default branches strip the query string; v1 returns early and keeps it. The
     * v2 "n2/" branch can never run because the broader v2 prefix is tested first. A URL with no
     * "?" keeps its full path before the suffix swap.
     */
    public String dwstaticToVideoUrl(String imageUrl) {
        String url = imageUrl;
        if (imageUrl.startsWith("http://v2.dwstatic.com/")) {
            // Every "pic/" segment is removed, not just the first.
            url = imageUrl.replace("pic/", "");
        } else if (imageUrl.startsWith("http://v2.dwstatic.com/n2/")) {
        } else if (imageUrl.startsWith("http://v1.dwstatic.com/")) {
            // Besides keeping the query string, this early return also leaves the ".jpg" ending
            // untouched.
            url = imageUrl.replace("pic/", "video/");
            return url;
        }
        int index = url.indexOf("?");
        if (index >= 0) {
            url = url.substring(0, index);
        }
        url = url.replace(".jpg", ".mp4");
        return url;
    }

    public String bizhiToVideoUrl(String imageUrl) {

        String newUrl = imageUrl.replace(".jpg", ".mp4");
        String url = "";
        int index = newUrl.indexOf("uploadfile/");
        int insertIndex = index + 11;
        // 若包含 userload/，插入位置再后移 9 个字符
        if (newUrl.contains("userload/")) {
            insertIndex += 9;
        }
        // 创建一个新的字符串，将 "vedio/" 插入到正确的位置
        url = newUrl.substring(0, insertIndex) + "vedio/" + newUrl.substring(insertIndex);

        return url;
    }

    /**
     * Uses the same placement from AppHelper.getTitleForIndex(…, 1) for the field and for the
     * loader request. The callback holds this view only weakly.
     */
    private void loadAd() {
        try {
            nativeAd = new NativeAd(getContext().getApplicationContext(), AppHelper.getTitleForIndex(getContext(), 1));
            AdLoader.load(getContext().getApplicationContext(), AppHelper.getTitleForIndex(getContext(), 1), new AdLoadCallback(this));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Does nothing until the loader callback has set loadedAd.
     */
    public void showAd() {
        try {
            if (loadedAd != null) {
                renderAd(adContainer, getContext(), loadedAd);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * The parameter shadows the nativeAd field. The container is made visible first, and any
     * exception hides it again so a half-filled ad is not left showing. An unavailable
     * call-to-action is set INVISIBLE rather than GONE, so it keeps its layout space.
     */
    public void renderAd(FrameLayout adContainer, Context context, NativeAd nativeAd) {

        try {
            adContainer.setVisibility(VISIBLE);
            nativeAd.w();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.dj, adContainer, false);;
            adContainer.addView(adView);

            LinearLayout adChoicesContainer = adView.findViewById(R.id.ak);
            AdChoicesView adOptionsView = new AdChoicesView(getContext(), nativeAd, true);
            adChoicesContainer.addView(adOptionsView, 0);

            AdIconView nativeAdIcon = adView.findViewById(R.id.x5);
            TextView nativeAdTitle = adView.findViewById(R.id.x_);
            MediaView nativeAdMedia = adView.findViewById(R.id.x7);
            TextView nativeAdSocialContext = adView.findViewById(R.id.x8);
            TextView nativeAdBody = adView.findViewById(R.id.x0);
            TextView sponsoredLabel = adView.findViewById(R.id.x9);
            Button nativeAdCallToAction = adView.findViewById(R.id.x1);

            nativeAdTitle.setText(nativeAd.n());
            nativeAdBody.setText(nativeAd.o());
            nativeAdSocialContext.setText(nativeAd.q());
            nativeAdCallToAction.setVisibility(nativeAd.l() ? VISIBLE : View.INVISIBLE);
            nativeAdCallToAction.setText(nativeAd.p());
            sponsoredLabel.setText(nativeAd.r());

            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdBody);
            clickableViews.add(nativeAdSocialContext);
            clickableViews.add(nativeAdCallToAction);
            clickableViews.add(nativeAdMedia);
            clickableViews.add(nativeAdIcon);
            // Register the views that respond to clicks.
            nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
        } catch (Exception e) {
            adContainer.setVisibility(GONE);
            ThrowableExtension.printStackTrace(e);
        }

    }

    /**
     * Static and weakly referencing the view, so a pending load does not keep a detached view
     * alive; if the view has been collected, the result is dropped.
     */
    public static class AdLoadCallback implements AdLoader.AdLoadListener {

        private WeakReference<EntertainmentEdgeVideo> videoRef;

        public AdLoadCallback(EntertainmentEdgeVideo video) {
            videoRef = new WeakReference<>(video);
        }

        @Override
        public void onAdLoad(NativeAd nativeAd) {
            try {
                if (videoRef == null) {
                    return;
                }

                EntertainmentEdgeVideo video = videoRef.get();
                if (video == null) {
                    return;
                }

                if (nativeAd != null) {
                    video.loadedAd = nativeAd;
                    video.showAd();
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }

        }

        /**
         * A failed load is ignored, and the ad container keeps whatever visibility the layout gave
         * it.
         */
        @Override
        public void onAdLoadFailed(String msg) {

        }
    }

    /**
     * Applies the same insets to every item; a key missing from the map leaves that side of
     * outRect unchanged.
     */
    public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

        private HashMap<String, Integer> decorations;

        public ItemSpacingDecoration(HashMap<String, Integer> decorations) {
            super();
            this.decorations = decorations;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            if (decorations.get("top_decoration") != null) {
                outRect.top = decorations.get("top_decoration");
            }
            if (decorations.get("left_decoration") != null) {
                outRect.left = decorations.get("left_decoration");
            }
            // 'right' item spacing
            if (decorations.get("right_decoration") != null) {
                outRect.right = decorations.get("right_decoration");
            }
            if (decorations.get("bottom_decoration") != null) {
                outRect.bottom = decorations.get("bottom_decoration");
            }
        }
    }
}
