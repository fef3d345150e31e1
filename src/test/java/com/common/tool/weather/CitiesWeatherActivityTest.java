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
    public void theWeatherScreenShowsTheStoredCities() throws Exception {
        EasyController.getInstance().weSeBeans.add(new WeSeBean(ContentServer.start(), "test-key"));
        CityWeather.City london = new CityWeather.City();
        london.key = "328328";
        london.name = "London";
        new WeatherModel(RuntimeEnvironment.getApplication()).addCity(london);
        CitiesWeatherActivity screen = Robolectric.buildActivity(CitiesWeatherActivity.class).setup().get();
        assertTrue(Screens.waitFor(() -> Screens.visibleTexts(screen.getWindow().getDecorView()).contains("London"), 10000));
    }

    @Test
    public void theScreenTakesThePhonesLastKnownPlace() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.85);
        here.setLongitude(2.35);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Robolectric.buildActivity(CitiesWeatherActivity.class).setup();
        Screens.waitFor(() -> "48.85".equals(AppHelper.lastSourcePath), 3000); // asked a second after start
        assertEquals("48.85", AppHelper.lastSourcePath);
        assertEquals("2.35", AppHelper.lastTargetPath);
    }
}
