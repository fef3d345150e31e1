/*
 * Shows a ViewPager of category pages whose content comes from one of six sources, numbered 0 to 5
 * in sourceType. The source is chosen by a saved preference, by launch extras or by a row of four
 * tabs. switchSource removes the current pages and calls the matching load method, which parses
 * JSON cached in SharedPreferences (or a built-in default). That method may start a background
 * refresh that only rewrites the cache, then builds the pages, and refreshPager rebinds the pager.
 * Item taps open video playback, image slides or, for sources 4 and 5, ring play, download and set
 * actions that pass their target through the pending fields to worker threads and a ring options
 * dialog. The activity also runs an interstitial ad, billing callbacks that report through a
 * main-thread Handler, a launch-intent router and a search popup.
 */
package midevia.com.shipin.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.iab.GoogleIABListener;
import com.common.AppHelper;
import com.common.PermissionBaseActivity;
import com.common.VipActivity;
import com.common.data.app.EasyController;
import com.common.tool.BillingHelper;
import com.common.tool.JsonUtil;
import com.common.tool.ads.InterstitialAdHelper;
import com.common.tool.analytics.AnalyticsHelper;
import com.common.tool.glide.ImageLoader2;
import com.common.tool.music.activity.MusicActivity;
import com.common.tool.music.utils.DimenUtils;
import com.common.tool.player.CachingMusicPlayer;
import com.common.tool.player.RingtoneHelper;
import com.common.tool.search.ExtendedEditText;
import com.common.tool.search.NormalizedSearchMatcher;
import com.common.tool.search.SearchEngine;
import com.common.tool.tip.ToastPresenter;
import com.common.tool.wallpaper.Activity_CategoryItem_Theme;
import com.common.tool.wallpaper.NavigationDrawerMain;
import com.common.tool.wallpaper.NetworkUtils;
import com.common.tool.wallpaper.SlideImageActivityJustForEntertainment;
import com.common.tool.wallpaper.WallpaperState;
import com.common.tool.weather.CitiesWeatherActivity;
import com.common.ui.FlowLayout;
import com.common.ui.dialog.PopupDialog;
import com.common.utils.DialogHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvilin.control_center.R;
import com.fenvilin.edge8.EdgePeopleService;
import com.fenvilin.encrypt.jnitest.JniUtils;
import com.fenvilin.tools.recyclerview.AdapterCallbacks;
import com.fenvilin.tools.recyclerview.BaseListAdapter;
import com.fenvilin.tools.recyclerview.RecyclerViewUtils;
import com.fenvilin.tools.recyclerview.SimpleViewHolder;

import midevia.com.shipin.adapter.MediaListAdapter;
import midevia.com.shipin.bean.BaseSearchBean;
import midevia.com.shipin.bean.Category;
import midevia.com.shipin.bean.Categorys;
import midevia.com.shipin.bean.CountryServer;
import midevia.com.shipin.bean.CountryServers;
import midevia.com.shipin.bean.LiveWallpaper;
import midevia.com.shipin.bean.SearchBean;
import midevia.com.shipin.bean.VideoItemBean;
import midevia.com.shipin.fragment.CategoryFragment;
import midevia.com.shipin.fragment.FragmentListAdapter;
import midevia.com.shipin.fragment.TagFragment;
import midevia.com.shipin.network.ApiCallback;
import midevia.com.shipin.network.DataApi;
import midevia.com.shipin.utils.AesEncodeUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * Implements the search box hooks (text watching, editor action, back key) and the billing
 * listener callbacks. preferences, editor, baseHandler and the permission helpers such as
 * requestStoragePermission come from the base class chain and are used throughout.
 */
public class BadgeTabExampleActivity extends PermissionBaseActivity implements TextWatcher, TextView.OnEditorActionListener, GoogleIABListener, ExtendedEditText.OnBackKeyListener {
    /**
     * Re-read from the "ShowDialogWhenBack" preference on every back press that reaches the root,
     * so the stored value always overrides this static default.
     */
    public static boolean showDialogWhenBack;
    /**
     * Group 1 captures everything after the leading run of whitespace and '|' characters (a '|'
     * inside brackets is literal). trimText keeps only that group, so "  abc" becomes "abc".
     */
    private static final Pattern TRIM_PATTERN = Pattern.compile("^[\\s|\\p{javaSpaceChar}]*(.*)[\\s|\\p{javaSpaceChar}]*$");
    /**
     * Nine placeholder drawables. Ring tiles and search results pick one at random by taking a
     * random int modulo the count, so the divisor has to match the array length; the category
     * callbacks write it as 9.
     */
    public static final int[] gradientRes = new int[]{ R.drawable.ring_shape_gradient1,
            R.drawable.ring_shape_gradient2,
            R.drawable.ring_shape_gradient3,
            R.drawable.ring_shape_gradient4,
            R.drawable.ring_shape_gradient5,
            R.drawable.ring_shape_gradient6,
            R.drawable.ring_shape_gradient7,
            R.drawable.ring_shape_gradient8,
            R.drawable.ring_shape_gradient9
    };

    public static final int[] headerGradientRes = new int[]{ R.drawable.ring_shape_gradient_header1,
            R.drawable.ring_shape_gradient_header2,
            R.drawable.ring_shape_gradient_header3,
            R.drawable.ring_shape_gradient_header4
    };

    /**
     * Localized names for edge-ring categories, applied by position in parseEdgeRings: category i
     * gets entry i. The array has 29 entries, so the downloaded list may hold at most 29
     * categories.
     */
    public static final int[] edgeRingNameRes = new int[]{ R.string.na,
            R.string.ng,
            R.string.o1,
            R.string.nh,
            R.string.ns,
            R.string.o0,
            R.string.ny,
            R.string.nu,
            R.string.ne,
            R.string.nb,
            R.string.nj,
            R.string.nm,
            R.string.nx,
            R.string.no,
            R.string.nk,
            R.string.ni,
            R.string.o3,
            R.string.nl,
            R.string.nv,
            R.string.nf,
            R.string.np,
            R.string.nz,
            R.string.nr,
            R.string.nn,
            R.string.nw,
            R.string.nq,
            R.string.nt,
            R.string.nc,
            R.string.nd
    };

    /**
     * Localized names for edge-notification categories, applied by position in
     * parseEdgeNotifications; 28 entries, one per category in order.
     */
    public static final int[] edgeNotificationNameRes = new int[]{ R.string.kk,
            R.string.l1,
            R.string.kr,
            R.string.kw,
            R.string.l_,
            R.string.kv,
            R.string.l9,
            R.string.kx,
            R.string.l3,
            R.string.kt,
            R.string.ko,
            R.string.l4,
            R.string.l8,
            R.string.ks,
            R.string.l0,
            R.string.la,
            R.string.kl,
            R.string.ku,
            R.string.kq,
            R.string.l6,
            R.string.kz,
            R.string.l5,
            R.string.km,
            R.string.kp,
            R.string.ky,
            R.string.kn,
            R.string.l7,
            R.string.l2
    };

    /**
     * Localized names for UHD categories, applied by position in parseUhdWallpapers; 21 entries,
     * one per category in order.
     */
    public static final int[] uhdNameRes = new int[]{ R.string.t0,
            R.string.te,
            R.string.tf,
            R.string.t2,
            R.string.tg,
            R.string.tj,
            R.string.t3,
            R.string.tc,
            R.string.t9,
            R.string.t7,
            R.string.td,
            R.string.t_,
            R.string.t6,
            R.string.t1,
            R.string.tb,
            R.string.ti,
            R.string.t4,
            R.string.ta,
            R.string.t8,
            R.string.th,
            R.string.t5
    };

    /**
     * Base URL for ring audio and live-video paths, set by updateServer. addVideoFragments and
     * addLiveFragments add nothing while it is empty, which is why onCreate resolves it before the
     * first switchSource.
     */
    public String serverUrl = "";
    /**
     * Active source, 0 to 5. Value 2 is the fallback when neither the preference nor an extra
     * picks another, and onBackPressed returns to it.
     */
    public int sourceType = 2;
    /**
     * Exists only while source 4 or 5 is shown. switchSource releases it for every source and
     * builds a new one for those two, so play and download requests on other sources find it null
     * and do nothing.
     */
    private CachingMusicPlayer ringPlayer;
    /**
     * Copy of the "CX_ADAPTER_YU" preference, read each time a set of pages is built. The stored
     * value is rewritten as (value + 1) % 2, so successive builds see 0 and 1 in turn. The
     * live-video thumbnail callback compares it with position % 8.
     */
    public int cxAdapterYu = 0;

    /**
     * Launch extras. onCreate maps the first true one, in declaration order, to sourceType 3, 4 or
     * 5, overriding the saved preference.
     */
    public boolean is4KWallpaper = false;
    public boolean isEdgeRing = false;
    public boolean isNotificationRing = false;

    /**
     * Categories behind the hot tags for sources 0, 1 and 2. switchSource swaps in an empty list
     * before those loads because their parsers append to it.
     */
    protected Categorys videoCategorys = new Categorys();
    /**
     * Parsed catalogues for sources 3, 4 and 5, kept for setSearchData. switchSource leaves them
     * alone; each parse method replaces its own field outright.
     */
    protected Categorys uhdCategorys;
    protected Categorys edgeRingCategorys;
    protected Categorys edgeNotificationCategorys;
    /**
     * Shows the HTML text that billing callbacks leave in pendingMessage; messageHandler drives it
     * on the main thread.
     */
    private ToastPresenter ringHelper;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private RecyclerView tabRecycler;
    private BaseListAdapter tabAdapter;
    /**
     * Pages for the pager. The builders append to it, except the source-2 live summary, which is
     * inserted at index 0. switchSource empties it before each load.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Recreated by each refreshPager over the same fragments list, and null until the first
     * refreshPager runs.
     */
    private FragmentListAdapter pagerAdapter;
    /**
     * Created in onCreate, asked on every resume whether to show its full-screen ad, and released
     * in onDestroy.
     */
    private InterstitialAdHelper statLogger;
    private AppBarLayout appBar;
    private InterstitialAd interstitialAd;

    /**
     * Single slot shared by the ring options, VIP and update dialogs. Each of them dismisses
     * whatever is showing before storing its own, so at most one of these dialogs is visible.
     */
    private AlertDialog dialog = null;
    private BillingHelper iabHelper = null;
    /**
     * Holds only AppHelper.defaultItemId, the one item this screen checks and buys.
     */
    private ArrayList<String> skuList = null;
    /**
     * Created while the activity is constructed on the main thread, so billing callbacks can post
     * here to show text on the UI thread. A message is only a wake-up: the text travels in
     * pendingMessage and is cleared once shown, so two quick posts show the newer text a single
     * time.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (pendingMessage != null && ringHelper != null && !TextUtils.isEmpty(pendingMessage)) {
                    ringHelper.show(pendingMessage);
                    pendingMessage = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a5);
        // Resolves serverUrl before any page is built, because the video and live page builders
        // return early on an empty server.
        updateServer();
        View statusBar = findViewById(R.id.a5n);
        // The status-bar spacer is made visible only from KitKat on; on older versions the
        // layout's own visibility stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBar.setVisibility(View.VISIBLE);
        }

        viewPager = findViewById(R.id.aa_);
        tabLayout = findViewById(R.id.a6a);
        tabRecycler = findViewById(R.id.a0f);

        appBar = findViewById(R.id.bf);
        searchImage = findViewById(R.id.a2v);
        searchImage.setOnClickListener(v -> {
            Log.i("StrogMedia", "search_image onClick");
            showSearchDialog();
        });
        // Records the collapse offset: 0 when the bar is fully expanded, growing more negative as
        // it collapses.
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                appBarOffset = verticalOffset;
            }
        });
        // Starts from the saved source, then lets a true launch extra override it. is4KWallpaper
        // wins over isEdgeRing, which wins over isNotificationRing.
        sourceType = preferences.getInt("VideoFromType", sourceType);
        is4KWallpaper = getIntent().getBooleanExtra("is4KWallpaper", is4KWallpaper);
        isEdgeRing = getIntent().getBooleanExtra("isEdgeRing", isEdgeRing);
        isNotificationRing = getIntent().getBooleanExtra("isNotificationRing", isNotificationRing);
        if (is4KWallpaper) {
            sourceType = 3;
        } else if (isEdgeRing) {
            sourceType = 4;
        } else if (isNotificationRing) {
            sourceType = 5;
        }
        // Both calls read sourceType as set above. setupTabs highlights tab 3, 1 or 2 for sources
        // 3, 4 and 5, and tab 0 for every other source.
        switchSource(sourceType);
        setupTabs(sourceType);
        // The location refresh and the contact service start only for the two video sources, 0 and
        // 2. The refresh waits one second, and its success path runs updateServer again through
        // locationSuccess.
        if (sourceType == 0 || sourceType == 2) {
            baseHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLocation(false, null);
                }
            }, 1000);

            AppHelper.contact3d = preferences.getBoolean("support_3d_contact", AppHelper.contact3d);
            // Starts the service only when the 3D contact preference is on, the package name lacks
            // "live_wallpaper" and isEdgeServiceRunning finds no running copy. Any Throwable from
            // the start is logged and ignored.
            if (AppHelper.contact3d && !getPackageName().contains("live_wallpaper") && !isEdgeServiceRunning()) {
                try {
                    EdgePeopleService.startService(this);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        statLogger = new InterstitialAdHelper(this, "BadgeTabExampleActivity");

        // Built on the application context rather than this activity. The listener set below
        // reloads after each close, so the next showInterstitialAd can find a loaded ad.
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getString(R.string.b6));
        loadInterstitialAd();

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadInterstitialAd();

            }

            @Override
            public void onAdLeftApplication() {
            }
        });

        // Billing setup is not started here. showVipDialog starts it on demand, and the results
        // return through initIABCall, queryProductsCall and buyProductCall.
        skuList = new ArrayList<>();
        skuList.add(AppHelper.defaultItemId);
        iabHelper = new BillingHelper(this, skuList);
        ringHelper = new ToastPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A launch intent is routed on every resume. handleLaunchIntent clears the intent once it
        // has acted, so the same extras are not handled twice.
        statLogger.maybeShowFullAd();

        setupAppRate();
        handleLaunchIntent();
        // Second half of the write-settings detour. setRing opened the system screen and set this
        // flag; if permission is now granted, the ring options dialog opens for the same pending
        // file. The flag is cleared either way, so a refusal means the user has to tap set again.
        if (pendingWriteSettings) {
            pendingWriteSettings = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(this)) {
                    showRingOptionsDialog(pendingUrl, pendingRingUrl);
                }
            }
        }
        // On the first resume ever, the first-run flag is cleared and start_time is stamped. On
        // later resumes, once more than AppHelper.refreshIntervalMs has passed since start_time, a
        // user without the purchase flag (have_buy_static) gets showUpdateDialog when the stored
        // yyyy-MM-dd date is past or cannot be parsed.
        AppHelper.firstRun = preferences.getBoolean("is_first", AppHelper.firstRun);
        if (AppHelper.firstRun) {
            AppHelper.firstRun = false;
            editor.putBoolean("is_first", false);
            editor.commit();
            AppHelper.firstRunTime = System.currentTimeMillis();
            editor.putLong("start_time", AppHelper.firstRunTime);
            editor.commit();
        } else {
            long currentTimeMillis = System.currentTimeMillis();
            AppHelper.firstRunTime = preferences.getLong("start_time", currentTimeMillis);
            if (currentTimeMillis - AppHelper.firstRunTime > AppHelper.refreshIntervalMs) {
                AppHelper.isRatedByUser = preferences.getBoolean("have_buy_static", AppHelper.isRatedByUser);
                if (!AppHelper.isRatedByUser) {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    AppHelper.next_10_day_time_str = preferences.getString("next_10_day_time_str" + getPackageName(), AppHelper.next_10_day_time_str);
                    Date date = null;
                    try {
                        date = format.parse(AppHelper.next_10_day_time_str);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // A stored date whose midnight is already behind the clock shows the dialog,
                    // and a future date does not. An unparsable string leaves date null and also
                    // shows it.
                    if (date != null && currentTimeMillis > date.getTime()) {
                        showUpdateDialog();
                    } else if (date == null) {
                        showUpdateDialog();
                    }
                }
            }
        }

    }

    /**
     * Pauses ring playback when the screen leaves the foreground. The player itself survives until
     * switchSource or onDestroy releases it.
     */
    public void onPause() {
        super.onPause();
        try {
            if (ringPlayer != null) {
                ringPlayer.pause(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches the ad listener, releases the player and drops queued handler messages.
        // messageHandler is then null, which initIABCall checks before sending.
        super.onDestroy();
        statLogger.release();
        try {
            if (ringPlayer != null) {
                ringPlayer.release();
                ringPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ringPlayer = null;
        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
            interstitialAd = null;
        }

        if (adRequest != null) {
            adRequest = null;
        }
        try {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Log.i("StrogMedia", "finalize");
    }

    @Override
    public void onBackPressed() {

        // Back steps out in stages: first to page 0, then from any other source to source 2, and
        // only after that to the quit dialog or a normal finish.
        if (viewPager != null) {

            if (viewPager.getCurrentItem() != 0) {
                viewPager.setCurrentItem(0);
                return;
            }

            if (sourceType != 2) {
                sourceType = 2;
                switchSource(2);
                return;
            }
        }

        // With the preference off, back behaves normally. With it on, a dialog offers quit, a link
        // read from R.string.m2 and the rating dialog. If building the dialog throws, the normal
        // back behaviour runs instead.
        showDialogWhenBack = preferences.getBoolean("ShowDialogWhenBack", showDialogWhenBack);

        if (!showDialogWhenBack) {
            super.onBackPressed();
            return;

        }
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.j);
            builder.setMessage("Are you sure want to quit?");

            builder.setPositiveButton(R.string.e, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.setNegativeButton(R.string.k2, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    try {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.m2)));
                        startActivity(browserIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            builder.setNeutralButton(R.string.qa, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppHelper.showRatingDialog(BadgeTabExampleActivity.this);
                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
            super.onBackPressed();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10001 is the billing request code, forwarded to the billing helper. 100 is the contact
        // pick started from the ring options dialog.
        if (requestCode == 10001) {
            try {
                if (iabHelper != null && iabHelper.getIabHelper() != null) {
                    iabHelper.getIabHelper().handleActivityResult(requestCode, resultCode, data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 100) {
            // Reads the picked contact's _ID and the path that the ring options dialog stored in
            // WallpaperState.pendingRingtonePath. Nothing happens unless both are non-empty.
            if (resultCode == Activity.RESULT_OK && data != null) {
                try {
                    Uri uri = data.getData();
                    if (uri != null) {
                        Cursor cursor = this.managedQuery(uri, null, null, null, null);
                        if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            String contact_id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                            String path = WallpaperState.pendingRingtonePath;
                            if (contact_id != null && !contact_id.isEmpty() && path != null && !path.isEmpty()) {
                                File f = new File(path);
                                // A file already on disk is assigned at once. Otherwise it is
                                // fetched first and assigned when downloadFile completes. The
                                // interstitial is tried in both cases.
                                if (f.exists()) {
                                    RingtoneHelper.setRingtoneForContact(this, -1, path, path, contact_id);
                                    Toast.makeText(this, R.string.hf, Toast.LENGTH_SHORT).show();
                                } else {
                                    // Rebuilds the remote name from the local one. Local names use
                                    // '_' where remote paths had '#', so the first two '_' become
                                    // %23: abc_1200_My_Song.mp3 gives abc%231200%23My_Song.mp3,
                                    // and later underscores stay. The base is the ring URL for
                                    // source 4 and the notification URL for any other source.
                                    String url = (sourceType == 4 ? JniUtils.getRingRawURL() : JniUtils.getNotificationRawURL()) + f.getName();
                                    String encodeUrl = url.replaceFirst("_", "%23");
                                    encodeUrl = encodeUrl.replaceFirst("_", "%23");
                                    downloadFile(encodeUrl, path, contact_id);
                                }
                                showInterstitialAd();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Called after a successful location lookup, which onCreate schedules. The country code may
     * have changed, so the server is picked again.
     */
    @Override
    public void locationSuccess() {

        updateServer();
    }

    /**
     * With the useCdn preference on, JniUtils.getDefaultServerPro is used. Otherwise the country
     * map stored under "SLMap" (or the built-in map) is searched for the saved COUNTRY code. When
     * nothing matches or the code is empty, it falls back to JniUtils.getDefaultServer.
     */
    public void updateServer() {
        boolean useCdn = preferences.getBoolean("useCdn", false);
        if (useCdn) {
            serverUrl = JniUtils.getDefaultServerPro();
        } else {
            CountryServers countryServers = new Gson().fromJson(preferences.getString("SLMap", JniUtils.getCountryServer()), CountryServers.class);
            String countryCode = preferences.getString("COUNTRY", "");
            serverUrl = findServerForCountry(countryCode, countryServers);
            if (TextUtils.isEmpty(serverUrl)) {
                serverUrl = JniUtils.getDefaultServer();
            }
        }
    }

    /**
     * Resets the pager and loads the given source. The old fragments are removed in one
     * transaction, and executePendingTransactions runs it at once, so the removal is finished
     * before refreshPager attaches new pages. On the very first call pagerAdapter is still null,
     * so clearFragments throws and the catch skips fragments.clear(); the list is still empty at
     * that point.
     */
    public void switchSource(int source) {
        try {
            AnalyticsHelper.logEventWithAttribute("VideoFromType", "w", "" + source);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (fragments != null) {
                {
                    FragmentManager manage = getSupportFragmentManager();
                    FragmentTransaction transaction = manage.beginTransaction();
                    for (Fragment fragment : fragments) {
                        transaction.remove(fragment);
                    }
                    transaction.commit();
                    manage.executePendingTransactions();
                }
            }
            tabLayout.removeAllTabs();
            viewPager.removeAllViews();
            pagerAdapter.clearFragments();
            fragments.clear();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Sources 0 to 2 each start from a new empty videoCategorys because their parsers append
        // to it; without this, switching back and forth would repeat hot tags.
        searchImage.setVisibility(View.VISIBLE);
        if (source == 0) {
            videoCategorys = new Categorys();
            videoCategorys.setItems(new ArrayList());
            loadVideoCategorys();
            releaseRingPlayer();
        } else if (source == 1) {
            videoCategorys = new Categorys();
            videoCategorys.setItems(new ArrayList());
            loadLiveWallpapers();
            releaseRingPlayer();
        } else if (source == 2) {
            videoCategorys = new Categorys();
            videoCategorys.setItems(new ArrayList());
            loadVideoList();
            releaseRingPlayer();
        } else if (source == 3) {
            loadUhdWallpapers();
            releaseRingPlayer();
        } else if (source == 4) {
            searchImage.setVisibility(View.VISIBLE);
            loadEdgeRings();
            releaseRingPlayer();
            try {
                ringPlayer = new CachingMusicPlayer(getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (source == 5) {
            searchImage.setVisibility(View.VISIBLE);
            loadEdgeNotifications();
            releaseRingPlayer();
            try {
                ringPlayer = new CachingMusicPlayer(getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Notifies whichever adapter is current, which refreshPager may have replaced during the
        // load above.
        if (pagerAdapter != null) pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the four-entry tab strip above the pager. Tab positions map to sources: 0 to the
     * saved video source (default 2), 1 to source 4, 2 to source 5 and 3 to source 3.
     */
    private void setupTabs(int source) {
        tabAdapter = new BaseListAdapter();
        tabAdapter.setBinder(new AdapterCallbacks<String>() {
            // Highlighted tab, set from sourceType by the instance initializer: source 3 gives tab
            // 3, source 4 tab 1, source 5 tab 2, and any other source tab 0.
            private int selectedTab = 0;
            {
                if(sourceType == 3) {
                    selectedTab = 3;
                }else if(sourceType == 4) {
                    selectedTab = 1;
                }else if(sourceType == 5) {
                    selectedTab = 2;
                }
            }
            @Override
            public int getLayoutId(int viewType) {
                return R.layout.eu;
            }

            @Override
            public void bindViewHolder(SimpleViewHolder holder, final int position, final String data) {
                TextView nameView = (TextView) holder.findView(R.id.a96);
                nameView.setText(data);
                nameView.setTextColor(-1);
                if (selectedTab == position) {
                    nameView.setBackgroundResource(R.drawable.media_header1);
                    nameView.setTextColor(-1);
                } else {
                    nameView.setBackgroundResource(R.drawable.media_header2);
                    nameView.setTextColor(-12040120);
                }
                // Notifies the old and the new position so both rebind with swapped backgrounds,
                // then switches source. The preference read first is only a default, because each
                // of the four positions overwrites sourceType.
                holder.itemView.setOnClickListener(v -> {
                    tabAdapter.notifyItemChanged(selectedTab);
                    selectedTab = position;
                    tabAdapter.notifyItemChanged(selectedTab);
                    sourceType = preferences.getInt("VideoFromType", sourceType);
                    if (selectedTab == 3) {
                        sourceType = 3;
                    } else if (selectedTab == 1) {
                        sourceType = 4;
                    } else if (selectedTab == 2) {
                        sourceType = 5;
                    } else if (selectedTab == 0) {
                        sourceType = preferences.getInt("VideoFromType", 2);
                    }
                    switchSource(sourceType);
                });
            }

            @Override
            public long getItemId(String s, int position) {
                return position;
            }

            @Override
            public int getViewType(int position) {
                return 0;
            }

            @Override
            public boolean areItemsTheSame(String oldItem, String newItem) {
                // Tabs are compared by label text; the catch turns a null old label into
                // "different".
                try {
                    return oldItem.equals(newItem);
                } catch (Exception e) {
                    return false;
                }
            }

            @Override
            public boolean areContentsTheSame(String oldItem, String newItem) {
                try {
                    return oldItem.equals(newItem);
                } catch (Exception e) {
                    return false;
                }
            }
        });
        List<String> tabNames = new ArrayList<>();
        tabNames.add(getString(R.string.h));
        tabNames.add(getString(R.string.o2));
        tabNames.add(getString(R.string.mq));
        tabNames.add(getString(R.string.sx));
        tabAdapter.updateItems(tabNames);
        // The spacing decoration is added only once, so a repeated setupTabs on the same
        // RecyclerView does not double the gaps.
        if (tabRecycler.getItemDecorationCount() == 0) {

            tabRecycler.addItemDecoration(new SpaceItemDecoration(0, 20, 5, 5));
        }
        RecyclerViewUtils.setStaggeredGridLayout(this, tabRecycler, 1, 0, false);
        tabRecycler.setAdapter(tabAdapter);
        // Source 3's tab is the last of four, so the strip scrolls to keep it visible.
        if (sourceType == 3)
            tabRecycler.scrollToPosition(3);
    }

    /**
     * Loader for source 0. An empty cache is filled from the built-in catalogue, and a refresh is
     * requested when online. A non-empty cache is shown, and refreshed when videoTime is over a
     * day old. A refresh only rewrites preferences, so new data appears on the next load.
     */
    public void loadVideoCategorys() {
        try {
            String cache = preferences.getString("VideoCategorys", "");
            if (TextUtils.isEmpty(cache)) {
                parseVideoCategorys(JniUtils.getCategory());
                if (NetworkUtils.isNetworkConnected(this)) {
                    fetchVideoCategorys();
                } else {
                    Toast.makeText(this, "First Time Load Application from Internet ", Toast.LENGTH_SHORT).show();
                }
            } else {
                parseVideoCategorys(cache);
                // A missing videoTime defaults to now, which makes the age about zero and skips
                // the refresh. 1 * 24 * 60 * 60 * 1000 is one day, 86 400 000 ms.
                long oldTime = EasyController.getInstance().prefs.getLong("videoTime", System.currentTimeMillis());
                if (NetworkUtils.isNetworkConnected(this)) {
                    if (System.currentTimeMillis() - oldTime > 1 * 24 * 60 * 60 * 1000) {
                        fetchVideoCategorys();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes the JSON back to VideoCategorys even when it came from the built-in fallback, so the
     * next load takes the cache path. Categories are appended to videoCategorys, and each one
     * becomes a page through addLiveFragments, whose film/All filter applies only to source 2. A
     * parse error is logged and leaves the pager as it was.
     */
    public void parseVideoCategorys(String newCache) {

        try {
            if (!TextUtils.isEmpty(newCache)) {
            } else {
                newCache = JniUtils.getCategory();
            }
            editor.putString("VideoCategorys", newCache);
            editor.commit();
            Gson gson = new Gson();
            Categorys categorys = gson.fromJson(newCache, Categorys.class);
            videoCategorys.getItems().addAll(categorys.getItems());

            addLiveFragments(categorys);

        } catch (Throwable e) {

            e.printStackTrace();

        }


    }

    /**
     * Loader for source 1, with the same cache-then-refresh scheme. It shares the videoTime stamp
     * with the video loaders, and fetchLiveWallpapers also writes videoTime, so refreshing either
     * catalogue resets the other's one-day timer.
     */
    public void loadLiveWallpapers() {

        try {
            String cache = preferences.getString("LiveWallpapers", "");
            if (TextUtils.isEmpty(cache)) {
                parseLiveWallpapers(DataApi.liveWallpaperLocal);
                if (NetworkUtils.isNetworkConnected(this)) {
                    fetchLiveWallpapers();
                } else {
                    Toast.makeText(this, "First Time Load Application from Internet ", Toast.LENGTH_SHORT).show();
                }
            } else {
                long oldTime = EasyController.getInstance().prefs.getLong("videoTime", System.currentTimeMillis());
                if (NetworkUtils.isNetworkConnected(this)) {
                    if (System.currentTimeMillis() - oldTime > 1 * 24 * 60 * 60 * 1000) {
                        fetchLiveWallpapers();
                    }
                }
                parseLiveWallpapers(cache);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses a JSON array of LiveWallpaper, turns each entry into a Category with toCategorys and
     * builds the summary plus one page per wallpaper. An empty array makes toCategorys return
     * null, and addLiveWallpaperFragments then adds nothing.
     */
    public void parseLiveWallpapers(String newCache) {
        try {
            if (!TextUtils.isEmpty(newCache)) {
            } else {
                newCache = DataApi.liveWallpaperLocal;
            }
            editor.putString("LiveWallpapers", newCache);
            editor.commit();
            Gson gson = new Gson();
            List<LiveWallpaper> tempList = gson.fromJson(newCache, new TypeToken<List<LiveWallpaper>>() {
            }.getType());
            Categorys categorys = toCategorys(tempList);

            try {
                addLiveWallpaperFragments(tempList, categorys, "");
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loader for source 3, with its own UHDTime stamp that fetchUhdWallpapers writes. The age
     * check runs before parsing here, but the fetch only updates preferences, so the order does
     * not change what is shown.
     */
    public void loadUhdWallpapers() {

        try {
            String cache = preferences.getString("UHDWallpapers", "");
            if (TextUtils.isEmpty(cache)) {
                parseUhdWallpapers(DataApi.uhdLocal);
                if (NetworkUtils.isNetworkConnected(this)) {
                    fetchUhdWallpapers();
                } else {
                    Toast.makeText(this, "First Time Load Application from Internet ", Toast.LENGTH_SHORT).show();
                }
            } else {
                long oldTime = EasyController.getInstance().prefs.getLong("UHDTime", System.currentTimeMillis());
                if (NetworkUtils.isNetworkConnected(this)) {
                    if (System.currentTimeMillis() - oldTime > 1 * 24 * 60 * 60 * 1000) {
                        fetchUhdWallpapers();
                    }
                }
                parseUhdWallpapers(cache);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void parseUhdWallpapers(String newCache) {
        try {
            if (!TextUtils.isEmpty(newCache)) {
            } else {
                newCache = DataApi.uhdLocal;
            }
            editor.putString("UHDWallpapers", newCache);
            editor.commit();
            Gson gson = new Gson();
            uhdCategorys = gson.fromJson(newCache, Categorys.class);
            // Server names are replaced by the localized names in uhdNameRes, by position: the
            // first category takes uhdNameRes[0], and so on.
            int temp = 0;
            for (Category category : uhdCategorys.getItems()) {
                category.setName(getString(uhdNameRes[temp++]));
            }

            try {
                // The literal "none" is passed where the other builders pass serverUrl. UHD pages
                // build their image URLs from their own bases, so they do not depend on serverUrl.
                addUhdFragments(uhdCategorys, "none");
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loader for source 4, using the EdgeRings cache and the EdgeRingTime stamp written by
     * fetchEdgeRings.
     */
    public void loadEdgeRings() {

        try {
            String cache = preferences.getString("EdgeRings", "");
            if (TextUtils.isEmpty(cache)) {
                parseEdgeRings(DataApi.ringLocal);
                if (NetworkUtils.isNetworkConnected(this)) {
                    fetchEdgeRings();
                } else {
                    Toast.makeText(this, "First Time Load Application from Internet ", Toast.LENGTH_SHORT).show();
                }
            } else {
                long oldTime = EasyController.getInstance().prefs.getLong("EdgeRingTime", System.currentTimeMillis());
                if (NetworkUtils.isNetworkConnected(this)) {
                    if (System.currentTimeMillis() - oldTime > 1 * 24 * 60 * 60 * 1000) {
                        fetchEdgeRings();
                    }
                }
                parseEdgeRings(cache);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Categories take names from edgeRingNameRes by position, then addVideoFragments builds the
     * pages with the tag "ring". The tag also becomes the first part of the analytics type for
     * plays.
     */
    public void parseEdgeRings(String newCache) {
        try {
            if (!TextUtils.isEmpty(newCache)) {
            } else {
                newCache = DataApi.ringLocal;
            }
            editor.putString("EdgeRings", newCache);
            editor.commit();
            Gson gson = new Gson();
            edgeRingCategorys = gson.fromJson(newCache, Categorys.class);
            int temp = 0;
            for (Category category : edgeRingCategorys.getItems()) {
                category.setName(getString(edgeRingNameRes[temp++]));
            }
            try {
                addVideoFragments(edgeRingCategorys, "ring");
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loader for source 5, using the EdgeNotifications cache and the EdgeNotificationTime stamp
     * written by fetchEdgeNotifications.
     */
    public void loadEdgeNotifications() {

        try {
            String cache = preferences.getString("EdgeNotifications", "");
            if (TextUtils.isEmpty(cache)) {
                parseEdgeNotifications(DataApi.notificationLocal);
                if (NetworkUtils.isNetworkConnected(this)) {
                    fetchEdgeNotifications();
                } else {
                    Toast.makeText(this, "First Time Load Application from Internet ", Toast.LENGTH_SHORT).show();
                }
            } else {
                long oldTime = EasyController.getInstance().prefs.getLong("EdgeNotificationTime", System.currentTimeMillis());
                if (NetworkUtils.isNetworkConnected(this)) {
                    if (System.currentTimeMillis() - oldTime > 1 * 24 * 60 * 60 * 1000) {
                        fetchEdgeNotifications();
                    }
                }
                parseEdgeNotifications(cache);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Categories take names from edgeNotificationNameRes by position, then addVideoFragments
     * builds the pages with the tag "notification".
     */
    public void parseEdgeNotifications(String newCache) {
        try {
            if (!TextUtils.isEmpty(newCache)) {
            } else {
                newCache = DataApi.notificationLocal;
            }
            editor.putString("EdgeNotifications", newCache);
            editor.commit();
            Gson gson = new Gson();
            edgeNotificationCategorys = gson.fromJson(newCache, Categorys.class);
            int temp = 0;
            for (Category category : edgeNotificationCategorys.getItems()) {
                category.setName(getString(edgeNotificationNameRes[temp++]));
            }
            try {
                addVideoFragments(edgeNotificationCategorys, "notification");
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loader for source 2. Same cache scheme as loadVideoCategorys, but parsing goes through
     * parseVideoList, which adds the live-wallpaper pages after the video pages.
     */
    private void loadVideoList() {

        try {
            String cache = preferences.getString("VideoCategorys", "");
            if (TextUtils.isEmpty(cache)) {
                parseVideoList(JniUtils.getCategory());
                if (NetworkUtils.isNetworkConnected(this)) {
                    fetchVideoCategorys();
                } else {
                    Toast.makeText(this, "First Time Load Application from Internet ", Toast.LENGTH_SHORT).show();
                }
            } else {
                parseVideoList(cache);
                long oldTime = EasyController.getInstance().prefs.getLong("videoTime", System.currentTimeMillis());
                if (NetworkUtils.isNetworkConnected(this)) {
                    if (System.currentTimeMillis() - oldTime > 1 * 24 * 60 * 60 * 1000) {
                        fetchVideoCategorys();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Filters what enters videoCategorys the same way addLiveFragments filters pages for source 2.
     * film and All are dropped, Top and Gril are kept only while isRecentVersion is false, and the
     * rest are kept. This keeps the hot-tag list in the same order as the pages after the summary.
     */
    public void parseVideoList(String newCache) {

        try {
            if (!TextUtils.isEmpty(newCache)) {
            } else {
                newCache = JniUtils.getCategory();
            }
            editor.putString("VideoCategorys", newCache);
            editor.commit();
            Gson gson = new Gson();
            Categorys tempList = gson.fromJson(newCache, Categorys.class);
            for (Category category : tempList.getItems()) {
                if (category.getName().equals("film") || category.getName().equals("All")) {

                } else if (category.getName().equals("Top") || category.getName().equals("Gril")) {
                    if (!isRecentVersion()) {
                        videoCategorys.getItems().add(category);
                    }
                } else {
                    videoCategorys.getItems().add(category);
                }
            }
            // Passes the unfiltered list on, because addLiveFragments applies the same filter
            // itself. The live wallpapers, with their summary page, are added after the video
            // pages.
            loadLiveCategories(tempList);

        } catch (Throwable e) {

            e.printStackTrace();

        }

    }

    /**
     * True while the current time has not passed midnight, in the default time zone, of the
     * yyyy-MM-dd date stored under new_versiontime_str. An unparsable string returns false, and so
     * does any other exception.
     */
    public static boolean isRecentVersion() {
        try {
            long currentTimeMillis = System.currentTimeMillis();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            AppHelper.newVersionTime = EasyController.getInstance().prefs.getString("new_versiontime_str", AppHelper.newVersionTime);
            Date date = null;
            try {
                date = format.parse(AppHelper.newVersionTime);
            } catch (ParseException e) {
                e.printStackTrace();
                return false;
            }
            if (date == null || currentTimeMillis <= date.getTime()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds the ring or notification pages: one TagFragment summary first, then one
     * CategoryFragment per category. Nothing is added while serverUrl is empty or the catalogue is
     * null.
     */
    private void addVideoFragments(final Categorys categorys, final String videoFromWhat) {
        if (categorys == null || TextUtils.isEmpty(serverUrl)) return;

        cxAdapterYu = EasyController.getInstance().prefs.getInt("CX_ADAPTER_YU", 0);
        // Flips the stored counter, so the next page build reads the other value of 0 and 1.
        EasyController.getInstance().prefsEditor.putInt("CX_ADAPTER_YU", (cxAdapterYu + 1) % 2);

        // The summary's items are the categories' icons joined by spaces, so summary item i stands
        // for category i.
        Category summaryCategory = toSummaryCategory(categorys);

        fragments.add(TagFragment.newInstance(videoFromWhat,
                summaryCategory,
                serverUrl,
                1,
                new MediaListAdapter.ItemCallback() {

                    @Override
                    public void onItemClick(View view, List<String> pictures, int position, String path) {
                        // Summary item i opens the page of category i. Page 0 is the summary, so
                        // the target is (i % count) + 1; with 29 categories, item 3 opens page 4.
                        BadgeTabExampleActivity.this.viewPager.setCurrentItem(
                                (position % categorys.getItems().size()) + 1);
                    }

                    @Override
                    public String getImageUrl(int position, String path) {
                        return JniUtils.getUhdCover() + path;
                    }


                    @Override
                    public boolean loadImage(String url, ImageView imageView) {
                        // Summary tiles show one of the nine gradient drawables, picked at random,
                        // instead of a loaded image.
                        imageView.setImageResource(gradientRes[Math.abs(new Random().nextInt()) % 9]);
                        return true;
                    }

                    @Override
                    public void bindTitle(TextView title, int position, String path) {

                        try {
                            // Underscores in category names are shown as spaces.
                            title.setText(categorys.getItems().get(position % categorys.getItems().size()).getName().replace("_", " "));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        title.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public int getItemHeight(float pictureWidth) {
                        // Summary tiles are half as tall as they are wide: 300 px wide gives 150
                        // px.
                        return (int) (pictureWidth * 0.5F);
                    }

                }));


        for (final Category category : categorys.getItems()) {
            // The film/All exclusion applies only when this runs for source 2. For the ring and
            // notification catalogues every category gets a page.
            if (sourceType == 2 && (category.getName().equals("film") || category.getName().equals("All"))

                    ) {

            } else {
                fragments.add(CategoryFragment.newInstance(videoFromWhat,
                        category,
                        serverUrl,
                        3,
                        new MediaListAdapter.RingItemCallback() {
                            @Override
                            public int getLayoutId() {
                                return R.layout.hz;
                            }


                            @Override
                            public void bindItemView(View view, List<String> pictures, final int position, final String path) {
                                // Item paths are read as three '#'-separated fields: a leading
                                // part, a play count, and a title with an .mp3 or .aac suffix. For
                                // the remote URL '#' is escaped as %23, and for the local name
                                // passed to the three actions it is replaced by '_'.
                                final String uri = serverUrl + path.replace("#", "%23");
                                final ImageView ivPlay = view.findViewById(R.id.ru);
                                final View down_rl = view.findViewById(R.id.down_rl);
                                final View vipTag = view.findViewById(R.id.l6);

                                // The VIP tag is hidden once the purchase flag is set. While it
                                // shows, tapping it opens the VIP dialog.
                                if (AppHelper.isRatedByUser) {
                                    vipTag.setVisibility(View.GONE);
                                }
                                vipTag.setOnClickListener(v -> {
                                    showVipDialog();
                                });
                                final TextView tv_count = view.findViewById(R.id.ii);

                                try {
                                    // Counts use integer division and strict comparisons: 2 500
                                    // 000 shows "2 M", 1 500 shows "1 K", and exactly 1 000 shows
                                    // "1000". A path without a numeric second field leaves the
                                    // count text as it was.
                                    int count = Integer.parseInt(path.split("#")[1].replace(".mp3", "").replace(".aac", "").replace("_", " "));
                                    if (count > 1000 * 1000) {
                                        tv_count.setText(count / (1000 * 1000) + " M");
                                    } else if (count > 1000) {
                                        tv_count.setText(count / (1000) + " K");
                                    } else {
                                        tv_count.setText("" + count);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                                final View ring = view.findViewById(R.id.a3v);

                                ivPlay.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The analytics type is the source tag, '$' and the
                                        // category name, e.g. ring$ followed by the category.
                                        requestPlayRing(ivPlay, path.replace("#", "_"), uri, true, videoFromWhat + "$" + category.getName());
                                    }
                                });

                                down_rl.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        requestDownloadRing(ivPlay, path.replace("#", "_"), uri);
                                    }
                                });

                                ring.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        requestSetRing(ivPlay, path.replace("#", "_"), uri);
                                    }
                                });

                            }


                            @Override
                            public String getImageUrl(int position, String path) {
                                return JniUtils.getUhdSmall() + path;
                            }

                            @Override
                            public boolean loadImage(String url, ImageView imageView) {
                                imageView.setImageResource(gradientRes[Math.abs(new Random().nextInt()) % 9]);
                                return true;
                            }

                            @Override
                            public void bindTitle(TextView title, int position, String path) {
                                try {
                                    // The title is the third field with its extension removed and
                                    // underscores turned into spaces: x#12#My_Song.mp3 shows "My
                                    // Song".
                                    title.setText(path.split("#")[2].replace(".mp3", "").replace(".aac", "").replace("_", " "));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                title.setVisibility(View.VISIBLE);

                            }

                            @Override
                            public int getItemHeight(float pictureWidth) {
                                // Category tiles are 1.8 times as tall as they are wide: 300 px
                                // wide gives 540 px.
                                return (int) (pictureWidth * 1.8F);
                            }

                            @Override
                            public void onItemClick(View view, List<String> pictures, int position, String path) {
                            }

                        }));
            }

        }

        // Refreshes the pager unless running for source 2, whose pager is refreshed once all pages
        // are in place, in addLiveWallpaperFragments.
        if (sourceType != 2) {
            refreshPager();
        }
    }


    /**
     * Builds the UHD pages: a summary, then one page per category. Unlike the other builders it
     * checks videoFromWhat rather than serverUrl, and it passes videoFromWhat where they pass
     * serverUrl.
     */
    private void addUhdFragments(final Categorys categorys, final String videoFromWhat) {
        if (categorys == null || TextUtils.isEmpty(videoFromWhat)) return;

        cxAdapterYu = EasyController.getInstance().prefs.getInt("CX_ADAPTER_YU", 0);
        EasyController.getInstance().prefsEditor.putInt("CX_ADAPTER_YU", (cxAdapterYu + 1) % 2);

        Category summaryCategory = toSummaryCategory(categorys);

        fragments.add(CategoryFragment.newInstance("UHD",
                summaryCategory,
                videoFromWhat,
                1,
                new MediaListAdapter.ItemCallback() {
                    @Override
                    public int getItemHeight(float pictureWidth) {

                        return (int) (pictureWidth * 0.5F);
                    }

                    @Override
                    public void onItemClick(View view, List<String> pictures, int position, String path) {
                        BadgeTabExampleActivity.this.viewPager.setCurrentItem(
                                (position % categorys.getItems().size()) + 1);
                    }

                    @Override
                    public String getImageUrl(int position, String path) {
                        return JniUtils.getUhdCover() + path;
                    }


                    @Override
                    public boolean loadImage(String url, ImageView imageView) {
                        // The UHD server list is one space-separated string. ImageLoader2 receives
                        // every entry together with the relative URL.
                        final String[] serverUrls = JniUtils.getUhdServer().split(" ");
                        ImageLoader2.getInstance().loadWithServers(serverUrls, url, imageView);
                        return true;
                    }

                    @Override
                    public void bindTitle(TextView title, int position, String path) {
                        title.setText(categorys.getItems().get(position % categorys.getItems().size()).getName());
                        title.setVisibility(View.VISIBLE);
                    }

                }));


        for (final Category category : categorys.getItems()) {
            if (sourceType == 2 && (category.getName().equals("film") || category.getName().equals("All"))

                    ) {

            } else {
                fragments.add(CategoryFragment.newInstance("UHD",
                        category,
                        videoFromWhat,
                        3,
                        new MediaListAdapter.ItemCallback() {

                            @Override
                            public void onItemClick(View view, List<String> pictures, final int position, final String path) {
                                try {
                                    // Opens the slide viewer with three arrays built from the same
                                    // pictures list, plus the tapped position: thumbnail URLs, a
                                    // repeated "4K <category>" caption, and full-size URLs.
                                    // Absolute http paths are used with "mini" removed; relative
                                    // paths get the thumb or full-size base.
                                    final Intent intent = new Intent(BadgeTabExampleActivity.this, SlideImageActivityJustForEntertainment.class);
                                    intent.putExtra("IMAGE_ARRAY", buildUhdThumbUrls(pictures));
                                    intent.putExtra("IMAGE_CATNAME", repeatToArray(pictures, "4K " + category.getName()));
                                    intent.putExtra("IMAGE_UHD", buildUhdUrls(pictures));
                                    intent.putExtra("POSITION_ID", position);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }


                            @Override
                            public String getImageUrl(int position, String path) {
                                // Absolute http paths are used as given; relative ones get the
                                // small-image base.
                                if (path.startsWith("http")) {
                                    return path;
                                }
                                return JniUtils.getUhdSmall() + path;
                            }

                            @Override
                            public boolean loadImage(String url, ImageView imageView) {
                                if (url.startsWith("http")) {
                                    ImageLoader2.getInstance().load(url, imageView);
                                } else {
                                    final String[] serverUrls = JniUtils.getUhdServer().split(" ");
                                    ImageLoader2.getInstance().loadWithServers(serverUrls, url, imageView);
                                }
                                return true;
                            }

                            // UHD category tiles show no title.
                            @Override
                            public void bindTitle(TextView title, int position, String path) {

                            }

                            @Override
                            public int getItemHeight(float pictureWidth) {
                                return (int) (pictureWidth * 1.8F);
                            }

                        }));
            }

        }

        if (sourceType != 2) {
            refreshPager();
        }
    }

    /**
     * Builds one page per video category for sources 0 and 2, with no summary page. For source 2
     * it skips film and All, and skips Top and Gril while isRecentVersion is true, which matches
     * the filter in parseVideoList.
     */
    private void addLiveFragments(Categorys categorys) {

        if (categorys == null || TextUtils.isEmpty(serverUrl)) return;

        cxAdapterYu = EasyController.getInstance().prefs.getInt("CX_ADAPTER_YU", 0);
        EasyController.getInstance().prefsEditor.putInt("CX_ADAPTER_YU", (cxAdapterYu + 1) % 2);

        for (final Category category : categorys.getItems()) {
            if (sourceType == 2 && (category.getName().equals("film") || category.getName().equals("All")

                    ||
                    ((category.getName().equals("Top") || category.getName().equals("Gril"))
                            && isRecentVersion())
            )
                    ) {
            } else {
                fragments.add(CategoryFragment.newInstance("livewallpaper",
                        category,
                        serverUrl,
                        3,
                        new MediaListAdapter.ItemCallback() {
                            @Override
                            public int getItemHeight(float pictureWidth) {
                                return (int) (pictureWidth * 1.8F);
                            }

                            @Override
                            public void onItemClick(View view, List<String> images, int position, String path) {

                                // An item, and each entry in the swipe list, may come in three
                                // forms. An http(s) thumbnail URL becomes a video URL through
                                // toMp4Url. A JSON VideoItemBean is resolved by its type. Any
                                // other string is an id that testDecrypt turns into a path under
                                // serverUrl with the mp4 suffix.
                                if (path.startsWith("http://") || path.startsWith("https://")) {
                                    Intent intent = new Intent(BadgeTabExampleActivity.this, PlayerActivity.class);
                                    intent.putExtra("url", toMp4Url(path));
                                    intent.putExtra("isLive", false);
                                    intent.putExtra("category", category.getName());
                                    intent.putExtra("smallUrl", getImageUrl(position, path));
                                    intent.putExtra("POSITION_ID", position);
                                    // urls, thumbImages and landscapes run parallel to images, so
                                    // the player can move through the whole category, starting at
                                    // POSITION_ID.
                                    String[] urls = new String[images.size()];
                                    String[] thumbImages = new String[images.size()];
                                    boolean[] landscapes = new boolean[images.size()];
                                    for (int i = 0; i < images.size(); i++) {
                                        thumbImages[i] = getImageUrl(i, images.get(i));
                                        if (images.get(i).startsWith("http://") || images.get(i).startsWith("https://")) {
                                            urls[i] = toMp4Url(images.get(i));
                                            landscapes[i] = false;
                                        } else if (images.get(i).startsWith("{")) {
                                            VideoItemBean bean = JsonUtil.fromJson(images.get(i), VideoItemBean.class);
                                            // VideoItemBean types: 1 derives the video from its
                                            // thumb URL, 0 decodes its videoId onto serverUrl, and
                                            // 2 carries the video URL directly. Any other type
                                            // leaves urls[i] null and landscapes[i] false.
                                            switch (bean.getType()) {
                                                case 1:
                                                    urls[i] = toMp4Url(bean.getThumb());
                                                    landscapes[i] = bean.isLandscape();
                                                    break;
                                                case 0:
                                                    String temp = AesEncodeUtil.testDecrypt(bean.getVideoId());
                                                    urls[i] = serverUrl + temp + JniUtils.getMp4UrlEnd();
                                                    landscapes[i] = bean.isLandscape();
                                                    break;
                                                case 2:
                                                    urls[i] = bean.getVideo();
                                                    landscapes[i] = bean.isLandscape();
                                                    break;
                                            }
                                        } else {
                                            String temp = AesEncodeUtil.testDecrypt(images.get(i));
                                            urls[i] = serverUrl + temp + JniUtils.getMp4UrlEnd();
                                            landscapes[i] = false;
                                        }

                                    }
                                    intent.putExtra("LANDSCAPE_ARRAY", landscapes);
                                    intent.putExtra("IMAGE_ARRAY", thumbImages);
                                    intent.putExtra("URLS_ARRAY", urls);
                                    intent.putExtra("needShowLandscape", false);
                                    startActivity(intent);
                                } else if (path.startsWith("{")) {
                                    VideoItemBean bean = JsonUtil.fromJson(path, VideoItemBean.class);
                                    Intent intent = new Intent(BadgeTabExampleActivity.this, PlayerActivity.class);
                                    switch (bean.getType()) {
                                        case 1:
                                            intent.putExtra("url", toMp4Url(bean.getThumb()));
                                            break;
                                        case 0:
                                            String temp = AesEncodeUtil.testDecrypt(bean.getVideoId());
                                            intent.putExtra("url", serverUrl + temp + JniUtils.getMp4UrlEnd());
                                            break;
                                        case 2:
                                            intent.putExtra("url", bean.getVideo());
                                            break;
                                    }
                                    // Only the tapped item in JSON form takes needShowLandscape
                                    // from the bean. The URL and id forms pass false.
                                    intent.putExtra("needShowLandscape", bean.isLandscape());
                                    intent.putExtra("isLive", false);
                                    intent.putExtra("category", category.getName());
                                    intent.putExtra("smallUrl", getImageUrl(position, path));
                                    intent.putExtra("POSITION_ID", position);
                                    String[] urls = new String[images.size()];
                                    String[] thumbImages = new String[images.size()];
                                    boolean[] landscapes = new boolean[images.size()];
                                    for (int i = 0; i < images.size(); i++) {
                                        thumbImages[i] = getImageUrl(i, images.get(i));
                                        if (images.get(i).startsWith("http://") || images.get(i).startsWith("https://")) {
                                            urls[i] = toMp4Url(images.get(i));
                                            landscapes[i] = false;
                                        } else if (images.get(i).startsWith("{")) {
                                            VideoItemBean bean1 = JsonUtil.fromJson(images.get(i), VideoItemBean.class);
                                            switch (bean1.getType()) {
                                                case 1:
                                                    urls[i] = toMp4Url(bean1.getThumb());
                                                    landscapes[i] = bean1.isLandscape();
                                                    break;
                                                case 0:
                                                    String temp1 = AesEncodeUtil.testDecrypt(bean1.getVideoId());
                                                    urls[i] = serverUrl + temp1 + JniUtils.getMp4UrlEnd();
                                                    landscapes[i] = bean1.isLandscape();
                                                    break;
                                                case 2:
                                                    urls[i] = bean1.getVideo();
                                                    landscapes[i] = bean1.isLandscape();
                                                    break;
                                            }
                                        } else {
                                            // Here landscapes[i] keeps the array default, false.
                                            String temp1 = AesEncodeUtil.testDecrypt(images.get(i));
                                            urls[i] = serverUrl + temp1 + JniUtils.getMp4UrlEnd();
                                        }
                                    }
                                    intent.putExtra("LANDSCAPE_ARRAY", landscapes);
                                    intent.putExtra("IMAGE_ARRAY", thumbImages);
                                    intent.putExtra("URLS_ARRAY", urls);
                                    startActivity(intent);
                                } else {
                                    String livePath = AesEncodeUtil.testDecrypt(path);

                                    Intent intent = new Intent(BadgeTabExampleActivity.this, PlayerActivity.class);
                                    intent.putExtra("url", serverUrl + livePath + JniUtils.getMp4UrlEnd());
                                    intent.putExtra("isLive", false);
                                    intent.putExtra("category", category.getName());
                                    intent.putExtra("smallUrl", getImageUrl(position, path));
                                    intent.putExtra("POSITION_ID", position);
                                    String[] urls = new String[images.size()];
                                    String[] thumbImages = new String[images.size()];
                                    boolean[] landscapes = new boolean[images.size()];
                                    for (int i = 0; i < images.size(); i++) {
                                        thumbImages[i] = getImageUrl(i, images.get(i));
                                        if (images.get(i).startsWith("http://") || images.get(i).startsWith("https://")) {
                                            urls[i] = toMp4Url(images.get(i));
                                            landscapes[i] = false;
                                        } else if (images.get(i).startsWith("{")) {
                                            VideoItemBean bean = JsonUtil.fromJson(images.get(i), VideoItemBean.class);
                                            switch (bean.getType()) {
                                                case 1:
                                                    urls[i] = toMp4Url(bean.getThumb());
                                                    landscapes[i] = bean.isLandscape();
                                                    break;
                                                case 0:
                                                    String temp = AesEncodeUtil.testDecrypt(bean.getVideoId());
                                                    urls[i] = serverUrl + temp + JniUtils.getMp4UrlEnd();
                                                    landscapes[i] = bean.isLandscape();
                                                    break;
                                                case 2:
                                                    urls[i] = bean.getVideo();
                                                    landscapes[i] = bean.isLandscape();
                                                    break;
                                            }
                                        } else {
                                            String temp = AesEncodeUtil.testDecrypt(images.get(i));
                                            urls[i] = serverUrl + temp + JniUtils.getMp4UrlEnd();
                                            landscapes[i] = false;
                                        }

                                    }
                                    intent.putExtra("IMAGE_ARRAY", thumbImages);
                                    intent.putExtra("URLS_ARRAY", urls);
                                    intent.putExtra("LANDSCAPE_ARRAY", landscapes);
                                    intent.putExtra("needShowLandscape", false);
                                    startActivity(intent);
                                }

                            }


                            // Chooses the thumbnail. http(s) paths are returned as they are, and
                            // so is JSON of type 1. JSON of type 2, or any unknown type, uses the
                            // bean's thumb. Type 0 and plain ids are decoded and get either the
                            // mini image or the GIF under serverUrl.
                            @Override
                            public String getImageUrl(int position, String path) {
                                if (path.startsWith("http://") || path.startsWith("https://")) {
                                    return path;
                                } else if (path.startsWith("{")) {
                                    VideoItemBean bean = JsonUtil.fromJson(path, VideoItemBean.class);
                                    switch (bean.getType()) {
                                        case 1:
                                            return path;
                                        case 0:
                                            path = AesEncodeUtil.testDecrypt(bean.getVideoId());
                                            String mini = serverUrl + JniUtils.getMiniUrlBegin() + path + JniUtils.getMiniUrlEnd();
                                            String gif = serverUrl + path + JniUtils.getGifUrlEnd();
                                            // The GIF is used where position % 8 equals
                                            // cxAdapterYu (0 or 1), the mini image elsewhere. With
                                            // cxAdapterYu 1, positions 1, 9 and 17 get the GIF.
                                            if (position % 8 == cxAdapterYu) {
                                                return gif;
                                            } else {
                                                return mini;
                                            }
                                        case 2:
                                            return bean.getThumb();
                                    }
                                    return bean.getThumb();
                                }
                                path = AesEncodeUtil.testDecrypt(path);
                                String mini = serverUrl + JniUtils.getMiniUrlBegin() + path + JniUtils.getMiniUrlEnd();
                                String gif = serverUrl + path + JniUtils.getGifUrlEnd();
                                if (position % 8 == cxAdapterYu) {
                                    return gif;
                                } else {
                                    return mini;
                                }
                            }

                            @Override
                            public boolean loadImage(String url, ImageView imageView) {

                                return false;
                            }

                            @Override
                            public void bindTitle(TextView title, int position, String path) {

                            }


                        }));
            }

        }

        if (sourceType != 2) {
            refreshPager();
        }
    }


    /**
     * Adds the live-wallpaper summary and one page per wallpaper, then refreshes the pager. The
     * live categories are also appended to videoCategorys after any video categories, so hot tags
     * follow the page order.
     */
    private void addLiveWallpaperFragments(final List<LiveWallpaper> liveList, final Categorys categorys, final String defaultPath) {

        if (liveList == null || categorys == null) return;

        videoCategorys.getItems().addAll(categorys.getItems());

        // Reads into a local that shadows the field, so the field cxAdapterYu keeps its earlier
        // value; only the stored counter is flipped.
        int cxAdapterYu = EasyController.getInstance().prefs.getInt("CX_ADAPTER_YU", 0);
        EasyController.getInstance().prefsEditor.putInt("CX_ADAPTER_YU", (cxAdapterYu + 1) % 2);

        Category category = toLiveCategory(liveList);
        // Outside source 2 the summary is appended; switchSource has emptied the list, so it lands
        // on page 0. For source 2 it is inserted at index 0, in front of the video pages already
        // added, and temp records how many video pages come before the live ones.
        if (sourceType != 2) {
            fragments.add(CategoryFragment.newInstance("livewallpaper",
                    category,
                    defaultPath,
                    1,
                    new MediaListAdapter.ItemCallback() {
                        @Override
                        public int getItemHeight(float pictureWidth) {
                            return (int) (pictureWidth * 0.5F);
                        }

                        @Override
                        public void onItemClick(View view, List<String> pictures, int position, String path) {

                            // Summary item i opens live page (i % wallpaper count) + 1.
                            BadgeTabExampleActivity.this.viewPager.setCurrentItem((position % liveList.size()) + 1);
                        }

                        @Override
                        public String getImageUrl(int position, String path) {
                            return AesEncodeUtil.getUrlFromId(path);
                        }

                        @Override
                        public void bindTitle(TextView title, int position, String path) {

                        }

                        @Override
                        public boolean loadImage(String url, ImageView imageView) {
                            return false;
                        }
                    }));
        } else {
            final int temp = fragments.size();
            fragments.add(0, CategoryFragment.newInstance("livewallpaper",
                    category,
                    defaultPath,
                    1,
                    new MediaListAdapter.ItemCallback() {
                        @Override
                        public int getItemHeight(float pictureWidth) {
                            return (int) (pictureWidth * 0.5F);
                        }

                        @Override
                        public void onItemClick(View view, List<String> pictures, int position, String path) {

                            // With 5 video pages and 4 wallpapers, the live pages sit at 6 to 9
                            // after the insert. Item 2 gives 2 % 4 + 1 + 5 = 8, the third live
                            // page.
                            BadgeTabExampleActivity.this.viewPager.setCurrentItem((position % liveList.size()) + 1 + temp);
                        }

                        @Override
                        public String getImageUrl(int position, String path) {
                            return AesEncodeUtil.getUrlFromId(path);
                        }

                        @Override
                        public void bindTitle(TextView title, int position, String path) {

                        }

                        @Override
                        public boolean loadImage(String url, ImageView imageView) {
                            return false;
                        }
                    }));
        }

        // toCategorys built one entry per wallpaper, in the same order, so index temp is valid in
        // both lists.
        for (int temp = 0; temp < liveList.size(); temp++) {
            final int position = temp;
            fragments.add(CategoryFragment.newInstance("livewallpaper",
                    categorys.getItems().get(temp),
                    defaultPath,
                    3,
                    new MediaListAdapter.ItemCallback() {
                        @Override
                        public int getItemHeight(float pictureWidth) {
                            return (int) (pictureWidth * 1.8F);
                        }

                        @Override
                        public boolean loadImage(String url, ImageView imageView) {
                            return false;
                        }

                        @Override
                        public void onItemClick(View view, List<String> pictures, final int position2, final String path) {

                            // Wallpaper type "live" opens the player with video URLs derived from
                            // the ids, and "static" opens the slide viewer. Any other type does
                            // nothing.
                            if (liveList.get(position).getType().equals("live")) {
                                Intent intent = new Intent(BadgeTabExampleActivity.this, PlayerActivity.class);
                                intent.putExtra("url", AesEncodeUtil.getVideoUrlFromId(path));
                                intent.putExtra("isLive", false);
                                intent.putExtra("category", categorys.getItems().get(position).getName());
                                intent.putExtra("smallUrl", getImageUrl(position2, path));
                                intent.putExtra("POSITION_ID", position2);
                                String[] urls = new String[pictures.size()];
                                String[] thumbImages = new String[pictures.size()];
                                for (int i = 0; i < pictures.size(); i++) {
                                    thumbImages[i] = getImageUrl(i, pictures.get(i));
                                    urls[i] = AesEncodeUtil.getVideoUrlFromId(pictures.get(i));
                                }
                                intent.putExtra("IMAGE_ARRAY", thumbImages);
                                intent.putExtra("URLS_ARRAY", urls);
                                startActivity(intent);
                            } else if (liveList.get(position).getType().equals("static")) {
                                try {
                                    final Intent intent = new Intent(BadgeTabExampleActivity.this, SlideImageActivityJustForEntertainment.class);
                                    intent.putExtra("IMAGE_ARRAY", buildUrlsFromIds(pictures));
                                    intent.putExtra("IMAGE_CATNAME", repeatToArray(pictures, "Walloop " + categorys.getItems().get(position).getName()));
                                    intent.putExtra("POSITION_ID", position2);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }


                        @Override
                        public String getImageUrl(int position2, String path) {
                            return AesEncodeUtil.getThumbUrl(path);
                        }

                        @Override
                        public void bindTitle(TextView title, int position, String path) {

                        }
                    }));

        }
        refreshPager();
    }

    /**
     * Rebuilds the adapter over the current fragments list and links the tabs to it again. Sources
     * 2, 4 and 5 open on page 1, the first category after the summary. Source 3 opens on
     * WallpaperState.currentPage, and sources 0 and 1 keep the pager's default page.
     */
    public void refreshPager() {

        pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setupWithViewPager(viewPager);
        if (sourceType == 2 || sourceType == 4 || sourceType == 5)
            viewPager.setCurrentItem(1);
        if (sourceType == 3) {
            viewPager.setCurrentItem(WallpaperState.currentPage);
        }
    }

    /**
     * Each entry's name and server are stored encoded. Names are decoded and compared with the
     * country code ignoring case, and the first match with a non-empty server returns its decoded
     * server. Empty input, a null map, a null list or no match returns "".
     */
    public String findServerForCountry(String countryCodeByLocation, CountryServers countryServers) {
        if (TextUtils.isEmpty(countryCodeByLocation) || countryServers == null) return "";
        List<CountryServer> countryServerList = countryServers.getItems();
        if (countryServerList == null) return "";

        for (CountryServer countryServer : countryServerList) {
            if (!TextUtils.isEmpty(countryServer.getName()) && AesEncodeUtil.testDecrypt(countryServer.getName()).equalsIgnoreCase(countryCodeByLocation)
                    && !TextUtils.isEmpty(countryServer.getServer())) {
                return AesEncodeUtil.testDecrypt(countryServer.getServer());
            }
        }
        return "";
    }

    /**
     * Returns null for a null or empty list. Otherwise it makes one Category per wallpaper, in
     * order, named by its title, with its items joined by spaces (["a","b"] becomes "a b").
     */
    public Categorys toCategorys(List<LiveWallpaper> liveWallpaperList) {
        Gson gson = new Gson();
        if (liveWallpaperList != null && liveWallpaperList.size() > 0) {
            Categorys categorys = new Categorys();
            List<Category> catList = new ArrayList<>();
            for (LiveWallpaper wallpaper : liveWallpaperList) {
                Category category = new Category();
                category.setName(wallpaper.getTitle());
                List<String> temp = wallpaper.getItems();
                category.setItems(joinWithSpaces(wallpaper.getItems()));
                catList.add(category);
            }
            categorys.setItems(catList);
            return categorys;
        }
        return null;
    }

    /**
     * Summary category named by R.string.r_. Its items are the wallpapers' icons joined by single
     * spaces, and itemsName is every title followed by a space: icons a, b and titles X, Y give "a
     * b" and "X Y ". Null for a null or empty list.
     */
    public Category toLiveCategory(List<LiveWallpaper> liveWallpaperList) {
        String full = "";
        String titleFull = "";
        Gson gson = new Gson();
        if (liveWallpaperList != null && liveWallpaperList.size() > 0) {
            Category category = new Category();
            category.setName(getString(R.string.r_));
            for (int i = 0; i < liveWallpaperList.size(); i++) {
                if (i != liveWallpaperList.size() - 1) {
                    full += liveWallpaperList.get(i).getIcon() + " ";
                    titleFull += liveWallpaperList.get(i).getTitle() + " ";
                } else {
                    full += liveWallpaperList.get(i).getIcon();
                    titleFull += liveWallpaperList.get(i).getTitle() + " ";
                }
            }
            category.setItems(full);
            category.setItemsName(titleFull);
            return category;
        }
        return null;
    }

    /**
     * Same shape as toLiveCategory, but both items and itemsName are built from the categories'
     * icons. Null when the list is null or empty.
     */
    public Category toSummaryCategory(Categorys videoCategorys) {
        String full = "";
        String titleFull = "";
        if (videoCategorys != null && videoCategorys.getItems() != null && videoCategorys.getItems().size() > 0) {
            Category category = new Category();
            category.setName(getString(R.string.r_));
            for (int i = 0; i < videoCategorys.getItems().size(); i++) {
                if (i != videoCategorys.getItems().size() - 1) {
                    full += videoCategorys.getItems().get(i).getIcon() + " ";
                    titleFull += videoCategorys.getItems().get(i).getIcon() + " ";
                } else {
                    full += videoCategorys.getItems().get(i).getIcon();
                    titleFull += videoCategorys.getItems().get(i).getIcon() + " ";
                }
            }
            category.setItems(full);
            category.setItemsName(titleFull);
            return category;
        }
        return null;
    }

    /**
     * Background refresh of the live catalogue. Success stores the list as JSON and stamps
     * videoTime. A failure or an empty result stores nothing, so the old cache stays.
     */
    public void fetchLiveWallpapers() {

        DataApi.fetchLiveWallpapers(new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                saveLiveWallpapers((List<LiveWallpaper>) data);
            }

            @Override
            public void onFail(Exception e) {
            }

            private void saveLiveWallpapers(List<LiveWallpaper> liveWallpaperList) {
                Gson gson = new Gson();
                if (liveWallpaperList != null && liveWallpaperList.size() > 0) {
                    try {
                        if (editor != null) {
                            editor.putString("LiveWallpapers", gson.toJson(liveWallpaperList));
                            editor.commit();
                            editor.putLong("videoTime", System.currentTimeMillis());
                            editor.commit();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        });

    }

    /**
     * Second half of source 2. The video pages are added first, then the live wallpapers from the
     * cache or the built-in list. Their builder inserts the summary at page 0 and refreshes the
     * pager.
     */
    public void loadLiveCategories(Categorys categorys) {

        addLiveFragments(categorys);
        String cache = preferences.getString("LiveWallpapers", "");
        Gson gson = new Gson();
        // An empty cache is filled and stamped before parsing, so the one-day check counts from
        // now.
        if (TextUtils.isEmpty(cache)) {
            cache = DataApi.liveWallpaperLocal;
            editor.putString("LiveWallpapers", cache);
            editor.commit();
            editor.putLong("videoTime", System.currentTimeMillis());
            editor.commit();
            List<LiveWallpaper> tempList = gson.fromJson(cache, new TypeToken<List<LiveWallpaper>>() {
            }.getType());
            Categorys categorys_ = toCategorys(tempList);

            try {
                addLiveWallpaperFragments(tempList, categorys_, "");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (NetworkUtils.isNetworkConnected(this)) {
                fetchLiveWallpapers();
            } else {
                Toast.makeText(this, "First Time Load Application from Internet ", Toast.LENGTH_SHORT).show();
            }
        } else {
            long oldTime = EasyController.getInstance().prefs.getLong("videoTime", System.currentTimeMillis());
            if (NetworkUtils.isNetworkConnected(this)) {
                if (System.currentTimeMillis() - oldTime > 1 * 24 * 60 * 60 * 1000) {
                    fetchLiveWallpapers();
                }
            }
            List<LiveWallpaper> tempList = gson.fromJson(cache, new TypeToken<List<LiveWallpaper>>() {
            }.getType());
            Categorys categorys_ = toCategorys(tempList);
            try {
                addLiveWallpaperFragments(tempList, categorys_, "");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }

    /**
     * Stores a fetched UHD catalogue and UHDTime. A null result or a failure leaves the old cache.
     */
    public void fetchUhdWallpapers() {
        DataApi.fetchUhdCategories(new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                saveUhdWallpapers((Categorys) data);
            }

            @Override
            public void onFail(Exception e) {
            }

            private void saveUhdWallpapers(Categorys uhdCategorys) {
                if (uhdCategorys == null) return;
                Gson gson = new Gson();
                try {
                    if (editor != null) {
                        editor.putString("UHDWallpapers", gson.toJson(uhdCategorys));
                        editor.commit();
                        editor.putLong("UHDTime", System.currentTimeMillis());
                        editor.commit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

    }

    /**
     * Stores a fetched ring catalogue and EdgeRingTime. A null result or a failure leaves the old
     * cache.
     */
    public void fetchEdgeRings() {
        DataApi.fetchRingCategories(new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                saveEdgeRings((Categorys) data);
            }

            @Override
            public void onFail(Exception e) {
            }

            private void saveEdgeRings(Categorys edgeRings) {
                if (edgeRings == null) return;
                Gson gson = new Gson();
                try {
                    if (editor != null) {
                        editor.putString("EdgeRings", gson.toJson(edgeRings));
                        editor.commit();
                        editor.putLong("EdgeRingTime", System.currentTimeMillis());
                        editor.commit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Stores a fetched notification catalogue and EdgeNotificationTime. A null result or a failure
     * leaves the old cache.
     */
    public void fetchEdgeNotifications() {
        DataApi.fetchNotificationCategories(new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                saveEdgeNotifications((Categorys) data);
            }

            @Override
            public void onFail(Exception e) {
            }

            private void saveEdgeNotifications(Categorys edgeNotifications) {
                if (edgeNotifications == null) return;
                Gson gson = new Gson();
                try {
                    if (editor != null) {
                        editor.putString("EdgeNotifications", gson.toJson(edgeNotifications));
                        editor.commit();
                        editor.putLong("EdgeNotificationTime", System.currentTimeMillis());
                        editor.commit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Stores a fetched video catalogue and videoTime. Unlike the other fetches, a failure is
     * logged.
     */
    public void fetchVideoCategorys() {
        DataApi.fetchVideos(new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                saveVideoCategorys((Categorys) data);
            }

            @Override
            public void onFail(Exception e) {
                e.printStackTrace();
            }

            private void saveVideoCategorys(Categorys categorys) {
                if (categorys == null) return;
                try {
                    Gson gson = new Gson();
                    if (editor != null) {
                        editor.putString("VideoCategorys", gson.toJson(categorys));
                        editor.commit();
                        editor.putLong("videoTime", System.currentTimeMillis());
                        editor.commit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

    }

    /**
     * Returns false when the billing helper is null or the query throws.
     */
    public boolean hasPurchased(String item) {
        try {
            if (iabHelper != null) {
                return iabHelper.isPurchased(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Null on either side counts as different, even when both are null.
     */
    public boolean stringsEqual(String str1, String str2) {
        if ((str1 == null) || (str2 == null)) {
            return false;
        }
        return str1.equals(str2);
    }

    /**
     * Width of one of row equal columns with a 1 dp gap on each side and between columns. On a
     * 1080 px screen at density 3 (1 dp = 3 px), row 3 gives (1080 - 3 * 4) / 3 = 356 px.
     */
    public int calcItemWidth(int row) {
        float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        return (int) ((DimenUtils.getScreenWidth() - margin * (row + 1)) / row);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Registered only for sources 4 and 5 in initializeSearch. An empty box hides the suggestion
     * list and resets the matcher. Otherwise the matcher runs and reports back through
     * searchCallback.onResult.
     */
    @Override
    public void afterTextChanged(Editable s) {
        searchText = s.toString();
        if (searchText.isEmpty()) {
            searchRecycler.setVisibility(View.GONE);
            searchHelper.setEmptyQuery(true);
            searchCallback.onReset();
        } else {
            searchHelper.setEmptyQuery(false);
            searchHelper.search(searchText, searchCallback);
        }
    }

    /**
     * Pressing Done with text and at least one match opens the result grid and consumes the
     * action. Otherwise the default handling runs.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (!TextUtils.isEmpty(v.getText().toString()) && searchResults != null && searchResults.size() > 0) {
                showSearchResults(searchResults, null);
                return true;
            }
        }
        return false;
    }

    /**
     * Back in the search box unwinds in steps: close the result grid, or else clear text that is
     * not blank. Otherwise it still clears and returns false, so the back key is handled normally.
     */
    @Override
    public boolean onBackKey() {
        if (resultRecycler != null && resultRecycler.getVisibility() == View.VISIBLE) {
            resultRecycler.setVisibility(View.GONE);
            return true;
        }
        if (!trimText(searchEdit.getEditableText().toString()).isEmpty()) {
            clearSearch();
            return true;
        }
        clearSearch();
        return false;
    }

    /**
     * Moves focus away before clearing. setText("") also fires afterTextChanged with empty text,
     * which hides the list and resets again.
     */
    public void clearSearch() {
        clearSearchFocus();
        searchCallback.onReset();
        searchEdit.setText("");
        searchText = null;
        searchRecycler.setVisibility(View.GONE);
        hideKeyboard();
    }

    public void hideKeyboard() {
        inputManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    /**
     * Focus goes to the next view below when there is one, then the box drops focus.
     */
    public void clearSearchFocus() {
        View focusSearch = searchEdit.focusSearch(View.FOCUS_DOWN);
        if (focusSearch != null) {
            focusSearch.requestFocus();
        }
        searchEdit.clearFocus();
    }

    /**
     * Null stays null; other text loses its leading blanks through TRIM_PATTERN.
     */
    public String trimText(CharSequence charSequence) {
        if (charSequence == null) {
            return null;
        }
        return TRIM_PATTERN.matcher(charSequence).replaceAll("$1");
    }

    /**
     * Turns a still-image URL into its video URL. Three hosts get their own rewrite; any other URL
     * only has ".jpg" replaced by ".mp4".
     */
    public String toMp4Url(String url) {
        if (url.contains("dwstatic.com")) {
            return dwstaticToMp4(url);
        } else if (url.contains("bizhijingling.com")) {
            return bizhiToMp4(url);
        } else if (url.contains("https://i.imgur.com/")) {
            return imgurToMp4(url);
        }
        return url.replace(".jpg", ".mp4");
    }

    /**
     * URLs with the v1 prefix map "pic/" to "video/" and return at once. For the v2 prefix "pic/"
     * is removed, then everything from '?' on is cut and .jpg becomes .mp4, so .../pic/a.jpg?s=1
     * becomes .../a.mp4. The URL is expected to contain a '?'.
     */
    public String dwstaticToMp4(String url) {
        if (url.startsWith("http://v2.dwstatic.com/")) {
            url = url.replace("pic/", "");
        } else if (url.startsWith("http://v2.dwstatic.com/n2/")) {

        } else if (url.startsWith("http://v1.dwstatic.com/")) {
            return url.replace("pic/", "video/");
        }
        int len = url.indexOf("?");
        String temp = url.substring(0, len);
        url = temp.replace(".jpg", ".mp4");
        return url;
    }

    /**
     * Swaps .jpg for .mp4 and inserts "vedio/" right after "uploadfile/", moved past a following
     * "userload/" when the URL contains one. .../uploadfile/userload/a.jpg becomes
     * .../uploadfile/userload/vedio/a.mp4.
     */
    public String bizhiToMp4(String url) {
        url = url.replace(".jpg", ".mp4");
        String temp = "uploadfile/";
        int cut = url.indexOf(temp) + temp.length();
        temp = "userload/";
        if (url.contains(temp)) {
            cut += temp.length();
        }
        String str = url.substring(0, cut) + "vedio/" + url.substring(cut);
        return str;
    }

    /**
     * Example: .../abcdl.png becomes .../abcdl.mp4 and then .../abcd.mp4.
     */
    public String imgurToMp4(String url) {
        // "l.mp4" is replaced after the extension swaps. After .jpg becomes .mp4, a trailing size
        // letter like "xl" would otherwise leave "xl.mp4".
        url = url.replace(".jpg", ".mp4");
        url = url.replace(".png", ".mp4");

        url = url.replace(".jpeg", ".mp4");

        url = url.replace(".gif", ".mp4");
        url = url.replace("l.mp4", ".mp4");
        return url;
    }

    /**
     * Runs one ring action off the UI thread; actionType is 4, 2 or 1, from the three buttons of
     * showRingOptionsDialog. The weak reference lets a destroyed activity be collected. pendingUrl
     * and pendingRingUrl are read when the thread runs, not when it is created.
     */
    public static class RingActionThread extends Thread {
        WeakReference<BadgeTabExampleActivity> activityRef;
        int actionType = -1;

        public RingActionThread(BadgeTabExampleActivity activity, int actionType) {
            activityRef = new WeakReference<>(activity);
            this.actionType = actionType;

        }

        @Override
        public void run() {
            if (activityRef == null) return;
            BadgeTabExampleActivity activity = activityRef.get();
            try {
                if (activity != null) {
                    // Skips the action when the source has no player or nothing is pending.
                    if (activity.ringPlayer != null && activity.pendingUrl != null && activity.pendingRingUrl != null) {
                        activity.ringPlayer.saveOrDownload(actionType, activity.pendingUrl, activity.pendingRingUrl);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the pending ring without playing it. Unlike the action thread it also requires
     * pendingView. It replaces '#' with '_' once more, which changes nothing for names that
     * already use '_'.
     */
    public static class RingDownloadThread extends Thread {
        WeakReference<BadgeTabExampleActivity> activityRef;

        public RingDownloadThread(BadgeTabExampleActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            if (activityRef == null) return;
            BadgeTabExampleActivity activity = activityRef.get();
            try {
                if (activity != null) {
                    if (activity.ringPlayer != null && activity.pendingView != null && activity.pendingUrl != null && activity.pendingRingUrl != null) {
                        activity.ringPlayer.ensureDownloaded(activity.pendingUrl.replace("#", "_"), activity.pendingRingUrl, true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Calls playPendingRing on a worker thread and skips an activity that has been collected.
     */
    public static class PendingRingThread extends Thread {

        WeakReference<BadgeTabExampleActivity> activityRef;

        public PendingRingThread(BadgeTabExampleActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            if (activityRef == null) return;
            try {
                BadgeTabExampleActivity activity = activityRef.get();
                if (activity != null) {
                    activity.playPendingRing();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Text for messageHandler, set by the billing callbacks and cleared once shown.
     */
    private String pendingMessage;
    /**
     * Set when setRing sends the user to the write-settings screen; onResume clears it and
     * continues if permission was granted.
     */
    private boolean pendingWriteSettings = false;

    /**
     * Hand-off for the current ring, set by the request methods and setRing and read by the worker
     * threads, playPendingRing and onResume. pendingUrl is the local name with '_' for '#', and
     * pendingRingUrl is the remote URL with %23. A later tap overwrites them even if an earlier
     * thread has not run yet.
     */
    private String pendingRingUrl;
    private ImageView pendingView;
    private boolean pendingLoop;
    private String pendingUrl;

    /**
     * Releases and nulls the player. The second null assignment also covers a release that throws.
     */
    public void releaseRingPlayer() {
        try {
            if (ringPlayer != null) {
                ringPlayer.release();
                ringPlayer = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        ringPlayer = null;
    }

    /**
     * Looks through at most 30 running services for one whose class name contains
     * EdgePeopleService and whose package contains this app's package name.
     */
    public boolean isEdgeServiceRunning() {
        boolean isRunning = false;
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
        java.util.List<ActivityManager.RunningServiceInfo> infos = manager.getRunningServices(30);
        for (int i = 0; i < infos.size(); i++) {
            if ((((ActivityManager.RunningServiceInfo) infos.get(i)).service.getClassName().toString().contains("EdgePeopleService") &&
                    ((ActivityManager.RunningServiceInfo) infos.get(i)).service.getPackageName().toString().contains(getPackageName()))
            ) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    public fr.nicolaspomepuy.discreetapprate.a_2 rateHelper;

    /**
     * Rebuilt on every resume. The positive-rating callback opens the store listing through
     * AppHelper and shows R.string.rj; the negative one shows R.string.ri.
     */
    public void setupAppRate() {
        try {
            rateHelper = fr.nicolaspomepuy.discreetapprate.a_2.a(this);
            rateHelper.a(true)
                    .a(new fr.nicolaspomepuy.discreetapprate.a_2.b_2() {
                        @Override
                        public void onPositiveRating(int rating) {
                            try {
                                AppHelper.openStoreListing(BadgeTabExampleActivity.this);
                                Toast.makeText(BadgeTabExampleActivity.this, R.string.rj, Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onNegativeRating(int rating, fr.nicolaspomepuy.discreetapprate.a_2 dialog) {
                            try {
                                Toast.makeText(BadgeTabExampleActivity.this, R.string.ri, Toast.LENGTH_LONG).show();
                                dialog.e();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).b();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ["a","b","c"] gives "a b c", one item gives just that item, and an empty list gives "".
     */
    public String joinWithSpaces(List<String> strings) {
        String con = "";
        for (int i = 0; i < strings.size(); i++) {
            if (i != strings.size() - 1) {
                con += strings.get(i) + " ";
            } else {
                con += strings.get(i);
            }
        }
        return con;
    }

    /**
     * Relative paths get the UHD thumb base, and absolute http paths lose every "mini". Returns
     * null if anything throws, such as a null entry.
     */
    public String[] buildUhdThumbUrls(List<String> pictures) {
        try {
            String[] uhdPictures = new String[pictures.size()];

            int temp = 0;
            for (final String path : pictures) {
                if (!path.startsWith("http")) {
                    uhdPictures[temp++] = JniUtils.getUhdThumb() + path;
                } else {
                    uhdPictures[temp++] = path.replace("mini", "");
                }

            }
            return uhdPictures;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same as buildUhdThumbUrls, but relative paths get the full-size UHD base.
     */
    public String[] buildUhdUrls(List<String> pictures) {
        try {
            String[] uhdPictures = new String[pictures.size()];

            int temp = 0;
            for (final String path : pictures) {
                if (!path.startsWith("http")) {
                    uhdPictures[temp++] = JniUtils.getUhd() + path;
                } else {
                    uhdPictures[temp++] = path.replace("mini", "");
                }

            }
            return uhdPictures;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps every id through AesEncodeUtil.getUrlFromId, keeping the order. Returns null if any
     * conversion throws.
     */
    public String[] buildUrlsFromIds(List<String> pictures) {
        try {
            String[] urlPictures = new String[pictures.size()];

            int temp = 0;
            for (final String path : pictures) {
                urlPictures[temp++] = AesEncodeUtil.getUrlFromId(path);
            }
            return urlPictures;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Array as long as pictures, every slot holding path, which gives the slide viewer one caption
     * per image.
     */
    public String[] repeatToArray(List<String> pictures, String path) {
        try {
            String[] uhdPictures = new String[pictures.size()];

            int temp = 0;
            for (final String p : pictures) {
                uhdPictures[temp++] = path;

            }
            return uhdPictures;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Stores the new intent before routing, so handleLaunchIntent sees it. The onResume that
     * follows finds it cleared and routes nothing more.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleLaunchIntent();
    }

    /**
     * Maps the type extra to an action code 0 to 9, or -1 for an unknown type, which falls to the
     * default and opens NavigationDrawerMain. Returns true once a non-empty type is handled and
     * the intent cleared. Returns false with no intent, no extras, no type, or when an exception
     * ends the routing.
     */
    public boolean handleLaunchIntent() {
        try {
            if (getIntent() == null) return false;

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                final String type = extras.getString("type");
                final String id = extras.getString("id");
                final String title = extras.getString("title");
                final String body = extras.getString("body");

                if (!TextUtils.isEmpty(type)) {

                    Intent intentHome = new Intent(this, NavigationDrawerMain.class);

                    Intent intentOpen = null;
                    int actionType = -1;
                    switch (type) {
                        case "weather":
                            actionType = 0;
                            break;
                        case "wallpaper":
                            actionType = 1;
                            break;
                        case "theme":
                            actionType = 2;
                            break;
                        case "ring":
                            actionType = 3;
                            break;
                        case "music":
                            actionType = 4;
                            break;
                        case "video":
                            actionType = 5;
                            break;
                        case "web":
                            actionType = 6;
                            break;
                        case "suggest":
                            actionType = 7;
                            break;
                        case "rate":
                            actionType = 8;
                            break;
                        case "advance":
                            actionType = 9;
                            break;
                        default:
                            break;
                    }
                    switch (actionType) {
                        // Rate, suggest and web run one second later through baseHandler; id is
                        // passed to AppHelper unchanged.
                        case 8:
                            try {
                                baseHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppHelper.showRatingDialog(BadgeTabExampleActivity.this);
                                    }
                                }, 1000L);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 7:
                            try {
                                baseHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppHelper.openPlayStorePage(BadgeTabExampleActivity.this, id);
                                    }
                                }, 1000L);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 6:
                            try {
                                baseHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppHelper.openWeb(BadgeTabExampleActivity.this, id);
                                    }
                                }, 1000L);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 5:
                            // A video without an id reopens this activity. Otherwise id is played
                            // as a URL, with category and smallUrl set to "FCM".
                            if (TextUtils.isEmpty(id)) {
                                intentOpen = new Intent(this, BadgeTabExampleActivity.class);
                            } else {
                                intentOpen = new Intent(this, PlayerActivity.class);
                                intentOpen.putExtra("url", id);
                                intentOpen.putExtra("isLive", false);
                                intentOpen.putExtra("category", "FCM");
                                intentOpen.putExtra("smallUrl", "FCM");
                            }
                            break;
                        case 4:
                            intentOpen = new Intent(this, MusicActivity.class);
                            intentOpen.putExtra("which", 1);
                            break;
                        case 3:
                            // Ring, theme and wallpaper routes set the WallpaperState mode flags
                            // and start page before opening NavigationDrawerMain. A theme id
                            // instead is stored in WallpaperState.themeId and opens the theme item
                            // screen.
                            intentOpen = new Intent(this, NavigationDrawerMain.class);
                            WallpaperState.isThemeMode = false;
                            WallpaperState.isRingMode = true;
                            WallpaperState.isMusicMode = WallpaperState.isVideoMode = false;
                            WallpaperState.currentPage = 2;
                            break;
                        case 2:
                            if (TextUtils.isEmpty(id)) {
                                intentOpen = new Intent(this, NavigationDrawerMain.class);
                                WallpaperState.isThemeMode = true;
                                WallpaperState.isRingMode = WallpaperState.isMusicMode = WallpaperState.isVideoMode = false;
                                WallpaperState.currentPage = 2;
                            } else {
                                WallpaperState.themeId = id;
                                intentOpen = new Intent(this, Activity_CategoryItem_Theme.class);
                            }
                            break;
                        case 1:
                            if (TextUtils.isEmpty(id)) {
                                intentOpen = new Intent(this, NavigationDrawerMain.class);
                                WallpaperState.isThemeMode = WallpaperState.isRingMode = WallpaperState.isMusicMode = WallpaperState.isVideoMode = false;
                                WallpaperState.currentPage = 2;
                            } else {
                                intentOpen = new Intent(this, NavigationDrawerMain.class);
                                WallpaperState.isThemeMode = WallpaperState.isRingMode = WallpaperState.isMusicMode = WallpaperState.isVideoMode = false;
                                // id is parsed as the start page. A non-numeric id lands in the
                                // outer catch, so the intent is not cleared and the method returns
                                // false.
                                WallpaperState.currentPage = Integer.parseInt(id);
                            }
                            break;
                        case 0:
                            intentOpen = new Intent(this, CitiesWeatherActivity.class);
                            break;
                        // advance starts nothing but still counts as handled.
                        case 9:

                            break;
                        default:
                            intentOpen = new Intent(this, NavigationDrawerMain.class);
                            break;
                    }

                    if (intentOpen != null) {
                        startActivity(intentOpen);
                    }

                    // Clearing the intent keeps the next onResume from routing the same extras
                    // again.
                    setIntent(null);
                    return true;
                }
            }
        } catch (Exception e) {

        }
        return false;
    }

    /////////////广告
    private AdRequest adRequest;

    /**
     * Builds a new request each time. onCreate calls this once, and the ad listener calls it after
     * every close.
     */
    public void loadInterstitialAd() {
        try {
            adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows only an ad that has finished loading, and logs the analytics event only in that case.
     */
    public void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            try {
                AnalyticsHelper.logEventWithAttribute("FullAdvert", "show", "BadgeTabExampleActivity");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /////////////广告

    //////播放编辑铃声的按钮事件
    public void requestPlayRing(final ImageView ivPlay, final String url, final String encodeUrl, final boolean loop, String fromWhat) {
        // Logs the file part of the URL (the text after the last '/'), then asks for storage
        // permission. Only on grant are the pending fields set and a PendingRingThread started;
        // the two empty lambdas ignore the other outcomes.
        try {
            final HashMap<String, String> map = new HashMap<>();
            map.put("url", encodeUrl.substring(encodeUrl.lastIndexOf("/") + 1));
            map.put("type", fromWhat);
            map.put("allInfo", fromWhat + " " + encodeUrl.substring(encodeUrl.lastIndexOf("/") + 1));
            AnalyticsHelper.logEventWithAttributes("playRing", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestStoragePermission(() -> {
            pendingView = ivPlay;
            pendingUrl = url;
            pendingRingUrl = encodeUrl;
            pendingLoop = loop;
            Thread thread = new PendingRingThread(BadgeTabExampleActivity.this);
            thread.start();
        }, () -> {
        }, () -> {
        }, false, true);
    }

    /**
     * Same as requestPlayRing without the analytics event; the search result tiles use it.
     */
    public void requestPlayAndSave(final ImageView ivPlay, final String url, final String encodeUrl, final boolean loop) {
        requestStoragePermission(() -> {
            pendingView = ivPlay;
            pendingUrl = url;
            pendingRingUrl = encodeUrl;
            pendingLoop = loop;
            Thread thread = new PendingRingThread(BadgeTabExampleActivity.this);
            thread.start();
        }, () -> {
        }, () -> {
        }, false, true);
    }

    /**
     * Does nothing unless the player and all pending fields are set, so plays on a source without
     * a player are ignored.
     */
    public void playPendingRing() {
        try {
            if (ringPlayer != null && pendingView != null && pendingUrl != null && pendingRingUrl != null) {
                ringPlayer.play(pendingView, pendingUrl.replace("#", "_"), pendingRingUrl, pendingLoop);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the file part of the URL, then downloads only after storage permission is granted.
     */
    public void requestDownloadRing(final ImageView ivPlay, final String url, final String encodeUrl) {
        try {
            AnalyticsHelper.logEventWithAttribute("downRing", "url", encodeUrl.substring(encodeUrl.lastIndexOf("/") + 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestStoragePermission(() -> {
            downloadRing(ivPlay, url, encodeUrl);
        }, () -> {
        }, () -> {
        }, false, true);
    }

    /**
     * Shows the ad right after starting the thread, without waiting for the download.
     */
    public void downloadRing(ImageView ivPlay, String url, String encodeUrl) {

        pendingView = ivPlay;
        pendingUrl = url;
        pendingRingUrl = encodeUrl;
        RingDownloadThread thread = new RingDownloadThread(BadgeTabExampleActivity.this);
        thread.start();
        showInterstitialAd();
    }


    /**
     * Logs the file part of the URL, then continues in setRing only after storage permission is
     * granted.
     */
    public void requestSetRing(final ImageView ivPlay, final String url, final String encodeUrl) {
        try {
            AnalyticsHelper.logEventWithAttribute("setRing", "url", encodeUrl.substring(encodeUrl.lastIndexOf("/") + 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestStoragePermission(() -> {
            setRing(ivPlay, url, encodeUrl);
        }, () -> {
        }, () -> {
        }, false, true);
    }

    /**
     * From Android M on, setting a ring needs the write-settings permission. Without it, the
     * system screen opens with request code 1234 and the flag is set for onResume. With it, or
     * below M, the options dialog opens at once.
     */
    public void setRing(ImageView ivPlay, String url, String encodeUrl) {
        pendingView = ivPlay;
        pendingUrl = url;
        pendingRingUrl = encodeUrl;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(BadgeTabExampleActivity.this)) {
                try {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, 1234);
                    pendingWriteSettings = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }

        showRingOptionsDialog(url, encodeUrl);

    }

    /**
     * Creates the destination's parent folders first. The onDownloadComplete callback registered
     * below assigns the file at path to the contact and shows R.string.hf; onProgress and
     * onDownloadFailed do nothing. Any Throwable is logged.
     */
    protected void downloadFile(String url, String path, String contact_id) {
        try {
            Uri uri = Uri.parse(url);
            Uri destinyUri = Uri.parse(path);
            File destinyFile = new File(path);
            File filePath = destinyFile.getParentFile();
            if (filePath != null && !filePath.exists()) {
                filePath.mkdirs();
            }
            com.e.a.c request = new com.e.a.c(uri)
                    .a(new com.e.a.a_2())
                    .a(destinyUri)
                    .a(com.e.a.c.a_2.HIGH);

            request.a(new com.e.a.f() {
                @Override
                public void onProgress(com.e.a.c request, long totalBytes, long downloadBytes, int percent) {

                }

                @Override
                public void onDownloadComplete(com.e.a.c request) {

                    try {
                        RingtoneHelper.setRingtoneForContact(BadgeTabExampleActivity.this, -1, path, path, contact_id);
                        Toast.makeText(BadgeTabExampleActivity.this, R.string.hf, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onDownloadFailed(com.e.a.c request, int ErrorCode, String errorMessage) {

                }
            });

            com.e.a.i downloader = new com.e.a.i();
            downloader.a(request);

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Opened with the local file name of the current ring. Three buttons start RingActionThread
     * with action 4, 2 or 1, then dismiss the dialog and try the interstitial. The others pick a
     * contact or open the VIP dialog.
     */
    public void showRingOptionsDialog(String fileName, String url) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.he, null);
        builder.setView(view);
        // Replaces any dialog held in the shared slot, so only one is on screen. The new one is
        // shown only while the activity is not finishing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = builder.create();
        if (!isFinishing()) dialog.show();
        view.findViewById(R.id.ay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RingActionThread thread = new RingActionThread(BadgeTabExampleActivity.this, 4);
                thread.start();
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showInterstitialAd();
            }
        });
        view.findViewById(R.id.xr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RingActionThread thread = new RingActionThread(BadgeTabExampleActivity.this, 2);
                thread.start();

                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showInterstitialAd();
            }
        });

        // After the contact permission is granted, the expected local path (storage dir, then
        // /SmartMusic/, then the file name) is stored for onActivityResult, and the contact picker
        // opens with request code 100. The dialog is dismissed right away, before the permission
        // result.
        final View contact = view.findViewById(R.id.gm);

        contact.setVisibility(View.VISIBLE);

        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoRequestContactPermission(new Runnable() {
                    @Override
                    public void run() {
                        WallpaperState.pendingRingtonePath = EasyController.getInstance().getStorageDir().getAbsolutePath() + "/SmartMusic/" + fileName;


                        Intent contactsIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        try {
                            startActivityForResult(contactsIntent, 100);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                }, false, true);

                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        view.findViewById(R.id.ba).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RingActionThread thread = new RingActionThread(BadgeTabExampleActivity.this, 1);
                thread.start();

                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showInterstitialAd();
            }
        });
        view.findViewById(R.id.a7d).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showVipDialog();
            }
        });
    }

    /**
     * Height of a search result tile: computed once as calcItemWidth(3) * 1.8, then reused for
     * every row.
     */
    protected int resultItemHeight;

    /**
     * Lists the perks as HTML in the dialog. The buy button opens VipActivity when the gotoNewVip
     * preference is set. Otherwise it clears AppHelper.isRateShown and starts billing setup, whose
     * outcome arrives in initIABCall and queryProductsCall.
     */
    public void showVipDialog() {
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(BadgeTabExampleActivity.this);
            View view = getLayoutInflater().inflate(R.layout.b6, null);
            builder.setView(view);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = builder.create();
            if (!isFinishing()) dialog.show();
            TextView text = (TextView) view.findViewById(R.id.a7n);
            String str0 = "  " + getString(R.string.b1);
            String str1 = "  " + getString(R.string.k3) + " " + getString(R.string.q8);
            String str2 = "  " + getString(R.string.k3) + " " + getString(R.string.pp);
            String str3 = "  " + getString(R.string.k3) + " " + getString(R.string.dc);
            String str4 = "  " + getString(R.string.k3) + " " + getString(R.string.rb);
            String str5 = "  " + getString(R.string.k3) + " " + getString(R.string.sx);
            String str6 = "  " + getString(R.string.k3) + " " + getString(R.string.o2);
            String str = "<font color=\"#484848\"> " + str0 + "       ^ _ ^<br/> "
                    + str1 + "       ^ _ ^<br/> "
                    + str2 + "       ^ _ ^<br/> "
                    + str3 + "       ^ _ ^<br/> "
                    + str4 + "       ^ _ ^<br/> "
                    + str5 + "       ^ _ ^<br/> "
                    + str6 + "       ^ _ ^"
                    + "<br/>   Remove Advert        ^ _ ^</font>";
            text.setText(Html.fromHtml(str));
            TextView textView = (TextView) view.findViewById(R.id.a7b);
            textView.setOnClickListener(view1 -> {
                if (EasyController.getInstance().prefs.getBoolean("gotoNewVip", false)) {
                    Intent vip = new Intent(this, VipActivity.class);
                    startActivity(vip);
                } else {
                    try {
                        AnalyticsHelper.logEventWithAttribute("Advance", "click", "BadgeTabExampleActivity");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        AppHelper.isRateShown = false;
                        iabHelper.startSetup(getString(R.string.g7));
                        onPurchaseChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * On a failed setup a hint is posted for messageHandler. The null check covers a call that
     * arrives after onDestroy.
     */
    @Override
    public void initIABCall(boolean success) {
        if (!success) {
            pendingMessage = "Please " + "<font color=\"#00bf12\">" + "install and open Google Play" + "</font>" + " and connect network ,  ^ _ ^";
            Message message = Message.obtain();
            if (messageHandler != null) messageHandler.sendMessage(message);
        }
    }

    /**
     * On success the purchase state is refreshed and saved under have_buy_static. If setup is done
     * and the default item is not owned, the purchase flow starts. Failures post the hint through
     * messageHandler.
     */
    @Override
    public void queryProductsCall(boolean success, String error) {
        try {
            if (success) {
                AppHelper.isRateShown = true;
                AppHelper.isRatedByUser = hasPurchased(AppHelper.defaultItemId);
                editor.putBoolean("have_buy_static", AppHelper.isRatedByUser);
                editor.commit();
                if (AppHelper.isRatedByUser) {
                    onPurchaseChanged();
                }
                if (iabHelper != null) {
                    // AppHelper.isRateShown was set to true just above, so this test depends on
                    // isSetupDone.
                    if (iabHelper.isSetupDone() && AppHelper.isRateShown) {
                        if (!hasPurchased(AppHelper.defaultItemId)) iabHelper.purchase(AppHelper.defaultItemId);
                    } else {
                        pendingMessage = "Please " + "<font color=\"#00bf12\">" + "install and open Google Play" + "</font>" + " and connect network, ^ _ ^";
                        Message message = Message.obtain();
                        messageHandler.sendMessage(message);
                    }
                } else {
                    pendingMessage = "Please " + "<font color=\"#00bf12\">" + "install and open Google Play" + "</font>" + " and connect network ,  ^ _ ^";
                    Message message = Message.obtain();
                    messageHandler.sendMessage(message);
                }
            } else {
                AppHelper.isRateShown = false;
                pendingMessage = "Please " + "<font color=\"#00bf12\">" + "install and open Google Play" + "</font>" + " and connect network ,  ^ _ ^";
                Message message = Message.obtain();
                messageHandler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppHelper.isRateShown = false;
        }
    }

    /**
     * Saves the result under have_buy_static either way, so a failed purchase also writes false,
     * then reports it through messageHandler. A success is also logged to analytics.
     */
    @Override
    public void buyProductCall(boolean success, String error) {
        try {
            if (success) {

                AppHelper.isRatedByUser = true;
                editor.putBoolean("have_buy_static", AppHelper.isRatedByUser);
                editor.commit();
                pendingMessage = "<font color=\"#00bf12\">" + "Buy Success" + "</font>" + "  ,  ^ _ ^";
                Message message = Message.obtain();
                messageHandler.sendMessage(message);
                try {
                    AnalyticsHelper.logEventWithAttribute("Advance", "success", "BadgeTabExampleActivity");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                AppHelper.isRatedByUser = false;
                editor.putBoolean("have_buy_static", AppHelper.isRatedByUser);
                editor.commit();
                pendingMessage = "<font color=\"#00bf12\">" + "Buy Fail,please try again" + "</font>" + "  ,  ^ _ ^";
                Message message = Message.obtain();
                messageHandler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success the purchase flag is set to false and saved, when an editor exists.
     */
    @Override
    public void destroyOrderCall(boolean success, String item) {
        if (success) {
            AppHelper.isRatedByUser = false;
            if (editor != null) {
                editor.putBoolean("have_buy_static", AppHelper.isRatedByUser);
                editor.commit();
            }
        }
    }

    /**
     * Empty hook, called by showVipDialog and by queryProductsCall when the item is owned.
     */
    public void onPurchaseChanged() {

    }

    /**
     * The dialog's button opens the store page for the package saved under whenCloseGoto_ plus
     * this package name, defaulting to this package.
     */
    public void showUpdateDialog() {

        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(BadgeTabExampleActivity.this);
            View view = getLayoutInflater().inflate(R.layout.b7, null);
            builder.setView(view);
            if (dialog != null && dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            dialog = builder.create();
            DialogHelper.showDialog(this, dialog);
            TextView text = (TextView) view.findViewById(R.id.a7n);
            text.setText(Html.fromHtml("<font color=\"#00bf12\">" + "Dear friends , " + "</font>" +
                    "<font color=\"#00bf12\">" + " please download New Version from Google Play, </font>" +
                    " thank you ^ _ ^"));
            TextView textView = (TextView) view.findViewById(R.id.a7e);
            textView.setOnClickListener(view1 -> {
                try {
                    final String packageName = preferences.getString("whenCloseGoto_" + getPackageName(), getPackageName());
                    if (!TextUtils.isEmpty(packageName)) {
                        AppHelper.openPlayStorePage(BadgeTabExampleActivity.this, packageName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /////////////Search
    protected LinearLayout searchLayout;
    protected View       searchHeader;
    protected ExtendedEditText searchEdit;

    protected ImageView searchImage;

    protected FlowLayout hotTagLayout;

    protected TextView            searchButton;
    protected PopupDialog         searchDialog;

    protected InputMethodManager  inputManager;

    protected SearchEngine             searchHelper;
    protected SearchEngine.SearchCallback searchCallback;

    protected String searchText;

    protected RecyclerView           searchRecycler;
    protected RecyclerView           resultRecycler;
    protected BaseListAdapter<BaseSearchBean> searchAdapter;
    protected BaseListAdapter<SearchBean>     resultAdapter;

    protected ArrayList<BaseSearchBean> searchResults;
    public int appBarOffset;

    /**
     * Builds a new search layout on every open and dismisses any earlier popup before showing the
     * new one; tapping outside closes it.
     */
    protected void showSearchDialog() {
        Log.i("StrogMedia", "showSearchDialog");
        initializeSearch();
        hideSearchLayout();
        searchDialog = new PopupDialog(this, R.style.em, searchLayout);
        searchDialog.setAnimationStyle(R.style.el);
        searchDialog.show();
        searchDialog.setCanceledOnTouchOutside(true);
        Log.i("StrogMedia", "showSearchDialog show");
    }

    /**
     * Typing, suggestions and the result grid are wired only for sources 4 and 5. Other sources
     * get only the hot tags, with the search header hidden. Old results are dropped, so a new
     * popup starts empty.
     */
    public final void initializeSearch() {
        Log.i("StrogMedia", "initializeSearch");
        searchLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.h9, null);
        searchHeader = searchLayout.findViewById(R.id.a3t);
        searchEdit   = searchLayout.findViewById(R.id.a2l);
        hotTagLayout = searchLayout.findViewById(R.id.nh);
        searchButton = searchLayout.findViewById(com.airbnb.lottie.R.id.search_button);
        searchRecycler = searchLayout.findViewById(R.id.a0i);
        resultRecycler  = searchLayout.findViewById(R.id.a0g);
        if (sourceType == 4 || sourceType == 5) {
            searchHeader.setVisibility(View.VISIBLE);

            searchAdapter = new BaseListAdapter<BaseSearchBean>();
            searchAdapter.setBinder(new AdapterCallbacks<BaseSearchBean>() {
                @Override
                public int getLayoutId(int viewType) {
                    return R.layout.ex;
                }

                @Override
                public void bindViewHolder(SimpleViewHolder holder, int position, final BaseSearchBean searchBean) {
                    TextView item = holder.findView(R.id.a38);
                    try {
                        // Suggestion rows show only the title field of the item path, without
                        // extension and with underscores as spaces.
                        item.setText(searchBean.getTitle().split("#")[2].replace(".mp3", "").replace(".aac", "").replace("_", " "));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    item.setOnClickListener(v -> {
                        if (searchResults != null && searchResults.size() > 0) {
                            showSearchResults(searchResults, searchBean);
                        }
                    });
                }

                @Override
                public long getItemId(BaseSearchBean searchBean, int position) {
                    return position;
                }

                @Override
                public int getViewType(int position) {
                    return 0;
                }

                @Override
                public boolean areItemsTheSame(BaseSearchBean oldItem, BaseSearchBean newItem) {
                    return false;
                }

                @Override
                public boolean areContentsTheSame(BaseSearchBean oldItem, BaseSearchBean newItem) {
                    return false;
                }
            });

            RecyclerViewUtils.setLinearLayout(this, searchRecycler, 1, false);
            RecyclerViewUtils.addDivider(this, searchRecycler, 1);
            searchRecycler.setAdapter(searchAdapter);
            if (searchResults != null) {
                searchResults.clear();
                searchResults = null;
            }
            // Results replace searchResults and hide the grid. An empty result also hides the list
            // and shows "No Result".
            searchCallback = new SearchEngine.SearchCallback<BaseSearchBean>() {

                @Override
                public void onReset() {

                }

                @Override
                public void onResult(String s, ArrayList<BaseSearchBean> records) {
                    searchResults = records;
                    resultRecycler.setVisibility(View.GONE);
                    if (records != null && records.size() > 0) {
                        searchRecycler.setVisibility(View.VISIBLE);
                        searchAdapter.updateItems(records);
                    } else {
                        searchRecycler.setVisibility(View.GONE);
                        Toast.makeText(BadgeTabExampleActivity.this, "No Result", Toast.LENGTH_SHORT).show();
                    }
                }
            };

            searchEdit .addTextChangedListener(this);
            searchEdit .setOnEditorActionListener(this);
            searchEdit.setOnBackKeyListener(this);
            inputManager = (InputMethodManager) searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The matcher searches the records handed over later by setSearchRecords.
            searchHelper = new NormalizedSearchMatcher<>();
            searchButton.setOnClickListener(v->{
                if (searchResults != null && searchResults.size() > 0) {
                    showSearchResults(searchResults, null);
                }
            });
        } else {
            searchHeader.setVisibility(View.GONE);
        }
        setSearchData();
    }

    /**
     * Chooses the catalogue for the current source. For sources 4 and 5, each sound in the first
     * category becomes a search record (the items are one space-separated string). Every source
     * gets one hot tag per category name.
     */
    public void setSearchData() {
        Log.i("StrogMedia", "setSerachDataAndHotData");

        Categorys categorys;
        if (sourceType == 3) {
            categorys = uhdCategorys;
        } else if (sourceType == 4) {
            categorys = edgeRingCategorys;
        } else if (sourceType == 5) {
            categorys = edgeNotificationCategorys;
        } else {
            categorys = videoCategorys;
        }

        if (sourceType == 4 || sourceType == 5) {
            try {
                String[] searchItems = categorys.getItems().get(0).getItems().split(" ");
                List<BaseSearchBean> searchList = new ArrayList<>();
                for (final String item : searchItems) {
                    SearchBean searchBean = new SearchBean(item);
                    searchList.add(searchBean);
                }
                setSearchRecords(searchList);
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("StrogMedia", "setSerachDataAndHotData Exception");
            }
        }

        List<String> tagList = new ArrayList<>();
        for (Category item : categorys.getItems()) {
            tagList.add(item.getName());
        }
        setHotTags(tagList);
    }

    /**
     * Hands the records to the matcher, replacing what it searched before.
     */
    public void setSearchRecords(List<BaseSearchBean> records){
        Log.i("StrogMedia", "setSerachData");
        searchHelper.setRecords(records);
    }

    /**
     * Replaces all tags. Each tag keeps its own index, so a tap closes the popup and jumps to that
     * category's page.
     */
    public void setHotTags(List<String> tags){
        Log.i("StrogMedia", "setHotData");
        hotTagLayout.clearTags();
        for(int i = 0;i < tags.size();i++){
            TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.ev, hotTagLayout, false);
            tv.setText(tags.get(i));
            tv.setTag(tags.get(i));
            final int position = i;
            tv.setOnClickListener(v -> {
                Log.i("StrogMedia", "tag onClick");
                hideSearchLayout();
                // Tag i opens page i + 1, because page 0 is the summary. Source 0 has no summary
                // page, so there tag i opens page i.
                viewPager.setCurrentItem(sourceType == 0 ? position : position + 1);
            });
            hotTagLayout.addView(tv);
        }
        hotTagLayout.requestLayout();
        hotTagLayout.postInvalidate();
    }

    /**
     * Dismisses the popup and forgets it, so a second call does nothing.
     */
    public void hideSearchLayout() {
        Log.i("StrogMedia", "hideSearchLayout");
        if (searchDialog != null) {
            searchDialog.dismiss();
            searchDialog = null;
        }
    }

    /**
     * Shows all current matches as a three-column grid of ring tiles, with the same count, title
     * and action handling as the category tiles. The URL base is the ring server for source 4 and
     * the notification server for any other source.
     */
    public void showSearchResults(ArrayList<BaseSearchBean> searchResults, BaseSearchBean searchBean) {
        try {
            AnalyticsHelper.logEventWithAttribute("doneSearch", "text", searchEdit.getEditableText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<SearchBean> resultList = new ArrayList<>();
        // Records come from setSearchData as SearchBean, so the cast holds.
        for (final BaseSearchBean bean : searchResults) {
            resultList.add((SearchBean) bean);
        }

        resultRecycler.setVisibility(View.VISIBLE);
        hideKeyboard();

        resultAdapter = new BaseListAdapter();
        final String baseServer = sourceType == 4 ? JniUtils.getRingRawURL() : JniUtils.getNotificationRawURL();
        resultAdapter.setBinder(new AdapterCallbacks<SearchBean>() {
            @Override
            public int getLayoutId(int viewType) {
                return  R.layout.hz;
            }

            @Override
            public void bindViewHolder(SimpleViewHolder holder, final int position, final SearchBean data) {
                final String pendingUrl = data.getItem();

                final String encodeUrl = baseServer + pendingUrl.replace("#", "%23");
                final ImageView ivPlay = holder.findView(R.id.ru);
                final View ring = holder.findView(R.id.a3v);

                final TextView tv_count = holder.findView(R.id.ii);

                final ImageView ivLock = holder.findView(R.id.p7);
                ivLock.setImageResource(gradientRes[Math.abs(new Random().nextInt()) % gradientRes.length]);

                final TextView title = holder.findView(R.id.wy);
                final FrameLayout layout = holder.findView(R.id.gu);
                final View vipTag = holder.findView(R.id.l6);
                if (AppHelper.isRatedByUser) {
                    vipTag.setVisibility(View.GONE);
                }
                vipTag.setOnClickListener(v -> {
                    showVipDialog();
                });
                final View down_rl = holder.findView(R.id.down_rl);
                final ViewGroup.LayoutParams chLParams = layout.getLayoutParams();
                // Tile height is computed once (three columns, 1.8 times the width) and then
                // reused for every row.
                if (chLParams.height == 0 || chLParams.height != resultItemHeight) {
                    chLParams.height = resultItemHeight == 0 ? (int) (calcItemWidth(3) * 1.8F) : resultItemHeight;
                    resultItemHeight = chLParams.height;
                    layout.setLayoutParams(chLParams);
                }

                try {
                    title.setText(pendingUrl.split("#")[2].replace(".mp3", "").replace(".aac", "").replace("_", " "));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                title.setVisibility(View.VISIBLE);

                try {
                    int count = Integer.parseInt(pendingUrl.split("#")[1].replace(".mp3", "").replace(".aac", "").replace("_", " "));
                    if (count > 1000 * 1000) {
                        tv_count.setText(count / (1000 * 1000) + " M");
                    } else if (count > 1000) {
                        tv_count.setText(count / (1000) + " K");
                    } else {
                        tv_count.setText("" + count);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ivPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestPlayAndSave(ivPlay, pendingUrl.replace("#", "_"), encodeUrl, true);
                    }
                });

                down_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestDownloadRing(ivPlay, pendingUrl.replace("#", "_"), encodeUrl);
                    }
                });

                ring.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestSetRing(ivPlay, pendingUrl.replace("#", "_"), encodeUrl);
                    }
                });
            }

            @Override
            public long getItemId(SearchBean data, int position) {
                return position;
            }

            @Override
            public int getViewType(int position) {
                return 0;
            }

            @Override
            public boolean areItemsTheSame(SearchBean oldItem, SearchBean newItem) {
                return stringsEqual(oldItem.getItem(), newItem.getItem());
            }

            @Override
            public boolean areContentsTheSame(SearchBean oldItem, SearchBean newItem) {
                return stringsEqual(oldItem.getItem(), newItem.getItem());
            }
        });
        resultAdapter.updateItems(resultList);
        RecyclerViewUtils.setGridLayout(this, resultRecycler, 3, 1, false);
        resultRecycler.setNestedScrollingEnabled(true);
        // Holds 1 dp converted to pixels; it is used as the spacing on every side and as the grid
        // padding.
        int spanCount = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        HashMap<String, Integer> spacing = new HashMap<>();
        spacing.put("top_decoration", spanCount);
        spacing.put("bottom_decoration", spanCount);
        spacing.put("left_decoration", spanCount);
        spacing.put("right_decoration", spanCount);
        resultRecycler.addItemDecoration(new SpacingDecoration(spacing));
        resultRecycler.setPadding(spanCount, spanCount, spanCount, spanCount);
        resultRecycler.setAdapter(resultAdapter);
    }

    /**
     * Applies fixed offsets from a map keyed top_decoration, left_decoration, right_decoration and
     * bottom_decoration; a missing key leaves that side untouched.
     */
    public class SpacingDecoration extends RecyclerView.ItemDecoration {
        private HashMap<String, Integer> offsets;
        public SpacingDecoration(HashMap<String, Integer> itemOffsets) {
            this.offsets = itemOffsets;
        }
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (offsets.get("top_decoration") != null)          outRect.top = this.offsets.get("top_decoration");
            if (offsets.get("left_decoration") != null)         outRect.left = this.offsets.get("left_decoration");
            if (offsets.get("right_decoration") != null)        outRect.right = this.offsets.get("right_decoration");
            if (offsets.get("bottom_decoration") != null)       outRect.bottom = this.offsets.get("bottom_decoration");
        }
    }

}
