package com.common.tool.weather;

import com.common.data.app.EasyController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import contentserver.ContentServer;
import midevia.com.shipin.bean.WeSeBean;
import start.Screens;

import static org.junit.Assert.assertTrue;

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
}
