/*
 * Stores weather preferences as static reads and writes on the "weather.setting" preferences file:
 * city key, city name, temperature unit and automatic positioning. Reads return null for missing
 * city values and true for a missing unit or positioning flag. Every setter writes with commit,
 * and the setters that take isChange also record it in the shared static flag.
 */
package com.common.tool.weather;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.common.tool.analytics.AnalyticsHelper;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class WeatherSettings {
	
	private static final String SELECTED_CITY_NAME = "accu.selected.city.name";
	private static final String SELECTED_CITY = "accu.selected.city";
	private static final String WEATHER_SETTING = "weather.setting";
	private static final String AUTO_POSITION = "accu.auto.position";
	private static final String TEMPERATURE_UNITS = "temperature.units";
	
	
	/**
	 * Held in memory only, not persisted; each setter that takes isChange overwrites it, and
	 * setSelectedCityName does not touch it.
	 */
	public static boolean isSettingsChange;

	public static String getCurrentCityKey(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				WEATHER_SETTING, Context.MODE_PRIVATE);
		return preferences.getString(SELECTED_CITY, null);
	}
	
	public static String getCurrentCityName(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				WEATHER_SETTING, Context.MODE_PRIVATE);
		return preferences.getString(SELECTED_CITY_NAME, null);
	}
	
	public static boolean getTemperatureBoolean(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				WEATHER_SETTING, Context.MODE_PRIVATE);
		// True means Celsius, which WeatherEdge uses to choose the units it displays.
		return preferences.getBoolean(TEMPERATURE_UNITS, true);
	}
	
	public static boolean isAutomaticPositioning(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				WEATHER_SETTING, Context.MODE_PRIVATE);
		return preferences.getBoolean(AUTO_POSITION, true);
	}

	public static void setAutomaticPositioning(Context context,
			boolean automaticPositioning,boolean isChange) {
		SharedPreferences preferences = context.getSharedPreferences(
				WEATHER_SETTING, Context.MODE_PRIVATE);
		// commit writes synchronously on the calling thread, and its boolean result is ignored.
		preferences.edit().putBoolean(AUTO_POSITION, automaticPositioning)
				.commit();
		isSettingsChange = isChange;
	}

	public static void setSelectCityKey(Context context, String selectiveCity,boolean isChange) {
		SharedPreferences preferences = context.getSharedPreferences(
				WEATHER_SETTING, Context.MODE_PRIVATE);
		preferences.edit().putString(SELECTED_CITY, selectiveCity).commit();
		isSettingsChange = isChange;
	}
	
	public static void setSelectedCityName(Context context,
			String selectiveCityName) {
		SharedPreferences preferences = context.getSharedPreferences(
				WEATHER_SETTING, Context.MODE_PRIVATE);
		preferences.edit().putString(SELECTED_CITY_NAME, selectiveCityName)
				.commit();
	}

	public static void setTemperatureBoolean(Context context,
			boolean temperatureUnits,boolean isChange) {
		// Passing null for where skips the analytics event.
		setTemperatureBoolean(context, temperatureUnits, isChange, null);
	}
	
	public static void setTemperatureBoolean(Context context,
			boolean temperatureUnits,boolean isChange,String where) {
		SharedPreferences preferences = context.getSharedPreferences(
				WEATHER_SETTING, Context.MODE_PRIVATE);
		preferences.edit().putBoolean(TEMPERATURE_UNITS, temperatureUnits)
				.commit();
		// Logs only when where is non-empty, e.g. Celsius with where "menu" gives the attribute
		// "true menu"; an analytics failure is printed, and the preference and flag are still set.
		if(!TextUtils.isEmpty(where)) {
			try {
				AnalyticsHelper.logEventWithAttribute("Temperature", "UnitIsC", temperatureUnits +" "
						+ where);
			} catch(Exception e) {
				ThrowableExtension.printStackTrace(e);
			}
		}
		isSettingsChange = isChange;
	}

}
