package com.common.tool.music.task;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import java.io.File;

/**
 * Shows a song's details: its title and the two details the screen hands in (ids, or the kept
 * file and the backup address), with the kept file's size when it is on the device.
 */
public abstract class MusicFetchTask {

    private final Activity activity;
    private final String title;
    private final String[] details;

    public MusicFetchTask(Activity activity, String title, String first, String second) {
        this.activity = activity;
        this.title = title;
        // Either detail may be null or empty; execute skips those.
        this.details = new String[]{first, second};
    }

    public void onPrepare() {
    }

    public void onStart() {
    }

    /**
     * Called with null after the dialog. An exception while building the dialog goes to onFail
     * instead.
     */
    public abstract void onSuccess(Void result);

    public abstract void onFail(Exception e);

    public void execute() {
        onPrepare();
        onStart();
        try {
            StringBuilder text = new StringBuilder();
            for (String detail : details) {
                if (TextUtils.isEmpty(detail)) continue;
                File file = new File(detail);
                // A detail naming an existing file gets its size in whole KB: a 1536-byte file
                // shows "(1 KB)".
                text.append(detail).append(file.isFile() ? " (" + file.length() / 1024 + " KB)" : "").append('\n');
            }
            // No dialog is shown on a finishing screen, but onSuccess is still called.
            if (!activity.isFinishing()) {
                new AlertDialog.Builder(activity).setTitle(title).setMessage(text.toString().trim())
                        .setPositiveButton(android.R.string.ok, null).show();
            }
            onSuccess(null);
        } catch (Exception e) {
            onFail(e);
        }
    }
}
