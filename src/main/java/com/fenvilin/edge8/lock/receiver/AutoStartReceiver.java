/*
 * Receiver that logs and starts EdgePeopleService through its static startService helper for every
 * broadcast it gets, whatever the action.
 */
package com.fenvilin.edge8.lock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenvilin.edge8.EdgePeopleService;

public class AutoStartReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        Log.d("SJL", "onReceive: auto start ");
        EdgePeopleService.startService(context);
    }
}
