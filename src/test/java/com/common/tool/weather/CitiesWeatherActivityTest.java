/*
 * Runs CitiesWeatherActivity against a local content server that is registered as a weather
 * service with a test key. The tests check that a stored city shows its conditions, that a city
 * added from the grid's "+" cell shows its temperature, and that the first page follows the
 * phone's last known location. Screen content is checked only through its visible texts, polled
 * until the expected text appears.
 */
package com.common.tool.weather;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.common.AppHelper;
import com.common.data.app.EasyController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import contentserver.ContentServer;
import midevia.com.shipin.bean.WeSeBean;
import start.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CitiesWeatherActivityTest {

    @Test
    public void theWeatherScreenShowsAStoredCityBelowZero() throws Exception {
        // ContentServer.start() gives the base address that the added WeSeBean uses, so weather
        // requests go to the local server.
        EasyController.getInstance().weSeBeans.add(new WeSeBean(ContentServer.start(), "test-key"));
        CityWeather.City moscow = new CityWeather.City();
        moscow.key = "213225";
        moscow.name = "Moscow";
        // Moscow is stored with key 213225 before the screen is built, so the screen has a city to
        // show.
        new WeatherModel(RuntimeEnvironment.getApplication()).addCity(moscow);
        CitiesWeatherActivity screen = Robolectric.buildActivity(CitiesWeatherActivity.class).setup().get();
        // The appearance of "Snow" marks that the city's conditions have arrived.
        assertTrue(Screens.waitFor(() -> Screens.visibleTexts(screen.getWindow().getDecorView()).contains("Snow"), 10000));
        java.util.List<String> texts = Screens.visibleTexts(screen.getWindow().getDecorView());
        // Requiring "-2°" and ruling out "-1°" together pin the exact value shown.
        assertTrue(texts.toString(), texts.contains("Moscow") && texts.contains("-2°") && !texts.contains("-1°")); // -2 °C
    }

    @Test
    public void aCityAddedInTheGridShowsItsTemperatureWhenItsWeatherArrives() throws Exception {
        EasyController.getInstance().weSeBeans.add(new WeSeBean(ContentServer.start(), "test-key"));
        CitiesWeatherActivity screen = Robolectric.buildActivity(CitiesWeatherActivity.class).setup().get();
        screen.switchView(-1); // the grid
        android.widget.GridView grid = (android.widget.GridView) ((android.view.ViewGroup) screen.findViewById(com.fenvilin.control_center.R.id.mi)).getChildAt(0);
        grid.performItemClick(null, grid.getCount() - 1, 0); // the "+" cell
        // Picking the "+" cell opens a city search that is started for a result.
        android.content.Intent search = shadowOf(screen).getNextStartedActivityForResult().intent;
        while (search.getComponent() == null) search = shadowOf(screen).getNextStartedActivityForResult().intent; // past a permission request
        // The reply carries the city name, English name and key; the new grid cell must then read
        // "London\n11°C".
        shadowOf(screen).receiveResult(search, CitiesWeatherActivity.RESULT_OK,
                new android.content.Intent().putExtra("city", "London").putExtra("cityeng", "London").putExtra("key", "328328"));
        assertTrue(Screens.waitFor(() -> Screens.visibleTexts(grid).contains("London\n11°C"), 10000));
    }

    /** Opens the weather screen with the phone at this place; returns its texts once they show the city. */
    private static java.util.List<String> firstPageAt(double latitude, double longitude, String city) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        // The location is set as the GPS provider's last known fix before the screen is built.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        CitiesWeatherActivity screen = Robolectric.buildActivity(CitiesWeatherActivity.class).setup().get();
        // The result of this wait is ignored, because a missing city fails the caller's checks
        // instead. The extra 500 ms lets later updates settle.
        Screens.waitFor(() -> Screens.visibleTexts(screen.getWindow().getDecorView()).contains(city), 10000);
        Screens.waitFor(() -> false, 500);
        return Screens.visibleTexts(screen.getWindow().getDecorView());
    }

    @Test
    public void theFirstPageShowsTheCityNearestThePhone() throws Exception {
        EasyController.getInstance().weSeBeans.add(new WeSeBean(ContentServer.start(), "test-key"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        java.util.List<String> texts = firstPageAt(48.80, 2.10, "Paris"); // near Paris
        // The latitude is kept as a string with one decimal, "48.8".
        assertEquals("48.8", AppHelper.lastLatitude);
        assertTrue(texts.toString(), texts.contains("Paris") && texts.contains("14°"));

        // A day later, the app started anew near Tokyo: the place's city is looked up again once
        // its refresh window has passed.
        EasyController.getInstance().prefsEditor.putLong("getCityKeyUseTitudeTime", System.currentTimeMillis() - 25 * 3600000L).commit();
        // With the last lookup time moved 25 hours back and the cached coordinates cleared, the
        // second screen must look up the city for Tokyo again.
        AppHelper.lastLatitude = null;
        AppHelper.lastLongitude = null;
        texts = firstPageAt(35.60, 139.80, "Tokyo");
        assertTrue(texts.toString(), texts.contains("Tokyo") && texts.contains("18°"));
    }
}
