/*
 * Runs SelectCityActivity against either a local content server or a throwaway HTTP server. The
 * tests cover the eight top-city chips, a prefix search with a returned pick, a tap on the located
 * city, and a top-city reply that cannot be parsed. Each pick must finish the screen with result
 * code 4113 and an intent holding the city name and its key.
 */
package com.common.tool.weather;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.common.AppHelper;
import com.sun.net.httpserver.HttpServer;
import com.common.data.app.EasyController;
import com.fenvilin.control_center.R;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import contentserver.ContentServer;
import midevia.com.shipin.bean.WeSeBean;
import start.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectCityActivityTest {

    @Before
    public void pointTheWeatherServiceAtTheContentServer() throws Exception {
        // Every test starts with the content server added as a weather service.
        EasyController.getInstance().weSeBeans.add(new WeSeBean(ContentServer.start(), "test-key"));
    }

    @Test
    public void aTypedPrefixFindsCitiesAndThePickIsReturned() {
        SelectCityActivity screen = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
        ViewGroup topCities = screen.findViewById(R.id.nh);
        // Eight chips mark that the top-city list has loaded.
        assertTrue(Screens.waitFor(() -> topCities.getChildCount() == 8, 10000));

        ((EditText) screen.findViewById(R.id.ev)).setText("lo");
        ListView results = screen.findViewById(R.id.a34);
        // Waits for both the adapter count and laid-out rows, because the first row's text is read
        // below.
        assertTrue(Screens.waitFor(() -> results.getAdapter().getCount() > 0 && results.getChildCount() > 0, 10000));
        assertEquals(2, results.getAdapter().getCount());
        String name = ((TextView) results.getChildAt(0).findViewById(R.id.ew)).getText().toString();
        // Both London and Los Angeles match "lo" and their order is not fixed, so either may come
        // first. The expected key below follows from whichever name it is.
        assertTrue(name.equals("London") || name.equals("Los Angeles"));

        results.performItemClick(results.getChildAt(0), 0, 0);
        assertTrue(screen.isFinishing());
        assertEquals(4113, shadowOf(screen).getResultCode());
        Intent picked = shadowOf(screen).getResultIntent();
        assertEquals(name, picked.getStringExtra("city"));
        assertEquals(name.equals("London") ? "328328" : "347625", picked.getStringExtra("key"));
    }

    @Test
    public void aTopCityChipReturnsThatCity() {
        SelectCityActivity screen = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
        ViewGroup topCities = screen.findViewById(R.id.nh);
        assertTrue(Screens.waitFor(() -> topCities.getChildCount() == 8, 10000));
        // Chip index 2 is expected to be Paris, key "623".
        topCities.getChildAt(2).performClick();
        Intent picked = shadowOf(screen).getResultIntent();
        assertEquals("Paris", picked.getStringExtra("city"));
        assertEquals("623", picked.getStringExtra("key"));
        assertEquals(4113, shadowOf(screen).getResultCode());
    }

    @Test
    public void aTapOnTheLocatedCityReturnsIt() {
        AppHelper.lastLatitude = "48.86"; // Paris
        AppHelper.lastLongitude = "2.35";
        try {
            SelectCityActivity screen = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
            TextView located = screen.findViewById(R.id.u7);
            assertTrue(Screens.waitFor(() -> "Paris".equals(located.getText().toString()), 10000));
            View row = screen.findViewById(R.id.u9);
            // A down event and an up event 50 ms apart make a tap on the row. Idling the main
            // looper then runs any work it queued before the result is read.
            long now = SystemClock.uptimeMillis();
            row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("623", shadowOf(screen).getResultIntent().getStringExtra("key"));
            assertEquals(4113, shadowOf(screen).getResultCode());
        } finally {
            AppHelper.lastLatitude = null;
            AppHelper.lastLongitude = null;
        }
    }

    @Test
    public void aTopCityReplyThatDoesNotParseIsFetchedAgainNextTime() throws Exception {
        AtomicBoolean answered = new AtomicBoolean();
        // Port 0 lets the system pick a free loopback port, which is read back when building the
        // service address.
        HttpServer portal = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        portal.createContext("/", exchange -> { // a Wi-Fi sign-in page instead of the list
            byte[] page = "<html>Sign in</html>".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
            answered.set(true);
        });
        portal.start();
        EasyController app = EasyController.getInstance();
        // The cached top-city list is removed and the portal is made the only service, so the
        // first screen must fetch from it.
        app.prefsEditor.remove("getTopCityList").commit();
        app.weSeBeans.clear();
        app.weSeBeans.add(new WeSeBean("http://127.0.0.1:" + portal.getAddress().getPort() + "/", "test-key"));
        Robolectric.buildActivity(SelectCityActivity.class).setup();
        // Waiting until the portal has answered, then 500 ms more, gives the screen time to handle
        // the bad reply before the server stops.
        assertTrue(Screens.waitFor(answered::get, 10000));
        Screens.waitFor(() -> false, 500);
        portal.stop(0);

        // A second screen on the content server must still load eight chips, which shows the
        // unparsable reply was not kept as the list.
        app.weSeBeans.clear();
        app.weSeBeans.add(new WeSeBean(ContentServer.start(), "test-key"));
        SelectCityActivity screen = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
        ViewGroup topCities = screen.findViewById(R.id.nh);
        assertTrue(Screens.waitFor(() -> topCities.getChildCount() == 8, 10000));
    }
}
