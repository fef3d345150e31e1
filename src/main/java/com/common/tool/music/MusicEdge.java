/*
 * Shows the current song from the shared playback service in a RelativeLayout panel, and turns
 * taps into playback commands or launches of the music screens. When the window becomes visible it
 * connects. If PlayerHolder has no service yet, it starts one and binds a second later; on
 * connection it stores the service and adds a callback whose result registers this view as a
 * weakly referenced listener. If a service already exists, it registers as a listener directly.
 * Listener events refresh the cover, title, artist, play/pause icon and playlist count. Hiding the
 * window removes the listener and unbinds, and the play mode is cycled through a stored value
 * shown on a label.
 */
package com.common.tool.music;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.AppHelper;
import com.common.tool.analytics.AnalyticsHelper;
import com.common.tool.music.activity.MusicActivity;
import com.common.tool.music.activity.SearchMusicActivity;
import com.common.tool.music.application.PlayerHolder;
import com.common.tool.music.enums.PlayMode;
import com.common.tool.music.model.SongInfo;
import com.common.tool.music.utils.CoverLoader;
import com.common.tool.music.utils.DimenUtils;
import com.common.tool.music.utils.MusicPathUtils;
import com.common.tool.music.utils.PlayModeStore;
import com.common.tool.music.utils.binding.ViewId;
import com.common.tool.music.receiver.RemoteControlReceiver;
import com.common.tool.music.service.PlayService;
import com.common.tool.music.service.PlayServiceListener;
import com.common.tool.music.service.ServiceCallback;
import com.fenvilin.control_center.R;

import java.lang.ref.WeakReference;

public class MusicEdge extends RelativeLayout
    implements View.OnClickListener, PlayServiceListener {

  /**
   * The annotated fields are also assigned by findViewById in initViews, so they hold views once
   * inflation finishes.
   */
  @ViewId(id = R.id.zc) private ImageView playPauseButton;
  @ViewId(id = R.id.zg) private ImageView prevButton;
  @ViewId(id = R.id.xl) private ImageView nextButton;

  @ViewId(id = R.id.b6) private ImageView albumArt;
  @ViewId(id = R.id.bp) private TextView artistText;
  @ViewId(id = R.id.title) private TextView titleText;
  /**
   * Assigned only in initViews and used only to receive the edge text color.
   */
  private TextView durationText;
  private TextView timeText;
  private TextView localCountText;
  /**
   * initViews reassigns this to the view with id va, the same view as modeLabel, replacing the
   * annotation's kk.
   */
  @ViewId(id = R.id.kk) private TextView modeButton;

  @ViewId(id = R.id.rd) private LinearLayout bottomBar;
  /**
   * Stays null until initViews runs, which is what refreshPlayModeView checks before touching the
   * label.
   */
  private TextView modeLabel;

  @ViewId(id = R.id.zb) private RelativeLayout playPauseContainer;
  @ViewId(id = R.id.zf) private RelativeLayout prevContainer;
  @ViewId(id = R.id.xk) private RelativeLayout nextContainer;

  @ViewId(id = R.id.j9) private TextView enterMusicText;

  private RelativeLayout localButton;
  private RelativeLayout onlineButton;
  private RelativeLayout searchButton;
  private RelativeLayout modeButtonLayout;

  private TextView onlineLabel;
  private TextView searchLabel;

  private AudioManager audioManager;
  private ComponentName mediaButtonReceiver;
  /**
   * Set only when this view binds the service itself; it stays null when PlayerHolder already held
   * a service, and then unbinding is skipped.
   */
  private ServiceConnection serviceConnection;
  private TextView totalTimeText;

  public MusicEdge(Context context) {
    super(context);
  }

  public MusicEdge(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MusicEdge(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override public void onProgressChanged(int progress) {

  }

  @Override public void onDurationChanged(long duration) {

  }

  /**
   * A null song returns early and leaves the previous cover and texts on screen.
   */
  @Override public void onSongChanged(SongInfo songInfo) {
    if (songInfo == null) {
      return;
    }
    // The cover is loaded on the calling thread before any text is set.
    Bitmap bitmap = CoverLoader.getInstance().loadCover(songInfo);
    albumArt.setImageBitmap(bitmap);
    titleText.setText(songInfo.getTitle());
    artistText.setText(songInfo.getArtist());

    try {
      String title = songInfo.getTitle();
      String localFile =
          MusicPathUtils.getLocalPath(songInfo.getArtist(), songInfo.getAlbum());
      // Without a local file, a title of the form "artist - title" is split into both fields
      if (TextUtils.isEmpty(localFile) && !TextUtils.isEmpty(title) && title.contains("-")) {
        // For "Artist - Song", strings[0] is "Artist " and strings[1] is " Song", and after
        // trimming they become the artist and title; with "A-B-C" only "A" and "B" are used.
        String[] strings = title.split("-");
        if (strings.length >= 2) {
          titleText.setText(strings[1].trim());
          artistText.setText(strings[0].trim());
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    try {
      // Only a playing song shows the pause icon; a paused one, or no service held, shows play.
      if (getPlayService().isPlaying()) {
        playPauseButton.setImageResource(R.drawable.music_edge_ic_pause);
      } else {
        playPauseButton.setImageResource(R.drawable.music_edge_ic_play);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // The count comes from PlayerHolder's shared playlist, followed by the localized suffix
    // string, so an empty playlist shows "0 " plus that string.
    localCountText.setText(
        PlayerHolder.getPlaylist().size() + " " + getContext().getString(R.string.bu));
  }

  /**
   * The icon is chosen by asking the service whether it is playing, not assumed from which event
   * fired; onPlayPaused uses the same check.
   */
  @Override public void onPlayStarted() {
    try {
      if (getPlayService().isPlaying()) {
        playPauseButton.setImageResource(R.drawable.music_edge_ic_pause);
      } else {
        playPauseButton.setImageResource(R.drawable.music_edge_ic_play);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override public void onPlayPaused() {
    try {
      if (getPlayService().isPlaying()) {
        playPauseButton.setImageResource(R.drawable.music_edge_ic_pause);
      } else {
        playPauseButton.setImageResource(R.drawable.music_edge_ic_play);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override public void onBufferingChanged(int percent) {

  }

  @Override public void onPlaylistUpdated() {

  }

  /**
   * initViews must run here, after the children exist, because it looks them up by id and attaches
   * the click listeners.
   */
  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    initViews();
  }

  /**
   * Main-looper handler used to post the delayed bind, so binding happens on the UI thread.
   */
  protected Handler handler = new Handler(Looper.getMainLooper());

  protected void initViews() {

    // musicInfoDock and musicInfo below look up the same id, k2; one gets the padding, the other
    // the click listener.
    LinearLayout musicInfoDock = (LinearLayout) findViewById(R.id.k2);
    RelativeLayout content = (RelativeLayout) findViewById(R.id.j_);
    // With the flag set, AppHelper.navigationBarHeight is added as bottom padding and to the content height:
    // with navigationBarHeight of 40 px, the height is dpToPx(77) + 40 and the bottom padding is 40 plus 8
    // dp.
    if (AppHelper.hasNavigationBar) {
      musicInfoDock.setPadding(0, 0, 0, AppHelper.navigationBarHeight);
      LayoutParams params = (LayoutParams) content.getLayoutParams();
      params.height = DimenUtils.dpToPx(77.0F) + AppHelper.navigationBarHeight;
      content.setLayoutParams(params);
      content.setPadding(0, 0, 0, AppHelper.navigationBarHeight + AppHelper.dpToPx(getContext(), 8.0F));
    }

    bottomBar = (LinearLayout) findViewById(R.id.rd);

    LinearLayout musicInfo = (LinearLayout) findViewById(R.id.k2);
    enterMusicText = (TextView) findViewById(R.id.j9);

    titleText = (TextView) findViewById(R.id.title);
    artistText = (TextView) findViewById(R.id.bp);
    albumArt = (ImageView) findViewById(R.id.b6);

    prevButton = (ImageView) findViewById(R.id.zg);
    playPauseButton = (ImageView) findViewById(R.id.zc);
    nextButton = (ImageView) findViewById(R.id.xl);

    nextContainer = (RelativeLayout) findViewById(R.id.xk);
    playPauseContainer = (RelativeLayout) findViewById(R.id.zb);
    prevContainer = (RelativeLayout) findViewById(R.id.zf);

    localButton = (RelativeLayout) findViewById(R.id.e_);
    onlineButton = (RelativeLayout) findViewById(R.id.ea);
    searchButton = (RelativeLayout) findViewById(R.id.eb);
    modeButtonLayout = (RelativeLayout) findViewById(R.id.ec);

    localCountText = (TextView) findViewById(R.id.a5r);
    onlineLabel = (TextView) findViewById(R.id.a5s);
    searchLabel = (TextView) findViewById(R.id.a5t);

    durationText = (TextView) findViewById(R.id.v8);
    timeText = (TextView) findViewById(R.id.v9);
    totalTimeText = (TextView) findViewById(R.id.v_);
    modeLabel = (TextView) findViewById(R.id.va);

    modeButton = (TextView) findViewById(R.id.va);

    localButton.setOnClickListener(this);
    onlineButton.setOnClickListener(this);
    searchButton.setOnClickListener(this);
    modeButtonLayout.setOnClickListener(this);
    localCountText.setOnClickListener(this);
    onlineLabel.setOnClickListener(this);
    searchLabel.setOnClickListener(this);
    bottomBar.setOnClickListener(this);
    musicInfo.setOnClickListener(this);
    enterMusicText.setOnClickListener(this);

    titleText.setOnClickListener(this);
    artistText.setOnClickListener(this);
    albumArt.setOnClickListener(this);

    prevButton.setOnClickListener(this);
    playPauseButton.setOnClickListener(this);
    nextButton.setOnClickListener(this);

    nextContainer.setOnClickListener(this);
    playPauseContainer.setOnClickListener(this);
    prevContainer.setOnClickListener(this);
    modeButton.setOnClickListener(this);

    // Runs after modeLabel is assigned, so the label shows the stored mode from the start.
    refreshPlayModeView();

    // All colors come from AppHelper.edgeTextColor; an exception skips the remaining setTextColor
    // calls but does not stop inflation.
    try {
      titleText.setTextColor(AppHelper.edgeTextColor);
      artistText.setTextColor(AppHelper.edgeTextColor);
      durationText.setTextColor(AppHelper.edgeTextColor);
      localCountText.setTextColor(AppHelper.edgeTextColor);
      timeText.setTextColor(AppHelper.edgeTextColor);
      totalTimeText.setTextColor(AppHelper.edgeTextColor);
      modeLabel.setTextColor(AppHelper.edgeTextColor);
      enterMusicText.setTextColor(AppHelper.edgeTextColor);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override protected void finalize() throws Throwable {
    super.finalize();
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
  }

  /**
   * Removes the listener on detach as well as when the window is hidden, with any exception caught
   * and printed.
   */
  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    try {
      getPlayService().removeListener(new WeakReference<PlayServiceListener>(this));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Showing connects and refreshes the mode label, since the stored mode may have changed
   * elsewhere; any other visibility removes the listener and releases the binding this view made.
   */
  @Override protected void onWindowVisibilityChanged(int visibility) {
    super.onWindowVisibilityChanged(visibility);
    if (visibility == VISIBLE) {
      connectPlayService();
      refreshPlayModeView();
    } else {
      try {
        getPlayService().removeListener(new WeakReference<PlayServiceListener>(this));
      } catch (Exception e) {
        e.printStackTrace();
      }
      try {
        if (serviceConnection != null) {
          getContext().unbindService(serviceConnection);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * The context is cast to Activity, so this view must be hosted in an Activity or the cast
   * throws.
   */
  private void connectPlayService() {
    if (PlayerHolder.getService() == null) {
      startPlayService();
      ((Activity) getContext()).setVolumeControlStream(AudioManager.STREAM_MUSIC);
      // Binding waits 1000 ms after the start request; the bound connection then provides the
      // service instance.
      handler.postDelayed(new Runnable() {
        @Override public void run() {
          bindPlayService();
        }
      }, 1000L);
    } else {
      try {
        getPlayService().addListener(new WeakReference<PlayServiceListener>(this));
        registerMediaButton();
        onSongChanged(getPlayService().getCurrentSong());
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  private void startPlayService() {
    PlayService.start(getContext());
  }

  /**
   * Each call creates a new connection and overwrites serviceConnection, so a later unbind only
   * releases the most recent one.
   */
  private void bindPlayService() {
    Intent bind = new Intent();
    bind.setClass(getContext(), PlayService.class);
    serviceConnection = new EdgeServiceConnection();
    getContext().bindService(bind, serviceConnection, Context.BIND_AUTO_CREATE);
  }

  private class EdgeServiceConnection implements ServiceConnection {

    /**
     * The service is stored in PlayerHolder before the permission check, so getPlayService returns
     * it even when playback is then stopped.
     */
    @Override public void onServiceConnected(ComponentName name, IBinder service) {
      PlayService.PlayServiceBinder binder = (PlayService.PlayServiceBinder) service;
      PlayService playService = binder.getService();
      PlayerHolder.setService(playService);
      // The callback is attached only when this call on the two storage permissions returns true;
      // otherwise the service's playback is stopped.
      if (com.github.dfqin.grantor.b_2.a((Activity) getContext(),
          new String[]{"android.permission.READ_EXTERNAL_STORAGE",
              "android.permission.WRITE_EXTERNAL_STORAGE"})) {
        attachService(playService);
      } else {
        playService.stopPlayback();
      }
    }

    @Override public void onServiceDisconnected(ComponentName name) {

    }
  }

  /**
   * EdgeCallback holds this view weakly, so the service's callback does not keep a detached view
   * alive.
   */
  private void attachService(PlayService playService) {
    playService.addCallback(new EdgeCallback(this));
  }

  /**
   * Uses the application context for AudioManager and registers RemoteControlReceiver from this
   * package; it is called on every successful connection.
   */
  private void registerMediaButton() {
    audioManager = (AudioManager) getContext().getApplicationContext()
        .getSystemService(Context.AUDIO_SERVICE);
    mediaButtonReceiver = new ComponentName(getContext().getPackageName(),
        RemoteControlReceiver.class.getName());
    audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);
  }

  /**
   * getPlayService may return null before a service is bound; the resulting exception is caught,
   * so the tap does nothing.
   */
  private void togglePlayPause() {
    try {
      getPlayService().playPause();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void playNext() {
    try {
      getPlayService().playNext();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void playPrevious() {
    try {
      getPlayService().playPrevious();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns PlayerHolder's shared service, which is null until a service has been connected.
   */
  public PlayService getPlayService() {
    return PlayerHolder.getService();
  }



  /**
   * Each tap builds an intent with the no-animation flag; the search case builds its own intent
   * without it. The extra "which" is 0 for local and 1 for online. Ids with no case here, such as
   * the artist text and the info dock, get a listener but trigger nothing.
   */
  @Override public void onClick(View v) {
    Intent intent = new Intent();
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    switch (v.getId()) {
      case R.id.e_:
      case R.id.a5r: {
        intent.setClass(getContext(), MusicActivity.class);
        intent.putExtra("which", 0);
        getContext().startActivity(intent);
        try {
          // Analytics logging is wrapped separately, so a logging failure never undoes the
          // navigation or playback action already taken.
          AnalyticsHelper.logEventWithAttribute("Music Edge", "control", "Local");
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
      }
      case R.id.ea:
      case R.id.a5s: {
        intent.setClass(getContext(), MusicActivity.class);
        intent.putExtra("which", 1);
        getContext().startActivity(intent);
        try {
          AnalyticsHelper.logEventWithAttribute("Music Edge", "control", "Online");
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
      }
      case R.id.eb:
      case R.id.a5t: {
        getContext().startActivity(
            new Intent(getContext(), SearchMusicActivity.class));
        try {
          AnalyticsHelper.logEventWithAttribute("Music Edge", "control", "Search");
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
      }
      case R.id.ec:
      case R.id.va:
      case R.id.a5u: {
        switchPlayMode();
        try {
          AnalyticsHelper.logEventWithAttribute("Music Edge", "control", "SwitchMode");
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
      }
      case R.id.j9:
      case R.id.j_: {
        intent.setClass(getContext(), MusicActivity.class);
        intent.putExtra("which", 1);
        getContext().startActivity(intent);
        try {
          AnalyticsHelper.logEventWithAttribute("Music Edge", "control", "EnterMusic");
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
      }
      // Album art, the kk view, the bottom bar and the title all open the online tab and are
      // logged as "Online".
      case R.id.b6:
      case R.id.kk:
      case R.id.rd:
      case R.id.title: {
        intent.setClass(getContext(), MusicActivity.class);
        intent.putExtra("which", 1);
        getContext().startActivity(intent);
        try {
          AnalyticsHelper.logEventWithAttribute("Music Edge", "control", "Online");
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
      }
      case R.id.zb:
      case R.id.zc: {
        togglePlayPause();
        try {
          AnalyticsHelper.logEventWithAttribute("Music Edge", "control", "PlayPause");
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
      }
      case R.id.xk:
      case R.id.xl: {
        playNext();
        try {
          AnalyticsHelper.logEventWithAttribute("Music Edge", "control", "Next");
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
      }
      case R.id.zf:
      case R.id.zg: {
        playPrevious();
        try {
          AnalyticsHelper.logEventWithAttribute("Music Edge", "control", "Prev");
        } catch (Exception e) {
          e.printStackTrace();
        }
        break;
      }
    }
  }

  /**
   * Static so that it holds no implicit reference to the view; the weak reference returns null
   * once the view is collected, and then onResult does nothing.
   */
  private static class EdgeCallback implements ServiceCallback<Void> {

    private WeakReference<MusicEdge> edgeRef;

    public EdgeCallback(MusicEdge edge) {
      this.edgeRef = new WeakReference<MusicEdge>(edge);
    }

    /**
     * Repeats the steps of connectPlayService's already-connected branch: add a listener, register
     * the media button receiver, and show the current song.
     */
    @Override public void onResult(Void v) {
      MusicEdge edge = edgeRef.get();
      if (edge != null) {
        try {
          edge.getPlayService().addListener(new WeakReference<PlayServiceListener>(edge));
          edge.registerMediaButton();
          edge.onSongChanged(edge.getPlayService().getCurrentSong());
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }


  /**
   * Cycles LOOP to SHUFFLE to SINGLE and back to LOOP; for example, a stored LOOP is saved as
   * SHUFFLE, and then the label is redrawn.
   */
  private void switchPlayMode() {
    PlayMode mode = PlayMode.fromValue(PlayModeStore.getPlayMode());
    switch (mode) {
      case LOOP:
        mode = PlayMode.SHUFFLE;
        break;
      case SHUFFLE:
        mode = PlayMode.SINGLE;
        break;
      case SINGLE:
        mode = PlayMode.LOOP;
        break;
    }
    PlayModeStore.setPlayMode(mode.getValue());
    refreshPlayModeView();
  }

  /**
   * Can be called from outside as well as internally; before inflation it returns early because
   * modeLabel is still null.
   */
  public void refreshPlayModeView() {

    if (modeLabel == null) {
      return;
    }

    PlayMode mode = PlayMode.fromValue(PlayModeStore.getPlayMode());
    switch (mode) {
      case LOOP:
        modeLabel.setText(R.string.rr);
        Drawable loop = getResources().getDrawable(R.drawable.ic_list_repeat);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to the
        // minimum size first, or the icon would take up no space. The icon goes on the right of
        // the label text.
        loop.setBounds(0, 0, loop.getMinimumWidth(), loop.getMinimumHeight());
        modeLabel.setCompoundDrawables(null, null, loop, null);
        break;
      case SHUFFLE:
        modeLabel.setText(R.string.rw);
        Drawable shuffle = getResources().getDrawable(R.drawable.ic_list_shuffle);
        shuffle.setBounds(0, 0, shuffle.getMinimumWidth(), shuffle.getMinimumHeight());
        modeLabel.setCompoundDrawables(null, null, shuffle, null);
        break;
      case SINGLE:
        modeLabel.setText(R.string.ru);
        Drawable single = getResources().getDrawable(R.drawable.ic_one_shot);
        single.setBounds(0, 0, single.getMinimumWidth(), single.getMinimumHeight());
        modeLabel.setCompoundDrawables(null, null, single, null);
        break;
    }
  }
}
