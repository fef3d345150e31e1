/*
 * Plays the playlist shared through PlayerHolder on one MediaPlayer, made in onCreate and released
 * in onDestroy. play, playNext, playPrevious and the media keys choose an index, and playAt
 * prepares that song asynchronously. When it is ready, onPrepared starts it and shows the
 * foreground notification; when it ends, the saved play mode decides whether it repeats or the
 * next song plays. A state field tracks idle, preparing, playing and paused, and listeners held by
 * weak references hear of each change.
 */
package com.common.tool.music.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.common.tool.music.application.PlayerHolder;
import com.common.tool.music.enums.PlayMode;
import com.common.tool.music.model.MusicItem;
import com.common.tool.music.model.SongInfo;
import com.common.tool.music.utils.PlayModeStore;
import com.fenvilin.edge8.daemon.ForegroundNotifier;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Plays the playlist with a MediaPlayer: play from a position, pause/resume, next and previous by
 * the saved play mode, and reports each change to its listeners. It runs in the foreground with
 * the music notification while it plays.
 */
public class PlayService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener {

    /**
     * PREPARING lasts from prepareAsync until onPrepared; during it playPause does nothing.
     */
    private static final int IDLE = 0, PREPARING = 1, PLAYING = 2, PAUSED = 3;

    private final List<MusicItem> playlist = PlayerHolder.getPlaylist();
    private final List<WeakReference<PlayServiceListener>> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private MediaPlayer player;
    private int state = IDLE;
    private int current = -1;

    public static void start(Context context) {
        context.startService(new Intent(context, PlayService.class));
    }

    public class PlayServiceBinder extends Binder {
        public PlayService getService() {
            return PlayService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnErrorListener(this);
        ForegroundNotifier.getInstance().attach(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new PlayServiceBinder();
    }

    @Override
    public void onDestroy() {
        player.release();
        // Clears the holder only while it still points at this instance, so a newer service
        // registered meanwhile stays reachable.
        if (PlayerHolder.getService() == this) {
            PlayerHolder.setService(null);
        }
        super.onDestroy();
    }

    /** Plays songs from the 1-based position (row 1 is the first song). */
    public void play(List<MusicItem> songs, int position) {
        // The identity check matters: if the playlist itself were passed in, clearing it would
        // also empty songs and leave nothing to add back.
        if (songs != playlist) {
            playlist.clear();
            playlist.addAll(songs);
            for (PlayServiceListener listener : listeners()) listener.onPlaylistUpdated();
        }
        // Turns the 1-based position into an index clamped to the list: position 0 gives 0, and
        // position 5 of 3 songs gives 2; on an empty list it gives 0 and playAt returns.
        playAt(Math.max(0, Math.min(position - 1, playlist.size() - 1)));
    }

    private void playAt(int index) {
        if (playlist.isEmpty()) {
            return;
        }
        current = index;
        MusicItem song = playlist.get(index);
        File kept = new File(song.getLocalPath());
        try {
            player.reset();
            // A downloaded copy at the song's local path is played in preference to its address.
            player.setDataSource(kept.exists() ? kept.getAbsolutePath() : song.getUrl());
            state = PREPARING;
            player.prepareAsync();
        } catch (Exception e) {
            // A data source that cannot be set leaves the player idle, so the next playPause tries
            // this song again; listeners still hear of the song change below.
            state = IDLE;
        }
        for (PlayServiceListener listener : listeners()) listener.onSongChanged(song);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        state = PLAYING;
        ForegroundNotifier.getInstance().showNotification();
        for (PlayServiceListener listener : listeners()) {
            listener.onDurationChanged(mp.getDuration());
            listener.onPlayStarted();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Single mode replays the finished song; any other mode moves on as playNext chooses.
        if (PlayMode.fromValue(PlayModeStore.getPlayMode()) == PlayMode.SINGLE) {
            playAt(current);
        } else {
            playNext();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        for (PlayServiceListener listener : listeners()) listener.onBufferingChanged(percent);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        state = IDLE;
        for (PlayServiceListener listener : listeners()) listener.onPlayPaused();
        // Returning true marks the error as handled, so MediaPlayer does not follow it with
        // onCompletion.
        return true;
    }

    public boolean isPlaying() {
        return state == PLAYING;
    }

    public boolean isPaused() {
        return state == PAUSED;
    }

    public void playPause() {
        if (state == PLAYING) {
            player.pause();
            state = PAUSED;
            for (PlayServiceListener listener : listeners()) listener.onPlayPaused();
        } else if (state == PAUSED) {
            player.start();
            state = PLAYING;
            for (PlayServiceListener listener : listeners()) listener.onPlayStarted();
        } else if (state == IDLE) {
            // From idle, starts the current song again, or the first one when nothing has played
            // yet.
            playAt(Math.max(current, 0));
        }
    }

    public void playNext() {
        if (!playlist.isEmpty()) {
            // With 3 songs, current 2 wraps to 0 and current -1 gives 0; in shuffle mode any index
            // may come, the current one included.
            playAt(shuffled() ? random.nextInt(playlist.size()) : (current + 1) % playlist.size());
        }
    }

    public void playPrevious() {
        if (!playlist.isEmpty()) {
            // Adding the size keeps the index non-negative: current 0 of 3 songs gives 2.
            playAt(shuffled() ? random.nextInt(playlist.size()) : (current - 1 + playlist.size()) % playlist.size());
        }
    }

    private boolean shuffled() {
        return PlayMode.fromValue(PlayModeStore.getPlayMode()) == PlayMode.SHUFFLE;
    }

    public SongInfo getCurrentSong() {
        return current >= 0 && current < playlist.size() ? playlist.get(current) : null;
    }

    public void stopPlayback() {
        player.reset();
        state = IDLE;
        stopForeground(true);
        for (PlayServiceListener listener : listeners()) listener.onPlayPaused();
    }

    /** Adds a listener once; a listener already added is not added again. */
    public void addListener(WeakReference<PlayServiceListener> listener) {
        // Compares the referents, not the references, so a second WeakReference to a listener
        // already added is ignored.
        if (!listeners().contains(listener.get())) {
            listeners.add(listener);
        }
    }

    public void removeListener(WeakReference<PlayServiceListener> listener) {
        Iterator<WeakReference<PlayServiceListener>> it = listeners.iterator();
        while (it.hasNext()) {
            PlayServiceListener held = it.next().get();
            if (held == null || held == listener.get()) {
                it.remove();
            }
        }
    }

    /** Called back on the main thread now that the service is running. */
    public void addCallback(final ServiceCallback<Void> callback) {
        // Posted to the main looper, so the callback runs after the main thread's current work and
        // not inside this call.
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(null);
            }
        });
    }

    /**
     * Notifications loop over this copy, so a listener that adds or removes listeners while it is
     * being called does not disturb the loop.
     */
    private List<PlayServiceListener> listeners() {
        List<PlayServiceListener> live = new ArrayList<>();
        for (WeakReference<PlayServiceListener> ref : listeners) {
            if (ref.get() != null) live.add(ref.get());
        }
        return live;
    }
}
