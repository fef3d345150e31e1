/*
 * Checks WeatherModel against the local ContentServer. A city added to the model is fetched, kept,
 * and served again from storage after the server is stopped, and the inflated weather_edge view
 * then draws it. The @Before step registers the server in EasyController's weSeBeans list and sets
 * AppHelper's last coordinates, so every model built afterwards has a source and a location. The
 * second test checks that the entry at index 0 can be neither deleted nor moved, and that list
 * changes carry over into a fresh model.
 */
package com.common.tool.weather;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.common.AppHelper;
import com.common.data.app.EasyController;
import com.common.tool.weather.weathereffect.Cloudy;
import com.fenvilin.control_center.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import contentserver.ContentServer;
import midevia.com.shipin.bean.WeSeBean;
import start.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WeatherModelTest {

    private static final String TOKYO = "226396";

    @Before
    public void pointTheWeatherServiceAtTheContentServer() throws Exception {
        EasyController.getInstance().weSeBeans.add(new WeSeBean(ContentServer.start(), "test-key"));
        AppHelper.lastLatitude = "35.68";
        AppHelper.lastLongitude = "139.69";
    }

    /**
     * True only once all three maps hold the Tokyo key, so waiting on it covers current
     * conditions, daily forecasts and hourly forecasts all arriving.
     */
    private static boolean hasWeather(WeatherModel model) {
        return model.getCurrentCitiesConditions().containsKey(TOKYO) && model.getForecasts().containsKey(TOKYO)
                && model.getHourForecasts().containsKey(TOKYO);
    }

    @Test
    public void anAddedCityIsFetchedCachedAndShownOnTheEdge() {
        Context app = RuntimeEnvironment.getApplication();
        WeatherModel model = new WeatherModel(app);
        CityWeather.City tokyo = new CityWeather.City();
        tokyo.key = TOKYO;
        tokyo.name = "Tokyo";
        assertTrue(model.addCity(tokyo));
        // A second add of the same city returns false, so the list never holds a key twice.
        assertFalse(model.addCity(tokyo));
        assertTrue(Screens.waitFor(() -> hasWeather(model), 10000));
        // 18 and 5 are the values this test expects from the served response, so they must change
        // together with the server's data.
        assertEquals(18, ((CityWeather.CurrentConditions) model.getCurrentCitiesConditions().get(TOKYO)).temperatureC);
        assertEquals(5, ((CityWeather.Forecasts) model.getForecasts().get(TOKYO)).days.size());

        // Inside the refresh window the weather comes from the cache, with the server gone.
        ContentServer.stop();
        WeatherModel again = new WeatherModel(app);
        // The list has two entries although only Tokyo was added: the extra one sits at index 0.
        // Reading both back also proves the first model saved the list and this new one loaded it.
        assertEquals(2, again.getCities().size());
        again.refreshWeather();
        assertTrue(Screens.waitFor(() -> hasWeather(again), 10000));

        // The view is inflated only after the cache-backed refresh, so its texts and effect can
        // come only from stored data.
        WeatherEdge edge = (WeatherEdge) LayoutInflater.from(app).inflate(R.layout.weather_edge, null);
        assertEquals("Tokyo", ((TextView) edge.findViewById(R.id.jq)).getText().toString());
        assertEquals("18°c", ((TextView) edge.findViewById(R.id.jc)).getText().toString());
        assertEquals("22°c", ((TextView) edge.findViewById(R.id.jg)).getText().toString());
        assertTrue(edge.effectView instanceof Cloudy);
    }

    @Test
    public void theLocatedCityStaysFirst() {
        WeatherModel model = new WeatherModel(RuntimeEnvironment.getApplication());
        for (String key : new String[]{"623", TOKYO}) {
            CityWeather.City city = new CityWeather.City();
            city.key = key;
            model.addCity(city);
        }
        // The cities start as [index-0 entry, 623, Tokyo]. Index 0 can't be deleted, and nothing
        // can be moved onto it. sortCity(2, 1) lifts Tokyo ahead of 623, giving [index-0 entry,
        // Tokyo, 623]. Deleting index 1 then removes Tokyo, so a fresh model finds 623 at index 1.
        assertFalse(model.deleteCity(0));
        assertFalse(model.sortCity(2, 0));
        assertTrue(model.sortCity(2, 1));
        assertEquals(TOKYO, model.getCities().get(1).key);
        assertTrue(model.deleteCity(1));
        assertEquals("623", new WeatherModel(RuntimeEnvironment.getApplication()).getCities().get(1).key);
    }
}
