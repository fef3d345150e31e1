/*
 * Fetches location and weather data over HTTP and hands each result to a Callback as a plain
 * Object, caching many replies in the app's shared preferences. Location starts in locate. It
 * either turns stored coordinates into a city through getCityKeyUseTitude, or looks up the public
 * IP and its country with getNetIpAdress and then resolves that IP to a city with getCity. The
 * city key from either path feeds getCurrentConditions, getForecasts and getHourForecasts. Current
 * and hourly data try the Open path by city name first and fall back to the Accu path by city key,
 * and both paths write the same preference keys. Cache expiry is measured in hours from
 * AppHelper.weather_refresh_time, and every preference write goes through the one shared
 * EasyController editor, committed after each put.
 */
package com.common.tool.weather;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.common.data.app.EasyController;
import com.common.tool.JsonUtil;
import com.common.tool.analytics.AnalyticsHelper;
import com.common.tool.weather.bean.CurrentWeather;
import com.common.tool.weather.bean.ForcastBean;
import com.common.AppHelper;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.fenvilin.encrypt.jnitest.JniUtils;

import midevia.com.shipin.bean.CountryServer;
import midevia.com.shipin.bean.CountryServers;
import midevia.com.shipin.network.ApiCallback;
import midevia.com.shipin.network.DataApi;
import midevia.com.shipin.utils.AesEncodeUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Declares only static methods and no fields of its own. Shared state lives in AppHelper statics
 * and EasyController preferences, so calls from different screens read and overwrite the same
 * cached entries.
 */
public class AccuWeatherMethod {

    /**
     * Looks up the device's public IP and country name. On success it passes the IP string (the
     * cip field) to the callback; in every other case it passes null. The country name (cname) is
     * written to AppHelper.lastLocality and lastAdminArea and saved under the "admin" and "local"
     * preference keys. Unlike getNetIpAdressNew, it does not null-check the callback and does not
     * call setCountry.
     */
    public static void getNetIpAdress(final Context context, final Callback callback) {
        HttpUtils client = new HttpUtils();
        client.configResponseTextCharset(HTTP.UTF_8);
        // The reply is handled as text that wraps a JSON object, which is why onSuccess cuts out
        // the braces before parsing.
        String url = "http://pv.sohu.com/cityjson?ie=utf-8";
        client.send(HttpRequest.HttpMethod.GET, url, null, new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(HttpException httpException, String strMsg) {
                // A network failure yields null, which locate treats the same as a missing IP and
                // reports as a failed City.
                callback.onResult(null);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String json = responseInfo.result;
                    // Keeps the text from the first "{" through the first "}", inclusive, so for a
                    // reply like var x = {"cip": ..., "cname": ...}; only the braced object
                    // remains. Missing braces end in a null result, either through the empty check
                    // below or through the outer catch when substring throws on a -1 index.
                    json = json.substring(json.indexOf("{"), json.indexOf("}") + 1);
                    if (!TextUtils.isEmpty(json)) {
                        try {
                        	JSONObject jsonObject = new JSONObject(json);  
                            // getString throws when a field is absent, which jumps to the inner
                            // catch and ends with a null result rather than a partial one.
                            String cip = jsonObject.getString("cip");
                            final String cname = jsonObject.getString("cname");
                            // An empty country name also yields null, even though the IP was
                            // parsed.
                            if (!TextUtils.isEmpty(cname)) {
                                try {
                                    // Both fields get the same country name, since the reply
                                    // offers no finer place name.
                                    AppHelper.lastLocality = cname;
                                    AppHelper.lastAdminArea = cname;

                                    //美国，默认显示美国单位
                                    if ("United States".equalsIgnoreCase(cname)) {
                                    	WeatherSettings.setTemperatureBoolean(EasyController.getInstance(), false, true);
                                    }
									
                                    // Analytics failures are caught here so they cannot skip the
                                    // preference writes below.
                                    try {
                                        AnalyticsHelper.logEventWithAttribute("getNetIpAdress", "name", cname);
                                    } catch (Exception e) {
                                        ThrowableExtension.printStackTrace(e);
                                    }

                                    // Each put is committed on its own, and
                                    // SharedPreferences.commit writes synchronously, so this does
                                    // disk work on whatever thread delivers onSuccess.
                                    EasyController.getInstance().prefsEditor.putString("admin",AppHelper.lastAdminArea);
                                    EasyController.getInstance().prefsEditor.commit();
                                    EasyController.getInstance().prefsEditor.putString("local",AppHelper.lastLocality);
                                    EasyController.getInstance().prefsEditor.commit();
                                } catch (Exception e) {
                                    ThrowableExtension.printStackTrace(e);
                                }
                                // The IP is delivered even if the name bookkeeping above failed,
                                // because that block has its own catch.
                                callback.onResult(cip);
                                return;
                            }
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                    // Reached when the cut text is empty, parsing failed, or the country name was
                    // empty.
                    callback.onResult(null);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    callback.onResult(null);
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }
        });
    }

    /**
     * Same lookup as getNetIpAdress, with three differences: a null callback is allowed, Throwable
     * rather than Exception is caught around the whole handler, and the country name is also
     * offered to setCountry for storage under "COUNTRY".
     */
    public static void getNetIpAdressNew(final Context context, final Callback callback) {
        HttpUtils client = new HttpUtils();
        client.configResponseTextCharset(HTTP.UTF_8);
        String url = "http://pv.sohu.com/cityjson?ie=utf-8";
        client.send(HttpRequest.HttpMethod.GET, url, null, new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(HttpException httpException, String strMsg) {
                // Wrapped so that an exception thrown by the caller's callback is logged instead
                // of escaping the HTTP library's failure handler.
                try {
                    if (callback != null) {
                        callback.onResult(null);
                    }
                } catch (Throwable e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String json = responseInfo.result;
                    json = json.substring(json.indexOf("{"), json.indexOf("}") + 1);
                    if (!TextUtils.isEmpty(json)) {
                        try {
                        	JSONObject jsonObject = new JSONObject(json);
                            String cip = jsonObject.getString("cip");
                            final String cname = jsonObject.getString("cname");
                            if (!TextUtils.isEmpty(cname)) {
                                try {
                                    AppHelper.lastLocality = cname;
                                    AppHelper.lastAdminArea = cname;

                                    //美国，默认显示美国单位
                                    if ("United States".equalsIgnoreCase(cname)) {
                                    	WeatherSettings.setTemperatureBoolean(EasyController.getInstance(), false, true);
                                    }
									
                                    try {
                                        AnalyticsHelper.logEventWithAttribute("getNetIpAdress", "name", cname);
                                    } catch (Exception e) {
                                        ThrowableExtension.printStackTrace(e);
                                    }

                                    EasyController.getInstance().prefsEditor.putString("admin",AppHelper.lastAdminArea);
                                    EasyController.getInstance().prefsEditor.commit();
                                    EasyController.getInstance().prefsEditor.putString("local",AppHelper.lastLocality);
                                    EasyController.getInstance().prefsEditor.commit();

                                    // Runs after the admin and local writes, and setCountry
                                    // catches its own exceptions, so nothing it does can undo or
                                    // skip them.
                                    setCountry(cname);
                                } catch (Exception e) {
                                    ThrowableExtension.printStackTrace(e);
                                }
                                if (callback != null) {
                                    callback.onResult(cip);
                                }
                                return;
                            }
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                    if (callback != null) {
                        callback.onResult(null);
                    }
                } catch (Throwable e) {
                    ThrowableExtension.printStackTrace(e);

                    if (callback != null) {
                        callback.onResult(null);
                    }
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }
        });
    }

    /**
     * Stores countryName under "COUNTRY" only when its transformed form matches the name of some
     * entry in the country server list; otherwise it leaves preferences unchanged. The list is
     * read as JSON from the "SLMap" preference, falling back to the value returned by
     * JniUtils.getCountryServer() when that key is absent. Any failure, such as unparsable JSON or
     * a null item list, is caught and nothing is stored.
     */
    public static void setCountry(String countryName) {
        try {
            // The comparison is made against this transformed value, while the untransformed name
            // is what gets stored.
            String country = AesEncodeUtil.testEncrypt(countryName);
            String jsonContry = EasyController.getInstance().prefs
                    .getString("SLMap", JniUtils.getCountryServer());
            boolean contain = false;
            CountryServers countryList = JsonUtil.fromJson(jsonContry, CountryServers.class);
            // The loop does not stop at the first match; later entries change nothing, since
            // contain only ever goes from false to true.
            for (CountryServer server : countryList.getItems()) {
                String name = server.getName();
                // A null entry name throws here, which aborts the whole scan through the outer
                // catch and stores nothing.
                if (name.equals(country)) {
                    contain = true;
                }
            }

            if (contain) {
                EasyController.getInstance().prefsEditor.putString("COUNTRY", countryName);
                EasyController.getInstance().prefsEditor.commit();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 界面定位
     *
     * @param context  the context
     * @param callback the callback
     */
    public static void locate(final Context context, final Callback callback) {
        // lastLatitude and lastLongitude are parsed as latitude and longitude. Both must be
        // non-empty to take this branch. If either fails to parse, the exception is swallowed and
        // the callback is not invoked.
        if (AppHelper.lastLatitude != null && AppHelper.lastLongitude != null && !AppHelper.lastLatitude
                .isEmpty() && !AppHelper.lastLongitude.isEmpty()) {
            try {
                // With coordinates present, the callback gets a City from getCityKeyUseTitude,
                // which may come from its cache without any request.
                double titude = Double.parseDouble(AppHelper.lastLatitude);
                double longitude = Double.parseDouble(AppHelper.lastLongitude);
                getCityKeyUseTitude(context, titude, longitude, callback);
            } catch (Exception e) {

            }
        } else {
            // Without stored coordinates the IP path is used. It ends in a City result, marked
            // success false when no IP string came back.
            getNetIpAdress(context, new Callback() {
                @Override
                public void onResult(Object o) {
                    // The instanceof check guards the cast below; getNetIpAdress only ever passes
                    // a String or null.
                    if (o == null || (!(o instanceof String))) {
                        CityWeather.City city = new CityWeather.City();
                        city.success = false;
                        callback.onResult(city);
                        return;
                    }
                    getCity(context, (String) o, callback);
                }
            });
        }
    }

    /**
     * Resolves an IP address to a city through the URL built by AccuWeatherUrl.getIpToCityUrl and
     * answers with a City. The City has success true, with key, localized name and English name,
     * when the reply is a JSON object carrying all three. It has success false on network failure
     * or a missing field. The result is not cached.
     */
    public static void getCity(Context context, String ipAddress, final Callback callback) {
        String url = AccuWeatherUrl.getIpToCityUrl(context, ipAddress);
        HttpUtils client = new HttpUtils();
        client.configResponseTextCharset(HTTP.UTF_8);
        RequestParams params = new RequestParams();
        // Requests built with RequestParams in this class all send this same fixed desktop-browser
        // User-Agent header.
        params.addHeader("User-Agent",
                "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/39.0.2171.71 Safari/537.36");
        client.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(HttpException httpException, String strMsg) {
                CityWeather.City city = new CityWeather.City();
                city.success = false;
                callback.onResult(city);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result;
                CityWeather.City city = new CityWeather.City();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String key = jsonObject.getString("Key");
                    String name = jsonObject.getString("LocalizedName");
                    String englishName = jsonObject.getString("EnglishName");
                    city.success = true;
                    city.key = key;
                    city.name = name;
                    city.englishName = englishName;
                    // The callback runs before the analytics and country steps, so the caller sees
                    // the city even if those steps fail.
                    callback.onResult(city);

                    try {
                        AnalyticsHelper.logEventWithAttribute("getCityAccu", "EnglishName", englishName);
                    } catch (Exception e){
                        ThrowableExtension.printStackTrace(e);
                    }

                    try {
                        // The English city name is offered to setCountry only when no "COUNTRY"
                        // value exists yet, so a country stored earlier is kept; setCountry still
                        // stores it only if it matches a listed name.
                        if (TextUtils.isEmpty(EasyController.getInstance().prefs.getString("COUNTRY", ""))) {
                            setCountry(englishName);
                        }
                    } catch (Exception e){

                    }

                } catch (Exception e) {
                    city.success = false;
                    callback.onResult(city);
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }
        });

    }

    /**
     * Queries city suggestions for the typed input and passes a HashMap from localized name to
     * city key. It returns the library's HttpHandler so the caller can keep a handle on the
     * pending request.
     */
    public static HttpHandler<String> getAutoComplete(final Context context, final String input, final Callback callback) {
        String url = AccuWeatherUrl.getAutoCompleteUrl(context, input);
        HttpUtils client = new HttpUtils();
        client.configResponseTextCharset(HTTP.UTF_8);
        RequestParams params = new RequestParams();
        params.addHeader("User-Agent",
                "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/39.0.2171.71 Safari/537.36");

        return client.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(HttpException httpException, String strMsg) {
                callback.onResult(null);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result;

                try {
                    JSONArray jsonArray = new JSONArray(json);
                    // An empty array produces no callback at all, so input that matches no city
                    // leaves the caller without a result.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        // Keyed by display name, so two cities sharing a localized name collapse
                        // into one entry, and the key of the later one in the reply wins.
                        HashMap<String, String> cityList = new HashMap<String, String>();
                        for (int ii = 0; ii < jsonArray.length(); ii++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(ii);
                            String key = jsonObject.getString("Key");
                            String name = jsonObject.getString("LocalizedName");
                            cityList.put(name, key);
                        }

                        if (callback != null) {
                            callback.onResult(cityList);
                        }
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);

                    // Parse failures pass null, the same as a network failure.
                    callback.onResult(null);
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }
        });
    }

    /**
     * 经纬度转城市
     */
    public static HttpHandler<String> getCityKeyUseTitude(final Context context, final double Titude, final double Longitude, final Callback callback) {
        // The cache here ignores the coordinates: one stored reply under "getCityKeyUseTitude"
        // answers every call until it expires, whatever Titude and Longitude are passed.
        final SharedPreferences prefs = EasyController.getInstance().prefs;
        final SharedPreferences.Editor editor = EasyController.getInstance().prefsEditor;

        // Reloads the refresh interval, in hours, from preferences into the shared AppHelper
        // field, keeping the field's current value when nothing is stored.
        AppHelper.weather_refresh_time = prefs.getInt("weather_refresh_time", AppHelper.weather_refresh_time);

        // Uses the cache when a non-empty reply is stored and its age is below the window: 3600000
        // ms per hour times weather_refresh_time, with a floor of 24 hours. A refresh time of 6
        // gives 24 h, or 86,400,000 ms; a refresh time of 30 gives 108,000,000 ms. When no time is
        // stored, the default reads the clock after the first read, so the age is zero or slightly
        // negative and the entry counts as fresh.
        if (!(prefs.getString("getCityKeyUseTitude", null) == null || prefs
                .getString("getCityKeyUseTitude", null).isEmpty() || (System
                .currentTimeMillis() - prefs.getLong("getCityKeyUseTitudeTime", System
                .currentTimeMillis()) >= 3600000 * (AppHelper.weather_refresh_time >= 24 ? AppHelper.weather_refresh_time : 24)))) {
            CityWeather.City city = new CityWeather.City();
            try {
                JSONObject jsonObject = new JSONObject(prefs.getString("getCityKeyUseTitude", null));
                String key = jsonObject.getString("Key");
                String name = jsonObject.getString("LocalizedName");
                String englishName = jsonObject.getString("EnglishName");
                city.success = true;
                city.key = key;
                city.name = name;
                city.englishName = englishName;
                callback.onResult(city);
            } catch (Exception e) {
                city.success = false;
                callback.onResult(city);
            }
            // Returns null rather than a handler because no request was made, so callers must
            // allow a null return.
            return null;
        }
        String url = AccuWeatherUrl.getJingWei(context, Titude, Longitude);
        HttpUtils client = new HttpUtils();
        client.configResponseTextCharset(HTTP.UTF_8);
        RequestParams params = new RequestParams();
        params.addHeader("User-Agent",
                "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/39.0.2171.71 Safari/537.36");

        return client.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(HttpException httpException, String strMsg) {
                // A network failure reports success false and leaves the cached reply and
                // timestamp untouched.
                CityWeather.City city = new CityWeather.City();
                city.success = false;
                callback.onResult(city);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result;
                // The raw body is stored with a new timestamp before parsing, so whatever came
                // back is what the cache branch above parses on later calls within the window.
                editor.putString("getCityKeyUseTitude", json);
                editor.commit();
                editor.putLong("getCityKeyUseTitudeTime", System.currentTimeMillis());
                editor.commit();

                CityWeather.City city = new CityWeather.City();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String key = jsonObject.getString("Key");
                    String name = jsonObject.getString("LocalizedName");
                    String englishName = jsonObject.getString("EnglishName");
                    city.success = true;
                    city.key = key;
                    city.name = name;
                    city.englishName = englishName;
                    callback.onResult(city);
                } catch (Exception e) {
                    city.success = false;
                    callback.onResult(city);
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }
        });
    }

    /**
     * Serves current conditions for a city key from the "getCurrentConditionsPro" + cityKey cache
     * when fresh, and otherwise fetches through getCurrentFromServer. The cached value is the
     * serialized CurrentConditions object, not the raw reply, so both the Open and Accu paths can
     * fill it. It always returns null, even when a request is started.
     */
    public static HttpHandler<String> getCurrentConditions(final Context context, String cityName, final String cityKey, final Callback callback) {
        final SharedPreferences prefs = EasyController.getInstance().prefs;
        final SharedPreferences.Editor editor = EasyController.getInstance().prefsEditor;

        AppHelper.weather_refresh_time = prefs.getInt("weather_refresh_time", AppHelper.weather_refresh_time);
        //没有缓存
        String objectPro = prefs.getString("getCurrentConditionsPro" + cityKey, null);

        // Unlike the city and forecast caches, this window has no floor: it is exactly
        // weather_refresh_time hours, so 3 hours is 10,800,000 ms. A refresh time of 0 makes every
        // call that has a stored timestamp refetch.
        if (TextUtils.isEmpty(objectPro) || (System
                .currentTimeMillis() - prefs.getLong("getCurrentConditionsTime" + cityKey, System
                .currentTimeMillis()) >= 3600000 * AppHelper.weather_refresh_time)) {
            getCurrentFromServer(context, cityName, cityKey, callback);
        } else {
            CityWeather.CurrentConditions currentConditions = new CityWeather.CurrentConditions();
            try {
                // A failed parse of the cached text falls through to a fresh fetch instead of
                // reporting failure. The success flag is whatever was serialized, and both fetch
                // paths set it to true before saving.
                currentConditions = JsonUtil.fromJson(objectPro, CityWeather.CurrentConditions.class);
                if (callback != null) {
                    callback.onResult(currentConditions);
                }
            } catch (Exception e) {
                getCurrentFromServer(context, cityName, cityKey, callback);
            }
        }
        return null;
    }

    /**
     * Chooses the source by whether a city name is known. A non-empty name goes to the Open path,
     * which itself falls back to getCurrentUseAccu on any failure; otherwise the Accu path by key
     * is used directly. The Open path returns no HttpHandler, hence null in that branch.
     */
    public static HttpHandler<String> getCurrentFromServer(final Context context, final String cityName, final String cityKey, final Callback callback) {
        if (!TextUtils.isEmpty(cityName)) {
            getCurrentUseOpen(context, cityName, cityKey, callback);
            return null;
        } else {
            return getCurrentUseAccu(context, cityName, cityKey, callback);
        }
    }

    public static void getCurrentUseOpen(final Context context, final String cityName, final String cityKey, final Callback callback) {
        final SharedPreferences prefs = EasyController.getInstance().prefs;
        final SharedPreferences.Editor editor = EasyController.getInstance().prefsEditor;
        // The request goes through DataApi with a city-name URL, and the result arrives as a
        // CurrentWeather object rather than raw JSON.
        String url = OpenWeatherMapUrl.getCurrentWeatherUrlByCityName(cityName,"");
        DataApi.fetchCurrentWeather(url,
                new ApiCallback<CurrentWeather>() {
                    @Override
                    public void onSuccess(CurrentWeather currentWeather) {
                        CityWeather.CurrentConditions currentConditions = new CityWeather.CurrentConditions();
                        try {
                            // The reading is converted by subtracting 273.15 and truncating toward
                            // zero: 293.9 gives 20 °C, and then 1.8 × 20 + 32 = 68 °F. The felt
                            // and actual temperatures both come from this same reading, so both
                            // Fahrenheit fields derive from the same Celsius value.
                            currentConditions.feel_temperatureC = (int) (currentWeather.getMain().getTemp() - 273.15);
                            currentConditions.feel_temperatureF = (int) (1.8 * currentConditions.feel_temperatureC + 32);
                            currentConditions.relative_humidity = (int) +currentWeather.getMain().getHumidity();
                            // The same pressure number goes into both the metric and the imperial
                            // field, truncated to an int.
                            currentConditions.Pressure_value_metric = (int) (currentWeather.getMain().getPressure() * 1);
                            currentConditions.Pressure_value_imperial = (int) (currentWeather.getMain().getPressure() * 1);
                            currentConditions.temperatureC = (int) (currentWeather.getMain().getTemp() - 273.15);
                            currentConditions.temperatureF = (int) (1.8 * currentConditions.feel_temperatureC + 32);
                            currentConditions.UVIndex = 6;
                            currentConditions.UVIndexText = "Low";
                            currentConditions.wind_direction_local = currentWeather.getWind()
                                    .getDegStr() + "";
                            currentConditions.wind_direction_english = currentWeather.getWind()
                                    .getDegStr() + "";
                            // 3.6 is the factor from metres per second to kilometres per hour, so
                            // 5 becomes 18. The imperial field applies a further 1.28, giving
                            // (int) 23.04 = 23.
                            currentConditions.wind_speed_metric = (int) (currentWeather
                                    .getWind().getSpeed() * 3.6f);
                            currentConditions.wind_speed_imperial = (int) (currentWeather
                                    .getWind().getSpeed() * 3.6f * 1.28f);
                            // Only the first weather entry is used; an empty list throws, which
                            // sends the request to the Accu fallback.
                            currentConditions.description = currentWeather.getWeather().get(0)
                                    .getDescription();
                            currentConditions.icon = currentWeather.getWeather().get(0)
                                    .getIconInt();
                            currentConditions.key = cityKey;
                            currentConditions.success = true;
                            // Written under the same keys as getCurrentUseAccu, with a fresh
                            // timestamp, so either source refreshes the one cache that
                            // getCurrentConditions reads.
                            editor.putString("getCurrentConditionsPro" + cityKey, JsonUtil
                                    .toJson(currentConditions));
                            editor.commit();
                            editor.putLong("getCurrentConditionsTime" + cityKey, System
                                    .currentTimeMillis());
                            editor.commit();
                            if (callback != null) {
                                callback.onResult(currentConditions);
                            }
                        } catch (Exception e) {
                            // Any exception while mapping or saving retries through
                            // getCurrentUseAccu with the same callback.
                            getCurrentUseAccu(context, cityName, cityKey, callback);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        getCurrentUseAccu(context, cityName, cityKey, callback);
                    }
                });
    }

    /**
     * Fetches current conditions by city key and parses the first element of the returned JSON
     * array. Every field is read before anything is assigned, so a missing field throws and the
     * callback gets success false rather than a half-filled object. A network failure also gives
     * success false.
     */
    public static HttpHandler<String> getCurrentUseAccu(final Context context, final String cityName, final String cityKey, final Callback callback) {
        final SharedPreferences prefs = EasyController.getInstance().prefs;
        SharedPreferences.Editor editor = EasyController.getInstance().prefsEditor;
        String url = AccuWeatherUrl.getLocationConditionsUrl(context, cityKey);
        HttpUtils client = new HttpUtils();
        client.configResponseTextCharset(HTTP.UTF_8);
        RequestParams params = new RequestParams();
        params.addHeader("User-Agent",
                "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/39.0.2171.71 Safari/537.36");

        return client.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(HttpException httpException, String strMsg) {
                // The failure object carries no key, and the cache is left untouched.
                final CityWeather.CurrentConditions currentConditions = new CityWeather.CurrentConditions();
                currentConditions.success = false;
                if (callback != null) {
                    callback.onResult(currentConditions);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result;

                final CityWeather.CurrentConditions currentConditions = new CityWeather.CurrentConditions();
                try {
                    JSONArray jsonArray = new JSONArray(json);
                    // An empty array leaves the callback uncalled and writes nothing to the cache.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String description = jsonObject.getString("WeatherText");
                        int icon = jsonObject.getInt("WeatherIcon");
                        JSONObject jsonTem = jsonObject.getJSONObject("Temperature");
                        JSONObject jsonTemMetric = jsonTem.getJSONObject("Metric");
                        JSONObject jsonTemImperial = jsonTem.getJSONObject("Imperial");


                        // Celsius and Fahrenheit are both read from the reply's Metric and
                        // Imperial blocks, instead of being converted locally.
                        double temperatureC = jsonTemMetric.getDouble("Value");
                        double temperatureF = jsonTemImperial.getDouble("Value");
                        String url = jsonObject.getString("MobileLink");

                        JSONObject jsonRealFeelTemShade = jsonObject
                                .getJSONObject("RealFeelTemperatureShade");
                        JSONObject jsonRealFeelTemShadeMetric = jsonRealFeelTemShade
                                .getJSONObject("Metric");
                        JSONObject jsonRealFeelTemShadeImperial = jsonRealFeelTemShade
                                .getJSONObject("Imperial");
                        double feel_temperatureC = jsonRealFeelTemShadeMetric.getDouble("Value");
                        double feel_temperatureF = jsonRealFeelTemShadeImperial.getDouble("Value");


                        int relative_humidity = jsonObject.getInt("RelativeHumidity");


                        String UVIndexText = jsonObject.getString("UVIndexText");
                        int UVIndex = jsonObject.getInt("UVIndex");


                        JSONObject jsonWind = jsonObject.getJSONObject("Wind");
                        JSONObject jsonWindDirection = jsonWind.getJSONObject("Direction");
                        String wind_direction_local = jsonWindDirection.getString("Localized");
                        String wind_direction_english = jsonWindDirection.getString("English");


                        JSONObject jsonWindSpeed = jsonWind.getJSONObject("Speed");
                        JSONObject jsonWindSpeedMetric = jsonWindSpeed.getJSONObject("Metric");
                        JSONObject jsonWindSpeedImperial = jsonWindSpeed.getJSONObject("Imperial");
                        // getInt on a decimal value truncates it, so a wind speed of 12.9 is
                        // stored as 12, while the temperatures below are rounded instead.
                        int wind_speed_metric = jsonWindSpeedMetric.getInt("Value");
                        int wind_speed_imperial = jsonWindSpeedImperial.getInt("Value");


                        JSONObject jsonPressure = jsonObject.getJSONObject("Pressure");
                        JSONObject jsonPressureMetric = jsonPressure.getJSONObject("Metric");
                        JSONObject jsonPressureImperial = jsonPressure.getJSONObject("Imperial");
                        double Pressure_value_metric = jsonPressureMetric.getDouble("Value");
                        double Pressure_value_imperial = jsonPressureImperial.getDouble("Value");


                        currentConditions.success = true;
                        // Rounded to the nearest degree either side of zero: 21.6 gives 22, -2.4 gives -2.
                        currentConditions.feel_temperatureC = (int) Math.round(feel_temperatureC);
                        currentConditions.feel_temperatureF = (int) Math.round(feel_temperatureF);
                        currentConditions.relative_humidity = relative_humidity;
                        currentConditions.UVIndex = UVIndex;
                        currentConditions.UVIndexText = UVIndexText;
                        currentConditions.wind_direction_local = wind_direction_local;
                        currentConditions.wind_direction_english = wind_direction_english;
                        currentConditions.wind_speed_metric = wind_speed_metric;
                        currentConditions.wind_speed_imperial = wind_speed_imperial;
                        // Pressure values are truncated to whole numbers, so 1013.7 becomes 1013.
                        currentConditions.Pressure_value_metric = (int) (Pressure_value_metric * 1);
                        currentConditions.Pressure_value_imperial = (int) (Pressure_value_imperial * 1);
                        currentConditions.key = cityKey;

                        currentConditions.description = description;
                        currentConditions.icon = icon;
                        currentConditions.temperatureC = (int) Math.round(temperatureC);
                        currentConditions.temperatureF = (int) Math.round(temperatureF);
                        currentConditions.url = url;

                        // The whole object is cached as JSON together with a fresh timestamp;
                        // getCurrentConditions reads it back with JsonUtil.fromJson.
                        editor.putString("getCurrentConditionsPro" + cityKey, JsonUtil
                                .toJson(currentConditions));
                        editor.commit();
                        editor.putLong("getCurrentConditionsTime" + cityKey, System
                                .currentTimeMillis());
                        editor.commit();
                        if (callback != null) {
                            callback.onResult(currentConditions);
                        }
                    }
                } catch (Exception e) {
                    currentConditions.success = false;
                    if (callback != null) {
                        callback.onResult(currentConditions);
                    }
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }
        });
    }

    /**
     * Daily forecasts are cached as the raw reply under "getForecasts" + cityKey and parsed anew
     * on each cached read. The same parsing runs on the cached text and on the fetched text, so a
     * change to one copy must be matched in the other.
     */
    public static HttpHandler<String> getForecasts(final Context context, final String cityKey, final Callback callback) {
        final SharedPreferences prefs = EasyController.getInstance().prefs;
        final SharedPreferences.Editor editor = EasyController.getInstance().prefsEditor;

        AppHelper.weather_refresh_time = prefs.getInt("weather_refresh_time", AppHelper.weather_refresh_time);
        // Same freshness test as in getCityKeyUseTitude but with a 48-hour floor: a refresh time
        // of 12 still gives 48 hours, or 172,800,000 ms.
        if (!(prefs.getString("getForecasts" + cityKey, null) == null || prefs
                .getString("getForecasts" + cityKey, null).isEmpty() || (System
                .currentTimeMillis() - prefs.getLong("getForecastsTime" + cityKey, System
                .currentTimeMillis()) >= 3600000 * (AppHelper.weather_refresh_time >= 48 ? AppHelper.weather_refresh_time : 48)))) {
            CityWeather.Forecasts forecasts = new CityWeather.Forecasts();
            forecasts.key = cityKey;

            try {
                JSONObject jsonObject = new JSONObject(prefs.getString("getForecasts" + cityKey, null));
                JSONArray dayForeCastjson = jsonObject.getJSONArray("DailyForecasts");
                // An empty list leaves the callback uncalled, while a missing DailyForecasts key
                // throws and reports success false.
                if (dayForeCastjson != null && dayForeCastjson.length() > 0) {
                    // Day or night is decided once for the whole call, so every day in the list
                    // uses the same block: Day in daytime and Night otherwise, future days
                    // included.
                    boolean isDay = WeatherUtils.isDay();
                    for (int sn = 0; sn < dayForeCastjson.length(); sn++) {
                        JSONObject dayforecast = dayForeCastjson.getJSONObject(sn);
                        JSONObject TemperatureF = dayforecast.getJSONObject("Temperature");
                        JSONObject maxtemp = TemperatureF.getJSONObject("Maximum");
                        JSONObject mintemp = TemperatureF.getJSONObject("Minimum");
                        String maxUnit = maxtemp.getString("Unit");
                        double maxF = maxtemp.getDouble("Value");
                        double minF = mintemp.getDouble("Value");

                        CityWeather.Day day = new CityWeather.Day();
                        // Units come from the Maximum entry only and are applied to both high and
                        // low.
                        day.units = maxUnit;
                        // Adding 0.5 and then casting rounds positive values half up, so 21.5
                        // gives 22 and 21.4 gives 21. For negatives the cast truncates toward
                        // zero, so -2.7 gives -2.
                        day.high = (int) (0.5 + maxF);
                        day.low = (int) (0.5 + minF);

                        JSONObject dayforecasttext = null;
                        String forecasttext = null;
                        int dayIcon;
                        if (isDay) {
                            dayforecasttext = dayforecast.getJSONObject("Day");
                        } else {
                            dayforecasttext = dayforecast.getJSONObject("Night");
                        }

                        dayIcon = dayforecasttext.getInt("Icon");
                        forecasttext = dayforecasttext.getString("IconPhrase");
                        day.icon = dayIcon;
                        day.description = forecasttext;
                        day.url = dayforecast.getString("MobileLink");

                        forecasts.days.add(day);
                    }
                    forecasts.success = true;
                    if (callback != null) {
                        callback.onResult(forecasts);
                    }
                }
            } catch (Exception e) {
                // A parse error in the cached text reports failure rather than refetching, unlike
                // getCurrentConditions, and the stored text stays in place until its window
                // passes.
                forecasts.success = false;
                if (callback != null) {
                    callback.onResult(forecasts);
                }
            }
            return null;
        }
        String url = AccuWeatherUrl.getForecastsUrl(context, cityKey);
        HttpUtils client = new HttpUtils();
        client.configResponseTextCharset(HTTP.UTF_8);
        RequestParams params = new RequestParams();
        params.addHeader("User-Agent",
                "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/39.0.2171.71 Safari/537.36");

        return client.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(HttpException httpException, String strMsg) {
                CityWeather.Forecasts forecasts = new CityWeather.Forecasts();
                forecasts.success = false;
                if (callback != null) {
                    callback.onResult(forecasts);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result;
                // Stored raw with a new timestamp before parsing, as in getCityKeyUseTitude.
                editor.putString("getForecasts" + cityKey, json);
                editor.commit();
                editor.putLong("getForecastsTime" + cityKey, System.currentTimeMillis());
                editor.commit();
                CityWeather.Forecasts forecasts = new CityWeather.Forecasts();
                forecasts.key = cityKey;
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONArray dayForeCastjson = jsonObject.getJSONArray("DailyForecasts");
                    if (dayForeCastjson != null && dayForeCastjson.length() > 0) {
                        boolean isDay = WeatherUtils.isDay();
                        for (int sn = 0; sn < dayForeCastjson.length(); sn++) {
                            JSONObject dayforecast = dayForeCastjson.getJSONObject(sn);
                            JSONObject TemperatureF = dayforecast.getJSONObject("Temperature");
                            JSONObject maxtemp = TemperatureF.getJSONObject("Maximum");
                            JSONObject mintemp = TemperatureF.getJSONObject("Minimum");
                            String maxUnit = maxtemp.getString("Unit");
                            double maxF = maxtemp.getDouble("Value");
                            double minF = mintemp.getDouble("Value");

                            CityWeather.Day day = new CityWeather.Day();
                            day.units = maxUnit;
                            day.high = (int) (0.5 + maxF);
                            day.low = (int) (0.5 + minF);

                            JSONObject dayforecasttext = null;
                            String forecasttext = null;
                            int dayIcon;
                            if (isDay) {
                                dayforecasttext = dayforecast.getJSONObject("Day");
                            } else {
                                dayforecasttext = dayforecast.getJSONObject("Night");
                            }

                            dayIcon = dayforecasttext.getInt("Icon");
                            forecasttext = dayforecasttext.getString("IconPhrase");
                            day.icon = dayIcon;
                            day.description = forecasttext;
                            // MobileLink is read from the day object itself, not from its Day or
                            // Night block.
                            day.url = dayforecast.getString("MobileLink");

                            forecasts.days.add(day);
                        }
                        forecasts.success = true;
                        if (callback != null) {
                            callback.onResult(forecasts);
                        }
                    }
                } catch (Exception e) {
                    forecasts.success = false;
                    if (callback != null) {
                        callback.onResult(forecasts);
                    }
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }
        });
    }

    /**
     * The top city list is cached with no expiry. Once a body that parses is stored, every later
     * call parses it and never refetches. The server reply is stored before parsing; a reply that
     * does not parse is removed again, so the next call fetches anew.
     */
    public static HttpHandler<String> getTopCityList(final Context context, final Callback callback) {

        // A null prefs object also sends the call to the network branch.
        if (EasyController.getInstance().prefs == null || EasyController.getInstance().prefs
                .getString("getTopCityList", null) == null || EasyController.getInstance().prefs
                .getString("getTopCityList", null).isEmpty()) {
            String url = AccuWeatherUrl.getTopCityListUrl(context);
            HttpUtils client = new HttpUtils();
            client.configResponseTextCharset(HTTP.UTF_8);
            RequestParams params = new RequestParams();
            params.addHeader("User-Agent",
                    "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/39.0.2171.71 Safari/537.36");

            return client.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onFailure(HttpException httpException, String strMsg) {
                    // A network failure passes null and stores nothing.
                    callback.onResult(null);
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String json = responseInfo.result;
                    EasyController.getInstance().prefsEditor.putString("getTopCityList", json);
                    EasyController.getInstance().prefsEditor.commit();
                    try {
                        JSONArray jsonArray = new JSONArray(json);
                        // An empty array is kept in the cache and produces no callback. Because
                        // "[]" is a non-empty string, later calls take the cached branch and
                        // produce no callback either.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // The initial capacity of 50 only presizes the list; replies with more
                            // entries still grow it.
                            ArrayList<CityWeather.City> list = new ArrayList<CityWeather.City>(50);
                            for (int ii = 0; ii < jsonArray.length(); ii++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(ii);
                                String key = jsonObject.getString("Key");
                                String name = jsonObject.getString("LocalizedName");
                                String englishName = jsonObject.getString("EnglishName");
                                CityWeather.City city = new CityWeather.City();
                                city.success = true;
                                city.key = key;
                                city.name = name;
                                city.englishName = englishName;
                                list.add(city);
                            }
                            if (callback != null) {
                                callback.onResult(list);
                            }
                        }
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                        // Removing the key lets the next call fetch again, and the callback
                        // receives null.
                        EasyController.getInstance().prefsEditor.remove("getTopCityList").commit();
                        callback.onResult(null);
                    }
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {

                }

            });
        } else {
            try {
                JSONArray jsonArray = new JSONArray(EasyController.getInstance().prefs
                        .getString("getTopCityList", null));
                if (jsonArray != null && jsonArray.length() > 0) {
                    ArrayList<CityWeather.City> list = new ArrayList<CityWeather.City>(50);
                    for (int ii = 0; ii < jsonArray.length(); ii++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(ii);
                        String key = jsonObject.getString("Key");
                        String name = jsonObject.getString("LocalizedName");
                        String englishName = jsonObject.getString("EnglishName");
                        CityWeather.City city = new CityWeather.City();
                        city.success = true;
                        city.key = key;
                        city.name = name;
                        city.englishName = englishName;
                        list.add(city);
                    }
                    if (callback != null) {
                        callback.onResult(list);
                    }
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                EasyController.getInstance().prefsEditor.remove("getTopCityList").commit();
                callback.onResult(null);
            }
            return null;
        }
    }

    /**
     * Hourly forecasts follow the same plan as current conditions. A serialized HourForecasts
     * object is kept under "getHourForecastsPro" + cityKey and stays fresh for
     * weather_refresh_time hours, with no floor. It is filled by the Open path when a city name is
     * known and by the Accu path otherwise. Unlike getCurrentConditions, this method returns the
     * HttpHandler whenever the Accu fetch is used directly.
     */
    public static HttpHandler<String> getHourForecasts(final Context context, String cityName, final String cityKey, final Callback callback) {
        final SharedPreferences prefs = EasyController.getInstance().prefs;
        final SharedPreferences.Editor editor = EasyController.getInstance().prefsEditor;

        AppHelper.weather_refresh_time = prefs.getInt("weather_refresh_time", AppHelper.weather_refresh_time);
        //没有缓存
        String objectPro = prefs.getString("getHourForecastsPro" + cityKey, null);
        if (TextUtils.isEmpty(objectPro) || (System
                .currentTimeMillis() - prefs.getLong("getHourForecastsTime" + cityKey, System
                .currentTimeMillis()) >= 3600000 * AppHelper.weather_refresh_time)) {
            return getHourForecastsFromServer(context, cityName, cityKey, callback);
        } else {
            CityWeather.HourForecasts hourForecasts = new CityWeather.HourForecasts();
            try {
                hourForecasts = JsonUtil.fromJson(objectPro, CityWeather.HourForecasts.class);
                // key and success are set after deserializing, so the result is marked successful
                // and tied to the requested key whatever the stored JSON holds.
                hourForecasts.key = cityKey;
                hourForecasts.success = true;
                if (callback != null) {
                    callback.onResult(hourForecasts);
                }
            } catch (Exception e) {
                // A cached entry that fails to parse leads to a fresh fetch, whose handler is
                // returned.
                return getHourForecastsFromServer(context, cityName, cityKey, callback);
            }
            return null;
        }
    }

    /**
     * Same source choice as getCurrentFromServer: the Open path when a name is given, with its own
     * fallback to Accu, and otherwise Accu directly.
     */
    public static HttpHandler<String> getHourForecastsFromServer(final Context context, final String cityName, final String cityKey, final Callback callback) {
        if (!TextUtils.isEmpty(cityName)) {
            getHourForecastsUseOpen(context, cityName, cityKey, callback);
            return null;
        } else {
            return getHourForecastsUseAccu(context, cityName, cityKey, callback);
        }
    }

    /**
     * Takes exactly the first 12 entries of the forecast list. Fewer than 12 entries throws and
     * sends the request to getHourForecastsUseAccu, as does any other mapping error or a DataApi
     * failure.
     */
    private static void getHourForecastsUseOpen(final Context context, final String cityName, final String cityKey, final Callback callback) {
        final SharedPreferences prefs = EasyController.getInstance().prefs;
        final SharedPreferences.Editor editor = EasyController.getInstance().prefsEditor;
        String url = OpenWeatherMapUrl.getForecastUrlByCityName(cityName,"");

        DataApi.fetchForecast(url,
                new ApiCallback<ForcastBean>() {
                    @Override
                    public void onSuccess(ForcastBean data) {
                        CityWeather.HourForecasts hourForecasts = new CityWeather.HourForecasts();
                        try {
                            CityWeather.Hour hour;
                            hourForecasts.hours = new ArrayList<CityWeather.Hour>();
                            for (int text = 0; text < 12; text++) {
                                hour = new CityWeather.Hour();
                                String dto = data.getList().get(text).getDt_txt();
                                // Keeps the text from the first space up to, but not including,
                                // the last colon, so a value ending in " 15:00:00" becomes "
                                // 15:00" with the leading space kept. A value with no space
                                // throws, because indexOf gives -1.
                                dto = dto.substring(dto.indexOf(" "), dto.lastIndexOf(":"));
                                int hourIcon = data.getList().get(text).getWeather().get(0)
                                        .getIconInt();
                                // Converts to whole Celsius by truncation, then to Fahrenheit from
                                // that whole number: 288.9 gives 15 °C, and 1.8 × 15 + 32 = 59 °F.
                                int hourtemp = (int) (data.getList().get(text).getMain().getTemp()
                                        - 273.15);
                                hour.DateTime = dto;
                                hour.WeatherIcon = hourIcon;
                                hour.TemperatureC = hourtemp;
                                hour.TemperatureF = (int) (hour.TemperatureC * 1.8 + 32);
                                // url is set to an empty string rather than left null.
                                hour.url = "";
                                hourForecasts.hours.add(hour);
                            }
                            hourForecasts.key = cityKey;
                            hourForecasts.success = true;
                            editor.putString("getHourForecastsPro" + cityKey, JsonUtil
                                    .toJson(hourForecasts));
                            editor.commit();
                            editor.putLong("getHourForecastsTime" + cityKey, System
                                    .currentTimeMillis());
                            editor.commit();

                            if (callback != null) {
                                callback.onResult(hourForecasts);
                            }
                        } catch (Exception e) {
                            getHourForecastsUseAccu(context, cityName, cityKey, callback);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        getHourForecastsUseAccu(context, cityName, cityKey, callback);
                    }
                });
    }

    /**
     * Hourly forecasts by city key, where each element of the returned array becomes one Hour,
     * with no cap on the count. The single temperature value in each element is taken as
     * Fahrenheit, and Celsius is derived from it.
     */
    public static HttpHandler<String> getHourForecastsUseAccu(final Context context, final String cityName, final String cityKey, final Callback callback) {
        final SharedPreferences prefs = EasyController.getInstance().prefs;
        final SharedPreferences.Editor editor = EasyController.getInstance().prefsEditor;
        String url = AccuWeatherUrl.getHourForecastsUrl(context, cityKey);
        HttpUtils client = new HttpUtils();
        client.configResponseTextCharset(HTTP.UTF_8);
        RequestParams params = new RequestParams();
        params.addHeader("User-Agent",
                "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/39.0.2171.71 Safari/537.36");

        return client.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(HttpException httpException, String strMsg) {
                final CityWeather.HourForecasts hourForecasts = new CityWeather.HourForecasts();
                hourForecasts.success = false;
                if (callback != null) {
                    callback.onResult(hourForecasts);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result;

                final CityWeather.HourForecasts hourForecasts = new CityWeather.HourForecasts();
                hourForecasts.key = cityKey;
                try {
                    JSONArray jsonArray = new JSONArray(json);
                    if (jsonArray != null && jsonArray.length() > 0) {
                        boolean isDay = false;
                        isDay = WeatherUtils.isDay();

                        hourForecasts.hours = new ArrayList<CityWeather.Hour>();
                        for (int ii = 0; ii < jsonArray.length(); ii++) {
                            JSONObject jsonHour = jsonArray.getJSONObject(ii);
                            JSONObject jsonHourTemperature = jsonHour.getJSONObject("Temperature");

                            CityWeather.Hour hour = new CityWeather.Hour();
                            hour.DateTime = jsonHour.getString("DateTime");
                            hour.WeatherIcon = jsonHour.getInt("WeatherIcon");


                            // The value is truncated before conversion: 70.9 becomes 70, then (70
                            // − 32) / 1.8 = 21.1 is cast to 21 °C. 30 °F gives −1.1, which the
                            // cast truncates toward zero to −1.
                            hour.TemperatureF = (int) jsonHourTemperature.getDouble("Value");

                            double tem = (hour.TemperatureF - 32.0) / 1.8;
                            hour.TemperatureC = (int) tem;
                            // A missing MobileLink, like any other missing field, fails the whole
                            // reply and reports success false.
                            hour.url = jsonHour.getString("MobileLink");
                            hourForecasts.hours.add(hour);
                        }

                        hourForecasts.success = true;
                        // Cached under the same keys as the Open path, so getHourForecasts reads
                        // whichever source last succeeded.
                        editor.putString("getHourForecastsPro" + cityKey, JsonUtil
                                .toJson(hourForecasts));
                        editor.commit();
                        editor.putLong("getHourForecastsTime" + cityKey, System
                                .currentTimeMillis());
                        editor.commit();

                        if (callback != null) {
                            callback.onResult(hourForecasts);
                        }
                    }
                } catch (Exception e) {
                    hourForecasts.success = false;
                    if (callback != null) {
                        callback.onResult(hourForecasts);
                    }
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }
        });
    }

    /**
     * The single result channel for every method in this class. The runtime type of data depends
     * on the method: String for the IP lookups, City, HashMap of name to key, ArrayList of City,
     * CurrentConditions, Forecasts or HourForecasts. Several methods pass null on failure, so
     * receivers must know or check the type before casting.
     */
    public interface Callback {
        void onResult(Object data);
    }

}
