/*
 * Holds the parsed current-weather response: the main readings, the wind and a list of conditions.
 * Its getters turn the wind degree into a compass point and the condition's icon code into the
 * icon number the screens draw.
 */
package com.common.tool.weather.bean;

import java.util.List;

/** Parse target of the OpenWeatherMap current-weather feed (temperatures in kelvin). */
public class CurrentWeather {

    private Main main;
    private Wind wind;
    private List<Weather> weather;

    public Main getMain() {
        return main;
    }

    public Wind getWind() {
        return wind;
    }

    public List<Weather> getWeather() {
        return weather;
    }

    public static class Main {
        private double temp;
        private double humidity;
        private double pressure;

        public double getTemp() {
            return temp;
        }

        public double getHumidity() {
            return humidity;
        }

        public double getPressure() {
            return pressure;
        }
    }

    public static class Wind {
        private static final String[] POINTS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};

        private double speed;
        private double deg;

        public double getSpeed() {
            return speed;
        }

        /** The wind's compass point, such as "NE" for 45°. */
        public String getDegStr() {
            // Any degree is first folded into 0 to 360, then rounded to the nearest of eight 45°
            // sectors. For example, 350° gives 7.78, which rounds to 8 and wraps by % 8 to "N";
            // -45° becomes 315° and "NW".
            return POINTS[(int) Math.round(((deg % 360) + 360) % 360 / 45) % 8];
        }
    }

    public static class Weather {
        private String description;
        private String icon;

        public String getDescription() {
            return description;
        }

        /** The OpenWeatherMap icon ("01d" … "50n") as the AccuWeather icon number the screens draw. */
        public int getIconInt() {
            boolean night = icon != null && icon.endsWith("n");
            // The first two characters give the condition group and a trailing "n" means night, so
            // "10n" is group 10 and returns 39. A null or one-character code falls back to group
            // 1.
            int group = icon == null || icon.length() < 2 ? 1 : Integer.parseInt(icon.substring(0, 2));
            switch (group) {
                case 1: return night ? 33 : 1;
                case 2: return night ? 35 : 3;
                case 3: return night ? 38 : 6;
                case 4: return 7;
                case 9: return 12;
                case 10: return night ? 39 : 18;
                case 11: return 15;
                case 13: return 22;
                case 50: return 11;
                default: return night ? 33 : 1;
            }
        }
    }
}
