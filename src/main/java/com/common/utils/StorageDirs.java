package com.common.utils;

import android.content.Context;

import com.common.data.app.EasyController;

import java.io.File;

/** The app's storage folder (photos of the people slots, wallpapers, music). */
public class StorageDirs {
    public static File getStorageDir(Context context) {
        // The application object must be an EasyController, or this cast throws.
        return ((EasyController) context.getApplicationContext()).getStorageDir();
    }
}
