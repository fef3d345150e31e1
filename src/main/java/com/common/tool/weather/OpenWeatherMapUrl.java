package com.common.tool.weather;

/** Addresses of the OpenWeatherMap requests by city name; appId is the service key. */
public class OpenWeatherMapUrl {

    private static final String HEAD = "https://api.openweathermap.org/data/2.5/";

    public static String getCurrentWeatherUrlByCityName(String cityName, String appId) {
        // The city name and key go into the query unchanged, so the caller must supply them in
        // query-string form.
        return HEAD + "weather?q=" + cityName + "&appid=" + appId;
    }

    public static String getForecastUrlByCityName(String cityName, String appId) {
        return HEAD + "forecast?q=" + cityName + "&appid=" + appId;
    }
}
