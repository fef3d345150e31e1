// Part of the content stand-in: answers the weather service's location and current-conditions
// requests from a small table of cities, computing each answer for the query or city key asked.
package contentserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Locale;

class WeatherAnswers {

    /** Key, name, temperature (°C), weather icon number and text, latitude and longitude of each city. */
    private static final Object[][] CITIES = {
            {"226396", "Tokyo", 18, 1, "Sunny", 35.68, 139.69},
            {"328328", "London", 11, 7, "Cloudy", 51.51, -0.13},
            {"623", "Paris", 14, 3, "Partly sunny", 48.86, 2.35},
            {"178087", "Berlin", 9, 18, "Rain", 52.52, 13.40},
            {"349727", "New York", 16, 6, "Mostly cloudy", 40.71, -74.01},
            {"347625", "Los Angeles", 24, 1, "Sunny", 34.05, -118.24},
            {"213490", "Madrid", 20, 1, "Sunny", 40.42, -3.70},
            {"213225", "Moscow", -2, 22, "Snow", 55.76, 37.62},
    };

    static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body;
        if (path.endsWith("/cities/autocomplete")) {
            body = autocomplete(URLDecoder.decode(param(query, "q"), "UTF-8"));
        } else if (path.endsWith("/cities/geoposition/search.json")) {
            body = nearest(URLDecoder.decode(param(query, "q"), "UTF-8"));
        } else if (path.contains("/topcities/")) {
            body = cities("", true);
        } else if (path.contains("/currentconditions/v1/")) {
            body = current(key(path));
        } else if (path.contains("/forecasts/v1/daily/")) {
            body = daily(key(path));
        } else if (path.contains("/forecasts/v1/hourly/")) {
            body = hourly(key(path));
        } else {
            body = null;
        }
        if (body == null) {
            ContentServer.send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
        } else {
            ContentServer.send(exchange, 200, "application/json", body.getBytes("UTF-8"));
        }
    }

    private static String key(String path) {
        return path.substring(path.lastIndexOf('/') + 1).replace(".json", "");
    }

    private static Object[] city(String key) {
        for (Object[] city : CITIES) {
            if (city[0].equals(key)) {
                return city;
            }
        }
        return null;
    }

    private static int fahrenheit(int celsius) {
        return Math.round(celsius * 1.8f + 32);
    }

    /** Five days in °F around the city's temperature, one degree warmer each day. */
    private static String daily(String key) {
        Object[] city = city(key);
        if (city == null) {
            return null;
        }
        StringBuilder days = new StringBuilder();
        for (int day = 0; day < 5; day++) {
            int c = (Integer) city[2] + day;
            String phrase = "{\"Icon\":" + city[3] + ",\"IconPhrase\":\"" + city[4] + "\"}";
            days.append(day == 0 ? "" : ",").append("{\"Temperature\":{\"Maximum\":{\"Value\":")
                    .append(fahrenheit(c + 4)).append(",\"Unit\":\"F\"},\"Minimum\":{\"Value\":")
                    .append(fahrenheit(c - 4)).append(",\"Unit\":\"F\"}},\"Day\":").append(phrase)
                    .append(",\"Night\":").append(phrase).append(",\"MobileLink\":\"\"}");
        }
        return "{\"DailyForecasts\":[" + days + "]}";
    }

    /** Twelve hours in °F at the city's temperature. */
    private static String hourly(String key) {
        Object[] city = city(key);
        if (city == null) {
            return null;
        }
        StringBuilder hours = new StringBuilder("[");
        for (int hour = 0; hour < 12; hour++) {
            hours.append(hour == 0 ? "" : ",").append("{\"DateTime\":\"").append(String.format(Locale.ROOT, "%02d:00", hour))
                    .append("\",\"WeatherIcon\":").append(city[3]).append(",\"Temperature\":{\"Value\":")
                    .append(fahrenheit((Integer) city[2])).append("},\"MobileLink\":\"\"}");
        }
        return hours.append(']').toString();
    }

    private static String param(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return "";
    }

    /** The cities whose name starts with the typed text, ignoring case. */
    private static String autocomplete(String prefix) {
        return cities(prefix.trim().toLowerCase(Locale.ROOT), false);
    }

    private static String cities(String prefix, boolean withEnglishName) {
        StringBuilder json = new StringBuilder("[");
        for (Object[] city : CITIES) {
            String name = (String) city[1];
            if (!name.toLowerCase(Locale.ROOT).startsWith(prefix)) {
                continue;
            }
            if (json.length() > 1) {
                json.append(',');
            }
            json.append("{\"Key\":\"").append(city[0]).append("\",\"LocalizedName\":\"").append(name).append('"');
            if (withEnglishName) {
                json.append(",\"EnglishName\":\"").append(name).append('"');
            }
            json.append('}');
        }
        return json.append(']').toString();
    }

    /** The table city nearest to "latitude,longitude" (by the angle between them on the globe). */
    private static String nearest(String position) {
        String[] parts = position.split(",");
        if (parts.length != 2) {
            return null;
        }
        double lat = Math.toRadians(Double.parseDouble(parts[0].trim()));
        double lon = Math.toRadians(Double.parseDouble(parts[1].trim()));
        Object[] best = null;
        double bestAngle = Double.MAX_VALUE;
        for (Object[] city : CITIES) {
            double cityLat = Math.toRadians((Double) city[5]);
            double cityLon = Math.toRadians((Double) city[6]);
            double angle = Math.acos(Math.min(1, Math.sin(lat) * Math.sin(cityLat)
                    + Math.cos(lat) * Math.cos(cityLat) * Math.cos(lon - cityLon)));
            if (angle < bestAngle) {
                bestAngle = angle;
                best = city;
            }
        }
        return "{\"Key\":\"" + best[0] + "\",\"LocalizedName\":\"" + best[1] + "\",\"EnglishName\":\"" + best[1] + "\"}";
    }

    private static String current(String key) {
        Object[] city = city(key);
        if (city == null) {
            return null;
        }
        int c = (Integer) city[2];
        int f = fahrenheit(c);
        return "[{\"WeatherText\":\"" + city[4] + "\",\"WeatherIcon\":" + city[3]
                + ",\"Temperature\":" + pair(c, f) + ",\"RealFeelTemperatureShade\":" + pair(c - 1, f - 2)
                + ",\"MobileLink\":\"\",\"RelativeHumidity\":60,\"UVIndexText\":\"Low\",\"UVIndex\":2"
                + ",\"Wind\":{\"Direction\":{\"Localized\":\"N\",\"English\":\"N\"},\"Speed\":" + pair(10, 6) + "}"
                + ",\"Pressure\":" + pair(1013, 30) + "}]";
    }

    private static String pair(int metric, int imperial) {
        return "{\"Metric\":{\"Value\":" + metric + "},\"Imperial\":{\"Value\":" + imperial + "}}";
    }
}
