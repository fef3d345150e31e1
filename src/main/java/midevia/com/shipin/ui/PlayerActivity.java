/*
 * Builds its screen in code: a black frame with a full-size VideoView and a white title line. It
 * then takes the list of addresses and the start index from the intent and plays one entry at a
 * time. onCompletion decides what follows: a live stream restarts the current entry, otherwise the
 * next index plays, and after the last one the activity closes.
 */
package midevia.com.shipin.ui;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * Plays a video: the "url" extra, or the "URLS_ARRAY" list from "POSITION_ID" (the next one
 * follows when one ends; a live stream plays on). "category" is shown as the title.
 */
public class PlayerActivity extends Activity implements MediaPlayer.OnCompletionListener {

    private VideoView video;
    private String[] urls;
    /**
     * Index into urls of the entry now playing; play sets it and onCompletion reads it to pick the
     * next entry.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0xFF000000);
        video = new VideoView(this);
        root.addView(video, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        TextView title = new TextView(this);
        title.setTextColor(0xFFFFFFFF);
        title.setPadding(24, 24, 24, 24);
        title.setText(getIntent().getStringExtra("category"));
        root.addView(title);
        setContentView(root);

        urls = getIntent().getStringArrayExtra("URLS_ARRAY");
        position = getIntent().getIntExtra("POSITION_ID", 0);
        // With no list, the single "url" extra becomes a one-entry list, so play and onCompletion
        // handle both cases the same way.
        if (urls == null || urls.length == 0) {
            urls = new String[]{getIntent().getStringExtra("url")};
            position = 0;
        }
        video.setMediaController(new MediaController(this));
        video.setOnCompletionListener(this);
        // Clamps the start index into the list: with 3 urls, a POSITION_ID of 5 plays index 2 and
        // -1 plays index 0.
        play(Math.max(0, Math.min(position, urls.length - 1)));
    }

    private void play(int index) {
        position = index;
        video.setVideoURI(Uri.parse(urls[index]));
        video.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // isLive is checked before the list, so a live entry plays again at the same position
        // instead of advancing.
        if (getIntent().getBooleanExtra("isLive", false)) {
            play(position);
        } else if (position + 1 < urls.length) {
            play(position + 1);
        } else {
            finish();
        }
    }
}
