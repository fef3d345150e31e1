/*
 * Reads and writes the play mode as an int under "play_mode" in the app's preferences, 0 when it
 * was never saved; commit writes it at once.
 */
package com.common.tool.music.utils;

import com.common.data.app.EasyController;

/** The saved play mode (a PlayMode value). */
public class PlayModeStore {
    public static int getPlayMode() {
        return EasyController.getInstance().prefs.getInt("play_mode", 0);
    }

    public static void setPlayMode(int mode) {
        EasyController.getInstance().prefsEditor.putInt("play_mode", mode).commit();
    }
}
