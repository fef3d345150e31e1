/*
 * Shows a fixed grid of 15 app-edge cells filled from AppHelper.appPanelCells, and handles what it
 * takes to fill a slot that is not yet unlocked. Tapping a filled cell toggles its animated delete
 * button, which clears the slot through EasyController.resetShortcut. Tapping an empty cell opens
 * OtherAppsActivity when the slot is available, and that activity's result refreshes the grid;
 * otherwise a popup appears. showPopup decides which of the popup's routes are visible: a
 * full-screen ad from FullAdManager or the Google Mobile Ads interstitial, a five-star rating row,
 * and a VIP purchase through BillingHelper, whose GoogleIABListener callbacks store ownership in
 * the static AppHelper.isRatedByUser and commit it as have_buy_static. Text for the user from all
 * of these paths goes through pendingMessage and is shown on the main thread by messageHandler
 * through ToastPresenter.
 */
package com.common.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.iab.GoogleIABListener;
import com.common.AppHelper;
import com.common.VipActivity;
import com.common.ViewAnimator;
import com.common.data.app.AppInfo;
import com.common.data.app.EasyController;
import com.common.data.app.OtherAppsActivity;
import com.common.tool.BillingHelper;
import com.common.tool.analytics.AnalyticsHelper;
import com.common.tool.facebook.FullAdManager;
import com.common.tool.gift.MainActivityGift;
import com.common.tool.tip.ToastPresenter;
import com.common.tool.unlock.UnlockManager;
import com.common.tool.wallpaper.RoundedImageView;
import com.common.ui.DraggableFlagView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.fenvilin.control_center.R;

import java.util.ArrayList;

import fr.nicolaspomepuy.discreetapprate.a_2;
import solid.ren.skinlibrary.loader.SkinManager;

/**
 * 新打开一个页面，显示可选择的app列表
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AppEdgeActivity extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener, GoogleIABListener {
    /**
     * Both come from the EasyController application object, so this activity reads and commits the
     * same preferences instance the rest of the app uses; commit writes synchronously before it
     * returns.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Created in onCreate; the only call made on it here is cancelAnimations in onPause.
     */
    private ViewAnimator sessionTimer;

    private GridView appGrid;
    private AppGridAdapter appAdapter;
    private TextView removeAdsText;

    private TextView threeColumnsText;
    private Button threeColumnsButton;

    /**
     * Untyped list of ItemHolder objects, one per cell view the adapter has inflated. A recycled
     * view reuses the holder stored in its tag, so rebinding adds no entries. toggleItemAnimations
     * and animateItem walk this list to reach every delete button created so far.
     */
    private ArrayList itemHolders;

    /**
     * The animation is chosen by cell position parity: even positions get evenAnimation and odd
     * positions get oddAnimation, so neighbouring cells in a row animate differently.
     */
    private Animation oddAnimation;
    private Animation evenAnimation;

    /**
     * Set to true when a pass shows a delete button; toggleItemAnimations reads it to decide
     * whether to show buttons or hide them all.
     */
    private boolean animating;

    public LinearLayout fiveStarLayout;
    public TextView fiveStarText;
    LinearLayout rateLayout;
    TextView rateText;
    /**
     * Created in onCreate inside a try, so it can stay null; onKeyDown checks it for null and its
     * other uses run inside try blocks.
     */
    a_2 rateDialog;
    public RelativeLayout popupLayout;
    ImageView arrowImage;
    LinearLayout showAdLayout;
    FullAdManager facebookAdManager;
    private View vipButtonView;

    /**
     * Loaded on the first showPopup that reaches the unpurchased branch, then reused for
     * arrowImage on every later call.
     */
    private Animation pulseAnimation;
    private UnlockManager purchaseManager;
    private ToastPresenter messageDispatcher;
    /**
     * One-slot buffer for the next text that messageHandler shows. Writers set it, then post an
     * empty Message; the handler shows the text and resets it to an empty string. Two writes
     * before the handler runs leave only the second text, and the second Message then finds an
     * empty string and shows nothing.
     */
    private String pendingMessage;

    /**
     * Created in onCreate; loadAd builds a fresh AdRequest for it at startup and again each time
     * an ad is closed.
     */
    private InterstitialAd interstitialAd;
    private AdRequest adRequest;

    private LinearLayout headerLayout;
    private TextView headerText;
    private RelativeLayout twoColumnsLayout;
    private RoundedImageView twoColumnsImage;
    private TextView twoColumnsText;
    private Button twoColumnsButton;
    private RelativeLayout threeColumnsLayout;
    private RoundedImageView threeColumnsImage;

    /*IAB start*/
    public BillingHelper billingHelper = null;
    /**
     * Passed to BillingHelper in onCreate and holds only AppHelper.defaultItemId.
     */
    public ArrayList<String> productIds = null;
    /*IAB end*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 无 title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // API 19 to 22 get translucent status and navigation bars; API 23 and up instead clear
        // those flags, extend the layout under both bars and paint them transparent. Below API 19
        // the window is left unchanged. requestWindowFeature above has to come before
        // setContentView, since calling it after content is added throws.
        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 23) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                window.setNavigationBarColor(Color.TRANSPARENT);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        setContentView(R.layout.bi);
        View titleBarBackLayout = findViewById(R.id.a5n);
        // Shown only on API 19 and up, the same levels for which the block above lets content
        // extend under the status bar; below that the view keeps the visibility its layout gives
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            titleBarBackLayout.setVisibility(View.VISIBLE);
        }

        try{
            // Analytics failures are caught and printed, so they never stop the screen from being
            // built.
            AnalyticsHelper.logEvent(getLocalClassName() + " 1900");
        }catch (Exception ex){
            ex.printStackTrace();
        }

        sessionTimer = new ViewAnimator();
        prefs = ((EasyController) getApplicationContext()).preferences;
        prefsEditor = ((EasyController) getApplicationContext()).editor;

        headerLayout = (LinearLayout) findViewById(R.id.ga);
        headerText = (TextView) findViewById(R.id.gb);

        twoColumnsLayout = (RelativeLayout) findViewById(R.id.y8);
        twoColumnsImage = (RoundedImageView) findViewById(R.id.y7);
        twoColumnsText = (TextView) findViewById(R.id.y9);
        twoColumnsText.setText("2 Columns");
        twoColumnsButton = (Button) findViewById(R.id.y6);

        threeColumnsLayout = (RelativeLayout) findViewById(R.id.a_2);
        threeColumnsImage = (RoundedImageView) findViewById(R.id.a_1);
        threeColumnsText = (TextView) findViewById(R.id.a_3);
        threeColumnsText.setText("3 Columns");
        threeColumnsButton = (Button) findViewById(R.id.a_0);

        // This list must exist before the adapter is attached below, because every getView that
        // inflates a new cell adds its holder to it.
        itemHolders = new ArrayList();

        // setup animations
        oddAnimation = AnimationUtils.loadAnimation(this, R.anim.by);
        evenAnimation = AnimationUtils.loadAnimation(this, R.anim.bz);

        // grid
        appGrid = (GridView) findViewById(R.id.bj);
        appGrid.setTextFilterEnabled(true);
        appAdapter = new AppGridAdapter(this);
        appGrid.setAdapter(appAdapter);
        // A transparent selector removes the grid's default pressed and focused highlight on
        // cells.
        ColorDrawable transparentColor = new ColorDrawable(Color.TRANSPARENT);
        appGrid.setSelector(transparentColor);

        removeAdsText = (TextView) findViewById(R.id.k7);
        // This text and the k3 view both switch every filled cell into or out of delete mode
        // through toggleItemAnimations.
        removeAdsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleItemAnimations();
            }
        });

        findViewById(R.id.k3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleItemAnimations();
            }
        });
        /*IAB start*/
        purchaseManager = UnlockManager.getInstance(getApplicationContext());
        /*IAB end*/

        /*ADMOB start*/
        interstitialAd = new InterstitialAd(getApplicationContext());
        // The ad unit id comes from a string resource, and it has to be set before the first
        // loadAd call.
        interstitialAd.setAdUnitId(getString(R.string.b5));
        loadAd();
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Starts loading the next interstitial as soon as the shown one is dismissed, so
                // showAdLayout can be offered again later.
                loadAd();
            }

            @Override
            public void onAdLeftApplication() {
                // Leaving the app through the ad unlocks 5 slots unless the purchase flag is
                // already set. adv_success is written only when AppHelper.isConnected flips from
                // false to true, so later ad taps commit nothing more.
                if (!AppHelper.isRatedByUser) {
                    purchaseManager.rewardEdgeUnlock(5);
                }
                if (!AppHelper.isConnected) {
                    AppHelper.isConnected = true;
                    prefsEditor.putBoolean("adv_success", AppHelper.isConnected);
                    prefsEditor.commit();
                }
            }
        });
        /*ADMOB end*/

        popupLayout = (RelativeLayout) findViewById(R.id.ir);
        vipButtonView = findViewById(R.id.a7j);
        TextView tipText = (TextView) findViewById(R.id.a5y);
        TextView rateTipText = (TextView) findViewById(R.id.a60);
        arrowImage = (ImageView) findViewById(R.id.a7h);
        showAdLayout = (LinearLayout) findViewById(R.id.ts);
        // Acts only when one of the two ad sources reports a ready ad, in which case the ad is
        // shown and the popup fades out. Otherwise the tap is ignored and the popup stays open.
        showAdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if ((facebookAdManager != null && facebookAdManager.isAdReady()) ||
                            (interstitialAd != null && interstitialAd.isLoaded())) {
                        showFullAd();
                        hidePopup();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        // Builds three green lines for the popup tip from string resources; Html.fromHtml turns
        // the font tag into a colour span and each br into a line break.
        String tip1 = "  " + getString(R.string.k3) + " > 6 " + getString(R.string.q8);
        String tip2 = "  " + getString(R.string.k3) + " > 10 " + getString(R.string.pp);
        tipText.setText(Html.fromHtml("<font color=\"#00bf12\"> " + tip1 + "       ^ _ ^  " +
                "<br/> " + tip2 + "       ^ _ ^  " +
                "<br/>   Remove Advert ,  Go to buy       ^ _ ^  " +
                "</font>"));
        String rateButton = getString(R.string.r7);
        rateTipText.setText(Html.fromHtml("<font color=\"#00bf12\"> " + rateButton + "       ^ _ ^  </font>"));


        try {
            // If this throws, rateDialog stays null; the five-star tap below then fails inside its
            // try and still closes the popup.
            rateDialog = a_2.a(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        fiveStarLayout = (LinearLayout) findViewById(R.id.tw);
        fiveStarText = (TextView) findViewById(R.id.a93);
        rateLayout = (LinearLayout) findViewById(R.id.mf);
        rateText = (TextView) findViewById(R.id.mg);
        String htmlText = "<font color=\"#00bf12\">" + "   " + "Rate 5 star,unlock all app edge" + "       ^ _ ^  </font>";
        fiveStarText.setText(Html.fromHtml(htmlText));
        // Runs the call chain on rateDialog with a b_2 listener for the two rating callbacks, then
        // closes the popup.
        fiveStarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    rateDialog.a(true)
                            .a(new a_2.b_2() {
                                @Override
                                public void onPositiveRating(int mark) {
                                    // A positive rating opens the store listing, thanks the user,
                                    // unlocks 5 slots unless the purchase flag is set, and then
                                    // logs the mark as Up.
                                    try {
                                        AppHelper.openStoreListing(AppEdgeActivity.this);
                                        Toast.makeText(AppEdgeActivity.this, "Thank you , all app edge unlocked , please rate the app on play store :)", Toast.LENGTH_SHORT).show();
                                        if (!AppHelper.isRatedByUser) {
                                            purchaseManager.rewardEdgeUnlock(5);
                                        }
                                        try {
                                            AnalyticsHelper.logEventWithAttribute("Rate", "Up", "" + mark);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onNegativeRating(int mark, a_2 dialog) {
                                    // A negative rating unlocks as many slots as the mark itself.
                                    // A mark of 3 reported here shows 'Thank you , 3 app edge
                                    // unlocked', calls dialog.e() on the dialog passed in, calls
                                    // rewardEdgeUnlock(3), and logs 3 as Low.
                                    try {
                                        Toast.makeText(AppEdgeActivity.this, "Thank you , " + mark + " app edge unlocked :)", Toast.LENGTH_SHORT).show();
                                        dialog.e();
                                        if (!AppHelper.isRatedByUser) {
                                            purchaseManager.rewardEdgeUnlock(mark);
                                        }
                                        try {
                                            AnalyticsHelper.logEventWithAttribute("Rate", "Low", "" + mark);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            })
                            .b();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // This call is outside the try, so the popup closes on this tap even when the
                // rating chain throws.
                hidePopup();
            }
        });
        // Taps that land on the popup's backdrop, rather than on a child view with its own
        // listener, close it.
        popupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidePopup();
            }
        });
        productIds = new ArrayList<String>();
        productIds.add(AppHelper.defaultItemId);
        billingHelper = new BillingHelper(this, productIds);
        vipButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the shared gotoNewVip preference is true, the tap opens VipActivity and
                // starts no purchase here.
                if (EasyController.getInstance().preferences.getBoolean("gotoNewVip", false)) {
                    Intent intent = new Intent(AppEdgeActivity.this, VipActivity.class);
                    startActivity(intent);
                } else {
                    try {
                        AnalyticsHelper.logEventWithAttribute("Advance", "click", "AppEdgeActivity");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        // isRateShown is reset here, so it becomes true again only when
                        // queryProductsCall reports a successful query. startSetup receives a key
                        // taken from a string resource.
                        AppHelper.isRateShown = false;
                        billingHelper.startSetup(getString(R.string.g7));
                        hidePopup();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
        // messageHandler drops messages until this exists, because it checks messageDispatcher for
        // null.
        messageDispatcher = new ToastPresenter(this);
        // Second ad source; showFullAd and both ready checks try it before the interstitial.
        facebookAdManager = new FullAdManager(this, true);
        try {
            // The use_context_menu preference overrides AppHelper.hasShownBanner, which keeps its
            // current value as the default when the key is absent.
            AppHelper.hasShownBanner = prefs.getBoolean("use_context_menu", AppHelper.hasShownBanner);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // An empty listener still makes the vh view clickable, so it takes taps that would
            // otherwise reach the views beneath it. When the flag is false, the view is hidden and
            // takes no space instead.
            if (AppHelper.hasShownBanner) {
                findViewById(R.id.vh).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            } else {
                findViewById(R.id.vh).setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in layers. A rateDialog whose b field is set comes first, then a visible
        // popup, and only when neither applies does the key reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 返回键对应的弹窗
            try {
                if (rateDialog != null && rateDialog.b) {
                    rateDialog.e();
                    return true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // hidePopup returns true only when it started a fade on a visible popup, so a back
            // press with the popup already gone falls through.
            if (hidePopup()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The activity's own click and long-click handlers do nothing; every listener set in this file
     * is a separate anonymous object.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Returning false leaves a long press unconsumed.
     */
    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    /**
     * Returns popupLayout in every case, but shows it only when the
     * contact_app_show_dialog_when_adding preference is true; otherwise it queues a 'Please buy'
     * message instead. If the popup is already visible, nothing is changed.
     */
    public RelativeLayout showPopup() {
        AppHelper.contact_app_show_dialog_when_adding = prefs.getBoolean("contact_app_show_dialog_when_adding", AppHelper.contact_app_show_dialog_when_adding);
        if (!AppHelper.contact_app_show_dialog_when_adding) {
            try {
                String tmp = "Please buy " + getString(R.string.bg) + " version :\uff09";
                pendingMessage = "<font color=\"#00bf12\">" + tmp + "</font>";

                Message message = Message.obtain();
                messageHandler.sendMessage(message);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return popupLayout;
        }
        if (popupLayout != null) {
            if (popupLayout.getVisibility() == View.GONE) {
                popupLayout.setVisibility(View.VISIBLE);
                try {
                    // Fades in from 30% to full opacity over 250 ms.
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1f);
                    alphaAnimation.setDuration(250);
                    popupLayout.startAnimation(alphaAnimation);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    // With the purchase flag set, only the VIP button is hidden; the ad row and
                    // the five-star row keep whatever visibility earlier calls gave them.
                    if (AppHelper.isRatedByUser) {
                        vipButtonView.setVisibility(View.GONE);
                    } else {
                        vipButtonView.setVisibility(View.VISIBLE);
                        // Loads the same animation resource as oddAnimation into a separate
                        // instance, once, for arrowImage.
                        if (pulseAnimation == null) {
                            pulseAnimation = AnimationUtils.loadAnimation(this, R.anim.by);
                        }
                        if (pulseAnimation != null) {
                            arrowImage.startAnimation(pulseAnimation);
                        }

                        // The ad row is offered only when FullAdManager or the interstitial has an
                        // ad ready.
                        if ((facebookAdManager != null && facebookAdManager.isAdReady()) ||
                                (interstitialAd != null && interstitialAd.isLoaded())) {
                            showAdLayout.setVisibility(View.VISIBLE);
                        } else {
                            showAdLayout.setVisibility(View.GONE);
                        }

                        try {
                            // The five-star row takes precedence over the ad row. When
                            // rateDialog.c() returns false and show_ll_five_star is true, the ad
                            // row is hidden even if an ad is ready. A null rateDialog throws here,
                            // which leaves the five-star row as it was and the ad row as set
                            // above.
                            AppHelper.show_ll_five_star = prefs.getBoolean("show_ll_five_star", AppHelper.show_ll_five_star);
                            if (!rateDialog.c() && AppHelper.show_ll_five_star) {
                                fiveStarLayout.setVisibility(View.VISIBLE);
                                showAdLayout.setVisibility(View.GONE);
                            } else {
                                fiveStarLayout.setVisibility(View.GONE);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return popupLayout;
    }

    /**
     * Returns true when a visible popup starts fading out. Returns false when the popup is null or
     * already gone, or when setting up the fade throws.
     */
    public boolean hidePopup() {
        if (popupLayout != null) {
            try {
                if (popupLayout.getVisibility() == View.VISIBLE) {
                    // The popup stays VISIBLE for the 250 ms fade, so another call during the fade
                    // starts a new fade and returns true again; GONE is set only in
                    // onAnimationEnd.
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0);
                    alphaAnimation.setDuration(250);
                    popupLayout.startAnimation(alphaAnimation);
                    alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            popupLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    return true;
                }
            } catch (Exception ex) {
                // On any failure the popup is hidden at once, without the fade.
                popupLayout.setVisibility(View.GONE);
                ex.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Switches the whole grid between showing and hiding delete buttons. Showing first clears
     * every holder, then animates only the holders whose position maps to an appPanelCells entry
     * with a non-empty title. Example: with titled entries at positions 0 and 3, holder 0 gets
     * evenAnimation, holder 3 gets oddAnimation, and animating becomes true. With no titled entry,
     * all buttons stay hidden and animating stays false.
     */
    public void toggleItemAnimations() {
        try {
            if (!animating) {
                if (itemHolders.size() > 0) {
                    for (int i = 0; i < itemHolders.size(); i++) {
                        ItemHolder holder = (ItemHolder) itemHolders.get(i);
                        holder.deleteButton.clearAnimation();
                        holder.deleteButton.setVisibility(View.GONE);

                        AppInfo app = null;
                        try {
                            // Each holder is paired with the appPanelCells entry for the grid
                            // position its view last showed.
                            app = AppHelper.appPanelCells.get(holder.position);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        if (app != null) {
                            if (app.getTitle() != null) {
                                if (!app.getTitle().isEmpty()) {
                                    if (holder.position % 2 == 0) {
                                        holder.deleteButton.startAnimation(evenAnimation);
                                    }
                                    else {
                                        holder.deleteButton.startAnimation(oddAnimation);
                                    }
                                    holder.deleteButton.setVisibility(View.VISIBLE);
                                    animating = true;
                                }
                            }
                        }

                    }
                }
            } else {
                // Hiding clears every holder, whatever its content, and resets the flag.
                if (itemHolders.size() > 0) {
                    for (int i = 0; i < itemHolders.size(); i++) {
                        ItemHolder holder = (ItemHolder) itemHolders.get(i);
                        holder.deleteButton.clearAnimation();
                        holder.deleteButton.setVisibility(View.GONE);
                    }
                }
                animating = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handles a tap on one filled cell. Every visible delete button is hidden, and the tapped
     * cell's button is then shown only if it was not visible before. So a first tap on cell 2
     * shows its button and a second tap on cell 2 hides it; a tap on cell 4 while cell 2's button
     * shows hides that one and shows cell 4's.
     */
    public void animateItem(int viewIndex) {
        try {
            if (itemHolders.size() > 0) {
                for (int i = 0; i < itemHolders.size(); i++) {
                    ItemHolder holder = (ItemHolder) itemHolders.get(i);
                    boolean current = false;
                    // current records that the tapped cell's button was visible before this call,
                    // which turns the tap into a hide.
                    if (holder.deleteButton.getVisibility() == View.VISIBLE) {
                        holder.deleteButton.setVisibility(View.GONE);
                        holder.deleteButton.clearAnimation();
                        if (holder.position == viewIndex) {
                            current = true;
                        }
                    }
                    if (holder.position == viewIndex && !current) {
                        AppInfo app = null;
                        try {
                            app = AppHelper.appPanelCells.get(holder.position);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        if (app != null) {
                            if (app.getTitle() != null) {
                                if (!app.getTitle().isEmpty()) {
                                    if (holder.position % 2 == 0) {
                                        holder.deleteButton.startAnimation(evenAnimation);
                                    }
                                    else {
                                        holder.deleteButton.startAnimation(oddAnimation);
                                    }
                                    holder.deleteButton.setVisibility(View.VISIBLE);
                                    animating = true;
                                }
                            }
                        }
                    }
                    else {
                        // Each holder that is not shown on this pass sets animating back to false.
                        animating = false;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * View references for one grid cell, stored as the cell view's tag. position is rewritten on
     * every bind, so it names the grid position the view shows now.
     */
    class ItemHolder {
        ImageView iconView;
        TextView titleView;
        Button deleteButton;
        int position;
    }

    /**
     * Adapter for the app edge grid. It always reports 15 cells. Each cell's content is read from
     * AppHelper.appPanelCells by position, and a missing entry leaves that cell without text or
     * icon.
     */
    public class AppGridAdapter extends BaseAdapter {
        /**
         * Fetched from the context each time a new cell view is inflated.
         */
        LayoutInflater inflater;
        Context context;

        public AppGridAdapter(Context c) {
            context = c;
        }

        public int getCount() {
            // The cell count is fixed at 15 and does not follow the size of appPanelCells.
            // Positions with no entry throw inside get, and the try blocks absorb that.
            return 15;
        }

        /**
         * Cells are read straight from AppHelper.appPanelCells by position, so no item object is
         * returned here.
         */
        public Object getItem(int position) {
            return null;
        }

        /**
         * The position itself serves as the item id.
         */
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        /**
         * Binds one grid position to a view. It reuses or inflates the view, reads appPanelCells
         * at that position, sets the title and its truncation mode, and loads the icon. Then it
         * attaches the cell and delete listeners, which capture the position of this bind.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ItemHolder holder;
            // A new view gets a new holder, which is stored in its tag and added to itemHolders so
            // the delete-mode methods can reach its button.
            if (convertView == null) {
                inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.bh, null);

                holder = new ItemHolder();
                holder.iconView = (ImageView) convertView.findViewById(R.id.bk);
                holder.titleView = (TextView) convertView.findViewById(R.id.bm);
                holder.deleteButton = (Button) convertView.findViewById(R.id.hp);
                convertView.setTag(holder);

                itemHolders.add(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }
            // Updated on every bind, so delete-mode lookups use the cell the recycled view now
            // shows.
            holder.position = position;

            AppInfo app = null;
            try {
                // An index past the end of appPanelCells throws here and leaves app null, so the
                // cell gets no new title or icon; a recycled view then keeps what it showed
                // before.
                app = AppHelper.appPanelCells.get(position);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (app != null) {
                if (app.getTitle() != null) {
                    holder.titleView.setText(app.getTitle());
                }
            }
            // Single-line mode is needed for either truncation mode below to apply.
            holder.titleView.setSingleLine();
            // AppHelper.powerSavingMode picks between a static end ellipsis and an endless marquee.
            // A repeat limit of -1 means the marquee never stops.
            if (AppHelper.powerSavingMode) {
                holder.titleView.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                holder.titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                holder.titleView.setMarqueeRepeatLimit(-1);
            }
            holder.titleView.setGravity(Gravity.CENTER);
            holder.titleView.setTextColor(Color.DKGRAY);

            if (app != null) {
                // -1 means no icon resource; fall back to the loaded drawable
                if (app.iconRes != -1) {
                    Bitmap bitmap = null;
                    try {
                        // The skin manager's bitmap is tried first; decoding the cell's own
                        // resource is the fallback when it returns null.
                        bitmap = SkinManager.getInstance().getBigBitmap(app.iconRes);
                        if (bitmap == null) {
                            // The add_new resource is swapped for add_app only on this fallback
                            // path; the skin lookup above still uses add_new.
                            bitmap = AppHelper.decodeResourceScaled(
                                    context.getResources(),
                                    app.iconRes == R.drawable.add_new ?
                                            R.drawable.add_app :
                                            (app.iconRes)
                            );
                        }
                        if (bitmap != null) {
                            // The icon is scaled to 120 by 120 before it is wrapped in a
                            // BitmapDrawable for the icon view.
                            Bitmap scaledIcon = DraggableFlagView.resizeBitmap(bitmap, 120, 120, true);
                            holder.iconView.setImageDrawable(new BitmapDrawable(scaledIcon));
                        }
                        if (bitmap != null) {
                            if (!bitmap.isRecycled()) {
                                bitmap.recycle();
                                bitmap = null;
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // Cells with no icon resource use the drawable from loadIcon2, when it returns
                    // one.
                    if (app.loadIcon2() != null) {
                        try {
                            holder.iconView.setImageDrawable(app.loadIcon2());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }

            // position is final, so each listener acts on the position of this bind; each bind of
            // a recycled view replaces the listener.
            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AppInfo app = null;
                    try {
                        app = AppHelper.appPanelCells.get(position);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Filled cells toggle their delete button; empty or missing entries go to
                    // openOtherApps for that slot.
                    if (app != null && app.getTitle() != null && !app.getTitle().isEmpty()) {
                        animateItem(position);
                    }
                    else {
                        openOtherApps(position);
                    }
                }
            });

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ((EasyController) context.getApplicationContext()).resetShortcut(position);
                    v.clearAnimation();
                    v.setVisibility(View.GONE);
                    // Refreshes the grid so the cleared slot is bound again with its new content.
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }
    }

    /**
     * Opens OtherAppsActivity for the slot when the purchase flag is set, when the slot is already
     * enabled, or when buyApp succeeds. The checks short-circuit, so buyApp runs only when the
     * first two fail. Otherwise the popup is shown.
     */
    private void openOtherApps(int position) {
        UnlockManager unlockManager = UnlockManager.getInstance(this);
        if (AppHelper.isRatedByUser ||
                unlockManager.isAppEnabled(position) ||
                unlockManager.buyApp(position)) {
            // success
            hidePopup();

            // open other apps
            Intent filterIntent = new Intent();
            filterIntent.setClass(this, OtherAppsActivity.class);
            // FLAG_ACTIVITY_NO_ANIMATION suppresses the window transition into OtherAppsActivity.
            filterIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            filterIntent.putExtra("EditPosition", position);
            // onActivityResult matches request code 100 and reads the EditPosition extra before it
            // reloads shortcuts.
            startActivityForResult(filterIntent, 100);
        } else {
            // show dialog
            showPopup();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Animations started through sessionTimer are cancelled whenever the activity leaves the
        // foreground.
        sessionTimer.cancelAnimations();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The interstitial listener is cleared first, so a late onAdClosed cannot start a new load
        // for a destroyed activity.
        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
            interstitialAd = null;
        }
        if (adRequest != null) adRequest = null;

        try {
            if (facebookAdManager != null) {
                facebookAdManager.destroyAd();
                facebookAdManager = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // Removes pending messages so handleMessage does not run after the activity is
            // destroyed; passing null removes every callback and message.
            if(messageHandler != null) {
                messageHandler.removeCallbacksAndMessages(null);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Billing is disposed after super.onDestroy and the helper is dropped, so isProductOwned
        // returns false from then on.
        super.onDestroy();
        /*IAB start*/
        if (billingHelper != null) {
            billingHelper.dispose();
            billingHelper = null;
        }
        /*IAB end*/
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Logs when the garbage collector finalizes the instance, which shows whether the activity
        // is being released.
        Log.d("cj0407", "====AppEdgeActivity has been recycled!");
    }

    /**
     * A missing helper, or any failure, counts as not owned.
     */
    public boolean isProductOwned(String productId) {

        try {
            if (billingHelper != null) {
                return billingHelper.isPurchased(productId);
            } else {
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public void initIABCall(boolean isSuccess) {
        // Only a failed setup produces text for the user, asking for Google Play and a network
        // connection through the pendingMessage path.
        if (isSuccess) {
            Log.i("0415", "init success");
        } else {
            Log.i("0415", "init fail");
            StringBuilder sb = new StringBuilder();
            sb.append("Please ");
            sb.append("<font color=\"#00bf12\">");
            sb.append("install and open Google Play");
            sb.append("</font>");
            sb.append(" and connect network ,  ^ _ ^");
            pendingMessage = new String(sb);

            Message message = Message.obtain();
            messageHandler.sendMessage(message);
        }
    }

    @Override
    public void queryProductsCall(boolean isSuccess, String errorMessage) {
        try {
            // On a successful query, the purchase flag is refreshed from actual ownership and
            // committed as have_buy_static; an owned item also closes the popup.
            if (isSuccess) {
                AppHelper.isRateShown = true;
                AppHelper.isRatedByUser = isProductOwned(AppHelper.defaultItemId);
                prefsEditor.putBoolean("have_buy_static", AppHelper.isRatedByUser);
                prefsEditor.commit();
                if (AppHelper.isRatedByUser) {
                    if (popupLayout != null) {
                        hidePopup(); // 要购买的界面
                    }
                }
                if (billingHelper != null) {
                    // isRateShown was set true at the start of this branch, so the purchase starts
                    // whenever setup is done and the item is not owned; otherwise the Google Play
                    // hint is queued.
                    if (billingHelper.isSetupDone() && AppHelper.isRateShown) {
                        if (isProductOwned(AppHelper.defaultItemId) == false) {
                            billingHelper.purchase(AppHelper.defaultItemId);
                        }
                    } else {
                        StringBuilder sb = new StringBuilder();
                        sb.append("Please ");
                        sb.append("<font color=\"#00bf12\">");
                        sb.append("install and open Google Play");
                        sb.append("</font>");
                        sb.append(" and connect network, ^ _ ^");
                        pendingMessage = new String(sb);
                        Message message = Message.obtain();
                        messageHandler.sendMessage(message);
                    }
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Please ");
                    sb.append("<font color=\"#00bf12\">");
                    sb.append("install and open Google Play");
                    sb.append("</font>");
                    sb.append(" and connect network ,  ^ _ ^");
                    pendingMessage = new String(sb);
                    Message message = Message.obtain();
                    messageHandler.sendMessage(message);
                }
            } else {
                // A failed query clears isRateShown and queues the same Google Play hint.
                AppHelper.isRateShown = false;

                StringBuilder sb = new StringBuilder();
                sb.append("Please ");
                sb.append("<font color=\"#00bf12\">");
                sb.append("install and open Google Play");
                sb.append("</font>");
                sb.append(" and connect network ,  ^ _ ^");
                pendingMessage = new String(sb);
                Message message = Message.obtain();
                messageHandler.sendMessage(message);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // An exception anywhere in the callback also leaves isRateShown false.
            AppHelper.isRateShown = false;
        }
    }

    @Override
    public void buyProductCall(boolean isSuccess, String message) {
        try {
            // A successful purchase sets and commits the purchase flag, queues a Buy Success
            // message and logs the event.
            if (isSuccess) {
                AppHelper.isRatedByUser = true;
                prefsEditor.putBoolean("have_buy_static", AppHelper.isRatedByUser);
                prefsEditor.commit();

                StringBuilder sb = new StringBuilder();
                sb.append("<font color=\"#00bf12\">");
                sb.append("Buy Success");
                sb.append("</font>");
                sb.append("  ,  ^ _ ^");
                pendingMessage = new String(sb);
                Message buySuccessMessage = Message.obtain();
                messageHandler.sendMessage(buySuccessMessage);

                try {
                    AnalyticsHelper.logEventWithAttribute("Advance", "success", "AppEdgeActivity");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                // Any failed purchase sets the flag to false and commits it, then queues a message
                // asking the user to try again.
                AppHelper.isRatedByUser = false;
                prefsEditor.putBoolean("have_buy_static", AppHelper.isRatedByUser);
                prefsEditor.commit();

                StringBuilder sb = new StringBuilder();
                sb.append("<font color=\"#00bf12\">");
                sb.append("Buy Fail,please try again");
                sb.append("</font>");
                sb.append("  ,  ^ _ ^");
                pendingMessage = new String(sb);
                Message buyFailMessage = Message.obtain();
                messageHandler.sendMessage(buyFailMessage);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void destroyOrderCall(boolean isSuccess, String message) {
        // A successful order removal clears the purchase flag and commits it when the editor
        // exists.
        if (isSuccess) {
            AppHelper.isRatedByUser = false;
            if (prefsEditor != null) {
                prefsEditor.putBoolean("have_buy_static", AppHelper.isRatedByUser);
                prefsEditor.commit();
            }
        }
    }

    /*IAB end*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // for Remove Ads IAB
        if (requestCode == 10001) {
            // Results for request code 10001 go to the IabHelper inside billingHelper; if either
            // helper is missing, the result is dropped.
            try {
                if (billingHelper == null || billingHelper.getIabHelper() == null) return;
                if (billingHelper.getIabHelper().handleActivityResult(requestCode, resultCode, data)) {
                    Log.d("iab", "onActivityResult handled by IABUtil.");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (requestCode == 100) {
            // A result from OtherAppsActivity without an EditPosition extra reads as -1 and is
            // ignored.
            if (resultCode == RESULT_OK) {
                int position = data.getIntExtra("EditPosition", -1);
                if (position == -1) return;

                EasyController appState = (EasyController) getApplication();
                // loadShortcuts(true) runs before the grid refresh, so cells are bound again only
                // after the reload.
                appState.loadShortcuts(true);
                appAdapter.notifyDataSetChanged();
                if (AppHelper.isTouchEnabled && !AppHelper.isRatedByUser) {
                    int slot = position % (AppHelper.maxCount);
                }

                try {
                    // Logs the slot position that received an app.
                    AnalyticsHelper.logEventWithAttribute("App Edge", "addApp", "" + position);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * When just_show_advert is false, this opens MainActivityGift with contactOrApp set and
     * returns before any reward. Otherwise it unlocks 1 slot unless the purchase flag is set,
     * records adv_success the first time, and then shows an ad.
     */
    public void showFullAd() {
        try {
            AppHelper.just_show_advert = prefs.getBoolean("just_show_advert", AppHelper.just_show_advert);
            if (!AppHelper.just_show_advert) {
                Intent filterIntent = new Intent();
                filterIntent.setClass(this, MainActivityGift.class);
                filterIntent.putExtra("contactOrApp", true);
                startActivity(filterIntent);
                return;
            }
            if (!AppHelper.isRatedByUser) {
                purchaseManager.rewardEdgeUnlock(1);
            }
            if (!AppHelper.isConnected) {
                AppHelper.isConnected = true;
                prefsEditor.putBoolean("adv_success", AppHelper.isConnected);
                prefsEditor.commit();
            }
            try {
                // FullAdManager is tried first. If its showAd returns true, or the interstitial is
                // missing or not loaded, nothing more happens; otherwise the interstitial is shown
                // and the show is logged.
                if (facebookAdManager.showAd() || interstitialAd == null || !interstitialAd.isLoaded()) {
                    return;
                }
                interstitialAd.show();
                try {
                    AnalyticsHelper.logEventWithAttribute("FullAdvert", "show", "AppEdgeActivity");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a new default AdRequest each time and stores it in adRequest; a failure is printed
     * and the interstitial stays unloaded.
     */
    public void loadAd() {
        try {
            adRequest = new AdRequest.Builder()
                    .build();
            interstitialAd.loadAd(adRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Created on the thread that constructs the activity, the main thread, so handleMessage runs
     * there and can touch views. Every Message posted to it is empty; the text to show comes from
     * pendingMessage.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Nothing is shown when the dispatcher or the text is null, or when an earlier
                // message left an empty string.
                if (pendingMessage != null && messageDispatcher != null) {
                    if (!TextUtils.isEmpty(pendingMessage)) {
                        messageDispatcher.show(pendingMessage);
                        // Clearing to an empty string marks the text as shown, so a second queued
                        // Message for the same text shows nothing.
                        pendingMessage = "";
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

}
