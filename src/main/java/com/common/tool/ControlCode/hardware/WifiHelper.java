/*
 * Reports whether Wi-Fi is enabled through the system WifiManager.
 */
package com.common.tool.ControlCode.hardware;

import android.content.Context;
import android.net.wifi.WifiManager;

/** The phone's Wi-Fi switch. */
public class WifiHelper {
    public final WifiManager wifiManager;

    public WifiHelper(Context context) {
        // Fetched from the application context, so the helper keeps no activity alive.
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * A missing manager reads as off.
     */
    public boolean isOn() {
        return wifiManager != null && wifiManager.isWifiEnabled();
    }
}
