/*
 * Checks the active network through ConnectivityManager and records the answer in the static
 * purchased flag. It also registers and removes a receiver for connectivity broadcasts.
 */
package com.weldavan.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state for the store.
 */
public class NetworkUtil {

    /** Whether the network was up at the last check, so the store can sell. */
    public static boolean purchased;

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // False when there is no connectivity service or no active network.
        purchased = info != null && info.isConnected();
        return purchased;
    }

    public static void registerNetworkReceiver(Context context, BroadcastReceiver receiver) {
        // Sets purchased before the receiver starts hearing changes.
        isConnected(context);
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void unregisterNetworkReceiver(Context context, BroadcastReceiver receiver) {
        // Removing a receiver that is not registered throws, so calling this a second time does no
        // harm.
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // not registered
        }
    }
}
