/*
 * Shows and edits the settings of one contact slot in the shared AppHelper.peopleSlots array,
 * chosen by the "which_persion" extra. onCreate reads the extras and sizes the bottom bar. With
 * contact permissions it also saves a snapshot of dirty raw-contact IDs and versions and registers
 * an observer tied to syncHandler; the handler diffs against that snapshot and can mark the screen
 * for a reload. onResume rebuilds the slot from the contacts provider when marked, then binds the
 * rows, the avatar and the color swatches; onPause copies the edited text back and saves the slot
 * through ContactDatabase. A new avatar goes from camera or gallery through a crop screen into the
 * raw contact's display photo, and each request code carries the slot index.
 */
package com.common.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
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
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.RawContacts;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.AppHelper;
import com.common.PermissionBaseActivity;
import com.common.ViewAnimator;
import com.common.data.app.EasyController;
import com.common.data.contacts.ContactDatabase;
import com.common.data.contacts.ContactInfo;
import com.common.data.contacts.ContactsObserver;
import com.common.tool.BitmapUtils;
import com.common.tool.analytics.AnalyticsHelper;
import com.common.tool.text.InitialHelper;
import com.common.tool.unlock.UnlockManager;
import com.common.ui.MyEditText;
import com.common.utils.StorageDirs;
import com.compat.view.ViewAlphaCompat;
import com.flask.colorpicker.c_2;
import com.flask.colorpicker.e;
import com.fenvilin.control_center.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * 联系人设置界面！
 *
 */
@SuppressLint("NewApi")
public class PeopleDetailSetting extends PermissionBaseActivity implements  OnClickListener,
        OnTouchListener {
    /**
     * Base request codes: the slot index is added when a child screen is started, so camera for
     * slot 3 uses 103, gallery 203 and crop 303. onActivityResult tests the bands from 300 down to
     * 100, so a crop code is never mistaken for a lower band.
     */
    private final int cameraRequestCode = 100;
    private final int pickRequestCode = 200;

    /**
     * Shared target for the camera output and the crop output. The most recent
     * camera or pick choice overwrites it before the crop screen reads it.
     */
    Uri cropUri;
    /**
     * Crop results are told apart by requestCode >= 300, and requestCode % 300 gives back the slot
     * index, e.g. 305 gives slot 5.
     */
    private final int cropRequestCode = 300;

    //raw_contact 和 data 表常用的
    private static final String[] rawContactProjection = new String[] {
            ContactsContract.RawContacts._ID,//
            ContactsContract.RawContacts.VERSION};//

    /**
     * All view fields below are looked up again on every bindPersonViews call and stay null until
     * the first onResume, which is why saveFieldsToPerson checks the edit texts for null.
     */
    private TextView nameView;
    private ImageButton editContactButton;
    private LinearLayout contactHeaderLayout;
    private ImageView avatarView;
    private ImageView colorSwatch0;
    private ImageView colorSwatch1;
    private ImageView colorSwatch2;
    private ImageView avatarFrame;
    private RelativeLayout phoneRowLayout;
    private ImageView phoneIcon;
    private TextView phoneLabel;
    private MyEditText phoneEditText;
    private CheckBox phoneCheckBox;
    private ImageButton phoneActionButton;
    private RelativeLayout emailRowLayout;
    private ImageView emailIcon;
    private TextView emailLabel;
    private MyEditText emailEditText;
    private ImageView skypeIcon;
    private TextView skypeLabel;
    private MyEditText skypeEditText;
    private CheckBox emailCheckBox;
    private ImageButton emailActionButton;
    private RelativeLayout messageRowLayout;
    private ImageView messageIcon;
    private TextView messageLabel;
    private MyEditText messageEditText;
    private CheckBox messageCheckBox;
    private ImageButton messageActionButton;
    private RelativeLayout whatsappRowLayout;
    private ImageView whatsappIcon;
    private TextView whatsappLabel;
    private MyEditText whatsappEditText;
    private CheckBox whatsappCheckBox;
    private ImageButton whatsappActionButton;
    private RelativeLayout skypeRowLayout;
    private RelativeLayout viberRowLayout;
    private ImageView viberIcon;
    private TextView viberLabel;
    private MyEditText viberEditText;
    private CheckBox viberCheckBox;
    private ImageButton viberActionButton;
    private ImageView teleIcon;
    private TextView teleLabel;
    private MyEditText teleEditText;
    private CheckBox teleCheckBox;
    private ImageButton teleActionButton;
    /**
     * Created in onCreate, closed and set to null in onDestroy; reloadPerson makes a new one if it
     * finds null.
     */
    private ContactDatabase contactDatabase;//数据库
    /**
     * Slot that loadPhotoTask refreshes; onActivityResult sets it from the crop request code
     * before posting the task.
     */
    public int selectedIndex = 0;  //选中index
    /**
     * Filled by diffRawContacts with "id#version" strings for stored IDs whose current version
     * differs; checkReloadNeeded reads only this list.
     */
    ArrayList<String> changedEntries = new ArrayList<String>();//发生改变的ID列表！
    /**
     * Stored "id#version" entries that no current dirty raw-contact row matched in the last diff.
     */
    ArrayList<String> addedEntries = new ArrayList<String>();
    ArrayList<String> removedEntries = new ArrayList<String>();
    /**
     * Only element 0 is read in this class, as the starting color of the picker and the default
     * for a slot's custom color.
     */
    private static int[] colorPalette = new int[] { -955103, -1396735, -9392626, -16732001,
            -15750429, -971158, -955103, -1396735, -9392626, -16732001, -15750429,
            -971158, -1, -6543440, -12758069 };//显示联系人图像默认背景颜色列表
    /**
     * Holds the gallery file path or the camera temp file path chosen last.
     */
    private String photoPath;//临时获取存储文件路径
    /**
     * Gives press feedback on clicks; onPause cancels its running animations.
     */
    private ViewAnimator touchFeedback;
    /**
     * One reused set for the avatar bounce; onDestroy ends it and sets it to null.
     */
    AnimatorSet pulseAnimator = new AnimatorSet();//头像动画
    /**
     * Stays null without contact permissions, so onDestroy only unregisters it when it was
     * created.
     */
    private ContactsObserver contactObserver;//联系人变化
    /**
     * Assigned only when AppHelper.isRatedByUser is false; otherwise it stays null.
     */
    UnlockManager imageHelper;

    /**
     * 头像上下弹跳动画
     */
    private final Runnable avatarBounceTask = new Runnable() {
        // bindPersonViews posts this 800 ms after binding, and only below Lollipop; it does
        // nothing once avatarView is null.
        @Override
        public void run() {
            if (avatarView != null) {
                if (Build.VERSION.SDK_INT >= 14) {//版本要大于等于14
                    // play(...).before(...) runs the steps in order: up to translationY -66 in 155
                    // ms, then back to 0 in 130 ms, 285 ms in all.
                    pulseAnimator.play(
                            ObjectAnimator.ofFloat(avatarView, View.TRANSLATION_Y,
                                    new float[] { -66f }).setDuration(155L))
                            .before(ObjectAnimator.ofFloat(avatarView, View.TRANSLATION_Y,
                                    new float[] { 0f }).setDuration(130L));
                    pulseAnimator.setInterpolator(new AccelerateInterpolator());
                    // Every callback is empty; the set keeps no state between runs.
                    pulseAnimator.addListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }

                        @Override
                        public void onAnimationStart(Animator animation) {

                        }
                    });
                    pulseAnimator.start();
                }
            }
        }
    };
    /**
     * Position of the shown contact in AppHelper.peopleSlots, read from the "which_persion" extra. The
     * default -1 is used directly as an array index by later code.
     */
    private int personIndex = -1;//界面中联系人位置
    /**
     * "email" or "skype" focuses that field and opens the keyboard in bindPersonViews.
     * getStringExtra gives null when the extra is absent, so later code tests for null before
     * equals.
     */
    private String hotKey = "";

    /**
     * 重新读取联系人头像Uri，保存并刷新头像
     */
    private final Runnable loadPhotoTask = new Runnable() {
        // Posted 1000 ms after a cropped photo is written to the raw contact. It reads the
        // contact's photo URIs again, decodes the photo stream into the slot, saves the slot and
        // redraws the avatar.
        @Override
        public void run() {
            // contactId must hold a decimal number; Long.parseLong throws NumberFormatException
            // for any other text.
            Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                    Long.parseLong(AppHelper.peopleSlots[selectedIndex].contactId));
            // Selection "_id = <contactId>" is built by string concatenation, so it matches at
            // most the one contact row.
            Cursor photoCursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, new String[] {
                    ContactsContract.Contacts._ID, ContactsContract.Contacts.PHOTO_URI,
                    ContactsContract.Contacts.PHOTO_THUMBNAIL_URI
            }, "_id = " + AppHelper.peopleSlots[selectedIndex].contactId, null, null);
            String photoUri = null;
            String thumbUri = null;
            if (photoCursor != null && photoCursor.moveToFirst()) {
                photoUri = photoCursor.getString(1);
                thumbUri = photoCursor.getString(2);
            }
            photoCursor.close();
            AppHelper.peopleSlots[selectedIndex].contactUri = contactUri;
            AppHelper.peopleSlots[selectedIndex].photo = BitmapFactory.decodeStream(ContactsContract.Contacts
                    .openContactPhotoInputStream(getContentResolver(), contactUri));
            // The full-size PHOTO_URI wins over the thumbnail; when both are null or empty the
            // slot keeps its old photoUri.
            if (photoUri != null && !photoUri.isEmpty()) {
                AppHelper.peopleSlots[selectedIndex].photoUri = Uri.parse(photoUri);
            } else if (thumbUri != null && !thumbUri.isEmpty()) {
                AppHelper.peopleSlots[selectedIndex].photoUri = Uri.parse(thumbUri);
            }
            contactDatabase.save(AppHelper.peopleSlots[selectedIndex]);
            renderAvatar(avatarView, selectedIndex);
        }
    };


    /**
     * Start the specified intent with contact permission
     *
     * @param activity the activity for requesting
     */
    public static void startActivityWithContactPermission(final PermissionBaseActivity activity, final Intent intent, final Bundle options){
        // The activity starts only from inside the permission callback; the flags false,true are
        // the same ones every permission call in this file passes.
        activity.gotoRequestContactPermission(new Runnable() {
            @Override
            public void run() {
                // A non-null options bundle picks the two-argument startActivity overload.
                if (options != null) {
                    activity.startActivity(intent, options);
                }else {
                    activity.startActivity(intent);
                }
            }
        },false,true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before setContentView, and personIndex is used as an array index by
        // bindPersonViews on the first onResume.
        super.onCreate(savedInstanceState);

        personIndex = getIntent().getIntExtra("which_persion", -1);
        hotKey = getIntent().getStringExtra("hot_key");

        // Layout gk must contain every view ID that bindPersonViews looks up; a missing one gives
        // a null view, and the exception ends up in that method's catch.
        setContentView(R.layout.gk);

        View content = (View)findViewById(R.id.a5n);

        // On KitKat and above the content view is made visible; below that it keeps the visibility
        // set in the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            content.setVisibility(View.VISIBLE);
        }

        final LinearLayout barLayout = (LinearLayout)findViewById(R.id.a1i);

        // When there is a navigation bar, the bar's bottom margin becomes realDisplayHeight minus
        // the screen height in pixels. For 200 and 1920 that gives -1720.
        if (AppHelper.hasNavigationBar) {
            LinearLayout.LayoutParams barLp = (LinearLayout.LayoutParams) barLayout
                    .getLayoutParams();
            barLp.bottomMargin = AppHelper.realDisplayHeight
                    - getResources().getDisplayMetrics().heightPixels;
            barLayout.setLayoutParams(barLp);
        }

        // Uses the application context, so the database helper does not hold on to this activity.
        contactDatabase = new ContactDatabase(getApplicationContext());

        // Only when this call returns true for both contact permissions is the observer created;
        // otherwise no change tracking runs for this screen.
        if (com.github.dfqin.grantor.b_2.a(this, new String[] { Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS })) {//检查是否已授予读写联系人权限，如果有，就注册监听联系人信息变化
            contactObserver = new ContactsObserver(syncHandler);//创建联系人变化监听
            // The snapshot is written before the observer is registered, so the first change
            // callback has something to diff against.
            persistDirtyContacts();
            registerContactObserver();
        }

        if (!AppHelper.isRatedByUser) {
            imageHelper = UnlockManager.getInstance(getApplicationContext());
        }
        touchFeedback = new ViewAnimator();

        try {
            // Any exception from analytics is caught and printed, so setup of the screen goes on.
            AnalyticsHelper.logEvent(""+ this.getLocalClassName());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only msg.what == 1 is handled. onDestroy clears this handler's queue and sets the field to
     * null, and the bounce task is posted here as well.
     */
    private Handler syncHandler = new Handler() {//监听状态

        //联系人发生变化后，收到msg.what==1消息
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                diffRawContacts();//联系人发生变化，调用下面方法
            }
        }
    };

    /**
     * Schedules loadPhotoTask. Pending callbacks are removed in onDestroy before the field is set
     * to null.
     */
    private Handler uiHandler = new Handler();


    /**
     * 从Uri读取图片
     */
    private Bitmap loadBitmapFromUri(Uri imgUri) {
        // Any failure, such as a missing file or a decode error, leaves the result null;
        // onActivityResult treats null as a reason to stop.
        Bitmap croppedImage = null;
        try {
            InputStream photoInput = getContentResolver().openInputStream(imgUri);
            croppedImage = BitmapFactory.decodeStream(photoInput);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return croppedImage;
    }

    /**
     * Returns the _ID of the first raw contact that the query returns for the contact. With no raw
     * contact row, or a null cursor, the contact ID itself is returned, e.g. "42" gives 42.
     */
    static long findRawContactId(Context context, String contactId) {
        long rawId = Long.parseLong(contactId);
        Cursor c = context.getContentResolver().query(RawContacts.CONTENT_URI,
                new String[] { RawContacts._ID }, RawContacts.CONTACT_ID + " = ?",
                new String[] { contactId }, null);
        if (c != null) {
            if (c.moveToFirst()) {
                rawId = c.getLong(0);
            }
            c.close();
        }
        return rawId;
    }

    /**
     * 将联系人头像保存
     */
    public boolean saveContactPhoto(long contactRawContactId, Bitmap bitmap) {
        // Encodes the bitmap as PNG (PNG ignores the quality 100) and writes the bytes to the raw
        // contact's display-photo directory through a "rw" file descriptor. It returns false only
        // on IOException; other exceptions go up to the caller.
        byte[] portraitAsBytes;

        //想联系人头像转成byte数组
        ByteArrayOutputStream bitmapStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bitmapStream);
        portraitAsBytes = bitmapStream.toByteArray();

        // save the portrait
        // 保存
        Uri rawContactPhotoUri = Uri.withAppendedPath(
                ContentUris.withAppendedId(RawContacts.CONTENT_URI, contactRawContactId),
                RawContacts.DisplayPhoto.CONTENT_DIRECTORY);
        Uri photoUri = Uri.withAppendedPath(
                ContentUris.withAppendedId(RawContacts.CONTENT_URI, contactRawContactId),
                RawContacts.DisplayPhoto.CONTENT_DIRECTORY);

        // 保存
        try {
            // The contacts provider stores whatever is written to this descriptor as the raw
            // contact's display photo, and it updates the photo URIs that loadPhotoTask reads back
            // later.
            AssetFileDescriptor fd =
                    this.getContentResolver().openAssetFileDescriptor(rawContactPhotoUri, "rw");
            OutputStream os = fd.createOutputStream();
            os.write(portraitAsBytes);
            os.close();
            fd.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled camera, gallery or crop screen leaves the slot
        // as it was.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            // Bands are checked from highest to lowest: >=300 crop, >=200 gallery, >=100 camera.
            if (requestCode >= cropRequestCode) {

                Log.i("0802", "requestCode>=300");
                // cropUri is a field and not part of the result intent, so it must still hold the
                // crop output set before the crop screen was started.
                if (cropUri != null) {

                    Bitmap bitmap = loadBitmapFromUri(cropUri);
                    if (bitmap == null) {
                        return;
                    }
                    // e.g. request code 302 gives slot 2.
                    int which = requestCode % cropRequestCode;
                    Log.i("0802", "requestCode>=300 which " + which);
                    saveContactPhoto(findRawContactId(this, AppHelper.peopleSlots[which].contactId), bitmap);//findRawContactId(this, AppHelper.peopleSlots[which].contactId)为原始联系人ID,将bitmap转成byte数组，保存
                    // The PNG bytes are already written, so the bitmap can be recycled at once.
                    bitmap.recycle();//头像转了数据，bitmap内存就可释放
                    selectedIndex = which;
                    // Removing first means several crops within one second lead to a single reload
                    // of the photo.
                    uiHandler.removeCallbacks(loadPhotoTask);
                    uiHandler.postDelayed(loadPhotoTask, 1000);//加载联系人头像
                }

            } else if (requestCode >= pickRequestCode) {

                try {
                    // Gallery codes are 200 + slot, so % 100 gives the slot, e.g. 205 gives 5.
                    int which = requestCode % 100;//联系人位置

                    if (data == null) {
                        return;
                    }

                    Uri selectedImageUri = data.getData();

                    //MEDIA GALLERY
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    // Resolves the picked item to a file path through the MediaStore DATA column,
                    // then crops that file into cropUri.
                    Cursor cursor = getContentResolver()
                            .query(selectedImageUri, filePathColumn, null, null, null);

                    // A null cursor means the picked URI could not be resolved to a MediaStore
                    // DATA path, and nothing is cropped.
                    if (cursor == null) {
                        return;
                    }

                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    photoPath = cursor.getString(columnIndex);//图像地址
                    File newFile = new File(photoPath);
                    // Same upload/tmp.jpeg file the camera branch uses, so the crop output of the
                    // last action replaces the earlier one.
                    File cropDirectory = new File(StorageDirs.getStorageDir(this), "/upload");
                    if (!cropDirectory.exists()) {
                        cropDirectory.mkdirs();
                    }
                    cropUri = Uri.fromFile(new File(cropDirectory, "tmp.jpeg"));
                    try {
                        Intent cropIntent = new Intent("com.android.camera.action.CROP");
                        cropIntent.setDataAndType(Uri.fromFile(newFile), "image/*");
                        applyCropExtras(cropIntent);
                        // The crop result comes back with code 300 + slot, so the slot index
                        // survives the second round trip.
                        startActivityForResult(cropIntent, cropRequestCode + which);//弹出裁切头像界面
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    cursor.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode >= cameraRequestCode) {

                Log.i("0802", "requestCode>=100");
                // The camera has already written its picture into cropUri through EXTRA_OUTPUT, so
                // startCrop crops that file and writes the result back to the same URI.
                int which = requestCode % cameraRequestCode;
                try {
                    startCrop(which);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

    }

    @Override
    public void onResume() {
        // The reload runs before the views are bound, so a change found by the observer is shown
        // in this same resume.
        super.onResume();

        if(needsReload){
            needsReload = false;
            reloadPerson();
        }

        bindPersonViews();
    }

    @Override
    protected void onPause() {
        // Edited text is saved before super.onPause, while the edit texts still hold what the user
        // typed.
        saveFieldsToPerson();
        super.onPause();
        touchFeedback.cancelAnimations();
    }

    @Override
    protected void onDestroy() {
        // Teardown order: release and unregister the observer, clear both handlers' queues, then
        // close the database and end the animator. Everything is inside one try, so a failure is
        // logged and super.onDestroy still runs.
        Log.i("cj0407", "PeopleDetailSetting onDestory");

        try{
            //联系人，先释放监听
            if(contactObserver != null){
                contactObserver.release();

                try{
                    getContentResolver().unregisterContentObserver(contactObserver);
                }catch (Throwable e){
                    e.printStackTrace();
                }

                contactObserver = null;
            }

            // Clears pending bounce and reload tasks so none runs against the views of a destroyed
            // screen.
            syncHandler.removeCallbacksAndMessages(null);
            uiHandler.removeCallbacksAndMessages(null);

            syncHandler = null;
            uiHandler = null;

            contactDatabase.close();
            contactDatabase = null;

            pulseAnimator.end();
            pulseAnimator = null;

        }catch (Exception e){
            Log.i("cj0407", "PeopleDetailSetting Exception onDestory");
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    protected void finalize() throws Throwable {
        // Only logs that the object was collected.
        super.finalize();

        Log.d("cj0407", "====PeopleDetailSetting has been recycled! "+hashCode());
    }

    /**
     * 注册联系人信息变化监听！
     */
    private void registerContactObserver() {
        // notifyForDescendants is true, so changes to any URI under RawContacts.CONTENT_URI also
        // reach the observer.
        try {
            getContentResolver()
                    .registerContentObserver(ContactsContract.RawContacts.CONTENT_URI, true,
                            contactObserver);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Log tags for the snapshot rows and for unmatched stored entries.
     */
    private String logTagAdded = "ABC";
    private String logTagDeleted = "DEL";


    /**
     * 本地讲联系人的ID和versin保存，
     */
    private void persistDirtyContacts() {
        // Writes one snapshot of all non-deleted raw contacts with dirty = 1. Rows (12,3) and
        // (13,5) give id "12#13#" and version "3#5#". A null cursor leaves the stored snapshot as
        // it was.
        String idCombo = "";
        String versionCombo = "";
        Cursor cursor = getContentResolver()
                .query(ContactsContract.RawContacts.CONTENT_URI, rawContactProjection,

                        "deleted==0 and 1==dirty", null,
                        null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                idCombo += cursor.getString(0) + "#";
                versionCombo += cursor.getString(1) + "#";
                Log.v(logTagAdded, "ID: " + cursor.getString(0));
                Log.v(logTagAdded, "Version: " + cursor.getString(1));
            }

            SharedPreferences prefs = ((EasyController)getApplicationContext()).prefs;
            // Uses the editor shared by the application object, and commit writes synchronously,
            // so diffRawContacts reads the new values at once.
            SharedPreferences.Editor prefsEditor = ((EasyController)getApplicationContext()).prefsEditor;
            prefsEditor.putString("id", idCombo);
            prefsEditor.putString("version", versionCombo);
            prefsEditor.commit();
        }
        cursor.close();

    }

    //将本地保存的ID和version（如"12#13#"）与当前数据库对比，找出变化的联系人
    private void diffRawContacts(){
        // Compares the stored snapshot with the current dirty rows. With stored "12#13#" / "3#5#"
        // and current rows (12,4),(14,1): 12 changed gives "12#4", 13 unmatched gives "13#5" in
        // addedEntries, and leftover 14 gives "14#1" in removedEntries.
        changedEntries.clear();
        addedEntries.clear();
        addedEntries.clear();

        ArrayList<String> dbIDs = new ArrayList<>();
        ArrayList<String> dbVersions = new ArrayList<>();
        SharedPreferences prefs = ((EasyController)getApplicationContext()).prefs;
        String prefsID = prefs.getString("id", "");
        String prefsVersion = prefs.getString("version", "");
        // An empty stored string splits to one empty element, which no row matches, so the first
        // diff after an empty snapshot adds one "#" entry to addedEntries.
        String[] ids = prefsID.split("#");
        String[] versions = prefsVersion.split("#");

        Cursor cursor = getContentResolver()
                .query(ContactsContract.RawContacts.CONTENT_URI, rawContactProjection, "deleted==0 and 1==dirty", null, null);
        while (cursor.moveToNext()) {
            dbIDs.add(cursor.getString(0));
            dbVersions.add(cursor.getString(1));
        }
        cursor.close();


        for (int i = 0; i < ids.length; i++) {
            // count is read again for each stored ID because matched rows are removed, so each
            // current row pairs with at most one stored ID.
            int count = dbIDs.size();
            int j = 0;
            for (j = 0; j < count; j++) {
                if (ids[i].equals(dbIDs.get(j))) {
                    if (!versions[i].equals(dbVersions.get(j))) {
                        changedEntries.add(dbIDs.get(j) + "#" + dbVersions.get(j));
                        // The matched row is removed and the loop breaks with j < count, so the j
                        // >= count test below is true only when no row matched.
                        dbIDs.remove(j);
                        dbVersions.remove(j);
                        break;
                    } else if (versions[i].equals(dbVersions.get(j))) {
                        dbIDs.remove(j);
                        dbVersions.remove(j);
                        break;
                    }
                }
            }
            if (j >= count) {
                addedEntries.add(ids[i] + "#" + versions[i]);
                Log.v(logTagDeleted, ids[i] + " " + versions[i]);
            }
        }
        // Rows still left matched no stored ID at all.
        int count = dbIDs.size();
        int i = 0;
        for(i = 0; i<count; i++){
            removedEntries.add(dbIDs.get(i) + "#" +dbVersions.get(i));
        }

        // The snapshot is refreshed, so the next change is compared with the current state and not
        // with the first one.
        persistDirtyContacts();

        checkReloadNeeded();
    }

    /**
     * Set by checkReloadNeeded and cleared in onResume just before reloadPerson runs.
     */
    private boolean needsReload = false;

    /**
     * 当前联系人在变化列表中，则设置needsReload = true
     */
    private void checkReloadNeeded(){
        // Compares the ID part of each changed entry with the shown slot's contactId; any single
        // match is enough to flag a reload on the next onResume.
        for(String s : changedEntries){
            String[] segs = s.split("#");
            if(segs != null && segs[0] != null && !segs[0].isEmpty() ){
                if(segs[0].equals(AppHelper.peopleSlots[personIndex].contactId)){
                    Log.i("0527", "need reload");
                    needsReload = true;
                }
            }
        }
    }

    /**
     * Rebuilds the shown person from the contacts provider: name, phones, email, photo and photo
     * URIs. The result is written to AppHelper.peopleSlots and the local database.
     */
    private void reloadPerson() {
        // Phone rows become "TYPE&NUMBER" joined by "#": a mobile "555" (type 2) and a work "777"
        // (type 3) give "2&555#3&777". The name, contact URI and photo come from the last row
        // read.
        String name = "";
        String email = "";
        String template = "";
        String firstNumber = "";
        Bitmap bitmap = null;
        // The slot index is copied once, so all writes below go to the same slot.
        int counted = personIndex;
        String uuid = AppHelper.peopleSlots[personIndex].contactId;
        // Selection is concatenated from the stored contact ID and returns one row per phone
        // number of that contact.
        Cursor personCursor = getContentResolver()
                .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + uuid, null,
                        null);

        //查询联系人URL
        Uri conUrl = Contacts.CONTENT_URI;
        Cursor thumbnailUriCursor = getContentResolver().query(conUrl, new String[] {
                ContactsContract.Contacts._ID, ContactsContract.Contacts.PHOTO_URI,
                ContactsContract.Contacts.PHOTO_THUMBNAIL_URI
        }, "_id = " + uuid, null, null);
        String photoUri = null;
        String thumbUri = null;
        if (thumbnailUriCursor != null && thumbnailUriCursor.moveToFirst()) {
            photoUri = thumbnailUriCursor.getString(1);
            thumbUri = thumbnailUriCursor.getString(2);
        }
        thumbnailUriCursor.close();

        //查询联系人email
        Cursor emailCursor =
                getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + uuid,
                        null,
                        null);
        // Empty strings are skipped; of the other values the last row read wins.
        while(emailCursor != null && emailCursor.moveToNext()){
            String s = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
            if(s == null || (s != null && !TextUtils.isEmpty(s) ) ){
                email = s;
            }
        }
        emailCursor.close();

        Log.i("0523cj", "email " + email);

        Uri contactUri = null;
        if (personCursor != null && personCursor.moveToFirst()) {
            while (!personCursor.isAfterLast()) {
                name = personCursor
                        .getString(personCursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));//获取联系人名字
                int phoneCountIndex = personCursor
                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

                int tag = personCursor.getInt(
                        personCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                String concatnate = personCursor.getString(phoneCountIndex);
                // Only the first row's number fills firstNumber, and it becomes the default for
                // every channel below.
                if (firstNumber != null && firstNumber.isEmpty()) {
                    firstNumber = concatnate;
                }
                // The first entry has no leading "#"; each later one is prefixed with "#".
                if (template != null && template.isEmpty()) {
                    template += tag + "" + "&" + concatnate;
                } else if (template != null) {
                    template += "#" + tag + "&" + concatnate;
                }
                Long concatPrefix = personCursor
                        .getLong(personCursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                contactUri = ContentUris
                        .withAppendedId(ContactsContract.Contacts.CONTENT_URI, concatPrefix);
                // The photo stream is opened and decoded for every row, so the bitmap that stays
                // is from the last row.
                InputStream inputStream = ContactsContract.Contacts
                        .openContactPhotoInputStream(getContentResolver(), contactUri);


                try {
                    bitmap = BitmapFactory.decodeStream(inputStream);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                personCursor.moveToNext();
            }

        }
        if (!personCursor.isClosed()) {
            personCursor.close();
        }

        // Recreates the database helper if onDestroy already closed it and set it to null.
        if(contactDatabase == null){
            contactDatabase =  new ContactDatabase(getApplicationContext());
        }

        //更新contactInfo
        if(AppHelper.peopleSlots[counted] == null){
            AppHelper.peopleSlots[counted] = new ContactInfo();
        }
        // The slot is overwritten only when both a name and at least one number were found;
        // otherwise toast ft is shown and the slot keeps its old data.
        if (name != null && !name.isEmpty() && template != null  && !template.isEmpty()) {
            AppHelper.peopleSlots[counted].contactId = uuid;
            AppHelper.peopleSlots[counted].position = counted;
            AppHelper.peopleSlots[counted].name = name;
            AppHelper.peopleSlots[counted].email = email;
            // 第一个电话号码作为各项的默认号码
            AppHelper.peopleSlots[counted].phone = firstNumber;
            AppHelper.peopleSlots[counted].messagePhone = firstNumber;
            AppHelper.peopleSlots[counted].whatsappPhone = firstNumber;
            AppHelper.peopleSlots[counted].viberPhone = firstNumber;
            AppHelper.peopleSlots[counted].telegramPhone = firstNumber;
            AppHelper.peopleSlots[counted].phoneList = template;
            // A "#" means more than one number, so a dialog lets the user pick a default that
            // replaces firstNumber in all five fields.
            if(template.contains("#")){
                chooseDefaultNumber(counted, template);
            }
            AppHelper.peopleSlots[counted].photo = bitmap;
            AppHelper.peopleSlots[counted].contactUri = contactUri;

            if ( photoUri != null && !photoUri.isEmpty()) {
                AppHelper.peopleSlots[counted].photoUri = Uri.parse(photoUri);
            } else if (thumbUri != null && !thumbUri.isEmpty()) {
                AppHelper.peopleSlots[counted].photoUri = Uri.parse(thumbUri);
            }

            // Counted on every successful reload, including reloads of a slot that was already
            // filled.
            AppHelper.filledPeopleSlots++;
            contactDatabase.save(AppHelper.peopleSlots[counted]);//更新当前联系人信息
            // The slot is saved even when no photo decoded; toast ph is shown only in that case.
            if(bitmap == null){
                Toast.makeText(this, R.string.ph, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, R.string.ft, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Crops cropUri in place; the result arrives with code 300 + which.
     */
    private void startCrop(int which) {
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(cropUri, "image/*");
        applyCropExtras(cropIntent);
        startActivityForResult(cropIntent, cropRequestCode + which);
    }

    /**
     * Asks for a square 600x600 JPEG written to cropUri. With return-data false the image is read
     * from that file and not from the result intent.
     */
    private void applyCropExtras(Intent cropIntent) {
        cropIntent.putExtra("crop", "true");
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        cropIntent.putExtra("outputX", 600);
        cropIntent.putExtra("outputY", 600);//头像大小
        cropIntent.putExtra("noFaceDetection", true);
        cropIntent.putExtra("scale", true);
        cropIntent.putExtra("return-data", false);
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
    }


    /**
     *
     * 保存联系人邮箱、skype及各号码的编辑内容
     */
    private void saveFieldsToPerson() {

        // An empty field never clears a stored value; only non-empty text replaces what the slot
        // holds.
        if (emailEditText != null) {
            String username = emailEditText.getText().toString();
            Log.i("0522","email " + username);
            if(username != null && !username.isEmpty()){
                AppHelper.peopleSlots[personIndex].email = username;
                Log.i("0522","peoples[which_persion].email " + AppHelper.peopleSlots[personIndex].email);
            }
        }

        if (skypeEditText != null) {
            String username = skypeEditText.getText().toString();
            Log.i("0522","skype " + username);
            if(username != null && !username.isEmpty()){
                AppHelper.peopleSlots[personIndex].skype = username;
                Log.i("0522","peoples[which_persion].skype " + AppHelper.peopleSlots[personIndex].skype);
            }
        }

        if (phoneEditText != null) {
            String phone_num = phoneEditText.getText().toString();
            Log.i("0522","num_phone " + phone_num);
            if(phone_num != null && !phone_num.isEmpty()){
                AppHelper.peopleSlots[personIndex].phone = phone_num;
                Log.i("0522","peoples[which_persion].phone " + AppHelper.peopleSlots[personIndex].phone);
            }
        }

        if (messageEditText != null) {
            String message_num = messageEditText.getText().toString();
            Log.i("0522","num_message " + message_num);
            if(message_num != null && !message_num.isEmpty()){
                AppHelper.peopleSlots[personIndex].messagePhone = message_num;
                Log.i("0522","peoples[which_persion].num_message " + AppHelper.peopleSlots[personIndex].messagePhone);
            }
        }

        if (whatsappEditText != null) {
            String num_whatsapp_num = whatsappEditText.getText().toString();
            Log.i("0522","num_whatsapp " + num_whatsapp_num);
            if(num_whatsapp_num != null && !num_whatsapp_num.isEmpty()){
                AppHelper.peopleSlots[personIndex].whatsappPhone = num_whatsapp_num;
                Log.i("0522","peoples[which_persion].num_whatsapp " + AppHelper.peopleSlots[personIndex].whatsappPhone);
            }
        }

        if (viberEditText != null) {
            String num_viber = viberEditText.getText().toString();
            Log.i("0522","num_viber " + num_viber);
            if(num_viber != null && !num_viber.isEmpty()){
                AppHelper.peopleSlots[personIndex].viberPhone = num_viber;
                Log.i("0522","peoples[which_persion].num_viber " + AppHelper.peopleSlots[personIndex].viberPhone);
            }
        }

        if (teleEditText != null) {
            String num_tele = teleEditText.getText().toString();
            Log.i("0522","num_tele " + num_tele);
            if(num_tele != null && !num_tele.isEmpty()){
                AppHelper.peopleSlots[personIndex].telegramPhone = num_tele;
                Log.i("0522","peoples[which_persion].num_tele " + AppHelper.peopleSlots[personIndex].telegramPhone);
            }
        }

        // The slot is saved once after all fields are copied in, even when no field changed.
        contactDatabase.save(AppHelper.peopleSlots[personIndex]);
    }

    /**
     * Binds the views of slot personIndex each time the screen resumes. Everything runs in one
     * try, so a missing view or a null slot stops binding at that point and only prints the stack
     * trace.
     */
    void bindPersonViews(){
        if (AppHelper.peopleSlots == null) {
            return;
        }

        try {
            final ContactInfo contact = AppHelper.peopleSlots[personIndex];

            /*
             * Toolbar
             */

            nameView = (TextView)findViewById(R.id.yu);
            // A null name leaves the layout's default text in place.
            if (contact.name != null) {
                nameView.setText(contact.name);
            }

            editContactButton = (ImageButton)findViewById(R.id.yt);
            editContactButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    touchFeedback.pressFeedback(findViewById(R.id.yu));
                    touchFeedback.pressFeedback(findViewById(R.id.yt));
                    if (contact.contactId != null && !contact.contactId.isEmpty()) {
                        Intent editIntent = new Intent(Intent.ACTION_EDIT, Uri
                                .parse("content://com.android.contacts/contacts/" + contact.contactId));
                        startActivity(editIntent);
                    }
                }
            });

            /*
             * Avatar
             */

            avatarView = (ImageView)findViewById(R.id.yv);

            // The old bounce is removed before a new one is posted, so many resumes never queue
            // more than one bounce.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                syncHandler.removeCallbacks(avatarBounceTask);
                syncHandler.postDelayed(avatarBounceTask, 800);
            }

            renderAvatar(avatarView, personIndex);

            // A new avatar can be chosen only for a slot that has both a name and a phone number.
            avatarView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    AppHelper.animateSlideUp(avatarView);

                    if ((AppHelper.peopleSlots[personIndex].name == null)
                            || (AppHelper.peopleSlots[personIndex].name.isEmpty())
                            || (AppHelper.peopleSlots[personIndex].phone == null)
                            || (AppHelper.peopleSlots[personIndex].phone.isEmpty())) {
                        return;
                    }

                    // Item 0 takes a photo with the camera and item 1 picks one from the gallery;
                    // the branches below test these indexes.
                    CharSequence[] selectItems = new CharSequence[2];
                    selectItems[0] = getText(R.string.sc);
                    selectItems[1] = getText(R.string.sa);

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(PeopleDetailSetting.this);
                    alertDialog.setTitle(R.string.sb);
                    alertDialog.setItems(selectItems, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                final File file;
                                // Without a storage directory no temp file can be made, so the
                                // camera is not started.
                                if(StorageDirs.getStorageDir(PeopleDetailSetting.this) == null){
                                    return;
                                }

                                File pictureDirectory = new File(StorageDirs.getStorageDir(PeopleDetailSetting.this), "/upload");
                                if (!pictureDirectory.exists()) {
                                    pictureDirectory.mkdirs();
                                }
                                file = new File(pictureDirectory, "tmp.jpeg");
                                // An old file is deleted and created again, so the camera always
                                // writes into a fresh, empty tmp.jpeg.
                                if (!file.exists()) {
                                    try {
                                        file.createNewFile();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                else{
                                    file.delete();
                                    try {
                                        file.createNewFile();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // cropUri is set before the permission chain, so onActivityResult
                                // and startCrop use this same file.
                                cropUri = Uri.fromFile(file);
                                photoPath = file.getAbsolutePath();


                                // Permissions are asked in turn, contacts, then storage, then
                                // camera, and each step runs only from the callback of the step
                                // before.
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
                                                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                                            intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
                                                            startActivityForResult(intent, cameraRequestCode + personIndex);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }

                                                    }
                                                },false,true);
                                            }
                                        },false,true);
                                    }
                                },false,true);

                            } else if (which == 1) {

                                // The gallery needs contact and storage permissions only; the
                                // result returns with code 200 + slot.
                                gotoRequestContactPermission(new Runnable() {
                                    @Override
                                    public void run() {
                                        requestStoragePermission(new Runnable() {
                                            @Override
                                            public void run() {
                                                Intent intent = new Intent(Intent.ACTION_PICK,
                                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                                try {
                                                    startActivityForResult(intent, pickRequestCode + personIndex);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        },false,true);
                                    }
                                },false,true);
                            }
                        }
                    });
                    alertDialog.create().show();

                }
            });


            /*
             * Header
             */

            contactHeaderLayout = (LinearLayout)findViewById(R.id.o8);
            contactHeaderLayout.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                }
            });

             // Only the Header fields keep these swatches; the swatches array below looks the same
             // IDs up again.
             colorSwatch0 = (ImageView)findViewById(R.id.z2);
             colorSwatch1 = (ImageView)findViewById(R.id.vv);
             colorSwatch2 = (ImageView)findViewById(R.id.kd);
             avatarFrame = (ImageView)findViewById(R.id.ab_);


            /*
             * Phone
             */

            messageActionButton = (ImageButton)findViewById(R.id.w_);

            phoneIcon = (ImageView)findViewById(R.id.z5);

            phoneLabel = (TextView)findViewById(R.id.z8);

            phoneEditText = (MyEditText)findViewById(R.id.z1);
            // setText with a null number shows an empty field, and onPause then leaves the stored
            // value as it was.
            phoneEditText.setText(contact.phone);

            phoneCheckBox = (CheckBox)findViewById(R.id.z0);

            phoneActionButton = (ImageButton)findViewById(R.id.wa);

            /*
             * Message
             */

            messageIcon = (ImageView)findViewById(R.id.vy);

            messageLabel = (TextView)findViewById(R.id.w1);


            messageEditText = (MyEditText)findViewById(R.id.vu);
            messageEditText.setText(contact.messagePhone);

            messageCheckBox = (CheckBox)findViewById(R.id.vt);

            messageActionButton = (ImageButton)findViewById(R.id.w_);

            /*
             * Viber
             */

            viberIcon = (ImageView)findViewById(R.id.a_s);

            viberLabel = (TextView)findViewById(R.id.a_v);

            viberEditText = (MyEditText)findViewById(R.id.a_o);
            viberEditText.setText(contact.viberPhone);

            viberCheckBox = (CheckBox)findViewById(R.id.a_n);

            viberActionButton = (ImageButton)findViewById(R.id.wd);

            /*
             * Tele
             */

            teleIcon = (ImageView)findViewById(R.id.a6l);

            teleLabel = (TextView)findViewById(R.id.a6o);

            teleEditText = (MyEditText)findViewById(R.id.a6h);
            teleEditText.setText(contact.telegramPhone);

            teleCheckBox = (CheckBox)findViewById(R.id.a6g);

            teleActionButton = (ImageButton)findViewById(R.id.wc);


            /*
             * Email, Skype
             */

            emailIcon = (ImageView)findViewById(R.id.kg);

            emailLabel = ((TextView)findViewById(R.id.kj));

            // Email and Skype text is set only when non-empty, so text from an earlier bind stays
            // in the field otherwise.
            emailEditText = (MyEditText)findViewById(R.id.kc);

            skypeIcon = ((ImageView)findViewById(R.id.a4w));

            skypeLabel = ((TextView)findViewById(R.id.a4z));

            skypeEditText = (MyEditText)findViewById(R.id.a4s);
            Log.i("0522","which_persion " + personIndex + " " + AppHelper.peopleSlots[personIndex].email);
            if (AppHelper.peopleSlots[personIndex].email != null && !AppHelper.peopleSlots[personIndex].email.isEmpty()) {
                emailEditText.setText(AppHelper.peopleSlots[personIndex].email);
            }
            if (AppHelper.peopleSlots[personIndex].skype != null && !AppHelper.peopleSlots[personIndex].skype.isEmpty()) {
                skypeEditText.setText(AppHelper.peopleSlots[personIndex].skype);
            }

            emailCheckBox = (CheckBox)findViewById(R.id.kb);

            emailActionButton = (ImageButton)findViewById(R.id.w9);

            /*
             * Whatsapp
             */

            whatsappIcon = (ImageView)findViewById(R.id.abg);

            whatsappLabel = ((TextView)findViewById(R.id.abj));

            whatsappEditText = (MyEditText)findViewById(R.id.abc);
            whatsappEditText.setText(contact.whatsappPhone);

            whatsappCheckBox = (CheckBox)findViewById(R.id.abb);

            whatsappActionButton = (ImageButton)findViewById(R.id.we);


            /*
             * Rows
             */

            phoneRowLayout = (RelativeLayout)findViewById(R.id.z7);

            viberRowLayout = (RelativeLayout)findViewById(R.id.a_u);

            messageRowLayout = (RelativeLayout)findViewById(R.id.w0);

            emailRowLayout = (RelativeLayout)findViewById(R.id.ki);

            whatsappRowLayout = (RelativeLayout)findViewById(R.id.abi);

            skypeRowLayout = (RelativeLayout)findViewById(R.id.a4y);

            // Row and button clicks go to this activity's onClick. The email and Skype rows and
            // the email button are not among the IDs it checks, so tapping them only gives press
            // feedback.
            skypeRowLayout.setOnClickListener(this);
            phoneRowLayout.setOnClickListener(this);
            viberRowLayout.setOnClickListener(this);
            messageRowLayout.setOnClickListener(this);
            emailRowLayout.setOnClickListener(this);
            whatsappRowLayout.setOnClickListener(this);


            phoneActionButton.setOnClickListener(this);
            viberActionButton.setOnClickListener(this);
            teleActionButton.setOnClickListener(this);
            messageActionButton.setOnClickListener(this);
            emailActionButton.setOnClickListener(this);
            whatsappActionButton.setOnClickListener(this);

            // Focus is requested at once; the keyboard request comes 600 ms later from the Timer's
            // own thread.
            if(hotKey != null && hotKey.equals("email")){
                emailEditText.setFocusable(true);
                emailEditText.setFocusableInTouchMode(true);
                emailEditText.requestFocus();
                //延迟弹出输入法
                new Timer().schedule
                        (
                                new TimerTask()
                                {
                                    @Override
                                    public void run()
                                    {
                                        InputMethodManager imm = (InputMethodManager) emailEditText.getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.showSoftInput(emailEditText, 0);
                                    }
                                }
                                , 600
                        );
            }

            if(hotKey != null && hotKey.equals("skype")){
                skypeEditText.setFocusable(true);
                skypeEditText.setFocusableInTouchMode(true);
                skypeEditText.requestFocus();
                //延迟弹出输入法
                new Timer().schedule(new TimerTask()
                                     {
                                         @Override
                                         public void run()
                                         {
                                             InputMethodManager imm = (InputMethodManager) skypeEditText.getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                             imm.showSoftInput(skypeEditText, 0);
                                         }
                                     }
                        , 600);
            }

            // Seven swatches: indexes 0 to 5 are preset colors, and the last one, index 6, opens
            // the custom color picker.
            final ImageView[] swatches = new ImageView[] {
                    (ImageView)findViewById(R.id.z2),
                    (ImageView)findViewById(R.id.vv),
                    (ImageView)findViewById(R.id.kd),
                    (ImageView)findViewById(R.id.abd),
                    (ImageView)findViewById(R.id.a4t),
                    (ImageView)findViewById(R.id.a_p),
                    (ImageView)findViewById(R.id.a6i)
            };


            // The custom button shows the folder icon tinted with opaque white.
            swatches[6].setImageBitmap(BitmapUtils.createTintedBitmap(this,
                    R.drawable.homescreen_folder_color, 0xFFFFFFFF));//自定义颜色按钮
            int itemIndex = personIndex;
            // Per-slot key "color_list_<slot>" holds a swatch index, not a color; the default is
            // slot % 6, e.g. slot 8 gives 2. The value 6 means the custom color.
            int colorIndex = preferences
                    .getInt("color_list_" + itemIndex, itemIndex % 6);//找到其中一种颜色，这里获取的是颜色的下标，不是颜色值
            for (int i = 0; i < swatches.length; i++) {
                // Only preset swatches get their image from loadContactImage; the custom button
                // keeps its tinted icon.
                if(i != swatches.length - 1){//如果不是数组中最后一个颜色
                    AppHelper.loadContactImage(getApplicationContext(), swatches[i], i);
                }
                // The selection frame goes over the saved preset; a saved custom color (6) marks
                // no swatch.
                if (i == colorIndex && i != swatches.length - 1) {//当前选中的颜色显示选中框
                    swatches[i].setImageResource(R.drawable.color_view_select);
                }

                final int index = i;
                swatches[i].setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Preset click: remove the frame from the old preset unless the old choice
                        // was custom, store the new index, redraw the avatar, then frame the new
                        // swatch.
                        if (index != swatches.length - 1) {
                            try {
                                int oldClr = preferences.getInt("color_list_" + itemIndex,
                                        itemIndex % 6);
                                if (oldClr != swatches.length - 1) {
                                    swatches[oldClr].setImageDrawable(null);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // index is below 6 here, so index % 6 equals index.
                                editor.putInt("color_list_" + itemIndex, index % 6);//还是将颜色下标保存起来
                                editor.commit();
                                renderAvatar(avatarView, personIndex);
                                if (index != swatches.length - 1) {
                                    swatches[index].setImageResource(R.drawable.color_view_select);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                // A stored index below 6 means no custom color yet, so -1 asks the
                                // picker to start from colorPalette[0]; otherwise it starts from
                                // the saved custom value.
                                if (preferences.getInt("color_list_" + itemIndex,
                                        itemIndex % 6) < 6) {
                                    showColorPicker(swatches, itemIndex, -1);
                                } else {
                                    int customColorValue = preferences.getInt(
                                            "color_value_custom_" + itemIndex, colorPalette[0]);
                                    showColorPicker(swatches, itemIndex, customColorValue);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                // Dims the swatch to half alpha on press and restores it on any other action but
                // move. Returning false lets the click listener still fire.
                swatches[i].setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                if (swatches[index] != null) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                        swatches[index].setAlpha(0.5f);
                                    } else {
                                        ViewAlphaCompat.setAlpha(swatches[index], 0.5f);
                                    }
                                }
                                break;
                            case MotionEvent.ACTION_MOVE:
                                break;
                            default:
                                if (swatches[index] != null) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                        swatches[index].setAlpha(1.0f);
                                    } else {
                                        ViewAlphaCompat.setAlpha(swatches[index], 1.0f);
                                    }
                                }
                                break;
                        }
                        return false;
                    }
                });
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opens the color picker for one slot. A defaultValue of -1 means colorPalette[0] is shown
     * first. The picker's int callback stores index 6 and that color for the slot, then redraws
     * the avatar; the other two buttons only dismiss.
     */
    private void showColorPicker(final ImageView[] swatches, final int itemIndex, int defaultValue) {
        try {
            com.flask.colorpicker.a.b_2.a(this)
                    .a(R.string.dc)
                    .b(defaultValue == -1 ? colorPalette[0] : defaultValue)
                    .a(c_2.a_2.FLOWER)
                    .a(false)
                    .c(10)
                    .a(new e() {
                        @Override
                        public void a(int selectedColor) {
                            try {
                                try {
                                    int clrId = preferences.getInt("color_list_" + itemIndex,
                                            itemIndex % 6);
                                    // 6 is the custom button, which never carries a selection
                                    // frame, so only a preset frame is cleared.
                                    if (clrId != 6) {
                                        swatches[clrId].setImageDrawable(null);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    // Index 6 makes renderAvatar and later binds use the stored
                                    // custom color for this slot.
                                    editor.putInt("color_list_" + itemIndex, 6);
                                    editor.commit();
                                    editor.putInt("color_value_custom_" + itemIndex, selectedColor);
                                    editor.commit();
                                    try {
                                        renderAvatar(avatarView, itemIndex);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                    })
                    .a(R.string.e_, new com.flask.colorpicker.a.a_2() {
                        @Override
                        public void a(DialogInterface dialog, int selectedColor, Integer[]
                                allColors) {
                            dialog.dismiss();
                        }
                    })
                    .a(R.string.k9, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .a().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills imageView with the slot's avatar. A photo is drawn as a circle; without one,
     * applyAvatar draws text: the initial from InitialHelper when the name starts with a letter,
     * else the first character, "" for an empty name and "+" for a null name.
     */
    private void renderAvatar(ImageView imageView, int index) {
        if (AppHelper.peopleSlots[index].photo != null) {
            // ARGB_4444 uses half the memory of ARGB_8888 per pixel, and the corners outside the
            // circle stay transparent.
            Bitmap bmp = Bitmap.createBitmap(AppHelper.peopleSlots[index].photo.getWidth(),
                    AppHelper.peopleSlots[index].photo.getHeight(), Bitmap.Config.ARGB_4444);
            Canvas c = new Canvas(bmp);
            c.drawColor(Color.TRANSPARENT);
            // Center and radius come from the width only, with integer division: a 600x600 photo
            // gives center (300,300) and radius 300, and a width of 601 also gives 300.
            float x = bmp.getWidth() / 2;
            float y = bmp.getWidth() / 2;
            float radius = bmp.getWidth() / 2;

            // REPEAT tiling maps the photo's pixels straight onto the circle at the same
            // coordinates.
            BitmapShader shader = new BitmapShader(AppHelper.peopleSlots[index].photo,
                    Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(shader);
            c.drawCircle(x, y, radius, paint);
            imageView.setScaleType(ScaleType.FIT_XY);
            imageView.setImageBitmap(bmp);
        } else if ((AppHelper.peopleSlots[index].name != null) && (!AppHelper.peopleSlots[index].name.isEmpty())
                && (Character.isLetter(AppHelper.peopleSlots[index].name.charAt(0)))) {
            String initial = InitialHelper.getInitial(AppHelper.peopleSlots[index].name);
            // e.g. a name starting with "a" whose InitialHelper result is null gives "A".
            ContactActivity.applyAvatar(true, index, this, imageView,
                    (initial == null ? AppHelper.peopleSlots[index].name.substring(0, 1) : initial)
                            .toUpperCase(), getResources()
                            .getDimensionPixelSize(R.dimen.i9));
        } else if ((AppHelper.peopleSlots[index].name != null) && (!AppHelper.peopleSlots[index].name.isEmpty())) {
            ContactActivity.applyAvatar(true, index, this, imageView,
                    AppHelper.peopleSlots[index].name.substring(0, 1).toUpperCase(), getResources()
                            .getDimensionPixelSize(R.dimen.i9));
        } else if ((AppHelper.peopleSlots[index].name != null) && AppHelper.peopleSlots[index].name
                .isEmpty()) {
            ContactActivity.applyAvatar(true, index, this, imageView, "",
                    getResources().getDimensionPixelSize(R.dimen.i9));
        } else {
            ContactActivity.applyAvatar(true, index, this, imageView, "+",
                    getResources().getDimensionPixelSize(R.dimen.i9));
        }
    }

    /**
     * Dims any view it is attached to to half alpha on press and restores full alpha on every
     * other action except move; returning false leaves click handling to the view.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event){

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                if (v != null ) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        v.setAlpha(0.5f);
                    }
                }

                break;
            case MotionEvent.ACTION_MOVE:
                break;
            default:


                if (v != null ) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        v.setAlpha(1.0f);
                    }
                }

                break;
        }
        return false;
    }


    /**
     * Every click gives press feedback first. Only the number rows and number buttons listed below
     * open the number dialog.
     */
    @Override
    public void onClick(View v) {

        touchFeedback.pressFeedback(v);

        final int viewId = v.getId();

        // Both the row ID and the button ID of each channel are accepted, so a tap anywhere on the
        // row and a tap on its button do the same thing.
        if (viewId == R.id.w_ || viewId == R.id.wa || viewId == R.id.we || viewId == R.id.wd
                || viewId == R.id.abi || viewId == R.id.z7 || viewId == R.id.a_u
                || viewId == R.id.w0 || viewId == R.id.wc) {

            final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(PeopleDetailSetting.this);
            // Layout fp must contain w7 and w8; only w7 (OK) acts, and w8 is hidden.
            View dialogView = getLayoutInflater().inflate(R.layout.fp, null);
            builder.setView(dialogView);

            final android.app.AlertDialog dialog = builder.create();
            dialog.show();

            View okButton = dialogView.findViewById(R.id.w7);
            View cancelButton = dialogView.findViewById(R.id.w8);

            if(AppHelper.peopleSlots[personIndex].phoneList != null && AppHelper.peopleSlots[personIndex].phoneList.contains("/")){
            }

            cancelButton.setVisibility(View.GONE);
            okButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A "#" in phoneList means at least two numbers to pick from; with one number
                    // the dialog closes and a toast says so.
                    if(AppHelper.peopleSlots[personIndex].phoneList != null && AppHelper.peopleSlots[personIndex].phoneList.contains("#")){
                        chooseNumberForField(viewId, personIndex, AppHelper.peopleSlots[personIndex].phoneList);
                        dialog.dismiss();
                    }else{
                        dialog.dismiss();
                        Toast.makeText(PeopleDetailSetting.this,"Have only one phone number",Toast.LENGTH_LONG).show();
                    }
                }
            });

            cancelButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            // Same half-alpha press feedback as the swatches, for the dialog buttons.
            okButton.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                v.setAlpha(0.5f);
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            break;
                        default:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                v.setAlpha(1.0f);
                            }
                            break;
                    }
                    return false;
                }
            });


            cancelButton.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                v.setAlpha(0.5f);
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            break;
                        default:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                v.setAlpha(1.0f);
                            }
                            break;
                    }
                    return false;
                }
            });
        }



    }

    //选择号码
    public void chooseDefaultNumber(final int index ,final String number){
        // Builds one label per "TYPE&NUMBER" entry: 1 Home, 2 Mobile, 3 Work, anything else Other;
        // an entry without exactly one "&" is shown as it is. "2&555#3&777" gives "Mobile 555" and
        // "Work 777".
        final String[] phones = number.split("#");
        final String[] labels = new String[phones.length];

        int count = 0;
        for (String phone : phones) {

            String[] phoneString = phone.split("&");
            if (phoneString.length == 2) {
                if(phoneString[0].equals(""+1)){
                    labels[count] = "Home           "+phoneString[1];
                }else if (phoneString[0].equals("" + 2)) {
                    labels[count] = "Mobile         "+phoneString[1];
                } else if (phoneString[0].equals("" + 3)) {
                    labels[count] = "Work            "+phoneString[1];
                } else {
                    labels[count] = "Other           "+phoneString[1];
                }
                count++;
            } else {
                labels[count] = phone;
                count++;
            }

        }

        AlertDialog alertDialog = new AlertDialog.Builder(PeopleDetailSetting.this)
                .setTitle("Select Default Phone")
                .setIcon(R.drawable.ic_launcher1)
                .setItems(labels, new DialogInterface.OnClickListener(){
                    // The picked number replaces all five channel numbers at once and the slot is
                    // saved; which indexes both labels and phones, which line up one for one.
                    public void onClick(DialogInterface dialog, int which){
                        try {
                            Toast.makeText(PeopleDetailSetting.this,labels[which],Toast.LENGTH_SHORT).show();
                            if (phones[which].contains("&")) {
                                AppHelper.peopleSlots[index].messagePhone = phones[which].split("&")[1];
                                AppHelper.peopleSlots[index].whatsappPhone = phones[which].split("&")[1];
                                AppHelper.peopleSlots[index].viberPhone = phones[which].split("&")[1];
                                AppHelper.peopleSlots[index].telegramPhone = phones[which].split("&")[1];
                                AppHelper.peopleSlots[index].phone = phones[which].split("&")[1];
                            } else {
                                AppHelper.peopleSlots[index].phone = phones[which];
                                AppHelper.peopleSlots[index].messagePhone = phones[which];
                                AppHelper.peopleSlots[index].whatsappPhone = phones[which];
                                AppHelper.peopleSlots[index].viberPhone = phones[which];
                                AppHelper.peopleSlots[index].telegramPhone = phones[which];
                            }
                            contactDatabase.save(AppHelper.peopleSlots[index]);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                })
                .create();
        // Not cancelable, so the back key and outside taps cannot dismiss it; only picking an item
        // closes it.
        alertDialog.setCancelable(false);
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Returns true, consuming the key, only for the search key; every other key is
                // passed on.
                return keyCode == KeyEvent.KEYCODE_SEARCH;
            }
        });
        alertDialog.show();

    }

    //选择号码
    public void chooseNumberForField(final int which ,final int index ,final String number){
        // Same labels as chooseDefaultNumber, but which is the clicked view ID and chooses the one
        // channel to update.
        final String[] labels;
        final String[] phones = number.split("#");
        labels = new String[phones.length];

        int count = 0;
        for (String phone : phones) {

            String[] phoneString = phone.split("&");
            if (phoneString.length == 2) {
                if(phoneString[0].equals(""+1)){
                    labels[count] = "Home           "+phoneString[1];
                }else if (phoneString[0].equals("" + 2)) {
                    labels[count] = "Mobile         "+phoneString[1];
                } else if (phoneString[0].equals("" + 3)) {
                    labels[count] = "Work            "+phoneString[1];
                } else {
                    labels[count] = "Other           "+phoneString[1];
                }
                count++;
            } else {
                labels[count] = phone;
                count++;
            }

        }

        AlertDialog alertDialog = new AlertDialog.Builder(PeopleDetailSetting.this)
                .setTitle("Select Default Phone")
                .setIcon(R.drawable.ic_launcher1)
                .setItems(labels, new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int pos){
                        try {
                            Toast.makeText(PeopleDetailSetting.this,labels[pos],Toast.LENGTH_SHORT).show();

                            // Each channel accepts its row ID or its button ID, and its edit text
                            // is refreshed so the next onPause saves the same value again.
                            if(which == R.id.z7 ||which == R.id.wa ){
                                if ( phones[pos].contains("&") ){
                                    AppHelper.peopleSlots[index].phone = phones[pos].split("&")[1];
                                } else {
                                    AppHelper.peopleSlots[index].phone = phones[pos];
                                }
                                phoneEditText.setText(AppHelper.peopleSlots[index].phone);
                            }

                            if(which == R.id.w0 || which == R.id.w_){
                                if ( phones[pos].contains("&") ){
                                    AppHelper.peopleSlots[index].messagePhone = phones[pos].split("&")[1];
                                } else {
                                    AppHelper.peopleSlots[index].messagePhone = phones[pos];
                                }

                                messageEditText.setText(AppHelper.peopleSlots[index].messagePhone);
                            }

                            if(which == R.id.abi || which == R.id.we){
                                if ( phones[pos].contains("&") ){
                                    AppHelper.peopleSlots[index].whatsappPhone = phones[pos].split("&")[1];
                                } else {
                                    AppHelper.peopleSlots[index].whatsappPhone = phones[pos];
                                }
                                whatsappEditText.setText(AppHelper.peopleSlots[index].whatsappPhone);
                            }

                            if(which == R.id.a_u || which == R.id.wd){
                                if ( phones[pos].contains("&") ){
                                    AppHelper.peopleSlots[index].viberPhone = phones[pos].split("&")[1];
                                } else {
                                    AppHelper.peopleSlots[index].viberPhone = phones[pos];
                                }

                                viberEditText.setText(AppHelper.peopleSlots[index].viberPhone);
                            }

                            if(which == R.id.a6n || which == R.id.wc){
                                if ( phones[pos].contains("&") ){
                                    AppHelper.peopleSlots[index].telegramPhone = phones[pos].split("&")[1];
                                } else {
                                    AppHelper.peopleSlots[index].telegramPhone = phones[pos];
                                }
                                teleEditText.setText(AppHelper.peopleSlots[index].telegramPhone);
                            }


                            // Saved once after the one matching field is updated; an ID that
                            // matches no pair still saves the slot unchanged.
                            contactDatabase.save(AppHelper.peopleSlots[index]);

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                })
                .create();
        alertDialog.setCancelable(false);
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_SEARCH;
            }
        });
        alertDialog.show();

    }

}
