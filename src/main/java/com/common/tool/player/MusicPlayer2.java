/*
 * Plays a named track for a tapped ImageView and downloads tracks into the storage directory's
 * SmartMusic folder, to keep or to use as a ringtone. Playback tries a copy already in SmartMusic
 * first and otherwise opens the url directly, optionally downloading it in the background as well.
 * Posted tasks change view selection on mainHandler's thread, DownloadListener copies the fields
 * startDownload records, and tips pass through pendingMessage and messageHandler. Every lookup and
 * startDownload replace "%23" with "+" across the whole path, so a track is found under the path
 * it was saved to. release must be the last call.
 */
package com.common.tool.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.common.data.app.EasyController;
import com.common.tool.tip.ToastPresenter;
import com.download.manager.DownloadOption;
import com.download.manager.DownloadRequest;
import com.download.manager.Downloader;
import com.fenvilin.control_center.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Registers itself in the constructor as the MediaPlayer's listener, so playback starts in
 * onPrepared and view selection is cleared after onCompletion.
 */
public class MusicPlayer2 implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    public MediaPlayer player;
    public ImageView selectedView = null;
    /**
     * Ringtone type of the latest startDownload call; -1 means the download is not meant to become
     * a ringtone.
     */
    private int position = -1;
    /**
     * Single slot for the next tip: when two tips are sent before the handler runs, only the later
     * text appears and the second message finds the slot empty.
     */
    private String pendingMessage = "";
    /**
     * Binds to the looper of the thread that constructs this object and shows whatever
     * pendingMessage holds when a message arrives, ignoring the message contents.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (pendingMessage != null && tipHelper != null && !TextUtils.isEmpty(pendingMessage)) {
                    tipHelper.show(pendingMessage);
                    pendingMessage = "";
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    /**
     * Every change to view selection is posted here and runs on the constructing thread.
     */
    private Handler mainHandler = new Handler();
    private Context context;
    private ToastPresenter tipHelper;
    private Downloader downloader;
    private String fileName;
    private String localPath;
    /**
     * This field and position, fileName and localPath describe only the latest startDownload call.
     * Each DownloadListener copies them when its request is created.
     */
    boolean notifyOnDone;
    /**
     * View of the most recent play call, read later by SelectTask.
     */
    ImageView pendingView;

    /**
     * Errors while creating or configuring the MediaPlayer are only logged, which can leave player
     * null.
     */
    public MusicPlayer2(Context context) {
        this.context = context;
        tipHelper = new ToastPresenter(context);
        try {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnBufferingUpdateListener(this);
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        downloader = new Downloader();
    }

    /**
     * Posts a SelectTask in every branch; tapping the selected view only pauses, and the task
     * deselects that view. Otherwise the track loads synchronously: first the local file, then the
     * url opened directly, and when download is true and no local file remains, a download with
     * type -1 and notify false that shows no tip when it finishes.
     */
    public void play(ImageView target, String name, String url, boolean download) {

        this.pendingView = target;
        SelectTask selectTask = new SelectTask(MusicPlayer2.this);
        if (selectedView == null) {
            mainHandler.post(selectTask);
        } else if (selectedView.equals(target)) {
            if (selectedView.isSelected()) {
                pause(false);
                mainHandler.post(selectTask);
                return;
            } else {
                mainHandler.post(selectTask);
            }
        } else {
            mainHandler.post(selectTask);
        }

        File folder = EasyController.getInstance().getStorageDir();
        // Example: name "a%23b.mp3" is looked up as SmartMusic/a+b.mp3.
        File local = new File((folder.getAbsolutePath() + "/SmartMusic/" + name).replace("%23", "+"));
        if (local.exists()) {
            boolean issue = true;
            FileInputStream inputStream = null;
            try {
                try {
                    // reset returns the player to the idle state so setDataSource is legal after
                    // an earlier track.
                    player.reset();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                inputStream = new FileInputStream(local);
                player.setDataSource(inputStream.getFD());
                player.prepare();
                // Reached only if every step succeeds; any exception leaves issue true and leads
                // to the fallback below.
                issue = false;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (!issue) {
                // A playable local copy ends the call, so the url is not opened and no download
                // starts.
                return;
            } else {
                // the local copy could not be played: drop it and fall back to the url
                Log.i("cj0709", "happen issue");
                try {
                    player.reset();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // Deletes the unplayable copy only when its canonical path lies inside
                    // SmartMusic.
                    if (isInside(new File(folder.getAbsolutePath() + "/SmartMusic"), local)) {
                        local.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        try {

            // A copy that failed to play was just deleted, so this check lets it be downloaded
            // again.
            if (!local.exists() && download) {
                startDownload(url, name, -1, false);
            }
            try {
                player.reset();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // setDataSource(String) opens the url directly. prepare runs synchronously, so the
            // caller's thread waits for it.
            player.setDataSource(url);
            player.prepare();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets an existing local file as the ringtone of the given type at once; otherwise it starts a
     * download whose listener sets the ringtone on completion.
     */
    public void saveOrDownload(int type, String name, String url) {
        try {
            File folder = EasyController.getInstance().getStorageDir();
            File local = new File((folder.getAbsolutePath() + "/SmartMusic/" + name).replace("%23", "+"));
            if (local.exists()) {
                // The ringtone title gets the same replacement, so it matches the name on disk.
                RingtoneHelper.setRingtone(context, type, local.getAbsolutePath(), name.replace("%23", "+"));
                String leading = context.getString(R.string.hf);
                pendingMessage = "<font color=\"#00bf12\">" + leading + "</font>  ,  ^ _ ^";
                Message message = Message.obtain();
                messageHandler.sendMessage(message);
                return;
            } else {
                startDownload(url, name, type, false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Starts a download with notify set when the file is missing, so the listener shows a tip on
     * completion. When tip is true, a tip is also queued at once, with a different string resource
     * for each case.
     */
    public void ensureDownloaded(String name, String url, boolean tip) {
        try {
            File folder = EasyController.getInstance().getStorageDir();
            File local = new File((folder.getAbsolutePath() + "/SmartMusic/" + name).replace("%23", "+"));
            Log.d("cj0719", "local file path " + local.getAbsolutePath() + " " + local.exists());
            if (local.exists()) {
                if (tip) {
                    String leading = context.getString(R.string.ee) + " at /SmartMusic/";
                    pendingMessage = "<font color=\"#00bf12\">" + leading + "</font>  ,  ^ _ ^";
                    Message message = Message.obtain();
                    messageHandler.sendMessage(message);
                }
            } else {
                startDownload(url, name, -1, true);
                if (tip) {
                    String leading = context.getString(R.string.eb) + " at /SmartMusic/";
                    pendingMessage = "<font color=\"#00bf12\">" + leading + "</font>  ,  ^ _ ^";
                    Message message = Message.obtain();
                    messageHandler.sendMessage(message);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Applies the same replacement as the lookups, so "a%23b.mp3" downloads to SmartMusic/a+b.mp3,
     * where play and saveOrDownload will find it. notifyOnDone is assigned before the path check,
     * so a rejected name still changes it.
     */
    protected void startDownload(String url, String name, int type, boolean notify) {
        try {
            notifyOnDone = notify;
            Uri downloadUri = Uri.parse(url);
            File folder = EasyController.getInstance().getStorageDir();
            String localPath = (folder.getAbsolutePath() + "/SmartMusic/" + name).replace("%23", "+");
            // Refuses any name that resolves outside SmartMusic, such as "../y.mp3", without
            // downloading.
            if (!isInside(new File(folder.getAbsolutePath() + "/SmartMusic"), new File(localPath))) {
                return;
            }
            Uri destinationUri = Uri.parse(localPath);
            File parent = new File(localPath).getParentFile();
            if (null != parent) {
                if (!parent.exists()) {
                    parent.mkdirs();
                }
            }
            // Recorded just before the listener is built, because its constructor copies these
            // fields.
            fileName = name;
            position = type;
            MusicPlayer2.this.localPath = localPath;
            DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                    .setOption(new DownloadOption())
                    .setDestinationUri(destinationUri)
                    .setPriority(DownloadRequest.DownloadPriority.HIGH);
            downloadRequest.setListener(new DownloadListener(MusicPlayer2.this));
            downloader.add(downloadRequest);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares canonical paths after ".." and symbolic links are resolved. The trailing separator
     * stops a sibling such as SmartMusic2/a from matching, and the base itself never counts as
     * inside.
     */
    private static boolean isInside(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        return file.getCanonicalPath().startsWith(basePath + File.separator);
    }

    /**
     * An IllegalStateException from the player is logged, and the deselect step still runs when
     * needNotify is true.
     */
    public void pause(boolean needNotify) {
        try {
            player.pause();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        if (needNotify) {
            mainHandler.post(new DeselectTask(MusicPlayer2.this));
        }
    }

    /**
     * Stops and releases the player, drops queued tasks and tips, and nulls the fields, so later
     * calls meet null fields. A failing stop is caught so the rest still runs.
     */
    public void release() {
        selectedView = null;
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            player.release();
            player = null;
        }
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        context = null;
        tipHelper = null;
        downloader = null;
        pendingView = null;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Starts playback as soon as the player reports it is prepared, whether the source is the
        // local file or the url.
        mp.start();
        Log.e("mediaPlayer", "onPrepared");
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.e("mediaPlayer", "onCompletion");
        // Posts the deselection so the view changes on mainHandler's thread.
        mainHandler.post(new CompletionTask(MusicPlayer2.this));
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    /**
     * Weak reference keeps a queued task from holding the player alive; once the player is
     * collected, run does nothing.
     */
    public static class CompletionTask implements Runnable {
        WeakReference<MusicPlayer2> owner;

        public CompletionTask(MusicPlayer2 owner) {
            this.owner = new WeakReference<MusicPlayer2>(owner);
        }

        @Override
        public void run() {
            if (null == owner) {
                return;
            }
            MusicPlayer2 player = owner.get();

            if (null != player) {
                try {
                    if (player.selectedView != null) {
                        player.selectedView.setSelected(false);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Reconciles selectedView with pendingView: a first tap selects the view; another view swaps
     * the selection; the selected view becomes deselected; an unselected same view is selected
     * again. Example: A selected and B tapped leaves only B selected.
     */
    public static class SelectTask implements Runnable {
        WeakReference<MusicPlayer2> owner;

        public SelectTask(MusicPlayer2 owner) {
            this.owner = new WeakReference<MusicPlayer2>(owner);
        }

        @Override
        public void run() {
            if (null == owner) {
                return;
            }
            MusicPlayer2 player = owner.get();
            if (null != player) {
                try {
                    if (player.selectedView == null) {
                        player.selectedView = player.pendingView;
                    } else if (player.selectedView.equals(player.pendingView)) {
                        // tapping the playing view again only deselects it
                        if (player.selectedView.isSelected()) {
                            player.selectedView.setSelected(false);
                            return;
                        }
                    } else {
                        player.selectedView.setSelected(false);
                        player.selectedView = player.pendingView;
                    }
                    player.pendingView.setSelected(true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Posted by pause(true). It clears only the flag and keeps selectedView, so the next play on
     * that view loads the track again.
     */
    public static class DeselectTask implements Runnable {
        WeakReference<MusicPlayer2> owner;

        public DeselectTask(MusicPlayer2 owner) {
            this.owner = new WeakReference<MusicPlayer2>(owner);
        }

        @Override
        public void run() {
            if (null == owner) {
                return;
            }
            MusicPlayer2 player = owner.get();
            if (null != player) {
                try {
                    if (player.selectedView != null) {
                        player.selectedView.setSelected(false);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Holds the owner weakly and copies its recorded type, path, name and notify flag when
     * created. The constructor dereferences owner directly, so it needs a non-null owner.
     */
    public static class DownloadListener implements com.download.manager.DownloadListener {
        private WeakReference<MusicPlayer2> owner;
        private int type;
        private String path;
        private String name;
        private boolean notifyOnDone;

        public DownloadListener(MusicPlayer2 owner) {
            this.owner = new WeakReference<MusicPlayer2>(owner);
            this.type = owner.position;
            this.path = owner.localPath;
            this.name = owner.fileName;
            this.notifyOnDone = owner.notifyOnDone;
        }

        @Override
        public void onDownloadComplete(DownloadRequest downloadRequest) {
            try {
                MusicPlayer2 player = owner.get();
                if (player != null) {
                    if (type != -1) {
                        // Uses the values stored by startDownload for this request.
                        RingtoneHelper.setRingtone(player.context, type, path, name.replace("%23", "+"));
                        String leading = player.context.getString(R.string.hf);
                        player.pendingMessage = "<font color=\"#00bf12\">" + leading + "</font>  ,  ^ _ ^";
                        Message message = Message.obtain();
                        player.messageHandler.sendMessage(message);
                    } else if (notifyOnDone) {
                        String leading = player.context.getString(R.string.ee) + " at /SmartMusic/";
                        player.pendingMessage = "<font color=\"#00bf12\">" + leading + "</font>  ,  ^ _ ^";
                        Message message = Message.obtain();
                        player.messageHandler.sendMessage(message);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage) {

        }

        @Override
        public void onProgress(DownloadRequest downloadRequest, long total, long progress, int totalProgress) {

        }
    }
}
