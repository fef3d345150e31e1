/*
 * Takes the media key event from the broadcast and passes it to the running play service: the
 * headset hook and play/pause toggle playback, and next and previous step through the playlist.
 */
package com.common.tool.music.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.common.tool.music.application.PlayerHolder;
import com.common.tool.music.service.PlayService;

/** Hands the headset's and the system's media buttons to the play service. */
public class RemoteControlReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        PlayService service = PlayerHolder.getService();
        // Only the key's release is acted on, so a press that sends both down and up moves the
        // player once; when no service is registered the key is dropped.
        if (event == null || service == null || event.getAction() != KeyEvent.ACTION_UP) {
            return;
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                service.playPause();
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                service.playNext();
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                service.playPrevious();
                break;
        }
    }
}
