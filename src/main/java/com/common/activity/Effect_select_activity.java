/*
 * Settings screen where the user picks an edge effect, an icon theme or downloadable skin, a
 * wallpaper mode and a 3D contact option, storing each choice both in AppHelper statics and
 * through the inherited preferences editor. onCreate sets up the title, the interstitial ad,
 * analytics and the banner view. onResume calls bindViews every time, which rereads preferences,
 * finds views, attaches every listener and ends with refreshTagList and updateThemeButtons. The
 * wallpaper toggles all go through refreshWallpaperButtons, which persists three exclusive flags
 * and redraws their check boxes. When the launching intent carries a select_wallpaper extra other
 * than -1, several choices send the show-edge broadcast and close the screen.
 */
package com.common.activity;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.AppHelper;
import com.common.PermissionBaseActivity;
import com.common.ViewAnimator;
import com.common.data.app.EasyController;
import com.common.tool.ads.InterstitialAdHelper;
import com.common.tool.analytics.AnalyticsHelper;
import com.common.tool.facebook.FullAdManager;
import com.common.tool.glide.ImageLoader;
import com.common.tool.search.InnTagView;
import com.common.tool.search.OnTagClickListener;
import com.common.tool.search.TagItem;
import com.common.tool.unlock.UnlockManager;
import com.common.tool.wallpaper.Activity_CategoryItem_Theme;
import com.common.tool.wallpaper.NavigationDrawerMain;
import com.common.tool.wallpaper.RoundedImageView;
import com.common.tool.wallpaper.WallpaperState;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.fenvilin.control_center.R;
import com.fenvilin.edge8.EdgePeopleService;

import midevia.com.shipin.ui.BadgeTabExampleActivity;

import fr.nicolaspomepuy.discreetapprate.a_2;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.SkinConfig;
import solid.ren.skinlibrary.loader.SkinManager;

/**
 * The activity is also the listener for two kinds of events: onClick handles the contact toggle by
 * view id, and onTagClick handles taps on wallpaper category tags; every other control gets an
 * anonymous listener in bindViews.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class Effect_select_activity extends PermissionBaseActivity implements OnClickListener, OnTagClickListener {

	public static String[] themeNames= { "Abstract", "Animal", "Building", "Airplane", "Car", "Road", "iPhone7"};
	/**
	 * Static, so it is one value shared by all instances and readable without an instance; only
	 * onResume writes it here.
	 */
	public static boolean isResumed;
	LinearLayout adContainerLayout;
	TextView adTitleText;
	View wallpaperToggleView;
	View transparentToggleView;
	View blurToggleView;
	View blurIosToggleView;
	private TextView contactTitleText = null;
	private Button contactToggleButton = null;
	Button wallpaperButton;
	Button transparentButton;
	Button blurIosButton;
	Button defaultWallpaperButton;
	AdRequest adRequest;
	InterstitialAd interstitialAd;
	UnlockManager premiumManager;
	private InterstitialAdHelper lifecycleHelper;
	/**
	 * Raw List of TagItem objects, created on the first refreshTagList call and then cleared and
	 * refilled, so the same list object is passed to tagView on each rebuild.
	 */
	private List tagItems;
	private InnTagView tagView;
	private ViewAnimator clickEffectHelper;
	/**
	 * Pressed colours for the wallpaper tags; refreshTagList draws its index from 0 to 5 only.
	 */
	private int[] tagColors = { -955103, -1396735, -9392626, -16732001, -15750429, -971158, -955103, -1396735,
			-9392626, -16732001, -15750429, -971158, -1, -6543440, -12758069 };
	/**
	 * Holds the same values as tagColors and is read at the same random index for the tag's normal
	 * colour, which then gets its alpha reduced.
	 */
	private int[] tagColorsAlt = { -955103, -1396735, -9392626, -16732001, -15750429, -971158, -955103, -1396735,
			-9392626, -16732001, -15750429, -971158, -1, -6543440, -12758069 };
	View waterToggleView;
	View defaultWallpaperPanel;
	Button waterButton;
	View skinStatusView;
	View webWallpaperPanel;
	View localWallpaperPanel;
	Button pickLocalButton;
	Button wallpaperTypeButton;
	Button onlineThemeButton;
	Button themeSlotButton0;
	Button themeSlotButton1;
	Button themeSlotButton2;
	Button themeSlotButton3;
	Button themeSlotButton4;
	Button themeSlotButton5;
	Button themeSlotButton6;
	Button themeSlotButton7;
	/**
	 * Request code for the gallery pick; onActivityResult ignores results that carry any other
	 * code.
	 */
	private static int pickImageRequestCode = 1;
	RoundedImageView iphoneXImage;
	RoundedImageView launcher1Image;
	RoundedImageView baymaxImage;
	RoundedImageView duolaImage;
	RoundedImageView ironmanImage;
	RoundedImageView previewImageY;
	RoundedImageView launcher4Image;
	RoundedImageView edgeS6Image;
	RoundedImageView edgeS7Image;
	TextView statusText;
	RelativeLayout nativeAdLayout;
	FullAdManager facebookAdHelper;
	a_2 appRateHelper;
	RelativeLayout columns2Layout;
	RoundedImageView columns2Image;
	TextView columns2Text;
	Button columns2Button;
	RelativeLayout columns3Layout;
	RoundedImageView columns3Image;
	TextView columns3Text;
	Button columns3Button;
	/**
	 * Holds the select_wallpaper intent extra, -1 when absent; each handler rereads the intent
	 * before deciding whether to broadcast and finish.
	 */
	public int selectedWallpaper = -1;
	/**
	 * Sets up what lives for the whole activity: layout, title, ad objects, analytics and the
	 * banner view. Settings views and listeners are attached later in bindViews, which onResume
	 * calls.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a9);

		View statusbarView = findViewById(R.id.a5n);
		// From KitKat on, the status bar spacer is shown; on older releases it keeps the
		// visibility the layout gives it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			statusbarView.setVisibility(View.VISIBLE);
		}
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.a1i);
		// The bottom margin is adjusted only when AppHelper reports a navigation bar; otherwise
		// the inflated margin stays.
		if (AppHelper.hasNavigationBar) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mainLayout.getLayoutParams();
			// This is a negative margin whenever realDisplayHeight is smaller than the screen height.
			// For example, 1800 - 1920 gives a bottom margin of -120 px.
			layoutParams.bottomMargin = AppHelper.realDisplayHeight - getResources().getDisplayMetrics().heightPixels;
			mainLayout.setLayoutParams(layoutParams);
		}
		// Read before any handler can run, because the default and iconType 3 theme handlers use
		// it to decide whether choosing a theme also turns the built-in wallpaper on.
		AppHelper.after_set_theme_change_wallpaper = preferences.getBoolean("after_set_theme_change_wallpaper", AppHelper.after_set_theme_change_wallpaper);
		TextView textView = (TextView) findViewById(R.id.title);
		textView.setText(getString(R.string.pc) + " " + getString(R.string.sx));

		// premiumManager stays null when isRatedByUser is set; later uses check that flag or test
		// for null first.
		if (!AppHelper.isRatedByUser) {
			premiumManager = UnlockManager.getInstance(getApplicationContext());
		}

		// -1 is the default when the extra is missing, which every handler treats as a normal open
		// without auto-finish.
		selectedWallpaper = getIntent().getIntExtra("select_wallpaper", -1);
		Log.i("1021", "from_which aaaa " + selectedWallpaper);

		clickEffectHelper = new ViewAnimator();

		// The ad is created with the application context and starts loading before its listener is
		// attached; the listener then keeps an ad ready by reloading after each close.
		interstitialAd = new InterstitialAd(getApplicationContext());
		interstitialAd.setAdUnitId(getString(R.string.b4));
		loadInterstitialAd();
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				loadInterstitialAd();
			}
			// When the user leaves the app through the ad, a non-rated user gets one coin, and
			// adv_success is written as true the first time only; after that isConnected is
			// already true and the write is skipped.
			@Override
			public void onAdLeftApplication() {
				if (!AppHelper.isRatedByUser) {
					premiumManager.addCoins(1);
				}
				if (!AppHelper.isConnected) {
					AppHelper.isConnected = true;
					editor.putBoolean("adv_success", AppHelper.isConnected);
					editor.commit();
				}
			}

		});

		// An analytics failure is caught so the screen still opens; the event name is the local
		// class name followed by 1000.
		try {
			AnalyticsHelper.logEvent(getLocalClassName() + " 1000");
		} catch (Exception e) {
			e.printStackTrace();
		}

		adContainerLayout = (LinearLayout) findViewById(R.id.ga);
		adTitleText = (TextView) findViewById(R.id.gb);

		// The two column tiles get fixed English labels rather than string resources.
		columns2Layout = (RelativeLayout) findViewById(R.id.y8);
		columns2Image = (RoundedImageView) findViewById(R.id.y7);
		columns2Text = (TextView) findViewById(R.id.y9);
		columns2Text.setText("2 Columns");
		columns2Button = (Button) findViewById(R.id.y6);

		columns3Layout = (RelativeLayout) findViewById(R.id.a_2);
		columns3Image = (RoundedImageView) findViewById(R.id.a_1);
		columns3Text = (TextView) findViewById(R.id.a_3);
		columns3Text.setText("3 Columns");
		columns3Button = (Button) findViewById(R.id.a_0);

		// Created here so showInterstitialAd can try it first and onDestroy can destroy it.
		facebookAdHelper = new FullAdManager(this);
		try {
			// The use_context_menu preference feeds AppHelper.hasShownBanner, which the next block
			// uses to show or hide view vh.
			AppHelper.hasShownBanner = preferences.getBoolean("use_context_menu", AppHelper.hasShownBanner);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// When shown, the view gets a listener that does nothing; setting a listener makes the
			// view clickable, so taps on it are consumed there. When not shown it is set to GONE
			// and takes no space.
			if (AppHelper.hasShownBanner) {
				View adView = findViewById(R.id.vh);
				adView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {

					}});
			} else {
				View adView = findViewById(R.id.vh);
				adView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The helper is tagged with a screen name; onResume asks it to maybe show a full ad and
		// onDestroy releases it.
		lifecycleHelper = new InterstitialAdHelper(this, "EffectSelectActivity");
	}

/**
 * Runs on every onResume, so preferences are reread and each listener is attached again whenever
 * the user returns from another screen. tagView is looked up near the end, before refreshTagList
 * and updateThemeButtons use it; the click handlers that touch tagView only run after this method
 * has returned.
 */
void bindViews() {
		nativeAdLayout = (RelativeLayout) findViewById(R.id.av);
		// The native ad container is updated only for touch-enabled, non-rated users; for everyone
		// else it keeps the visibility it already had.
		if (AppHelper.isTouchEnabled && !AppHelper.isRatedByUser) {
			AppHelper.show_effect_select_advert_native = preferences.getBoolean("show_effect_select_advert_native", AppHelper.show_effect_select_advert_native);
			if (AppHelper.show_effect_select_advert_native) {
				nativeAdLayout.setVisibility(View.VISIBLE);
			} else {
				nativeAdLayout.setVisibility(View.GONE);
			}
		}

		skinStatusView = (View) findViewById(R.id.a3q);

		iphoneXImage = (RoundedImageView) findViewById(R.id.pf);
		launcher1Image = (RoundedImageView) findViewById(R.id.pb);
		baymaxImage = (RoundedImageView) findViewById(R.id.pc);
		duolaImage = (RoundedImageView) findViewById(R.id.pe);
		ironmanImage = (RoundedImageView) findViewById(R.id.p_);
		previewImageY = (RoundedImageView) findViewById(R.id.pa);
		launcher4Image = (RoundedImageView) findViewById(R.id.pd);
		edgeS6Image = (RoundedImageView) findViewById(R.id.pk);
		edgeS7Image = (RoundedImageView) findViewById(R.id.pl);

		// These images are reloaded through the shared ImageLoader on every resume, because
		// bindViews reruns each time.
		ImageLoader
				.getInstance()
				.loadImage(launcher1Image, R.drawable.ic_launcher1);
		ImageLoader
		.getInstance()
		.loadImage(baymaxImage, R.drawable.baymax);
		ImageLoader
		.getInstance()
		.loadImage(duolaImage, R.drawable.duola);
		ImageLoader
		.getInstance()
		.loadImage(ironmanImage, R.drawable.ironman);
		ImageLoader
		.getInstance()
		.loadImage(launcher4Image, R.drawable.ic_launcher4);
		ImageLoader
		.getInstance()
		.loadImage(edgeS6Image, R.drawable.people_edge_s6);
		ImageLoader
		.getInstance()
		.loadImage(edgeS7Image, R.drawable.people_edge_s7);

		ImageLoader
		.getInstance()
		.loadImage(iphoneXImage, R.drawable.iphonex);

		// The contact toggle button is handled by this activity's onClick, which switches on the
		// view id cv.
		contactTitleText = (TextView) findViewById(R.id.kp);
		contactToggleButton = (Button) findViewById(R.id.cv);
		contactToggleButton.setOnClickListener(this);

		defaultWallpaperPanel = (View) findViewById(R.id.a3o);
		webWallpaperPanel = (View) findViewById(R.id.a3p);
		localWallpaperPanel = (View) findViewById(R.id.xc);
		statusText = (TextView) findViewById(R.id.l2);
		// Both values are reread here so the check boxes reflect changes made on other screens;
		// iconType drives the theme slot boxes further down.
		AppHelper.contact3d = preferences.getBoolean("support_3d_contact", AppHelper.contact3d);
		AppHelper.iconType = preferences.getInt("type_icon", AppHelper.iconType);
		// Title and check box both follow contact3d: the qh string with the on box when true, qg
		// with the off box when false.
		if (AppHelper.contact3d) {
			contactTitleText.setText(R.string.qh);
		} else {
			contactTitleText.setText(R.string.qg);
		}
		if (AppHelper.contact3d) {
			contactToggleButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
		} else {
			contactToggleButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
		}
		contactToggleButton.setOnClickListener(this);

		// The panel root only gives press feedback; its child buttons carry the real actions.
		final View themePanelRoot = (View) findViewById(R.id.iu);
		themePanelRoot.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				clickEffectHelper.pressFeedback(themePanelRoot);
			}
		});
		pickLocalButton = (Button) themePanelRoot.findViewById(R.id.xb);
		// The gallery opens only once requestStoragePermission runs the callback. ACTION_PICK on
		// external images returns a content Uri to onActivityResult under pickImageRequestCode.
		pickLocalButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				requestStoragePermission(new Runnable() {
					@Override
					public void run() {
						try {
							Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(intent, pickImageRequestCode);
							try {
								AnalyticsHelper.logEventWithAttribute("Effect Select", "NativeWallpaper", "");
							} catch (Exception e) {
								e.printStackTrace();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, false, true);
			}
		});

		wallpaperTypeButton = (Button) themePanelRoot.findViewById(R.id.zj);
		// Resets every WallpaperState mode flag, turns wallpaper mode on with type 2 and opens the
		// wallpaper browser; analytics then logs the source and type name as they stand after
		// startActivity returns.
		wallpaperTypeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {

					WallpaperState.isThemeMode = false;
					WallpaperState.isSearchMode = false;
					WallpaperState.isFavoriteMode = false;
					WallpaperState.isDownloadMode = false;
					WallpaperState.wallpaperType = 2;
					WallpaperState.isWallpaperMode = true;
					openWallpaperActivity();

					try {
						AnalyticsHelper.logEventWithAttribute("Effect Select", "WallpaperType", WallpaperState.wallpaperSource + " "
								+ WallpaperState.wallpaperTypeName);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
				    e.printStackTrace();
				}
			}
		});
		onlineThemeButton = (Button) themePanelRoot.findViewById(R.id.zk);
		onlineThemeButton.setText(getString(R.string.sx) + " Online");
		// Applies the same mode reset and type 2 as the wallpaper type button, but gives no press
		// feedback and logs nothing.
		onlineThemeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				WallpaperState.isThemeMode = false;
				WallpaperState.isSearchMode = false;
				WallpaperState.isFavoriteMode = false;
				WallpaperState.isDownloadMode = false;

				WallpaperState.isWallpaperMode = true;
				WallpaperState.wallpaperType = 2;
				openWallpaperActivity();
			}
		});
		// Two exclusive check boxes show AppHelper.s6Effect: e is on when it is true and ep is on
		// when it is false.
		View ePanel = (View) themePanelRoot.findViewById(R.id.a1t);
		final Button eCheckbox = (Button) themePanelRoot.findViewById(R.id.a1s);
		View epPanel = (View) themePanelRoot.findViewById(R.id.a1w);
		final Button epCheckbox = (Button) themePanelRoot.findViewById(R.id.a1v);
		if (AppHelper.s6Effect) {
			eCheckbox.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
			epCheckbox.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
		} else {
			eCheckbox.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
			epCheckbox.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
		}
		// Always sets s6Effect to true and persists is_s6_effect, so only the first branch of the
		// redraw below can run here.
		ePanel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				AppHelper.s6Effect = true;
				editor.putBoolean("is_s6_effect", AppHelper.s6Effect);
				editor.commit();
				clickEffectHelper.pressFeedback(view);
				if (AppHelper.s6Effect) {
					eCheckbox.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
					epCheckbox.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
				} else {
					eCheckbox.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
					epCheckbox.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
				}

				try {
					AnalyticsHelper.logEventWithAttribute("Effect Select", "PeopleEdge", " S6 Eeffect");
				} catch (Exception e) {
					e.printStackTrace();
				}

				Intent intent = getIntent();
				selectedWallpaper = intent.getIntExtra("select_wallpaper", -1);
				if(selectedWallpaper != -1){
				sendShowEdgeBroadcast();
				finish();
				}
			}
		});

		epPanel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				clickEffectHelper.pressFeedback(view);
				// the S7 effect is only applied once it is unlocked
				if (AppHelper.isRatedByUser || premiumManager == null || premiumManager.isUnlocked(UnlockManager.UnlockItem.s7_edge_type)
						|| premiumManager.unlockItem(UnlockManager.UnlockItem.s7_edge_type)) {
				// Reached only when one of the four conditions holds. They are tested left to
				// right, so unlockItem is called only when the user is not rated, premiumManager
				// exists and the item is not yet unlocked; a false result takes the else branch
				// and returns before analytics.
				AppHelper.s6Effect = false;
				editor.putBoolean("is_s6_effect", AppHelper.s6Effect);
				editor.commit();
				if (AppHelper.s6Effect) {
					eCheckbox.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
					epCheckbox.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
				} else {
					eCheckbox.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
					epCheckbox.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
				}

				Intent intent = getIntent();
				selectedWallpaper = intent.getIntExtra("select_wallpaper", -1);
				Log.i("1021", "from_which " + selectedWallpaper);
				// finish() does not end this method, so with select_wallpaper set the code still
				// goes on to the interstitial check and the analytics call below.
				if(selectedWallpaper != -1){
				sendShowEdgeBroadcast();
				finish();
				}
				// The interstitial is considered only for touch-enabled, non-rated users, and only
				// if show_effect_select_advert reads true at click time.
				if (AppHelper.isTouchEnabled && !AppHelper.isRatedByUser) {
					AppHelper.show_effect_select_advert = preferences.getBoolean("show_effect_select_advert", AppHelper.show_effect_select_advert);
					if (AppHelper.show_effect_select_advert) {
						showInterstitialAd();
					}
				}
				}else{
					return ;
				}
				try {
					AnalyticsHelper.logEventWithAttribute("Effect Select", "PeopleEdge", " S7 Eeffect");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Rows and their check box buttons are paired by view id; each button's index in
		// themeSlotButtons follows its numbered name from 0 to 7, not the order of these lookups.
		View themeDefault = (View) findViewById(R.id.a23);
		themeSlotButton0 = (Button) findViewById(R.id.a22);
		View themeRow1 = (View) findViewById(R.id.qo);
		themeSlotButton1 = (Button) findViewById(R.id.qn);
		View themeRow3 = (View) findViewById(R.id.ee);
		themeSlotButton3 = (Button) findViewById(R.id.ed);
		View themeRow2 = (View) findViewById(R.id.xo);
		themeSlotButton2 = (Button) findViewById(R.id.xn);
		View themeRow4 = (View) findViewById(R.id.uv);
		themeSlotButton4 = (Button) findViewById(R.id.uu);
		View themeRow5 = (View) findViewById(R.id.a1z);
		themeSlotButton5 = (Button) findViewById(R.id.a1y);
		View themeRow6 = (View) findViewById(R.id.m);
		themeSlotButton6 = (Button) findViewById(R.id.l);
		View themeRow7 = (View) findViewById(R.id.l1);
		// Row 7 is hidden, but its button stays in the slot array so slot 7 can still be marked
		// for a custom skin.
		themeRow7.setVisibility(View.GONE);
		themeSlotButton7 = (Button) findViewById(R.id.l0);

		Button onlineTheme2Button = (Button) findViewById(R.id.zn);
		onlineTheme2Button.setText(getString(R.string.pc) + " Online");
		// Opens the online theme browser in theme mode with need_just_return set; the whole step
		// is wrapped, so a failed start only prints a stack trace.
		onlineTheme2Button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				clickEffectHelper.pressFeedback(view);

				try {
					WallpaperState.isThemeMode = true;

					WallpaperState.isSearchMode = false;
					WallpaperState.isFavoriteMode = false;
					WallpaperState.isDownloadMode = false;
					WallpaperState.isWallpaperMode = false;
					Intent intent = new Intent(Effect_select_activity.this, NavigationDrawerMain.class);
					intent.putExtra("need_just_return", true);
					startActivity(intent);

					try {
						AnalyticsHelper.logEventWithAttribute("Effect Select", "EnterinternentTheme", "");
					} catch (Exception e) {
						e.printStackTrace();
					}

				} catch (Exception e) {
				    e.printStackTrace();
				}
			}
		});
		// Eight buttons at indexes 0 to 7, declared final so the anonymous handlers below can
		// capture the array.
		final Button themeSlotButtons[] = { themeSlotButton0, themeSlotButton1, themeSlotButton2, themeSlotButton3,
				themeSlotButton4, themeSlotButton5, themeSlotButton6 , themeSlotButton7};
		for (int i = 0; i < themeSlotButtons.length; i++) {
			// With iconType 0 the choice comes from the skin library: slot 0 means the
			// default skin and slot 7 means any custom skin. A non-zero iconType checks the
			// slot with that index. A value above 7 checks no slot.
			if ((AppHelper.iconType == 0) && i == 0 && SkinConfig.isDefaultSkin(Effect_select_activity.this)) {
				themeSlotButtons[i].setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
			}

			else if ((AppHelper.iconType == 0) && 7 == i && !SkinConfig.isDefaultSkin(Effect_select_activity.this)) {
				themeSlotButtons[i].setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
			}

			else if ((AppHelper.iconType != 0) && AppHelper.iconType == i) {
				themeSlotButtons[i].setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
			} else {
				themeSlotButtons[i].setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
			}
		}

		// Shown only for iconType 0 with a non-default skin; updateThemeButtons recomputes it at
		// the end of bindViews with stricter skin name checks.
		if ((AppHelper.iconType == 0)  && !SkinConfig.isDefaultSkin(Effect_select_activity.this))
		{
			skinStatusView.setVisibility(View.VISIBLE);

		}else
		{
			skinStatusView.setVisibility(View.GONE);
		}
		// Selects the default theme: iconType 0 is persisted, a custom skin is replaced by the
		// default one, the slot boxes are redrawn, and the built-in wallpaper is turned on when
		// after_set_theme_change_wallpaper is set.
		themeDefault.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				AppHelper.iconType = 0;
				editor.putInt("type_icon", AppHelper.iconType);
				editor.commit();
				if (!SkinConfig.isDefaultSkin(Effect_select_activity.this))
				{
				SkinManager.getInstance().restoreDefaultTheme();
				}
				clickEffectHelper.pressFeedback(view);
				// iconType was just set to 0, so this loop leaves that test out: slot 0 is on when
				// the skin is now default, and slot 7 when it is still custom.
				for (int i = 0; i < themeSlotButtons.length; i++) {
					if (i == 0 && SkinConfig.isDefaultSkin(Effect_select_activity.this)) {
						themeSlotButtons[i].setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
					}
					else if(i == 7 && !SkinConfig.isDefaultSkin(Effect_select_activity.this)){
						themeSlotButtons[i].setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
					}
						else {
						themeSlotButtons[i].setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
					}
				}
				if ((AppHelper.iconType == 0)  && !SkinConfig.isDefaultSkin(Effect_select_activity.this))
				{
					skinStatusView.setVisibility(View.VISIBLE);

				}else
				{
					skinStatusView.setVisibility(View.GONE);
				}
				((EasyController) getApplication()).loadShortcuts(true);
				// refreshWallpaperButtons runs after this block either way and persists whatever
				// the three flags hold.
				if (AppHelper.after_set_theme_change_wallpaper) {
					AppHelper.builtInWallpaperEnabled = true;
					AppHelper.blurIosEnabled = false;
					AppHelper.transparentWallpaper = false;
				}
				refreshWallpaperButtons();
				if (AppHelper.builtInWallpaperEnabled) {
					tagView.setVisibility(View.VISIBLE);
				}
				// Local and web wallpapers are turned off and their panels hidden, so the test
				// below always passes in this handler and wallpaper_id is reset to 0.
				AppHelper.localWallpaperEnabled = false;
				editor.putBoolean("local_wallpaper_enable", AppHelper.localWallpaperEnabled);
				editor.commit();
				localWallpaperPanel.setVisibility(View.GONE);
				AppHelper.webWallpaperEnabled = false;
				editor.putBoolean("edge_wallpaper_web_enable", AppHelper.webWallpaperEnabled);
				editor.commit();
				webWallpaperPanel.setVisibility(View.GONE);
				if (!AppHelper.localWallpaperEnabled && !AppHelper.webWallpaperEnabled) {
					AppHelper.selectedWallpaperIndex = 0;
					editor.putInt("wallpaper_id", AppHelper.selectedWallpaperIndex);
					editor.commit();
				}

				try {
					AnalyticsHelper.logEventWithAttribute("Effect Select", "SetTheme", "iphoneX");
				} catch (Exception e) {
					e.printStackTrace();
				}

				Intent intent = getIntent();
				selectedWallpaper = intent.getIntExtra("select_wallpaper", -1);
				if(selectedWallpaper != -1){
				sendShowEdgeBroadcast();
				finish();
			}
			}
		});
		// Downloads a skin instead of setting iconType; AppHelper.iconType is left unchanged, and
		// updateThemeButtons marks skin slots only when iconType is 0.
		themeRow1.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {

				// the fourth '#'-separated part of the theme entry is the skin file name
				String customSkinPath = "";
				if ("newTheme#Nature#S8#buy_id_theme_Cartoon_10#false" != null
						&& ("newTheme#Nature#S8#buy_id_theme_Cartoon_10#false").startsWith("newTheme")) {
					// Splitting on # gives five parts: newTheme, Nature, S8,
					// buy_id_theme_Cartoon_10 and false, so index 3 is buy_id_theme_Cartoon_10.
					String[] source = ("newTheme#Nature#S8#buy_id_theme_Cartoon_10#false").split("#");
					if (source != null && source.length >= 4 && source[3] != null) {
						customSkinPath = source[3];
					}
				}

				// If no fourth part were found, the handler returns before any load, toast or
				// analytics.
				if (customSkinPath.isEmpty()) {
					return;
				}

				final String DEFAULT_THEME_SERVER_DOMAIN = "https://themes.example/";
				// The URL ends in buy_id_theme_Cartoon_10.skin, the file name that
				// updateThemeButtons compares the custom skin path with to check slot 1.
				String skinUrl = DEFAULT_THEME_SERVER_DOMAIN + customSkinPath + ".skin";
				// The loading result goes to the callback object from Activity_CategoryItem_Theme;
				// the toast below is shown as soon as loadSkinFromUrl returns.
				SkinManager.getInstance().loadSkinFromUrl(skinUrl,
						new Activity_CategoryItem_Theme.ThemeLoadCallback(Effect_select_activity.this));


				try {
					AnalyticsHelper.logEventWithAttribute("Effect Select", "SetTheme", "S8");
				} catch (Exception e) {
					e.printStackTrace();
				}

				Toast.makeText(Effect_select_activity.this, R.string.eb,
						Toast.LENGTH_SHORT).show();


				clickEffectHelper.pressFeedback(view);

			}
		});
		// iconType 2 checks slot 2 alone; shortcuts are reloaded with false and all five wallpaper
		// flags are cleared, so refreshWallpaperButtons leaves only the default wallpaper box
		// checked.
		themeRow2.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				AppHelper.iconType = 2;
				editor.putInt("type_icon", AppHelper.iconType);
				editor.commit();
				clickEffectHelper.pressFeedback(view);
				for (int i = 0; i < themeSlotButtons.length; i++) {
					if (AppHelper.iconType == i) {
						themeSlotButtons[i].setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
					} else {
						themeSlotButtons[i].setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
					}
				}
				((EasyController) getApplication()).loadShortcuts(false);
				AppHelper.localWallpaperEnabled = false;
				AppHelper.webWallpaperEnabled = false;
				AppHelper.builtInWallpaperEnabled = false;
				AppHelper.transparentWallpaper = false;
				AppHelper.blurIosEnabled = false;
				refreshWallpaperButtons();
				localWallpaperPanel.setVisibility(View.GONE);
				webWallpaperPanel.setVisibility(View.GONE);
				Intent intent = getIntent();
				selectedWallpaper = intent.getIntExtra("select_wallpaper", -1);
				Log.i("1021", "from_which " + selectedWallpaper);
				if(selectedWallpaper != -1){
				sendShowEdgeBroadcast();
				finish();
			}	}
		});
		// The iconType 3 path works like the default row: it may turn the built-in wallpaper on,
		// turns local and web wallpapers off and resets wallpaper_id to 0, and in addition selects
		// tag 0 in tagView.
		themeRow3.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				AppHelper.iconType = 3;
				editor.putInt("type_icon", AppHelper.iconType);
				editor.commit();
				clickEffectHelper.pressFeedback(view);
				for (int i = 0; i < themeSlotButtons.length; i++) {
					if (AppHelper.iconType == i) {
						themeSlotButtons[i].setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
					} else {
						themeSlotButtons[i].setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
					}
				}
				((EasyController) getApplication()).loadShortcuts(true);
				if (AppHelper.after_set_theme_change_wallpaper) {
					AppHelper.builtInWallpaperEnabled = true;
					AppHelper.blurIosEnabled = false;
					AppHelper.transparentWallpaper = false;
				}
				refreshWallpaperButtons();
				if (AppHelper.builtInWallpaperEnabled) {
					tagView.setVisibility(View.VISIBLE);
				}
				AppHelper.localWallpaperEnabled = false;
				editor.putBoolean("local_wallpaper_enable", AppHelper.localWallpaperEnabled);
				editor.commit();
				localWallpaperPanel.setVisibility(View.GONE);
				AppHelper.webWallpaperEnabled = false;
				editor.putBoolean("edge_wallpaper_web_enable", AppHelper.webWallpaperEnabled);
				editor.commit();
				webWallpaperPanel.setVisibility(View.GONE);
				if (AppHelper.after_set_theme_change_wallpaper) {
					AppHelper.builtInWallpaperEnabled = true;
					AppHelper.blurIosEnabled = false;
					AppHelper.transparentWallpaper = false;
				}
				refreshWallpaperButtons();
				if (AppHelper.builtInWallpaperEnabled) {
					tagView.setVisibility(View.VISIBLE);
				}
				AppHelper.localWallpaperEnabled = false;
				editor.putBoolean("local_wallpaper_enable", AppHelper.localWallpaperEnabled);
				editor.commit();
				localWallpaperPanel.setVisibility(View.GONE);
				AppHelper.webWallpaperEnabled = false;
				editor.putBoolean("edge_wallpaper_web_enable", AppHelper.webWallpaperEnabled);
				editor.commit();
				webWallpaperPanel.setVisibility(View.GONE);
				if (!AppHelper.localWallpaperEnabled && !AppHelper.webWallpaperEnabled) {
					AppHelper.selectedWallpaperIndex = 0;
					editor.putInt("wallpaper_id", AppHelper.selectedWallpaperIndex);
					editor.commit();
					tagView.setSelectView(AppHelper.selectedWallpaperIndex);
				}
				Intent intent = getIntent();
				selectedWallpaper = intent.getIntExtra("select_wallpaper", -1);
				Log.i("1021", "from_which " + selectedWallpaper);
				if(selectedWallpaper != -1){
				sendShowEdgeBroadcast();
				finish();
			}	}
		});
		// Same skin download flow as row 1; index 3 of this entry is buy_id_theme_Cartoon_1, which
		// updateThemeButtons ties to slot 4.
		themeRow4.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				String customSkinPath = "";
				if ("newTheme#Cartoon#Bay max#buy_id_theme_Cartoon_1#false" != null
						&& ("newTheme#Cartoon#Bay max#buy_id_theme_Cartoon_1#false").startsWith("newTheme")) {
					String[] source = ("newTheme#Cartoon#Bay max#buy_id_theme_Cartoon_1#false").split("#");
					if (source != null && source.length >= 4 && source[3] != null) {
						customSkinPath = source[3];
					}
				}

				if (customSkinPath.isEmpty()) {
					return;
				}

				final String DEFAULT_THEME_SERVER_DOMAIN = "https://themes.example/";
				String skinUrl = DEFAULT_THEME_SERVER_DOMAIN + customSkinPath + ".skin";
				SkinManager.getInstance().loadSkinFromUrl(skinUrl,
						new Activity_CategoryItem_Theme.ThemeLoadCallback(Effect_select_activity.this));


				try {
					AnalyticsHelper.logEventWithAttribute("Effect Select", "SetTheme", "Bay max");
				} catch (Exception e) {
					e.printStackTrace();
				}
				Toast.makeText(Effect_select_activity.this,R.string.eb,
						Toast.LENGTH_SHORT).show();

			}
		});
		// Same flow again; index 3 here is buy_id_theme_Cartoon_5, which updateThemeButtons ties
		// to slot 5.
		themeRow5.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				String customSkinPath = "";
				if ("newTheme#Cartoon#Cartoon#buy_id_theme_Cartoon_5#false" != null
						&& ("newTheme#Cartoon#Cartoon#buy_id_theme_Cartoon_5#false").startsWith("newTheme")) {
					String[] source = ("newTheme#Cartoon#Cartoon#buy_id_theme_Cartoon_5#false").split("#");
					if (source != null && source.length >= 4 && source[3] != null) {
						customSkinPath = source[3];
					}
				}

				if (customSkinPath.isEmpty()) {
					return;
				}

				final String DEFAULT_THEME_SERVER_DOMAIN = "https://themes.example/";
				String skinUrl = DEFAULT_THEME_SERVER_DOMAIN + customSkinPath + ".skin";
				SkinManager.getInstance().loadSkinFromUrl(skinUrl,
						new Activity_CategoryItem_Theme.ThemeLoadCallback(Effect_select_activity.this));


				try {
					AnalyticsHelper.logEventWithAttribute("Effect Select", "SetTheme", "Doraemon");
				} catch (Exception e) {
					e.printStackTrace();
				}

				Toast.makeText(Effect_select_activity.this,R.string.eb,
						Toast.LENGTH_SHORT).show();
			}
		});
		// Same flow; index 3 here is buy_id_iron_man, which updateThemeButtons ties to slot 6.
		themeRow6.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				String customSkinPath = "";
				if ("newTheme#Cartoon#Iron Man#buy_id_iron_man#false" != null
						&& ("newTheme#Cartoon#Iron Man#buy_id_iron_man#false").startsWith("newTheme")) {
					String[] source = ("newTheme#Cartoon#Iron Man#buy_id_iron_man#false").split("#");
					if (source != null && source.length >= 4 && source[3] != null) {
						customSkinPath = source[3];
					}
				}

				if (customSkinPath.isEmpty()) {
					return;
				}

				final String DEFAULT_THEME_SERVER_DOMAIN = "https://themes.example/";
				String skinUrl = DEFAULT_THEME_SERVER_DOMAIN + customSkinPath + ".skin";
				SkinManager.getInstance().loadSkinFromUrl(skinUrl,
						new Activity_CategoryItem_Theme.ThemeLoadCallback(Effect_select_activity.this));


				try {
					AnalyticsHelper.logEventWithAttribute("Effect Select", "SetTheme", "Iron Man");
				} catch (Exception e) {
					e.printStackTrace();
				}
				Toast.makeText(Effect_select_activity.this,R.string.eb,
						Toast.LENGTH_SHORT).show();
			}
		});

		themeRow7.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {

            }
		});


		// Stored wallpaper state is reread before the toggles are wired, so the next
		// refreshWallpaperButtons call redraws the saved values; webWallpaperEnabled is not read
		// here and keeps its current static value.
		AppHelper.builtInWallpaperEnabled = preferences.getBoolean("support_wallpaper", AppHelper.builtInWallpaperEnabled);
		AppHelper.blurIosEnabled = preferences.getBoolean("support_blur_ios", AppHelper.blurIosEnabled);
		AppHelper.transparentWallpaper = preferences.getBoolean("support_wallpaper_transparent", AppHelper.transparentWallpaper);
		AppHelper.selectedWallpaperIndex = preferences.getInt("wallpaper_id", AppHelper.selectedWallpaperIndex);
		AppHelper.localWallpaperPath = preferences.getString("local_wallpaper", AppHelper.localWallpaperPath);
		AppHelper.localWallpaperEnabled = preferences.getBoolean("local_wallpaper_enable", AppHelper.localWallpaperEnabled);
		AppHelper.wallpaperWaterOn = preferences.getBoolean("wallpaperWater", AppHelper.wallpaperWaterOn);
		blurToggleView = findViewById(R.id.ci);
		defaultWallpaperButton = (Button) findViewById(R.id.ce);
		blurIosToggleView = findViewById(R.id.cj);
		blurIosButton = (Button) findViewById(R.id.cf);
		wallpaperToggleView = findViewById(R.id.aaq);
		wallpaperButton = (Button) findViewById(R.id.aao);
		transparentToggleView = findViewById(R.id.sy);
		transparentButton = (Button) findViewById(R.id.ds);
		((TextView) findViewById(R.id.cl)).setText("iPhone 8 X Plus "+getString(R.string.qi));

		// This works before tagView is looked up because refreshWallpaperButtons touches only the
		// four wallpaper buttons and the editor.
		refreshWallpaperButtons();
		waterToggleView = findViewById(R.id.aax);
		// open_water_setting decides whether the water row is visible at all; the water flag
		// itself was read above from wallpaperWater.
		AppHelper.open_water_setting = preferences.getBoolean("open_water_setting", AppHelper.open_water_setting);
		if(AppHelper.open_water_setting){
		waterToggleView.setVisibility(View.VISIBLE);
		}else{
			waterToggleView.setVisibility(View.GONE);
		}
		waterButton = (Button) findViewById(R.id.aat);
		if (AppHelper.wallpaperWaterOn) {
			waterButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
		} else {
			waterButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
		}
		// Toggles transparentWallpaper; in both outcomes the built-in and blur flags are cleared,
		// so turning it off leaves all three false and the default wallpaper box checked.
		transparentToggleView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AppHelper.transparentWallpaper) {
					AppHelper.builtInWallpaperEnabled = false;
					AppHelper.blurIosEnabled = false;
					AppHelper.transparentWallpaper = true;
				} else if (AppHelper.transparentWallpaper) {
					AppHelper.builtInWallpaperEnabled = false;
					AppHelper.blurIosEnabled = false;
					AppHelper.transparentWallpaper = false;
				}
				refreshWallpaperButtons();
				// These handlers only ever show tagView; no code in this class hides it.
				if (AppHelper.builtInWallpaperEnabled) {
					tagView.setVisibility(View.VISIBLE);
				}

				try {
					AnalyticsHelper.logEventWithAttribute("Effect Select", "transparentenable", AppHelper.transparentWallpaper+"");
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		// Toggles builtInWallpaperEnabled; either way the other two flags end false.
		wallpaperToggleView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickEffectHelper.pressFeedback(v);
				if (!AppHelper.builtInWallpaperEnabled) {
					AppHelper.builtInWallpaperEnabled = true;
					AppHelper.blurIosEnabled = false;
					AppHelper.transparentWallpaper = false;
				} else if (AppHelper.builtInWallpaperEnabled) {
					AppHelper.builtInWallpaperEnabled = false;
					AppHelper.blurIosEnabled = false;
					AppHelper.transparentWallpaper = false;
				}
				refreshWallpaperButtons();
				if (AppHelper.builtInWallpaperEnabled) {
					tagView.setVisibility(View.VISIBLE);
				}
				try {
					AnalyticsHelper.logEventWithAttribute("Effect Select", "support_wallpaperenable", AppHelper.builtInWallpaperEnabled + "");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Flips wallpaperWater and persists it at once, while the three wallpaper flags are
		// persisted through refreshWallpaperButtons.
		waterToggleView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickEffectHelper.pressFeedback(v);
				AppHelper.wallpaperWaterOn = !AppHelper.wallpaperWaterOn;
				editor.putBoolean("wallpaperWater", AppHelper.wallpaperWaterOn);
				editor.commit();
				if (AppHelper.wallpaperWaterOn) {
					Toast.makeText(Effect_select_activity.this, "If Happen Blue Screen ,please turn off 3D Water",
							Toast.LENGTH_SHORT).show();
					waterButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
				} else {
					waterButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
				}

				try {
					AnalyticsHelper.logEventWithAttribute("Effect Select", "wallpaperWater", AppHelper.wallpaperWaterOn + "");
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		// The three cases reduce to this: with all flags off, built-in turns on; with any flag on,
		// all turn off. For example, with blurIosEnabled true the second branch clears it and
		// refreshWallpaperButtons checks the default box.
		blurToggleView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickEffectHelper.pressFeedback(v);
				if (!AppHelper.builtInWallpaperEnabled && !AppHelper.blurIosEnabled && !AppHelper.transparentWallpaper) {
					AppHelper.builtInWallpaperEnabled = true;
					AppHelper.blurIosEnabled = false;
					AppHelper.transparentWallpaper = false;
				} else if (!AppHelper.builtInWallpaperEnabled && (AppHelper.blurIosEnabled || AppHelper.transparentWallpaper)) {
					AppHelper.builtInWallpaperEnabled = false;
					AppHelper.blurIosEnabled = false;
					AppHelper.transparentWallpaper = false;
				} else if (AppHelper.builtInWallpaperEnabled) {
					AppHelper.builtInWallpaperEnabled = false;
					AppHelper.blurIosEnabled = false;
					AppHelper.transparentWallpaper = false;
				}
				refreshWallpaperButtons();
				if (AppHelper.builtInWallpaperEnabled) {
					tagView.setVisibility(View.VISIBLE);
				}
			try {
				// Logs true when all three flags ended false, and false otherwise.
				AnalyticsHelper.logEventWithAttribute("Effect Select", "blurenable", (AppHelper.builtInWallpaperEnabled || AppHelper.blurIosEnabled || AppHelper.transparentWallpaper) ? false+"" : true+"");
			} catch (Exception e) {
				e.printStackTrace();
			}
			}
		});
		// Toggles blurIosEnabled and clears the other two flags in both cases.
		blurIosToggleView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickEffectHelper.pressFeedback(v);
				if (!AppHelper.blurIosEnabled) {
					AppHelper.builtInWallpaperEnabled = false;
					AppHelper.blurIosEnabled = true;
					AppHelper.transparentWallpaper = false;
				} else {
					AppHelper.builtInWallpaperEnabled = false;
					AppHelper.blurIosEnabled = false;
					AppHelper.transparentWallpaper = false;
				}
				refreshWallpaperButtons();
				if (AppHelper.builtInWallpaperEnabled) {
					tagView.setVisibility(View.VISIBLE);
				}

				try {
					AnalyticsHelper.logEventWithAttribute("Effect Select", "bluriosenable", AppHelper.blurIosEnabled+"");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Looked up only now, after the listeners above that use it were created; they read the
		// field only when clicked.
		tagView = (InnTagView) findViewById(R.id.aas);
		tagView.setInnTagClickListem(this);
		// All three panels start hidden; refreshTagList may then show the local or web panel, and
		// updateThemeButtons hides those two again at the end of bindViews.
		defaultWallpaperPanel.setVisibility(View.GONE);
		webWallpaperPanel.setVisibility(View.GONE);
		localWallpaperPanel.setVisibility(View.GONE);
		refreshTagList();
		if (AppHelper.builtInWallpaperEnabled) {
			tagView.setVisibility(View.VISIBLE);
		}
		updateThemeButtons(false);
}
/**
 * Rebuilds seven tags with new random colours on each call, then sets panel visibility from the
 * local and web flags. With both flags true, no branch runs and the panels keep their current
 * visibility.
 */
private void refreshTagList() {
	if (tagView != null) {
		if (tagItems == null) {
			tagItems = new ArrayList();
		} else {
			tagItems.clear();
		}
		for (int i = 0; i < 7 ; i++) {
			// random color from the first six entries
			int randomColorIndex = (int) (1 + (6 * Math.random()) - 1);
			double randomHtIndex = Math.random();
			TagItem tagItem = new TagItem();
			// Tag text comes from uhdNameRes[i], so that array needs at least seven entries; index
			// i is stored so onTagClick can map the tag to wallpaper type i + 1.
			tagItem.setText(getString(BadgeTabExampleActivity.uhdNameRes[i]));
			tagItem.setPressedColor(tagColors[randomColorIndex]);
			// The mask keeps the RGB bits and reduces the alpha bits to those in 0x99; an opaque
			// colour with alpha 0xFF becomes alpha 0x99.
			tagItem.setNormalColor(tagColorsAlt[randomColorIndex] & 0x99ffffff);
			tagItem.index = i;
			// The 5 dp corner radius is converted to pixels for this context.
			tagItem.setCornerRadius(AppHelper.dpToPx(Effect_select_activity.this, 5.0F));
			tagItems.add(tagItem);
		}
		tagView.setTags(tagItems);
		if (!AppHelper.localWallpaperEnabled && !AppHelper.webWallpaperEnabled) {
			defaultWallpaperPanel.setVisibility(View.GONE);
			webWallpaperPanel.setVisibility(View.GONE);
			localWallpaperPanel.setVisibility(View.GONE);
		} else if (AppHelper.localWallpaperEnabled && !AppHelper.webWallpaperEnabled) {
			defaultWallpaperPanel.setVisibility(View.GONE);
			webWallpaperPanel.setVisibility(View.GONE);
			localWallpaperPanel.setVisibility(View.VISIBLE);
		} else if (!AppHelper.localWallpaperEnabled && AppHelper.webWallpaperEnabled) {

			webWallpaperPanel.setVisibility(View.VISIBLE);
			defaultWallpaperPanel.setVisibility(View.GONE);
			localWallpaperPanel.setVisibility(View.GONE);
		}
	}

}
	/**
	 * Because bindViews runs here and not in onCreate, a preference changed on another screen
	 * shows up when the user comes back; the full-ad check runs after the views are bound.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		isResumed = true;
		bindViews();
		lifecycleHelper.maybeShowFullAd();
	}


	@Override
	public void onPause() {
		super.onPause();
		clickEffectHelper.cancelAnimations();
	}


	/**
	 * The ad listener is detached before the ad is dropped, so its callbacks, which reload ads and
	 * write preferences, no longer reach this activity. Each release step has its own try, so one
	 * failure does not skip the next, and super.onDestroy runs last.
	 */
	@Override
	protected void onDestroy() {
		try {
			if (interstitialAd != null) {
				interstitialAd.setAdListener(null);
				interstitialAd = null;
			}
			if (adRequest != null) {

				adRequest = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (facebookAdHelper != null) {
				facebookAdHelper.destroyAd();
				facebookAdHelper = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		lifecycleHelper.release();

		super.onDestroy();
	}
	/**
	 * Builds a fresh AdRequest for each load and keeps it in adRequest, which onDestroy clears;
	 * onCreate and onAdClosed both call it.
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
	 * Scans at most 30 running services and returns true at the first whose class name contains
	 * EdgePeopleService and whose package name contains this app's package name; with no match it
	 * returns false.
	 */
	public boolean isEdgeServiceRunning() {
		ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(
				Context.ACTIVITY_SERVICE);
		boolean isRunning = false;
		java.util.List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(30);
		for (int i = 0; i < runningServices.size(); i++) {
			if ((runningServices.get(i).service.getClassName().toString()).contains("EdgePeopleService")
					&& (runningServices.get(i).service.getPackageName().toString()).contains(getPackageName())) {
				isRunning = true;
				break;
			}

		}
		return isRunning;

	}



	/**
	 * facebookAdHelper gets the first try; the Mobile Ads interstitial is shown only when that
	 * call returns false and an ad has finished loading, so nothing is shown if neither is ready.
	 */
	public void showInterstitialAd() {
		try {
			if (!facebookAdHelper.tryShowAd()) {
				if (interstitialAd != null && interstitialAd.isLoaded()) {
					interstitialAd.show();
					try {
						AnalyticsHelper.logEventWithAttribute("FullAdvert", "show", "EffectSelectActivity");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Only view id cv is handled; any other id falls through the switch with no effect.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		  case R.id.cv:

				clickEffectHelper.pressFeedback(contactToggleButton);
				clickEffectHelper.pressFeedback(contactTitleText);
				// The stored value is reread before flipping, so the toggle starts from what is
				// persisted even if the static was changed elsewhere.
				AppHelper.contact3d = preferences.getBoolean("support_3d_contact", AppHelper.contact3d);
				AppHelper.contact3d = !AppHelper.contact3d;
				editor.putBoolean("support_3d_contact", AppHelper.contact3d);
				editor.commit();
				if (AppHelper.contact3d) {
					contactTitleText.setText(R.string.qh);
					contactToggleButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
					// Both branches start the edge service if it is not running. When filledPeopleSlots
					// is zero, a long toast is shown first.
					if (AppHelper.filledPeopleSlots != 0) {
						if (!isEdgeServiceRunning()) {
							try {
								EdgePeopleService.startService(Effect_select_activity.this);
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}

					} else {
						Toast.makeText(Effect_select_activity.this, R.string.b3, Toast.LENGTH_LONG).show();
						if (!isEdgeServiceRunning()) {
							try {
								EdgePeopleService.startService(Effect_select_activity.this);
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}

					}

				} else {
					contactTitleText.setText(R.string.qg);
					contactToggleButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
					// Turning the option off stops the service with an explicit intent;
					// stopService returns false without error when the service is not running.
					stopService(new Intent(Effect_select_activity.this, EdgePeopleService.class));

				}


			break;
		}
	}

	/**
	 * Tag indexes 0 to 6 become wallpaperType 1 to 7; for example, the third tag, index 2, opens
	 * type 3.
	 */
	@Override
	public void onTagClick(TagItem tagItem) {
		try {
			WallpaperState.isThemeMode = false;
			WallpaperState.isSearchMode = false;
			WallpaperState.isFavoriteMode = false;
			WallpaperState.isDownloadMode = false;
			WallpaperState.isWallpaperMode = true;
			WallpaperState.wallpaperType = tagItem.index + 1;
			openWallpaperActivity();

			try {
				AnalyticsHelper.logEventWithAttribute("Effect Select", "WallpaperType", WallpaperState.wallpaperSource + " "
						+ WallpaperState.wallpaperTypeName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
		    e.printStackTrace();
		}

	}

	/**
	 * Acts only on a successful gallery pick that carries data. The file path is read from the
	 * MediaStore DATA column; when it is non-empty, the path is stored, local wallpaper is turned
	 * on, web wallpaper is turned off and the built-in flag is set. Any failure, such as a null
	 * cursor, is caught and printed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == pickImageRequestCode && resultCode == RESULT_OK && null != data) {
			try {
				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
				cursor.moveToFirst();

				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				if (cursor.getString(columnIndex) != null && !cursor.getString(columnIndex).isEmpty()) {

					AppHelper.localWallpaperPath = cursor.getString(columnIndex);
					AppHelper.localWallpaperEnabled = true;
					editor.putBoolean("local_wallpaper_enable", AppHelper.localWallpaperEnabled);
					editor.commit();
					AppHelper.webWallpaperEnabled = false;
					editor.putBoolean("edge_wallpaper_web_enable", AppHelper.webWallpaperEnabled);
					editor.commit();
					editor.putString("local_wallpaper", AppHelper.localWallpaperPath);
					editor.commit();
					try {

						// The panel is looked up again before it is shown, because this result is
						// delivered before onResume reruns bindViews.
						localWallpaperPanel = (View) findViewById(R.id.xc);
						localWallpaperPanel.setVisibility(View.VISIBLE);

					} catch (Exception e) {
						e.printStackTrace();
					}
					// The tag selection is set to -1 here, while the default and iconType 3 theme
					// paths select index 0.
					tagView.setSelectView(-1);
					AppHelper.builtInWallpaperEnabled = true;
					AppHelper.blurIosEnabled = false;
					AppHelper.transparentWallpaper = false;
					refreshWallpaperButtons();
					if (AppHelper.builtInWallpaperEnabled) {
						tagView.setVisibility(View.VISIBLE);
					}
				}
				cursor.close();
				Intent intent = getIntent();
				selectedWallpaper = intent.getIntExtra("select_wallpaper", -1);
				if(selectedWallpaper != -1){
				sendShowEdgeBroadcast();
				finish();
			}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}


	/**
	 * Back is consumed only when appRateHelper exists and its b field is true, in which case e()
	 * is called on it; any other key, or back without that state, goes to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			try {
				if (appRateHelper != null && appRateHelper.b) {
					appRateHelper.e();
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return super.onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Redraws the eight theme slot boxes and the skin status view, then the wallpaper boxes. With
	 * iconType 0, a custom skin whose path matches one of four file names checks its own slot as
	 * well as slot 7: for example, path buy_id_theme_Cartoon_1.skin turns slots 4 and 7 on and
	 * hides skinStatusView.
	 */
	public void updateThemeButtons(boolean isOpenRate) {
		try {
			final Button themeSlotButtons[] = { themeSlotButton0, themeSlotButton1, themeSlotButton2, themeSlotButton3,
					themeSlotButton4, themeSlotButton5, themeSlotButton6, themeSlotButton7 };
			for (int i = 0; i < themeSlotButtons.length; i++) {
				if ((AppHelper.iconType == 0) && i == 0 && SkinConfig.isDefaultSkin(Effect_select_activity.this)) {
					themeSlotButtons[i].setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
				}

				else if ((AppHelper.iconType == 0) && 7 == i && !SkinConfig.isDefaultSkin(Effect_select_activity.this)) {
					themeSlotButtons[i].setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
				}
				else if ((AppHelper.iconType == 0) && 1 == i && (SkinConfig.getCustomSkinPath(Effect_select_activity.this).equals("buy_id_theme_Cartoon_10.skin"))) {

					themeSlotButtons[i].setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
					try {
						// appRateHelper is created on the first matching slot and then reused,
						// here and in onKeyDown.
						if (appRateHelper == null) {
							appRateHelper = a_2.a(this);
					}
						// The rating listener is attached only when c() returns false and
						// isOpenRate is true; bindViews passes false, so from there these branches
						// only check the slot.
						if (!appRateHelper.c()) {
							if (isOpenRate) {
								appRateHelper.a(true).a(new a_2.b_2() {

									@Override
									public void onPositiveRating(int rating) {
										// A positive rating opens the store listing, shows the rj
										// toast, calls rewardForLevel(5) on a fresh UnlockManager
										// instance for a non-rated user, then logs the rating;
										// each step has its own catch.
										try {
											AppHelper.openStoreListing(Effect_select_activity.this);
											Toast.makeText(Effect_select_activity.this, R.string.rj, Toast.LENGTH_LONG).show();
											try {
												UnlockManager premiumManager = UnlockManager.getInstance(getApplicationContext());
												if (!AppHelper.isRatedByUser) {
													premiumManager.rewardForLevel(5);
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
											try {
												AnalyticsHelper.logEventWithAttribute("Rate", "Up", rating + "");
											} catch (Exception e) {
												e.printStackTrace();
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}

									@Override
									public void onNegativeRating(int rating, a_2 dialog) {
										try {

											Toast.makeText(Effect_select_activity.this, R.string.ri, Toast.LENGTH_LONG).show();
											dialog.e();
											try {
												AnalyticsHelper.logEventWithAttribute("Rate", "Low", rating + "");
											} catch (Exception e) {
												e.printStackTrace();
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}).b();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if ((AppHelper.iconType == 0) && 4 == i && (SkinConfig.getCustomSkinPath(Effect_select_activity.this).equals("buy_id_theme_Cartoon_1.skin"))) {

					// Slot 4 pairs with buy_id_theme_Cartoon_1.skin, the file themeRow4 loads; the
					// rating setup repeats the slot 1 branch.
					themeSlotButtons[i].setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
					try {
						if (appRateHelper == null) {
							appRateHelper = a_2.a(this);
					}
						if (!appRateHelper.c()) {
							if (isOpenRate) {
								appRateHelper.a(true).a(new a_2.b_2() {

									@Override
									public void onPositiveRating(int rating) {
										try {
											AppHelper.openStoreListing(Effect_select_activity.this);
											Toast.makeText(Effect_select_activity.this, R.string.rj, Toast.LENGTH_LONG).show();
											try {
												UnlockManager premiumManager = UnlockManager.getInstance(getApplicationContext());
												if (!AppHelper.isRatedByUser) {
													premiumManager.rewardForLevel(5);
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
											try {
												AnalyticsHelper.logEventWithAttribute("Rate", "Up", rating + "");
											} catch (Exception e) {
												e.printStackTrace();
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}

									@Override
									public void onNegativeRating(int rating, a_2 dialog) {
										try {

											Toast.makeText(Effect_select_activity.this, R.string.ri, Toast.LENGTH_LONG).show();
											dialog.e();
											try {
												AnalyticsHelper.logEventWithAttribute("Rate", "Low", rating + "");
											} catch (Exception e) {
												e.printStackTrace();
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}).b();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if ((AppHelper.iconType == 0) && 5 == i && (SkinConfig.getCustomSkinPath(Effect_select_activity.this).equals("buy_id_theme_Cartoon_5.skin"))) {

					// Slot 5 pairs with buy_id_theme_Cartoon_5.skin, the file themeRow5 loads.
					themeSlotButtons[i].setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
					try {
						if (appRateHelper == null) {
							appRateHelper = a_2.a(this);
					}
						if (!appRateHelper.c()) {
							if (isOpenRate) {
								appRateHelper.a(true).a(new a_2.b_2() {

									@Override
									public void onPositiveRating(int rating) {
										try {

											AppHelper.openStoreListing(Effect_select_activity.this);
											Toast.makeText(Effect_select_activity.this, R.string.rj, Toast.LENGTH_LONG).show();
											try {
												UnlockManager premiumManager = UnlockManager.getInstance(getApplicationContext());
												if (!AppHelper.isRatedByUser) {
													premiumManager.rewardForLevel(5);
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
											try {
												AnalyticsHelper.logEventWithAttribute("Rate", "Up", rating + "");
											} catch (Exception e) {
												e.printStackTrace();
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}

									@Override
									public void onNegativeRating(int rating, a_2 dialog) {
										try {

											Toast.makeText(Effect_select_activity.this, R.string.ri, Toast.LENGTH_LONG).show();
											dialog.e();
											try {
												AnalyticsHelper.logEventWithAttribute("Rate", "Low", rating + "");
											} catch (Exception e) {
												e.printStackTrace();
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}).b();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if ((AppHelper.iconType == 0) && 6 == i && (SkinConfig.getCustomSkinPath(Effect_select_activity.this).equals("buy_id_iron_man.skin"))) {

					// Slot 6 pairs with buy_id_iron_man.skin, the file themeRow6 loads.
					themeSlotButtons[i].setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
					try {
						if (appRateHelper == null) {
							appRateHelper = a_2.a(this);
					}
						if (!appRateHelper.c()) {
							if (isOpenRate) {
								appRateHelper.a(true).a(new a_2.b_2() {

									@Override
									public void onPositiveRating(int rating) {
										try {

											AppHelper.openStoreListing(Effect_select_activity.this);
											Toast.makeText(Effect_select_activity.this, R.string.rj, Toast.LENGTH_LONG).show();
											try {
												UnlockManager premiumManager = UnlockManager.getInstance(getApplicationContext());
												if (!AppHelper.isRatedByUser) {
													premiumManager.rewardForLevel(5);
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
											try {
												AnalyticsHelper.logEventWithAttribute("Rate", "Up", rating + "");
											} catch (Exception e) {
												e.printStackTrace();
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}

									@Override
									public void onNegativeRating(int rating, a_2 dialog) {
										try {

											Toast.makeText(Effect_select_activity.this, R.string.ri, Toast.LENGTH_LONG).show();
											dialog.e();
											try {
												AnalyticsHelper.logEventWithAttribute("Rate", "Low", rating + "");
											} catch (Exception e) {
												e.printStackTrace();
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}).b();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if ((AppHelper.iconType != 0) && AppHelper.iconType == i) {
					// A non-zero iconType checks only its own slot; with iconType 0 the skin
					// branches above are tested first.
					themeSlotButtons[i].setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
				} else {
					themeSlotButtons[i].setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
				}
			}
			// The status view marks a custom skin that is not one of the four built-in skin files;
			// a default skin or one of those four hides it.
			if ((AppHelper.iconType == 0)  && !SkinConfig.isDefaultSkin(Effect_select_activity.this) && !(SkinConfig.getCustomSkinPath(Effect_select_activity.this).equals("buy_id_theme_Cartoon_10.skin"))
             && !(SkinConfig.getCustomSkinPath(Effect_select_activity.this).equals("buy_id_theme_Cartoon_1.skin")) && !(SkinConfig.getCustomSkinPath(Effect_select_activity.this).equals("buy_id_theme_Cartoon_5.skin"))
             && !(SkinConfig.getCustomSkinPath(Effect_select_activity.this).equals("buy_id_iron_man.skin")))
			{
				skinStatusView.setVisibility(View.VISIBLE);
			}else
			{
				skinStatusView.setVisibility(View.GONE);
			}
			refreshWallpaperButtons();
			if (AppHelper.builtInWallpaperEnabled) {
				tagView.setVisibility(View.VISIBLE);
			}
			// Both panels are hidden here even when local or web wallpaper is enabled.
			localWallpaperPanel.setVisibility(View.GONE);
			webWallpaperPanel.setVisibility(View.GONE);
		} catch (Exception e) {
			// One exception anywhere stops the remaining steps, leaving later slot boxes and the
			// panels as they were.
			e.printStackTrace();
		}
	}



	protected void finalize() throws Throwable {
		super.finalize();
	}
	/**
	 * Callers reset the WallpaperState mode flags and set wallpaperType just before calling; the
	 * intent itself carries only the is4KWallpaper extra.
	 */
	public void openWallpaperActivity() {
		Intent intent = new Intent(Effect_select_activity.this, BadgeTabExampleActivity.class);
		intent.putExtra("is4KWallpaper", true);
		startActivity(intent);

	}
	/**
	 * Sends the show_edge broadcast as an implicit intent, and only when the app may draw
	 * overlays: always below Marshmallow, otherwise as Settings.canDrawOverlays reports. If that
	 * check throws, permission stays true and the broadcast is still sent.
	 */
	public  void sendShowEdgeBroadcast() {

		boolean permission = true;
		try {
			permission = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this);
		} catch (Throwable e) {
		}
		if (permission) {
			Intent edge = new Intent("com.smart.show_edge");
			sendBroadcast(edge);
		}
	}

	/**
	 * The three flags are written to preferences first, so every toggle that calls this method
	 * persists its state. For display, builtInWallpaperEnabled wins over blurIosEnabled, and blurIosEnabled wins
	 * over transparentWallpaper. With all three false, the default wallpaper button is the one checked.
	 */
	public void refreshWallpaperButtons() {
		try {
			editor.putBoolean("support_wallpaper", AppHelper.builtInWallpaperEnabled);
			editor.commit();
			editor.putBoolean("support_blur_ios", AppHelper.blurIosEnabled);
			editor.commit();
			editor.putBoolean("support_wallpaper_transparent", AppHelper.transparentWallpaper);
			editor.commit();

			// Set on every call, even when no flag changed, so a redraw alone marks the wallpaper
			// as changed.
			AppHelper.wallpaperChanged = true;
			if (!AppHelper.builtInWallpaperEnabled) {
				wallpaperButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
				if (AppHelper.blurIosEnabled) {
					blurIosButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
					defaultWallpaperButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
					transparentButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
				} else if (AppHelper.transparentWallpaper) {
					defaultWallpaperButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
					blurIosButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
					transparentButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
				} else {
					blurIosButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
					defaultWallpaperButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
					transparentButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
				}
			} else {
				defaultWallpaperButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
				blurIosButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
				wallpaperButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
				transparentButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
			}

		} catch (Exception e) {
		    e.printStackTrace();
		}
	}

}
