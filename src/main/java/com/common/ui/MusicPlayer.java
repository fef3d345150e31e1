/*
 * Builds a small media control with previous, play/pause and next buttons, and shows track and
 * artist text. It only does so on API 19+ when the music_player_online preference is on, and keeps
 * the inflated layout only while audio is already playing. Each button click goes through onClick
 * to dispatchMediaKey, which hands a media key press to AudioManager so the active player reacts.
 * While the view is attached and playerView was inflated, musicReceiver listens for
 * com.android.music.metachanged broadcasts and fills the title and artist views. The
 * receiverRegistered flag pairs the register call on attach with the unregister call on detach.
 */
package com.common.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.AppHelper;
import com.common.data.app.EasyController;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.fenvilin.control_center.R;

/**
 * playerView stays set even after removeView takes it out of this layout, so the attach and detach
 * handling still applies in that case.
 */
public class MusicPlayer extends LinearLayout implements View.OnClickListener {
    private View playerView;
    private Context context;
    private boolean receiverRegistered;

    public MusicPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Writes the preference into the shared static AppHelper.music_player_online, so other readers of
        // that flag see it too. When the key is absent, the flag keeps its current value.
        AppHelper.music_player_online = EasyController.getInstance().prefs.getBoolean("music_player_online", AppHelper.music_player_online);

        // AudioManager.dispatchMediaKeyEvent, which the buttons rely on, exists from API 19. On
        // older devices the control is left empty and playerView stays null.
        if (Build.VERSION.SDK_INT >= 19) {
            if (AppHelper.music_player_online) {
                try {
                    this.context = context;
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    playerView = inflater.inflate(R.layout.fu, null);
                    addView(playerView);

                    findViewById(R.id.a4p).setOnClickListener(this);
                    findViewById(R.id.za).setOnClickListener(this);
                    findViewById(R.id.a4o).setOnClickListener(this);
                    try {
                        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        // The player is only kept when music is already playing; otherwise the
                        // control ends up with no children. When it is kept,
                        // updatePlayButton(true) with music active sets the pause icon.
                        if (!audioManager.isMusicActive()) {
                            removeView(playerView);
                        } else {
                            updatePlayButton(true);
                        }
                    } catch (Exception e) {
                        // If the audio service lookup or check fails, the player is dropped as if
                        // nothing were playing.
                        removeView(playerView);
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
    }

    private void playPause() {
        dispatchMediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
    }

    private void next() {
        dispatchMediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
    }

    private void previous() {
        dispatchMediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
    }

    /**
     * Sends one full key press: an ACTION_DOWN event and then an ACTION_UP event with the same key
     * code, in that order. Any failure, including a missing context, is printed and swallowed.
     */
    private void dispatchMediaKey(int keyCode) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
            if (Build.VERSION.SDK_INT >= 19) {
                audioManager.dispatchMediaKeyEvent(keyEvent);
            }

            keyEvent = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
            if (Build.VERSION.SDK_INT >= 19) {
                audioManager.dispatchMediaKeyEvent(keyEvent);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * The icon follows both isPlay and the current playback state. With music active, true gives
     * ic_pause and false gives ic_play2. With music inactive, true gives ic_play2 and false gives
     * ic_pause.
     */
    private void updatePlayButton(boolean isPlay) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (!audioManager.isMusicActive()) {
                ((AppCompatImageView) this.findViewById(R.id.za)).setImageResource(isPlay ? R.drawable.ic_play2 : R.drawable.ic_pause);
            } else {
                ((AppCompatImageView) this.findViewById(R.id.za)).setImageResource(!isPlay ? R.drawable.ic_play2 : R.drawable.ic_pause);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Unlike View.isShown, this ignores visibility and ancestors. It returns true only when the
     * title view and all three buttons can be found under this view, which is false once
     * playerView has been removed.
     */
    @Override
    public boolean isShown() {
        try {
            if (this.findViewById(R.id.a58) != null && this.findViewById(R.id.za) != null && this.findViewById(R.id.a4o) != null && this.findViewById(R.id.a4p) != null) {
                return true;
            }

            return false;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);

            return false;
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // za is play/pause, a4o is next and a4p is previous. Ids not listed here are ignored.
            switch (view.getId()) {
                case R.id.za:
                    // The icon is set before the key is sent, so isMusicActive is read from the
                    // state before the toggle. For example, music playing gives ic_play2, the icon
                    // for the state the press leads to.
                    updatePlayButton(false);

                    playPause();
                    break;
                case R.id.a4o:
                    next();
                    break;
                case R.id.a4p:
                    previous();
                    break;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Reads the track and artist under two different sets of extra keys. TRACK_URI is parsed
     * separately, so a missing or bad value becomes null instead of aborting the update, and it
     * only goes to the log.
     */
    private BroadcastReceiver musicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Log.i("CjMusic", "onReceive ");

                if (intent == null) {
                    return;
                }

                Log.i("CjMusic", "onReceive " + intent.getAction());

                String artist = intent.getStringExtra("artist");
                String artist2 = intent.getStringExtra("ARTIST_NAME");
                String album = intent.getStringExtra("album");
                String track = intent.getStringExtra("track");
                String track2 = intent.getStringExtra("TRACK_NAME");
                Uri localUri;

                try {
                    localUri = Uri.parse(intent.getExtras().getString("TRACK_URI"));
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    localUri = null;
                }

                Log.i("CjMusic", "artist " + artist + " album " + album + " track " + track + " localUri " + localUri + " artist2 " + artist2 + " track2 " + track2);

                // Players report title and artist under different extra keys; fall back to the alternate ones
                if (playerView.findViewById(R.id.a58) != null && track != null && !track.isEmpty()) {
                    ((TextView) playerView.findViewById(R.id.a58)).setText(track);
                } else if (playerView.findViewById(R.id.a58) != null && track2 != null && !track2.isEmpty()) {
                    ((TextView) playerView.findViewById(R.id.a58)).setText(track2);
                } else {
                    ((TextView) playerView.findViewById(R.id.a58)).setText("");
                }

                // The artist follows the same order as the title: artist, then ARTIST_NAME, then
                // empty text. The empty text clears the previous track's artist.
                if (playerView.findViewById(R.id.a57) != null && artist != null && !artist.isEmpty()) {
                    ((TextView) playerView.findViewById(R.id.a57)).setText(artist);
                } else if (playerView.findViewById(R.id.a57) != null && artist2 != null && !artist2.isEmpty()) {
                    ((TextView) playerView.findViewById(R.id.a57)).setText(artist2);
                } else {
                    ((TextView) playerView.findViewById(R.id.a57)).setText("");
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag stops a second registration if the view is attached again without being
        // detached first.
        if (playerView != null && !receiverRegistered) {
            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.android.music.metachanged");
                getContext().registerReceiver(musicReceiver, filter);
                receiverRegistered = true;
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The flag is cleared even when unregisterReceiver throws, so a later attach registers
        // afresh.
        if (receiverRegistered) {
            try {
                getContext().unregisterReceiver(musicReceiver);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            receiverRegistered = false;
        }
        super.onDetachedFromWindow();
    }

    public void release() {
    }
}
