/*
 * Shows the music categories as a list and opens a playlist screen for the tapped category.
 * loadData gets category JSON from loadCachedMusic, which returns the cached copy in
 * SharedPreferences or the bundled list, and which may call requestMusicList to store a newer copy
 * for later loads. loadData then parses the JSON, decrypts song titles, fills listItems with a "#"
 * entry plus one row per category, and sets the adapter. When AppHelper.isRatedByUser is false and
 * the ad flag is on, loadAd starts a native ad load. Its listener calls addAdHeader to insert the
 * ad as a list header, and onItemClick subtracts that header from the tapped position.
 */
package com.common.tool.music.list;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.common.AppHelper;
import com.common.data.app.EasyController;
import com.common.tool.JsonUtil;
import com.common.tool.music.adapter.MusicListAdapter2;
import com.common.tool.music.activity.PlaylistActivity;
import com.common.tool.music.application.PlayerHolder;
import com.common.tool.music.utils.binding.ViewId;
import com.common.tool.music.model.ListItem;
import com.common.tool.music.model.MusicCategory;
import com.common.tool.music.model.MusicItem;
import com.common.tool.wallpaper.NetworkUtils;
import com.example.king.adlibrary.facebook.AdLoader;
import com.example.king.adlibrary.facebook.model.AdInfo;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvilin.control_center.R;
import com.fenvilin.encrypt.jnitest.JniUtils;

import midevia.com.shipin.network.ApiCallback;
import midevia.com.shipin.network.DataApi;
import midevia.com.shipin.utils.AesEncodeUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MusicListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Bound through the ViewId annotation; loadData, bindListeners, addAdHeader and onItemClick
     * all assume it is already set.
     */
    @ViewId(id = R.id.v3)
    private ListView listView;

    /**
     * Rows shown by the adapter: index 0 is the "#" entry and index i+1 describes category i of
     * musicLists. It is the list object returned by PlayerHolder.getItems, so its contents are
     * shared with that holder.
     */
    private List<ListItem> listItems;

    /**
     * Parsed categories with their titles already decrypted; onItemClick passes one of these to
     * PlaylistActivity.
     */
    private List<MusicCategory> musicLists;

    /**
     * Taken from EasyController in onCreateView; loadCachedMusic reads the cached list JSON
     * through it.
     */
    public SharedPreferences musicPrefs;
    /**
     * Shared editor used by requestMusicList to store the fetched list and its timestamp; those
     * writes are skipped while it is null.
     */
    public SharedPreferences.Editor prefsEditor;
    // facebook native ads
    public NativeAd nativeAd;
    /**
     * Created in loadAd and released in onDestroy; the ad that is displayed arrives separately
     * through the listener into nativeAd.
     */
    public NativeAd adLoader;
    /**
     * Inflated at the end of loadData and added by addAdHeader as the list header that holds the
     * ad view.
     */
    FrameLayout adContainer;
    /**
     * Passed by addAdHeader to bindAdToContainer as its nativeAdData argument.
     */
    public AdInfo adInfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Both prefs fields must be set before loadCachedMusic is called; with a null musicPrefs,
        // getString throws, and loadCachedMusic catches this and returns an empty string.
        musicPrefs = EasyController.getInstance().prefs;
        prefsEditor = EasyController.getInstance().prefsEditor;
        View root = inflater.inflate(R.layout.e1, container, false);
        return root;
    }

    /**
     * Receives the result of AdLoader.load. It holds the fragment only through a WeakReference, so
     * a pending load does not keep a destroyed fragment reachable. Failures are ignored, which
     * leaves the list without an ad header.
     */
    public static class NativeAdListener implements AdLoader.AdLoadListener {

        private WeakReference<MusicListFragment> fragmentRef;

        public NativeAdListener(MusicListFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onAdLoadFailed(String msg) {
        }

        @Override
        public void onAdLoad(NativeAd ad) {
            try {
                if (fragmentRef == null) {
                    return;
                }
                // The fragment may have been collected by the time the ad arrives; a cleared
                // reference or a null ad ends the callback without touching the list.
                MusicListFragment fragment = fragmentRef.get();
                if (fragment == null || null == ad)
                    return;
                // nativeAd has to be set before addAdHeader runs, because bindAdToContainer reads
                // the ad from this field.
                fragment.nativeAd = ad;
                fragment.addAdHeader();
            } catch (Exception ex) {
                ThrowableExtension.printStackTrace(ex);
            }
        }
    }

    /**
     * Returns the JSON to parse now: the cached copy, the list from JniUtils.getMusicLocal when
     * the cache is empty, or an empty string if anything throws. requestMusicList only updates the
     * cache, so fetched data appears on a later load, not in this return value.
     */
    public String loadCachedMusic() {
        try {
            // use the bundled list when nothing is cached; refresh from the network once the cache is older than 24 hours
            String musicJsonCached = musicPrefs.getString("MusicPreferences", "");
            if (TextUtils.isEmpty(musicJsonCached)) {
                musicJsonCached = JniUtils.getMusicLocal();
                if (NetworkUtils.isNetworkConnected(EasyController.getInstance())) {
                    requestMusicList();
                }
            } else {
                // With no stored time the default is now, so the elapsed time is about zero and no
                // refresh starts. Example: a stored time of 1,000,000 ms and a current time of
                // 90,000,000 ms gives 89,000,000 ms. That is above the 86,400,000 ms limit, so a
                // refresh is requested when connected.
                long irreMusicTime = EasyController.getInstance().prefs.getLong("MusicTime", System.currentTimeMillis());
                if (NetworkUtils.isNetworkConnected(EasyController.getInstance()) && (System.currentTimeMillis() - irreMusicTime) > 24 * 3600 * 1000) {
                    requestMusicList();
                }
            }
            return musicJsonCached;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return "";
        }
    }

    // fetch the music list from the network and cache it
    public void requestMusicList() {
        DataApi.fetchMusic(new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                // The response is cast without a type check; a value of another type throws
                // ClassCastException here, outside the try block in saveMusicList.
                saveMusicList((List<MusicCategory>) response);

            }

            public void saveMusicList(List<MusicCategory> response) {
                try {
                    if (response == null) {
                        return;
                    }
                    Gson gson = new Gson();
                    if (prefsEditor != null) {
                        // The list is stored as received. loadData decrypts titles after every
                        // parse and never writes them back, so the cache keeps the received form.
                        prefsEditor.putString("MusicPreferences", gson.toJson(response));
                        prefsEditor.commit();
                        // record the time the network data was stored in SharedPreferences
                        prefsEditor.putLong("MusicTime", System.currentTimeMillis());
                        prefsEditor.commit();
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }

            @Override
            public void onFail(Exception e) {
                // A failed fetch leaves the cache and timestamp unchanged, so a later
                // loadCachedMusic call tries again while the cache is empty or older than 24
                // hours.
                ThrowableExtension.printStackTrace(e);
            }
        });
    }

    @Override
    protected void loadData() {
        String musicContent = loadCachedMusic();

        // The TypeToken carries the full generic type List<MusicCategory> to JsonUtil.fromJson,
        // which a plain class literal could not express.
        musicLists = (List<MusicCategory>) JsonUtil.fromJson(musicContent, new TypeToken<List<MusicCategory>>(){}.getType());

        for (MusicCategory category : musicLists) {
            for (MusicItem item : category.getSongs()) {
                // decrypt the title
                item.title = AesEncodeUtil.testDecrypt(item.title);
                if (item.customTitle != null) {
                    // decrypt the custom title
                    item.customTitle = AesEncodeUtil.testDecrypt(item.customTitle);
                }
            }
        }

        listItems = PlayerHolder.getItems();
        // Clearing the shared list first keeps repeated loads from stacking duplicate rows.
        listItems.clear();
        // header entry of the list
        ListItem headerList = new ListItem();
        headerList.setTitle(getString(R.string.je));
        // The "#" entry occupies index 0, so category i is stored at index i+1 with index string
        // "i". For example, the third category gets "2" and sits at index 3.
        headerList.setIndex("#");
        listItems.add(headerList);
        for (int i = 0; i < musicLists.size(); i++) {
            ListItem item = new ListItem();
            item.setTitle(musicLists.get(i).getInfo().getTitle());
            item.setIndex(i + "");
            item.setSubtitle(musicLists.get(i).getInfo().getSubtitle());

            // A category may have fewer than three songs; the missing song titles are left unset.
            List<MusicItem> songs = musicLists.get(i).getSongs();
            if (songs.size() > 0) item.setFirstSong(songs.get(0).getTitle());
            if (songs.size() > 1) item.setSecondSong(songs.get(1).getTitle());
            if (songs.size() > 2) item.setThirdSong(songs.get(2).getTitle());
            listItems.add(item);
            // Re-reads the stored flag on every category pass, keeping the current static value as
            // the default when no preference exists.
            AppHelper.show_music_list_advert_native = EasyController.getInstance().prefs.getBoolean("show_music_list_advert_native", AppHelper.show_music_list_advert_native);
            boolean ratedByUser = AppHelper.isRatedByUser;
        }

        MusicListAdapter2 adapter = new MusicListAdapter2(getActivity(), listItems);
        listView.setAdapter(adapter);
        // load one native advertisement in the music list page
        AppHelper.show_music_advert = EasyController.getInstance().prefs.getBoolean("show_music_advert", AppHelper.show_music_advert);
        // An ad load starts only when isRatedByUser is false and the refreshed show_music_advert
        // flag is true. Otherwise this class adds no header, and onItemClick subtracts nothing.
        if (AppHelper.isRatedByUser == false && AppHelper.show_music_advert) {
            loadAd();
        }
        // addAdHeader uses this container, so it has to exist by the time the ad listener calls
        // back.
        adContainer = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.be, null, false);
    }

    /**
     * Runs from NativeAdListener once an ad has loaded. bindAdToContainer catches its own errors,
     * so the container is still added as a header even when binding fails partway.
     */
    public void addAdHeader() {
        try {
            bindAdToContainer(adContainer, getContext(), adInfo);
            listView.addHeaderView(adContainer);
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
    }

    private void loadAd() {
        try {
            // Both the stored NativeAd and the load request use the same string from
            // AppHelper.getTitleForIndex with index 1, and the application context. If the
            // fragment is detached, getContext() returns null and the resulting exception is
            // caught below.
            adLoader = new NativeAd(getContext().getApplicationContext(), AppHelper.getTitleForIndex(getContext(), 1));
            AdLoader.load(getContext().getApplicationContext(), AppHelper.getTitleForIndex(getContext(), 1), new NativeAdListener(this));
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
    }


    /**
     * Inflates the ad layout into lyContainer, fills its views from the nativeAd field and
     * registers them for clicks. Any exception, such as a null nativeAd, is caught and logged, and
     * any views already added stay in place.
     */
    public void bindAdToContainer(FrameLayout lyContainer, Context context, AdInfo nativeAdData) {
        Log.i("cj0730", "bindAdDataToContainer");
        try {
            lyContainer.setVisibility(View.VISIBLE);
            nativeAd.w();
            LinearLayout adView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dj, lyContainer, false);
            lyContainer.addView(adView);

            LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ak);
            AdChoicesView adChoicesView;
            // Inserted at child index 0 so it comes before any views already present in
            // adChoicesContainer.
            adChoicesView = new AdChoicesView(getActivity(), nativeAd, true);
            adChoicesContainer.addView(adChoicesView, 0);


            AdIconView nativeAdIconView = (AdIconView) adView.findViewById(R.id.x5);
            TextView nativeAdTitle = (TextView) adView.findViewById(R.id.x_);
            MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.x7);
            TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.x8);
            TextView nativeAdBody = (TextView) adView.findViewById(R.id.x0);
            TextView sponsoredLabel = (TextView) adView.findViewById(R.id.x9);
            Button nativeAdCallToAction = (Button) adView.findViewById(R.id.x1);

            nativeAdTitle.setText(nativeAd.n());
            nativeAdBody.setText(nativeAd.o());
            nativeAdSocialContext.setText(nativeAd.q());
            // The button is set INVISIBLE rather than GONE when nativeAd.l() returns false, so it
            // keeps its space in the layout.
            nativeAdCallToAction.setVisibility(nativeAd.l() ? View.VISIBLE : View.INVISIBLE);
            nativeAdCallToAction.setText(nativeAd.p());
            sponsoredLabel.setText(nativeAd.r());

            // Title, body, social context, button, media and icon accept clicks; the sponsored
            // label and the ad-choices view are left out of this list.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdBody);
            clickableViews.add(nativeAdSocialContext);
            clickableViews.add(nativeAdCallToAction);
            clickableViews.add(nativeAdMedia);
            clickableViews.add(nativeAdIconView);

            // Registration happens only after every view has been filled and attached under
            // lyContainer.
            nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIconView, clickableViews);
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
    }

    @Override
    protected void bindListeners() {
        // The fragment itself handles taps through onItemClick.
        listView.setOnItemClickListener(this);
    }
    // release the native ad
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (adLoader != null) {
                // The field is cleared after j(), so a second onDestroy call skips this block.
                adLoader.j();
                adLoader = null;
            }
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Adapter positions include any ad header, so they are shifted to listItems indexes. A tap
        // on the header gives a negative value and is ignored.
        position -= listView.getHeaderViewsCount();
        if (position < 0) {
            return;
        }
        ListItem model = listItems.get(position);
        Intent intent = new Intent(getContext(), PlaylistActivity.class);
        intent.putExtra("music_list_type", model);
        // listItems has one more entry than musicLists, so the category index is position - 1, and
        // the "#" entry at 0 also maps to category 0. Example: with an ad header, tapped position
        // 2 becomes 1, which opens listItems[1] with musicLists[0].
        intent.putExtra("music_list", musicLists.get((position - 1) <= 0 ? 0 : (position - 1)));
        intent.putExtra("position", position);
        startActivity(intent);
    }
}
