/*
 * Lets the user pick a city for weather and hands it back to the caller through setResult, with
 * the extras "city", "key" and "cityeng". initView wires the views and starts two requests, one
 * for top cities and one for the current location. Those requests and every later autocomplete
 * search share one callback, and that callback tells the answers apart by runtime type. A Map of
 * name to key fills the search list, a City fills the location row, and an ArrayList of City adds
 * tappable chips. A tap on a chip, the location row or a list row sets the result and finishes the
 * screen, and onDestroy releases the request handles it kept.
 */
package com.common.tool.weather;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.http.request.task.Releasable;
import com.common.AppHelper;
import com.common.data.app.EasyController;
import com.common.tool.analytics.AnalyticsHelper;
import com.common.tool.glide.ImageLoader2;
import com.common.tool.unlock.UnlockManager;
import com.common.tool.utils.SizeUtil;
import com.common.ui.FlowLayout;
import com.common.ui.MyEditText;
import com.fenvilin.control_center.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SelectCityActivity extends Activity implements
		View.OnClickListener, View.OnKeyListener, AdapterView.OnItemClickListener {

	/**
	 * Row height handed to SizeUtil.dip2px when a search row is first inflated.
	 */
	private final static int ITEM_HEIGHT = 48;
	/**
	 * Handles that onDestroy releases; onDestroy then sets the list to null, so it must not be
	 * added to after that.
	 */
	private ArrayList<Releasable> handlers = new ArrayList<Releasable>();

	private View mStatusBar = null;

	private Button mBack = null;
	private Button mCancel = null;
	private TextView mSearch;
	private MyEditText mInputCity = null;

	private RelativeLayout mLocalItem = null;
	private TextView mLocalTextView = null;
	private ProgressBar mProgressBar = null;
	private ImageView mLocationIcon = null;

	private RelativeLayout mTemperatureUnitsSwitch = null;
	private TextView mCentigrade = null;
	private TextView mFahrenheit = null;

	private RelativeLayout mSearchingTipItem = null;
	private ListView mCityListView = null;
	private CitySelectAdapter mCityAdapter = null;

	private FlowLayout mTopCityLayout = null;

	/**
	 * Single callback for the top-city, location and autocomplete requests; onResult branches on
	 * the type of each answer.
	 */
	private AccuWeatherMethod.Callback mCallback = null;

	/**
	 * Last located city; the location row shows it only when its success flag is set.
	 */
	private CityWeather.City mCity = null;

	EditChangedListener mListener = null;

	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	/**
	 * Latest autocomplete answer, mapping a display name to a location key; onItemClick reads keys
	 * from here.
	 */
	private Map mCityList = null;
	/**
	 * Keys of mCityList in the map's iteration order; adapter row positions index this list.
	 */
	private List mCityNameList = null;
	private ArrayList mTopCityList = null;
	/**
	 * Assigned only when AppHelper.isRatedByUser is false and stays null otherwise.
	 */
	UnlockManager gold;

	/**
	 * Highlights the chosen unit in opaque white and dims the other one; it only repaints and does
	 * not save the setting.
	 */
	private void changeUnits(boolean isCentigrade) {
		getResources();
		if (isCentigrade) {
			mCentigrade.setTextColor(0xFFFFFFFF);
			mFahrenheit.setTextColor(0xAAAAAAAA);
		} else {
			mCentigrade.setTextColor(0xAAAAAAAA);
			mFahrenheit.setTextColor(0xFFFFFFFF);
		}
	}

	private void initView() {
		ImageView back = (ImageView) findViewById(R.id.c5);
		String backUrl = "http://cdn.example/bg0_fine_day.png";
		ImageLoader2.getInstance().load(backUrl, back);

		mStatusBar = (View) findViewById(R.id.a5n);
		// The status bar spacer shows only where onCreate asked for a translucent or transparent
		// status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			mStatusBar.setVisibility(View.VISIBLE);
		}

		mBack = (Button) findViewById(R.id.c1);
		mBack.setOnClickListener(this);
		mCancel = (Button) findViewById(R.id.e6);
		mSearch = (TextView)findViewById(R.id.i7);
		mCancel.setOnClickListener(this);
		mSearch.setOnClickListener(this);

		mInputCity = (MyEditText) findViewById(R.id.ev);

		// Focus starts in the field, so typing goes straight into a search.
		mInputCity.setFocusable(true);
		mInputCity.setFocusableInTouchMode(true);
		mInputCity.requestFocus();

		/* enter action */
		mInputCity.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				return true;
			}
		});
		mListener = new EditChangedListener(this);
		mInputCity.addTextChangedListener(mListener);
		mInputCity.setOnKeyListener(this);

		mLocationIcon = (ImageView) findViewById(R.id.u8);
		mLocationIcon.setVisibility(View.GONE);

		mLocalTextView = (TextView) findViewById(R.id.u7);
		mLocalItem = (RelativeLayout) findViewById(R.id.u9);
		mLocalItem.setOnClickListener(this);
		// The location row stays unclickable until the location lookup returns a successful City.
		mLocalItem.setClickable(false);

		mProgressBar = (ProgressBar) findViewById(R.id.a00);
		// The spinner stands in for the location name until the callback hides it.
		mProgressBar.setVisibility(View.VISIBLE);
		mLocalTextView.setVisibility(View.GONE);

		mTemperatureUnitsSwitch = (RelativeLayout) findViewById(R.id.a6r);
		mTemperatureUnitsSwitch.setOnClickListener(this);
		mCentigrade = (TextView) findViewById(R.id.em);
		mFahrenheit = (TextView) findViewById(R.id.l5);

		// The saved unit sets the first highlight; the unit switch in onClick flips it.
		boolean isCentigrade = WeatherSettings.getTemperatureBoolean(this);
		changeUnits(isCentigrade);

		mSearchingTipItem = (RelativeLayout) findViewById(R.id.a3b);

		mCityListView = (ListView) findViewById(R.id.a34);
		// With this transcript mode the list scrolls to its end whenever the adapter reports new
		// data.
		mCityListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		mCityAdapter = new CitySelectAdapter(this);
		mCityListView.setAdapter(mCityAdapter);
		mCityListView.setOnItemClickListener(this);

		mSearchingTipItem.setVisibility(View.GONE);
		mCityListView.setVisibility(View.GONE);

		mTopCityLayout = (FlowLayout) findViewById(R.id.nh);

		mCallback = new AccuWeatherMethod.Callback() {
			@Override
			public void onResult(Object result) {
				// Autocomplete answer: the name list is rebuilt from the map's keys, so
				// mCityNameList and mCityList stay in step for onItemClick.
				if (result != null && result instanceof Map) {
					Map list = (Map) result;
					mCityList = list;
					List nameList = map2list(list);
					mCityNameList = nameList;
					// The searching tip is hidden on any Map answer, but the list is shown only
					// when it has names, so an empty map leaves both hidden.
					mSearchingTipItem.setVisibility(View.GONE);
					if (nameList != null && nameList.size() > 0) {
						mCityListView.setVisibility(View.VISIBLE);
						mCityAdapter.setCityNameList(nameList);
					}
				} else {
					// Location answer: the row becomes usable only if the lookup succeeded.
					if (result != null && result instanceof CityWeather.City) {
						CityWeather.City city = (CityWeather.City) result;
						mCity = city;
						mProgressBar.setVisibility(View.GONE);
						mLocationIcon.setVisibility(View.VISIBLE);
						mLocalTextView.setVisibility(View.VISIBLE);
						if (mCity.success) {
							mLocalTextView.setText(mCity.name);
							// As on the top-city chips, the row carries its City for onClick.
							mLocalItem.setTag(mCity);
							mLocalItem.setClickable(true);
						}
					}

					// Top-city answer: every element is cast to City, and each chip carries its
					// City as a tag so onClick's default branch can return it.
					if (result != null && result instanceof ArrayList) {
						ArrayList topCityList = (ArrayList) result;
						mTopCityList = topCityList;
						for (int i = 0; i < mTopCityList.size(); i++) {
							CityWeather.City city = (CityWeather.City) mTopCityList.get(i);
							TextView topCity = (TextView) LayoutInflater.from(
									SelectCityActivity.this).inflate(R.layout.ev, mTopCityLayout, false);
							topCity.setText(city.name);
							topCity.setTag(city);
							topCity.setOnClickListener(SelectCityActivity.this);
							mTopCityLayout.addView(topCity);
						}
					}
				}
			}
		};
		// The top-city handle is kept only when it is non-null.
		Releasable handler = AccuWeatherMethod.getTopCityList(this, mCallback);
		if (null != handler) {
			handlers.add(handler);
		}
		AccuWeatherMethod.locate(this, mCallback);
	}

	/**
	 * Collects the map's keys as strings in keySet order; for example {"Paris"->"k1","Lyon"->"k2"}
	 * gives ["Paris","Lyon"] when the map iterates that way, and an empty map gives an empty list.
	 */
	public List map2list(Map map) {
		List nameList = new ArrayList<>();
		Set set = map.keySet();
		for (Object key : set) {
			nameList.add(key.toString());
		}
		return nameList;
	}

	@Override
	public void onClick(View v) {
		// Known ids are the back, cancel, unit switch and search views; any other clicked view
		// acts only if its tag is a City.
		int id = v.getId();

		switch (id) {
		case R.id.c1:
			SelectCityActivity.this.finish();
			break;
		case R.id.e6:
			// Clearing the field fires the text watcher with empty text, which hides the cancel
			// button and the searching tip.
			mInputCity.getEditableText().clear();
			break;
		case R.id.a6r: {
			// Flips the stored unit, repaints the switch, then saves the new value.
			boolean isCentigrade = !WeatherSettings.getTemperatureBoolean(this);
			changeUnits(isCentigrade);
			WeatherSettings.setTemperatureBoolean(this, isCentigrade, true);
		}
			break;
		case R.id.i7: {
			try {
				// The search button sends the text as typed, while onKey trims it first.
				String strInput = mInputCity.getEditableText().toString();
				mCityListView.setVisibility(View.GONE);
				if (strInput.length() > 0) {
					mSearchingTipItem.setVisibility(View.VISIBLE);
					Releasable handler = AccuWeatherMethod.getAutoComplete(this.getApplicationContext(), strInput, mCallback);
					handlers.add(handler);
				} else {
					mSearchingTipItem.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			break;
		default:
			// Top-city chips and the location row reach this branch, since their ids match no case
			// and their tag is a City.
			Object tag = v.getTag();
			if (tag instanceof CityWeather.City) {
				CityWeather.City city = (CityWeather.City) tag;
				Intent intent = new Intent();
				// These extras use the same keys as onItemClick, so the caller reads both paths
				// alike.
				intent.putExtra("city", city.name);
				intent.putExtra("key", city.key);
				intent.putExtra("cityeng", city.englishName);
				setResult(4113, intent);
				this.finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView runs below.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			// API 19 to 22 use translucent bar flags. API 23 and up clear those flags, lay the
			// content out behind the bars and paint the bars transparent.
			if (Build.VERSION.SDK_INT<23) {
				getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			}else if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
				try {
					Window window = getWindow();
					window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
							| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
					window.getDecorView().setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
									| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
									| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
					window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
					window.setStatusBarColor(Color.TRANSPARENT);
					window.setNavigationBarColor(Color.TRANSPARENT);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}
		setContentView(R.layout.b1);
		View statusBarView = (View)findViewById(R.id.a5n);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			statusBarView.setVisibility(View.VISIBLE);
		}
		initView();
		// These fields assume the application object is an EasyController; if it is not, the cast
		// throws.
		preferences = ((EasyController) getApplicationContext()).prefs;
		editor = ((EasyController) getApplicationContext()).prefsEditor;

		if (!AppHelper.isRatedByUser) {
			gold = UnlockManager.getInstance(getApplicationContext());
		}

		/* analytics */
		try {
			AnalyticsHelper.logEvent(this.getLocalClassName() + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is checked against the current name list, and the key is looked up by name
		// in the latest map. "cityeng" gets the display name here, because the map holds no
		// English names.
		if (position >= 0 && position < mCityNameList.size()) {
			String cityName = (String) mCityNameList.get(position);
			String locationKey = (String) mCityList.get(cityName);
			Intent intent = new Intent();
			intent.putExtra("city", cityName);
			intent.putExtra("key", locationKey);
			intent.putExtra("cityeng", cityName);
			setResult(4113, intent);
			this.finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Each handle is released on its own, so a failure in one does not stop the rest.
		for (Releasable r : handlers) {
			try {
				r.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		handlers = null;

		try {
			mInputCity.removeTextChangedListener(mListener);
			mInputCity.setOnEditorActionListener(null);
			mListener = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Enter with empty text is consumed without a search. Text of only spaces trims to empty,
		// so the tip is just hidden.
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			String strInput = mInputCity.getText().toString();
			if (TextUtils.isEmpty(strInput)) {
				return true;
			}
			String trimmed = strInput.trim();
			try {
				mCityListView.setVisibility(View.GONE);
				if (trimmed.length() > 0) {
					mSearchingTipItem.setVisibility(View.VISIBLE);
					Releasable handler = AccuWeatherMethod.getAutoComplete(this.getApplicationContext(), trimmed, mCallback);
					handlers.add(handler);
				} else {
					mSearchingTipItem.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
		return false;
	}

	/**
	 * Static and held through a weak reference, so the watcher does not keep a destroyed activity
	 * alive.
	 */
	private static class EditChangedListener implements TextWatcher {
		private WeakReference<SelectCityActivity> weakReference;

		public EditChangedListener(SelectCityActivity activity) {
			weakReference = new WeakReference<SelectCityActivity>(activity);
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			final SelectCityActivity activity = weakReference.get();
			if (activity != null) {
				// The cancel button shows only while the field holds text.
				int len = s.length();
				if (len > 0) {
					activity.mCancel.setVisibility(View.VISIBLE);
				} else {
					activity.mCancel.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			final SelectCityActivity activity = weakReference.get();
			if (activity != null) {
				String strInput = s.toString();
				// Every edit hides the old results and starts a new search; its answer arrives at
				// the shared callback.
				activity.mCityListView.setVisibility(View.GONE);
				if (strInput.length() > 0) {
					activity.mSearchingTipItem.setVisibility(View.VISIBLE);
					AccuWeatherMethod.getAutoComplete(activity, strInput, activity.mCallback);
				} else {
					activity.mSearchingTipItem.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {
	}

	/**
	 * Shows the names from the latest autocomplete answer. getItem returns null, so onItemClick
	 * works from the position instead.
	 */
	private class CitySelectAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List mCityNames;

		public CitySelectAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			SizeUtil.reset(context);
		}

		@Override
		public int getCount() {
			return mCityNames != null ? mCityNames.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are built once per recycled view, each with a holder and a fixed height; reused
			// views skip this.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.c0,
						null);
				ViewHolder holder = new ViewHolder();
				holder.city = (TextView)convertView.findViewById(R.id.ew);
				convertView.setTag(holder);
				ListView.LayoutParams params = new ListView.LayoutParams(
						ListView.LayoutParams.FILL_PARENT, SizeUtil.dip2px(ITEM_HEIGHT));
				convertView.setLayoutParams(params);
			}

			// The position is checked against the list, so a stale position leaves the row's old
			// text in place.
			if (mCityNames != null && position < mCityNames.size()) {
				String city = (String) mCityNames.get(position);
				Object tag = convertView.getTag();
				if (tag != null && tag instanceof ViewHolder) {
					ViewHolder holder = (ViewHolder)tag;
					holder.city.setText(city);
				}
			}

			return convertView;
		}

		/**
		 * Replaces the list outright and asks the ListView to redraw.
		 */
		public void setCityNameList(List nameList) {
			mCityNames = nameList;
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Caches a row's text view so getView need not look it up again for a reused row.
	 */
	class ViewHolder {
		public TextView city;
	}

}
