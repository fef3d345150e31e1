/*
 * Builds request URLs for the AccuWeather location, forecast and current-conditions APIs. Each
 * public builder picks one WeSeBean at random from the shared EasyController list and passes that
 * same bean to getHead and getKey, so the host prefix and the API key come from one entry. When
 * there is no bean, or a field is empty, fixed defaults are used instead. The query or path, the
 * apikey and the device locale's language code are then appended.
 */
package com.common.tool.weather;

import android.content.Context;
import android.text.TextUtils;

import com.common.AppHelper;
import com.common.data.app.EasyController;

import midevia.com.shipin.bean.WeSeBean;
import midevia.com.shipin.utils.AesEncodeUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Iterator;
import java.util.Random;

import org.apache.http.conn.util.InetAddressUtils;

public class AccuWeatherUrl {
    /**
     * Returns null when the list is null or empty. Otherwise any entry may come back, so
     * successive calls can yield different beans.
     */
    public static WeSeBean getWeSeBean() {
        if (EasyController.getInstance().weSeBeans == null || EasyController.getInstance().weSeBeans.size() == 0) {
            return null;
        }
        int index = new Random().nextInt(EasyController.getInstance().weSeBeans.size());
        return EasyController.getInstance().weSeBeans.get(index);
    }

    public static String getHead(WeSeBean weSeBean) {
        // With no bean or an empty head, the fixed prefix is used. Otherwise the stored head is
        // decrypted on every call and prepended, with "accuweather.com/..." appended right after
        // it.
        if (weSeBean == null || TextUtils.isEmpty(weSeBean.getHead())) {
            return "https://dataservice.";
        }
        return AesEncodeUtil.testDecrypt(weSeBean.getHead());
    }

    public static String getKey(WeSeBean weSeBean) {
        // The fallback key comes from AppHelper.defaultWeatherKey.
        if (weSeBean == null || TextUtils.isEmpty(weSeBean.getKey())) {
            return AppHelper.defaultWeatherKey;
        }
        return AesEncodeUtil.testDecrypt(weSeBean.getKey());
    }


    public static String getAutoCompleteUrl(Context context, String city) {
        String path = "q=" + city;
        WeSeBean weSeBean = getWeSeBean();
        String url = getHead(weSeBean) + "accuweather.com/locations/v1/cities/autocomplete?" + path + "&apikey=" + getKey(weSeBean);
        url += "&language=" + context.getResources().getConfiguration().locale.getLanguage();
        return url;
    }

    /**
     * Longitude goes before latitude in q, so lon 10.5 and lat 20.25 give "q=10.5,20.25".
     */
    public static String getJingWei(Context context, double lon, double lat) {
        String path = "q=" + lon + "," + lat;
        WeSeBean weSeBean = getWeSeBean();
        String url = getHead(weSeBean) + "accuweather.com/locations/v1/cities/geoposition/search.json?" + path + "&apikey=" + getKey(weSeBean);
        url += "&language=" + context.getResources().getConfiguration().locale.getLanguage();
        return url;
    }

    public static String getHourForecastsUrl(Context context, String key) {
        WeSeBean weSeBean = getWeSeBean();
        // replace acts only on the literal "hour/KEY.json?", so with an hour_number of 12 and key
        // "123" the path is "accuweather.com/forecasts/v1/hourly/12hour/123.json?". Because that
        // literal ends in "?", apikey follows without "&".
        String path = "accuweather.com/forecasts/v1/hourly/" + CityWeather.hour_number + "hour/KEY.json?".replace("KEY", key);
        String url = getHead(weSeBean) + path + "apikey=" + getKey(weSeBean);
        url += "&language=" + context.getResources().getConfiguration().locale.getLanguage();
        return url;
    }

    public static String getForecastsUrl(Context context, String key) {
        WeSeBean weSeBean = getWeSeBean();
        // Same layout as the hourly URL, using day_number and "day".
        String path = "accuweather.com/forecasts/v1/daily/" + CityWeather.day_number + "day/KEY.json?".replace("KEY", key);
        String url = getHead(weSeBean) + path + "apikey=" + getKey(weSeBean);
        url += "&language=" + context.getResources().getConfiguration().locale.getLanguage();
        return url;
    }

    /**
     * Walks every network interface and returns the first non-loopback address that passes the
     * IPv4 check, so IPv6 addresses are skipped. Returns null when nothing matches or when listing
     * the interfaces throws SocketException.
     */
    public String getLocalIpAddress1() {
        try {
            Iterator<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator();
            while (interfaces.hasNext()) {
                for (InetAddress inetAddress : Collections.list(interfaces.next().getInetAddresses())) {
                    if (!inetAddress.isLoopbackAddress()) {
                        String ipaddress = inetAddress.getHostAddress();
                        if (InetAddressUtils.isIPv4Address(ipaddress)) {
                            return ipaddress;
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            // 조회에 실패하면 null 반환
        }
        return null;
    }

    public static String getIpToCityUrl(Context context, String ip) {
        WeSeBean weSeBean = getWeSeBean();
        String path = "q=" + ip;
        String url = getHead(weSeBean) + "accuweather.com/locations/v1/cities/ipaddress?" + path + "&apikey=" + getKey(weSeBean);
        url += "&language=" + context.getResources().getConfiguration().locale.getLanguage();
        return url;
    }

    public static String getKeyToCityUrl(Context context, String key) {
        WeSeBean weSeBean = getWeSeBean();
        String path = "q=" + key;
        String url = getHead(weSeBean) + "accuweather.com/locations/v1/cities/autocomplete?" + path + "&apikey=" + getKey(weSeBean);
        url += "&language=" + context.getResources().getConfiguration().locale.getLanguage();
        return url;
    }

    public static String getLocationConditionsUrl(Context context, String key) {
        WeSeBean weSeBean = getWeSeBean();
        String path = "accuweather.com/currentconditions/v1/KEY.json?".replace("KEY", key);
        String url = getHead(weSeBean) + path + "apikey=" + getKey(weSeBean);
        url += "&language=" + context.getResources().getConfiguration().locale.getLanguage();
        // Only this URL adds details=true, after the language.
        url += "&details=true";
        return url;
    }

    public static String getTopCityListUrl(Context context) {
        WeSeBean weSeBean = getWeSeBean();
        String language = context.getResources().getConfiguration().locale.getLanguage();
        // The path is fixed, so nothing beyond apikey and language is appended.
        String url = getHead(weSeBean) + "accuweather.com/locations/v1/topcities/50.json?apikey=" + getKey(weSeBean);
        url += "&language=" + language;
        return url;
    }
}
