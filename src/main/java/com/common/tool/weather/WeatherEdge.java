/*
 * Shows the cached current weather in a panel, with an animated weather effect behind it. The
 * cached values come from the "weather.shared.citys" preferences, and the first forecast day from
 * WeatherModel is laid over them when one exists. onFinishInflate binds the views, fills them
 * through initLocal, then starts the animations; the effect is chosen from the
 * localCurrentConditions that initLocal built. While attached, the panel observes the model, and
 * each notification re-runs initLocal. Detaching unregisters it and runs onDestroy, which stops
 * the effect, the icon animations and the pending pulse.
 */
package com.common.tool.weather;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.http.request.task.Releasable;
import com.common.tool.weather.weathereffect.Cloudy;
import com.common.tool.weather.weathereffect.Rain;
import com.common.tool.weather.weathereffect.WeatherEffectView;
import com.common.ViewAnimator;
import com.common.AppHelper;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.fenvilin.control_center.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class WeatherEdge extends RelativeLayout implements Observer {
	
	/**
	 * Top, center and bottom gradient stops live in three parallel arrays read at the same index;
	 * getGradientColor reads index 1 of each.
	 */
	private static final int[] topColorArray = 
			new int[] { -15846271, -13066781, -12412748, 
				-15249045, -10444067, -15125912, -10058602, -15322285,
				-9594976, -15059132, -13595168, -14065784, -10645546
				,-1406450};

	private static final int[] centerColroArray =
			new int[] { -15978635, -14838811, -13858135,
				-15316382, -13071410, -16637870, -12291182, -15192250,
				-11500400, -14536641, -13669167, -14070639, -12294689
				,-1410290};

	private static final int[] bottomColorArray = 
			new int[] { -16027721, -13380390, -12269086, 
				-12539712, -11480334, -14256708, -6707282, -10389360,
				-9133897, -9662816, -8950041, -10666828, -9971208
				,-1787114};
	
	/**
	 * These view fields are null until findView runs in onFinishInflate.
	 */
	public TextView edge_panel_weather_location;
	public TextView edge_panel_weather_date;
	/**
	 * Rebuilt on every initLocal call whose cache flag is set, and stays null otherwise;
	 * myStartAnimation reads its icon to pick the effect.
	 */
	public CityWeather.CurrentConditions localCurrentConditions;
	public TextView edge_panel_weather_current_temp;
	public TextView edge_panel_weather_description;
	public TextView edge_panel_weather_high_temp;
	public TextView edge_panel_weather_low_temp;
	public TextView edge_panel_weather_life_left_text;
	public TextView edge_panel_weather_life_right_text;
	
	public ImageView edge_panel_weather_life_right_icon;
	public ImageView edge_panel_weather_life_left_icon;
	public ImageView edge_panel_weather_icon;

	/**
	 * Raw map from a location key to CityWeather.Forecasts; fetched from the model on first need
	 * and not fetched again once non-null.
	 */
	private HashMap mForecasts;
	public SharedPreferences mSharedPreferences;
	/**
	 * Holds the last code passed to addOrRemoveWeatherEffect.
	 */
	public int before = -1;
	/**
	 * At most one effect child exists at a time: addOrRemoveWeatherEffect removes the old one
	 * before adding a new one.
	 */
	public WeatherEffectView effectView = null;
	public Handler handler = new Handler();
	View accu_weather_logo;
	/**
	 * Posted 600 ms after myStartAnimation and removed by stopAnimation, so a detached panel gets
	 * no late pulse.
	 */
	public Runnable runnable = new Runnable() {
		public void run() {
			if (edge_panel_weather_life_left_icon != null)
				mCircleCommAnimationPro.pulse(edge_panel_weather_life_left_icon,6);
		}
	};
	/**
	 * onDestroy releases every entry and then sets the list to null, so a second onDestroy skips
	 * the loop.
	 */
	private ArrayList<Releasable> handlers = new ArrayList<Releasable>();
	/**
	 * getContext() works in this initializer because the super constructor has set the context
	 * before field initializers run.
	 */
	private WeatherModel mModel = new WeatherModel(getContext().getApplicationContext());
	
	public WeatherEdge(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public WeatherEdge(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WeatherEdge(Context context) {
		super(context);
	}

	/**
	 * Builds a top-to-bottom three-stop gradient with an intrinsic size of 138 by 648 px.
	 */
	public static Drawable makeBackgroundImage(Context context) {
		int[] gradientColor = getGradientColor();
		final int topColor = gradientColor[0];
		final int centerColor = gradientColor[1];
		final int bottomColor = gradientColor[2];

		GradientDrawable drawable =  new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
				topColor, centerColor, bottomColor });
		drawable.setSize(138, 648);
		return drawable;
	}
	
	/**
	 * Runs the pulse animations and cancels them in stopAnimation; the runnable above reads it
	 * only when it runs, after construction.
	 */
	private ViewAnimator mCircleCommAnimationPro = new ViewAnimator();

	/**
	 * Returns a new array on each call, so callers may change it without affecting later results.
	 */
	public static final int[] getGradientColor() {
		return new int[]{
				topColorArray[1],
				centerColroArray[1],
				bottomColorArray[1]
			};
	}

	/**
	 * findView must run first, because initLocal reads the preferences and text views it binds;
	 * initLocal precedes myStartAnimation so that the effect can use the loaded icon.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findView();
		/*init local*/
		initLocal(); 
		myStartAnimation();
	}
	
	/**
	 * The panel observes the model only while attached, so updates reach it only while it can be
	 * drawn.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mModel.getWeatherObservable().addObserver(this);
	}
	
	/**
	 * onDestroy deletes the observer a second time; Observable ignores an observer that is not
	 * registered.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mModel.getWeatherObservable().deleteObserver(this);
		onDestroy();
	}
	/**
	 * find views in widget
	 */
	private void findView() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.j8);
		// When there is a navigation bar, the root layout's bottom padding is the bar's height in
		// pixels.
		if (AppHelper.hasNavigationBar) {
			layout.setPadding(0, 0, 0, AppHelper.navigationBarHeight);
		}
		ImageView weather_Background = (ImageView) findViewById(R.id.ja);
		Drawable drawable = makeBackgroundImage(getContext()
				.getApplicationContext());
		weather_Background
				.setImageDrawable(drawable);
		// Holds the current-conditions cache that initLocal reads key by key.
		mSharedPreferences = getContext()
				.getApplicationContext()
				.getSharedPreferences(
						"weather.shared.citys",
						Context.MODE_PRIVATE);
		edge_panel_weather_location = (TextView) findViewById(R.id.jq);
		edge_panel_weather_date = (TextView) findViewById(R.id.jd);
		edge_panel_weather_current_temp = (TextView) findViewById(R.id.jc);
		edge_panel_weather_description = (TextView) findViewById(R.id.je);
		edge_panel_weather_high_temp = (TextView) findViewById(R.id.jg);
		edge_panel_weather_low_temp = (TextView) findViewById(R.id.jr);
		edge_panel_weather_life_left_text = (TextView) findViewById(R.id.jn);
		edge_panel_weather_life_right_text = (TextView) findViewById(R.id.jp);
		edge_panel_weather_icon = (ImageView) findViewById(R.id.jh);
		edge_panel_weather_date = (TextView) findViewById(R.id.jd);
		edge_panel_weather_life_right_icon = (ImageView) findViewById(R.id.jo);
		edge_panel_weather_life_left_icon = (ImageView) findViewById(R.id.jm);
		accu_weather_logo = findViewById(R.id.p);
		accu_weather_logo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goToAccuWeather();
			}
		});
		edge_panel_weather_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AppHelper.animateSlideUp(v);
			}
		});
		// Uses the default locale and time zone; the date is set only here, so update does not
		// change it.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar now = Calendar.getInstance();
		String time = dateFormat.format(new Date(now.getTimeInMillis()));
		edge_panel_weather_date.setText(time);
	}

	public void goToAccuWeather() {
		goToAccuWeather("http://m.accuweather.com/");
	}
	
	/**
	 * Starts an activity only if one resolves the intent, and any exception while building or
	 * starting it is printed rather than thrown.
	 */
	public void goToAccuWeather(String url){
		try {
			Intent accuintent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			if (accuintent.resolveActivity(getContext().getPackageManager()) != null) {
				getContext().startActivity(accuintent);
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	/**
	 * The observable and its argument are ignored; every notification re-reads the whole cache.
	 */
	@Override
	public void update(Observable o, Object arg) {
		initLocal();
	}

	/**
	 * load the cached current conditions from SharedPreferences and show them
	 */
	private void initLocal() {
		// Nothing runs until the cache flag is set, so the views keep their inflated content.
		if (mSharedPreferences.getBoolean("current_inited",false)) {
			localCurrentConditions = new CityWeather.CurrentConditions();
			localCurrentConditions.key = mSharedPreferences.getString(
					"current_key", "");
			localCurrentConditions.description = mSharedPreferences.getString(
					"current_description", "");
			localCurrentConditions.icon = mSharedPreferences.getInt(
					"current_icon", 0);
			// When the forecast map has this key, the first day's description and icon replace the
			// cached ones.
			if (mForecasts == null) {
				mForecasts = mModel.getForecasts();
			}
			if (mForecasts != null){
				CityWeather.Forecasts forecasts = (CityWeather.Forecasts) mForecasts
						.get(localCurrentConditions.key);
				if(forecasts != null) {
					CityWeather.Day day =  (CityWeather.Day) forecasts.days.get(0);
					if(day!= null) {
						localCurrentConditions.description = day.description;
						localCurrentConditions.icon = day.icon;
					}
				}
			}
			localCurrentConditions.url = mSharedPreferences.getString(
					"current_url", "");
			localCurrentConditions.wind_direction_local = mSharedPreferences
					.getString("current_wind_direction_local", "");
			localCurrentConditions.UVIndexText = mSharedPreferences.getString(
					"current_UVIndexText", "");
			localCurrentConditions.temperatureC = mSharedPreferences.getInt(
					"current_temperatureC", 0);
			localCurrentConditions.temperatureF = mSharedPreferences.getInt(
					"current_temperatureF", 0);
			localCurrentConditions.feel_temperatureC = mSharedPreferences
					.getInt("current_feel_temperatureC", 0);
			localCurrentConditions.feel_temperatureF = mSharedPreferences
					.getInt("current_feel_temperatureF", 0);
			localCurrentConditions.relative_humidity = mSharedPreferences
					.getInt("current_relative_humidity", 0);
			localCurrentConditions.wind_speed_metric = mSharedPreferences
					.getInt("current_wind_speed_metric", 0);
			// getTemperatureBoolean defaults to true, so Celsius is shown unless Fahrenheit was
			// chosen.
			boolean isCelsius = WeatherSettings
					.getTemperatureBoolean(getContext()
							.getApplicationContext());
			edge_panel_weather_location
					.setText(""
							+ mSharedPreferences.getString("current_name", ""));
			// Current temperature is stored in both units and shown without conversion.
			if (isCelsius) {
				edge_panel_weather_current_temp
						.setText(localCurrentConditions.temperatureC + "°c");
			} else {
				edge_panel_weather_current_temp
						.setText(localCurrentConditions.temperatureF + "°");
			}
			edge_panel_weather_description.setText(""
					+ localCurrentConditions.description);
			// High and low are read as Fahrenheit and converted in Celsius mode, e.g. a stored 86
			// gives (86-32)/1.8 = 30, shown as "30°c".
			if (isCelsius) {
				edge_panel_weather_high_temp.setText(WeatherUtils.f2c(mSharedPreferences
						.getInt("current_high", 0)) + "°c");
				edge_panel_weather_low_temp.setText(WeatherUtils.f2c(mSharedPreferences
						.getInt("current_low", 0)) + "°c");
			} else {
				edge_panel_weather_high_temp.setText(mSharedPreferences.getInt(
						"current_high", 0) + "°F");
				edge_panel_weather_low_temp.setText(mSharedPreferences.getInt(
						"current_low", 0) + "°F");
			}
			edge_panel_weather_life_left_text.setText(""
					+ localCurrentConditions.UVIndexText);
			// Divides the metric speed by 3.6 and truncates, e.g. 20 gives 5.55, shown as "5 m/s".
			edge_panel_weather_life_right_text
					.setText((int) (localCurrentConditions.wind_speed_metric / 3.6)
							+ " m/s");
			edge_panel_weather_icon
					.setImageResource(WeatherUtils.code2resource(localCurrentConditions.icon));
		}
	}
	
	/**
	 * Asks the model to refresh, then redraws at once from the current cache; newer data reaches
	 * the views through update if the model notifies its observable.
	 */
	public void refreshWeatherEdge() {
		mModel.refreshWeather();
		initLocal(); 
		/*init local*/
	}

	/**
	 * replace the weather effect view with the one for the icon code; rain gets none
	 * 
	 * @param code
	 */
	public void addOrRemoveWeatherEffect(int code) {
		// For Rain the existing effect view is left as it is and no new one is made.
		if (before != -1) {
			before = code;
		} else {
			before = code;
		}
		Class<?> cls = WeatherUtils.code2Class(code);
		if (cls != null && !cls.equals(Rain.class)) {
			try {
				// getConstructor finds only a public constructor taking a Context; without one,
				// the NoSuchMethodException is printed and nothing is added.
				Constructor<?> con = cls.getConstructor(Context.class);
				// The old effect is paused, emptied and detached before its replacement is added,
				// so two effects never overlap.
				if (effectView != null) {
					effectView.pauseWeatherEffect();
					effectView.removeAllViews();
					removeView(effectView);
					effectView = null;
				}
				effectView = (WeatherEffectView) con
						.newInstance(getContext().getApplicationContext());
				if (cls.equals(Cloudy.class)) {
					((Cloudy) effectView).isEdge = true;
				}
				// Added after the layout's other children, so it draws above them and fills the
				// panel.
				this.addView(effectView, LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
			} catch (NoSuchMethodException e1) {
				ThrowableExtension.printStackTrace(e1);
			} catch (InstantiationException e) {
				ThrowableExtension.printStackTrace(e);
			} catch (IllegalAccessException e) {
				ThrowableExtension.printStackTrace(e);
			} catch (IllegalArgumentException e) {
				ThrowableExtension.printStackTrace(e);
			} catch (InvocationTargetException e) {
				ThrowableExtension.printStackTrace(e);
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
			}
		}
	}

	/**
	 * Each step checks for null or is a no-op when nothing is running, so repeated calls are
	 * harmless.
	 */
	public void stopAnimation() {
		if (effectView != null)
			effectView.pauseWeatherEffect();
		if (edge_panel_weather_life_right_icon != null)
			edge_panel_weather_life_right_icon.clearAnimation();
		mCircleCommAnimationPro.cancelAnimations();
		handler.removeCallbacks(runnable);
	}

	/*
	 * 开始动画 
	 */
	public void myStartAnimation() {
		// In power saving mode no effect or icon animation starts.
		if (AppHelper.powerSavingMode)return;
		// No effect starts while the cache is unloaded, because localCurrentConditions is still
		// null.
		if (localCurrentConditions != null)
			addOrRemoveWeatherEffect(localCurrentConditions.icon);
		
		if (edge_panel_weather_life_right_icon != null) {
			if (edge_panel_weather_life_right_icon != null)
				edge_panel_weather_life_right_icon.clearAnimation();
			// The animation is loaded again for each start and each click, so every run begins
			// from a fresh Animation object.
			Animation alphaAnimation = AnimationUtils.loadAnimation(
					getContext().getApplicationContext(), R.anim.az);
			alphaAnimation.setInterpolator(new LinearInterpolator());
			edge_panel_weather_life_right_icon.startAnimation(alphaAnimation);
			edge_panel_weather_life_right_icon
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Animation alphaAnimation = AnimationUtils
									.loadAnimation(getContext()
											.getApplicationContext(), R.anim.az);
							alphaAnimation
									.setInterpolator(new LinearInterpolator());
							edge_panel_weather_life_right_icon
									.startAnimation(alphaAnimation);
						}
					});
		}
		
		if (edge_panel_weather_life_left_icon != null) {
			// Removing the pending runnable before posting keeps repeated calls from queueing more
			// than one delayed pulse.
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable,600);
			if (edge_panel_weather_life_left_icon != null)
				edge_panel_weather_life_left_icon.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mCircleCommAnimationPro.pulse(edge_panel_weather_life_left_icon,6);
					}
				}
			);
		}
	}

	/**
	 * Each releasable is guarded on its own, so one failing release does not stop the rest; the
	 * outer catch covers the other teardown steps.
	 */
	public void onDestroy() {
		try {
			mModel.getWeatherObservable().deleteObserver(this);
			stopAnimation();
			if (handlers != null) {
				for (Releasable releasable : handlers) {
					try {
						releasable.release();
					} catch (Exception e) {
						ThrowableExtension.printStackTrace(e);
					}
				}
			}
			handlers = null;
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

}
