/*
 * Fills a grid with category items, each shown as a thumbnail plus a title taken from its
 * '#'-separated category name. Featured cells can also hold a native ad, and cells can carry
 * ringtone-style controls. Tapping a row, or its download or apply area, first checks purchase
 * state through UnlockManager; that check is skipped when AppHelper.isRatedByUser is set. The tap
 * then stores the image view, escaped file name and URL in shared fields and starts a worker
 * thread. WallpaperApplyThread, AdLoadThread and ActionThread read those fields back through a
 * weak reference and pass them to MusicPlayer2, so a newer tap overwrites what a still-pending
 * thread will use.
 */
package com.common.tool.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.AppHelper;
import com.common.data.app.EasyController;
import com.common.tool.glide.ImageLoader2;
import com.common.tool.player.MusicPlayer2;
import com.common.tool.unlock.UnlockManager;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.fenvilin.control_center.R;
import com.fenvilin.encrypt.jnitest.JniUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WallpaperAdapter2 extends ArrayAdapter<CategoryItem> {
    /**
     * Featured items get an ad only while this is true. Otherwise their ad container is cleared.
     */
    public boolean multiSelect = false;
    private List<CategoryItem> items;
    private Activity activity;
    private int itemWidth;
    /**
     * Holds the item from the most recent getView call. Click listeners don't read it; they
     * capture final copies instead.
     */
    private CategoryItem currentItem;
    private boolean showMusicControls = true;
    private MusicPlayer2 ringPlayer;
    private AlertDialog dialog = null;
    /**
     * Created only when the user has not rated the app. Each use inside the listeners is guarded
     * by that same flag.
     */
    private UnlockManager downloader;
    /**
     * targetImage, category, fileName and autoApply carry a request from the UI thread to the
     * worker threads. Note that category receives the escaped file name and fileName receives the
     * URL.
     */
    private ImageView targetImage;
    private String category;
    private String fileName;
    private boolean autoApply;

    public WallpaperAdapter2(Activity activity, int resource, List<CategoryItem> data, int width,
                             boolean showMusicControls, MusicPlayer2 ringPlayer) {
        super(activity, resource, data);
        this.activity = activity;
        itemWidth = width;
        items = data;
        this.showMusicControls = showMusicControls;
        this.ringPlayer = ringPlayer;

        // Without this instance, purchase checks can't run, so it is fetched only when those
        // checks are needed.
        if (!AppHelper.isRatedByUser)
            downloader = UnlockManager.getInstance(activity
                    .getApplicationContext());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;

        // Rows are recycled. A new row is inflated only when convertView is null, and its holder
        // is stored in the view's tag.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getApplicationContext().getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.fm, null);

            holder = new ViewHolder();
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        // A recycled holder keeps the flags from its previous item, so they are reset on every
        // bind.
        holder.isSelected = false;
        holder.showMusic = false;

        // A position past the end returns the row unchanged. For example, position 5 with 5 items
        // fails because 5 + 1 > 5.
        if (this.items == null || !(position + 1 <= this.items.size()))
            return row;

        if (items != null && position < items.size()
                && items.get(position) != null
                && items.get(position).isFeatured()) {
            holder.isSelected = true;
        } else {
            holder.isSelected = false;
        }

        // Music controls appear when the constructor's showMusicControls argument is false.
        if (!showMusicControls) {
            holder.showMusic = true;
        } else {
            holder.showMusic = false;
        }

        currentItem = items.get(position);

        holder.titleView = (TextView) row
                .findViewById(R.id.wy);
        holder.titleView.setVisibility(View.VISIBLE);
        holder.titleView.setText("");

        holder.thumbnail = (ImageView) row
                .findViewById(R.id.qv);
        holder.thumbnail.setVisibility(View.VISIBLE);
        holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The title depends on the name's prefix. For example, 'Theme#Blue' shows 'Blue' (part 1).
        // newTheme, ring and notification names use part 2, and ring and notification also turn
        // underscores into spaces, so 'ring#a#Soft_Bell#x#true' shows 'Soft Bell'. When there are
        // too few parts, the whole name is shown instead.
        if (currentItem.getCatname().toString().startsWith("Theme")) {
            String[] str = currentItem.getCatname().toString().split("#");
            if (str != null && str.length >= 2 && str[1] != null) {
                holder.titleView.setText(str[1]);
            } else {
                holder.titleView.setText(currentItem.getCatname().toString());
            }
        } else if (currentItem.getCatname().toString().startsWith("newTheme")) {
            String[] str = currentItem.getCatname().toString().split("#");
            if (str != null && str.length >= 3 && str[2] != null) {
                holder.titleView.setText(str[2]);
            } else {
                holder.titleView.setText(currentItem.getCatname().toString());
            }
        } else if (currentItem.getCatname().toString().startsWith("ring")) {
            String[] str = currentItem.getCatname().toString().split("#");
            if (str != null && str.length >= 3 && str[2] != null) {
                holder.titleView.setText(str[2].replace("_", " "));
            } else {
                holder.titleView.setText(currentItem.getCatname().toString().replace("_", " "));
            }
        } else if (currentItem.getCatname().toString().startsWith("notification")) {
            String[] str = currentItem.getCatname().toString().split("#");
            if (str != null && str.length >= 3 && str[2] != null) {
                holder.titleView.setText(str[2].replace("_", " "));
            } else {
                holder.titleView.setText(currentItem.getCatname().toString().replace("_", " "));
            }
        } else {
            holder.titleView.setText(currentItem.getCatname().toString());
        }


        // Cells are 1.2 times as tall as they are wide; a width of 300 gives 300 by 360. The ad
        // container and music layout use the same size.
        holder.thumbnail.setLayoutParams(new FrameLayout.LayoutParams(
                itemWidth, (int) (itemWidth * 1.2f)));

        // The image URL is the category folder prefix from JniUtils followed by the item's
        // catimage.
        ImageLoader2.getInstance().loadImage(
                JniUtils.getSERVERIMAGEUPFOLDERCATEGORY()
                        + currentItem.getCatimage().toString(),
                holder.thumbnail);

        // A featured item in multi-select mode gets an ad, unless this recycled holder already
        // shows one.
        if (holder.isSelected && multiSelect) {
            if (holder.adContainer == null || !holder.adShown) {
                holder.adContainer = (FrameLayout) row
                        .findViewById(R.id.au);
                holder.adContainer.setLayoutParams(new FrameLayout.LayoutParams(
                        itemWidth, (int) (itemWidth * 1.2f)));
                holder.adContainer.removeAllViews();
                try {

                    FrameLayout ad = holder.adContainer;
                    try {
                        if (activity instanceof NavigationDrawerMain) {

                            // The activity also fills this queue, so polling happens under the
                            // queue's own lock. When the queue is empty, this cell stays without
                            // an ad until a later getView call.
                            synchronized (((NavigationDrawerMain) activity).nativeAdQueue) {
                                if (!((NavigationDrawerMain) activity).nativeAdQueue.isEmpty()) {

                                    NativeAd p = ((NavigationDrawerMain) activity).nativeAdQueue.poll();

                                    if (p != null) {
                                        showAd(ad, activity,
                                                p,
                                                holder.titleView,
                                                JniUtils.getSERVERIMAGEUPFOLDERCATEGORY()
                                                        + currentItem.getCatimage()
                                                        .toString());
                                        // Setting adShown makes later rebinds of this holder skip
                                        // ad loading and only blank the title.
                                        holder.adShown = true;
                                        holder.nativeAd = p;
                                    }
                                } else {
                                    // queue is empty: ask the activity for more ads
                                    ((NavigationDrawerMain) activity).requestNativeAds();
                                }
                            }
                        }

                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }

                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            } else {
                try {
                    // When the holder already carries an ad, the title is blanked so it doesn't
                    // show over the ad.
                    if (holder.nativeAd != null)
                        holder.titleView.setText("");
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        } else {
            // Non-ad cells remove any ad left in a recycled row. They also drop the container
            // reference so the next featured bind looks it up again.
            holder.adContainer = (FrameLayout) row
                    .findViewById(R.id.au);
            holder.adContainer.setLayoutParams(new FrameLayout.LayoutParams(
                    itemWidth, (int) (itemWidth * 1.2f)));
            holder.adContainer.removeAllViews();
            holder.adContainer = null;
        }

        if (holder.showMusic) {
            try {
                holder.musicLayout = (RelativeLayout) row
                        .findViewById(R.id.h5);

                holder.musicLayout.setVisibility(View.VISIBLE);
                holder.musicLayout.setLayoutParams(new FrameLayout.LayoutParams(
                        itemWidth, (int) (itemWidth * 1.2f)));

                // Builds the audio URL from the server prefix, the full category name and .mp3.
                // Each '#' is escaped as %23 so it isn't read as a URL fragment.
                final String mp3Url = (JniUtils.getSERVERIMAGEUPFOLDERCATEGORY()
                        + currentItem.getCatname().toString() + ".mp3").replace(
                        "#", "%23");

                // name format: prefix#...#...#title#free
                boolean isPaid = true;
                String musicTitle = "";
                String str = currentItem.getCatname().toString();
                if (str != null && str.startsWith("ring")) {
                    String[] splits = str.split("#");

                    // Part 4 is a free flag. The text 'true' (any case) marks the item unpaid; a
                    // missing part or any other text leaves it paid. Part 3 becomes the key used
                    // for purchase checks.
                    if (splits != null && splits.length >= 5 && splits[4] != null) {
                        isPaid = !Boolean.parseBoolean(splits[4]);
                    }

                    if (splits != null && splits.length >= 4 && splits[3] != null) {
                        musicTitle = splits[3];
                    }
                }
                if (str != null && str.startsWith("notification")) {
                    String[] splits = str.split("#");

                    if (splits != null && splits.length >= 5 && splits[4] != null) {
                        isPaid = !Boolean.parseBoolean(splits[4]);
                    }

                    if (splits != null && splits.length >= 4 && splits[3] != null) {
                        musicTitle = splits[3];
                    }
                }
                // The anonymous listeners below need final copies, so each row keeps its own
                // title, paid flag and file name even after currentItem moves on.
                final boolean finalIsPaid = isPaid;
                final String finalMusicTitle = musicTitle;
                // This local shadows the field of the same name. It holds the escaped name, which
                // later becomes the category field.
                final String fileName = (currentItem.getCatname().toString() + ".mp3").replace(
                        "#", "%23");

                final ImageView coverImage = (ImageView) row
                        .findViewById(R.id.ru);


                final RelativeLayout down_rl = (RelativeLayout) row.findViewById(R.id.down_rl);
                final RelativeLayout apply_rl = (RelativeLayout) row.findViewById(R.id.a3v);


                // A row tap never triggers a purchase. The stored purchase state only decides the
                // autoApply value passed to the player.
                row.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        boolean isPurchased = true;
                        if (!AppHelper.isRatedByUser) {
                            isPurchased = downloader.getBoolean(finalMusicTitle, finalIsPaid);
                        }
                        applyWallpaperInBackground(coverImage, fileName, mp3Url, isPurchased);

                    }
                });

                // Download and apply both check the stored state keyed by title, then try
                // buyRingtone if the item isn't owned. They continue only when the final result is
                // true.
                down_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isPurchased = true;
                        if (!AppHelper.isRatedByUser) {
                            isPurchased = downloader.getBoolean(finalMusicTitle, finalIsPaid);


                            if (!isPurchased) {
                                isPurchased = downloader.buyRingtone(finalMusicTitle);
                            }
                        }
                        if (isPurchased) {
                            downloadWithPermission(coverImage, fileName, mp3Url);
                        }
                    }
                });

                apply_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isPurchased = true;
                        if (!AppHelper.isRatedByUser) {
                            isPurchased = downloader.getBoolean(finalMusicTitle, finalIsPaid);
                            if (!isPurchased) {
                                isPurchased = downloader.buyRingtone(finalMusicTitle);
                            }
                        }


                        if (isPurchased) {
                            applyWithPermission(coverImage, fileName, mp3Url);
                        }

                    }
                });


            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        return row;
    }

    /**
     * getContext() returns the activity passed to the constructor. The drawer refreshes only when
     * that activity is a NavigationDrawerMain.
     */
    public void updateDrawer() {
        if (getContext() instanceof NavigationDrawerMain) {
            ((NavigationDrawerMain) getContext()).refreshDrawer();
        }
    }

    /**
     * Inflates the ad layout into the container and fills its text fields from the NativeAd. It
     * then registers title, social context, body, button, media and icon as clickable. Any
     * exception hides the container.
     */
    public void showAd(FrameLayout adContainer, Context context, NativeAd ad,
                       TextView title, String url) {
        try {
            adContainer.setVisibility(View.VISIBLE);

            ad.w();

            LayoutInflater inflater = LayoutInflater.from(context);
            LinearLayout adView = (LinearLayout) inflater.inflate(
                    R.layout.db, adContainer, false);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            adContainer.addView(adView, layoutParams);

            LinearLayout adChoicesContainer = (LinearLayout) adView
                    .findViewById(R.id.ak);
            AdChoicesView adChoicesView = new AdChoicesView(
                    context, ad, true);
            // Inserting at index 0 places the AdChoices view before the container's other
            // children.
            adChoicesContainer.addView(adChoicesView, 0);

            AdIconView nativeAdIcon = (AdIconView) adView
                    .findViewById(R.id.x5);
            TextView nativeAdTitle = (TextView) adView.findViewById(R.id.x_);
            MediaView nativeAdMedia = (MediaView) adView
                    .findViewById(R.id.x7);
            TextView nativeAdBody = (TextView) adView.findViewById(R.id.x8);
            TextView nativeAdSocialContext = (TextView) adView
                    .findViewById(R.id.x0);
            TextView sponsoredLabel = (TextView) adView
                    .findViewById(R.id.x9);
            Button nativeAdCallToAction = (Button) adView
                    .findViewById(R.id.x1);

            nativeAdTitle.setText(ad.n());
            nativeAdSocialContext.setText(ad.o());
            nativeAdBody.setText(ad.q());
            nativeAdCallToAction.setVisibility(ad.l() ? View.VISIBLE
                    : View.INVISIBLE);
            nativeAdCallToAction.setText(ad.p());
            sponsoredLabel.setText(ad.r());

            List<View> clickableViews = new ArrayList<View>();

            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdSocialContext);
            clickableViews.add(nativeAdBody);
            clickableViews.add(nativeAdCallToAction);
            clickableViews.add(nativeAdMedia);
            clickableViews.add(nativeAdIcon);

            ad.registerViewForInteraction(adView, nativeAdMedia,
                    nativeAdIcon, clickableViews);
        } catch (Exception e) {
            adContainer.setVisibility(View.GONE);
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * applyWallpaper runs only from the first callback given to requestStoragePermission; the
     * other two callbacks are empty. The cast requires the activity to be a NavigationDrawerMain.
     */
    public void applyWithPermission(ImageView albumArt, String fileName, String url) {
        ((NavigationDrawerMain) activity).requestStoragePermission(() -> {

            applyWallpaper(albumArt, fileName, url);
        }, () -> {


        }, () -> {

        }, false, true);
    }

    public void applyWallpaper(ImageView albumArt, final String fileName, final String url) {

        // From API 23 on, if the app can't write system settings, the settings screen opens with
        // request code 1234 and this call ends without doing anything else.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!Settings.System.canWrite(getContext())) {
                try {
                    Intent intent = new Intent(
                            Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:"
                            + getContext().getPackageName()));
                    activity.startActivityForResult(intent, 1234);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }

                return;
            }
        }

        // These assignments store the escaped name in category and the URL in fileName, the order
        // the worker threads pass to the player.
        this.targetImage = albumArt;
        this.category = fileName;
        this.fileName = url;

        showChoiceDialog(fileName, url);

    }

    public void downloadWithPermission(ImageView albumArt, String fileName, String url) {
        ((NavigationDrawerMain) activity).requestStoragePermission(() -> {
            saveFile(albumArt, fileName, url);
        }, () -> {

        }, () -> {

        }, false, true);
    }


    /**
     * Starts AdLoadThread, which calls ensureDownloaded on the player. The drawer refresh right
     * after does not wait for that thread.
     */
    public void saveFile(ImageView albumArt, String fileName, String url) {
        this.targetImage = albumArt;
        this.category = fileName;
        this.fileName = url;
        new AdLoadThread(WallpaperAdapter2.this).start();
        updateDrawer();
    }

    /**
     * autoApply is the purchase state from the row tap, so a free or bought item is played with
     * true.
     */
    public void applyWallpaperInBackground(ImageView albumArt, String fileName, String url, boolean autoApply) {

        this.targetImage = albumArt;
        this.category = fileName;
        this.fileName = url;
        this.autoApply = autoApply;


        new WallpaperApplyThread(WallpaperAdapter2.this).start();
    }

    /**
     * Three of the four dialog choices start an ActionThread with type 4, 2 or 1, using the fields
     * set by applyWallpaper. The fourth choice picks a contact and reads tempPath.
     */
    public void showChoiceDialog(final String tempPath, final String fileName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogLayout = inflater.inflate(
                R.layout.he, null);
        builder.setView(dialogLayout);
        // Any dialog still showing from an earlier call is dismissed before the reference is
        // replaced, so only one stays open.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = builder.create();
        // The dialog is not shown while the activity is finishing, but the listeners below are
        // still attached.
        if (!activity.isFinishing())
            dialog.show();

        dialogLayout.findViewById(R.id.ay)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        new ActionThread(WallpaperAdapter2.this,
                                4).start();

                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }

                        updateDrawer();
                    }
                });

        dialogLayout.findViewById(R.id.xr)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        new ActionThread(WallpaperAdapter2.this,
                                2).start();

                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }

                        updateDrawer();
                    }
                });

        dialogLayout.findViewById(R.id.gm)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Builds a local path under the storage dir's SmartMusic folder and turns
                        // each %23 into '+', so 'ring%23a.mp3' becomes 'ring+a.mp3'. The path is
                        // kept in WallpaperState.pendingRingtonePath for whatever handles request
                        // 100.
                        String filePath = ((EasyController.getInstance()).getStorageDir()
                                .getAbsolutePath()) + "/SmartMusic/"
                                + tempPath;
                        filePath = filePath.replace("%23", "+");
                        WallpaperState.pendingRingtonePath = filePath;

                        Intent contactPickerIntent = new Intent(
                                Intent.ACTION_PICK,
                                ContactsContract.Contacts.CONTENT_URI);

                        try {
                            activity.startActivityForResult(
                                    contactPickerIntent, 100);
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }

                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }

                    }
                });

        dialogLayout.findViewById(R.id.ba)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        new ActionThread(WallpaperAdapter2.this,
                                1)
                                .start();

                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                        updateDrawer();
                    }
                });
    }

    /**
     * Plays only when all four shared fields are set. It runs on WallpaperApplyThread, not the UI
     * thread.
     */
    public void applyWallpaperNow() {
        try {
            if (ringPlayer != null && targetImage != null && category != null && fileName != null)
                ringPlayer.play(targetImage, category, fileName, autoApply);

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Drops the activity, data, player and helper references, and releases ringPlayer before
     * clearing it. Worker threads that run afterwards find a null player and do nothing.
     */
    public void release() {
        items = null;
        activity = null;
        currentItem = null;

        try {
            if (ringPlayer != null) {
                ringPlayer.release();
                ringPlayer = null;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        ringPlayer = null;
        dialog = null;
        downloader = null;
        targetImage = null;

    }

    /**
     * The weak reference lets the adapter be collected while the thread is waiting; in that case
     * run does nothing. All four shared fields must be set, and true is always passed to
     * ensureDownloaded.
     */
    public static class AdLoadThread extends Thread {
        WeakReference<WallpaperAdapter2> ownerRef = null;

        public AdLoadThread(WallpaperAdapter2 owner) {
            ownerRef = new WeakReference<WallpaperAdapter2>(owner);
        }

        public void run() {
            if (ownerRef == null)
                return;
            WallpaperAdapter2 owner = ownerRef.get();
            if (owner != null) {
                try {
                    if (owner.ringPlayer != null && owner.targetImage != null && owner.category != null && owner.fileName != null)
                        owner.ringPlayer.ensureDownloaded(owner.category, owner.fileName, true);


                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }

    }

    /**
     * Calls applyWallpaperNow, which does its own null checks.
     */
    public static class WallpaperApplyThread extends Thread {
        WeakReference<WallpaperAdapter2> ownerRef = null;

        public WallpaperApplyThread(WallpaperAdapter2 owner) {
            ownerRef = new WeakReference<WallpaperAdapter2>(owner);
        }

        public void run() {
            if (ownerRef == null)
                return;
            WallpaperAdapter2 owner = ownerRef.get();
            if (owner != null) {
                owner.applyWallpaperNow();
            }
        }

    }

    public static class ActionThread extends Thread {
        WeakReference<WallpaperAdapter2> ownerRef = null;
        /**
         * Holds the choice from showChoiceDialog (1, 2 or 4), passed unchanged to saveOrDownload.
         * Unlike AdLoadThread, this thread does not need targetImage.
         */
        int actionType = -1;

        public ActionThread(WallpaperAdapter2 owner, int actionType) {
            ownerRef = new WeakReference<WallpaperAdapter2>(owner);
            this.actionType = actionType;
        }

        public void run() {
            if (ownerRef == null)
                return;
            WallpaperAdapter2 owner = ownerRef.get();
            if (owner != null) {
                try {
                    if (owner.ringPlayer != null && owner.category != null && owner.fileName != null)
                        owner.ringPlayer.saveOrDownload(actionType, owner.category, owner.fileName);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }

    }

    /**
     * Cached per row view in its tag. isSelected and showMusic are reset on each bind, while
     * adShown and nativeAd survive rebinds of the recycled row.
     */
    public class ViewHolder {
        public ImageView thumbnail;
        public TextView titleView;
        public FrameLayout adContainer;
        public RelativeLayout musicLayout;
        public boolean adShown = false;
        public boolean isSelected = false;
        public boolean showMusic = false;
        public NativeAd nativeAd = null;
    }

}
