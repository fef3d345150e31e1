/*
 * Maps numeric weather icon codes to a color resource, a drawable, a background index and an
 * effect class, and converts temperatures between units. Codes 30 to 32 depend on the local hour
 * through isDay, so the same code can give different results across the day. Codes with no case
 * get a default chosen per method.
 */
package com.common.tool.weather;

import com.common.tool.weather.weathereffect.Cloudy;
import com.common.tool.weather.weathereffect.Rain;
import com.common.tool.weather.weathereffect.Snow;
import com.fenvilin.control_center.R;

import java.util.Calendar;

public class WeatherUtils {


	/**
	 * Codes 1 to 4 give h3; codes 5, 11 and 37 give gy; the two large groups give h0; codes 33 to
	 * 36 give gz; codes 30 to 32 and unknown codes give h3 by day and gz by night.
	 */
	public static int code2Color(int code) {
		switch (code) {
			case 1 :
			case 2 :
			case 3 :
			case 4 :
				return R.color.h3;
			case 5 :
				return R.color.gy;
			case 37 :
			case 11 :
				return R.color.gy;
			case 6 :
			case 7 :
			case 8 :
			case 39 :
			case 40 :
			case 18 :
			case 12 :
			case 13 :
			case 14 :
			case 42 :
			case 41 :
			case 16 :
			case 17 :
			case 15 :
				return R.color.h0;
			case 26 :
			case 23 :
			case 43 :
			case 22 :
			case 21 :
			case 20 :
			case 19 :
			case 44 :
			case 24 :
			case 25 :
			case 29 :
			case 38 :
				return R.color.h0;
			case 30 :
			case 31 :
			case 32 :
				if (isDay()) {
					return R.color.h3;
				}
				return R.color.gz;
			case 33 :
			case 34 :
			case 35 :
			case 36 :
				return R.color.gz;
			default : {
				if (isDay()) {
					return R.color.h3;
				}else {
					return R.color.gz;
				}
			}
		}
	}

	/**
	 * Day runs from hour 6 up to hour 18 of local time, e.g. 18:59 is day, while 19:00 and 05:59
	 * are night.
	 */
	public static boolean isDay() {
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		boolean day = hour >= 6 && hour < 19;
		return day;
	}

	/**
	 * At night codes 30 to 32 fall through into the case 33 group and get the night drawable;
	 * unknown codes get weather_sunny.
	 */
	public static int code2resource(int code) {
		switch (code) {
			case 5 :
				return R.drawable.weather_hazy_sunshine;
			case 6 :
				return R.drawable.weather_partly_cloudy_day;
			case 7 :
			case 8 :
				return R.drawable.weather_cloudy;
			case 11 :
				return R.drawable.weather_fog;
			case 12 :
			case 13 :
			case 14 :
			case 18 :
			case 39 :
			case 40 :
				return R.drawable.weather_rain;
			case 15 :
			case 16 :
			case 17 :
			case 41 :
			case 42 :
				return R.drawable.weather_thunderstorm;
			case 22 :
			case 23 :
			case 24 :
			case 44 :
				return R.drawable.weather_snow;
			case 25 :
				return R.drawable.weather_mixed_snow_and_sleet;
			case 26 :
				return R.drawable.weather_mixed_rain_and_sleet;
			case 19 :
			case 20 :
			case 21 :
			case 29 :
			case 43 :
				return R.drawable.weather_snow_rain_mix;
			case 38 :
				return R.drawable.weather_partly_cloudy_night;
			case 37 :
				return R.drawable.weather_haze;
			case 30 :
			case 31 :
			case 32 :
				if (isDay()) {
					return R.drawable.weather_sunny;
				}
			case 33 :
			case 34 :
			case 35 :
			case 36 :
				return R.drawable.weather_sunny_night;
			default :
				return R.drawable.weather_sunny;
		}
	}
	
	/**
	 * Starts at 6, which only codes 6, 7 and 8 keep, because their case breaks without assigning;
	 * code 19 falls through to 20 and gives 2.
	 */
	public static int code2background(int code) {
		int i = 6;
		switch (code) {
			case 1 :
			case 2 :
			case 3 :
			case 4 :
				i = 0;
				break;
			case 5 :
				i = 1;
				break;
			case 6 :
			case 7 :
			case 8 :
				break;
			case 11 :
				i = 8;
				break;
			case 12 :
			case 13 :
			case 14 :
			case 18 :
			case 39 :
			case 40 :
				i = 2;
				break;
			case 15 :
			case 16 :
			case 17 :
			case 41 :
				i = 10;
				break;
			case 42 :
				i = 10;
				break;
			case 22 :
			case 23 :
			case 24 :
			case 44 :
				i = 4;
				break;
			case 25 :
				i = 4;
				break;
			case 26 :
				i = 2;
				break;
			case 19 :

			case 20 :
			case 21 :
			case 43 :
				i = 2;
				break;
			case 29 :
				i = 4;
				break;
			case 38 :
				i = 7;
				break;
			case 30 :
			case 31 :
			case 32 :
				if (isDay()) {
					i = 0;
				}else {
					i = 0;
				}
				break;
			case 33 :
			case 34 :
			case 35 :
			case 36 :
				i = 0; 
				break;
			case 37 :
				i = 1;
				break;
			default :
				i = 0;
				break;
		}
		return i;
	}

	/**
	 * Never returns null: codes 30 to 32 at night fall through to case 38, and every code ends as
	 * Cloudy, Rain or Snow.
	 */
	public static Class<?> code2Class(int code) {
		switch (code) {
			case 1 :
			case 2 :
			case 3 :
			case 4 :
				return Cloudy.class;
			case 5 :
				return Cloudy.class;
			case 6 :
				return Cloudy.class;
			case 7 :
			case 8 :
				return Cloudy.class;
			case 37 :
				return Cloudy.class;
			case 11 :
				return Cloudy.class;
			case 39 :
			case 40 :
			case 18 :
			case 12 :
			case 13 :
			case 14 :
				return Rain.class;
			case 42 :
			case 41 :
			case 16 :
				return Rain.class;
			case 17 :
			case 15 :
				return Rain.class;
			case 43 :
			case 23 :
				return Snow.class;
			case 21 :
			case 19 :
			case 20 :
				return Snow.class;
			case 44 :
			case 24 :
			case 22 :
				return Snow.class;
			case 25 :
				return Snow.class;
			case 26 :
				return Rain.class;
			case 29 :
				return Snow.class;
			case 30 :
			case 31 :
			case 32 :
				if (isDay()) {
					return Cloudy.class;
				}
			case 38 :
				return Cloudy.class;
			case 33 :
			case 34 :
			case 35 :
			case 36 :
			default :
				return Cloudy.class;
		}
	}
	
	/**
	 * Appends the temperature, then a suffix chosen by unit.
	 */
	public static String t2s(int temperature, boolean isCelsius) {
		StringBuilder sb = new StringBuilder();
		sb.append(temperature);
		if (isCelsius){
			sb.append("??");
		} else {
			sb.append("?H");
		}
		return sb.toString();
	}

	/**
	 * Float math then truncation toward zero, e.g. 21 gives 32 + 37.8 = 69.8, which becomes 69.
	 */
	public static int c2f(int degrees) {
		return (int) (32.0F + 1.8F * degrees);
	}
	
	/**
	 * Truncation is toward zero, not floor, e.g. 0 gives -17.8, which becomes -17, and 33 gives
	 * 0.56, which becomes 0.
	 */
	public static int f2c(int degrees) {
		return (int) ((degrees-32) / 1.8F);
	}
	
}
