package com.common.tool.ControlCode.hardware;

import android.content.ContentResolver;

/** The accounts' automatic sync switch. */
public class SyncHelper {
    /**
     * One global switch for all accounts, read fresh on every call.
     */
    public boolean isOn() {
        return ContentResolver.getMasterSyncAutomatically();
    }
}
