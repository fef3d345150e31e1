/*
 * Plain data holders for a city and its current, daily and hourly weather. Their public fields can
 * be cached as JSON and read directly by the weather screens.
 */
package com.common.tool.weather;

import java.util.ArrayList;

/** The weather beans that the weather screens cache as JSON and show. */
public class CityWeather {

    /** Hours in the hourly strip and days in the forecast list. */
    public static int hour_number = 12;
    public static int day_number = 5;

    /**
     * key indexes WeatherModel's conditions and forecast maps and is how it finds duplicates;
     * local marks the located city that WeatherModel keeps at index 0.
     */
    public static class City {
        public boolean success;
        public boolean local;
        public String key;
        public String name;
        public String englishName;
    }

    public static class CurrentConditions {
        public boolean success;
        public String key;
        public String description;
        public String url;
        public String UVIndexText;
        public String wind_direction_local;
        public String wind_direction_english;
        public int icon;
        public int UVIndex;
        public int temperatureC;
        public int temperatureF;
        public int feel_temperatureC;
        public int feel_temperatureF;
        public int relative_humidity;
        public int wind_speed_metric;
        public int wind_speed_imperial;
        public int Pressure_value_metric;
        public int Pressure_value_imperial;
    }

    /**
     * success is checked before a result is stored. WeatherModel reads days.get(0) as today's high
     * and low.
     */
    public static class Forecasts {
        public String key;
        public boolean success;
        public ArrayList<Day> days = new ArrayList<Day>();
    }

    public static class Day {
        public String units;
        public String description;
        public String url;
        public int high;
        public int low;
        public int icon;
    }

    public static class HourForecasts {
        public String key;
        public boolean success;
        public ArrayList<Hour> hours = new ArrayList<Hour>();
    }

    /**
     * Both units are kept, so a unit change only needs a repaint.
     */
    public static class Hour {
        public String DateTime;
        public String url;
        public int WeatherIcon;
        public int TemperatureC;
        public int TemperatureF;
    }
}
