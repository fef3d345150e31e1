/*
 * Static helpers that check whether network or GPS location is on, pass the last known fix to a
 * callback, and reverse-geocode coordinates to an English address. getLastLocation stores the
 * system location manager and the callback in static fields before it checks the providers. It
 * then picks the best enabled provider for fine accuracy at low power. getCountry and getCity both
 * go through reverseGeocode and return "unknown" when no address comes back.
 */
package com.common;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationHelper {

    private static LocationManager locationManager;
    private static LocationCallback listener;

    public interface LocationCallback {
        public void onLocation(Location location);
    }

    public static boolean isLocationEnabled(Context context) {
        try{
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Location counts as enabled when either the network or the GPS provider is on; any
            // throwable, such as a null service, gives false.
            if (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                    && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                return false;
            }
            return true;

        }catch (Throwable e){
            ThrowableExtension.printStackTrace(e);
        }
        return false;
    }

    /**
     * Returns false for a null callback or when both providers are off. Otherwise it returns true
     * even when there is no last-known fix, and in that case the callback is not invoked. The
     * callback runs directly on the calling thread.
     */
    public static boolean getLastLocation(Context context, LocationCallback listener) {
        if (listener == null){
            return false;
        }
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        LocationHelper.listener = listener;
        if (!isLocationEnabled(context)){
            return false;
        }
        // Passing true limits the choice to providers that are currently enabled.
        String provider = locationManager.getBestProvider(buildCriteria(), true);
        Location location = locationManager.getLastKnownLocation(provider);
        if (location != null){
            listener.onLocation(location);
        }
        return true;
    }

    private static Criteria buildCriteria() {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setSpeedRequired(false);
        criteria.setCostAllowed(false);
        criteria.setBearingRequired(false);
        criteria.setAltitudeRequired(false);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        return criteria;
    }

    /**
     * Asks the geocoder for at most one result; an empty or null list and an IOException both give
     * null.
     */
    public static Address reverseGeocode(Context context, double lat, double lng) {
        Geocoder gc = new Geocoder(context, Locale.ENGLISH);
        List<Address> gcList = null;
        try {
            gcList = gc.getFromLocation(
                    lat,
                    lng,
                    1);

            if (gcList != null && gcList.size() > 0) {
                // 当结果集小于1时为没有此地点的信息
                Address a = gcList.get(0); // 获第1条的Address信息
                return a;
            }
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }

        return null;
    }

    public static String getCountry(Context context, double latitude, double longitude){
        Address address = reverseGeocode(context, latitude, longitude);
        return address == null ? "unknown" : address.getCountryName();
    }

    public static String getCity(Context context, double latitude, double longitude){
        Address address = reverseGeocode(context, latitude, longitude);
        return address == null ? "unknown" : address.getLocality();
    }
}
