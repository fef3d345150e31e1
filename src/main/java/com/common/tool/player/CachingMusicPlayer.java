/*
 * Plays a named track for a tapped ImageView and downloads tracks into the storage directory's
 * SmartMusic folder, either to keep or to use as a ringtone. Playback tries a copy already in
 * SmartMusic first; if that fails, it streams the url through a caching proxy. View selection is
 * changed only by SelectTask, DeselectTask and CompletionTask, which are posted to mainHandler and
 * reach the player through weak references. startDownload records its target in fields that each
 * CachingDownloadListener copies when it is created. Tips are passed by writing pendingMessage and
 * sending an empty message to messageHandler, which shows the text and clears it; release must be
 * the last call.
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

import com.cache.proxy.CacheServer;
import com.common.data.app.EasyController;
import com.common.tool.tip.ToastPresenter;
import com.download.manager.DownloadOption;
import com.download.manager.DownloadRequest;
import com.download.manager.Downloader;
import com.fenvilin.control_center.R;

import midevia.com.shipin.ui.CacheServerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Registers itself in the constructor as the MediaPlayer's prepared, completion and buffering
 * listener, so playback starts in onPrepared and view selection is cleared after onCompletion.
 */
public class CachingMusicPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    public MediaPlayer player;
    /**
     * The view currently shown as playing. Only the posted tasks and release change it, while play
     * reads it on the calling thread to decide whether a tap means pause.
     */
    public ImageView selectedView = null;
    /**
     * Ringtone type of the latest startDownload call, or -1 when that download is not meant to
     * become a ringtone.
     */
    private int position = -1;
    /**
     * Single slot for the next tip. If two tips are sent before the handler runs, only the later
     * text is shown, and the second handled message finds the slot empty and shows nothing.
     */
    private String pendingMessage = "";
    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * constructs this object. handleMessage ignores the message contents and shows whatever
     * pendingMessage holds at that moment.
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
     * Also bound to the constructing thread's looper; every change to view selection runs here.
     */
    private Handler mainHandler = new Handler();
    private Context context;
    private ToastPresenter tipHelper;
    private Downloader downloader;
    private CacheServer cacheServer;
    private String fileName;
    private String localPath;
    public boolean notifyOnDone;
    /**
     * View passed to the most recent play call, read later by SelectTask. A second play before
     * that task runs replaces it, so the task acts on the newer view.
     */
    public ImageView pendingView;

    /**
     * Errors while creating or configuring the MediaPlayer are only logged, which can leave player
     * null.
     */
    public CachingMusicPlayer(Context context) {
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
     * Posts a SelectTask in every branch, then loads the track synchronously on the calling thread
     * unless the tapped view is the selected one. Example: the first tap on view A selects A and
     * loads the track; a second tap on A finds it selected, pauses without notifying, lets the
     * posted task deselect A, and returns.
     */
    public void play(ImageView target, String name, String url, boolean download) {

        this.pendingView = target;
        SelectTask selectTask = new SelectTask(this);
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

        // Only the name has '#' turned into '_', so name "a#b.mp3" is looked up as
        // SmartMusic/a_b.mp3.
        String trueFileName = name.replace("#", "_");
        File local = new File(folder.getAbsolutePath() + "/SmartMusic/" + trueFileName);
        if (local.exists()) {
            Log.i("PlayerPro", "local.exists() " + local.getAbsolutePath());
            boolean issue = true;
            FileInputStream inputStream = null;
            try {
                try {
                    // reset returns the player to the idle state, which setDataSource requires
                    // once a previous track has been loaded; a failure here is logged and loading
                    // still goes on.
                    player.reset();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                inputStream = new FileInputStream(local);
                player.setDataSource(inputStream.getFD());
                player.prepare();
                // Reached only if opening, setting and preparing all succeed; any exception leaves
                // issue true and sends control to the fallback below.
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
                // A playable local copy ends the call here, so the proxy is never contacted.
                return;
            } else {
                // the local copy could not be played: drop it and stream instead
                Log.i("PlayerPro", "happen issue");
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
                    // The isInside guard keeps a name that resolves outside SmartMusic, for
                    // example one containing "../", from deleting a file elsewhere.
                    if (isInside(new File(folder.getAbsolutePath() + "/SmartMusic"), local)) {
                        local.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        try {

            // stream through the local caching proxy
            cacheServer = createCacheServer();
            String proxyUrl = cacheServer.getProxyUrl(url.toString());
            if (cacheServer.isCached(url.toString())) {
                Log.i("PlayerPro", "mCacheServer.isCached");
            }
            try {
                player.reset();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            Log.i("PlayerPro", "设置数据源");
            // Passing a Context and Uri lets the player open the proxy's url. prepare runs
            // synchronously, so the caller's thread waits for it.
            player.setDataSource(context, Uri.parse(proxyUrl));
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
     * Starts a download with notify set when the file is missing, so the listener shows a tip on
     * completion. When tip is true, a tip is also queued at once in either case, using a different
     * string resource.
     */
    public void ensureDownloaded(String name, String url, boolean tip) {
        try {
            File folder = EasyController.getInstance().getStorageDir();
            File local = new File(folder.getAbsolutePath() + "/SmartMusic/" + name.replace("#", "_"));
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
     * Sets an existing local file as the ringtone of the given type right away; otherwise it
     * starts a download whose listener sets the ringtone on completion. Here '#' is replaced
     * across the whole path, not only in the name as play does.
     */
    public void saveOrDownload(int type, String name, String url) {
        try {
            File folder = EasyController.getInstance().getStorageDir();
            File local = new File((folder.getAbsolutePath() + "/SmartMusic/" + name).replace("#", "_"));
            if (local.exists()) {
                RingtoneHelper.setRingtone(context, type, local.getAbsolutePath(), name.replace("#", "_"));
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
     * Rejects names that resolve outside SmartMusic, creates missing parent folders, then records
     * name, type and path just before building the listener, which copies them. Example: name
     * "x/y.mp3" creates SmartMusic/x and downloads to SmartMusic/x/y.mp3, while "../y.mp3" returns
     * without downloading.
     */
    protected void startDownload(String url, String name, int type, boolean notify) {
        try {
            // Assigned before the isInside check, so a rejected name still changes notifyOnDone.
            notifyOnDone = notify;
            Uri downloadUri = Uri.parse(url);
            File folder = EasyController.getInstance().getStorageDir();
            String localPath = folder.getAbsolutePath() + "/SmartMusic/" + name;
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
            fileName = name;
            position = type;
            CachingMusicPlayer.this.localPath = localPath;
            DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                    .setOption(new DownloadOption())
                    .setDestinationUri(destinationUri)
                    .setPriority(DownloadRequest.DownloadPriority.HIGH);
            downloadRequest.setListener(new CachingDownloadListener(CachingMusicPlayer.this));
            downloader.add(downloadRequest);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares canonical paths, so ".." and symbolic links are resolved first. Appending the
     * separator stops a sibling such as SmartMusic2/a from counting as inside SmartMusic, and the
     * base is never inside itself.
     */
    private static boolean isInside(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        return file.getCanonicalPath().startsWith(basePath + File.separator);
    }

    /**
     * Only needNotify=true clears the view selection. play passes false because its own SelectTask
     * handles the view.
     */
    public void pause(boolean needNotify) {
        player.pause();
        if (needNotify) {
            mainHandler.post(new DeselectTask(CachingMusicPlayer.this));
        }
    }

    /**
     * Stops and releases the player, drops queued tasks and tips from both handlers, and nulls the
     * fields, so later calls on this instance meet null fields. stop throws IllegalStateException
     * in player states that cannot stop; it is caught so the rest of release still runs.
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
        Log.e("PlayerPro", "onPrepared start play");
        // Starts playback as soon as the player reports it is prepared, for both local and proxied
        // sources.
        mp.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.e("PlayerPro", "onCompletion");
        // Posts the deselection rather than touching the view here, so the view changes on
        // mainHandler's thread.
        mainHandler.post(new CompletionTask(this));
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Log.e("PlayerPro", "onBufferingUpdate " + percent);
    }

    /**
     * Holds the player weakly so a queued task does not keep it alive; once the player has been
     * collected, run does nothing.
     */
    public static class CompletionTask implements Runnable {
        WeakReference<CachingMusicPlayer> owner;

        public CompletionTask(CachingMusicPlayer owner) {
            this.owner = new WeakReference<CachingMusicPlayer>(owner);
        }

        @Override
        public void run() {
            if (null == owner) {
                return;
            }
            CachingMusicPlayer player = owner.get();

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
     * Runs on mainHandler's thread and reconciles selectedView with pendingView. A first tap
     * selects the view; a tap on another view deselects the old one and selects the new one; a tap
     * on the selected view deselects it; a tap on the same view while unselected selects it again.
     * Example: with A selected and B tapped, A goes off, selectedView becomes B, and B goes on.
     */
    public static class SelectTask implements Runnable {
        WeakReference<CachingMusicPlayer> owner;

        public SelectTask(CachingMusicPlayer owner) {
            this.owner = new WeakReference<CachingMusicPlayer>(owner);
        }

        @Override
        public void run() {
            if (null == owner) {
                return;
            }
            CachingMusicPlayer player = owner.get();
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
     * Posted by pause(true). It clears the selected flag but keeps selectedView, so a later play
     * on the same view finds it unselected and loads the track again.
     */
    public static class DeselectTask implements Runnable {
        WeakReference<CachingMusicPlayer> owner;

        public DeselectTask(CachingMusicPlayer owner) {
            this.owner = new WeakReference<CachingMusicPlayer>(owner);
        }

        @Override
        public void run() {
            if (null == owner) {
                return;
            }
            CachingMusicPlayer player = owner.get();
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
     * Builds the server from the application context. After release, context is null and this call
     * throws, which play's catch absorbs.
     */
    public CacheServer createCacheServer() {
        return new CacheServerFactory().create(context.getApplicationContext());
    }

    /**
     * Holds the owner weakly and keeps the download fields as they were when this request was
     * created. Failures are only logged.
     */
    public static class CachingDownloadListener implements com.download.manager.DownloadListener {
        private WeakReference<CachingMusicPlayer> owner;
        private String fileName;
        private int position = -1;
        private String localPath;
        private boolean notifyOnDone;

        public CachingDownloadListener(CachingMusicPlayer owner) {
            this.owner = new WeakReference<CachingMusicPlayer>(owner);
            // The null check lets a listener built without an owner keep its defaults, with
            // position -1 and no tip.
            if (owner != null) {
                this.fileName = owner.fileName;
                this.position = owner.position;
                this.localPath = owner.localPath;
                this.notifyOnDone = owner.notifyOnDone;
            }
        }

        @Override
        public void onDownloadComplete(DownloadRequest downloadRequest) {
            try {
                Log.i("PlayerPro", "onDownloadComplete");
                CachingMusicPlayer player = owner.get();
                if (player != null) {
                    if (position != -1) {
                        RingtoneHelper.setRingtone(player.context, position, localPath, fileName);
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
            Log.i("PlayerPro", "onDownloadFailed " + errorCode + " " + errorMessage);
        }

        @Override
        public void onProgress(DownloadRequest downloadRequest, long total, long progress, int totalProgress) {
            Log.i("PlayerPro", "onProgress  " + totalProgress);
        }
    }
}
