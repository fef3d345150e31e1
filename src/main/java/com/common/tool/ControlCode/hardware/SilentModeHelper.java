/*
 * Wraps the AudioManager fetched once in the constructor to read the ringer mode and stream
 * volumes and to set the media volume, plus a separate check for Do Not Disturb access. The volume
 * methods come in thin pairs: getVolume calls getCurrentVolume and setVolume calls setMusicVolume,
 * all on the same manager.
 */
package com.common.tool.ControlCode.hardware;

import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

/**
 * The phone's sound: silent mode and the stream volumes.
 */
public class SilentModeHelper {
    public final Context context;
    public final AudioManager audioManager;

    public SilentModeHelper(Context context) {
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Vibrate counts as silent as well: any ringer mode other than normal returns true.
     */
    public boolean isSilent() {
        return audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
    }

    /** Whether the app may change Do Not Disturb, which silent mode needs from Android 7 on. */
    public boolean hasNotificationPolicyAccess() {
        // Below API 24 no grant exists to check, so access is reported as given.
        if (Build.VERSION.SDK_INT < 24) {
            return true;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return manager.isNotificationPolicyAccessGranted();
    }

    public int getMaxVolume(int stream) {
        return audioManager.getStreamMaxVolume(stream);
    }

    public int getCurrentVolume(int stream) {
        return audioManager.getStreamVolume(stream);
    }

    public int getVolume(int stream) {
        return getCurrentVolume(stream);
    }

    /**
     * Flags 0 sets the level with no volume panel and no sound; the stream's levels run from 0 to
     * getMaxVolume(STREAM_MUSIC).
     */
    public void setMusicVolume(int volume) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    /** The media volume. */
    public void setVolume(int volume) {
        setMusicVolume(volume);
    }
}
