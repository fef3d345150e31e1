/*
 * Manages a screen of contact slots kept in AppHelper.peopleSlots. onCreate and onResume rebuild
 * the slots from ContactDatabase, ContactAdapter and bindItem draw one row per slot, and picking,
 * deleting, recoloring or re-photographing a slot writes back to the database or to
 * SharedPreferences. Each request code carries its slot: the contact picker uses the slot itself,
 * camera capture uses 100 plus the slot, gallery pick 200 plus the slot and crop 300 plus the
 * slot. onActivityResult splits these by range, so a capture or pick leads to a crop, and a crop
 * leads to savePhoto and a delayed reload of the slot's photo URI. Billing, ad and rating
 * callbacks report to the user through one shared pendingTip string that messageHandler shows.
 * pendingImageIndex holds a slot plus 666 and drives the delayed bounce animations.
 */
package com.common.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.transition.ChangeImageTransform;
import android.transition.Transition;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.iab.GoogleIABListener;
import com.common.AppHelper;
import com.common.PermissionBaseActivity;
import com.common.VipActivity;
import com.common.data.app.EasyController;
import com.common.data.contacts.ContactDatabase;
import com.common.data.contacts.ContactInfo;
import com.common.tool.BillingHelper;
import com.common.tool.analytics.AnalyticsHelper;
import com.common.tool.facebook.FullAdManager;
import com.common.tool.gift.MainActivityGift;
import com.common.tool.text.InitialHelper;
import com.common.tool.tip.ToastPresenter;
import com.common.tool.unlock.UnlockManager;
import com.common.utils.StorageDirs;
import com.compat.view.ViewAlphaCompat;
import com.flask.colorpicker.e;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.fenvilin.control_center.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Screen for the fixed set of contact slots held in AppHelper.peopleSlots. Each list row shows one
 * slot's avatar, name and color handle. A slot counts as filled only when both its name and
 * phoneNumber are non-empty; every branch below tests exactly that pair. The screen also hosts the
 * ad, rating and purchase overlay that gates adding contacts to locked slots.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ContactActivity extends PermissionBaseActivity implements View.OnClickListener, GoogleIABListener {
    /**
     * Opened in onCreate and reopened in onResume, onBackPressed and readContact when null.
     * onDestroy closes it and sets it to null after clearing every handler, so no posted runnable
     * that saves through it can run afterwards.
     */
    private ContactDatabase contactDatabase;

    /**
     * The list of slot rows. fitListHeight gives it the full height of all rows, so every row is a
     * child view; setupColorPicks and toggleItemPanel rely on that when they look rows up with
     * getChildAt.
     */
    private ListView listView;
    private ScrollView scrollView;

    /**
     * Hidden unconditionally in onCreate. Row clicks only dismiss it when it is visible, so
     * nothing here shows it again.
     */
    private TextView tipText;
    /**
     * Loaded lazily on the first showOverlay call and then reused for later avatar animations.
     */
    private Animation tipAnimation;
    /**
     * One shared slot for the next HTML tip. Callers set it and then post an empty Message, and
     * messageHandler shows it and resets it to "". If two tips are set before the handler runs,
     * only the later text is shown, and only once.
     */
    private String pendingTip;
    private ToastPresenter htmlTipHelper;
    /**
     * Always set to upload/tmp.jpeg in this class, either the empty file made before a camera
     * capture or the copy made from a gallery pick. It is the capture output, the crop's input and
     * output, and the file loaded once the crop returns.
     */
    Uri photoUri;
    /**
     * Absolute path of the capture file, or the source path read from the gallery's DATA column
     * before it is copied.
     */
    private String photoPath;

    /**
     * Created in onCreate only while AppHelper.isRatedByUser is false. Every call on it below sits
     * behind a !isRatedByUser test or after an isRatedByUser || short circuit.
     */
    UnlockManager adTracker;
    /** interstitial advert */
    InterstitialAd interstitialAd;
    /**
     * Replaced by every loadInterstitial call and dropped in onDestroy.
     */
    AdRequest adRequest;

    /**
     * Shared loop counter that onCreate, onResume, collapseAllItems and
     * ContactAdapter.notifyDataSetChanged all reuse. It means nothing between calls; after any of
     * those loops it holds the loop's bound.
     */
    private int index;

    /**
     * Base request codes. The slot is added to each, so slot 3 captures with 103, picks with 203
     * and crops with 303. The three ranges stay apart only while slot indexes are below 100.
     */
    private final int cameraRequestCode = 100, pickRequestCode = 200, cropRequestCode = 300;

    /**
     * Fifteen colors stored as signed ARGB ints. Row colors use entries 0 to 5 through the
     * color_list_ preference, where a stored 6 means a custom color rather than entry 6.
     * drawLetterAvatar indexes the array directly by its index argument, so that argument must
     * stay below 15.
     */
    private static int[] colorPalette = {
            -955103, -1396735, -9392626, -16732001, -15750429,
            -971158, -955103, -1396735, -9392626, -16732001, -15750429,
            -971158, -1, -6543440, -12758069 };

    /**
     * Runs popRunnable, imageRunnable and loadContactRunnable. Each post is preceded by
     * removeCallbacks for the same runnable, so at most one of each is pending.
     */
    private final Handler handler = new Handler();
    /**
     * Sized once from AppHelper.peopleSlots.length. getView stores the last view bound for each
     * position here, and the pop animations look rows up by slot.
     */
    public View[] itemViews = new View[AppHelper.peopleSlots.length];
    /**
     * selectedIndex is the slot loadContactRunnable refreshes, and onActivityResult sets it before
     * posting. requestedItem is read from the "which" extra. pendingImageIndex is -1 or a slot
     * plus 666, set from the "set_image" extra or by readContact.
     */
    public int selectedIndex = 0, requestedItem = -1, pendingImageIndex = -1;

    /**
     * Bounces the avatar of slot pendingImageIndex - 666 and does nothing else. It reads
     * pendingImageIndex when it runs, not when it was posted. Example: readContact on slot 2
     * stores 668, so this animates itemViews[2]. A value of -1 would index -667 and throw.
     */
    private final Runnable popRunnable = new Runnable() {
        @Override
        public void run() {
            if (itemViews != null && itemViews[pendingImageIndex - 666] != null) {
                View view = itemViews[pendingImageIndex - 666];

                if (view != null) {
                    View imageView = view.findViewById(R.id.image);
                    if (imageView != null) {
                        // View.TRANSLATION_Y as an animator Property exists from API 14, so older
                        // devices get no bounce.
                        if (Build.VERSION.SDK_INT < 14)
                            return;
                        // Each bounce gets a fresh animatorSet. The current one is ended in
                        // onDestroy.
                        animatorSet = new AnimatorSet();
                        // ofFloat with one value animates from the view's current translation. The
                        // first animator lifts the image 66 px in 155 ms, and before() starts the
                        // 130 ms return to 0 only after it ends, for 285 ms in all.
                        animatorSet.play(ObjectAnimator.ofFloat(imageView, View.TRANSLATION_Y,
                                new float[] { -66f }).setDuration(155)).before(
                                ObjectAnimator
                                        .ofFloat(imageView, View.TRANSLATION_Y, new float[] { 0 })
                                        .setDuration(130));
                        // Set on the whole AnimatorSet, so it applies to both steps of the bounce.
                        animatorSet.setInterpolator(new AccelerateInterpolator());
                        animatorSet.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator arg0) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator arg0) {
                            }

                            @Override
                            public void onAnimationEnd(Animator arg0) {
                            }

                            @Override
                            public void onAnimationCancel(Animator arg0) {
                            }
                        });
                        animatorSet.start();
                    }
                }
            }
        }
    };

    AnimatorSet animatorSet = new AnimatorSet();

    /**
     * Draws a filled circle in colorPalette[index] with text centered on it and sets the result as
     * the view's background. Unlike applyAvatar it ignores the color preferences.
     */
    public static void drawLetterAvatar(boolean drawWater,
            int index,
            Context context,
            ImageView avatarImageView,
            String text,
            int size)
    {
        if (avatarImageView != null) {
            avatarImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The bitmap is twice the requested size. With size 40 it is 80 by 80 and the text
            // size is 40. With size 0 the view's own width and height are used, and before layout
            // those are 0, which returns below without drawing.
            float width = (size <= 0 ? (float) avatarImageView.getWidth() : size) * 2;
            float height = (size <= 0 ? avatarImageView.getHeight() : size) * 2;
            // Text is half of the larger side, so one letter fills about half the circle's
            // diameter.
            float textSize = width >= height ? 0.5f * width : 0.5f * height;

            if (width <= 0 || height <= 0) {
                return;
            }
            Bitmap bitmap = Bitmap.createBitmap((int) width, (int) height,
                    Bitmap.Config.ARGB_8888);

            // Starts fully transparent so only the circle shows; the corners outside it stay
            // see-through.
            bitmap.eraseColor(0x00000000);
            Canvas canvas = new Canvas(bitmap);

            Paint contactPaint = new Paint();
            contactPaint.setAntiAlias(true);
            contactPaint.setColor(colorPalette[index]);

            // Slot 12 gets a ring: a full circle in colorPalette[2], then its own color 4 px
            // smaller on top, which leaves a 4 px rim.
            if (index == 12) {
                Paint selectPaint = new Paint();
                selectPaint.setAntiAlias(true);
                selectPaint.setColor(colorPalette[2]);
                canvas.drawCircle(width / 2, height / 2, width / 2, selectPaint);
                canvas.drawCircle(width / 2, height / 2, width / 2 - 4, contactPaint);
            } else {
                canvas.drawCircle(width / 2, height / 2, width / 2, contactPaint);
            }

            Paint textPaint = new Paint();
            textPaint.setTextSize(textSize);
            textPaint.setAntiAlias(true);
            textPaint.setColor(0xFFFFFFFF);
            textPaint.setTextAlign(Paint.Align.CENTER);
            // With CENTER alignment x is the middle. The baseline is moved by half of (descent +
            // ascent) to center the glyphs vertically. With ascent -30 and descent 8 that is -11,
            // so the baseline sits 11 px below the middle.
            canvas.drawText(text, (canvas.getWidth() / 2f),
                    (canvas.getHeight() / 2f) -
                            ((textPaint.descent() + textPaint.ascent()) / 2),
                    textPaint);

            // The water image is read from a 200 by 200 source rectangle and stretched over the
            // whole bitmap. The decoded bitmap is recycled right after drawing.
            if (drawWater) {
                Bitmap top = AppHelper.decodeResourceScaled(context.getResources(),
                        R.drawable.taskmanager_water_top);
                if (top != null) {
                    canvas.drawBitmap(top, new Rect(0, 0, 200, 200),
                            new RectF(0, 0, width, height),
                            textPaint);

                    top.recycle();
                }
            }
            // A mutable copy goes to the view so the working bitmap can be recycled at once.
            avatarImageView.setBackgroundDrawable(new BitmapDrawable(bitmap.copy(
                    Bitmap.Config.ARGB_8888, true)));
            bitmap.recycle();
        }
    }

    /**
     * Draws a slot's avatar circle in the color stored for that slot and sets it as the
     * ImageView's image. Callers pass "" for the bare color handle, an initial for a contact
     * without a photo, and "+" for an empty slot.
     */
    public static void applyAvatar(boolean drawWater,
            int index,
            Context context,
            ImageView avatarImageView,
            String text,
            int size) {
        if (avatarImageView != null) {
            final SharedPreferences preferences = ((EasyController) context
                    .getApplicationContext()).prefs;
            final SharedPreferences.Editor editor = ((EasyController) context
                    .getApplicationContext()).prefsEditor;
            final String key = "color_list_" + index;

            // With no stored choice the color is index % 6, so slot 8 starts with colorPalette[2].
            int defaultIndex = index % 6;
            int indexColor = preferences.getInt(key, defaultIndex);
            // getInt returns the default when the key is missing, so this writes the default once
            // and from then on the key exists. A user choice that happens to equal the default is
            // rewritten unchanged.
            if (indexColor == defaultIndex) {
                editor.putInt("color_list_" + index, defaultIndex);
                editor.commit();
            }

            avatarImageView.setVisibility(View.VISIBLE);

            avatarImageView.setScaleType(ImageView.ScaleType.FIT_XY);

            float width = (size <= 0 ? (float) avatarImageView.getWidth() : size) * 2;
            float height = (size <= 0 ? avatarImageView.getHeight()
                    : size) * 2;

            float textSize = width >= height ? 0.5f * width : 0.5f * height;

            // Tested after the int cast because Bitmap.createBitmap needs whole dimensions of at
            // least 1; a width of 0.4 would cast to 0.
            if ((int) width <= 0 || (int) height <= 0) {
                return;
            }

            Bitmap bitmap = Bitmap.createBitmap((int) width,
                    (int) height,
                    Bitmap.Config.ARGB_8888);

            bitmap.eraseColor(0x00000000);

            Canvas canvas = new Canvas(bitmap);

            Paint contactPaint = new Paint();
            contactPaint.setAntiAlias(true);
            // index 6 marks a custom color chosen in the color picker
            if (indexColor != 6) {
                // Stored values come from setupColorPicks (0 to 5) or showColorPicker (6), so this
                // index stays inside the palette.
                contactPaint.setColor(colorPalette[indexColor]);
            } else {
                // A custom slot with no saved custom color falls back to colorPalette[0].
                int customColor = preferences.getInt("color_value_custom_" + index, colorPalette[0]);
                contactPaint.setColor(customColor);
            }
            canvas.drawCircle(width / 2, height / 2, width / 2, contactPaint);

            Paint textPaint = new Paint();
            textPaint.setTextSize(textSize);
            textPaint.setAntiAlias(true);
            textPaint.setColor(0xFFFFFFFF);
            textPaint.setTextAlign(Paint.Align.CENTER);

            canvas.drawText(text,
                    (canvas.getWidth() / 2f),
                    (canvas.getHeight() / 2f)
                            - ((textPaint.descent() + textPaint.ascent()) / 2),
                    textPaint);

            if (drawWater) {
                Bitmap top = AppHelper.decodeResourceScaled(context.getResources(),
                        R.drawable.taskmanager_water_top);
                if (top != null) {
                    canvas.drawBitmap(top, new Rect(0, 0, 200, 200),
                            new RectF(0, 0, width, height),
                            textPaint);
                    top.recycle();
                }
            }

            // Sets the foreground image, so a background set by drawLetterAvatar on the same view
            // would stay underneath.
            avatarImageView.setImageBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, true));
            bitmap.recycle();
        }

    }

    /**
     * Back presses go first to rateHelper when its b flag is true; then to a visible overlay; then
     * to the default handling. Either of the first two consumes the key by returning true.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            try {
                if (rateHelper != null && rateHelper.b) {
                    rateHelper.e();
                    return true;
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            // hideOverlay returns true only when the overlay was visible, so a second back press
            // reaches the activity.
            if (hideOverlay()) {
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Like popRunnable, but when the bounce ends on a filled slot it opens a dialog to choose a
     * new photo source. onCreate posts it when the screen is opened with a "set_image" extra.
     */
    private final Runnable imageRunnable = new Runnable() {
        @Override
        public void run() {
            if (itemViews != null && itemViews[pendingImageIndex - 666] != null) {
                View view = itemViews[pendingImageIndex - 666];

                if (view != null) {
                    View imageView = view.findViewById(R.id.image);
                    if (imageView != null) {
                        if (Build.VERSION.SDK_INT < 14)
                            return;
                        animatorSet = new AnimatorSet();
                        animatorSet.play(ObjectAnimator.ofFloat(imageView, View.TRANSLATION_Y,
                                new float[] { -66f }).setDuration(155)).before(
                                ObjectAnimator
                                        .ofFloat(imageView, View.TRANSLATION_Y, new float[] { 0 })
                                        .setDuration(130));
                        animatorSet.setInterpolator(new AccelerateInterpolator());
                        animatorSet.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator arg0) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator arg0) {
                            }

                            // The dialog waits for the bounce to finish, so the user sees which
                            // slot it belongs to.
                            @Override
                            public void onAnimationEnd(Animator arg0) {
                                try {
                                    final int index = pendingImageIndex - 666;
                                    // Only a slot with a non-empty name and phone gets the dialog;
                                    // an empty slot just bounces.
                                    if (AppHelper.peopleSlots[index].name != null
                                            && !AppHelper.peopleSlots[index].name.isEmpty()
                                            && AppHelper.peopleSlots[index].phone != null
                                            && !AppHelper.peopleSlots[index].phone.isEmpty()) {
                                        // Item 0 starts a camera capture and item 1 a gallery
                                        // pick, as handled below.
                                        final CharSequence[] items = { getText(R.string.sc),
                                                getText(R.string.sa) };
                                        AlertDialog selectImageDialog =
                                                new AlertDialog.Builder(ContactActivity.this)
                                                        .setTitle(R.string.sb)
                                                        .setItems(items,
                                                                new DialogInterface.OnClickListener() {
                                                                    public void onClick(
                                                                            DialogInterface dialog,
                                                                            int item) {
                                                                        if (item == 0) {

                                                                            // With no storage directory the capture cannot write
                                                                            // a file, so this choice does nothing.
                                                                            if (StorageDirs
                                                                                    .getStorageDir(ContactActivity.this) == null) {
                                                                                return;
                                                                            }
                                                                            File uploadDir = new File(
                                                                                    StorageDirs
                                                                                            .getStorageDir(ContactActivity.this),
                                                                                    "/upload");
                                                                            if (!uploadDir.exists()) {
                                                                                uploadDir.mkdirs();
                                                                            }

                                                                            // The previous tmp.jpeg is deleted and recreated so
                                                                            // the camera writes into an empty file.
                                                                            File upfilePath = new File(
                                                                                    uploadDir,
                                                                                    "tmp.jpeg");
                                                                            if (!upfilePath.exists()) {
                                                                                try {
                                                                                    upfilePath
                                                                                            .createNewFile();
                                                                                } catch (IOException e) {
                                                                                    ThrowableExtension
                                                                                            .printStackTrace(e);
                                                                                }
                                                                            } else {
                                                                                upfilePath.delete();
                                                                                try {
                                                                                    upfilePath
                                                                                            .createNewFile();
                                                                                } catch (IOException e) {
                                                                                    ThrowableExtension
                                                                                            .printStackTrace(e);
                                                                                }
                                                                            }
                                                                            // Stored in fields because onActivityResult runs
                                                                            // later and reads photoUri for the crop step.
                                                                            photoUri = Uri
                                                                                    .fromFile(upfilePath);
                                                                            photoPath = upfilePath
                                                                                    .getAbsolutePath();

                                                                            final int finalIndex = index;
                                                                            // Contact, storage and camera permissions are
                                                                            // requested in turn, each next request passed as the
                                                                            // callback of the one before, so the capture intent
                                                                            // starts from the innermost callback.
                                                                            gotoRequestContactPermission(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    requestStoragePermission(new Runnable() {
                                                                                        @Override
                                                                                        public void run() {
                                                                                            requestCameraPermission(new Runnable() {
                                                                                                @Override
                                                                                                public void run() {
                                                                                                    try {
                                                                                                        final Intent intent = new Intent(
                                                                                                                "android.media.action.IMAGE_CAPTURE");
                                                                                                        intent.putExtra(
                                                                                                                MediaStore.EXTRA_OUTPUT,
                                                                                                                photoUri);
                                                                                                        // Request code 100 plus the slot, so slot 4 returns
                                                                                                        // as 104 and onActivityResult recovers 4 with % 100.
                                                                                                        startActivityForResult(intent,
                                                                                                                cameraRequestCode
                                                                                                                        + finalIndex);
                                                                                                    } catch (Exception e) {
                                                                                                        ThrowableExtension
                                                                                                                .printStackTrace(e);
                                                                                                    }
                                                                                                }
                                                                                            }, false, true);
                                                                                        }
                                                                                    }, false, true);
                                                                                }
                                                                            }, false, true);
                                                                        } else if (item == 1) {
                                                                            final int finalIndex = index;
                                                                            gotoRequestContactPermission(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    requestStoragePermission(new Runnable() {
                                                                                        @Override
                                                                                        public void run() {

                                                                                            Intent intent = new Intent(
                                                                                                    Intent.ACTION_PICK,
                                                                                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                                                                            try {
                                                                                                // Request code 200 plus the slot, which
                                                                                                // onActivityResult sends through the gallery-copy
                                                                                                // branch.
                                                                                                startActivityForResult(intent,
                                                                                                        pickRequestCode
                                                                                                                + finalIndex);
                                                                                            } catch (Exception e) {
                                                                                                ThrowableExtension
                                                                                                        .printStackTrace(e);
                                                                                            }
                                                                                        }
                                                                                    }, false, true);
                                                                                }
                                                                            }, false, true);
                                                                        }
                                                                    }
                                                                })
                                                        .create();
                                        // Showing a dialog on a finishing activity throws, so the
                                        // dialog is skipped then.
                                        if (!isFinishing()) {
                                            selectImageDialog.show();
                                        }
                                    }
                                } catch (Exception e) {
                                    ThrowableExtension.printStackTrace(e);
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator arg0) {
                            }
                        });
                        animatorSet.start();
                    }
                }
            }
        }
    };
    private Handler actionHandler = new Handler();
    /**
     * Runs after a cropped photo has been written to the contact. It re-reads that contact's
     * PHOTO_URI and PHOTO_THUMBNAIL_URI, stores them on slot selectedIndex, saves the slot and
     * refreshes the list.
     */
    private final Runnable loadContactRunnable = new Runnable() {
        @Override
        public void run() {
            final String contactId = AppHelper.peopleSlots[selectedIndex].contactId;
            // contactId must be a decimal number; Long.parseLong throws on an empty or non-numeric
            // id.
            final Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                    Long.parseLong(contactId));
            String photoUri = null;
            String photoThuUri = null;
            final Cursor imageCursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                    new String[] { ContactsContract.Contacts._ID,
                            ContactsContract.Contacts.PHOTO_URI,
                            ContactsContract.Contacts.PHOTO_THUMBNAIL_URI },
                    ContactsContract.Contacts._ID
                            + " = "
                            + AppHelper.peopleSlots[selectedIndex].contactId,
                    null, null);

            // Only the first matching row is read. The full-size photo URI wins over the
            // thumbnail, and when both are empty the slot keeps its old photoUri.
            if (imageCursor != null && imageCursor.moveToFirst()) {
                photoUri = imageCursor.getString(1);
                photoThuUri = imageCursor.getString(2);
            }
            imageCursor.close();

            AppHelper.peopleSlots[selectedIndex].contactUri = contactUri;

            if (photoUri != null && !photoUri.isEmpty()) {
                AppHelper.peopleSlots[selectedIndex].photoUri = Uri.parse(photoUri);
            } else {
                if (photoThuUri != null && !photoThuUri.isEmpty()) {
                    AppHelper.peopleSlots[selectedIndex].photoUri = Uri.parse(photoThuUri);
                }
            }

            // The adapter's notifyDataSetChanged reloads every saved slot from the database before
            // rebinding, so the row shows the slot as just saved.
            contactDatabase.save(AppHelper.peopleSlots[selectedIndex]);
            ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
            listView.invalidate();

            final int index = pendingImageIndex;

        }
    };

    /**
     * Returns null when the URI cannot be opened or decoded; callers must handle that.
     */
    private Bitmap loadBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {
            InputStream input = getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(input);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return bitmap;
    }

    /**
     * skuList holds the one product id AppHelper.defaultItemId, handed to BillingHelper in
     * onCreate.
     */
    public BillingHelper billing = null;
    public ArrayList<String> skuList = null;

    /**
     * First choice in showFullAdvert and one of the two sources that can make unlockLayout
     * visible. onDestroy destroys it.
     */
    FullAdManager fullAdHelper;

    /**
     * Created in onCreate. Its methods are called only under catch blocks here.
     */
    fr.nicolaspomepuy.discreetapprate.a_2 rateHelper;

    /**
     * A screen opened to set an image hands off to the edge view when at least one slot is saved
     * and the edge can be drawn; the hand-off finishes the screen after its broadcast. Otherwise
     * the default back handling runs and the screen finishes.
     */
    @Override
    public void onBackPressed() {
        try {
            // Only a screen opened with "set_image" can hand off; a plain visit ends in the
            // default back handling.
            if (pendingImageIndex != -1) {
                // A fresh database is opened and the filled count reloaded before deciding, so
                // slots deleted on this screen are counted.
                contactDatabase = new ContactDatabase(this);
                AppHelper.filledPeopleSlots = contactDatabase.getAll().size();
                if (AppHelper.filledPeopleSlots != 0) {
                    launchEdgeAndFinish();
                    // Same test launchEdgeAndFinish uses. When the edge can be drawn, the posted
                    // runnable will finish the screen, so returning here avoids finishing twice;
                    // otherwise nothing was posted and the code below must finish.
                    if (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(this)) {
                        return;
                    }
                }
            }
            // finish() after super.onBackPressed covers the case where the default handling did
            // not end the screen.
            super.onBackPressed();
            finish();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ca);

        // The status bar spacer is shown only on KitKat and later.
        View statusBar = (View) findViewById(R.id.a5n);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            statusBar.setVisibility(View.VISIBLE);

        tipText = (TextView) findViewById(R.id.bs);

        String tipContent = "You can Change Colors At Will" + " , ^ _ ^ ";
        final String tip = "<font color=\"#00bf12\">" + tipContent
                + "</font>"
                + "";
        tipText.setText(Html.fromHtml(tip));
        // The stored flag is read into AppHelper, but the tip is hidden on the next line whatever
        // it says.
        AppHelper.hideAttentionEdge = preferences
                .getBoolean("hide_attation_edge", AppHelper.hideAttentionEdge);
        if (AppHelper.hideAttentionEdge)
            tipText.setVisibility(View.GONE);

        tipText.setVisibility(View.GONE);

        LinearLayout bannerAdLayout = (LinearLayout) findViewById(R.id.a1i);
        // With a navigation bar, the real display height minus the usable height gives the bar's
        // height. Example: 1920 real and 1794 usable lift the banner 126 px.
        if (AppHelper.hasNavigationBar) {
            FrameLayout.LayoutParams bannerParams = (FrameLayout.LayoutParams) bannerAdLayout
                    .getLayoutParams();

            bannerParams.bottomMargin = AppHelper.realDisplayHeight
                    - getResources().getDisplayMetrics().heightPixels;

            bannerAdLayout.setLayoutParams(bannerParams);
        }
        listView = (ListView) findViewById(R.id.tm);
        listView.setDividerHeight(0);
        listView.setDivider(null);

        // Every slot starts as a blank ContactInfo that knows its position; saved contacts then
        // replace blanks at their stored position. A stored position at or above the slot count
        // would throw here.
        for (index = 0; index < AppHelper.peopleSlots.length; index++) {
            AppHelper.peopleSlots[index] = new ContactInfo();
            AppHelper.peopleSlots[index].position = index;
        }
        contactDatabase = new ContactDatabase(getApplicationContext());
        ArrayList<ContactInfo> contactList = contactDatabase.getAll();
        AppHelper.filledPeopleSlots = contactList.size();
        if (contactList.size() != 0) {
            for (index = 0; index < contactList.size(); index++) {
                AppHelper.peopleSlots[contactList.get(index).position] = contactList
                        .get(index);
            }
        }
        // The adapter must be set before fitListHeight, which measures row 0 through it.
        listView.setAdapter(new ContactAdapter());

        fitListHeight(listView);

        scrollView = (ScrollView) findViewById(R.id.a2h);
        // Scrolls 20 px down on entry.
        scrollView.smoothScrollTo(0, 20);

        listView.setOnItemClickListener(new ItemClickListener());

        Intent intent = getIntent();
        // Both extras default to -1. A caller wanting the photo dialog must pass the slot plus 666
        // as "set_image".
        requestedItem = intent.getIntExtra("which", -1);
        pendingImageIndex = intent.getIntExtra("set_image", -1);
        if (pendingImageIndex != -1) {
            // The 600 ms delay gives the list time to create row views, since imageRunnable looks
            // the row up in itemViews.
            handler.removeCallbacks(imageRunnable);
            handler.postDelayed(imageRunnable, 600);
        }
        // Only users with isRatedByUser false get adTracker; see the field.
        if (!AppHelper.isRatedByUser)
            adTracker = UnlockManager.getInstance(getApplicationContext());

        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(
                getString(R.string.b5));
        // The first ad is requested before the listener is attached; the listener only affects
        // later events.
        loadInterstitial();

        // Keeps one interstitial loaded: each close requests the next, so isLoaded can be true
        // again for unlockLayout.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                loadInterstitial();
            }

            // Leaving the app from the ad grants reward level 5 and persists "adv_success" once.
            @Override
            public void onAdLeftApplication() {
                if (!AppHelper.isRatedByUser)
                    adTracker.rewardForLevel(5);
                if (!AppHelper.isConnected) {
                    AppHelper.isConnected = true;
                    editor.putBoolean("adv_success", AppHelper.isConnected);
                    editor.commit();
                }
            }
        });
        try {
            AnalyticsHelper.logEvent(getLocalClassName() + " 2500");
        } catch (Exception analyticsException) {
            ThrowableExtension.printStackTrace(analyticsException);
        }

        overlayLayout = (RelativeLayout) findViewById(R.id.ir);
        vipView = (View) findViewById(R.id.a7j);

        // This local tipText hides the field of the same name for the rest of onCreate, so the
        // field keeps the first tip view.
        TextView tipHintText = (TextView) findViewById(R.id.a5y);
        TextView tipText = (TextView) findViewById(R.id.a60);

        avatarImage = (ImageView) findViewById(R.id.a7h);

        unlockLayout = (LinearLayout) findViewById(R.id.ts);
        // The unlock button does nothing unless one of the two ad sources has an ad ready; then it
        // shows the ad and closes the overlay.
        unlockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // 先检测是否拥有广告,有的话一定要显示出来
                    if ((fullAdHelper != null && fullAdHelper.isAdReady())
                            || (interstitialAd != null && interstitialAd.isLoaded())) {
                        showFullAdvert();
                        hideOverlay();
                    }
                } catch (Exception adException) {
                    ThrowableExtension.printStackTrace(adException);
                }
            }
        });

        // Tips built from string resources and shown in green through Html.fromHtml.
        String tip1 = "  " + getString(R.string.k3) + " > 6 "
                + getString(R.string.q8);
        String tip2 = "  " + getString(R.string.k3) + " > 10 "
                + getString(R.string.pp);
        tipHintText.setText(Html.fromHtml("<font color=\"#00bf12\"> "
                +
                tip1
                +
                "       ^ _ ^  <br/> " +
                tip2
                +
                "       ^ _ ^  <br/> " +
                "  Remove Advert ,  Go to buy" +
                "       ^ _ ^  " +
                "</font>"));
        tipText.setText(Html.fromHtml("<font color=\"#00bf12\"> " +
                getString(R.string.r7) +
                "       ^ _ ^  </font>"));

        // 初始化第一个弹下来的“五星级评价”
        try {
            // If creation throws, rateHelper stays null, and the later calls on it throw into
            // their own catch blocks.
            rateHelper = fr.nicolaspomepuy.discreetapprate.a_2.a(this);
        } catch (Exception e1) {
            ThrowableExtension.printStackTrace(e1);
        }
        ratingLayout = (LinearLayout) findViewById(R.id.tw);
        ratingText = (TextView) findViewById(R.id.a93);
        promoLayout = (LinearLayout) findViewById(R.id.mf);
        promoText = (TextView) findViewById(R.id.mg);

        String tipRating = "<font color=\"#00bf12\">"
                +
                "   "
                +
                "Rate 5 star,unlock all people edge"
                +
                "       ^ _ ^  "
                + "</font>" + "";

        ratingText.setText(Html.fromHtml(tipRating));

        // The rating flow is configured and started through rateHelper. Its positive and negative
        // callbacks unlock slots, and the overlay closes right after the flow starts, whatever the
        // outcome.
        ratingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    rateHelper
                            .a(true)
                            .a(new fr.nicolaspomepuy.discreetapprate.a_2.b_2() {
                                @Override
                                public void onPositiveRating(int thisLimit)
                                {
                                    try {
                                        // A positive rating unlocks every slot through AppHelper
                                        // and records reward level 6 when adTracker exists.
                                        AppHelper.unlockAllPeople((Context) ContactActivity.this);
                                        Toast.makeText(ContactActivity.this,
                                                "Thank you , all people edge unlocked , please rate the app on play store :)",
                                                Toast.LENGTH_SHORT).show();
                                        if (!AppHelper.isRatedByUser)
                                            adTracker.rewardForLevel(6);
                                        try {
                                            AnalyticsHelper.logEventWithAttribute(
                                                    "Rate",
                                                    "Up",
                                                    thisLimit
                                                            +
                                                            "");
                                        } catch (Exception analyticsException) {
                                            ThrowableExtension.printStackTrace(
                                                    analyticsException);
                                        }

                                    } catch (Exception e) {
                                        ThrowableExtension.printStackTrace(e);
                                    }
                                }

                                @Override
                                public void onNegativeRating(int thisLimit,
                                        fr.nicolaspomepuy.discreetapprate.a_2 dialog) {
                                    try {
                                        Toast.makeText(
                                                ContactActivity.this,
                                                "Thank you , "
                                                        + thisLimit
                                                        + " people unlocked  :)",
                                                Toast.LENGTH_SHORT).show();

                                        // A negative rating closes the dialog it was given and
                                        // rewards thisLimit slots instead.
                                        dialog.e();

                                        if (!AppHelper.isRatedByUser)
                                            adTracker.rewardForLevel(thisLimit);
                                        try {
                                            AnalyticsHelper.logEventWithAttribute(
                                                    "Rate",
                                                    "Low",
                                                    thisLimit
                                                            +
                                                            "");
                                        } catch (Exception analyticsException) {
                                            ThrowableExtension.printStackTrace(
                                                    analyticsException);
                                        }

                                    } catch (Exception e) {
                                        ThrowableExtension.printStackTrace(e);
                                    }
                                }
                            }).b();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                hideOverlay();
            }
        });

        // Tapping the dim background closes the overlay.
        overlayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideOverlay();
            }
        });

        // init iab code
        skuList = new ArrayList<String>();
        // One product, AppHelper.defaultItemId; queryProductsCall checks and buys this same id.
        skuList.add(AppHelper.defaultItemId);
        billing = new BillingHelper(this, skuList);

        // The "gotoNewVip" preference picks between VipActivity and starting billing here. Billing
        // answers later through initIABCall and queryProductsCall.
        vipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean gotoNew = EasyController.getInstance().prefs.getBoolean("gotoNewVip",false);
                if(gotoNew){
                    Intent intent = new Intent(ContactActivity.this, VipActivity.class);
                    startActivity(intent);
                } else {
                    try {
                        AnalyticsHelper.logEventWithAttribute("Advance",
                                "click",
                                "ContactActivity");
                    } catch (Exception analyticsException) {
                        ThrowableExtension.printStackTrace(analyticsException);
                    }

                    try {
                        // Cleared before setup; queryProductsCall sets it true once products are
                        // queried.
                        AppHelper.isRateShown = false;
                        billing.startSetup(getString(R.string.g7));

                        hideOverlay();
                    } catch (Exception billingError) {
                        ThrowableExtension.printStackTrace(billingError);
                    }
                }
            }
        });

        // Created last in onCreate; messageHandler skips tips while this is still null.
        htmlTipHelper = new ToastPresenter(this);

        fullAdHelper = new FullAdManager(this, true);

    }

    @Override
    protected void onResume() {
        // Rebuilds the slots from the database, same as onCreate, so changes made on the detail
        // screen appear on return.
        super.onResume();
        for (index = 0; index < AppHelper.peopleSlots.length; index++) {
            AppHelper.peopleSlots[index] = new ContactInfo();
            AppHelper.peopleSlots[index].position = index;
        }
        contactDatabase = new ContactDatabase(this);
        ArrayList<ContactInfo> contactList = contactDatabase.getAll();
        AppHelper.filledPeopleSlots = contactList.size();
        if (contactList.size() != 0) {
            for (index = 0; index < contactList.size(); index++) {
                AppHelper.peopleSlots[contactList.get(index).position] = contactList
                        .get(index);
            }
        }

        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
        listView.invalidate();
    }

    /**
     * Overlay views found in onCreate and used by showOverlay, hideOverlay and the click
     * listeners.
     */
    public RelativeLayout overlayLayout;
    private View vipView;
    LinearLayout promoLayout;
    TextView promoText;
    public LinearLayout ratingLayout;
    public TextView ratingText;
    ImageView avatarImage;
    LinearLayout unlockLayout;

    /**
     * Opens the unlock overlay when the "contact_app_show_dialog_when_adding" preference allows;
     * otherwise shows a buy tip. It returns overlayLayout in both cases.
     */
    public RelativeLayout showOverlay() {
        AppHelper.contact_app_show_dialog_when_adding = preferences
                .getBoolean("contact_app_show_dialog_when_adding", AppHelper.contact_app_show_dialog_when_adding);
        if (AppHelper.contact_app_show_dialog_when_adding) {
            if (overlayLayout != null) {
                // An already visible overlay is left alone, so repeated taps do not restart the
                // fade.
                if (overlayLayout.getVisibility() == View.GONE) {
                    overlayLayout.setVisibility(View.VISIBLE);
                    try {
                        // Fades in from 30% to full opacity over 250 ms.
                        AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
                        alphaAnimation.setDuration(250);
                        overlayLayout.startAnimation(alphaAnimation);
                    } catch (Exception animationError) {
                        ThrowableExtension.printStackTrace(animationError);
                    }

                    try {
                        // Users with isRatedByUser true see no VIP view and none of the unlock
                        // options below.
                        if (AppHelper.isRatedByUser) {
                            vipView.setVisibility(View.GONE);
                        } else {
                            vipView.setVisibility(View.VISIBLE);
                            if (tipAnimation == null) {
                                tipAnimation = AnimationUtils.loadAnimation(ContactActivity.this,
                                        R.anim.by);
                            }

                            if (tipAnimation != null) {
                                avatarImage.startAnimation(tipAnimation);
                            }
                            // The unlock button is shown only when one of the two ad sources can
                            // show at once.
                            boolean adOk = (fullAdHelper != null && fullAdHelper.isAdReady())
                                    || (interstitialAd != null && interstitialAd.isLoaded());
                            if (adOk) {
                                unlockLayout.setVisibility(View.VISIBLE);
                            } else {
                                unlockLayout.setVisibility(View.GONE);
                            }

                            try {
                                AppHelper.show_ll_five_star = preferences.getBoolean(
                                        "show_ll_five_star",
                                        AppHelper.show_ll_five_star);
                                // When rateHelper.c() is false and the "show_ll_five_star"
                                // preference is on, the rating prompt shows and hides the unlock
                                // button, so both never appear together.
                                if (!rateHelper.c() && AppHelper.show_ll_five_star) {
                                    ratingLayout.setVisibility(View.VISIBLE);
                                    unlockLayout.setVisibility(View.GONE);
                                } else {
                                    ratingLayout.setVisibility(View.GONE);
                                }
                            } catch (Exception rateError) {
                                ThrowableExtension.printStackTrace(rateError);
                            }
                        }
                    } catch (Exception vipError) {
                        ThrowableExtension.printStackTrace(vipError);
                    }
                }
            }
        } else {
            try {
                // Falls back to a text tip through messageHandler instead of the overlay.
                String content = "Please buy "
                        + getString(R.string.bg) + " version" + " :）";
                pendingTip = "<font color=\"#00bf12\">" + content
                        + "</font>";
                Message msg = Message.obtain();
                messageHandler.sendMessage(msg);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return overlayLayout;
    }

    /**
     * Fades the overlay out over 250 ms and returns true when it was visible. Visibility turns
     * GONE only when the fade ends, so during those 250 ms the overlay still counts as visible.
     */
    public boolean hideOverlay() {
        if (overlayLayout != null) {
            try {
                if (overlayLayout.getVisibility() == View.VISIBLE) {
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                    alphaAnimation.setDuration(250);
                    overlayLayout.startAnimation(alphaAnimation);
                    alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            overlayLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {

                        }

                        @Override
                        public void onAnimationStart(Animation arg0) {

                        }
                    });

                    return true;
                }
            } catch (Exception animationError) {
                // If the animation cannot start, the overlay is hidden at once and false is still
                // returned.
                overlayLayout.setVisibility(View.GONE);

                ThrowableExtension.printStackTrace(animationError);
            }
        }

        return false;
    }

    /**
     * Sets the list's height to row height times row count plus the dividers, so every row is laid
     * out as a child. Example: rows of 120 px, 5 slots and divider 0 give 600 px. All rows are
     * taken to be as tall as row 0.
     */
    public void fitListHeight(ListView listView) {
        ListAdapter ra = listView.getAdapter();

        if (ra == null) {
            return;
        }

        // getView runs bindItem on this throwaway view and stores it in itemViews[0] until the
        // list binds row 0 again. With zero slots, asking for row 0 fails.
        View item = ra.getView(0, null, listView);
        // measure(0, 0) passes UNSPECIFIED in both directions, so the row reports its natural
        // size.
        item.measure(0, 0);

        int height = item.getMeasuredHeight() * ra.getCount();
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height
                + (listView.getDividerHeight() *
                        (ra.getCount() -
                        1));
        listView.setLayoutParams(params);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Log.d("cj0407", "====ContactActivity has been recycled!");

    }

    /**
     * Routes each result by request code: 10001 to billing, then by range to crop (300+), gallery
     * (200+), camera (100+) or the contact picker (below 100). Only RESULT_OK results outside
     * billing are acted on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Billing results go to the IAB helper whatever their result code.
        if (requestCode == 10001) {
            try {
                if (billing == null || billing.getIabHelper() == null) {
                    return;
                }
                billing.getIabHelper().handleActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        } else {
            if (resultCode == RESULT_OK) {
                // Ranges are tested from the top down. Example: 302 is a crop for slot 2, 203 a
                // gallery pick for slot 3, 105 a capture for slot 5, and 4 a picked contact for
                // slot 4.
                if (requestCode >= cropRequestCode) {
                    try {
                        if (photoUri != null) {
                            // The crop wrote its output to photoUri, so the cropped image is read
                            // back from that file.
                            Bitmap bmp = loadBitmap(photoUri);
                            int index = requestCode % cropRequestCode;
                            // The slot's contactId is resolved to its first raw contact id
                            // before savePhoto is called.
                            savePhoto(PeopleDetailSetting.findRawContactId(this, AppHelper.peopleSlots[index].contactId), bmp);
                            // The bitmap is recycled once savePhoto has compressed it into bytes.
                            bmp.recycle();
                            // selectedIndex must be set before the post because
                            // loadContactRunnable reads it when it runs.
                            selectedIndex = index;
                            handler.removeCallbacks(loadContactRunnable);
                            // Posted a second later to re-read the photo URIs the contacts
                            // provider now reports for that contact.
                            handler.postDelayed(loadContactRunnable, 1000);

                        }
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                } else if (requestCode >= pickRequestCode) {
                    // Example: 203 % 100 gives slot 3, later used for crop code 303.
                    int cropIndex = requestCode % 100;
                    try {
                        // A pick with no data returns before anything changes.
                        if (data == null) {
                            return;
                        }

                        Uri selectedImagePath = data.getData();
                        String[] filePathColumn = { MediaStore.Images.Media.DATA };

                        Cursor cursor = getContentResolver().query(
                                selectedImagePath, filePathColumn, null, null, null);
                        if (cursor == null) {
                            return;
                        }
                        // The DATA column gives a file path. That file is copied into the
                        // upload folder so the crop step reads and writes the copy.
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        photoPath = cursor.getString(columnIndex);

                        try {
                            if (photoPath != null && !photoPath.isEmpty()) {
                                File uploadDir = new File(StorageDirs.getStorageDir(ContactActivity.this),
                                        "/upload");
                                if (!uploadDir.exists()) {
                                    uploadDir.mkdirs();
                                }
                                File cropFile = new File(uploadDir, "tmp.jpeg");
                                // Copied in 8 KB chunks into upload/tmp.jpeg, and photoUri is
                                // pointed at the copy, so the crop never writes over the gallery
                                // file.
                                InputStream in = new FileInputStream(photoPath);
                                OutputStream out = new FileOutputStream(cropFile);
                                byte[] buffer = new byte[8192];
                                int read;
                                while ((read = in.read(buffer)) != -1) {
                                    out.write(buffer, 0, read);
                                }
                                in.close();
                                out.close();
                                photoUri = Uri.fromFile(cropFile);
                            }
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                        try {
                            // The crop starts even if the copy failed; it then uses whatever
                            // photoUri held before.
                            startCrop(cropIndex);
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }

                        cursor.close();
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                } else if (requestCode >= cameraRequestCode) {
                    // The capture already wrote into photoUri, so the crop can start at once.
                    // Example: 105 % 100 gives slot 5 and crop code 305.
                    int photoIndex = requestCode % cameraRequestCode;
                    try {
                        startCrop(photoIndex);
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                } else {
                    if (data != null) {
                        try {
                            // 表示是选了联系人
                            final Uri uri = data.getData();
                            if (uri != null) {
                                // The cursor holds the picked contact's row; readContact reads
                                // has_phone_number and _id from it.
                                final Cursor mCursor = managedQuery(uri,
                                        null,
                                        null,
                                        null,
                                        null);
                                if (mCursor != null) {
                                    if (!mCursor.isClosed() &&
                                            mCursor
                                                    .getCount() > 0) {
                                        mCursor.moveToFirst();
                                        // For contact picks the request code is the slot itself,
                                        // set by pickContact.
                                        readContact(mCursor, requestCode);
                                        ((BaseAdapter) listView.getAdapter())
                                                .notifyDataSetChanged();
                                        listView.invalidate();

                                        if (AppHelper.isTouchEnabled && !AppHelper.isRatedByUser) {
                                            final int index = requestCode
                                                    % AppHelper.maxCount;
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts the crop activity on photoUri with request code 300 plus the slot, so the result
     * returns to the crop branch.
     */
    private void startCrop(int index) {
        final Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(photoUri,
                "image/*");
        applyCropExtras(intent);
        startActivityForResult(intent,
                cropRequestCode + index);
    }

    /**
     * Asks for a square 600 by 600 JPEG written back into photoUri.
     */
    private void applyCropExtras(final Intent intent) {
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 600);
        intent.putExtra("outputY", 600);
        intent.putExtra("noFaceDetection", true);

        intent.putExtra("scale", true);
        // return-data false means the image is not returned in the Intent; the crop branch reads
        // it from photoUri.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
    }

    /**
     * No view ids are handled; every click here ends in the default case.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The full-screen ad is destroyed first and its reference dropped.
        try {
            if (fullAdHelper != null) {
                fullAdHelper.destroyAd();
                fullAdHelper = null;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
            interstitialAd = null;
        }
        if (adRequest != null)
            adRequest = null;

        try {
            // Pending runnables are removed before the database is closed, so loadContactRunnable
            // or a tip cannot run against a closed or null database.
            handler.removeCallbacksAndMessages(null);
            actionHandler.removeCallbacksAndMessages(null);
            messageHandler.removeCallbacksAndMessages(null);

            contactDatabase.close();
            contactDatabase = null;

            // Ends whichever bounce is running, since each bounce replaces animatorSet.
            animatorSet.end();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        super.onDestroy();

        try {
            // Billing is disposed after super.onDestroy.
            if (billing != null) {
                billing.dispose();
                billing = null;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Returns false when billing is null or the check throws, so callers treat any failure as not
     * purchased.
     */
    public boolean hasPurchase(String itemId) {
        try {
            boolean value = false;
            if (billing != null) {
                value = billing.isPurchased(itemId);
            }
            return value;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return false;
    }

    /**
     * Setup failure shows a tip asking for Google Play and a network; success does nothing here.
     */
    @Override
    public void initIABCall(boolean result) {
        if (result == false) {
            pendingTip = "Please "
                    + "<font color=\"#00bf12\">" + "install and open Google Play"
                    + "</font>"
                    + " and connect network" +
                    " ,  ^ _ ^";
            Message msg = Message.obtain();
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * After a successful product query, the purchase state is stored in isRatedByUser and
     * "have_buy_static". A buyer gets the overlay closed; a non-buyer gets the purchase flow.
     * Every failure shows the Google Play tip.
     */
    @Override
    public void queryProductsCall(boolean result, String itemId) {
        try {
            if (result == true) {
                AppHelper.isRateShown = true;
                // The result goes to isRatedByUser and to buy in one statement, so both hold the
                // same value.
                boolean buy = AppHelper.isRatedByUser = hasPurchase(AppHelper.defaultItemId);
                editor.putBoolean("have_buy_static",
                        AppHelper.isRatedByUser);
                editor.commit();

                if (buy) {
                    hideOverlay();
                }
                if (billing != null) {
                    // isRateShown was set true just above, so this branch depends on isSetupDone.
                    if (billing.isSetupDone() && AppHelper.isRateShown) {
                        // hasPurchase is asked again; only a missing purchase starts
                        // billing.purchase.
                        if (!hasPurchase(AppHelper.defaultItemId)) {
                            billing.purchase(
                                    AppHelper.defaultItemId);
                        }
                    } else {
                        pendingTip = "Please " +
                                "<font color=\"#00bf12\">" + "install and open Google Play" +
                                "</font>" + " and connect network" +
                                ", ^ _ ^";
                        Message msg = Message.obtain();
                        messageHandler.sendMessage(msg);
                    }
                } else {
                    pendingTip = "Please " +
                            "<font color=\"#00bf12\">" + "install and open Google Play" +
                            "</font>" + " and connect network" +
                            " ,  ^ _ ^";
                    Message msg = Message.obtain();
                    messageHandler.sendMessage(msg);
                }
            } else {
                // A failed query clears isRateShown, and the catch below clears it on any
                // exception too.
                AppHelper.isRateShown = false;

                pendingTip = "Please "
                        +
                        "<font color=\"#00bf12\">" +
                        "install and open Google Play"
                        + "</font>" +
                        " and connect network" +
                        " ,  ^ _ ^";
                Message msg = Message.obtain();
                messageHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            AppHelper.isRateShown = false;
        }
    }

    /**
     * Stores the purchase result in isRatedByUser and "have_buy_static" and shows a success or
     * failure tip. Only success is logged to analytics.
     */
    @Override
    public void buyProductCall(boolean result, String itemId) {
        try {
            if (result == true) {
                AppHelper.isRatedByUser = true;
                editor.putBoolean("have_buy_static",
                        AppHelper.isRatedByUser);
                editor.commit();

                pendingTip = "<font color=\"#00bf12\">" + "Buy Success" + "</font>" +
                        "  , " +
                        " ^ _ ^";
                Message msg = Message.obtain();
                messageHandler.sendMessage(msg);
                try {
                    AnalyticsHelper.logEventWithAttribute("Advance",
                            "success",
                            "ContactActivity");
                } catch (Exception analyticsException) {
                    ThrowableExtension.printStackTrace(analyticsException);
                }
            } else {
                AppHelper.isRatedByUser = false;
                editor.putBoolean("have_buy_static",
                        AppHelper.isRatedByUser);
                editor.commit();

                pendingTip = "<font color=\"#00bf12\">" + "Buy Fail,please try again"
                        + "</font>" +
                        "  , " +
                        " ^ _ ^";
                Message msg = Message.obtain();
                messageHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * A destroyed order clears the purchase flag; a false result leaves it untouched.
     */
    @Override
    public void destroyOrderCall(boolean result, String itemId) {
        if (result == true) {
            AppHelper.isRatedByUser = false;

            if (editor != null) {
                editor.putBoolean("have_buy_static",
                        AppHelper.isRatedByUser);
                editor.commit();
            }
        }
    }

    /**
     * Runs on the thread that created the activity, so billing callbacks can post here and the tip
     * is shown on that thread. The message carries nothing; the text is read from pendingTip.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (pendingTip != null &&
                        htmlTipHelper != null && !TextUtils.isEmpty(pendingTip)) {
                    htmlTipHelper.show(pendingTip);
                    // Cleared so that another empty message does not show the same tip again.
                    pendingTip = "";
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    };

    /**
     * A fresh AdRequest is built for every load; a failure is only logged.
     */
    public void loadInterstitial() {
        try {
            adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        } catch (Exception adError) {
            ThrowableExtension.printStackTrace(adError);
        }
    }

    /**
     * With "just_show_advert" on, it tries the full-screen ad, then a loaded interstitial, and
     * otherwise opens MainActivityGift. With it off it opens MainActivityGift at once. Showing
     * either ad grants rewardEdgeUnlock(1).
     */
    public void showFullAdvert() {
        try {
            AppHelper.just_show_advert = preferences.getBoolean("just_show_advert",
                    AppHelper.just_show_advert);
            if (AppHelper.just_show_advert) {
                // "adv_success" is written only the first time isConnected turns true.
                if (!AppHelper.isConnected) {
                    AppHelper.isConnected = true;
                    editor.putBoolean("adv_success", AppHelper.isConnected);
                    editor.commit();
                }
                try {
                    // showAd returning true means the full-screen ad was shown, and the
                    // interstitial is not tried.
                    if (!fullAdHelper.showAd()) {
                        if (interstitialAd != null && interstitialAd.isLoaded()) {
                            interstitialAd.show();
                            try {
                                AnalyticsHelper.logEventWithAttribute(
                                        "FullAdvert", // admob
                                        "show",
                                        "ContactActivity");
                            } catch (Exception analyticsException) {
                                ThrowableExtension.printStackTrace(analyticsException);
                            }
                            if (!AppHelper.isRatedByUser)
                                adTracker.rewardEdgeUnlock(1);
                        } else {
                            Intent intent = new Intent(this,
                                    MainActivityGift.class);
                            // The gift screen is told with "contactOrApp" true that it was opened
                            // from this screen.
                            intent.putExtra("contactOrApp", true);
                            startActivity(intent);
                        }
                    } else {
                        if (!AppHelper.isRatedByUser)
                            adTracker.rewardEdgeUnlock(1);
                    }
                } catch (Exception e1) {
                    ThrowableExtension.printStackTrace(e1);
                }
            } else {
                Intent intent = new Intent(this,
                        MainActivityGift.class);
                intent.putExtra("contactOrApp", true);
                startActivity(intent);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

    }

    /**
     * On API 23 and later without overlay permission it does nothing. Otherwise, after 600 ms it
     * broadcasts "com.smart.show_edge" and finishes the screen. If the permission check throws,
     * show stays true.
     */
    public void launchEdgeAndFinish() {
        boolean show = true;
        try {
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                if (!Settings.canDrawOverlays(this)) {
                    show = false;
                }
            }
        } catch (Throwable overlayError) {
        }

        if (show) {
            final Runnable launchRunnable = new Runnable() {
                @Override
                public void run() {
                    Intent i = new Intent("com.smart.show_edge");

                    sendBroadcast(i);
                    ContactActivity.this.finish();
                }
            };
            // Uses actionHandler, which onDestroy clears, so the broadcast is dropped if the
            // screen is destroyed first.
            actionHandler.postDelayed(launchRunnable, 600);
        }
    }

    /**
     * Fills slot index from the contact row the picker returned. It collects the name, every phone
     * number with its type, the last email, the photo and the photo URIs, then saves the slot. If
     * there is no phone number or no name, nothing is saved and a toast is shown instead.
     */
    private void readContact(Cursor cursor, final int index) {
        Integer hasPhone = cursor
                .getInt(cursor
                        .getColumnIndex("has_phone_number"));
        String contactName = "";
        String contactEmail = "";
        String contactPhoneList = "";
        String contactPhoneNumber = "";
        String contactId = "";
        Bitmap contactPhoto = null;
        Uri contactUri = null;
        String photoUri = null;
        String photoThuUri = null;
        // With has_phone_number 0 every string stays empty, so the filled check below fails and
        // the R.string.ft toast is shown.
        if (hasPhone > 0) {
            contactId = cursor.getString(cursor
                    .getColumnIndex("_id"));
            Cursor phones = getContentResolver()
                    .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                    + " = "
                                    + contactId,
                            null, null);

            // Same full-size-then-thumbnail choice as loadContactRunnable, read from the first
            // matching row.
            final Cursor imageCursor = getContentResolver()
                    .query(  ContactsContract.Contacts.CONTENT_URI,
                            new String[] { ContactsContract.Contacts._ID,
                                    ContactsContract.Contacts.PHOTO_URI,
                                    ContactsContract.Contacts.PHOTO_THUMBNAIL_URI },
                            ContactsContract.Contacts._ID
                                    + " = "
                                    + contactId,
                            null,
                            null);

            if (imageCursor != null && imageCursor.moveToFirst()) {
                photoUri = imageCursor.getString(1);
                photoThuUri = imageCursor.getString(2);
            }
            imageCursor.close();

            Cursor emailCursor = getContentResolver()
                    .query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Email.CONTACT_ID
                                    + " = "
                                    + contactId,
                            null, null);

            // Empty strings are skipped and every other row overwrites contactEmail, so the last
            // address wins; a null value is also stored.
            while (emailCursor != null && emailCursor.moveToNext()) {
                String currentEmail = emailCursor.getString(emailCursor.getColumnIndex(
                        ContactsContract.CommonDataKinds.Email.DATA));
                if (currentEmail != null && TextUtils.isEmpty(currentEmail)) {
                    continue;
                }
                contactEmail = currentEmail;
            }
            emailCursor.close();
            // One row per phone number. The name and photo are re-read on each row, so the last
            // row's values are kept.
            if (phones.moveToFirst()) {
                while (!phones.isAfterLast()) {
                    contactName = phones
                            .getString(phones
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    int numberColumn = phones
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    final int type = phones
                            .getInt(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));

                    String phoneNumber = phones.getString(numberColumn);
                    // Only the first number becomes the default phone; chooseDefaultPhone may
                    // replace it later.
                    if (contactPhoneNumber != null && contactPhoneNumber.isEmpty()) {
                        contactPhoneNumber = phoneNumber;
                    }

                    // Entries are "type&number" joined by "#". Example: a mobile 555 then a home
                    // 777 give "2&555#1&777".
                    if (contactPhoneList != null && contactPhoneList.isEmpty()) {
                        contactPhoneList += type + "&" +
                                phoneNumber;
                    } else if (contactPhoneList != null) {
                        contactPhoneList += "#" + type + "&" + phoneNumber; // 用它分隔不同的电话号码
                    }

                    final long contactNameId = phones
                            .getLong(phones
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                    contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                            contactNameId);

                    // contactUri comes from the row's CONTACT_ID, so it is the same contact whose
                    // photo is decoded here; a null stream leaves contactPhoto null.
                    InputStream photo = ContactsContract.Contacts
                            .openContactPhotoInputStream(getContentResolver(), contactUri);
                    try {
                        contactPhoto = BitmapFactory.decodeStream(photo);
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }

                    phones.moveToNext();
                }
            }
            if (!phones.isClosed()) {
                phones.close();
            }
        }

        if (contactDatabase == null) {
            contactDatabase = new ContactDatabase(this);
        }

        if (AppHelper.peopleSlots[index] == null) {
            AppHelper.peopleSlots[index] = new ContactInfo();
        }
        // A slot is filled only with both a name and at least one number, the same pair every
        // filled check in this class tests.
        if (contactName != null && !contactName.isEmpty()
                && contactPhoneList != null && !contactPhoneList.isEmpty()) {
            AppHelper.peopleSlots[index].contactId = contactId;
            AppHelper.peopleSlots[index].position = index;
            AppHelper.peopleSlots[index].name = contactName;
            AppHelper.peopleSlots[index].email = contactEmail;

            // All messaging channels start with the first number.
            AppHelper.peopleSlots[index].phone = contactPhoneNumber;
            AppHelper.peopleSlots[index].messagePhone = contactPhoneNumber;
            AppHelper.peopleSlots[index].whatsappPhone = contactPhoneNumber;
            AppHelper.peopleSlots[index].viberPhone = contactPhoneNumber;
            AppHelper.peopleSlots[index].telegramPhone = contactPhoneNumber;
            AppHelper.peopleSlots[index].phoneList = contactPhoneList;

            // A "#" means two or more numbers, so the user is asked to pick the default; one
            // number needs no dialog.
            if (contactPhoneList.contains("#"))
                chooseDefaultPhone(index, contactPhoneList);

            AppHelper.peopleSlots[index].photo = contactPhoto;
            if (contactPhoto != null) {
                Log.i("0802", "photo size " + contactPhoto.getWidth());
            }
            AppHelper.peopleSlots[index].contactUri = contactUri;
            if (photoUri != null && !photoUri.isEmpty()) {
                AppHelper.peopleSlots[index].photoUri = Uri.parse(photoUri);
            } else {
                if (photoThuUri != null && !photoThuUri.isEmpty()) {
                    AppHelper.peopleSlots[index].photoUri = Uri.parse(photoThuUri);
                }
            }
            // The counter and the database change together; the edit button's delete undoes both.
            AppHelper.filledPeopleSlots++;
            contactDatabase.save(AppHelper.peopleSlots[index]);

            // The slot is still saved without a photo; the toast only reports it.
            if (contactPhoto == null) {
                Toast.makeText(this, R.string.ph, Toast.LENGTH_SHORT).show();
            }

            // Stored as slot plus 666, the form popRunnable decodes. The 800 ms wait lets the row
            // be rebound after the adapter refresh.
            pendingImageIndex = index + 666;
            if (pendingImageIndex != -1) {
                handler.removeCallbacks(popRunnable);
                handler.postDelayed(popRunnable, 800);// Delay to make sure
                // that the view has been loaded in the
                // `ListView` at this time.
            }
        } else {
            Toast.makeText(this, R.string.ft, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows every number with a type label and, once one is chosen, sets it as the slot's phone
     * and all its messaging numbers and saves the slot. Example: "2&555#1&777" is shown as a
     * Mobile row for 555 and a Home row for 777.
     */
    public void chooseDefaultPhone(final int index, final String contactPhoneList) {
        final String[] varityPhoneList = contactPhoneList.split("#");

        // labels and phoneLabels are the same array, so the labels filled in below are the
        // dialog's items.
        final String[] labels = new String[varityPhoneList.length];
        int labelIndex = 0;
        final CharSequence[] phoneLabels = labels;

        for (String itemPhoneList : varityPhoneList) {
            String[] subPhoneList = itemPhoneList.split("&");
            // Type codes 1, 2 and 3 match ContactsContract's home, mobile and work phone types;
            // any other code is labeled Other.
            if (subPhoneList.length == 2) {
                if (subPhoneList[0].equals("1")) {
                    // home 
                    labels[labelIndex] = "Home           " + subPhoneList[1];
                } else if (subPhoneList[0].equals("2")) {
                    // mobile
                    labels[labelIndex] = "Mobile         " + subPhoneList[1];
                } else if (subPhoneList[0].equals("3")) {
                    // work 
                    labels[labelIndex] = "Work            " + subPhoneList[1];
                } else {
                    // other 
                    labels[labelIndex] = "Other           " + subPhoneList[1];
                }
                labelIndex++;
            } else {
                // An entry without exactly one "&" is shown as it stands.
                labels[labelIndex] = itemPhoneList;
                labelIndex++;
            }
        }
        final AlertDialog selectPhoneDialog = new AlertDialog.Builder(this)
                .setTitle("Select Default Phone")
                .setIcon(R.drawable.ic_launcher1)
                .setItems(phoneLabels, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        try {
                            Toast.makeText(ContactActivity.this, phoneLabels[item],
                                    Toast.LENGTH_SHORT).show();
                            // Entries with "&" take the part after the first "&" as the number;
                            // others are used whole. All five phone fields get the same number
                            // before the save.
                            if (varityPhoneList[item].contains("&")) {
                                AppHelper.peopleSlots[index].messagePhone = varityPhoneList[item]
                                        .split("&")[1];
                                AppHelper.peopleSlots[index].whatsappPhone = varityPhoneList[item]
                                        .split("&")[1];
                                AppHelper.peopleSlots[index].viberPhone = varityPhoneList[item]
                                        .split("&")[1];
                                AppHelper.peopleSlots[index].telegramPhone = varityPhoneList[item]
                                        .split("&")[1];
                                AppHelper.peopleSlots[index].phone = varityPhoneList[item]
                                        .split("&")[1];
                            } else {
                                AppHelper.peopleSlots[index].phone = varityPhoneList[item];
                                AppHelper.peopleSlots[index].messagePhone = varityPhoneList[item];
                                AppHelper.peopleSlots[index].whatsappPhone = varityPhoneList[item];
                                AppHelper.peopleSlots[index].viberPhone = varityPhoneList[item];
                                AppHelper.peopleSlots[index].telegramPhone = varityPhoneList[item];
                            }
                            contactDatabase.save(AppHelper.peopleSlots[index]);
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                })
                .create();
        // Not cancelable, and the search key is swallowed, so the dialog closes only by choosing a
        // number.
        selectPhoneDialog.setCancelable(false);
        selectPhoneDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                return false;
            }
        });
        if (!isFinishing()) {
            selectPhoneDialog.show();
        }
    }

    /**
     * Compresses the bitmap to PNG and writes the bytes to the raw contact's display_photo through
     * the contacts provider. Returns true when the write finishes and false on IOException; photo
     * must not be null.
     */
    public boolean savePhoto(long rawContactId, Bitmap photo) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect.
        photo.compress(Bitmap.CompressFormat.PNG,
                100, baos);
        byte[] photoBytes = baos.toByteArray();

        final Uri photoUri = Uri.withAppendedPath(
                ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rawContactId),
                "display_photo");
        Uri.withAppendedPath(ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI,
                rawContactId), "display_photo");
        try {
            // The provider's display_photo entry is opened in read-write mode; the stream writes
            // the whole byte array at once.
            AssetFileDescriptor fd = getContentResolver().openAssetFileDescriptor(
                    photoUri, "rw");
            OutputStream os = fd.createOutputStream();
            os.write(photoBytes);
            os.close();
            fd.close();
            return true;
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return false;
    }

    /**
     * Sets up the seven swatches in a row's color panel. The first six choose palette entries 0 to
     * 5 for slot index; the seventh opens showColorPicker. Each palette choice is saved under
     * "color_list_" plus the slot, and the row's avatar, handle and contact image are redrawn.
     */
    void setupColorPicks(final View content, final int index) {
        final ImageView picks[] = { (ImageView) content.findViewById(R.id.fr),
                (ImageView) content.findViewById(R.id.fs),
                (ImageView) content.findViewById(R.id.ft),
                (ImageView) content.findViewById(R.id.fu),
                (ImageView) content.findViewById(R.id.fv),
                (ImageView) content.findViewById(R.id.fw), (ImageView) content.findViewById(R.id.fx) };
        // Read once when the panel is set up; the seventh swatch uses this value even if a later
        // choice changes the preference before it is tapped.
        final int savedIndex = preferences
                .getInt("color_list_" + index, index % 6);
        // A palette choice opens the picker at colorPalette[0], since -1 is the picker's flag for
        // that; a custom choice opens it at the saved custom color.
        picks[6].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (savedIndex < 6) {
                    showColorPicker(picks, index, -1);
                } else {
                    int contactColor = preferences.getInt("color_value_custom_" + index, colorPalette[0]);
                    showColorPicker(picks, index, contactColor);
                }
            }
        });
        // Only the first six swatches are looped; the one matching the saved choice shows the
        // select mark and the others are cleared.
        for (int j = 0; j < 6; j++) {
            picks[j].setVisibility(View.VISIBLE);
            AppHelper.loadContactImage(getApplicationContext(),
                    picks[j],
                    j);

            if (j == savedIndex) {
                picks[j].setImageResource(R.drawable.color_view_select);
            } else {
                if (j != 6) {
                    picks[j].setImageDrawable(null);
                }
            }
            final int tmp = j;
            picks[j].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time, so the current mark is cleared even after earlier clicks
                    // in the same panel. A custom choice (6) has no mark among these swatches, so
                    // nothing is cleared then.
                    final int oldIndex = preferences
                            .getInt("color_list_" + index, index % 6);
                    if (oldIndex != 6) {
                        picks[oldIndex].setImageDrawable(null);
                    }
                    // tmp runs from 0 to 5, so tmp % 6 equals tmp.
                    editor.putInt("color_list_"
                            + index, tmp % 6);
                    editor.commit();

                    if (listView != null) {
                        // getChildAt counts child views, which match slot indexes because the list
                        // keeps every row as a child from row 0.
                        final View itemView = listView.getChildAt(index);
                        if (itemView != null) {
                            View detailPanel = (View) itemView.findViewById(R.id.lv);
                            View nameButton = (View) itemView.findViewById(R.id.a5p);
                            View editButton = (View) itemView.findViewById(R.id.hr);
                            View deleteButton = (View) itemView.findViewById(R.id.w6);
                            ImageView image = (ImageView) itemView.findViewById(R.id.g1);

                            final SharedPreferences appPreferences = ((EasyController) getApplicationContext()).prefs;
                            final SharedPreferences.Editor appEditor = ((EasyController) getApplicationContext()).prefsEditor;

                            // The choice was just written, so this only rewrites a value equal to
                            // the slot's default.
                            int colorIndex = appPreferences.getInt("color_list_" + index, index % 6);
                            if (colorIndex == index % 6) {
                                editor.putInt("color_list_" + index, index % 6);
                                editor.commit();
                            }

                            // Redraws the color handle avatar with no text in the new color.
                            applyAvatar(true,
                                    index,
                                    getApplicationContext(),
                                    image,
                                    "",
                                    getResources().getDimensionPixelSize(R.dimen.i9));

                            // An open panel is closed, and the name and image come back; edit and
                            // delete return only for a filled slot, matching what toggleItemPanel
                            // hid.
                            if (detailPanel != null && detailPanel.getVisibility() == View.VISIBLE) {
                                dismiss(detailPanel);
                                appear(nameButton);
                                appear(image);
                                if (hasContact(index)) {
                                    appear(editButton);
                                    appear(deleteButton);
                                }
                            }

                            ImageView contactColorView = (ImageView) itemView
                                    .findViewById(R.id.ip);
                            // The handle layer is reset and then tinted with the chosen palette
                            // entry.
                            contactColorView.setImageDrawable(getResources().getDrawable(
                                    R.drawable.handler_drawable_layer));
                            AppHelper.setTintColor(contactColorView, colorPalette[tmp]);
                            final ImageView contactImage = (ImageView) itemView
                                    .findViewById(R.id.image);
                            if (contactImage != null) {
                                if (AppHelper.peopleSlots[index].name != null &&
                                        !AppHelper.peopleSlots[index].name.isEmpty()
                                        && AppHelper.peopleSlots[index].phone != null
                                        && !AppHelper.peopleSlots[index].phone.isEmpty()) {
                                    // 必须校验联系人是否有头像
                                    if (AppHelper.peopleSlots[index].photo != null) {
                                        // The photo is painted into a same-size bitmap through a
                                        // shader and clipped to a circle of half the width.
                                        // Example: a 200 by 300 photo gives a circle of radius 100
                                        // centered at (100, 100), and the bottom 100 px stay
                                        // transparent.
                                        Bitmap contactBackground = Bitmap.createBitmap(
                                                AppHelper.peopleSlots[index].photo.getWidth(),
                                                AppHelper.peopleSlots[index].photo.getHeight(),
                                                Bitmap.Config.ARGB_4444);

                                        Canvas canvas = new Canvas(contactBackground);
                                        canvas.drawColor(0x0000);

                                        int radius = (contactBackground.getWidth() / 2);

                                        BitmapShader contactBitmapShader = new BitmapShader(
                                                AppHelper.peopleSlots[index].photo,
                                                Shader.TileMode.REPEAT,
                                                Shader.TileMode.REPEAT);

                                        Paint mPaint = new Paint();
                                        mPaint.setAntiAlias(true);
                                        mPaint.setShader(contactBitmapShader);
                                        canvas.drawCircle(radius, radius, radius, mPaint);
                                        contactImage.setImageBitmap(contactBackground);
                                    } else if (AppHelper.peopleSlots[index].name != null &&
                                            !AppHelper.peopleSlots[index].name.isEmpty() &&
                                            Character.isLetter(AppHelper.peopleSlots[index].name.charAt(0))) {
                                        // A name starting with a letter shows its initial from
                                        // InitialHelper, or its first character when that returns
                                        // null.
                                        String headerContent = InitialHelper
                                                .getInitial(AppHelper.peopleSlots[index].name);
                                        if (headerContent == null) {
                                            headerContent = AppHelper.peopleSlots[index].name
                                                    .substring(0, 1);
                                        }

                                        applyAvatar(true,
                                                index,
                                                ContactActivity.this,
                                                contactImage,
                                                headerContent.toUpperCase(),
                                                getResources().getDimensionPixelSize(R.dimen.i9));

                                    } else {
                                        // Names starting with a non-letter show their first
                                        // character uppercased; without a name the avatar shows
                                        // "+".
                                        if (AppHelper.peopleSlots[index].name != null) {
                                            final String letter = AppHelper.peopleSlots[index].name.substring(0,
                                                    1);
                                            applyAvatar(true,
                                                    index,
                                                    ContactActivity.this,
                                                    contactImage,
                                                    letter.toUpperCase(),
                                                    getResources().getDimensionPixelSize(R.dimen.i9));
                                        } else {
                                            applyAvatar(true,
                                                    index,
                                                    ContactActivity.this,
                                                    contactImage,
                                                    "+",
                                                    getResources()
                                                            .getDimensionPixelSize(R.dimen.i9));
                                        }
                                    }
                                } else {
                                    applyAvatar(true,
                                            index,
                                            ContactActivity.this,
                                            contactImage,
                                            "+",
                                            getResources()
                                                    .getDimensionPixelSize(R.dimen.i9));
                                }
                            }
                        }
                    }
                    // The select mark moves to the clicked swatch last, after the row has been
                    // redrawn.
                    picks[tmp].setImageResource(R.drawable.color_view_select);
                }
            });
            final ImageView selectedImage = picks[tmp];
            // Dims the swatch to half opacity while pressed and restores it on any action other
            // than a move.
            picks[j].setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    final int action = arg1.getAction();

                    if (action == MotionEvent.ACTION_DOWN) {
                        if (selectedImage != null) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                selectedImage.setAlpha(0.5f);
                            } else {
                                ViewAlphaCompat.setAlpha(selectedImage, 0.5f);
                            }
                        }
                    } else if (action != MotionEvent.ACTION_MOVE) {
                        if (selectedImage != null) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                selectedImage.setAlpha(1f);
                            } else {
                                ViewAlphaCompat.setAlpha(selectedImage, 1f);
                            }
                        }
                    }
                    // Returning false leaves the event unconsumed, so the click listener still
                    // fires.
                    return false;
                }
            });
        }

    }

    /**
     * Opens the color picker dialog for slot index, starting at savedIndex when it is a color and
     * at colorPalette[0] when it is -1. A chosen color is stored as a custom color and the row is
     * redrawn the same way setupColorPicks does.
     */
    private void showColorPicker(final ImageView[] picks, final int index, int savedIndex) {
        try {
            // Despite its name, savedIndex holds a color or -1 here.
            com.flask.colorpicker.a.b_2 purchaseColorBuilder = com.flask.colorpicker.a.b_2.a(this).a(R.string.dc)
                    .b(savedIndex == -1 ? colorPalette[0] : savedIndex)
                    .a(com.flask.colorpicker.c_2.a_2.FLOWER).a(false).c(10).a(new e() {
                        @Override
                        public void a(int selectedColor) {
                            try {
                                final int oldIndex = preferences
                                        .getInt("color_list_" + index, index % 6);
                                if (oldIndex != 6) {
                                    picks[oldIndex].setImageDrawable(null);
                                }

                                // Both keys are written: "color_list_" becomes 6 so applyAvatar
                                // and bindItem read the custom value stored next.
                                editor.putInt("color_list_"
                                        + index, 6);
                                editor.commit();

                                editor.putInt("color_value_custom_" + index, selectedColor);
                                editor.commit();

                                if (listView != null) {
                                    final View itemView = listView.getChildAt(index);
                                    if (itemView != null) {
                                        View detailPanel = (View) itemView.findViewById(R.id.lv);
                                        View nameButton = (View) itemView.findViewById(R.id.a5p);
                                        View editButton = (View) itemView.findViewById(R.id.hr);
                                        View deleteButton = (View) itemView.findViewById(R.id.w6);
                                        ImageView image = (ImageView) itemView.findViewById(R.id.g1);

                                        // The handle avatar is redrawn with the custom color now
                                        // stored.
                                        applyAvatar(true,
                                                index,
                                                getApplicationContext(),
                                                image,
                                                "",
                                                getResources().getDimensionPixelSize(R.dimen.i9));

                                        if (detailPanel != null && detailPanel.getVisibility() == View.VISIBLE) {
                                            dismiss(detailPanel);
                                            appear(nameButton);
                                            appear(image);
                                            if (hasContact(index)) {
                                                appear(editButton);
                                                appear(deleteButton);
                                            }
                                        }

                                        ImageView contactColorView = (ImageView) itemView
                                                .findViewById(R.id.ip);
                                        contactColorView.setImageDrawable(getResources().getDrawable(
                                                R.drawable.handler_drawable_layer));
                                        // The handle is tinted with the picked color directly, not
                                        // through the palette.
                                        AppHelper.setTintColor(contactColorView, selectedColor);

                                        final ImageView contactImage = (ImageView) itemView
                                                .findViewById(R.id.image);
                                        if (contactImage != null) {
                                            if (AppHelper.peopleSlots[index].name != null &&
                                                    !AppHelper.peopleSlots[index].name.isEmpty()
                                                    && AppHelper.peopleSlots[index].phone != null
                                                    && !AppHelper.peopleSlots[index].phone.isEmpty()) {
                                                // 必须校验联系人是否有头像
                                                if (AppHelper.peopleSlots[index].photo != null) {
                                                    Bitmap contactBackground = Bitmap.createBitmap(
                                                            AppHelper.peopleSlots[index].photo.getWidth(),
                                                            AppHelper.peopleSlots[index].photo.getHeight(),
                                                            Bitmap.Config.ARGB_4444);

                                                    Canvas canvas = new Canvas(contactBackground);
                                                    canvas.drawColor(0x0000);

                                                    int radius = (contactBackground.getWidth() / 2);

                                                    BitmapShader contactBitmapShader = new BitmapShader(
                                                            AppHelper.peopleSlots[index].photo,
                                                            Shader.TileMode.REPEAT,
                                                            Shader.TileMode.REPEAT);

                                                    Paint mPaint = new Paint();
                                                    mPaint.setAntiAlias(true);
                                                    mPaint.setShader(contactBitmapShader);
                                                    canvas.drawCircle(radius, radius, radius, mPaint);
                                                    contactImage.setImageBitmap(contactBackground);
                                                } else if (AppHelper.peopleSlots[index].name != null &&
                                                        !AppHelper.peopleSlots[index].name.isEmpty() &&
                                                        Character.isLetter(AppHelper.peopleSlots[index].name.charAt(0))) {
                                                    String headerContent = InitialHelper
                                                            .getInitial(AppHelper.peopleSlots[index].name);

                                                    if (headerContent == null) {
                                                        headerContent = AppHelper.peopleSlots[index].name
                                                                .substring(0, 1);
                                                    }
                                                    applyAvatar(true,
                                                            index,
                                                            ContactActivity.this,
                                                            contactImage,
                                                            headerContent.toUpperCase(),
                                                            getResources().getDimensionPixelSize(R.dimen.i9));
                                                } else {
                                                    if (AppHelper.peopleSlots[index].name != null) {
                                                        final String letter = AppHelper.peopleSlots[index].name.substring(0,
                                                                1);
                                                        applyAvatar(true,
                                                                index,
                                                                ContactActivity.this,
                                                                contactImage,
                                                                letter.toUpperCase(),
                                                                getResources()
                                                                        .getDimensionPixelSize(R.dimen.i9));
                                                    } else {
                                                        applyAvatar(true,
                                                                index,
                                                                ContactActivity.this,
                                                                contactImage,
                                                                "+",
                                                                getResources()
                                                                        .getDimensionPixelSize(R.dimen.i9));
                                                    }
                                                }
                                            } else {
                                                applyAvatar(true,
                                                        index,
                                                        ContactActivity.this,
                                                        contactImage,
                                                        "+",
                                                        getResources()
                                                                .getDimensionPixelSize(R.dimen.i9));
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                        }
                    }).a(R.string.e_, new com.flask.colorpicker.a.a_2() {
                        @Override
                        public void a(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                            // Both buttons only dismiss the dialog; the color is stored by the
                            // callback above.
                            dialog.dismiss();
                        }
                    }).a(R.string.k9, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }
                    });

            final android.support.v7.app.AlertDialog purchaseColorDialog = purchaseColorBuilder.a();
            // The dialog is built even while finishing, but shown only when the activity is not
            // finishing.
            if (!isFinishing()) {
                purchaseColorDialog.show();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * A slot counts as filled when both name and phone are non-null and non-empty.
     */
    boolean hasContact(int index) {
        return AppHelper.peopleSlots[index].name != null &&
                !AppHelper.peopleSlots[index].name.isEmpty()
                && AppHelper.peopleSlots[index].phone != null
                && !AppHelper.peopleSlots[index].phone.isEmpty();
    }

    /**
     * Binds one row for slot position each time getView runs. It resets the panel state of a
     * reused view, draws the color handle and contact avatar, and wires the photo, color, detail,
     * delete and open listeners for that slot.
     */
    private void bindItem(View view, final int position) {
        final SharedPreferences preferences = this.preferences;

        int defaultIndex = position % 6;
        // Writes the default color key if missing, the same step applyAvatar repeats later.
        if (preferences.getInt("color_list_" + position, defaultIndex) == defaultIndex) {
            editor.putInt("color_list_" + position, defaultIndex);
            editor.commit();
        }

        final ImageView contactImage = (ImageView) view.findViewById(R.id.image);
        final TextView name = (TextView) view.findViewById(R.id.a5p);

        final ImageButton editButton = (ImageButton) view.findViewById(R.id.hr);
        final ImageButton deleteButton = (ImageButton) view.findViewById(R.id.w6);
        final ImageButton detailButton = (ImageButton) view.findViewById(R.id.r8);

        final FrameLayout handlerLayout = (FrameLayout) view.findViewById(R.id.j0);
        final ImageView contactColorView = (ImageView) view.findViewById(R.id.ip);
        final LinearLayout itemPanel = (LinearLayout) view.findViewById(R.id.lv);
        final ImageView image = (ImageView) view.findViewById(R.id.g1);
        // A reused view may still show an open panel or hidden name from another position, so both
        // are reset.
        if (itemPanel.getVisibility() == View.VISIBLE) {
            itemPanel.setVisibility(View.GONE);
        }
        if (name.getVisibility() == View.GONE) {
            name.setVisibility(View.VISIBLE);
        }

        itemPanel.setVisibility(View.GONE);

        // Tapping the avatar of a filled slot opens the camera-or-gallery dialog, using the same
        // flow as imageRunnable with position as the slot. Empty slots only get the slide-up
        // animation.
        contactImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs for every tap, filled slot or not.
                AppHelper.animateSlideUp(contactImage);
                if (AppHelper.peopleSlots[position].name != null && !AppHelper.peopleSlots[position].name.isEmpty() && AppHelper.peopleSlots[position].phone != null && !AppHelper.peopleSlots[position].phone.isEmpty()) {
                    final CharSequence[] items = { getText(R.string.sc),
                            getText(R.string.sa) };
                    AlertDialog selectImageDialog =
                            new AlertDialog.Builder(ContactActivity.this)
                                    .setTitle(R.string.sb)
                                    .setItems(items,
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog,
                                                        int item) {
                                                    if (item == 0) {

                                                        if (StorageDirs.getStorageDir(ContactActivity.this) == null) {
                                                            return;
                                                        }
                                                        File uploadDir = new File(StorageDirs.getStorageDir(ContactActivity.this),
                                                                "/upload");
                                                        if (!uploadDir.exists()) {
                                                            uploadDir.mkdirs();
                                                        }

                                                        File upfilePath = new File(uploadDir,
                                                                "tmp.jpeg");
                                                        if (!upfilePath.exists()) {
                                                            try {
                                                                upfilePath.createNewFile();
                                                            } catch (IOException e) {
                                                                ThrowableExtension.printStackTrace(e);
                                                            }
                                                        } else {
                                                            upfilePath.delete();
                                                            try {
                                                                upfilePath.createNewFile();
                                                            } catch (IOException e) {
                                                                ThrowableExtension.printStackTrace(e);
                                                            }
                                                        }
                                                        photoUri = Uri.fromFile(upfilePath);
                                                        photoPath = upfilePath.getAbsolutePath();

                                                        final int finalIndex = position;
                                                        gotoRequestContactPermission(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                requestStoragePermission(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        requestCameraPermission(new Runnable() {
                                                                            @Override
                                                                            public void run() {
                                                                                try {
                                                                                    final Intent intent = new Intent(
                                                                                            "android.media.action.IMAGE_CAPTURE");
                                                                                    intent.putExtra(
                                                                                            MediaStore.EXTRA_OUTPUT,
                                                                                            photoUri);
                                                                                    startActivityForResult(intent,
                                                                                            cameraRequestCode
                                                                                                    + finalIndex);
                                                                                } catch (Exception e) {
                                                                                    ThrowableExtension.printStackTrace(e);
                                                                                }
                                                                            }
                                                                        }, false, true);
                                                                    }
                                                                }, false, true);
                                                            }
                                                        }, false, true);
                                                    } else if (item == 1) {
                                                        final int finalIndex = position;
                                                        gotoRequestContactPermission(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                requestStoragePermission(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        Intent intent = new Intent(
                                                                                Intent.ACTION_PICK,
                                                                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                                                        try {
                                                                            startActivityForResult(intent,
                                                                                    pickRequestCode
                                                                                            + finalIndex);
                                                                        } catch (Exception e) {
                                                                            ThrowableExtension.printStackTrace(e);
                                                                        }
                                                                    }
                                                                }, false, true);
                                                            }
                                                        }, false, true);
                                                    }
                                                }
                                            })
                                    .create();
                    if (!isFinishing()) {
                        selectImageDialog.show();
                    }
                }
            }
        });

        final SharedPreferences appPreferences = ((EasyController) getApplicationContext()).prefs;
        final SharedPreferences.Editor appEditor = ((EasyController) getApplicationContext()).prefsEditor;
        // Read again after the default is written, so it holds the slot's current choice.
        int indexColor = appPreferences.getInt("color_list_" + position, defaultIndex);
        if (indexColor == defaultIndex) {
            editor.putInt("color_list_" + position, defaultIndex);
            editor.commit();
        }

        // The color handle circle, drawn with no text.
        applyAvatar(true,
                position,
                getApplicationContext(),
                image,
                "",
                getResources().getDimensionPixelSize(R.dimen.i9));
        image.setVisibility(View.VISIBLE);
        // The panel itself takes no clicks; only its swatches do.
        itemPanel.setOnClickListener(null);
        contactColorView.setImageDrawable(getResources().getDrawable(R.drawable.handler_drawable_layer));
        // A stored 6 tints with the custom color, defaulting to colorPalette[0].
        if (indexColor != 6) {
            AppHelper.setTintColor(contactColorView, colorPalette[indexColor]);
        } else {
            AppHelper.setTintColor(contactColorView,
                    this.preferences.getInt("color_value_custom_" + position, colorPalette[0]));
        }

        // Rebuilds the swatches before toggling, so the panel always shows the slot's current
        // choice.
        handlerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupColorPicks(itemPanel, position);
                toggleItemPanel(image, name, editButton, deleteButton, itemPanel, position);
                AppHelper.hideAttentionEdge = true;
                // The flag is only put into the editor; it is written at the next commit on that
                // editor.
                editor.putBoolean("hide_attation_edge", AppHelper.hideAttentionEdge);
                if (tipText.getVisibility() == View.VISIBLE) {
                    dismiss(tipText);
                }
            }
        });

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupColorPicks(itemPanel,
                        position);
                toggleItemPanel(image,
                        name,
                        editButton,
                        deleteButton,
                        itemPanel,
                        position);
                AppHelper.hideAttentionEdge = true;
                editor.putBoolean("hide_attation_edge",
                        AppHelper.hideAttentionEdge);
                if (tipText.getVisibility() == View.VISIBLE) {
                    dismiss(tipText);
                }
            }
        });

        // Dims the handle while pressed; false is returned so the click still fires.
        handlerLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();

                if (action == MotionEvent.ACTION_DOWN) {
                    if (contactColorView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        contactColorView.setAlpha(0.5f);
                    }
                } else if (action != MotionEvent.ACTION_MOVE) {
                    if (contactColorView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        contactColorView.setAlpha(1f);
                    }
                }
                return false;
            }
        });

        // Dims avatar, name and handle together while the handle is pressed.
        contactColorView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();

                if (action == MotionEvent.ACTION_DOWN) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        contactImage.setAlpha(0.5f);
                        name.setAlpha(0.5f);
                        v.setAlpha(0.5f);
                    }
                } else if (action != MotionEvent.ACTION_MOVE) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        contactImage.setAlpha(1f);
                        name.setAlpha(1f);
                        v.setAlpha(1f);
                    }
                }
                return false;
            }
        });

        detailButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();

                if (action == MotionEvent.ACTION_DOWN) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        v.setAlpha(0.5f);
                    }
                } else if (action != MotionEvent.ACTION_MOVE) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        v.setAlpha(1f);
                    }
                }

                return false;
            }
        });

        // A filled slot opens PeopleDetailSetting. An empty slot starts the contact picker when it
        // is unlocked, or shows the overlay when it is not.
        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collapseAllItems();
                if (AppHelper.peopleSlots[position].name != null && !AppHelper.peopleSlots[position].name.isEmpty() && AppHelper.peopleSlots[position].phone != null
                        && !AppHelper.peopleSlots[position].phone.isEmpty()) {
                    Intent intent = new Intent(ContactActivity.this,
                            PeopleDetailSetting.class);
                    intent.putExtra("which_persion", position);
                    // On Lollipop and later the contact image is shared under the name "big_img"
                    // for the transition, with a 2000 ms exit transition.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Transition full = new ChangeImageTransform();
                        full.setDuration(2000);
                        getWindow().setExitTransition(full);
                        ActivityOptions options = ActivityOptions
                                .makeSceneTransitionAnimation(ContactActivity.this,
                                        Pair.create((View) contactImage,
                                                "big_img"));
                        PeopleDetailSetting.startActivityWithContactPermission(ContactActivity.this,
                                intent,
                                options.toBundle());
                    } else {
                        PeopleDetailSetting.startActivityWithContactPermission(ContactActivity.this, intent, null);
                    }
                } else {
                    // A slot is unlocked by the purchase flag, an earlier unlock in adTracker, or
                    // adTracker.buyPeople for it; the short circuit reaches adTracker only without
                    // a purchase.
                    if (AppHelper.isRatedByUser || adTracker.isPeopleEnabled(position)
                            || adTracker.buyPeople(position)){
                        hideOverlay();
                        // pick contact
                        pickContact(position);
                    } else {
                        showOverlay();
                    }
                }
            }
        });

        // Filled slots show their name and the two buttons; empty slots show R.string.qf and a "+"
        // avatar.
        if (AppHelper.peopleSlots != null && AppHelper.peopleSlots[position].name != null && !AppHelper.peopleSlots[position].name.isEmpty()
                && AppHelper.peopleSlots[position].phone != null
                && !AppHelper.peopleSlots[position].phone.isEmpty()) {
            editButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
            // removes the contact from this slot
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    collapseAllItems();
                    // The row is deleted and the counter lowered, mirroring readContact's save and
                    // increment.
                    contactDatabase.delete(position);
                    AppHelper.filledPeopleSlots--;

                    // Blanking name and phone makes hasContact false. The adapter refresh only
                    // copies rows still in the database, so without this the slot would keep
                    // showing the deleted contact.
                    AppHelper.peopleSlots[position].name = "";
                    AppHelper.peopleSlots[position].phone = "";

                    ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();

                    listView.invalidate();
                }
            });
            // opens the contact details
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    collapseAllItems();

                    Intent intent = new Intent(ContactActivity.this, PeopleDetailSetting.class);
                    intent.putExtra("which_persion", position);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Transition full = new ChangeImageTransform();
                        full.setDuration(2000);
                        getWindow().setExitTransition(full);
                        ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(ContactActivity.this,
                                Pair.create((View) contactImage, "big_img"));
                        PeopleDetailSetting.startActivityWithContactPermission(ContactActivity.this,
                                intent,
                                options.toBundle());
                    } else {
                        PeopleDetailSetting.startActivityWithContactPermission(ContactActivity.this, intent, null);
                    }

                }
            });
            // set name of contact
            name.setText(AppHelper.peopleSlots[position].name);
            // set contact picture
            if (AppHelper.peopleSlots[position].photo != null) {
                // Same circular clip of the photo as in setupColorPicks.
                Bitmap contactBackground = Bitmap.createBitmap(
                        AppHelper.peopleSlots[position].photo
                                .getWidth(),
                        AppHelper.peopleSlots[position].photo.getHeight(),
                        Bitmap.Config.ARGB_4444);

                Canvas canvas = new Canvas(contactBackground);
                canvas.drawColor(0x0000);

                int radius = (contactBackground.getWidth() / 2);

                BitmapShader contactBitmapShader = new BitmapShader(
                        AppHelper.peopleSlots[position].photo,
                        Shader.TileMode.REPEAT,
                        Shader.TileMode.REPEAT);

                Paint mPaint = new Paint();
                mPaint.setAntiAlias(true);
                mPaint.setShader(contactBitmapShader);
                canvas.drawCircle(radius, radius, radius, mPaint);
                contactImage.setImageBitmap(contactBackground);
            } else if (
                    AppHelper.peopleSlots[position].name != null &&
                            !AppHelper.peopleSlots[position].name.isEmpty()
                            && Character.isLetter(AppHelper.peopleSlots[position].name
                                    .charAt(0))) {
                // Same initial-then-first-character choice as in setupColorPicks.
                String headerContent = InitialHelper
                        .getInitial(AppHelper.peopleSlots[position].name);

                if (headerContent == null) {
                    headerContent = AppHelper.peopleSlots[position].name
                            .substring(0, 1);
                }

                applyAvatar(true,
                        position,
                        ContactActivity.this,
                        contactImage,
                        headerContent.toUpperCase(),
                        getResources().getDimensionPixelSize(R.dimen.i9));
            } else {
                if (AppHelper.peopleSlots[position].name != null) {
                    applyAvatar(true,
                            position,
                            ContactActivity.this,
                            contactImage,
                            AppHelper.peopleSlots[position].name.substring(0, 1).toUpperCase(),
                            getResources().getDimensionPixelSize(R.dimen.i9));
                } else {
                    applyAvatar(true,
                            position,
                            ContactActivity.this,
                            contactImage,
                            "+",
                            getResources()
                            .getDimensionPixelSize(R.dimen.i9));
                }
            }
        } else {
            name.setText(R.string.qf);

            applyAvatar(true,
                    position,
                    ContactActivity.this,
                    contactImage,
                    "+",
                    getResources()
                            .getDimensionPixelSize(R.dimen.i9));

            editButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the color panel in place of the name and image, or closes it and brings them back;
     * edit and delete move with them only for a filled slot. Any other open panel is then closed,
     * so at most one is open.
     */
    private void toggleItemPanel(ImageView imageView,
            TextView nameView,
            ImageButton editButton,
            ImageButton deleteButton,
            LinearLayout itemPanel,
            int position) {
        if (itemPanel.getVisibility() == View.VISIBLE) {
            dismiss(itemPanel);
            appear(nameView);
            appear(imageView);
            if (hasContact(position)) {
                appear(editButton);
                appear(deleteButton);
            }
        } else {
            appear(itemPanel);
            dismiss(nameView);
            dismiss(imageView);
            if (hasContact(position)) {
                dismiss(editButton);
                dismiss(deleteButton);
            }
        }

        // Other rows are matched by child index, which equals the slot because every row is a
        // child.
        try {
            for (int idx = 0; idx < AppHelper.peopleSlots.length; idx++) {
                if (position != idx && listView != null) {
                    View itemView = listView.getChildAt(idx);
                    if (itemView != null) {
                        View detailPanel = itemView.findViewById(R.id.lv);
                        View nameButton = itemView.findViewById(R.id.a5p);
                        View editBtn = itemView.findViewById(R.id.hr);
                        View deleteBtn = itemView.findViewById(R.id.w6);
                        View image = itemView.findViewById(R.id.g1);
                        if (detailPanel != null && detailPanel.getVisibility() == View.VISIBLE) {
                            dismiss(detailPanel);
                            appear(nameButton);
                            appear(image);
                            if (hasContact(idx)) {
                                appear(editBtn);
                                appear(deleteBtn);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Makes the view visible and plays R.anim.a1; null is ignored.
     */
    public void appear(View target) {
        if (target != null) {
            target.setVisibility(View.VISIBLE);
            target.startAnimation((Animation) AnimationUtils.loadAnimation(
                    ContactActivity.this, R.anim.a1));
        }
    }

    /**
     * Closes every open panel and brings back its row's name, image and, for filled slots, the
     * buttons.
     */
    public void collapseAllItems() {
        try {
            for (index = 0; index < AppHelper.peopleSlots.length; index++) {
                if (listView != null) {
                    View itemView = listView.getChildAt(index);
                    if (itemView != null) {
                        View detailPanel = itemView.findViewById(R.id.lv);
                        View nameButton = itemView.findViewById(R.id.a5p);
                        View editButton = itemView.findViewById(R.id.hr);
                        View deleteButton = itemView.findViewById(R.id.w6);
                        View image = itemView.findViewById(R.id.g1);
                        if (detailPanel != null && detailPanel.getVisibility() == View.VISIBLE) {
                            dismiss(detailPanel);
                            appear(nameButton);
                            appear(image);
                            if (hasContact(index)) {
                                appear(editButton);
                                appear(deleteButton);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Plays R.anim.a2 and hides the view only when the animation ends, so it stays visible while
     * animating; null is ignored.
     */
    public void dismiss(final View view) {
        if (view != null) {
            Animation animtion = AnimationUtils.loadAnimation(ContactActivity.this,
                    R.anim.a2);
            animtion.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    view.setVisibility(View.GONE);
                }
            });
            view.startAnimation(animtion);
        }
    }

    /**
     * After the contact permission step, opens the system contact picker with the slot as request
     * code, so the result reaches readContact through the lowest range of onActivityResult.
     */
    public void pickContact(final int position) {
        gotoRequestContactPermission(new Runnable() {
            @Override
            public void run() {
                //选取联系人界面
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                try {
                    startActivityForResult(intent,position);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }, false, true);
    }

    /**
     * Row clicks behave like the detail button but share the whole list for the transition and
     * count uses of the contact picker.
     */
    public class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (AppHelper.peopleSlots[position].name != null && !AppHelper.peopleSlots[position].name.isEmpty() && AppHelper.peopleSlots[position].phone != null
                    && !AppHelper.peopleSlots[position].phone.isEmpty()) {
                Intent intent = new Intent(ContactActivity.this,
                        PeopleDetailSetting.class);
                intent.putExtra("which_persion", position);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Transition full = new ChangeImageTransform();
                    full.setDuration(2000);
                    getWindow().setExitTransition(full);
                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(ContactActivity.this,
                            Pair.create((View) parent, "big_img"));
                    PeopleDetailSetting.startActivityWithContactPermission(ContactActivity.this,
                            intent,
                            options.toBundle());
                } else {
                    PeopleDetailSetting.startActivityWithContactPermission(ContactActivity.this, intent, null);
                }
            } else {
                if (AppHelper.isRatedByUser || adTracker.isPeopleEnabled(position) || adTracker.buyPeople(position)) {
                    hideOverlay();
                    // The "contact_item_touch_time" counter stops at 3.
                    int times = preferences.getInt("contact_item_touch_time", 0);
                    if (times < 3) {
                        editor.putInt("contact_item_touch_time", times + 1);
                        editor.commit();
                    }
                    // pick contact
                    pickContact(position);
                } else {
                    showOverlay();
                }
            }
        }
    }

    /**
     * One row per slot, always the full length of AppHelper.peopleSlots.
     */
    public class ContactAdapter extends BaseAdapter {
        /**
         * Before rebinding, every saved contact is copied back into its slot, so slot data
         * reflects the database after any save. Slots with no saved row keep what they hold, which
         * is how the delete button's blanking survives.
         */
        @Override
        public void notifyDataSetChanged() {
            ArrayList<ContactInfo> contactList = contactDatabase.getAll();
            if (contactList.size() != 0) {
                for (index = 0; index < contactList.size(); index++) {
                    AppHelper.peopleSlots[contactList.get(index).position] = contactList
                            .get(index);
                }
            }
            super.notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            // One row for each slot.
            return AppHelper.peopleSlots.length;
        }

        @Override
        public Object getItem(int position) {
            return AppHelper.peopleSlots[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated only when the list has no view to reuse.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.cb, parent, false);
            }
            // Every call rebinds the row in full, so a reused view never keeps another slot's
            // listeners.
            bindItem(convertView, position);
            // Recorded after binding so popRunnable and imageRunnable find this slot's current
            // row.
            itemViews[position] = convertView;
            return convertView;
        }
    }
}
