/*
 * Shows one city list in two views, a paged fragment and a grid fragment, placed in two stacked
 * frames and swapped with slide animations. Adding, deleting and reordering cities goes to
 * WeatherModel first, and the change reaches the fragments only when the model accepts it, so the
 * model and both views keep the same order. onCreate builds the model and views, starts a weather
 * refresh and schedules a location refresh one second later. onResume reapplies unit changes and
 * runs the interstitial and rating prompts. A separate frame holds a full-screen effect view
 * picked from a weather condition code.
 */
package com.common.tool.weather;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.common.AppHelper;
import com.common.PermissionBaseActivity;
import com.common.tool.analytics.AnalyticsHelper;
import com.common.tool.ads.InterstitialAdHelper;
import com.common.tool.unlock.UnlockManager;
import com.common.tool.utils.SizeUtil;
import com.common.tool.weather.weathereffect.Rain;
import com.common.tool.weather.weathereffect.WeatherEffectView;
import com.fenvilin.control_center.R;
import com.fenvilin.edge8.EdgePeopleService;
import fr.nicolaspomepuy.discreetapprate.a_2;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

public class CitiesWeatherActivity extends PermissionBaseActivity implements
		View.OnClickListener, PermissionBaseActivity.RefreshWeatherListener {

	/**
	 * Request code 4112 for the add-city screen; onActivityResult acts only when this code comes
	 * back with result code 4113.
	 */
	public static final int ADD_CITY_REQUEST = 4096 + 16;
	public static final int RESULT_OK = 4096 + 17;

	/**
	 * When no switch is running, only one of these two frames is visible. switchView decides which
	 * way to switch by checking whether mPageView is GONE.
	 */
	private FrameLayout mPageView;
	private FrameLayout mGridView;

	private PageWeatherFragment mPage;
	private GridWeatherFragment mGrid;

	private View mBottomNavigationBar;
	private View mGoToAccuWeather;
	private Button mPageGridSwicher;

	/**
	 * Page-out runs with grid-in, and page-in runs with grid-out. Only the page animation in each
	 * pair has a listener, and its end hides the outgoing frame.
	 */
	private Animation mPageViewOut;
	private Animation mGridViewIn;

	private Animation mPageViewIn;
	private Animation mGridViewOut;

	private Animation.AnimationListener mPageOutListener;
	private Animation.AnimationListener mPageInListener;

	private WeatherModel mModel;

	private FrameLayout mWeatherEffectContainer;
	a_2 appRate;
	UnlockManager gold;
	private InterstitialAdHelper fullScreenAdvert;

	/**
	 * Each fragment is added in its own transaction. commit() is asynchronous, so the fragments
	 * are not attached yet when this method returns.
	 */
	private void setupView() {
		mPageView = (FrameLayout) findViewById(R.id.yh);
		mPage = new PageWeatherFragment();

		getFragmentManager().beginTransaction().add(R.id.yh, mPage).commit();

		mGridView = (FrameLayout) findViewById(R.id.mi);
		mGrid = new GridWeatherFragment();
		getFragmentManager().beginTransaction().add(R.id.mi, mGrid).commit();

		mGoToAccuWeather = (View) findViewById(R.id.q);
		mGoToAccuWeather.setOnClickListener(this);

		mPageGridSwicher = (Button) findViewById(R.id.yf);
		mPageGridSwicher.setOnClickListener(this);

		// Hiding the page frame when the slide ends is what lets onBackPressed and switchView see
		// that the grid is showing.
		mPageOutListener = new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Turns the switcher back on; switchView turns it off so a second tap cannot start
				// a switch while the animation is running.
				mPageGridSwicher.setClickable(true);
				mPageGridSwicher.setBackgroundResource(R.drawable.weather_over_view_btn);
				mPageView.setVisibility(View.GONE);
			}
		};

		mPageInListener = new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				mPageGridSwicher.setClickable(true);
				mPageGridSwicher.setBackgroundResource(R.drawable.weather_over_view_btn);
				mGridView.setVisibility(View.GONE);
			}
		};

		SizeUtil.reset(this);

		mPageViewOut = AnimationUtils.loadAnimation(this, R.anim.c0);
		mGridViewIn = AnimationUtils.loadAnimation(this, R.anim.c1);
		mPageViewOut.setAnimationListener(mPageOutListener);

		// New Animation instances are loaded for the reverse direction, so the page-in listener
		// stays separate from the page-out listener.
		mPageViewIn = AnimationUtils.loadAnimation(this, R.anim.c1);
		mGridViewOut = AnimationUtils.loadAnimation(this, R.anim.c0);
		mPageViewIn.setAnimationListener(mPageInListener);
	}

	/**
	 * If the model reports no change, the fragments are not touched, so they never show a city the
	 * model does not hold.
	 */
	public void addCity(CityWeather.City city) {
		if (mModel.addCity(city)) {
			mGrid.addCity(city);
			mPage.addCity(city);
		}
	}

	public void changeTemperatureUnit() {
		mModel.changeTemperatureUnit();
	}

	/**
	 * The same index is passed to both fragments, so their lists must be in the model's order.
	 */
	public void deleteCity(int index) {
		if (mModel.deleteCity(index)) {
			mGrid.deleteCity(index);
			mPage.deleteCity(index);
		}
	}

	public WeatherModel getModel() {
		return mModel;
	}

	public void goToAccuWeather() {
		goToAccuWeather("http://m.accuweather.com/");
	}

	/**
	 * Checking resolveActivity first means nothing happens when no app can open the URL, instead
	 * of startActivity throwing.
	 */
	public void goToAccuWeather(String url) {

		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri data = Uri.parse(url);
		intent.setData(data);
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(
			final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ADD_CITY_REQUEST && resultCode == RESULT_OK) {
			// Copies the name, English name and key extras into a new City; any missing extra
			// becomes null.
			String city = data.getStringExtra("city");
			String cityeng = data.getStringExtra("cityeng");
			String key = data.getStringExtra("key");

			CityWeather.City c = new CityWeather.City();
			c.name = city;
			c.englishName = cityeng;
			c.key = key;

			addCity(c);
		}
	}

	@Override
	public void onBackPressed() {
		// Back steps out one level at a time: first grid edit mode is cancelled, then the grid
		// returns to the page view, and only from the page view does the activity close.
		// Exceptions are logged and not rethrown.
		try {
			// cancel edit mode if it is active.
			if (mGrid.cancelEditModelIfIs(false)) {
				// edit mode was cancelled, nothing else to do.
			} else {
				// if page view is gone, switch it.
				if (mPageView.getVisibility() == View.GONE) {
					// Uses -1 as the page, the same value the switcher button passes.
					switchView(-1);
				} else {
					super.onBackPressed();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.q:
			goToAccuWeather();
			break;
		case R.id.yf:
			switchView(-1);
			mGrid.cancelEditModelIfIs(true);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a7);
		View statusBarView = (View) findViewById(R.id.a5n);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
			statusBarView.setVisibility(View.VISIBLE);
		// A stored preference overrides the static default; if the key is missing, the current
		// value is kept.
		AppHelper.show_weather_advert = preferences.getBoolean("show_weather_advert", AppHelper.show_weather_advert);

		mWeatherEffectContainer = (FrameLayout) findViewById(R.id.ab5);

		// init model.
		mModel = new WeatherModel(getApplicationContext());

		// init view.
		setupView();

		// load data.
		mModel.refreshWeather();
		// gold is fetched only when the user has not rated the app; otherwise it stays null.
		if (!AppHelper.isRatedByUser) {
			gold = UnlockManager.getInstance(getApplicationContext());
		}

		try {
			AnalyticsHelper.logEvent("" + getLocalClassName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		fullScreenAdvert = new InterstitialAdHelper(this,
				"CitiesWeatherActivity");
		setRefreshWeatherListener(this);
		// Waits 1000 ms after onCreate before asking for a location refresh, using the base
		// class's handler.
		baseHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshLocation(true, null);
			}
		}, 1000);

		AppHelper.contact3d = preferences.getBoolean("support_3d_contact", AppHelper.contact3d);
		// Starts the service only when the setting is on and isWorked finds no running copy.
		// Throwable is caught so a failed start cannot crash onCreate.
		if (AppHelper.contact3d && !isWorked()) {
			try {
				EdgePeopleService.startService(this);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Looks through at most 30 running services and matches by substring on both the class name
	 * and the package name. If more services are running, a match past the first 30 is missed and
	 * the method returns false.
	 */
	public boolean isWorked() {
		ActivityManager myManager =
				(ActivityManager) getApplicationContext()
						.getSystemService(Context.ACTIVITY_SERVICE);
		java.util.List<ActivityManager.RunningServiceInfo> runningService =
				myManager
						.getRunningServices(30);
		for (int i = 0; i < runningService.size(); i++) {
			if (runningService.get(i).service.getClassName().toString()
					.contains("EdgePeopleService")
					&& runningService.get(i).service.getPackageName().toString()
					.contains(getPackageName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		fullScreenAdvert.release();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The settings flag is read here but not reset, so the unit change runs again on each
		// resume while the flag stays set.
		if (WeatherSettings.isSettingsChange) {
			changeTemperatureUnit();
		}
		fullScreenAdvert.maybeShowFullAd();
		appRate();
	}

	/**
	 * Builds the rating prompt again on every resume. A positive rating opens the store listing
	 * and shows a toast; a negative rating shows a toast and calls rater.e().
	 */
	public void appRate() {
		try {
			appRate = a_2
					.a(this);
			appRate.a(true)
					.a(
							new a_2.b_2() {
								@Override
								public void onPositiveRating(
										final int rating) {

									try {
										AppHelper.openStoreListing(((Context) CitiesWeatherActivity.this));

										Toast.makeText(
												CitiesWeatherActivity.this,
												R.string.rj, Toast.LENGTH_LONG)
												.show();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onNegativeRating(
										final int rating, final a_2 rater) {
									try {
										Toast.makeText(
												CitiesWeatherActivity.this,
												R.string.ri, Toast.LENGTH_LONG)
												.show();
										rater.e();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}).b();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Follows the same rule as add and delete: the fragments are reordered only after the model
	 * accepts the move.
	 */
	public void sortCity(int fromPosition, int toPosition) {
		if (mModel.sortCity(fromPosition, toPosition)) {
			mGrid.sortCity(fromPosition, toPosition);
			mPage.sortCity(fromPosition, toPosition);
		}
	}

	public void switchView(int page) {
		// Resetting all four animations makes a repeated switch start from the beginning.
		mPageViewOut.reset();
		mGridViewIn.reset();

		mPageViewIn.reset();
		mGridViewOut.reset();

		mPageGridSwicher.setClickable(false);

		// In this branch the page is shown at the requested page while the grid slides out;
		// mPageInListener hides the grid when it finishes.
		if (mPageView.getVisibility() == View.GONE) {
			mPage.goToPage(page);
			mPageView.setVisibility(View.VISIBLE);
			mPageView.startAnimation(mPageViewIn);
			mGridView.startAnimation(mGridViewOut);
		} else {
			// The grid is made visible before animating, so both frames are on screen during the
			// slide; mPageOutListener hides the page afterwards.
			mGridView.setVisibility(View.VISIBLE);
			mPageView.startAnimation(mPageViewOut);
			mGridView.startAnimation(mGridViewIn);
		}
	}

	public void addOrRemoveWeatherEffect(int conditionCode) {
		try {
			if (mWeatherEffectContainer == null) {
				return;
			}

			Class<?> classEffectPassed = WeatherUtils.code2Class(conditionCode);

			// Clearing the container first keeps at most one effect view. A null class or Rain
			// leaves the container empty.
			mWeatherEffectContainer.removeAllViews();

			if (classEffectPassed == null || classEffectPassed.equals(Rain.class)) {
				return;
			}

			WeatherEffectView mCurrentEffectView = null;
			try {
				// The effect class must have a public constructor that takes a Context. Any
				// failure is logged and leaves the container empty.
				java.lang.reflect.Constructor<?> cons = classEffectPassed.getConstructor(Context.class);

				mCurrentEffectView = (WeatherEffectView) cons.newInstance(this);
				mWeatherEffectContainer.addView(mCurrentEffectView, FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Callback registered in onCreate through setRefreshWeatherListener; it runs the model refresh
	 * again.
	 */
	@Override
	public void refreshWeather() {
		mModel.refreshWeather();

	}
}
