/*
 * Runs the full-screen edge panel. onCreate copies stored preferences into AppHelper's static
 * fields, picks a side-dependent set of views from AppHelper.lastPosition, and builds the
 * ViewPager over EdgePagerAdapter, the interstitial ads and billing. onResume reloads the
 * wallpaper into the GL view or the plain image view, checks the timers for the update dialog and
 * the full-screen ad, and acts on launch-intent extras. Filling a contact slot runs
 * handleItemClick, pickContact, onActivityResult, loadContact and, for several numbers,
 * pickDefaultPhone. Billing callbacks set AppHelper.isRatedByUser and have_buy_static, and user
 * messages go through pendingMessage and messageHandler to ToastPresenter.
 */
package com.fenvilin.edge8;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.iab.GoogleIABListener;
import com.cloud.www.GL2JNIView;
import com.cloud.www.Help;
import com.common.AppHelper;
import com.common.PermissionBaseActivity;
import com.common.VipActivity;
import com.common.ViewAnimator;
import com.common.activity.Effect_select_activity;
import com.common.data.contacts.ContactDatabase;
import com.common.data.contacts.ContactInfo;
import com.common.data.app.EasyController;
import com.common.tool.BillingHelper;
import com.common.tool.gift.MainActivityGift;
import com.common.tool.music.activity.MusicActivity;
import com.common.tool.analytics.AnalyticsHelper;
import com.common.tool.facebook.FullAdManager;
import com.common.tool.pagetransform.SlidePageTransformer;
import com.common.tool.pagetransform.ZoomPageTransformer;
import com.common.tool.tip.ToastPresenter;
import com.common.tool.unlock.UnlockManager;
import com.common.tool.wallpaper.Activity_CategoryItem_Theme;
import com.common.tool.wallpaper.NavigationDrawerMain;
import com.common.tool.wallpaper.WallpaperState;
import com.common.tool.weather.CitiesWeatherActivity;
import com.common.ui.FixedDurationScroller;
import com.common.ui.MusicPlayer;
import com.common.utils.DialogHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.fenvilin.control_center.R;
import com.fenvilin.edge8.people.EdgePagerAdapter;

import midevia.com.shipin.ui.BadgeTabExampleActivity;
import midevia.com.shipin.ui.PlayerActivity;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import solid.ren.skinlibrary.SkinConfig;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class EdgeActivity extends PermissionBaseActivity
		implements OnPageChangeListener, GoogleIABListener, GL2JNIView.GetBackgroundInterface,
		PermissionBaseActivity.RefreshWeatherListener {
	/**
	 * Maps scroll progress t to 1 + (t - 1)^5, which starts fast and settles slowly. It keeps the
	 * ends fixed: t = 0 gives 0 and t = 1 gives 1. For t = 0.5 it gives 1 - 0.03125 = 0.96875, so
	 * most of the distance is covered in the first half. setupViewPager hands it to the
	 * FixedDurationScroller.
	 */
	public final Interpolator bounceInterpolator = new Interpolator() {
		public float getInterpolation(float paramAnonymousFloat) {
			paramAnonymousFloat -= 1.0F;
			return 1.0F + paramAnonymousFloat * (paramAnonymousFloat * (paramAnonymousFloat
					* (paramAnonymousFloat * paramAnonymousFloat)));
		}
	};
	/**
	 * Set to true by handleItemClick just before the contact picker is launched.
	 */
	public boolean itemSelected = false;
	public BillingHelper billingManager = null;
	public ArrayList<String> skuList = null;
	/**
	 * Defaults apply when AppHelper.lastPosition matches no case in onCreate. leftRightMode
	 * chooses which of the two view-id sets onCreate binds and which page transformer
	 * setupViewPager uses, while bottomMode and topMode choose the enter transition in onResume.
	 */
	public boolean leftRightMode = true, bottomMode = false, topMode = false;
	public ImageView backgroundImage;
	/**
	 * Shows the text queued in pendingMessage through actionHandler whenever any message arrives,
	 * so callers set pendingMessage first and then send an empty Message. The handler is created
	 * with the activity, which ties it to the thread that creates the activity.
	 */
	public Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// If actionHandler does not exist yet, pendingMessage is left as it is and is
				// shown by a later message.
				if (pendingMessage != null && actionHandler != null) {
					if (!TextUtils.isEmpty(pendingMessage)) {
						actionHandler.show(pendingMessage);
						// Clearing the text keeps a second queued message from showing the same
						// text again.
						pendingMessage = "";
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Text for the next messageHandler message; every writer in this class wraps it in HTML font
	 * tags.
	 */
	public String pendingMessage;
	public ViewPager viewPager;
	public EdgePagerAdapter pagerAdapter;
	/**
	 * Becomes true when the user taps through to the purchase flow. The dismiss listener in
	 * showVipDialog finishes the activity only while it is still false.
	 */
	public boolean vipDismissed = false;
	public RelativeLayout musicContainer;
	public ToastPresenter actionHandler;
	public LinearLayout bottomBar;
	public TextView clockText;
	/**
	 * Its length is AppHelper.edgePageCount, and onCreate fills it with one set of views for each
	 * side layout.
	 */
	public ImageView[] iconViews;
	public GL2JNIView backgroundView;
	public View fadeView, vipPanel;
	public ViewAnimator clickTracker;
	public Animation fadeInAnimation;
	public MusicPlayer musicPlayer;
	public ContactDatabase contactStore;
	FullAdManager facebookAds;
	InterstitialAd adInterstitial;
	LinearLayout adLayout, rateLayout, vipLayout;
	AdRequest adRequest;
	UnlockManager fullAdController;
	/**
	 * Shared by showUpdateDialog and showVipDialog, each of which replaces it. queryProductsCall
	 * dismisses whichever one is showing once a purchase is confirmed.
	 */
	AlertDialog dialog;
	ImageButton contactButton;
	RelativeLayout contactPanel;
	/**
	 * Holds the rating dialog object built in rateApp. onKeyDown checks its b flag so that Back
	 * closes that dialog first.
	 */
	fr.nicolaspomepuy.discreetapprate.a_2 appRater;
	FrameLayout overlayFrame = null;
	/**
	 * The decoded wallpaper, owned by this activity. onStop recycles it, and loadWallpaper either
	 * reloads it or hands the job to BlurWallpaperHelper.
	 */
	Bitmap wallpaperBitmap = null;
	ImageView adIcon, vipIcon;
	TextView rateTextView, vipTextView, adTitle, weatherTextView;
	/**
	 * Created by loadWallpaper with the view it should fill whenever no usable bitmap is at hand.
	 */
	BlurWallpaperHelper wallpaperLoader;
	/**
	 * Controls whether contactButton is shown. onCreate sets it from the hours since
	 * lastCleanTime.
	 */
	boolean showIcons = false;
	long lastCleanTime = 0;
	/**
	 * Set when the closing fade starts so that a second Back press does not start another fade.
	 */
	boolean exitAnimating = false;
	/**
	 * True only between onResume and onPause. Every delayed runnable checks it and does nothing
	 * once the activity is paused.
	 */
	private boolean resumed = false;

	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The two preference reads below run before the switch, so case -1 sees the stored side
		// value in AppHelper.lastErrorCode.
		AppHelper.iconType = preferences.getInt("type_icon", AppHelper.iconType);
		AppHelper.lastErrorCode = preferences.getInt("rightLeftBottom", AppHelper.lastErrorCode);
		// Maps the side value to the three flags: 0 gives left/right only, 1 clears all three, 2
		// adds bottomMode, and 3 adds topMode. For -1 the same mapping is taken from
		// AppHelper.lastErrorCode, so a stored 2 sets leftRightMode and bottomMode just as case 2
		// does. Any other value leaves the field initializers in place.
		switch (AppHelper.lastPosition) {
			case 0:
				topMode = false;
				leftRightMode = true;
				bottomMode = false;
				break;

			case 1:
				topMode = false;
				leftRightMode = false;
				bottomMode = false;
				break;

			case 2:
				topMode = false;
				leftRightMode = true;
				bottomMode = true;
				break;
			case 3:
				topMode = true;
				bottomMode = false;
				leftRightMode = true;
				break;
			case -1:
				topMode = AppHelper.lastErrorCode == 3;
				leftRightMode = (AppHelper.lastErrorCode == 0 || AppHelper.lastErrorCode == 2 || AppHelper.lastErrorCode == 3);
				bottomMode = (AppHelper.lastErrorCode == 2);
				break;
			default:
				break;
		}
		// loadPreferences fills in the AppHelper values that the rest of onCreate reads.
		loadPreferences();
		// The application object is set up once, and later activities find isInitialized() already
		// true.
		EasyController application = (EasyController) getApplicationContext();
		if (!application.isInitialized()) application.init();
		// The SKU list has one entry, AppHelper.defaultItemId. hasPurchased and the purchase calls
		// below check that same id.
		skuList = new ArrayList<String>();
		skuList.add(AppHelper.defaultItemId);
		billingManager = new BillingHelper(this, skuList);
		// Fills AppHelper.peopleSlots before the pager adapter, created later in setupViewPager,
		// can read them.
		initContactData();
		// onPause and onDestroy clear this flag, and onResume sets it again.
		AppHelper.edgeScreenOpen = true;
		// Screen size is measured only once per process, while displayWidth is still 0. When the
		// real height exceeds the usable height, the gap is kept in navigationBarHeight and the full height
		// is used. For example, usable 1920 and real 2040 give navigationBarHeight 120 and displayHeight
		// 2040.
		if (AppHelper.displayWidth == 0) {
			AppHelper.displayWidth = getResources().getDisplayMetrics().widthPixels;
			AppHelper.displayHeight = getResources().getDisplayMetrics().heightPixels;
			AppHelper.realDisplayHeight = AppHelper.getRealScreenHeight(getApplicationContext());
			if (AppHelper.displayHeight < AppHelper.realDisplayHeight) {
				AppHelper.navigationBarHeight = AppHelper.realDisplayHeight - AppHelper.displayHeight;
				AppHelper.displayHeight = AppHelper.realDisplayHeight;
				AppHelper.hasNavigationBar = true;
			}
		}
		// Below KitKat the window is made fullscreen through flags. From API 19 the status-bar
		// placeholder view is shown instead.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.ae);
		View statusBar = findViewById(R.id.a5n);
		if (Build.VERSION.SDK_INT >= 19) statusBar.setVisibility(View.VISIBLE);
		// The array length comes from edgePageCount, but both branches below fill indexes 0 to 7,
		// so the count must be at least 8.
		iconViews = new ImageView[AppHelper.edgePageCount];
		ImageButton settingsButton;
		// Both branches bind the same kinds of views from two mirrored layouts. The second branch
		// fills iconViews from the other end of its id list, and it has its own contact button id.
		if (leftRightMode) {
			clockText = (TextView) findViewById(R.id.jz);
			bottomBar = (LinearLayout) findViewById(R.id.a41);
			settingsButton = (ImageButton) findViewById(R.id.a3z);
			contactButton = (ImageButton) findViewById(R.id.f4);
			iconViews[0] = (ImageView) findViewById(R.id.pz);
			iconViews[1] = (ImageView) findViewById(R.id.q2);
			iconViews[2] = (ImageView) findViewById(R.id.q5);
			iconViews[3] = (ImageView) findViewById(R.id.q8);
			iconViews[4] = (ImageView) findViewById(R.id.qa);
			iconViews[5] = (ImageView) findViewById(R.id.qd);
			iconViews[6] = (ImageView) findViewById(R.id.qg);
			iconViews[7] = (ImageView) findViewById(R.id.qj);
		} else {
			clockText = (TextView) findViewById(R.id.k0);
			bottomBar = (LinearLayout) findViewById(R.id.a43);
			settingsButton = (ImageButton) findViewById(R.id.a40);
			iconViews[0] = (ImageView) findViewById(R.id.qk);
			iconViews[1] = (ImageView) findViewById(R.id.qh);
			iconViews[2] = (ImageView) findViewById(R.id.qe);
			iconViews[3] = (ImageView) findViewById(R.id.qb);
			iconViews[4] = (ImageView) findViewById(R.id.q9);
			iconViews[5] = (ImageView) findViewById(R.id.q6);
			iconViews[6] = (ImageView) findViewById(R.id.q3);
			iconViews[7] = (ImageView) findViewById(R.id.q0);
			contactButton = (ImageButton) findViewById(R.id.f5);
		}
		// A stored value of 0 means no timestamp yet. In that case the current time is saved and
		// the button stays hidden for this first period.
		lastCleanTime = preferences.getLong("show_clean_least_time", 0);
		if (lastCleanTime == 0) {
			showIcons = false;
			lastCleanTime = System.currentTimeMillis();
			editor.putLong("show_clean_least_time", lastCleanTime);
			editor.commit();
		} else {
			// Show the clean button again once the configured number of hours has passed
			AppHelper.show_star_suggest_advert_frequent = preferences.getInt("show_star_suggest_advert_frequent", AppHelper.show_star_suggest_advert_frequent);
			// The threshold is hours times 3,600,000 ms. With a frequency of 24, a gap of 25 hours
			// (90,000,000 ms) beats 86,400,000 ms, so the button is shown and the timestamp
			// restarts the count.
			if (System.currentTimeMillis() - lastCleanTime > 3600000 * AppHelper.show_star_suggest_advert_frequent) {
				showIcons = true;
				lastCleanTime = System.currentTimeMillis();
				editor.putLong("show_clean_least_time", lastCleanTime);
				editor.commit();
			} else {
				showIcons = false;
			}
		}
		if (showIcons)
			contactButton.setVisibility(View.VISIBLE);
		else contactButton.setVisibility(View.GONE);
		clockText.setVisibility(View.VISIBLE);
		bottomBar.setVisibility(View.VISIBLE);
		// The bar takes 10% of the display height, plus the navigation bar gap when there is one.
		// With displayHeight 2040 and a gap of 120 the bar is 204 + 120 = 324 px tall, and its
		// bottom padding of 120 keeps its content above the navigation bar.
		RelativeLayout.LayoutParams barLayoutParams = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
		if (AppHelper.hasNavigationBar) {
			barLayoutParams.height = (int) (AppHelper.displayHeight * 0.1F) + AppHelper.navigationBarHeight;
		} else barLayoutParams.height = (int) (AppHelper.displayHeight * 0.1F);
		bottomBar.setLayoutParams(barLayoutParams);
		if (AppHelper.hasNavigationBar)
			bottomBar.setPadding(0, 0, 0, AppHelper.navigationBarHeight);
		try {
			// Stopping before starting restarts the frame animation from its first frame. If the
			// drawable is not an AnimationDrawable, the cast throws and the catch leaves the
			// button static.
			AnimationDrawable anim = ((AnimationDrawable) contactButton.getDrawable());
			anim.stop();
			anim.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Opening BadgeTabExampleActivity hides the button for the rest of this screen. The
		// analytics call is wrapped in a Throwable catch so a logging failure cannot break the
		// click.
		contactButton.setOnClickListener(new OnClickListener() {
			public void onClick(View paramView) {
				startActivity(new Intent(EdgeActivity.this, BadgeTabExampleActivity.class));
				contactButton.setVisibility(View.GONE);
				try {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("key", "clean_btn");
					AnalyticsHelper.logEventWithAttributes("EdgeActivityOnClick", map);
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		});
		settingsButton.setOnClickListener(new OnClickListener() {
			public void onClick(View paramView) {
				clickTracker.pressFeedback(paramView);
				Intent settingsIntent = new Intent(EdgeActivity.this, NavigationDrawerMain.class);
				startActivity(settingsIntent);
			}
		});

		// fullAdController exists only for users without isRatedByUser. Later uses either check
		// that flag first or check it for null.
		if (!AppHelper.isRatedByUser) {
			fullAdController = UnlockManager.getInstance(getApplicationContext());
		}
		vipPanel = findViewById(R.id.a7j);
		// With the gotoNewVip preference set, the tap opens VipActivity. Otherwise it starts the
		// billing flow, closes the music player and brings back the view stored in
		// musicContainer's tag with a bouncing scale-in. A missing tag throws, and the inner catch
		// skips the animation.
		vipPanel.setOnClickListener(new OnClickListener() {
			public void onClick(View paramView) {
				boolean showMore = EasyController.getInstance().prefs.getBoolean("gotoNewVip", false);
				if (showMore) {
					Intent intent = new Intent(EdgeActivity.this, VipActivity.class);
					startActivity(intent);
				} else {
					try {
						vipDismissed = true;
						hideMusicPlayer();
						// Clearing isRateShown here matters because queryProductsCall sets it
						// again and reads it before it tries a purchase.
						AppHelper.isRateShown = false;
						billingManager.startSetup(getString(R.string.g7));
						try {
							View musicItem = (View) musicContainer.getTag();
							musicItem.setVisibility(View.VISIBLE);
							Animation animation = new ScaleAnimation(0, 1, 0, 1);
							animation.setDuration(500);
							animation.setInterpolator(new BounceInterpolator());
							musicItem.startAnimation(animation);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		actionHandler = new ToastPresenter(this);

		// viewPager must be assigned before setupViewPager, which sets its adapter and start page.
		// The listener then forwards page selection to the adapter through onPageSelected.
		viewPager = (ViewPager) findViewById(R.id.aab);
		setupViewPager();
		viewPager.setOnPageChangeListener(this);
		musicContainer = (RelativeLayout) findViewById(R.id.ir);

		backgroundImage = (ImageView) findViewById(R.id.aal);
		backgroundView = (GL2JNIView) findViewById(R.id.aav);
		// The GL view calls back into getBitmap, which runs loadWallpaper(false), to fetch its
		// background image.
		backgroundView.setGetBackgroundInterface(this);

		fadeView = findViewById(R.id.a1i);
		// Fades the content layer in over 180 ms from alpha 0. onKeyDown runs the reverse fade
		// before it finishes the activity.
		try {
			fadeView.setAlpha(0);
			ObjectAnimator animator = ObjectAnimator.ofFloat(fadeView, "alpha", new float[]{0.0F, 1.0F});
			animator.setDuration(180L);
			animator.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		clickTracker = new ViewAnimator();

		// The interstitial is built once and loaded at once, so showAdOrGift and showFullAd can
		// check isLoaded() later.
		adInterstitial = new InterstitialAd(getApplicationContext());
		adInterstitial.setAdUnitId(getString(R.string.b5));

		loadAd();

		adInterstitial.setAdListener(new AdListener() {
			// Each time an ad closes, a new one is requested so the next show finds a loaded ad.
			public void onAdClosed() {
				loadAd();
			}

			// Leaving the app through the ad grants the level-5 reward to users without
			// isRatedByUser. It also stores adv_success, but only the first time.
			public void onAdLeftApplication() {
				if (!AppHelper.isRatedByUser)
					fullAdController.rewardForLevel(5);
				if (!AppHelper.isConnected) {
					AppHelper.isConnected = true;
					editor.putBoolean("adv_success", AppHelper.isConnected);
					editor.commit();
				}
			}
		});
		try {
			AnalyticsHelper.logEvent(getLocalClassName() + " 1800");
		} catch (Exception e) {
			e.printStackTrace();
		}
		facebookAds = new FullAdManager(EdgeActivity.this, true);
		weatherTextView = (TextView) findViewById(R.id.a5z);
		adLayout = (LinearLayout) findViewById(R.id.a7k);
		adIcon = (ImageView) findViewById(R.id.a7g);
		adTitle = (TextView) findViewById(R.id.a7p);

		rateLayout = (LinearLayout) findViewById(R.id.tt);
		rateTextView = (TextView) findViewById(R.id.a61);


		vipLayout = (LinearLayout) findViewById(R.id.a7m);
		vipIcon = (ImageView) findViewById(R.id.a7i);
		vipTextView = (TextView) findViewById(R.id.a7r);

		// Works like the vipPanel listener, but it closes the contact panel and restores the view
		// that handleItemClick stored in contactPanel's tag.
		adLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View paramView) {
				boolean showMore = EasyController.getInstance().prefs.getBoolean("gotoNewVip", false);
				if (showMore) {
					Intent intent = new Intent(EdgeActivity.this, VipActivity.class);
					startActivity(intent);
				} else {
					try {
						vipDismissed = true;
						hideContactPanel();
						AppHelper.isRateShown = false;
						billingManager.startSetup(getString(R.string.g7));
						try {
							View musicItem = (View) contactPanel.getTag();
							musicItem.setVisibility(View.VISIBLE);
							Animation animation = new ScaleAnimation(0, 1, 0, 1);
							animation.setDuration(500);
							animation.setInterpolator(new BounceInterpolator());
							musicItem.startAnimation(animation);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		});

		// contactPanel is assigned after the adLayout listener above is installed. That listener
		// reads it only when clicked, so by then it is set.
		contactPanel = (RelativeLayout) findViewById(R.id.at);
		// The tap does anything only when one of the two ad sources has an ad ready. Otherwise the
		// panel stays open.
		rateLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View paramView) {
				try {
					if ((facebookAds != null && facebookAds.isAdReady()) || (adInterstitial != null && adInterstitial.isLoaded())) {
						showAdOrGift();
						hideContactPanel();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Builds the promotional lines shown in weatherTextView as green HTML text. The numbers 6
		// and 10 are part of the displayed wording.
		String tip1 = "  " + getString(R.string.k3) + " > 6 " + getString(R.string.q8);
		String tip2 = "  " + getString(R.string.k3) + " > 10 " + getString(R.string.pp);
		String tip3 = "<font color=\"#00bf12\"> " + tip1
				+ "       ^ _ ^  <br/> " + tip2
				+ "       ^ _ ^  <br/>   Remove Advert ,  Go to buy       ^ _ ^  "
				+ "</font>";
		weatherTextView.setText(Html.fromHtml(tip3));

		String rateStr = "<font color=\"#00bf12\"> " + getString(R.string.r7)
				+ "       ^ _ ^  </font>";
		rateTextView.setText(Html.fromHtml(rateStr));
		contactPanel.setOnClickListener(new OnClickListener() {
			public void onClick(View paramView) {
				hideContactPanel();
			}
		});
		AppHelper.people_app_drag_view_longclick_dialog = preferences.getBoolean("people_app_drag_view_longclick_dialog", AppHelper.people_app_drag_view_longclick_dialog);
		EasyController.getInstance().loadConfig();
		musicPlayer = (MusicPlayer) findViewById(R.id.wr);
		// In the mirrored layout (leftRightMode false) the music player is pinned to the right
		// edge of its parent.
		try {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) musicPlayer.getLayoutParams();
			if (!leftRightMode) {
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			}
			musicPlayer.setLayoutParams(layoutParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
		scheduleLocationRefresh();
	}

	/**
	 * Runs at most until the cancelEdgeRefreshLocation preference is set. The callback passed to
	 * refreshLocation stores that flag, so later calls return at the first check. The one-second
	 * delay runs the refresh only if the activity is resumed by then, and if it is not, nothing
	 * runs for this creation.
	 */
	public void scheduleLocationRefresh() {
		try {
			if (preferences.getBoolean("cancelEdgeRefreshLocation", false)) return;
			setRefreshWeatherListener(this);
			baseHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!resumed) return;
					refreshLocation(false, new Runnable() {
						@Override
						public void run() {
							editor.putBoolean("cancelEdgeRefreshLocation", true);
							editor.commit();
						}
					});
				}
			}, 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns contactPanel in every case so callers can attach a view to its tag. When
	 * contact_app_show_dialog_when_adding is off, the panel stays hidden and a purchase prompt is
	 * queued for messageHandler instead.
	 */
	public RelativeLayout showContactPanel() {
		AppHelper.contact_app_show_dialog_when_adding = preferences.getBoolean("contact_app_show_dialog_when_adding",
				AppHelper.contact_app_show_dialog_when_adding);
		if (!AppHelper.contact_app_show_dialog_when_adding) {
			try {
				pendingMessage = "Please buy " + getString(R.string.bg) + " version :）";
				pendingMessage = "<font color=\"#00bf12\">" + pendingMessage + "</font>";
				Message msg = Message.obtain();
				messageHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return contactPanel;
		}
		// Only a hidden panel is re-shown, so a second call while it is visible changes nothing.
		// The fade runs from alpha 0.3 to 1 over 250 ms.
		if (contactPanel != null && contactPanel.getVisibility() == View.GONE) {
			contactPanel.setVisibility(View.VISIBLE);
			try {
				AlphaAnimation alpha = new AlphaAnimation(0.3F, 1.0F);
				alpha.setDuration(250L);
				contactPanel.startAnimation(alpha);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// Users with isRatedByUser never see adLayout. For other users the vipIcon
				// animation is loaded once and kept in fadeInAnimation, and the ad-watch row
				// (rateLayout) appears only when an ad is ready to show.
				if (AppHelper.isRatedByUser) {
					adLayout.setVisibility(View.GONE);
				} else {
					adLayout.setVisibility(View.VISIBLE);
					if (fadeInAnimation == null) fadeInAnimation = AnimationUtils
							.loadAnimation(this, R.anim.by);
					if (fadeInAnimation != null) vipIcon.startAnimation(fadeInAnimation);
					if ((facebookAds != null && facebookAds.isAdReady()) ||
							(adInterstitial != null && adInterstitial.isLoaded())) {
						rateLayout.setVisibility(View.VISIBLE);
					} else rateLayout.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return contactPanel;
	}

	/**
	 * Returns true only when it starts a fade-out, and onKeyDown uses that to consume Back. The
	 * panel turns GONE in onAnimationEnd, so for those 250 ms it still reports VISIBLE and a
	 * repeat call restarts the fade. If anything throws, the panel is hidden at once and false is
	 * returned.
	 */
	public boolean hideContactPanel() {
		if (contactPanel != null) {
			try {
				if (contactPanel.getVisibility() == View.VISIBLE) {
					AlphaAnimation alpha = new AlphaAnimation(1.0F, 0.0F);
					alpha.setDuration(250L);
					contactPanel.startAnimation(alpha);
					// The listener is attached right after startAnimation. The animation runs on
					// later frames, so its end callback still arrives.
					alpha.setAnimationListener(new AnimationListener() {
						@Override
						public void onAnimationStart(Animation paramAnimation) {
						}

						@Override
						public void onAnimationRepeat(Animation paramAnimation) {
						}

						@Override
						public void onAnimationEnd(Animation paramAnimation) {
							contactPanel.setVisibility(View.GONE);
						}
					});
					return true;
				}
			} catch (Exception e) {
				contactPanel.setVisibility(View.GONE);
				e.printStackTrace();
			}
		}
		return false;
	}

	public void setupViewPager() {
		pagerAdapter = new EdgePagerAdapter(this);
		viewPager.setAdapter(pagerAdapter);
		// With EdgeReturnFirst set, the pager always opens on the start page. Otherwise it opens
		// on the adapter's saved position, where -1 means nothing has been saved.
		AppHelper.edgeReturnFirst = preferences.getBoolean("EdgeReturnFirst", AppHelper.edgeReturnFirst);
		if (leftRightMode) {
			viewPager.setPageTransformer(false, new ZoomPageTransformer());
			if (AppHelper.edgeReturnFirst) {
				// The start page is pageCount * 100, for example 800 with 8 pages, which leaves
				// that many positions before it.
				viewPager.setCurrentItem(pagerAdapter.pageCount * 100, false);
			} else {
				if (pagerAdapter.getLastPosition() == -1)
					viewPager.setCurrentItem(pagerAdapter.pageCount * 100, false);
				else viewPager.setCurrentItem(pagerAdapter.getLastPosition(), false);
			}
		} else {
			// The mirrored layout draws pages in reverse order and starts one position earlier, at
			// pageCount * 100 - 1, for example 799 with 8 pages.
			viewPager.setPageTransformer(true, new SlidePageTransformer());
			if (AppHelper.edgeReturnFirst) {
				viewPager.setCurrentItem(pagerAdapter.pageCount * 100 - 1, false);
			} else {
				if (pagerAdapter.getLastPosition() == -1)
					viewPager.setCurrentItem(pagerAdapter.pageCount * 100 - 1, false);
				else viewPager.setCurrentItem(pagerAdapter.getLastPosition(), false);
			}
		}
		try {
			// Replace the pager's scroller so page changes use the custom interpolator
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			FixedDurationScroller scroller = new FixedDurationScroller(viewPager.getContext(),
					bounceInterpolator);
			mScroller.set(viewPager, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike showContactPanel, this shows and fades in even when the container is already visible.
	 * The VIP panel inside it stays hidden for users with isRatedByUser.
	 */
	public RelativeLayout showMusicPlayer() {
		if (musicContainer != null) {
			musicContainer.setVisibility(View.VISIBLE);
			try {
				AlphaAnimation alpha = new AlphaAnimation(0.3F, 1.0F);
				alpha.setDuration(250L);
				musicContainer.startAnimation(alpha);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (AppHelper.isRatedByUser) {
					vipPanel.setVisibility(View.GONE);
				} else vipPanel.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return musicContainer;
	}

	/**
	 * On API 23 and later the broadcast is sent only when the app may draw overlays. On older
	 * versions it is always sent. A Throwable from the permission check is ignored and leaves
	 * canDraw true.
	 */
	public void sendHideEdgeBroadcast() {
		boolean canDraw = true;
		try {
			if (Build.VERSION.SDK_INT >= 23) {
				if (!Settings.canDrawOverlays(this)) canDraw = false;
			}
		} catch (Throwable e) {

		}
		if (canDraw) {
			Intent intent = new Intent("com.smart.hide_edge");
			sendBroadcast(intent);
		}
	}

	/**
	 * Mirrors hideContactPanel: it returns true only when a fade-out starts, and the container
	 * turns GONE after 250 ms.
	 */
	public boolean hideMusicPlayer() {
		if (musicContainer != null) {
			try {
				if (musicContainer.getVisibility() == View.VISIBLE) {
					AlphaAnimation alpha = new AlphaAnimation(1.0F, 0.0F);
					alpha.setDuration(250L);
					musicContainer.startAnimation(alpha);
					alpha.setAnimationListener(new AnimationListener() {
						@Override
						public void onAnimationStart(Animation paramAnimation) {
						}

						@Override
						public void onAnimationRepeat(Animation paramAnimation) {
						}

						@Override
						public void onAnimationEnd(Animation paramAnimation) {
							musicContainer.setVisibility(View.GONE);
						}
					});
					return true;
				}
			} catch (Exception e) {
				musicContainer.setVisibility(View.GONE);
				e.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public void onPageScrollStateChanged(int paramInt) {

	}

	@Override
	public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2) {
	}

	@Override
	public void onPageSelected(int paramInt) {
		// Page selection is handled by the adapter, and the activity only forwards it.
		pagerAdapter.onPageSelected(paramInt);
	}

	/**
	 * Re-reads every wallpaper preference on each call, because these can change while the
	 * activity is in the background. It returns the bitmap only when the GL water view will draw
	 * it. In every other case it returns null after filling backgroundImage or handing a view to
	 * BlurWallpaperHelper.
	 */
	public Bitmap loadWallpaper(boolean paramBoolean) {
		AppHelper.webWallpaperPath = preferences.getString("edge_wallpaper_web", "");
		AppHelper.webWallpaperEnabled = preferences.getBoolean("edge_wallpaper_web_enable",
				AppHelper.webWallpaperEnabled);
		AppHelper.builtInWallpaperEnabled = preferences.getBoolean("support_wallpaper",
				AppHelper.builtInWallpaperEnabled);
		AppHelper.blurIosEnabled = preferences.getBoolean("support_blur_ios",
				AppHelper.blurIosEnabled);
		AppHelper.selectedWallpaperIndex = preferences.getInt("wallpaper_id",
				AppHelper.selectedWallpaperIndex);
		AppHelper.localWallpaperPath = preferences.getString("local_wallpaper",
				AppHelper.localWallpaperPath);
		AppHelper.localWallpaperEnabled = preferences.getBoolean("local_wallpaper_enable",
				AppHelper.localWallpaperEnabled);
		// If the downloaded wallpaper file is gone, the web option is switched off in memory and
		// in storage, so later calls skip it.
		if (AppHelper.webWallpaperEnabled) {
			File file = new File(AppHelper.webWallpaperPath);
			if (!file.exists()) {
				AppHelper.webWallpaperEnabled = false;
				editor.putBoolean("edge_wallpaper_web_enable",
						AppHelper.webWallpaperEnabled);
				editor.commit();
			}
		}
		// The launcher's home screen preview counts as changed when its timestamp differs from the saved one
		boolean hasChange = false;
		File file = new File(
				"/storage/emulated/0/Android/data/com.sec.android.app.launcher/cache/homescreenPreview.png");
		if (file.exists()) {
			long time = preferences.getLong("last_in_prefrence", 0);
			// The timestamp comes from the last_in_prefrence preference. Any difference, older or
			// newer, counts as a change.
			if (file.lastModified() != time) {
				hasChange = true;
			} else hasChange = false;
		} else hasChange = false;
		if (AppHelper.rocketOpen) hasChange = true;
		// The built-in wallpaper option turns off change detection, so its bitmap is always
		// reloaded here.
		if (AppHelper.builtInWallpaperEnabled) hasChange = false;
		// When hasChange is true, nothing is decoded, and the branches below hand the view to
		// BlurWallpaperHelper.
		if (!hasChange) {
			if (AppHelper.builtInWallpaperEnabled) {
				// With built-in wallpapers on, the order is a web file first, then a local file,
				// then the resource picked by selectedWallpaperIndex. A decode failure on either
				// file falls back to that resource, and both files are sampled with the value 800.
				if (AppHelper.webWallpaperEnabled && AppHelper.webWallpaperPath != null
						&& !AppHelper.webWallpaperPath.isEmpty()) {
					try {
						wallpaperBitmap = AppHelper.decodeSampledBitmap(AppHelper.webWallpaperPath, 800);
					} catch (Exception e) {
						wallpaperBitmap = AppHelper.loadWallpaperBitmap(getResources(),
								AppHelper.selectedWallpaperIndex);
						e.printStackTrace();
					}
				} else if (AppHelper.localWallpaperEnabled && AppHelper.localWallpaperPath != null
						&& !AppHelper.localWallpaperPath.isEmpty()) {
					try {
						wallpaperBitmap = AppHelper.decodeSampledBitmap(AppHelper.localWallpaperPath, 800);
					} catch (Exception e) {
						wallpaperBitmap = AppHelper.loadWallpaperBitmap(getResources(),
								AppHelper.selectedWallpaperIndex);
						e.printStackTrace();
					}
				} else {
					wallpaperBitmap = AppHelper.loadWallpaperBitmap(getResources(), AppHelper.selectedWallpaperIndex);
				}
			} else {
				wallpaperBitmap = AppHelper.loadBlurredWallpaper();
			}
		}
		// Water-effect mode hides the static image and draws through the GL view instead.
		if (AppHelper.wallpaperWaterOn) {
			backgroundImage.setVisibility(View.GONE);
			if (!hasChange) {
				// If the built-in path produced no bitmap, that option is turned off and stored,
				// so the next call uses the blurred wallpaper path.
				if (wallpaperBitmap == null) {
					AppHelper.builtInWallpaperEnabled = false;
					editor.putBoolean("support_wallpaper", AppHelper.builtInWallpaperEnabled);
					editor.commit();
				}
			}
			// onStop recycles wallpaperBitmap, so a recycled bitmap is treated the same as a
			// missing one.
			if (wallpaperBitmap == null || wallpaperBitmap.isRecycled() || hasChange) {
				wallpaperLoader = new BlurWallpaperHelper(getApplicationContext(), backgroundView);
				return null;
			} else {
				// Only calls from onResume pass true. When the GL view is already visible and
				// Effect_select_activity.isResumed is set, the view is switched to GONE and back
				// to VISIBLE in one pass, and the flag is cleared so this happens once.
				if (paramBoolean) {
					if (backgroundView.getVisibility() == View.GONE) {
						backgroundView.setVisibility(View.VISIBLE);
					} else {
						if (Effect_select_activity.isResumed) {
							backgroundView.setVisibility(View.GONE);
							backgroundView.setVisibility(View.VISIBLE);
							Effect_select_activity.isResumed = false;
						} else backgroundView.setVisibility(View.VISIBLE);
					}
				} else backgroundView.setVisibility(View.VISIBLE);
			}
			return wallpaperBitmap;
		} else {
			backgroundView.setVisibility(View.GONE);
			backgroundImage.setVisibility(View.VISIBLE);
			if (wallpaperBitmap == null || wallpaperBitmap.isRecycled() || hasChange) {
				wallpaperLoader = new BlurWallpaperHelper(getApplicationContext(), backgroundImage);
			} else {
				backgroundImage.setImageDrawable(new BitmapDrawable(getResources(), wallpaperBitmap));
			}
			return null;
		}
	}

	/**
	 * Builds a fresh AdRequest on each call, so the first load and each reload after onAdClosed
	 * make separate requests.
	 */
	public void loadAd() {
		try {
			adRequest = new AdRequest.Builder().build();
			adInterstitial.loadAd(adRequest);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * With just_show_advert on, it tries the facebookAds manager first, then a loaded
	 * interstitial, and opens MainActivityGift only when neither can show. Each path that shows an
	 * ad grants rewardEdgeUnlock(1) to users without isRatedByUser. With just_show_advert off, it
	 * goes straight to the gift screen.
	 */
	public void showAdOrGift() {
		try {
			AppHelper.just_show_advert = preferences.getBoolean("just_show_advert",
					AppHelper.just_show_advert);
			if (AppHelper.just_show_advert) {
				if (!AppHelper.isConnected) {
					AppHelper.isConnected = true;
					editor.putBoolean("adv_success", AppHelper.isConnected);
					editor.commit();
				}
				if (!facebookAds.showAd()) {
					if (adInterstitial != null && (adInterstitial.isLoaded())) {
						adInterstitial.show();
						try {
							AnalyticsHelper.logEventWithAttribute("FullAdvert", "show", "EdgeActivity");
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (!AppHelper.isRatedByUser) {
							fullAdController.rewardEdgeUnlock(1);
						}
					} else {
						Intent giftIntent = new Intent(this, MainActivityGift.class);
						giftIntent.putExtra("contactOrApp", true);
						startActivity(giftIntent);
					}
				} else {
					if (!AppHelper.isRatedByUser) {
						fullAdController.rewardEdgeUnlock(1);
					}
				}
			} else {
				Intent giftIntent = new Intent(this, MainActivityGift.class);
				giftIntent.putExtra("contactOrApp", true);
				startActivity(giftIntent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * facebookAds.showAd() is tried first, and the interstitial is shown only when that call
	 * returns false. EdgeFullAdTime, which onResume uses to space full-screen ads, is written only
	 * on the interstitial path.
	 */
	public void showFullAd() {
		try {
			AppHelper.show_edge_activity_add_people_and_app_advert = preferences.getBoolean("show_edge_activity_add_people_and_app_advert",
					AppHelper.show_edge_activity_add_people_and_app_advert);
			if (AppHelper.show_edge_activity_add_people_and_app_advert) {
				if (!facebookAds.showAd() &&
						adInterstitial != null && (adInterstitial.isLoaded())) {
					editor.putLong("EdgeFullAdTime", System.currentTimeMillis());
					editor.commit();
					Log.i("jyl1211", "showFullAd show");
					adInterstitial.show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Touch events reach the GL view only when the water effect is on and the view is visible.
	 * Errors from the view are caught here.
	 */
	public void dispatchWallpaperTouch(MotionEvent paramMotionEvent) {
		try {
			if (AppHelper.wallpaperWaterOn
					&& backgroundView != null
					&& backgroundView.getVisibility() == View.VISIBLE) {
				backgroundView.processEvent(paramMotionEvent);
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	/**
	 * Fades the view out over 300 ms and then sets it GONE. When the animator is cancelled, the
	 * Animator contract still calls onAnimationEnd, so the view is hidden either way. Below API 11
	 * it is hidden at once.
	 */
	public void playLessAlphaAnimation(final View paramView) {
		if (Build.VERSION.SDK_INT >= 11) {
			ObjectAnimator mediaAnimator = ObjectAnimator.ofFloat(paramView, "alpha", new float[]{1.0F, 0.0F});
			mediaAnimator.setDuration(300L);
			mediaAnimator.start();
			mediaAnimator.addListener(new AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					paramView.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}
			});
		} else {
			paramView.setVisibility(View.GONE);
		}
	}

	/**
	 * Makes the view visible at alpha 0 before the 300 ms fade-in, so it never flashes at full
	 * opacity.
	 */
	public void playMoreAlphaAnimation(final View paramView) {
		if (Build.VERSION.SDK_INT >= 11) {
			paramView.setVisibility(View.VISIBLE);
			paramView.setAlpha(0f);
			ObjectAnimator mediaAnimator = ObjectAnimator.ofFloat(paramView, "alpha", new float[]{0.0F, 1.0F});
			mediaAnimator.setDuration(300L);
			mediaAnimator.start();
		} else {
			paramView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onKeyUp(int paramInt, KeyEvent paramKeyEvent) {
		// While the adapter is in editing mode, releasing Back leaves editing and consumes the
		// key. Otherwise the default handling applies.
		if (paramInt == KeyEvent.KEYCODE_BACK && paramKeyEvent.getAction() == KeyEvent.ACTION_UP) {
			if (pagerAdapter != null && EdgePagerAdapter.isEditing) {
				pagerAdapter.exitEditing();
				return true;
			}
		}
		return super.onKeyUp(paramInt, paramKeyEvent);
	}

	/**
	 * Runs on every onResume and keeps the dialog object in appRater for onKeyDown. A positive
	 * rating opens the store listing and grants the level-5 reward to users without isRatedByUser,
	 * with its own catch so the analytics call still runs. A negative rating shows a toast and
	 * calls the dialog's e().
	 */
	public void rateApp() {
		try {
			appRater = fr.nicolaspomepuy.discreetapprate.a_2.a(this);
			appRater.a(true).a(new fr.nicolaspomepuy.discreetapprate.a_2.b_2() {
				@Override
				public void onPositiveRating(int rating) {
					try {
						AppHelper.openStoreListing(EdgeActivity.this);
						Toast.makeText(EdgeActivity.this, R.string.rj, Toast.LENGTH_LONG).show();
						try {
							if (!AppHelper.isRatedByUser)
								fullAdController.rewardForLevel(5);
						} catch (Exception e1) {
							e1.printStackTrace();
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
				public void onNegativeRating(int rating, fr.nicolaspomepuy.discreetapprate.a_2 dialogHelper) {
					try {
						Toast.makeText(EdgeActivity.this, R.string.ri, Toast.LENGTH_LONG).show();
						dialogHelper.e();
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
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A lighter form of rateApp, used for the rate intent extra. It passes rateCount to the dialog
	 * builder and has no reward or analytics.
	 */
	private void showRatingDialog(final int rateCount) {
		try {
			fr.nicolaspomepuy.discreetapprate.a_2.a(this).a(rateCount).a(true)
					.a(new fr.nicolaspomepuy.discreetapprate.a_2.b_2() {
				@Override
				public void onPositiveRating(int rating) {
					try {
						AppHelper.openStoreListing(EdgeActivity.this);
						Toast.makeText(EdgeActivity.this, R.string.rj, Toast.LENGTH_LONG).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onNegativeRating(int rating, fr.nicolaspomepuy.discreetapprate.a_2 dialogHelper) {
					try {
						Toast.makeText(EdgeActivity.this, R.string.ri, Toast.LENGTH_LONG).show();
						dialogHelper.e();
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
	 * Request codes 100, 10001, 123456 and 66 are handled first, and any other code is treated as
	 * a contact pick for slot requestCode - 1. pickContact sends slot + 1, so a slot whose code
	 * would match one of those four values never reaches the contact branch.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 100 carries EditPosition for an app slot, and -1 means nothing was chosen. Adding
		// at position 13 may show a full-screen ad when touch is enabled and isRatedByUser is
		// false.
		if (requestCode == 100) {
			if (resultCode == RESULT_OK) {
				int disableApp = data.getIntExtra("EditPosition", -1);
				if (disableApp == -1) {
					return;
				}
				((EasyController) getApplication()).setAppChanged(true);
				pagerAdapter.updateApp(disableApp, true);
				if (AppHelper.isTouchEnabled && !AppHelper.isRatedByUser && disableApp == 13) {
					showFullAd();
				}
				try {
					AnalyticsHelper.logEventWithAttribute("App Edge", "addapp", " " + disableApp);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return;
		} else if (requestCode == 10001) {
			try {
				if (billingManager == null || billingManager.getIabHelper() == null) return;
				billingManager.getIabHelper().handleActivityResult(requestCode, resultCode, data);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		} else if (requestCode == 123456) {
			return;
		} else if (requestCode == 66) {
			if (data != null) {
				if (resultCode == Activity.RESULT_OK) {
					String contactId = data.getStringExtra("codedContent");
					try {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse(contactId.toString());
						intent.setData(content_url);
						startActivity(intent);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}
			return;
		}
		try {
			if (resultCode == RESULT_OK && data != null) {
				Uri contactUri = data.getData();
				if (contactUri != null) {
					Cursor cursor = managedQuery(contactUri, null, null, null, null);
					if (cursor != null) {
						if (!cursor.isClosed()) {
							if (cursor.getCount() > 0) {
								cursor.moveToFirst();
								// For example, requestCode 6 loads slot 5, the slot that can
								// trigger a full-screen ad.
								int index = (requestCode - 1);
								loadContact(cursor, index);
								if (AppHelper.isTouchEnabled && !AppHelper.isRatedByUser && index == 5) {
									showFullAd();
								}
								try {
									AnalyticsHelper.logEventWithAttribute("People Edge", "addpeople",
											" " + index);
								} catch (Exception e) {
									e.printStackTrace();
								}
								if (EdgePagerAdapter.needUpdatePeople) {
									pagerAdapter.updatePeople(0);
								}
							}
						}
					}
				}
			}
			// The adapter is told about the slot even when the pick was cancelled or returned
			// nothing.
			pagerAdapter.onContactResult(requestCode - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
		try {
			// Bottom and top modes each have their own enter animation. Both sub-branches of the
			// remaining case turn transitions off.
			if (bottomMode)
				overridePendingTransition(R.anim.a8, R.anim.al);
			else if (topMode)
				overridePendingTransition(R.anim.a3, R.anim.al);
			else {
				if (pagerAdapter.edgeType == 7) {
					overridePendingTransition(0, 0);
				} else
					overridePendingTransition(0, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A transparent wallpaper puts black at alpha 0xAA of 0xFF behind the panel and skips
		// loading the wallpaper.
		AppHelper.transparentWallpaper = preferences.getBoolean("support_wallpaper_transparent",
				AppHelper.transparentWallpaper);
		if (!AppHelper.transparentWallpaper)
			loadWallpaper(true);
		else backgroundImage.setBackgroundColor(0xAA000000);
		// The adapter resumes with the pager's current position.
		if (pagerAdapter != null) pagerAdapter.onResume(viewPager.getCurrentItem());
		AppHelper.edgeScreenOpen = true;
		// The broadcast follows the edgeScreenOpen change, as it does in onPause.
		sendHideEdgeBroadcast();
		AppHelper.firstRun = preferences.getBoolean("is_first",
				AppHelper.firstRun);
		// The first run stores start_time. Each later run compares against it, and once
		// refreshIntervalMs has passed, users without isRatedByUser may see the update dialog.
		if (AppHelper.firstRun) {
			AppHelper.firstRun = false;
			editor.putBoolean("is_first", false);
			editor.commit();
			AppHelper.firstRunTime = System.currentTimeMillis();
			editor.putLong("start_time", AppHelper.firstRunTime);
			editor.commit();
		} else {
			long currentTimeMillis = System.currentTimeMillis();
			AppHelper.firstRunTime = preferences.getLong("start_time",
					currentTimeMillis);
			if (currentTimeMillis - AppHelper.firstRunTime > AppHelper.refreshIntervalMs) {
				AppHelper.isRatedByUser = preferences.getBoolean("have_buy_static",
						AppHelper.isRatedByUser);
				if (!AppHelper.isRatedByUser) {
					// The stored end date uses the yyyy-MM-dd format. If it is missing or cannot
					// be parsed, ends is null and the dialog shows. If it parses, the dialog shows
					// only after that date has passed.
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					AppHelper.next_10_day_time_str = preferences.getString("next_10_day_time_str" + getPackageName(),
							AppHelper.next_10_day_time_str);
					Date ends = null;
					try {
						ends = format.parse(AppHelper.next_10_day_time_str);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					if (ends != null && currentTimeMillis > ends.getTime()) {
						showUpdateDialog();
					} else if (ends == null) showUpdateDialog();
				}
			}
		}
		// -1 is the int form of opaque white. A custom text colour is looked up only for built-in
		// wallpapers with no web or local file, using the skin path as the preference key.
		AppHelper.edgeTextColor = -1;
		if (!AppHelper.webWallpaperEnabled && !AppHelper.localWallpaperEnabled
				&& AppHelper.builtInWallpaperEnabled) {
			try {
				String fontColor = SkinConfig.getCustomSkinPath(EdgeActivity.this);
				AppHelper.edgeTextColor = preferences.getInt(fontColor, -1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		clockText.setTextColor(AppHelper.edgeTextColor);
		rateApp();
		// Extras are handled on every resume. handleIntentExtras clears the intent afterwards, so
		// the same extras are not acted on twice.
		handleIntentExtras();
		Long adTime = preferences.getLong("EdgeFullAdTime", 0);
		long advertisingTime = System.currentTimeMillis();
		// If start_time was never stored, the current time is the default, so the difference is 0
		// and no ad is due.
		AppHelper.firstRunTime = preferences.getLong("start_time",
				advertisingTime);
		AppHelper.pageTimeout = preferences.getInt("facebook_full_advert_begin",
				AppHelper.pageTimeout);
		AppHelper.scaleFactor = preferences.getFloat("facebook_full_advert_frequent",
				AppHelper.scaleFactor);

		// Full-screen ad only after the start delay (minutes) and, if shown before, after the interval (hours)
		boolean showFullAd = false;
		// pageTimeout is in minutes and scaleFactor in hours. For example, with 30 and 2, a start
		// 40 minutes ago (2,400,000 > 1,800,000 ms) and a last ad 3 hours ago (10,800,000 >
		// 7,200,000 ms) make an ad due. When no ad has been shown yet, only the start delay
		// applies.
		if (adTime == 0) {
			showFullAd = (advertisingTime - AppHelper.firstRunTime > AppHelper.pageTimeout * 60000);
		} else {
			showFullAd = (advertisingTime - AppHelper.firstRunTime > AppHelper.pageTimeout * 60000)
					&& (advertisingTime - adTime > 3.6E06F * AppHelper.scaleFactor);
		}
		if (showFullAd) {
			Log.i("jyl1211", "showFullAd begin");
			// After 1.5 s the ad shows only if the activity is still resumed. The enabling
			// preference is read again at that moment, not when the runnable was posted.
			baseHandler.postDelayed(() -> {
				if (resumed) {
					AppHelper.show_edge_activity_full_advert = preferences.getBoolean("show_edge_activity_full_advert",
							AppHelper.show_edge_activity_full_advert);
					if (!AppHelper.isRatedByUser && AppHelper.show_edge_activity_full_advert) {
						showFullAd();
					}
				}
			}, 1500L);
		}
	}

	/**
	 * Any dialog already showing in the shared dialog field is dismissed first, so only one dialog
	 * is on screen. The button opens the store page for the package stored under whenCloseGoto_
	 * plus this package name, and falls back to this app's own package.
	 */
	public void showUpdateDialog() {
		try {
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final View view = getLayoutInflater().inflate(R.layout.b7, null);

			builder.setView(view);

			if (dialog != null && dialog.isShowing()) {
				try {
					dialog.dismiss();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			dialog = builder.create();
			DialogHelper.showDialog(this, dialog);

			TextView textView = ((TextView) view.findViewById(R.id.a7n));

			String s1 = "<font color=\"#00bf12\">";
			String s = "Dear friends , ";
			s1 = s1 + s + "</font>" + "<font color=\"#00bf12\">";
			s = " please download New Version from Google Play, ";
			s1 = s1 + s + "</font>" + " thank you ^ _ ^";

			textView.setText(Html.fromHtml(s1));

			((TextView) view.findViewById(R.id.a7e)).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							try {

								String googleplay_package = preferences
										.getString("whenCloseGoto_"
												+ getPackageName(), getPackageName());
								if (!TextUtils.isEmpty(googleplay_package)) {
									AppHelper.openPlayStorePage(EdgeActivity.this, googleplay_package);
								}
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onPause() {
		// resumed is cleared first, so runnables posted from onResume or handleIntentExtras that
		// fire later do nothing.
		resumed = false;
		try {
			// Edge type 7 leaves with a slide-style transition, and every other type leaves
			// without one.
			if (pagerAdapter.edgeType == 7) {
				overridePendingTransition(R.anim.a8, R.anim.al);
			} else
				overridePendingTransition(0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
		AppHelper.edgeScreenOpen = false;
		sendHideEdgeBroadcast();
		pagerAdapter.onPause();
		clickTracker.cancelAnimations();
	}

	@Override
	public void onStop() {
		super.onStop();
		// The image view's drawable is cleared before recycling so that it never draws a recycled
		// bitmap. loadWallpaper treats a recycled bitmap as missing.
		if (wallpaperBitmap != null && !wallpaperBitmap.isRecycled()) {
			backgroundImage.setImageDrawable(null);
			wallpaperBitmap.recycle();
		}
	}

	@Override
	public void onDestroy() {
		try {
			musicPlayer.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (facebookAds != null) {
				facebookAds.destroyAd();
				facebookAds = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The listener is removed so that a late ad callback cannot call loadAd on this destroyed
		// activity.
		if (adInterstitial != null) {
			adInterstitial.setAdListener(null);
			adInterstitial = null;
		}
		if (adRequest != null) adRequest = null;
		// Clears the static Help.mView reference when this screen is destroyed.
		if (Help.mView != null) Help.mView = null;
		if (pagerAdapter != null) {
			pagerAdapter.destroy();
			pagerAdapter = null;
		}
		try {
			// Pending messages are dropped before the handler reference is cleared.
			messageHandler.removeCallbacksAndMessages(null);
			messageHandler = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
		AppHelper.edgeScreenOpen = false;
		try {
			// Billing is disposed after super.onDestroy and the reference is cleared, so any later
			// hasPurchased call returns false.
			if (billingManager != null) {
				billingManager.dispose();
				billingManager = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		// Back is handled in this order: close the rating dialog, close the contact panel, close
		// the music player and re-show its tagged view, let the adapter handle it, and finally
		// fade out. The first step that acts consumes the key.
		if (paramInt == 4 && paramKeyEvent.getAction() == KeyEvent.ACTION_DOWN) {
			try {
				if (appRater != null && appRater.b) {
					appRater.e();
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (hideContactPanel()) return true;
			if (hideMusicPlayer()) {
				try {
					View musicItem = (View) musicContainer.getTag();
					musicItem.setVisibility(View.VISIBLE);
					Animation animation = new ScaleAnimation(0, 1, 0, 1);
					animation.setDuration(500);
					animation.setInterpolator(new BounceInterpolator());
					musicItem.startAnimation(animation);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
			if (pagerAdapter != null && pagerAdapter.onBackPressed()) return true;
			// super.onKeyDown is not called for Back here, so the activity closes only through
			// finish() when the 250 ms fade ends.
			if (!exitAnimating) {
				try {
					exitAnimating = true;
					ObjectAnimator animator = ObjectAnimator.ofFloat(fadeView, "alpha", new float[]{1.0F, 0.0F});
					animator.setDuration(250L);
					animator.start();
					animator.addListener(new AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animation) {

						}

						@Override
						public void onAnimationRepeat(Animator animation) {

						}

						@Override
						public void onAnimationEnd(Animator animation) {
							finish();
						}

						@Override
						public void onAnimationCancel(Animator animation) {

						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return false;
		}
		return super.onKeyDown(paramInt, paramKeyEvent);
	}

	/**
	 * Runs only while slot 0 is still null, so the database is read once per process. Every slot
	 * first gets an empty ContactInfo carrying its index. Stored contacts then replace slots by
	 * their saved position, so each stored position must be less than peopleSlots.length.
	 */
	public void initContactData() {
		if (AppHelper.peopleSlots[0] == null) {
			ArrayList<ContactInfo> infos = new ContactDatabase(getApplicationContext()).getAll();
			// The filled count is set from the stored rows before the slots are built.
			AppHelper.filledPeopleSlots = infos.size();
			for (int i = 0; i < AppHelper.peopleSlots.length; i++) {
				AppHelper.peopleSlots[i] = new ContactInfo();
				AppHelper.peopleSlots[i].position = i;
			}
			if (infos.size() == 0)
				return;
			for (int i = 0; i < infos.size(); i++) {
				AppHelper.peopleSlots[infos.get(i).position] = infos.get(i);
			}
		}
	}

	/**
	 * Loads flags for fonts, wallpapers, messenger shortcuts, notification colour effects, sound
	 * and power saving into AppHelper.
	 */
	void loadPreferences() {
		Runnable loader = new Runnable() {
			@Override
			public void run() {
				AppHelper.selectedFont = preferences.getInt("which_font", AppHelper.selectedFont);
				AppHelper.haveEdgeRocket = preferences.getBoolean("have_edge_rocket", AppHelper.haveEdgeRocket);
				AppHelper.wallpaperWaterOn = preferences.getBoolean("wallpaperWater", AppHelper.wallpaperWaterOn);
				AppHelper.localWallpaperPath = preferences.getString("local_wallpaper", AppHelper.localWallpaperPath);
				AppHelper.localWallpaperEnabled = preferences.getBoolean("local_wallpaper_enable", AppHelper.localWallpaperEnabled);
				AppHelper.builtInWallpaperEnabled = preferences.getBoolean("support_wallpaper", AppHelper.builtInWallpaperEnabled);
				AppHelper.selectedWallpaperIndex = preferences.getInt("wallpaper_id", AppHelper.selectedWallpaperIndex);
				AppHelper.skypeHot = preferences.getBoolean("skype_hot", AppHelper.skypeHot);
				AppHelper.viberHot = preferences.getBoolean("viber_hot", AppHelper.viberHot);
				AppHelper.telegramHot = preferences.getBoolean("tele_hot", AppHelper.telegramHot);
				AppHelper.phoneHot = preferences.getBoolean("phone_hot", AppHelper.phoneHot);
				AppHelper.emailHot = preferences.getBoolean("email_hot", AppHelper.emailHot);
				AppHelper.messageHot = preferences.getBoolean("message_hot", AppHelper.messageHot);
				AppHelper.whatsappHot = preferences.getBoolean("whatsapp_hot", AppHelper.whatsappHot);
				AppHelper.colorNotificationPosition = preferences.getInt("color_notification_position",
						AppHelper.colorNotificationPosition);
				AppHelper.colorNotificationWidth = preferences.getInt("notifaction_width", AppHelper.colorNotificationWidth);
				AppHelper.colorNotificationFlash = preferences.getBoolean("support_alpha", AppHelper.colorNotificationFlash);
				AppHelper.colorNotificationWave = preferences.getBoolean("support_wave", AppHelper.colorNotificationWave);
				AppHelper.colorNotificationSlide = preferences.getBoolean("support_in_out", AppHelper.colorNotificationSlide);
				AppHelper.contact3d = preferences.getBoolean("support_3d_contact", AppHelper.contact3d);
				AppHelper.soundEffectsOn = preferences.getBoolean("have_yinxiao", AppHelper.soundEffectsOn);
				AppHelper.rocketOpen = preferences.getBoolean("rocket_is_open_or_not", AppHelper.rocketOpen);
				// rocket_is_open_or_not is read once and then cleared in memory and in storage, so
				// a later read finds it false.
				if (AppHelper.rocketOpen) {
					AppHelper.rocketOpen = false;
					editor.putBoolean("rocket_is_open_or_not", false);
					editor.commit();
				}
				AppHelper.s6Effect = preferences.getBoolean("is_s6_effect", AppHelper.s6Effect);
				AppHelper.showName = preferences.getBoolean("show_name", AppHelper.showName);
				AppHelper.contact3d = preferences.getBoolean("support_3d_contact", AppHelper.contact3d);
				AppHelper.powerSavingMode = preferences.getBoolean("power_saving_mode", AppHelper.powerSavingMode);
			}
		};
		// Preferences are read on the calling thread, so the values are in AppHelper's static
		// fields before this method returns.
		loader.run();
	}

	/**
	 * Users without isRatedByUser whose slot is locked get one purchase attempt through buyPeople.
	 * If it fails, the contact panel opens and the clicked view goes into its tag, to be restored
	 * after a purchase tap. Otherwise the panel closes and the picker starts with request code
	 * index + 1.
	 */
	public void handleItemClick(int index, View view) {
		if (!AppHelper.isRatedByUser) {
			if (fullAdController != null &&
					!fullAdController.isPeopleEnabled(index)) {
				if (!fullAdController.buyPeople(index)) {
					RelativeLayout showItem = showContactPanel();
					if (view != null) showItem.setTag(view);
					return;
				}
			}
		}
		hideContactPanel();
		itemSelected = true;
		pickContact(index + 1);
	}

	/**
	 * Reads the picked contact from cursor and fills slot id of AppHelper.peopleSlots. The slot is
	 * saved only when both a name and at least one number were found. Otherwise a toast is shown
	 * and the slot is left as it was.
	 */
	public void loadContact(Cursor cursor, int id) {
		Uri imageUri = null;
		String contactEmail = "";
		Bitmap contactImg = null;
		String contactPhone = "";
		String contactName = "";
		String firstPhone = "";
		String contactId = "";
		String imageUriStr = null, thumbUriStr = null;
		int HAS_PHONE_NUMBER = cursor.getInt(cursor.getColumnIndex(ContactsContract
				.CommonDataKinds.Phone.HAS_PHONE_NUMBER));
		if (HAS_PHONE_NUMBER > 0) {
			// The picked row's _ID is used as the contact id for the phone, photo and email
			// queries below.
			contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
			String[] idArgs = new String[]{String.valueOf(contactId)};
			Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", idArgs, null);
			Cursor cur = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, new String[]{
							ContactsContract.CommonDataKinds.Phone._ID, ContactsContract.Contacts.PHOTO_URI,
							ContactsContract.Contacts.PHOTO_THUMBNAIL_URI},
					ContactsContract.CommonDataKinds.Phone._ID + " = ?", idArgs, null);
			// The full photo URI and the thumbnail URI are taken from the first matching contacts
			// row.
			if (cur != null && cur.moveToFirst()) {
				imageUriStr = cur.getString(1);
				thumbUriStr = cur.getString(2);
			}
			cur.close();
			Cursor emails = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", idArgs, null);
			// After the loop, contactEmail holds the value from the last row that is not an empty
			// string.
			while (emails.moveToNext()) {
				String email = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
				if (email != null && TextUtils.isEmpty(email)) {
					continue;
				}
				contactEmail = email;
			}
			emails.close();
			// Each phone row overwrites contactName, imageUri and contactImg, so the last row
			// wins. firstPhone keeps the first number. For numbers 111 (type 2) and 222 (type 3),
			// contactPhone becomes 2&111#3&222.
			if (phones.moveToFirst()) {
				while (!phones.isAfterLast()) {
					contactName = phones.getString(phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
					int phoneIndex = phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					int phoneNum = phones.getInt(phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
					String phoneName = phones.getString(phoneIndex);
					if (firstPhone != null && firstPhone.isEmpty()) {
						firstPhone = phoneName;
					}
					// Numbers are stored as "type&number", joined with '#'
					if (contactPhone != null && contactPhone.isEmpty()) {
						contactPhone += phoneNum + "&" + phoneName;
					} else if (contactPhone != null) {
						contactPhone += "#" + phoneNum + "&" + phoneName;
					}
					Long contactID = phones.getLong(phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
					Uri uri = ContentUris.withAppendedId(
							ContactsContract.Contacts.CONTENT_URI, contactID);
					imageUri = uri;
					InputStream input = ContactsContract.Contacts
							.openContactPhotoInputStream(getContentResolver(),
									uri);
					try {
						contactImg = BitmapFactory.decodeStream(input);
					} catch (Exception e) {
						e.printStackTrace();
					}
					phones.moveToNext();
				}
			}
			if (!phones.isClosed()) phones.close();
		}
		if (contactStore == null) {
			contactStore = new ContactDatabase(getApplicationContext());
		}
		// A slot that was never created gets an empty ContactInfo before it is filled.
		if (AppHelper.peopleSlots[id] == null) {
			AppHelper.peopleSlots[id] = new ContactInfo();
		}
		if (contactName == null || contactName.isEmpty() || contactPhone == null
				|| contactPhone.isEmpty()) {
			Toast.makeText(this, R.string.ft, Toast.LENGTH_LONG).show();
		} else {
			AppHelper.peopleSlots[id].contactId = contactId;
			AppHelper.peopleSlots[id].position = id;
			AppHelper.peopleSlots[id].name = contactName;
			AppHelper.peopleSlots[id].email = contactEmail;
			// Every channel starts with the first number. When more than one number exists,
			// pickDefaultPhone lets the user choose another one and saves the slot again.
			AppHelper.peopleSlots[id].phone = firstPhone;
			AppHelper.peopleSlots[id].messagePhone = firstPhone;
			AppHelper.peopleSlots[id].whatsappPhone = firstPhone;
			AppHelper.peopleSlots[id].viberPhone = firstPhone;
			AppHelper.peopleSlots[id].telegramPhone = firstPhone;
			AppHelper.peopleSlots[id].phoneList = contactPhone;
			if (contactPhone.contains("#")) pickDefaultPhone(id, contactPhone);
			AppHelper.peopleSlots[id].photo = contactImg;
			AppHelper.peopleSlots[id].contactUri = imageUri;
			// The full photo URI is preferred, and the thumbnail is used only when the full one is
			// missing or empty.
			if (imageUriStr != null && !imageUriStr.isEmpty()) {
				AppHelper.peopleSlots[id].photoUri = Uri.parse(imageUriStr);
			} else if (thumbUriStr != null && !thumbUriStr.isEmpty()) {
				AppHelper.peopleSlots[id].photoUri = Uri.parse(thumbUriStr);
			}
			// filledPeopleSlots goes up on every successful save, even when an existing slot is
			// overwritten.
			AppHelper.filledPeopleSlots = AppHelper.filledPeopleSlots + 1;
			// This saves the slot with firstPhone at once, before any default-phone choice is
			// made.
			contactStore.save(AppHelper.peopleSlots[id]);
		}
	}

	/**
	 * Turns each type&number entry of phoneList into a labelled row and lets the user pick the
	 * number used for every channel. Every entry advances index, so rows line up with phones. An
	 * entry without exactly one & is shown as it is. contactStore must already exist, and
	 * loadContact creates it before calling this method.
	 */
	public void pickDefaultPhone(final int id, String phoneList) {
		final String[] phones = phoneList.split("#");
		String[] customPhone = new String[phones.length];
		int index = 0;
		for (String phoneItem : phones) {
			String[] arr = phoneItem.split("&");
			if (arr.length == 2) {
				// Types 1, 2 and 3 are the platform's home, mobile and work phone types, and any
				// other type is shown as Other. For example, 2&111 becomes a Mobile row for 111.
				if (arr[0].equals("1")) {
					customPhone[index] = "Home           " + arr[1];
				} else if (arr[0].equals("2")) {
					customPhone[index] = "Mobile         " + arr[1];
				} else if (arr[0].equals("3")) {
					customPhone[index] = "Work            " + arr[1];
				} else customPhone[index] = "Other           " + arr[1];
				index++;
			} else {
				customPhone[index] = phoneItem;
				index++;
			}
		}
		AlertDialog dialog = (new AlertDialog.Builder(this))
				.setTitle("Select Default Phone")
				.setIcon(R.drawable.ic_launcher1)
				.setItems(customPhone, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface param1DialogInterface,
										int param1Int) {
						try {
							Toast.makeText(EdgeActivity.this, customPhone[param1Int], 0)
									.show();
							// The chosen number is copied into all five phone fields and the slot
							// is saved again.
							if (phones[param1Int].contains("&")) {
								AppHelper.peopleSlots[id].messagePhone = phones[param1Int].split("&")[1];
								AppHelper.peopleSlots[id].whatsappPhone = phones[param1Int].split("&")[1];
								AppHelper.peopleSlots[id].viberPhone = phones[param1Int].split("&")[1];
								AppHelper.peopleSlots[id].telegramPhone = phones[param1Int].split("&")[1];
								AppHelper.peopleSlots[id].phone = phones[param1Int].split("&")[1];
							} else {
								AppHelper.peopleSlots[id].phone = phones[param1Int];
								AppHelper.peopleSlots[id].messagePhone = phones[param1Int];
								AppHelper.peopleSlots[id].whatsappPhone = phones[param1Int];
								AppHelper.peopleSlots[id].viberPhone = phones[param1Int];
								AppHelper.peopleSlots[id].telegramPhone = phones[param1Int];
							}
							contactStore.save(AppHelper.peopleSlots[id]);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).create();
		// The dialog cannot be cancelled, and the search key is swallowed, so the user has to pick
		// a number.
		dialog.setCancelable(false);
		dialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface p1, int p2, KeyEvent p3) {
				if (p2 == KeyEvent.KEYCODE_SEARCH) return true;
				return false;
			}
		});
		dialog.show();
	}

	/**
	 * Resets vipDismissed and shows the promotional dialog in the shared dialog field. Tapping its
	 * content starts the purchase flow, or opens VipActivity when gotoNewVip is set. Dismissing
	 * the dialog in any other way finishes the activity for users without isRatedByUser.
	 */
	public void showVipDialog() {
		vipDismissed = false;
		Builder builder = new Builder(this);
		View vipView = LayoutInflater.from(this).inflate(R.layout.b6, null);
		builder.setView(vipView);
		dialog = builder.create();
		dialog.show();
		TextView vipLabel = (TextView) vipView.findViewById(R.id.a7n);
		String vipText = "  " + getString(R.string.b1);
		String tip1 = "  More Than 6 " + getString(R.string.q8);
		String tip2 = "  More Than 10 " + getString(R.string.pp);
		String tip3 = "  More " + getString(R.string.dc);
		String tip4 = "  More " + getString(R.string.rb);
		String tip5 = "  More " + getString(R.string.sx);
		vipLabel.setText(Html.fromHtml("<font color=\"#484848\"> " + vipText
				+ " , ^ _ ^  .<br/> " + tip1
				+ " , ^ _ ^  .<br/> " + tip2
				+ " , ^ _ ^  .<br/> " + tip3
				+ " , ^ _ ^  .<br/> " + tip4
				+ " , ^ _ ^  .<br/> " + tip5
				+ " , ^ _ ^  .<br/>   Remove Advert  , ^ _ ^  .<br/>"));
		final TextView vipButton = (TextView) vipView.findViewById(R.id.a7b);
		vipView.setOnClickListener(new OnClickListener() {
			public void onClick(View paramView) {
				boolean showMore = EasyController.getInstance().prefs.getBoolean("gotoNewVip", false);
				if (showMore) {
					Intent intent = new Intent(EdgeActivity.this, VipActivity.class);
					startActivity(intent);
				} else {
					vipDismissed = true;
					AppHelper.isRateShown = false;
					billingManager.startSetup(getString(R.string.g7));
					dialog.dismiss();
				}
			}
		});
		dialog.setOnDismissListener(new OnDismissListener() {
			public void onDismiss(DialogInterface paramDialogInterface) {
				if (!AppHelper.isRatedByUser && !vipDismissed) finish();
			}
		});
	}

	/**
	 * Returns false when billing is gone, for example after onDestroy, or when the check throws.
	 */
	public boolean hasPurchased(String sku) {
		try {
			return billingManager != null && billingManager.isPurchased(sku);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void initIABCall(boolean setupSuccessful) {
		if (!setupSuccessful) {
			try {
				String sendStr = "Please " + "<font color=\"#00bf12\">"
						+ "install and open Google Play" + "</font>"
						+ " and connect network ,  ^ _ ^";
				pendingMessage = sendStr;
				Message msg = Message.obtain();
				messageHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void queryProductsCall(boolean isSuccess, String message) {
		try {
			if (isSuccess) {
				AppHelper.isRateShown = true;
				AppHelper.isRatedByUser = hasPurchased(AppHelper.defaultItemId);
				editor.putBoolean("have_buy_static", AppHelper.isRatedByUser);
				editor.commit();
				boolean showed = AppHelper.isRatedByUser;
				if (showed) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					hideContactPanel();
				}
				if (billingManager != null) {
					if (billingManager.isSetupDone() && AppHelper.isRateShown) {
						if (!hasPurchased(AppHelper.defaultItemId)) {
							billingManager.purchase(AppHelper.defaultItemId);
						}
					} else {
						String sendStr = "Please " + "<font color=\"#00bf12\">"
								+ "install and open Google Play" + "</font>"
								+ " and connect network, ^ _ ^";
						pendingMessage = sendStr;
						Message msg = Message.obtain();
						messageHandler.sendMessage(msg);
					}
				} else {
					String sendStr = "Please " + "<font color=\"#00bf12\">"
							+ "install and open Google Play" + "</font>"
							+ " and connect network ,  ^ _ ^";
					pendingMessage = sendStr;
					Message msg = Message.obtain();
					messageHandler.sendMessage(msg);
				}
			} else {
				AppHelper.isRateShown = false;
				String sendStr = "Please " + "<font color=\"#00bf12\">"
						+ "install and open Google Play" + "</font>"
						+ " and connect network ,  ^ _ ^";
				pendingMessage = sendStr;
				Message msg = Message.obtain();
				messageHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppHelper.isRateShown = false;
		}
	}

	@Override
	public void buyProductCall(boolean isSuccess, String message) {
		try {
			// A successful purchase persists the owned state and queues a success message. A
			// failed one stores false, queues the failure message and closes the activity.
			if (isSuccess) {
				AppHelper.isRatedByUser = true;
				editor.putBoolean("have_buy_static", AppHelper.isRatedByUser);
				editor.commit();
				String sendStr = "<font color=\"#00bf12\">" + "Buy Success"
						+ "</font>" + "  ,  ^ _ ^";
				pendingMessage = sendStr;
				Message msg = Message.obtain();
				messageHandler.sendMessage(msg);
				try {
					AnalyticsHelper.logEventWithAttribute("Advance", "success", "EdgeActivity");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				AppHelper.isRatedByUser = false;
				editor.putBoolean("have_buy_static", AppHelper.isRatedByUser);
				editor.commit();
				String sendStr = "<font color=\"#00bf12\">"
						+ "Buy Fail,please try again" + "</font>" + "  ,  ^ _ ^";
				pendingMessage = sendStr;
				Message msg = Message.obtain();
				messageHandler.sendMessage(msg);
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void destroyOrderCall(boolean isSuccess, String message) {
		// A successful order removal marks the item as not owned and stores that when the editor
		// exists.
		if (isSuccess) {
			AppHelper.isRatedByUser = false;
			if (editor != null) {
				editor.putBoolean("have_buy_static", AppHelper.isRatedByUser);
				editor.commit();
			}
		}
	}

	@Override
	public Bitmap getBitmap() {
		return loadWallpaper(false);
	}

	public void pickContact(int position) {
		// The picker opens only after the base class grants contact permission. The request code
		// is the value onActivityResult later turns back into a slot index.
		gotoRequestContactPermission(new Runnable() {
			@Override
			public void run() {
				final int index = position;
				Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				try {
					startActivityForResult(intent, index);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, false, true);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent replaces the stored one so that handleIntentExtras reads the new extras.
		setIntent(intent);
		handleIntentExtras();
	}

	/**
	 * Turns a type extra into a screen to open, using id as a page number, theme id, video URL,
	 * web address or store package. Returns false when there is no intent, extra or type. Unknown
	 * types open NavigationDrawerMain. The intent is cleared afterwards, so a call from
	 * onNewIntent followed by onResume acts once.
	 */
	public boolean handleIntentExtras() {
		try {
			if (getIntent() == null) return false;
			Bundle extras = getIntent().getExtras();
			if (extras == null) return false;
			String type = extras.getString("type");
			final String id = extras.getString("id");
			extras.getString("title");
			extras.getString("body");
			if (TextUtils.isEmpty(type)) {
				return false;
			}
			Intent intent = null;
			new Intent(this, NavigationDrawerMain.class);
			int param = -1;
			switch (type) {
				case "weather":
					param = 0;
					break;
				case "theme":
					param = 2;
					break;
				case "wallpaper":
					param = 1;
					break;
				case "ring":
					param = 3;
					break;
				case "music":
					param = 4;
					break;
				case "video":
					param = 5;
					break;
				case "web":
					param = 6;
					break;
				case "suggest":
					param = 7;
					break;
				case "rate":
					param = 8;
					break;
				case "advance":
					param = 9;
					break;
			}
			// Cases 6 to 9 do not open an activity right away. They post a one-second delayed
			// action that runs only if the activity is still resumed.
			switch (param) {
				case 0:
					intent = new Intent(this, CitiesWeatherActivity.class);
					break;
				case 1:
					if (TextUtils.isEmpty(id)) {
						intent = new Intent(EdgeActivity.this, NavigationDrawerMain.class);
						WallpaperState.isThemeMode = false;
						WallpaperState.isRingMode = false;
						WallpaperState.isMusicMode = false;
						WallpaperState.isVideoMode = false;
						WallpaperState.currentPage = 2;
					} else {
						intent = new Intent(EdgeActivity.this, NavigationDrawerMain.class);
						WallpaperState.isThemeMode = false;
						WallpaperState.isRingMode = false;
						WallpaperState.isMusicMode = false;
						WallpaperState.isVideoMode = false;
						// A non-numeric id throws here. The catch then returns false before the
						// intent is cleared.
						WallpaperState.currentPage = Integer.parseInt(id);
					}
					break;
				case 2:
					if (TextUtils.isEmpty(id)) {
						intent = new Intent(EdgeActivity.this, NavigationDrawerMain.class);
						WallpaperState.isThemeMode = true;
						WallpaperState.isRingMode = false;
						WallpaperState.isMusicMode = false;
						WallpaperState.isVideoMode = false;
						WallpaperState.currentPage = 2;
					} else {
						// A theme id opens that theme's page directly, instead of the drawer's
						// theme tab.
						WallpaperState.themeId = id;
						intent = new Intent(EdgeActivity.this, Activity_CategoryItem_Theme.class);
					}
					break;
				case 3:
					intent = new Intent(EdgeActivity.this, NavigationDrawerMain.class);
					WallpaperState.isThemeMode = false;
					WallpaperState.isRingMode = true;
					WallpaperState.isMusicMode = false;
					WallpaperState.isVideoMode = false;
					WallpaperState.currentPage = 2;
					break;
				case 4:
					intent = new Intent(EdgeActivity.this, MusicActivity.class);
					intent.putExtra("which", 1);
					break;
				case 5:
					if (TextUtils.isEmpty(id)) {
						intent = new Intent(EdgeActivity.this, BadgeTabExampleActivity.class);
					} else {
						// A video id is passed to the player as its url extra, marked as not live.
						intent = new Intent(EdgeActivity.this, PlayerActivity.class);
						intent.putExtra("category", "FCM");
						intent.putExtra("url", id);
						intent.putExtra("isLive", false);
						intent.putExtra("smallUrl", "FCM");
					}
					break;
				case 6:
					try {
						baseHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (!resumed) return;
								AppHelper.openWeb(EdgeActivity.this, id);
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
								if (!resumed) return;
								AppHelper.openPlayStorePage(EdgeActivity.this, id);
							}
						}, 1000L);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 8:
					try {
						baseHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (!resumed) return;
								showRatingDialog(1);
							}
						}, 1000L);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 9:
					try {
						baseHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (!resumed) return;
								checkPurchaseAndShowVip();
							}
						}, 1000L);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					intent = new Intent(EdgeActivity.this, NavigationDrawerMain.class);
					break;
			}
			if (intent != null) startActivity(intent);
			setIntent(null);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Re-reads the stored purchase flag before deciding. It shows the VIP dialog only to users who
	 * have not bought, and otherwise queues a message saying the item was already bought.
	 */
	public void checkPurchaseAndShowVip() {
		try {
			AppHelper.isRatedByUser = preferences.getBoolean("have_buy_static", AppHelper.isRatedByUser);
			if (!AppHelper.isRatedByUser) showVipDialog();
			else {
				String sendStr = "<font color=\"#00bf12\">" + "Have Buy" + " ,  ^ _ ^" + "</font>";
				pendingMessage = sendStr;
				Message msg = Message.obtain();
				messageHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void refreshWeather() {

	}

}
