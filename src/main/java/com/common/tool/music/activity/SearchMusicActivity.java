/*
 * Loads a catalogue of music categories from preferences or a bundled JSON string, decrypts each
 * item's links in place, flattens all songs into a search engine, and lists the songs matching
 * each submitted query. Row taps hand the current result list to the player; the per-row menu
 * downloads a track, sets it as a ringtone or contact ringtone, or opens the VIP dialog. The
 * actions share state: musicUrl and musicFileName are written by the UI methods and later read by
 * worker threads, onResume and the contact-picker result, and one dialog field is reused by the
 * ringtone and VIP dialogs. Billing callbacks store a status text and send an empty Message so
 * that messageHandler shows it. Interstitial ads are loaded in onCreate, reloaded after each
 * close, and shown after most actions.
 */
package com.common.tool.music.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.iab.GoogleIABListener;
import com.common.PermissionBaseActivity;
import com.common.VipActivity;
import com.common.tool.BillingHelper;
import com.common.tool.JsonUtil;
import com.common.tool.analytics.AnalyticsHelper;
import com.common.tool.music.adapter.MusicCallback;
import com.common.tool.music.adapter.MusicListAdapter;
import com.common.tool.music.model.MusicCategory;
import com.common.tool.music.model.MusicItem;
import com.common.tool.music.enums.MusicLoadState;
import com.common.tool.music.task.MusicFetchTask;
import com.common.tool.music.utils.LoadStateHelper;
import com.common.tool.music.utils.MusicPathUtils;
import com.common.tool.music.utils.binding.ViewId;
import com.common.tool.player.CachingMusicPlayer;
import com.common.tool.player.RingtoneHelper;
import com.common.tool.search.NormalizedSearchMatcher;
import com.common.tool.search.SearchEngine;
import com.common.tool.tip.ToastPresenter;
import com.common.tool.wallpaper.NetworkUtils;
import com.common.utils.DialogHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvilin.control_center.R;
import com.fenvilin.encrypt.jnitest.JniUtils;

import midevia.com.shipin.network.ApiCallback;
import midevia.com.shipin.network.DataApi;
import midevia.com.shipin.utils.AesEncodeUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is its own listener for query text, row clicks, billing callbacks and the adapter's
 * more-button, so each of those entry points is a method of this class.
 */
public class SearchMusicActivity extends BaseMusicActivity implements
        SearchView.OnQueryTextListener, AdapterView.OnItemClickListener,
        GoogleIABListener, MusicCallback {

    @ViewId(value = R.id.v2)
    private ListView listView;
    /**
     * This is the adapter's list. onResult clears and refills it in place and then calls
     * notifyDataSetChanged, instead of assigning a new list.
     */
    private List<MusicItem> musicItemList = new ArrayList<>();
    private MusicListAdapter musicAdapter = new MusicListAdapter(musicItemList);

    /**
     * Passed together with listView and loadingLayout to LoadStateHelper.setState on every change
     * between LOADING, LOAD_SUCCESS and LOAD_FAIL.
     */
    @ViewId(value = R.id.tz)
    private LinearLayout statusLayout;
    @ViewId(value = R.id.u0)
    private LinearLayout loadingLayout;

    /**
     * Built once in onCreate and passed to every searchEngine.search call.
     */
    protected SearchEngine.SearchCallback searchCallback;
    /**
     * Stays null until the first search delivers a result. After that, each result replaces it,
     * even an empty one.
     */
    private ArrayList<MusicItem> searchResults;
    protected SearchEngine searchEngine;

    /**
     * Created at the end of onCreate with productIds, which holds only AppHelper.defaultItemId.
     */
    private BillingHelper purchaseHelper = null;
    private ArrayList<String> productIds = null;

    /**
     * Created only when AppHelper.isRatedByUser is false, so it can be null. onAdLeftApplication
     * checks for that.
     */
    private com.common.tool.unlock.UnlockManager adManager;
    /**
     * showInterstitialAd offers this gate the chance to show an ad before it falls back to
     * interstitialAd.
     */
    private com.common.tool.facebook.FullAdManager adGate;

    private ToastPresenter hintDisplayer;
    private InterstitialAd interstitialAd;
    private AdRequest adRequest;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    /**
     * Written by the billing callbacks, shown once by messageHandler and then reset to the empty
     * string.
     */
    private String statusMessage;
    private List<MusicCategory> musicCategories;

    /**
     * Read by both worker thread classes through the activity reference, and released and nulled
     * in onDestroy.
     */
    private CachingMusicPlayer musicDownloader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b0);
        // When checkReady fails, no field below is set, so the listeners and the later lifecycle
        // methods meet null fields.
        if (!checkReady()) return;

        // The cast requires the application object to be an EasyController; its shared prefs and
        // editor are reused rather than opened here.
        preferences = ((com.common.data.app.EasyController) getApplicationContext()).prefs;
        preferencesEditor = ((com.common.data.app.EasyController) getApplicationContext()).editor;

        // May start a network refresh as a side effect. The refreshed data is only saved to
        // preferences, so this screen parses what is already cached and sees new data on its next
        // creation.
        final String json = getCachedMusicJson();
        final Type type = new TypeToken<List<MusicCategory>>() {
        }.getType();
        musicCategories = (List<MusicCategory>) JsonUtil.fromJson(json, type);

        // the item links are stored encrypted
        for (MusicCategory category : musicCategories)
            for (MusicItem item : category.getSongs()) {
                // Links are decrypted in place on the parsed objects, so every later getUrl or
                // link read sees the decrypted value. backupLink is optional and left null when
                // absent.
                item.link = AesEncodeUtil.testDecrypt(item.link);
                if (item.backupLink != null) {
                    item.backupLink = AesEncodeUtil.testDecrypt(item.backupLink);
                }
            }

        final List<MusicItem> allItems = new ArrayList<>();
        for (final MusicCategory c : musicCategories) {
            try {
                // Tags every song with its category name. If getInfo or getName throws, the
                // category's songs are still added untagged, because addAll is outside the try.
                for (final MusicItem i : c.getSongs()) i.categoryName = c.getInfo().getName();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            allItems.addAll(c.getSongs());
        }

        // Every song across all categories becomes the searchable set. setSearchResults only sets
        // the engine's records; the visible list stays empty until a query is submitted.
        searchEngine = new NormalizedSearchMatcher<>();
        setSearchResults(allItems);

        listView.setAdapter(musicAdapter);

        final TextView loadingText = statusLayout.findViewById(R.id.a97);
        loadingText.setText(R.string.kd);
        try {
            // Each analytics call is wrapped on its own, so an analytics failure cannot abort the
            // rest of onCreate.
            AnalyticsHelper.logEvent(getLocalClassName() + " 2100");
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }

        searchCallback = new SearchEngine.SearchCallback<MusicItem>() {

            @Override
            public void onStart() {
            }

            // Called by the engine with the query and its matches. Only a non-empty list switches
            // the view to success and refills the adapter; null or empty shows the fail state and
            // a toast.
            public void onResult(final String query, final ArrayList<MusicItem> results) {
                // The field is replaced on every result, including a null or empty one.
                // onItemClick and onMoreClick index into whatever list the latest search
                // produced.
                searchResults = results;
                if (results != null && results.size() > 0) {
                    LoadStateHelper.setState(listView, loadingLayout, statusLayout,
                            MusicLoadState.LOAD_SUCCESS);
                    musicItemList.clear();
                    musicItemList.addAll(results);
                    musicAdapter.notifyDataSetChanged();
                    // Moves focus from the SearchView to the list once results appear.
                    listView.requestFocus();
                } else {
                    LoadStateHelper.setState(listView, loadingLayout, statusLayout,
                            MusicLoadState.LOAD_FAIL);
                    Toast.makeText(SearchMusicActivity.this, "No Result",
                            Toast.LENGTH_SHORT).show();
                }
            }
        };

        musicDownloader = new CachingMusicPlayer(this);

        if (!com.common.AppHelper.isRatedByUser)
            adManager = com.common.tool.unlock.UnlockManager.getInstance(getApplicationContext());

        interstitialAd = new InterstitialAd(getApplicationContext());
        // The ad unit id comes from a string resource. The request is made right after, so an ad
        // may already be loaded by the first action.
        interstitialAd.setAdUnitId(getString(R.string.b6));

        // make an Ad request
        loadAdRequest();

        // set Listener for already established Ad object
        interstitialAd.setAdListener(new AdListener() {

            public void onAdClosed() {
                // Each close triggers a new request, so interstitialAd.isLoaded can be true again
                // before the next showInterstitialAd.
                loadAdRequest();
            }

            @Override
            public void onAdLeftApplication() {
                // Every click that leaves the app adds one coin, unless the purchase is owned or
                // the manager was never created.
                if (!com.common.AppHelper.isRatedByUser && adManager != null)
                    adManager.addCoins(1);

                // remember that an ad was clicked once
                if (!com.common.AppHelper.isConnected) {
                    // Persisted only on the first click while the flag is false, so later clicks
                    // do not write preferences again.
                    com.common.AppHelper.isConnected = true;
                    preferencesEditor.putBoolean("adv_success", com.common.AppHelper.isConnected);
                    preferencesEditor.commit();
                }
            }
        });

        try {
            AnalyticsHelper.logEvent(getLocalClassName() + " 2200");
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }

        adGate = new com.common.tool.facebook.FullAdManager(this);

        productIds = new ArrayList<String>();
        // Only this one product id is queried and bought by the billing code below.
        productIds.add(com.common.AppHelper.defaultItemId);

        purchaseHelper = new BillingHelper(this, productIds);
        hintDisplayer = new ToastPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // applyRingtone sets this flag after opening the system write-settings screen. On return
        // the flag is cleared before the check, so a declined permission does not prompt again. If
        // the permission is now granted, the dialog reopens with the saved musicUrl and
        // musicFileName.
        if (pendingWriteSettings) {
            pendingWriteSettings = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(this)) {
                    showRingtoneDialog(musicUrl, musicFileName);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (null != interstitialAd) {
            // The listener is removed first so that onAdClosed cannot call loadAdRequest on this
            // destroyed activity.
            interstitialAd.setAdListener(null);
            interstitialAd = null;
        }
        if (null != adRequest)
            adRequest = null;
        // Each release sits in its own try, so a failure in destroyAd does not skip the player
        // release or super.onDestroy.
        try {
            if (null != adGate) {
                adGate.destroyAd();
                adGate = null;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        try {
            if (musicDownloader != null) {
                musicDownloader.release();
                musicDownloader = null;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        musicDownloader = null;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 10001 is the billing request code and is forwarded to the IAB helper. 100 is the contact
        // picker started from the ringtone dialog.
        if (requestCode == 10001) {
            try {
                if (purchaseHelper != null && purchaseHelper.getIabHelper() != null)
                    purchaseHelper.getIabHelper().handleActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        } else if (requestCode == 100) {
            switch (requestCode) {
                case 100:
                    // Only a successful pick with returned data is handled; a cancelled pick does
                    // nothing.
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        try {
                            Uri contactData = data.getData();
                            if (contactData == null)
                                return;

                            Cursor cursor = managedQuery(contactData, null, null, null, null);
                            if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0) {
                                cursor.moveToFirst();
                                // Reads the picked contact's _ID from the first row of the query
                                // on the returned URI.
                                String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                                // Set by the contact button in showRingtoneDialog just before the
                                // picker was started. When it is empty, nothing is applied.
                                String contactPath = com.common.tool.wallpaper.WallpaperState.pendingRingtonePath;
                                if (id != null && !id.isEmpty() && contactPath != null && !contactPath.isEmpty()) {
                                    File file = new File(contactPath);
                                    // If the file already exists it is applied at once. Otherwise
                                    // downloadFile fetches it and applies it when complete.
                                    // Through onMoreClick, musicFileName holds the item's getUrl
                                    // value, because setRingtone receives the file name first and
                                    // the URL second.
                                    if (file.exists()) {
                                        RingtoneHelper.setRingtoneForContact(this, -1, contactPath, contactPath, id);
                                        Toast.makeText(this, R.string.hf, Toast.LENGTH_SHORT).show();
                                    } else {
                                        downloadFile(musicFileName, contactPath, id);
                                    }

                                    // The ad is shown whether the ringtone was applied directly or
                                    // its download was only started.
                                    showInterstitialAd();
                                }
                            }
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Sets the engine's searchable records, not the displayed list.
     */
    public void setSearchResults(List<MusicItem> songs) {
        searchEngine.setRecords(songs);
    }

    @Override
    protected void bindListeners() {
        listView.setOnItemClickListener(this);
        // The adapter's more-button callbacks arrive in onMoreClick.
        musicAdapter.setCallback(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.f, menu);
        try {
            final SearchView searchView = (SearchView) menu.findItem(
                    R.id.a_).getActionView();
            searchView.setMaxWidth(Integer.MAX_VALUE);
            // The search field opens expanded, and the hint joins two strings with the "、"
            // separator.
            searchView.onActionViewExpanded();
            searchView.setQueryHint(getString(R.string.bi) + "、"
                    + getString(R.string.bz));
            searchView.setOnQueryTextListener(this);
            searchView.setSubmitButtonEnabled(true);

            // replace the icon of the submit button
            Field field = searchView.getClass().getDeclaredField("mGoButton");
            field.setAccessible(true);
            ImageView mCloseButton = (ImageView) field.get(searchView);
            mCloseButton.setImageResource(R.drawable.ic_menu_search);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Typing does not search; only onQueryTextSubmit does.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // The list shows the loading state until the engine calls onResult, which switches it to
        // success or fail.
        LoadStateHelper.setState(listView, loadingLayout, statusLayout,
                MusicLoadState.LOADING);
        performSearch(query);

        return false;
    }

    private void performSearch(final String query) {
        // The engine's busy flag is reset before every search.
        searchEngine.setBusy(false);
        searchEngine.search(query, searchCallback);
    }

    @Override
    public void onItemClick(final AdapterView<?> list, final View position,
                            final int originalPosition, final long searchPosition) {
        // Passes the whole current result list and the row index plus one to the player; tapping
        // the first row passes 1.
        playFromList(searchResults, originalPosition + 1);
    }

    public void playFromList(List<MusicItem> items, int position) {
        try {
            getPlayer().play(items, position);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void onMoreClick(final int originalPosition) {
        // The row index is used directly on searchResults, so it relies on the adapter showing
        // that same list in the same order.
        final MusicItem item = searchResults.get(originalPosition);
        final android.support.v7.app.AlertDialog.Builder ab = new android.support.v7.app.AlertDialog.Builder(this);
        ab.setTitle(searchResults.get(originalPosition).getTitle());

        String folderName = MusicPathUtils.getMusicDir()
                + MusicPathUtils.getFileName(item.getFolderName(),
                item.getTitle());

        new File(folderName);

        // The entries of R.array.k map by index: 0 fetches via the backup URL, 1 downloads, 2 sets
        // a ringtone, 3 opens the VIP dialog. Cases 1 and 2 pass getFileName first and getUrl
        // second, and the methods store them in that order.
        ab.setItems(R.array.k,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog,
                                        final int position) {
                        switch (position) {
                            case 0:
                                downloadItem(item);
                                break;
                            case 1:
                                downloadMusic(item.getFileName(), item.getUrl());
                                break;
                            case 2:
                                setRingtone(item.getFileName(), item.getUrl());
                                break;
                            case 3:
                                showVipDialog();
                                break;
                        }
                    }
                });

        DialogHelper.show(this, ab);
    }

    public void downloadItem(final MusicItem file) {
        // Uses the item's title, local path and backup URL. The start, success and fail callbacks
        // are empty, so this screen gives no feedback on the outcome.
        new MusicFetchTask(this, file.getTitle(),
                file.getLocalPath(), file.getBackupUrl()) {
            public void onStart() {
            }

            public void onSuccess(Void result) {
            }

            public void onFail(Exception e) {
            }
        }.execute();
    }

    /**
     * Returns the cached JSON, or the bundled JNI copy when none is cached. With a connection it
     * refetches when nothing is cached or the cache is older than 24 hours (86,400,000 ms). A
     * missing MusicTime defaults to now, so the age is 0 and no refetch happens. Any exception
     * returns the empty string.
     */
    public String getCachedMusicJson() {
        try {
            String json = preferences.getString("MusicPreferences", "");
            if (TextUtils.isEmpty(json)) {
                json = JniUtils.getMusicLocal();
                if (NetworkUtils.isNetworkConnected(com.common.data.app.EasyController
                        .getInstance())) {
                    fetchMusicList();
                }
            } else {
                long prefTime = com.common.data.app.EasyController.getInstance().prefs
                        .getLong("MusicTime", System.currentTimeMillis());
                if (NetworkUtils.isNetworkConnected(com.common.data.app.EasyController
                        .getInstance())
                        && System.currentTimeMillis() - prefTime > 24 * 60 * 60 * 1000) {
                    fetchMusicList();
                }
            }
            return json;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return "";
    }

    public void fetchMusicList() {
        // Asynchronous. Only onSuccess saves a result, and only onCreate reads it back through
        // getCachedMusicJson, so new data appears on a later creation.
        DataApi.fetchMusic(new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                saveMusicList((List<MusicCategory>) result);
            }

            private void saveMusicList(List<MusicCategory> liveWallPaperData) {
                // A null result leaves both the cached JSON and its timestamp unchanged.
                if (liveWallPaperData == null)
                    return;
                try {
                    Gson gson = new Gson();
                    if (preferencesEditor != null) {
                        // The JSON is committed before the timestamp. If only the first commit
                        // succeeds, the old time stays and the next check refetches.
                        preferencesEditor.putString("MusicPreferences", gson.toJson(liveWallPaperData));
                        preferencesEditor.commit();
                        preferencesEditor.putLong("MusicTime", System.currentTimeMillis());
                        preferencesEditor.commit();
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }

            @Override
            public void onFail(Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        });

    }

    /**
     * The first lambda runs granted and the second runs denied; each starts a new thread when
     * mainThread is false, otherwise posts to mAppHandler. When mAppHandler is null, the callback
     * is dropped.
     */
    public void withStoragePermission(final Runnable granted, final Runnable denied,
                                      final Runnable denyForever, final boolean forceRequest, final boolean mainThread) {
        com.yanzhenjie.permission.b_2.a(this).a()
                .a(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE).a(permissions -> {
            if (granted != null) {
                if (!mainThread) {
                    new Thread(granted).start();
                } else {
                    if (mAppHandler != null)
                        mAppHandler.post(granted);
                }
            }
        }).b(permissions -> {
            if (denied != null) {
                if (!mainThread) {
                    new Thread(denied).start();
                } else {
                    if (mAppHandler != null)
                        mAppHandler.post(denied);
                }
            }
        }).f_();
    }

    public void withContactsPermission(final Runnable granted, final boolean forceRequest, final boolean mainThread) {
        // If the permission is already held, granted runs synchronously on the caller's thread.
        // Otherwise it runs later, through the request path.
        if (!com.github.dfqin.grantor.b_2.a(this, new String[]{Manifest.permission.READ_CONTACTS})) {
            // Once an earlier request recorded a lasting denial, the user gets a dialog instead of
            // another request.
            if (permissionDenied) {
                showConfirmDialog(getString(R.string.q6), new Runnable() {
                    public void run() {
                        com.github.dfqin.grantor.b_2.a(SearchMusicActivity.this);
                    }
                });
            } else {
                requestContactsPermission(granted);
            }
        } else {
            granted.run();
        }
    }

    /**
     * Set only by the denial callbacks in requestAndWritePermission and never reset in this class.
     */
    private boolean permissionDenied;

    public void requestContactsPermission(@NonNull final Runnable granted) {
        if (!com.github.dfqin.grantor.b_2.a(this, new String[]{Manifest.permission.READ_CONTACTS})) {
            // When Android says a rationale should be shown, the confirm dialog comes first and
            // the request starts only from its positive button.
            boolean rational = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS);
            if (rational) {
                showConfirmDialog(getString(R.string.q6), new Runnable() {
                    @Override
                    public void run() {
                        requestAndWritePermission(granted, false, true);
                    }
                });
            } else {
                requestAndWritePermission(granted, false, true);
            }
        } else {
            granted.run();
        }
    }

    public void requestAndWritePermission(final Runnable granted, final boolean forceRequest, final boolean mainThread) {
        // Both branches request READ_CONTACTS and WRITE_CONTACTS and deliver granted by the same
        // thread rule as withStoragePermission.
        if (PermissionBaseActivity.USE_AND_PERMISSION) {
            com.yanzhenjie.permission.b_2.a(this).a()
                    .a(Manifest.permission.READ_CONTACTS,
                            Manifest.permission.WRITE_CONTACTS).a(permissions -> {
                if (granted != null) {
                    if (!mainThread) {
                        new Thread(granted).start();
                    } else {
                        if (mAppHandler != null)
                            mAppHandler.post(granted);
                    }
                }
            }).b(permissions -> {
                if (permissions != null && permissions.size() > 0) {
                    // After a denial, a false rationale check for the first denied permission
                    // means Android will not prompt again, so permissionDenied is recorded.
                    boolean rational = ActivityCompat.shouldShowRequestPermissionRationale(SearchMusicActivity.this, permissions.get(0));
                    if (!rational)
                        permissionDenied = true;
                }
            }).f_();
        } else {
            com.github.dfqin.grantor.b_2.a_2 rationale = new com.github.dfqin.grantor.b_2
                    .a_2(getString(R.string.cr), getString(R.string.bx), getString(R.string.k9), getString(R.string.by));

            com.github.dfqin.grantor.b_2.a(this, new com.github.dfqin.grantor.a_2() {
                @Override
                public void a(@NonNull String[] permissions) {
                    if (granted != null) {
                        if (!mainThread) {
                            new Thread(granted).start();
                        } else {
                            if (mAppHandler != null)
                                mAppHandler.post(granted);
                        }
                    }
                }

                @Override
                public void b(@NonNull String[] permissions) {
                    // This callback only logs a newly created exception; it does not run granted
                    // or touch permissionDenied.
                    ThrowableExtension.printStackTrace(new Exception());
                }

                @Override
                public void c(@NonNull String[] permissions) {
                    // Marks the lasting denial that withContactsPermission checks on the next
                    // attempt.
                    permissionDenied = true;
                }
            }, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, forceRequest, rationale);
        }
    }

    public void showConfirmDialog(final String text, final Runnable action) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.r8) + " " + getString(R.string.m0));
        builder.setMessage(text);
        builder.setNegativeButton(getString(R.string.lf),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
        builder.setPositiveButton(getString(R.string.lg),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The positive button runs the action on the UI thread and leaves
                        // dismissal to the dialog's default handling.
                        action.run();
                    }
                });
        // Skipped while the activity is finishing, so that no dialog is shown on a closing window.
        if (!isFinishing())
            builder.show();
    }

    /**
     * Both names are stored as given, in this order. From onMoreClick, url is the item's file name
     * and fileName is its URL. The analytics attribute logs fileName.
     */
    public void downloadMusic(String url, String fileName) {
        try {
            final HashMap<String, String> data = new HashMap<>();
            data.put("downMusic", fileName);
            AnalyticsHelper.logEventWithAttributes("Music",
                    data);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        // Both denial callbacks are empty, so a refused permission ends the action silently.
        withStoragePermission(() -> {
            prepareDownload(url, fileName);
        }, () -> {

        }, () -> {

        }, false, true);
    }

    /**
     * Overwritten by every download or ringtone action and read later by the worker threads,
     * onResume and the contact-picker result, so a newer action replaces the targets of any
     * pending one.
     */
    public String musicUrl;
    public String musicFileName;

    public void prepareDownload(String url, String fileName) {
        musicUrl = url;
        musicFileName = fileName;
        // The fields are set before the thread starts, and the thread reads them when it runs.
        new MusicDownloadThread(this).start();
        showInterstitialAd();
    }

    public void setRingtone(String url, String fileName) {
        try {
            final HashMap<String, String> data = new HashMap<>();
            data.put("setMusicRing", fileName);
            AnalyticsHelper.logEventWithAttributes("Music",
                    data);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        withStoragePermission(() -> {
            applyRingtone(url, fileName);
        }, () -> {

        }, () -> {

        }, false, true);
    }

    private final static int REQUEST_CODE_ASK_PERMISSIONS = 1234;
    private boolean pendingWriteSettings = false;

    /**
     * On API 23 and later, changing a ringtone needs WRITE_SETTINGS, which is granted on a system
     * screen rather than by a dialog. The arguments are saved so onResume can continue after that
     * screen.
     */
    public void applyRingtone(String url, String fileName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // changing the ringtone needs the write settings permission
            if (!Settings.System.canWrite(this)) {
                try {
                    musicUrl = url;
                    musicFileName = fileName;
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, REQUEST_CODE_ASK_PERMISSIONS);
                    // Set only after startActivityForResult returns, so a failed launch leaves the
                    // flag false and onResume does nothing.
                    pendingWriteSettings = true;
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            } else {
                musicUrl = url;
                musicFileName = fileName;
                showRingtoneDialog(musicUrl, musicFileName);
            }
        } else {
            musicUrl = url;
            musicFileName = fileName;
            showRingtoneDialog(musicUrl, musicFileName);
        }
    }

    /**
     * Shared by the ringtone and VIP dialogs. Each new one dismisses the previous dialog if it is
     * still showing.
     */
    public AlertDialog dialog;

    public void showRingtoneDialog(String url, String fileName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.he, null);
        builder.setView(view);

        // Only one of the two dialogs is visible at a time.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        dialog = builder.create();
        if (!isFinishing())
            dialog.show();

        // Listeners are attached after show, which works because they are set on the inflated view
        // that the dialog displays. The buttons pass types 4, 2 and 1 to saveOrDownload.
        view.findViewById(R.id.ay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MusicTypeDownloadThread(SearchMusicActivity.this, 4).start();
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                showInterstitialAd();
            }
        });
        view.findViewById(R.id.xr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MusicTypeDownloadThread(SearchMusicActivity.this, 2).start();
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                showInterstitialAd();
            }
        });
        // This button is forced visible and needs contacts permission before the picker opens.
        View contact = view.findViewById(R.id.gm);
        contact.setVisibility(View.VISIBLE);
        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                withContactsPermission(new Runnable() {
                    @Override
                    public void run() {
                        // Builds the target path under the storage dir; for example a url of
                        // "a.mp3" gives "<storage>/SmartMusic/a.mp3". onActivityResult reads it
                        // back after the pick.
                        com.common.tool.wallpaper.WallpaperState.pendingRingtonePath =
                                com.common.data.app.EasyController.getInstance().getStorageDir().getAbsolutePath()
                                        + "/SmartMusic/" + url;
                        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        try {
                            startActivityForResult(intent, 100);
                        } catch (Exception ex) {
                            ThrowableExtension.printStackTrace(ex);
                        }
                    }
                }, false, true);

                // Dismissed right away, whether or not the permission request or picker follows.
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        });
        view.findViewById(R.id.ba).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MusicTypeDownloadThread(SearchMusicActivity.this, 1).start();
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                showInterstitialAd();
            }
        });
        view.findViewById(R.id.a7d).setVisibility(View.VISIBLE);
        view.findViewById(R.id.a7d).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                showVipDialog();
            }
        });
    }

    /**
     * The parent directory is created first so the download has somewhere to write. Only
     * completion is handled: it applies the file as the contact's ringtone and toasts. Failure and
     * progress are ignored, and any Throwable during setup is caught.
     */
    protected void downloadFile(final String url, final String path, final String id) {
        try {
            Uri downloadUri = Uri.parse(url);
            Uri destinationUri = Uri.parse(path);
            File file = new File(path);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            com.e.a.a_2 mOptions = new com.e.a.a_2();
            com.e.a.c request = new com.e.a.c(downloadUri)
                    .a(mOptions)
                    .a(destinationUri)
                    .a(com.e.a.c.a_2.HIGH);
            request.a(new com.e.a.f() {
                @Override
                public void onDownloadFailed(com.e.a.c request, int statusCode, String errMsg) {
                }

                @Override
                public void onProgress(com.e.a.c request, long totalSize,
                                       long downBytes, int progress) {
                }

                @Override
                public void onDownloadComplete(com.e.a.c request) {
                    try {
                        RingtoneHelper.setRingtoneForContact(SearchMusicActivity.this, -1, path, path, id);
                        Toast.makeText(SearchMusicActivity.this, R.string.hf, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }

            });
            com.e.a.i downloader = new com.e.a.i();
            downloader.a(request);
        } catch (Throwable throwable) {
            ThrowableExtension.printStackTrace(throwable);
        }
    }

    public void showVipDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.b6, null);
            builder.setView(view);

            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
            dialog = builder.create();
            if (!isFinishing())
                dialog.show();

            TextView text = view.findViewById(R.id.a7n);
            // Each line is a string resource with a leading indent, and the lines are joined into
            // one grey HTML block with line breaks.
            final String text0 = "  " + getString(R.string.b1);
            final String text1 = "  " + getString(R.string.k3) + " " + getString(R.string.q8);
            final String text2 = "  " + getString(R.string.k3) + " " + getString(R.string.pp);
            final String text3 = "  " + getString(R.string.k3) + " " + getString(R.string.dc);
            final String text4 = "  " + getString(R.string.k3) + " " + getString(R.string.rb);
            final String text5 = "  " + getString(R.string.k3) + " " + getString(R.string.sx);
            final String text6 = "  " + getString(R.string.k3) + " " + getString(R.string.o2);

            text.setText(Html.fromHtml("<font color=\"#484848\"> "
                    + text0 + "       ^ _ ^<br/> "
                    + text1 + "       ^ _ ^<br/> "
                    + text2 + "       ^ _ ^<br/> "
                    + text3 + "       ^ _ ^<br/> "
                    + text4 + "       ^ _ ^<br/> "
                    + text5 + "       ^ _ ^<br/> "
                    + text6 + "       ^ _ ^<br/>   Remove Advert        ^ _ ^</font>"));

            TextView goto_text = view.findViewById(R.id.a7b);
            goto_text.setOnClickListener((View v) -> {
                    // The "gotoNewVip" preference routes to VipActivity. Otherwise the in-app
                    // purchase flow starts here.
                    if(com.common.data.app.EasyController.getInstance().prefs.getBoolean("gotoNewVip",false)) {
                        startActivity(new Intent(this,VipActivity.class));
                        dialog.dismiss();
                    } else {
                        try {
                            AnalyticsHelper.logEventWithAttribute(
                                    "Advance", "click", "SearchMusicActivity");
                        } catch (Exception ex) {
                            ThrowableExtension.printStackTrace(ex);
                        }

                        try {
                            com.common.AppHelper.isRateShown = false;
                            // isRateShown is cleared before setup. queryProductsCall sets it again
                            // and starts the purchase when the item is not owned.
                            purchaseHelper.startSetup(getString(R.string.g7));
                            // Called right after setup starts, before any purchase result. Its
                            // body is empty in this class.
                            onVipUnlocked();
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                        dialog.dismiss();
                    }
            });
        } catch (Throwable throwable) {
            ThrowableExtension.printStackTrace(throwable);
        }
    }

    public void onVipUnlocked() {
    }

    public boolean isProductAvailable(String productId) {
        try {
            // With no billing helper, or if the check throws, this reports not purchased.
            return purchaseHelper != null ? purchaseHelper.isPurchased(productId) : false;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return false;
        }
    }

    @Override
    public void initIABCall(boolean success) {
        // Only a failed setup produces a hint; success waits for queryProductsCall.
        if (!success) {
            statusMessage = "Please " + "<font color=\"#00bf12\">" + "install and open Google Play"
                    + "</font>" + " and connect network ,  ^ _ ^";
            Message message = Message.obtain();
            messageHandler.sendMessage(message);
        }

    }

    @Override
    public void queryProductsCall(boolean success, String message) {
        try {
            if (success) {
                // isRateShown is set true right here, so the inner check below depends only on
                // isSetupDone.
                com.common.AppHelper.isRateShown = true;
                // Ownership is recomputed from the query and saved under "have_buy_static" on
                // every successful query.
                com.common.AppHelper.isRatedByUser = isProductAvailable(com.common.AppHelper.defaultItemId);
                preferencesEditor.putBoolean("have_buy_static", com.common.AppHelper.isRatedByUser);
                preferencesEditor.commit();

                if (com.common.AppHelper.isRatedByUser) {
                    onVipUnlocked();
                }

                if (purchaseHelper != null) {
                    if (purchaseHelper.isSetupDone() && com.common.AppHelper.isRateShown == true) {
                        // Starts a purchase only when the item is not already owned.
                        if (!isProductAvailable(com.common.AppHelper.defaultItemId))
                        {
                            purchaseHelper.purchase(com.common.AppHelper.defaultItemId);
                        }
                    } else {
                        statusMessage = "Please " + "<font color=\"#00bf12\">" + "install and open Google Play" + "</font>"
                                + " and connect network, ^ _ ^";

                        Message message1 = Message.obtain();
                        messageHandler.sendMessage(message1);
                    }
                } else {
                    statusMessage = "Please " + "<font color=\"#00bf12\">" + "install and open Google Play" + "</font>"
                            + " and connect network ,  ^ _ ^";
                    Message message1 = Message.obtain();
                    messageHandler.sendMessage(message1);
                }
            } else {
                com.common.AppHelper.isRateShown = false;
                statusMessage = "Please " + "<font color=\"#00bf12\">" + "install and open Google Play" + "</font>"
                        + " and connect network ,  ^ _ ^";
                Message message1 = Message.obtain();
                messageHandler.sendMessage(message1);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            com.common.AppHelper.isRateShown = false;
        }
    }

    @Override
    public void buyProductCall(boolean success, String message) {
        try {
            if (success) {
                // The result of the purchase attempt is saved under "have_buy_static" either way,
                // and a toast text is queued.
                com.common.AppHelper.isRatedByUser = true;
                preferencesEditor.putBoolean("have_buy_static", com.common.AppHelper.isRatedByUser);
                preferencesEditor.commit();

                statusMessage = "<font color=\"#00bf12\">"
                        + "Buy Success"
                        + "</font>"
                        + "  ,  ^ _ ^";
                Message message1 = Message.obtain();
                messageHandler.sendMessage(message1);
                try {
                    AnalyticsHelper.logEventWithAttribute("Advance", "success", "SearchMusicActivity ");
                } catch (Exception ex) {
                    ThrowableExtension.printStackTrace(ex);
                }
            } else {
                com.common.AppHelper.isRatedByUser = false;
                preferencesEditor.putBoolean("have_buy_static", com.common.AppHelper.isRatedByUser);
                preferencesEditor.commit();

                statusMessage = "<font color=\"#00bf12\">"
                        + "Buy Fail,please try again"
                        + "</font>"
                        + "  ,  ^ _ ^";
                Message message1 = Message.obtain();
                messageHandler.sendMessage(message1);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Created without a Looper, so it runs on the thread that constructs the activity. It shows a
     * non-empty statusMessage once and then clears it, so a repeated empty Message shows nothing.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message message) {
            try {
                if (statusMessage != null && hintDisplayer != null && !TextUtils.isEmpty(statusMessage)) {
                    hintDisplayer.show(statusMessage);
                    statusMessage = "";
                }
            } catch (Exception ex) {
                ThrowableExtension.printStackTrace(ex);
            }
        }
    };

    @Override
    public void destroyOrderCall(boolean success, String message) {
        // A successful order removal clears ownership; a failed one changes nothing.
        if (success) {
            com.common.AppHelper.isRatedByUser = false;
            if (preferencesEditor != null) {
                preferencesEditor.putBoolean("have_buy_static", com.common.AppHelper.isRatedByUser);
                preferencesEditor.commit();
            }
        }
    }

    public void showInterstitialAd() {
        try {
            // The gate is tried first; the interstitial shows only when the gate did not show and
            // an ad is loaded. If adGate is null after onDestroy, the exception is caught and no
            // ad shows.
            if (!adGate.tryShowAd()) {
                if (null != interstitialAd && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    try {
                        AnalyticsHelper.logEventWithAttribute("FullAdvert", "show", "SearchMusicActivity");
                    } catch (Exception ex) {
                        ThrowableExtension.printStackTrace(ex);
                    }
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void loadAdRequest() {
        try {
            // A fresh request is built on each call, at creation and after each ad close.
            adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Holds the activity through a WeakReference, so a running download does not keep a destroyed
     * activity alive. The fields are read when run starts, not when the thread is created.
     */
    public static class MusicDownloadThread extends Thread {

        WeakReference<SearchMusicActivity> activityRef;

        public MusicDownloadThread(SearchMusicActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            if (activityRef == null) return;

            SearchMusicActivity activity = activityRef.get();
            if (activity != null) {
                try {
                    // Every '#' in musicUrl is replaced with '_' before the call, so "a#b.mp3"
                    // becomes "a_b.mp3". From onMoreClick that value is the item's file name.
                    if (activity.musicDownloader != null && activity.musicUrl != null && activity.musicFileName != null)
                        activity.musicDownloader.ensureDownloaded(activity.musicUrl.replace("#", "_"), activity.musicFileName, true);
                } catch (Exception ex) {
                    ThrowableExtension.printStackTrace(ex);
                }
            }
        }
    }

    /**
     * Same activity handling as MusicDownloadThread. The type number from the ringtone dialog is
     * passed unchanged to saveOrDownload, with musicUrl unmodified.
     */
    public static class MusicTypeDownloadThread extends Thread {
        int type = -1;
        WeakReference<SearchMusicActivity> activityRef;

        public MusicTypeDownloadThread(SearchMusicActivity activity, int type) {
            activityRef = new WeakReference<>(activity);
            this.type = type;
        }

        @Override
        public void run() {
            if (activityRef == null) return;

            SearchMusicActivity activity = activityRef.get();
            if (activity != null) {
                try {
                    // When the activity has been collected, or the player or either name is null,
                    // the thread ends without doing anything.
                    if (activity.musicDownloader != null && activity.musicUrl != null && activity.musicFileName != null)
                        activity.musicDownloader.saveOrDownload(type, activity.musicUrl, activity.musicFileName);
                } catch (Exception ex) {
                    ThrowableExtension.printStackTrace(ex);
                }
            }
        }
    }
}
