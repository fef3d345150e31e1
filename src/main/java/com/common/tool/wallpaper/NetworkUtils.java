/*
 * Small network and display helpers. One instance method reads the default display's width through
 * the stored context. Two static methods download a URL as text and check whether any network is
 * connected.
 */
package com.common.tool.wallpaper;

import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Display;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtils {
	private Context appContext;

	public NetworkUtils(Context context) {
		appContext = context;
	}

	/**
	 * Returns the default display's width in pixels through the application context; the height is
	 * read too, but only x is returned.
	 */
	public int getScreenWidth(){
		WindowManager windowManager = (WindowManager) appContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point outPoint = new Point();
        outPoint.x = display.getWidth();
        outPoint.y = display.getHeight();
		return outPoint.x;
	}
    /**
     * Returns the whole body as a String only for HTTP 200; any other status or any exception
     * gives null. Bytes are copied one at a time into memory and decoded with the platform default
     * charset. finally disconnects the connection in every case.
     */
    public static String fetchUrl(String urlPath)
	{
		String response = null;
		{

			HttpURLConnection connection = null;
			try {
				URL url = new URL(urlPath);
				connection = (HttpURLConnection) url.openConnection();
				if (connection.getResponseCode() == 200) {
					InputStream in = connection.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					int read = 0;
					while ((read = in.read()) != -1) {
						out.write(read);
					}
					byte[] data = out.toByteArray();
					response = new String(data);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
		}

		return response;
	}

	/**
	 * Returns true as soon as any network that ConnectivityManager reports is CONNECTED. Returns
	 * false when the service is missing, the array is null, or no network is connected.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}

		NetworkInfo[] networks = cm.getAllNetworkInfo();
		if (networks != null) {
			for (int i = 0; i < networks.length; i++) {
				NetworkInfo info = networks[i];
				if (info.getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}
}
