/*
 * Shows one music category, passed in the launching intent, as a song list under a header with a
 * blurred cover, and lets the user play, fetch, save, or set a song as a ringtone. onCreate reads
 * the category, fills the list through onLoad and refreshList, and prepares the interstitial ad,
 * the unlock manager and the billing helper. Save and ringtone actions first request storage
 * permission, then store the chosen file name and URL in musicPath and musicName. The static
 * download threads read those fields back through a weak reference. Ringtone setting may go
 * through the system write-settings screen, picked up again in onResume, and the contacts picker,
 * handled in onActivityResult, with the target path held in WallpaperState.pendingRingtonePath.
 * Billing callbacks save the purchase flag to shared preferences and report status through
 * messageHandler.
 */
package com.common.tool.music.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.iab.GoogleIABListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.common.PermissionBaseActivity;
import com.common.AppHelper;
import com.common.VipActivity;
import com.common.data.app.EasyController;
import com.common.tool.BillingHelper;
import com.common.tool.analytics.AnalyticsHelper;
import com.common.tool.facebook.FullAdManager;
import com.common.tool.music.adapter.MusicCallback;
import com.common.tool.music.adapter.PlaylistAdapter;
import com.common.tool.music.enums.MusicLoadState;
import com.common.tool.music.model.MusicCategory;
import com.common.tool.music.model.MusicItem;
import com.common.tool.music.model.ListItem;
import com.common.tool.music.task.MusicFetchTask;
import com.common.tool.music.utils.DimenUtils;
import com.common.tool.music.utils.ImageUtils;
import com.common.tool.music.utils.LoadStateHelper;
import com.common.tool.music.utils.MusicPathUtils;
import com.common.tool.music.utils.binding.ViewId;
import com.common.tool.music.widget.AutoLoadListView;
import com.common.tool.player.CachingMusicPlayer;
import com.common.tool.player.RingtoneHelper;
import com.common.tool.tip.ToastPresenter;
import com.common.tool.unlock.UnlockManager;
import com.common.tool.wallpaper.WallpaperState;
import com.common.utils.DialogHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.fenvilin.control_center.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlaylistActivity extends BaseMusicActivity implements AdapterView.OnItemClickListener, GoogleIABListener, MusicCallback, AutoLoadListView.OnLoadListener {

    @ViewId(id = R.id.v1)
    private AutoLoadListView listView;

    /**
     * The category read from the "music_list" extra. Its songs fill the list, and its info name is
     * used as each song's album, as the header title and in analytics events.
     */
    private MusicCategory musicList;
    private View headerView;
    private ProgressDialog progressDialog;

    private AdRequest adRequest;
    /**
     * Read from the "music_list_type" extra. It supplies the screen title and the type string that
     * replaces categoryId.
     */
    private ListItem listType;
    /**
     * The default is overwritten with listType.getType() in onCreate before the first onLoad.
     */
    private String categoryId = "8";
    /**
     * Refilled in place by refreshList. onItemClick and onMoreClick index into it by position.
     */
    private List<MusicItem> musicItems = new ArrayList<>();
    private PlaylistAdapter adapter = new PlaylistAdapter(musicItems);
    private int pageIndex = 0;
    private int startPosition = 0;

    @ViewId(id = R.id.tz)
    private LinearLayout emptyLayout;
    @ViewId(id = R.id.u0)
    private LinearLayout loadingLayout;
    /**
     * Built in onCreate with productIds. hasProduct and the billing callbacks treat a null value
     * as "not owned".
     */
    private BillingHelper billingManager = null;
    private ArrayList<String> productIds = null;

    private ToastPresenter messageShower;
    /**
     * Text waiting to be shown by messageHandler. The billing callbacks set it just before sending
     * an empty message.
     */
    private String statusMessage;
    /**
     * Created only when AppHelper.isRatedByUser is false. The ad listener checks the same flag
     * before adding coins.
     */
    private UnlockManager advertManager;
    private FullAdManager facebookAdManager;

    private InterstitialAd interstitialAd;

    private CachingMusicPlayer downloader;

    /**
     * Both come from the EasyController application object. Every write through editor is followed
     * at once by commit.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;

    /**
     * Set when the contacts permission is denied for good. After that, checkContactPermission
     * shows the rationale dialog instead of requesting again.
     */
    private boolean permissionDenied;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.aw);

        // When checkReady returns false, onCreate stops here and every field below stays unset.
        // onDestroy null-checks the ad and downloader fields, so teardown still runs.
        if (!checkReady()) return;

        listType = (ListItem) getIntent().getSerializableExtra("music_list_type");
        musicList = (MusicCategory) getIntent().getSerializableExtra("music_list");
        // Any exception from a missing category, info or song list is logged, and the songs keep
        // whatever album they had.
        try {
            for (MusicItem t : musicList.getSongs()) {
                t.album = musicList.getInfo().getName();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        setTitle(listType.getTitle());
        downloader = new CachingMusicPlayer(this);
        startPosition = getIntent().getIntExtra("position", 0);
        // initListView must run before onLoad, because refreshList calls bindHeader, which reads
        // the headerView created there.
        initListView();
        categoryId = listType.getType();
        pageIndex = 0;
        onLoad();
        prefs = ((EasyController) getApplicationContext()).prefs;
        editor = ((EasyController) getApplicationContext()).prefsEditor;

        if (!AppHelper.isRatedByUser) {
            advertManager = UnlockManager.getInstance(
                    getApplicationContext());
        }
        {
            // The interstitial uses the application context, not the activity, and is loaded once
            // here before any show is attempted.
            interstitialAd = new InterstitialAd(
                    getApplicationContext());
            // interstitial ad unit id
            interstitialAd.setAdUnitId(getString(R.string.b6));
            loadInterstitialAd();
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Loads a fresh ad after each close, so the next showInterstitialAd call has
                    // one ready.
                    loadInterstitialAd();
                }

                @Override
                public void onAdLeftApplication() {

                    // Each time the user leaves the app through the ad, one coin is added, but
                    // only when the unlock manager was created.
                    if (!AppHelper.isRatedByUser) {
                        advertManager
                                .addCoins(1);
                    }
                    // "adv_success" is written only once, on the first ad click that finds
                    // isConnected false. Later clicks skip the write.
                    if (!AppHelper.isConnected) {
                        AppHelper.isConnected = true;
                        editor.putBoolean(
                                "adv_success",
                                AppHelper.isConnected);
                        editor.commit();
                    }
                }
            });
        }
        facebookAdManager = new FullAdManager(this);

        // Only the default item id is offered to the billing helper.
        productIds = new ArrayList<String>();
        productIds.add(AppHelper.defaultItemId);

        billingManager = new BillingHelper(this, productIds);

        messageShower = new ToastPresenter(this);

    }

    /**
     * Set by setRingtoneWithPermission after it opens the write-settings screen. onResume consumes
     * it once.
     */
    private boolean pendingSettingsRedirect = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingSettingsRedirect) {
            pendingSettingsRedirect = false;
            // The flag is cleared even when permission is still missing, so in that case nothing
            // happens and the user must pick the ringtone action again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.System.canWrite(this)) {
                showRingtoneDialog(musicPath, musicName);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The listener is detached so its callbacks, which reload ads and write preferences, stop
        // reaching this activity.
        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
            interstitialAd = null;
        }

        if (adRequest != null) {
            adRequest = null;
        }

        // Each release step has its own try block, so a failure in the first one does not stop the
        // downloader from being released.
        try {
            if (facebookAdManager != null) {
                facebookAdManager.destroyAd();
                facebookAdManager = null;
            }
        } catch (Exception e1) {
            ThrowableExtension.printStackTrace(e1);
        }

        try {
            if (downloader != null) {
                downloader.release();
                downloader = null;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        downloader = null;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 10001 is the billing request code. The result is handed to the billing helper's IAB
        // helper, and it is dropped when either object is null.
        if (requestCode == 10001) {
            try {
                if (billingManager == null
                        || (billingManager.getIabHelper() == null)) {
                    return;
                }
                billingManager.getIabHelper().handleActivityResult(
                        requestCode, resultCode, data);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        } else
            // Result of the Contacts Picker.
            if (requestCode == 100 && resultCode == RESULT_OK) {
                if (data != null) {
                    try {
                        // Get the Contact data.
                        Uri result = data.getData();
                        // Check we have some data.
                        if (result != null) {
                            Cursor c = managedQuery(result, null, null, null, null);

                            // Only the first row of a non-empty, open cursor is read. An empty or
                            // closed cursor skips the assignment without any message.
                            if ((c != null) && (!c.isClosed()) && (c.getCount() > 0)) {
                                c.moveToFirst();
                                // Gets the Contacts ID
                                String contactID = c.getString(c
                                        .getColumnIndex(ContactsContract.Contacts._ID));
                                // WallpaperState.pendingRingtonePath was set when the contact button in the
                                // ringtone dialog was tapped. If it is null or empty, nothing is
                                // applied.
                                String fileName = WallpaperState.pendingRingtonePath;
                                // Both the contact id and the stored path must be non-empty. For
                                // example, if the picker returns a contact but pendingRingtonePath
                                // is empty, nothing is applied and no ad is shown.
                                if (contactID != null
                                        && !contactID.isEmpty()
                                        && fileName != null
                                        && !fileName.isEmpty()) {
                                    File file = new File(fileName);
                                    // A file already on disk is assigned directly. Otherwise the
                                    // musicName field, which holds the song URL, is downloaded to
                                    // fileName and assigned when the download completes.
                                    if (file.exists()) {
                                        RingtoneHelper.setRingtoneForContact(this, -1,
                                                fileName, fileName, contactID);
                                        Toast.makeText(this,
                                                R.string.hf,
                                                Toast.LENGTH_SHORT)
                                                .show();
                                    } else {
                                        downloadFile(musicName, fileName, contactID);
                                    }
                                    // The ad is shown right away in both branches, without waiting
                                    // for the download.
                                    showInterstitialAd();
                                }
                            }
                        }
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
    }

    /**
     * Adds a 150 dp non-selectable header, then sets the adapter. The header is added first
     * because older Android versions accept header views only before setAdapter.
     */
    public void initListView() {
        headerView = LayoutInflater.from(this).inflate(R.layout.at, null);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(150F));

        headerView.setLayoutParams(params);
        listView.addHeaderView(headerView, null, false);
        listView.setAdapter(adapter);
        listView.setOnLoadListener(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.iw));
        // The data comes from the intent and needs no network load, so the list is marked as
        // loaded at once.
        LoadStateHelper.setState(listView, loadingLayout, emptyLayout, MusicLoadState.LOAD_SUCCESS);
    }

    /**
     * Fills the header with the category name and a fixed description, logs an "EnterType" event,
     * and loads the cover. It runs on every refreshList call, so every onLoad logs the event
     * again.
     */
    public void bindHeader() {
        ImageView imageView = (ImageView) headerView.findViewById(R.id.rn);
        ImageView coverImage = (ImageView) headerView.findViewById(R.id.rj);
        TextView titleText = (TextView) headerView.findViewById(R.id.a9t);
        TextView descriptionText = (TextView) headerView.findViewById(R.id.a9w);
        TextView categoryText = (TextView) headerView.findViewById(R.id.a8z);
        descriptionText.setText(getString(R.string.n5));
        titleText.setText(musicList.getInfo().getName());

        try {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("EnterType", musicList.getInfo().getName());
            AnalyticsHelper.logEventWithAttributes("Music", map);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        String str = musicList.getInfo().getCoverUrl();
        try {
            // The cover is decoded at 120x120 with full disk caching. The default cover is used as
            // placeholder and on error. When the bitmap arrives, it goes into the cover view as is
            // and into the background view blurred.
            Glide.with(this).asBitmap().load(str).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.default_cover).error(R.drawable.default_cover).override(120, 120)).into(new SimpleTarget<Bitmap>() {

                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    coverImage.setImageBitmap(bitmap);
                    imageView.setImageBitmap(ImageUtils.blur(bitmap));
                }
            });
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }


    /**
     * Connects row taps to onItemClick and the adapter's more button to onMoreClick.
     */
    @Override
    protected void bindListeners() {
        listView.setOnItemClickListener(this);
        adapter.setOnMoreClickListener(this);
    }

    @Override
    public void onLoad() {
        // Each call shows the whole intent list again; the intent holds all of the category's songs.
        refreshList(categoryId, pageIndex);
    }

    /**
     * Hands the whole list and the tapped position to the player, then logs a "ClickType" event
     * with the category name.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        playFromList(musicItems, position);
        try {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("ClickType", musicList.getInfo().getName());
            AnalyticsHelper.logEventWithAttributes("Music", map);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Opens a menu for the song at id in musicItems. Choice 0 starts a MusicFetchTask, 1 saves the
     * song, 2 sets it as a ringtone and 3 opens the VIP dialog. Any other index does nothing.
     */
    @Override
    public void onMoreClick(int id) {
        MusicItem item = musicItems.get(id);
        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(musicItems.get(id).getTitle());
        String filePathDownload = MusicPathUtils.getMusicDir() + MusicPathUtils.getFileName(item.getArtist(), item.getTitle());
        File file = new File(filePathDownload);

        alertDialogBuilder.setItems(R.array.k,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                executeMusicTask(item);
                                break;
                            case 1:
                                // The song's file name is passed as path and its URL as title.
                                // Downstream, musicPath therefore holds the file name and
                                // musicName the URL.
                                downloadMusic(item.getFileName(), item.getUrl());
                                break;
                            case 2:
                                setAsRingtone(item.getFileName(), item.getUrl());
                                break;
                            case 3:
                                showVipDialog();
                                break;
                        }
                    }
                });
        DialogHelper.show(PlaylistActivity.this, alertDialogBuilder);
    }

    /**
     * Logs a "downMusic" event with the title argument, then asks for storage permission. Because
     * postToMain is true, startSaving runs on mAppHandler once permission is granted.
     */
    public void downloadMusic(final String path, final String title) {
        try {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("downMusic", title);
            AnalyticsHelper.logEventWithAttributes("Music", map);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        Runnable action = () -> startSaving(path, title);
        requestStoragePermission(action, () -> {
        }, () -> {
        }, false, true);
    }

    /**
     * musicPath and musicName must be set before the thread starts, because the thread reads the
     * activity fields and not these arguments. A later action that overwrites them before the
     * thread runs changes what gets saved.
     */
    public void startSaving(String path, String title) {
        musicPath = path;
        musicName = title;
        new DownloadThread(this).start();
        // The ad is shown as soon as the thread starts, not after the save finishes.
        showInterstitialAd();
    }

    /**
     * Asks for read and write external storage together. With postToMain false, each callback's
     * Runnable runs on a new thread. Otherwise it is posted to mAppHandler and skipped when that
     * handler is null.
     */
    public void requestStoragePermission(Runnable action, Runnable action2, Runnable action3, boolean showRationale, boolean postToMain) {
        com.yanzhenjie.permission.b_2.a(this).a().a(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).
                a(list -> {
                    //granted
                    if (action != null) {
                        if (!postToMain) {
                            new Thread(action).start();
                        } else if (mAppHandler != null) {
                            mAppHandler.post(action);
                        }
                    }
                }).b(list -> {
                    if (action2 != null) {
                        if (!postToMain) {
                            new Thread(action2).start();
                        } else if (mAppHandler != null) {
                            mAppHandler.post(action2);
                        }
                    }
                }).f_();
    }

    /**
     * Same pattern as downloadMusic, logging "setMusicRing" and, after the storage grant, running
     * setRingtoneWithPermission on mAppHandler.
     */
    public void setAsRingtone(final String path, final String title) {
        try {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("setMusicRing", title);
            AnalyticsHelper.logEventWithAttributes("Music", map);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        Runnable action = () -> setRingtoneWithPermission(path, title);
        requestStoragePermission(action, () -> {
        }, () -> {
        }, false, true);
    }

    /**
     * On Android 6.0 and later, writing system ringtones needs WRITE_SETTINGS. Without it, the
     * app's page on the settings screen is opened and the dialog is deferred. On older versions,
     * or once the permission is granted, the dialog opens at once.
     */
    public void setRingtoneWithPermission(final String path, final String title) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(this)) {
            try {
                musicPath = path;
                musicName = title;
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 1234);
                // The flag is set after startActivityForResult. onResume picks it up when the user
                // returns, and the stored musicPath and musicName are used then.
                pendingSettingsRedirect = true;
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        } else {
            musicPath = path;
            musicName = title;
            showRingtoneDialog(path, title);
        }
    }

    /**
     * Shared by showRingtoneDialog and showVipDialog. Each one dismisses a dialog still showing
     * before it replaces the field, so at most one of the two is on screen at a time.
     */
    public AlertDialog dialog;

    /**
     * Builds the ringtone dialog. Three buttons start a TypedDownloadThread with type codes 4, 2
     * and 1, one picks a contact, and one opens the VIP dialog. Every button dismisses the dialog.
     */
    public void showRingtoneDialog(final String fileName, final String musicName) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        final View dialogView = getLayoutInflater().inflate(R.layout.he, null);
        dialogBuilder.setView(dialogView);

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = dialogBuilder.create();
        // The dialog is not shown while the activity is finishing, but the click listeners below
        // are still attached to its view.
        if (!PlaylistActivity.this.isFinishing()) {
            dialog.show();
        }
        dialogView.findViewById(R.id.ay).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The thread reads musicPath and musicName from the activity, not this
                        // method's parameters. The two match because every caller stores the same
                        // values in those fields first.
                        new TypedDownloadThread(PlaylistActivity.this, 4).start();
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                        showInterstitialAd();
                    }
                });

        dialogView.findViewById(R.id.xr).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        new TypedDownloadThread(PlaylistActivity.this, 2).start();
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                        showInterstitialAd();
                    }
                });
        View contact = dialogView.findViewById(R.id.gm);
        contact.setVisibility(View.VISIBLE);
        contact.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed right after the permission check starts,
                        // whatever its outcome. The picker then opens later from the posted
                        // Runnable.
                        checkContactPermission(new Runnable() {
                            @Override
                            public void run() {
                                // The chosen file path is kept in a static, because the contact
                                // picker result arrives later in onActivityResult. That method
                                // reads WallpaperState.pendingRingtonePath back, so the path must be set
                                // before the picker starts.
                                WallpaperState.pendingRingtonePath = EasyController.getInstance().getStorageDir().getAbsolutePath() + "/SmartMusic/" + fileName;
                                Intent contactPickerIntent = new Intent(
                                        Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                                try {
                                    startActivityForResult(contactPickerIntent, 100);
                                } catch (Exception e) {
                                    ThrowableExtension.printStackTrace(e);
                                }
                            }
                        }, false, true);
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                });

        dialogView.findViewById(R.id.ba).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        new TypedDownloadThread(PlaylistActivity.this, 1).start();
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                        showInterstitialAd();
                    }
                });
        // The VIP row is made visible here, which implies the layout may hide it by default.
        dialogView.findViewById(R.id.a7d).setVisibility(View.VISIBLE);
        dialogView.findViewById(R.id.a7d).setOnClickListener(
                new View.OnClickListener() {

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
     * name is parsed as the download URI and filePath as the destination. Missing parent
     * directories are created first, and the request is queued at high priority. Only completion
     * does anything: it assigns filePath to the contact and shows a toast. Failure and progress
     * are ignored.
     */
    protected void downloadFile(String name, final String filePath, final String contactID) {
        try {
            Uri downloadUri = Uri.parse(name);
            Uri destinationUri = Uri.parse(filePath);
            File parentFile = new File(filePath);
            File file = parentFile.getParentFile();
            if (file != null) {
                if (!file.exists()) {
                    file.mkdirs();
                }
            }
            com.e.a.c downloadRequest = new com.e.a.c(downloadUri)
                    .a(new com.e.a.a_2()).a(destinationUri)
                    .a(com.e.a.c.a_2.HIGH);
            downloadRequest.a(new com.e.a.f() {
                @Override
                public void onDownloadComplete(com.e.a.c downloadRequest) {
                    try {
                        RingtoneHelper.setRingtoneForContact(PlaylistActivity.this, -1, filePath, filePath,
                                contactID);
                        Toast.makeText(PlaylistActivity.this,
                                R.string.hf,
                                Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }

                @Override
                public void onDownloadFailed(com.e.a.c downloadRequest,
                                             int errorCode, String errorMessage) {

                }

                @Override
                public void onProgress(com.e.a.c downloadRequest, long totalBytes,
                                       long downloadedBytes, int progress) {

                }
            });
            new com.e.a.i().a(downloadRequest);
        } catch (Throwable e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Rebinds the header, passes the cover URL to the adapter, then replaces every list entry with
     * the category's songs. The key and page arguments do not affect what is shown.
     */
    public void refreshList(String key, final int page) {
        bindHeader();
        try {
            adapter.setCoverUrl(musicList.getInfo().getCoverUrl());
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        musicItems.clear();
        musicItems.addAll(musicList.getSongs());
        adapter.notifyDataSetChanged();
    }


    /**
     * Any exception from the player is logged, and the tap then does nothing.
     */
    public void playFromList(List<MusicItem> fileNames, int position) {
        try {
            getPlayer().play(fileNames, position);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }


    /**
     * Starts a MusicFetchTask with the song's title, song id and album id. All three callbacks are
     * empty, so the activity shows no progress or result for it.
     */
    public void executeMusicTask(MusicItem musicItem) {
        new MusicFetchTask(this, musicItem.getTitle(), musicItem.getSongId(), musicItem.getAlbumId()) {
            @Override
            public void onPrepare() {

            }

            @Override
            public void onFail(Exception ex) {

            }

            @Override
            public void onSuccess(Void result) {

            }
        }.execute();
    }

    /**
     * Shows the VIP offer: eight lines in gray joined by line breaks, each ending with "^ _ ^",
     * the last one a fixed "Remove Advert". A Throwable anywhere while building it is logged, and
     * then no dialog appears.
     */
    public void showVipDialog() {
        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            final View dialogView = getLayoutInflater().inflate(R.layout.b6, null);
            dialogBuilder.setView(dialogView);

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = dialogBuilder.create();
            if (!PlaylistActivity.this.isFinishing()) {
                dialog.show();
            }

            TextView descriptionText = (TextView) dialogView.findViewById(R.id.a7n);
            String myst = "  " + getString(R.string.b1);
            String myst1 = "  " + getString(R.string.k3) + " " + getString(R.string.q8);
            String myst2 = "  " + getString(R.string.k3) + " " + getString(R.string.pp);
            String myst3 = "  " + getString(R.string.k3) + " " + getString(R.string.dc);
            String myst4 = "  " + getString(R.string.k3) + " " + getString(R.string.rb);
            String myst5 = "  " + getString(R.string.k3) + " " + getString(R.string.sx);
            String myst6 = "  " + getString(R.string.k3) + " " + getString(R.string.o2);
            descriptionText
                    .setText(Html
                            .fromHtml("<font color=\"#484848\"> " + myst + "       ^ _ ^" + "<br/> " + myst1 + "       ^ _ ^" + "<br/> " + myst2 + "       ^ _ ^" + "<br/> " + myst3 + "       ^ _ ^" + "<br/> " + myst4 + "       ^ _ ^" + "<br/> " + myst5 + "       ^ _ ^" + "<br/> " + myst6 + "       ^ _ ^" + "<br/>   Remove Advert        ^ _ ^</font>"));
            TextView ok = (TextView) dialogView.findViewById(R.id.a7b);
            // When the "gotoNewVip" preference is true, the tap opens VipActivity. Otherwise it
            // logs an "Advance" click, clears isRateShown and starts billing setup.
            // queryProductsCall later sets isRateShown back to true on a successful query.
            ok.setOnClickListener(v -> {
                if (EasyController.getInstance().prefs.getBoolean("gotoNewVip", false)) {
                    startActivity(new Intent(PlaylistActivity.this, VipActivity.class));
                    dialog.dismiss();
                } else {
                    try {
                        AnalyticsHelper.logEventWithAttribute("Advance",
                                "click", "PlaylistActivity");
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }

                    try {
                        AppHelper.isRateShown = false;
                        billingManager.startSetup(getString(R.string.g7));
                        onAdRemoved();
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    dialog.dismiss();
                }
            });
        } catch (Throwable th) {
            ThrowableExtension.printStackTrace(th);
        }
    }

    /**
     * Returns false when the billing helper is null or the ownership check throws.
     */
    public boolean hasProduct(String productid) {
        boolean canShow = false;
        try {
            canShow = billingManager == null? false: billingManager
                    .isPurchased(productid);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return canShow;
    }

    /**
     * An existing user (isNewUser false) gets the "install and open Google Play" notice, passed to
     * messageHandler through statusMessage.
     */
    @Override
    public void initIABCall(boolean isNewUser) {
        if (!isNewUser) {
            statusMessage = "Please " + "<font color=\"#00bf12\">"
                    + "install and open Google Play" + "</font>"
                    + " and connect network ,  ^ _ ^";
            Message message = Message.obtain();
            messageHandler.sendMessage(message);
        }
    }


    /**
     * On a successful query, the ownership result is saved as "have_buy_static". A purchase is
     * then started only when setup is done and the product is not owned. For example, with setup
     * done and the item not owned, the flag is saved as false and purchase(defaultItemId) runs. If
     * the item is owned, the flag is saved as true, onAdRemoved runs and no purchase starts.
     */
    @Override
    public void queryProductsCall(boolean isSuccessful, String responseString) {
        try {
            if (isSuccessful) {
                AppHelper.isRateShown = true;
                boolean isRatedByUser = hasProduct(AppHelper.defaultItemId);
                AppHelper.isRatedByUser = isRatedByUser;
                editor.putBoolean("have_buy_static", isRatedByUser);
                editor.commit();
                if (isRatedByUser) {
                    onAdRemoved();
                }
                if (billingManager == null) {
                    statusMessage = "Please " + "<font color=\"#00bf12\">"
                            + "install and open Google Play" + "</font>"
                            + " and connect network ,  ^ _ ^";
                    Message message = Message.obtain();
                    messageHandler.sendMessage(message);
                    return;
                }
                // Both checks must pass before a purchase. An unfinished setup shows the notice
                // and stops.
                if (!billingManager.isSetupDone() || !AppHelper.isRateShown) {
                    statusMessage = "Please " + "<font color=\"#00bf12\">"
                            + "install and open Google Play" + "</font>"
                            + " and connect network, ^ _ ^";
                    Message message = Message.obtain();
                    messageHandler.sendMessage(message);
                    return;
                }
                // If the product is not seen as owned after a successful query, it is bought.
                boolean canShow = hasProduct(AppHelper.defaultItemId);
                if (!canShow) {
                    billingManager.purchase(AppHelper.defaultItemId);
                }
            } else {
                AppHelper.isRateShown = false;
                statusMessage = "Please " + "<font color=\"#00bf12\">"
                        + "install and open Google Play" + "</font>"
                        + " and connect network ,  ^ _ ^";
                Message message = Message.obtain();
                messageHandler.sendMessage(message);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            AppHelper.isRateShown = false;
        }
    }

    /**
     * Success or failure is saved as "have_buy_static" and reported through statusMessage. Only
     * success logs the "Advance" success event.
     */
    @Override
    public void buyProductCall(boolean isSuccessful, String responseString) {
        try {
            if (isSuccessful) {
                AppHelper.isRatedByUser = true;
                editor.putBoolean("have_buy_static", AppHelper.isRatedByUser);
                editor.commit();
                statusMessage = "<font color=\"#00bf12\">" + "Buy Success"
                        + "</font>" + "  ,  ^ _ ^";
                Message message = Message.obtain();
                messageHandler.sendMessage(message);

                try {
                    AnalyticsHelper.logEventWithAttribute("Advance",
                            "success", "PlaylistActivity ");
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            } else {
                AppHelper.isRatedByUser = false;
                editor.putBoolean("have_buy_static", AppHelper.isRatedByUser);
                editor.commit();
                statusMessage = "<font color=\"#00bf12\">"
                        + "Buy Fail,please try again" + "</font>"
                        + "  ,  ^ _ ^";
                Message message = Message.obtain();
                messageHandler.sendMessage(message);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * A successful order removal clears the purchase flag. It is saved only when editor exists,
     * since onCreate may have stopped early.
     */
    @Override
    public void destroyOrderCall(boolean success, String message) {

        if (success) {
            AppHelper.isRatedByUser = false;
            if (editor != null) {
                editor.putBoolean("have_buy_static", AppHelper.isRatedByUser);
                editor.commit();
            }
        }
    }

    /**
     * When the READ_CONTACTS call returns false and a permanent denial was recorded, the rationale
     * dialog is shown instead of a request. When it returns true, the action runs at once on the
     * calling thread.
     */
    public void checkContactPermission(Runnable action, boolean showRationale, boolean postToMain) {
        if (!com.github.dfqin.grantor.b_2.a(this, new String[]{Manifest.permission.READ_CONTACTS})) {
            if (permissionDenied) {
                showPermissionRationale(getString(R.string.q6), () -> com.github.dfqin.grantor.b_2.a(this));
            } else {
                requestContactPermission(action);
            }
        } else {
            action.run();
        }
    }

    public void requestContactPermission(@NonNull Runnable action) {
        if (!com.github.dfqin.grantor.b_2.a(this, new String[]{Manifest.permission.READ_CONTACTS})) {
            // When the platform says to explain first, the request waits for the user to confirm
            // the rationale dialog. Either way the request posts the action to mAppHandler.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                showPermissionRationale(getString(R.string.q6), () -> requestContactPermissionInternal(action, false, true));
            } else {
                requestContactPermissionInternal(action, false, true);
            }
        } else {
            action.run();
        }
    }

    /**
     * The action is posted to mAppHandler when postToMain is true and started on a new thread
     * otherwise. It is skipped when the handler is null.
     */
    public void requestContactPermissionInternal(Runnable action, boolean showRationale, boolean postToMain) {
        // PermissionBaseActivity.USE_AND_PERMISSION chooses which permission library makes the request. Both
        // branches ask for read and write contacts and set permissionDenied on a permanent denial.
        if (!PermissionBaseActivity.USE_AND_PERMISSION) {
            com.github.dfqin.grantor.b_2.a_2 rationaleInfo = new com.github.dfqin.grantor.b_2.a_2(getString(R.string.cr), getString(R.string.bx), getString(R.string.k9), getString(R.string.by));
            com.github.dfqin.grantor.b_2.a(this, new com.github.dfqin.grantor.a_2() {
                @Override
                public void a(@NonNull String[] grantedPermissions) {
                    if (action != null) {
                        if (!postToMain) {
                            new Thread(action).start();
                        } else if (mAppHandler != null) {
                            mAppHandler.post(action);
                        }
                    }
                }

                @Override
                public void b(@NonNull String[] deniedPermissions) {
                    // A plain denial only logs a stack trace and leaves permissionDenied
                    // unchanged, so the next contact tap asks again.
                    ThrowableExtension.printStackTrace(new Exception());
                }

                @Override
                public void c(@NonNull String[] deniedForeverPermissions) {
                    permissionDenied = true;
                }
            }, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, showRationale, rationaleInfo);
        } else {
            com.yanzhenjie.permission.b_2.a(this).a().a(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS).
                    a(list -> {
                        //granted
                        if (action != null) {
                            if (!postToMain) {
                                new Thread(action).start();
                            } else if (mAppHandler != null) {
                                mAppHandler.post(action);
                            }
                        }
                    }).b(list -> {

                        // An empty or null denied list is ignored. Otherwise, if the platform no
                        // longer offers a rationale for the first denied permission, the denial is
                        // treated as permanent.
                        if (list == null || list.size() <= 0) {
                            return;
                        }
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(PlaylistActivity.this, list.get(0))) {
                            permissionDenied = true;
                        }
                    }).f_();
        }
    }

    /**
     * The negative button only dismisses. The positive button runs sure. Nothing is shown while
     * the activity is finishing.
     */
    public void showPermissionRationale(String hint, Runnable sure) {
        android.support.v7.app.AlertDialog.Builder d = new android.support.v7.app.AlertDialog.Builder(this);
        d.setTitle(getString(R.string.r8) + " " + getString(R.string.m0));
        d.setMessage(hint);
        d.setNegativeButton(getString(R.string.lf), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }
            }
        });
        d.setPositiveButton(getString(R.string.lg), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                sure.run();
            }
        });

        if (!isFinishing()) {
            d.show();
        }
    }

    /**
     * Holds the activity weakly, so a running thread does not keep a closed activity alive. It
     * quits quietly when the activity is gone, the downloader was released in onDestroy, or either
     * music field is null.
     */
    public static class DownloadThread extends Thread {

        WeakReference<PlaylistActivity> mActivity;

        public DownloadThread(PlaylistActivity activity) {

            mActivity = new WeakReference<PlaylistActivity>(activity);
        }

        @Override
        public void run() {

            if (mActivity == null) {
                return;
            }
            PlaylistActivity activity = mActivity.get();
            if (activity != null) {
                try {
                    if (activity.downloader == null) {
                        return;
                    }
                    if (activity.musicPath == null || activity.musicName == null) {
                        return;
                    }
                    // Every "#" in the stored file name becomes "_" before the save, so "a#b.mp3"
                    // is saved as "a_b.mp3". The URL in musicName is passed unchanged.
                    activity.downloader.ensureDownloaded(activity.musicPath.replace("#", "_"),
                            activity.musicName, true);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
    }

    /**
     * Same guards as DownloadThread, but the stored file name is passed without replacing "#",
     * together with the type code chosen in the ringtone dialog.
     */
    public static class TypedDownloadThread extends Thread {
        WeakReference<PlaylistActivity> mActivity;
        int downloadType = -1;

        public TypedDownloadThread(PlaylistActivity activity, int downloadType) {

            mActivity = new WeakReference<PlaylistActivity>(activity);
            this.downloadType = downloadType;
        }

        @Override
        public void run() {

            if (mActivity == null) {
                return;
            }
            PlaylistActivity activity = mActivity.get();
            if (activity != null) {
                try {
                    if (activity.downloader == null) {
                        return;
                    }
                    if (activity.musicPath == null || activity.musicName == null) {
                        return;
                    }
                    activity.downloader.saveOrDownload(downloadType, activity.musicPath, activity.musicName);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
    }

    /**
     * The other ad manager is tried first. The interstitial is shown, and "FullAdvert" logged,
     * only when that attempt returns false and an interstitial has finished loading. Otherwise
     * nothing is shown.
     */
    public void showInterstitialAd() {
        try {
            if (!facebookAdManager.tryShowAd()) {
                if (interstitialAd != null) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        try {
                            AnalyticsHelper.logEventWithAttribute(
                                    "FullAdvert", "show", "PlaylistActivity");
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Each load builds a new request and keeps it in adRequest. If interstitialAd is null, the
     * exception is logged and no load happens.
     */
    public void loadInterstitialAd() {
        try {
            adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void onAdRemoved() {

    }

    /**
     * Created without a Looper, so it runs on the thread that constructs the activity. Messages
     * carry no data: the text comes from statusMessage, is shown once, and is then set to "". A
     * second message sent before new text arrives shows nothing.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (statusMessage != null) {
                    if (messageShower == null) {
                        return;
                    }
                    if (!TextUtils.isEmpty(statusMessage)) {
                        messageShower.show(statusMessage);
                        statusMessage = "";
                    }
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    };

    /**
     * Written by startSaving, setRingtoneWithPermission and onResume, and read by the download
     * threads and the contact picker result. When set from onMoreClick, musicName holds the song
     * URL and musicPath its file name.
     */
    public String musicName;
    public String musicPath;
}
