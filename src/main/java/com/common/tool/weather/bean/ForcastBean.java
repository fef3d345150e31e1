/*
 * Holds the parsed forecast response as a list of items, each with its time text, main readings
 * and conditions, reusing CurrentWeather's Main and Weather types.
 */
package com.common.tool.weather.bean;

import java.util.List;

/** Parse target of the OpenWeatherMap 3-hourly forecast feed. */
public class ForcastBean {

    private List<Item> list;

    public List<Item> getList() {
        return list;
    }

    public static class Item {
        private String dt_txt;
        private CurrentWeather.Main main;
        private List<CurrentWeather.Weather> weather;

        public String getDt_txt() {
            return dt_txt;
        }

        public CurrentWeather.Main getMain() {
            return main;
        }

        public List<CurrentWeather.Weather> getWeather() {
            return weather;
        }
    }
}
