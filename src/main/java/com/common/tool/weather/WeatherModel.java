/*
 * Holds the city list and three weather maps keyed by city key, and ties them to shared
 * preferences. The constructor restores the saved list and makes sure a located-city entry sits at
 * index 0. addCity, deleteCity and sortCity edit the list behind that entry and save it as JSON.
 * refreshWeather and fetch fill the maps from AccuWeatherMethod callbacks, and each stored result
 * republishes the edge city's snapshot and notifies observers.
 */
package com.common.tool.weather;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.tool.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;

/**
 * The weather screens' model: the saved cities (index 0 is the located city), their current
 * conditions, daily and hourly forecasts fetched through AccuWeatherMethod (which caches them for
 * the refresh window), and the city shown on the edge, whose weather it writes to the
 * "weather.shared.citys" preferences the edge card reads. Observers are notified on the main
 * thread, where AccuWeatherMethod calls back.
 */
public class WeatherModel {

    private static final String SHARED_CITYS = "weather.shared.citys";
    private static final String CITIES = "cities";

    private final Context mContext;
    private final SharedPreferences mShared;
    private final ArrayList<CityWeather.City> mCities;
    private final HashMap<String, CityWeather.CurrentConditions> mConditions = new HashMap<>();
    private final HashMap<String, CityWeather.Forecasts> mForecasts = new HashMap<>();
    private final HashMap<String, CityWeather.HourForecasts> mHourForecasts = new HashMap<>();
    /**
     * java.util.Observable only delivers after setChanged, so this override sets the flag on every
     * call; without it no observer would ever be called.
     */
    private final Observable mObservable = new Observable() {
        @Override
        public void notifyObservers(Object arg) {
            setChanged();
            super.notifyObservers(arg);
        }
    };

    public WeatherModel(Context context) {
        mContext = context;
        mShared = context.getSharedPreferences(SHARED_CITYS, Context.MODE_PRIVATE);
        mCities = (ArrayList<CityWeather.City>) JsonUtil.fromJson(
                mShared.getString(CITIES, "[]"), new TypeToken<ArrayList<CityWeather.City>>() {}.getType());
        // This guarantees that index 0 is a local entry. A fresh placeholder has no key, so fetch
        // skips it and edgeCity passes over it until refreshWeather replaces it with a located
        // city.
        if (mCities.isEmpty() || !mCities.get(0).local) {
            CityWeather.City local = new CityWeather.City();
            local.local = true;
            mCities.add(0, local);
        }
    }

    public Observable getWeatherObservable() {
        return mObservable;
    }

    public HashMap getCurrentCitiesConditions() {
        return mConditions;
    }

    public HashMap getForecasts() {
        return mForecasts;
    }

    public HashMap getHourForecasts() {
        return mHourForecasts;
    }

    public ArrayList<CityWeather.City> getCities() {
        return mCities;
    }

    public String getCurrentKey() {
        return WeatherSettings.getCurrentCityKey(mContext);
    }

    /** Shows this city on the edge. */
    public void setCurrentKey(CityWeather.City city) {
        // The key is saved first because publishEdgeCity reads it back through getCurrentKey to
        // pick the city it writes.
        WeatherSettings.setSelectCityKey(mContext, city.key, true);
        WeatherSettings.setSelectedCityName(mContext, city.name);
        publishEdgeCity();
        mObservable.notifyObservers(city);
    }

    /** Adds a city that is not in the list yet, saves the list and fetches its weather. */
    public boolean addCity(CityWeather.City city) {
        // A null city, a null key or a key already in the list is rejected without saving, so each
        // key appears at most once.
        if (city == null || city.key == null || indexOf(city.key) >= 0) {
            return false;
        }
        mCities.add(city);
        save();
        fetch(city);
        return true;
    }

    /** Removes a saved city; the located city at index 0 stays. */
    public boolean deleteCity(int index) {
        // Valid indexes run from 1 to size - 1, so with three cities only 1 and 2 can be removed.
        if (index <= 0 || index >= mCities.size()) {
            return false;
        }
        mCities.remove(index);
        save();
        mObservable.notifyObservers(null);
        return true;
    }

    /** Moves a saved city to another place behind the located city. */
    public boolean sortCity(int from, int to) {
        if (from <= 0 || to <= 0 || from >= mCities.size() || to >= mCities.size() || from == to) {
            return false;
        }
        // Removing first shifts the later entries left before the insert. Moving 1 to 3 in [L, A,
        // B, C] gives [L, B, C, A]. No observer is notified here.
        mCities.add(to, mCities.remove(from));
        save();
        return true;
    }

    /** The unit setting has changed: observers repaint in the new unit. */
    public void changeTemperatureUnit() {
        mObservable.notifyObservers(null);
    }

    /** Locates the phone's city, then fetches the weather of every city. */
    public void refreshWeather() {
        AccuWeatherMethod.locate(mContext, new AccuWeatherMethod.Callback() {
            @Override
            public void onResult(Object data) {
                CityWeather.City located = (CityWeather.City) data;
                if (located.success) {
                    located.local = true;
                    // A successful location replaces the whole entry at index 0 and is saved
                    // before its weather is fetched. A failed one leaves the old entry in place.
                    mCities.set(0, located);
                    save();
                    fetch(located);
                }
            }
        });
        // Index 0 is skipped because it is fetched from the locate callback once its key is known.
        for (int i = 1; i < mCities.size(); i++) {
            fetch(mCities.get(i));
        }
    }

    private void fetch(final CityWeather.City city) {
        if (city.key == null) {
            return;
        }
        // The three requests are independent. Each successful result is stored under the city key
        // and triggers updated(); a failed one leaves the previous entry in place.
        AccuWeatherMethod.getCurrentConditions(mContext, city.englishName, city.key, new AccuWeatherMethod.Callback() {
            @Override
            public void onResult(Object data) {
                if (data instanceof CityWeather.CurrentConditions && ((CityWeather.CurrentConditions) data).success) {
                    mConditions.put(city.key, (CityWeather.CurrentConditions) data);
                    updated();
                }
            }
        });
        AccuWeatherMethod.getForecasts(mContext, city.key, new AccuWeatherMethod.Callback() {
            @Override
            public void onResult(Object data) {
                if (data instanceof CityWeather.Forecasts && ((CityWeather.Forecasts) data).success) {
                    mForecasts.put(city.key, (CityWeather.Forecasts) data);
                    updated();
                }
            }
        });
        AccuWeatherMethod.getHourForecasts(mContext, city.englishName, city.key, new AccuWeatherMethod.Callback() {
            @Override
            public void onResult(Object data) {
                if (data instanceof CityWeather.HourForecasts && ((CityWeather.HourForecasts) data).success) {
                    mHourForecasts.put(city.key, (CityWeather.HourForecasts) data);
                    updated();
                }
            }
        });
    }

    private void updated() {
        publishEdgeCity();
        mObservable.notifyObservers(null);
    }

    /** The edge shows the chosen city, or the first city with a key when none is chosen. */
    private CityWeather.City edgeCity() {
        String key = getCurrentKey();
        // A saved key that is no longer in the list falls back to the first keyed city, as if none
        // had been chosen.
        int index = key == null ? -1 : indexOf(key);
        if (index >= 0) {
            return mCities.get(index);
        }
        for (CityWeather.City city : mCities) {
            if (city.key != null) {
                return city;
            }
        }
        return null;
    }

    private void publishEdgeCity() {
        CityWeather.City city = edgeCity();
        CityWeather.CurrentConditions now = city == null ? null : mConditions.get(city.key);
        // Nothing is written until the edge city has successful current conditions, so the card
        // keeps its previous snapshot.
        if (now == null || !now.success) {
            return;
        }
        SharedPreferences.Editor editor = mShared.edit()
                .putBoolean("current_inited", true)
                .putString("current_key", city.key)
                .putString("current_name", city.name)
                .putString("current_description", now.description)
                .putInt("current_icon", now.icon)
                .putString("current_url", now.url)
                .putString("current_wind_direction_local", now.wind_direction_local)
                .putString("current_UVIndexText", now.UVIndexText)
                .putInt("current_temperatureC", now.temperatureC)
                .putInt("current_temperatureF", now.temperatureF)
                .putInt("current_feel_temperatureC", now.feel_temperatureC)
                .putInt("current_feel_temperatureF", now.feel_temperatureF)
                .putInt("current_relative_humidity", now.relative_humidity)
                .putInt("current_wind_speed_metric", now.wind_speed_metric);
        CityWeather.Forecasts forecasts = mForecasts.get(city.key);
        // Today's high and low come from the first forecast day and are written only when a
        // forecast with days exists; otherwise the stored values stay.
        if (forecasts != null && !forecasts.days.isEmpty()) {
            CityWeather.Day today = forecasts.days.get(0);
            editor.putInt("current_high", today.high).putInt("current_low", today.low);
        }
        // commit writes synchronously before returning, unlike apply.
        editor.commit();
    }

    private int indexOf(String key) {
        for (int i = 0; i < mCities.size(); i++) {
            // key must not be null. Calling equals on it means entries with a null key, such as
            // the placeholder, never match.
            if (key.equals(mCities.get(i).key)) {
                return i;
            }
        }
        return -1;
    }

    private void save() {
        mShared.edit().putString(CITIES, JsonUtil.toJson(mCities)).commit();
    }
}
