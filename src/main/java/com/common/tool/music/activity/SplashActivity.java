/*
 * Starts the play service and binds to it, stores it in PlayerHolder, then forwards to the screen
 * carried in the NEXT extra or else to MusicActivity. If PlayerHolder already holds the service,
 * it forwards at once without binding.
 */
package com.common.tool.music.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.common.tool.music.application.PlayerHolder;
import com.common.tool.music.service.PlayService;

/**
 * The way into music: starts and binds the play service, keeps it in PlayerHolder, then opens the
 * screen it was asked for (extra NEXT), or MusicActivity.
 */
public class SplashActivity extends Activity implements ServiceConnection {

    public static final String NEXT = "next";
    /**
     * Records whether bindService succeeded, so onDestroy unbinds only a real binding.
     */
    private boolean bound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PlayerHolder.getService() != null) {
            openNext();
            return;
        }
        PlayService.start(this);
        bound = bindService(new Intent(this, PlayService.class), this, BIND_AUTO_CREATE);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Casts the binder to PlayService's own binder type; the service it yields is what every
        // music screen reaches through PlayerHolder.
        PlayerHolder.setService(((PlayService.PlayServiceBinder) service).getService());
        openNext();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Clears the shared reference when the service goes away, so checkReady on the music
        // screens sends them back here.
        PlayerHolder.setService(null);
    }

    private void openNext() {
        // The intent that BaseMusicActivity attached when it redirected here; it is absent when
        // music was opened directly.
        Intent next = getIntent().getParcelableExtra(NEXT);
        startActivity(next != null ? next : new Intent(this, MusicActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Runs after openNext has finished this activity; PlayerHolder keeps its reference to the
        // service.
        if (bound) {
            unbindService(this);
        }
        super.onDestroy();
    }
}
