/*
 * Lets the user configure edge colour notifications. It loads boolean and integer settings from
 * the application's shared preferences into static AppHelper fields and shows each boolean as an
 * on/off checkbox background. Each tap on a row flips the stored value, commits it, redraws the
 * checkbox and logs an analytics event. A preview is started and ended by broadcasting
 * wave_preview and wave_preview_end, and the in-memory flag previewing tracks which one was sent
 * last. onCreate must assign prefs and prefsEditor before initViews runs, because initViews reads
 * both immediately while the listeners it installs use feedbackHelper only later, when tapped.
 */
package com.fenvilin.edge8;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.common.AppHelper;
import com.common.ViewAnimator;
import com.common.data.app.EasyController;
import com.common.tool.BitmapUtils;
import com.common.tool.analytics.AnalyticsHelper;
import com.common.tool.unlock.UnlockManager;
import com.fenvilin.control_center.R;

/**
 * Screen class: it also acts as the single click listener for every settings row, the master
 * switch and the Preview button, dispatching in onClick on the view id.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ColorNotificationActivity extends AppCompatActivity implements View.OnClickListener {

    private static int[] presetColors = {
            0xFFF16D21, 0xFFEAB001, 0xFF70AE0E, 0xFF00B09F, 0xFF0FAAE3, 0xFFF12E6A,
            0xFFF16D21, 0xFFEAB001, 0xFF70AE0E, 0xFF00B09F, 0xFF0FAAE3, 0xFFF12E6A,
            0xFFFFFFFF, 0xFF9C27B0, 0xFF3D53CB};
    /**
     * Editor shared through the EasyController application object; every change here is followed
     * by commit(), so the value is written synchronously before the checkbox is redrawn.
     */
    private SharedPreferences.Editor prefsEditor;
    /**
     * Press-animation helper, created in onCreate after initViews; that order works only because
     * the listeners use it on tap, not while being installed.
     */
    private ViewAnimator feedbackHelper;
    fr.nicolaspomepuy.discreetapprate.a_2 rateDialog;

    /**
     * Tappable setting rows; only the rows are registered as click listeners, and onClick
     * identifies them by view id.
     */
    RelativeLayout rightEdgeLayout;
    RelativeLayout leftEdgeLayout;
    RelativeLayout bottomEdgeLayout;
    RelativeLayout forAllLayout;
    RelativeLayout callOutLayout;
    RelativeLayout waveLayout;
    RelativeLayout alphaLayout;
    RelativeLayout inOutLayout;
    /**
     * Checkbox buttons whose background alone shows the state; they get no listener, so a tap on
     * the row is what toggles them.
     */
    Button rightButton;
    Button leftButton;
    Button bottomButton;
    /**
     * Its label follows previewing: "Preview" when idle, "End" or "End after 5 seconds" while a
     * preview runs.
     */
    Button previewButton;
    Button forAllButton;
    Button callOutButton;
    Button waveButton;
    Button alphaButton;
    Button inOutButton;
    private SharedPreferences prefs;
    /**
     * Created in the field initializer, so it posts previewStopper back to the thread that
     * constructed the activity.
     */
    private final Handler handler = new Handler();

    /**
     * True between a wave_preview broadcast and the next wave_preview_end; it lives only in this
     * instance and is not saved in preferences.
     */
    boolean previewing = false;
    /**
     * Posted 6000 ms after Preview starts; it ends the preview only if previewing is still true
     * and the bottom_notification flag (isOfflineMode) is set at run time, matching the "End after
     * 5 seconds" label; otherwise the preview keeps running until the user ends it.
     */
    private final Runnable previewStopper = new Runnable() {
        public void run() {
            if (previewing && AppHelper.isOfflineMode) {
                Intent intent = new Intent("com.edgeapp.edge.wave_preview_end");
                sendBroadcast(intent);
                previewing = false;
                previewButton.setText("Preview");
            }
        }
    };
    /**
     * Master switch label and checkbox, null until initViews binds them.
     */
    private TextView supportText = null;
    private Button supportButton = null;

    /**
     * Back is consumed only on its ACTION_DOWN event, and only when rateDialog exists and its flag
     * b is set; then e() is called and the key goes no further. An exception there is logged and
     * Back falls through to the default handling, which normally finishes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 按下的如果是BACK
            try {
                if (null != rateDialog && rateDialog.b) {
                    rateDialog.e();
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Sets up the window, layout metrics, preferences, controls, unlock checker and banner in that
     * order; each later step relies on an earlier one.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this stays
        // ahead of the layout call below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // On API 19 to 22 the bars are made translucent. From API 23 those flags are cleared and
        // the content is instead laid out behind the bars, which are painted transparent.
        // setStatusBarColor and setNavigationBarColor need API 21, so they are only reached in the
        // API 23 branch.
        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 23) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        else if (Build.VERSION.SDK_INT >= 23) {
            try {
                Window window = getWindow();
                //clear FLAG_TRANSLUCENT_STATUS and FLAG_TRANSLUCENT_NAVIGATION flags:
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                //add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                //finally change the color
                window.setStatusBarColor(Color.TRANSPARENT);
                window.setNavigationBarColor(Color.TRANSPARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        setContentView(R.layout.c4);
        View v = findViewById(R.id.a5n);
        // View a5n is shown only on API 19 and above, the same levels on which the window above is
        // set to draw under the system bars.
        if (Build.VERSION.SDK_INT >= 19) {
            v.setVisibility(View.VISIBLE);
        }
        // Stored in a static field, so other code reading AppHelper sees the width measured by the
        // most recent onCreate.
        AppHelper.screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Starts as the usable display height and is raised to the real screen height when that is
        // larger. Example: metrics give 1794 and the real height is 1920, so it becomes 1920 and
        // hasNavigationBar turns true.
        AppHelper.displayHeight = getResources().getDisplayMetrics().heightPixels;
        AppHelper.realDisplayHeight = AppHelper.getRealScreenHeight(getApplicationContext());
        if (AppHelper.displayHeight < AppHelper.realDisplayHeight) {
            AppHelper.displayHeight = AppHelper.realDisplayHeight;
            AppHelper.hasNavigationBar = true;
        }
        LinearLayout bannerCell = (LinearLayout) findViewById(R.id.a1i);
        // The banner is pushed up by the size of the navigation bar. With the numbers above,
        // bottomMargin = 1920 - 1794 = 126 px. hasNavigationBar is static and never reset here, so
        // once set it stays true for later launches in the same process.
        if (AppHelper.hasNavigationBar) {
            LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) bannerCell.getLayoutParams();
            para.bottomMargin = AppHelper.realDisplayHeight - getResources().getDisplayMetrics().heightPixels;
            bannerCell.setLayoutParams(para);
        }

        /***************************************************************************************
         * 1. read info from SharedPreference
         *    for every, we should get whether it should be check
         */
        this.prefs = ((EasyController) getApplicationContext()).prefs;
        this.prefsEditor = ((EasyController) getApplicationContext()).prefsEditor;

        /**
         * 2. set ColorNotificationActivity view
         * set every action for mView
         *   for all action, u should get the final result and modify view
         */
        initViews();

        /***
         * lock and unlock
         */
        if (!AppHelper.isRatedByUser) {
            // The checker exists only when the user is not rated; onClick uses it only behind the
            // same isRatedByUser test.
            typeChecker = UnlockManager.getInstance(getApplicationContext());
        }

        feedbackHelper = new ViewAnimator();

        try {
            // Event name is the local class name plus " 1300"; an analytics failure is logged and
            // does not stop the screen from opening.
            AnalyticsHelper.logEvent((getLocalClassName() + " 1300"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        /**
         * show context menu help
         */
        try {
            // The stored value wins; if the key is missing, the current static value is kept as
            // the default.
            AppHelper.hasShownBanner = prefs.getBoolean("use_context_menu", AppHelper.hasShownBanner);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // setOnClickListener makes the view clickable, so it absorbs taps even though the
            // handler is empty; when the flag is false the view is hidden entirely.
            if (AppHelper.hasShownBanner) {
                findViewById(R.id.vh).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });

            } else {
                findViewById(R.id.vh).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs when the garbage collector reclaims the instance, which shows whether the activity is
     * leaked after being closed.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Log.d("cj0407", "====ColorNotification has been recycled!");
    }

    /**
     * init views
     * u should set all all listener in this function
     */
    void initViews() {
        // Binds every control and paints its state from preferences. View a44 only gets press
        // feedback and changes no setting.
        findViewById(R.id.a44).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                feedbackHelper.pressFeedback(v);
            }
        });

        supportText = (TextView) findViewById(R.id.kp);
        supportButton = (Button) findViewById(R.id.cv);
        supportButton.setOnClickListener(this);
        // Master switch state: text qh and the on checkbox when enabled, qg and the off checkbox
        // when disabled.
        AppHelper.colorNotificationEnabled = prefs.getBoolean("support_edge_notifaction", AppHelper.colorNotificationEnabled);
        if (AppHelper.colorNotificationEnabled) {
            supportText.setText(R.string.qh);
        } else {
            supportText.setText(R.string.qg);
        }

        if (AppHelper.colorNotificationEnabled) {
            supportButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
        } else {
            supportButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
        }
        /***
         * for right notification
         */
        rightEdgeLayout = (RelativeLayout) findViewById(R.id.a0u);
        rightEdgeLayout.setOnClickListener(this);

        /***
         * for left notification
         */
        leftEdgeLayout = (RelativeLayout) findViewById(R.id.ta);
        leftEdgeLayout.setOnClickListener(this);

        /***
         * for bottom notification
         */
        bottomEdgeLayout = (RelativeLayout) findViewById(R.id.cr);
        bottomEdgeLayout.setOnClickListener(this);

        /**
         * for all calls
         */
        forAllLayout = (RelativeLayout) findViewById(R.id.m1);
        forAllLayout.setOnClickListener(this);

        /**
         * call out
         */
        callOutLayout = (RelativeLayout) findViewById(R.id.e4);
        callOutLayout.setOnClickListener(this);

        rightButton = (Button) findViewById(R.id.a0r);
        leftButton = (Button) findViewById(R.id.t9);
        bottomButton = (Button) findViewById(R.id.cp);
        forAllButton = (Button) findViewById(R.id.m0);
        callOutButton = (Button) findViewById(R.id.e3);

        /*** wave */
        waveLayout = (RelativeLayout) findViewById(R.id.ab1);
        alphaLayout = (RelativeLayout) findViewById(R.id.lr);
        inOutLayout = (RelativeLayout) findViewById(R.id.pw);
        waveLayout.setOnClickListener(this);
        alphaLayout.setOnClickListener(this);
        inOutLayout.setOnClickListener(this);
        waveButton = (Button) findViewById(R.id.ab0);
        alphaButton = (Button) findViewById(R.id.lq);
        inOutButton = (Button) findViewById(R.id.pv);

        // Every flag below is read with its own current static value as the default, so a missing
        // key leaves the in-memory value unchanged rather than resetting it to false.
        AppHelper.colorNotificationWave = prefs.getBoolean("support_wave", AppHelper.colorNotificationWave);
        AppHelper.colorNotificationFlash = prefs.getBoolean("support_alpha", AppHelper.colorNotificationFlash);

        // Keys and fields pair up as the code has them: right_notification with isRepeatMode,
        // left_notification with isAutoSave, bottom_notification with isOfflineMode. onClick uses
        // the same pairs.
        AppHelper.isRepeatMode = prefs.getBoolean("right_notification", AppHelper.isRepeatMode);
        AppHelper.isAutoSave = prefs.getBoolean("left_notification", AppHelper.isAutoSave);
        AppHelper.isOfflineMode = prefs.getBoolean("bottom_notification", AppHelper.isOfflineMode);
        AppHelper.flashAllCalls = prefs.getBoolean("support_for_all", AppHelper.flashAllCalls);
        AppHelper.flashOutgoingCalls = prefs.getBoolean("support_call_out", AppHelper.flashOutgoingCalls);

        AppHelper.colorNotificationSlide = prefs.getBoolean("support_in_out", AppHelper.colorNotificationSlide);

        /***wave*/
        if (AppHelper.colorNotificationSlide) {
            inOutButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
        } else {
            inOutButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
        }
        if (AppHelper.colorNotificationWave) {
            waveButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
        } else {
            waveButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
        }
        if (AppHelper.colorNotificationFlash) {
            alphaButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
        } else {
            alphaButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
        }

        if (AppHelper.flashAllCalls) {
            forAllButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
        } else {
            forAllButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
        }

        if (AppHelper.flashOutgoingCalls) {
            callOutButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
        } else {
            callOutButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
        }

        if (AppHelper.isRepeatMode) {
            rightButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
        } else {
            rightButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
        }
        if (AppHelper.isAutoSave) {
            leftButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
        } else {
            leftButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
        }
        if (AppHelper.isOfflineMode) {
            bottomButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
        } else {
            bottomButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
        }

        /***
         * for button Preview
         */
        previewButton = (Button) findViewById(R.id.zj);
        previewButton.setOnClickListener(this);

        /***
         * for SeekBar notification size
         */
        SeekBar seekBar = (SeekBar) findViewById(R.id.zx);
        AppHelper.colorNotificationWidth = prefs.getInt("notifaction_width", AppHelper.colorNotificationWidth);
        seekBar.setProgress(AppHelper.colorNotificationWidth);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Runs for every step and also for programmatic changes, since fromTouch is ignored.
            // Each step ends a running preview and commits the new width. Dragging from 10 to 20
            // therefore performs ten commits.
            public void onProgressChanged(SeekBar seekBar, int p, boolean fromTouch) {
                if (previewing == true) {
                    Intent intent = new Intent("com.edgeapp.edge.wave_preview_end");
                    sendBroadcast(intent);
                    previewing = false;
                    previewButton.setText("Preview");
                }
                AppHelper.colorNotificationWidth = p;
                prefsEditor.putInt("notifaction_width", AppHelper.colorNotificationWidth);
                prefsEditor.commit();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Sent once when the finger is lifted, not on every step, so listeners are told about
            // the change only after the drag ends.
            public void onStopTrackingTouch(SeekBar seekBar) {
                Intent intent = new Intent("com.edgeapp.edge.icon.change_alpha");
                sendBroadcast(intent);
            }
        });

        ImageView imageViewer = (ImageView) findViewById(R.id.s6);
        LinearLayout colorViewParent = (LinearLayout) findViewById(R.id.g8);
        // Builds the colour choice row before it is made visible.
        initColorViews(colorViewParent);
        colorViewParent.setVisibility(View.VISIBLE);
    }

    /**
     * Shows six selectable colour slots (indexes 0 to 5) out of seven image views. Slot 6 and the
     * delete, favourite and add icons are hidden. The saved color_notification_position decides
     * which slot shows the color_view_select overlay; every other slot's drawable is cleared.
     */
    void initColorViews(View parent) {
        ImageView[] contactImagesIds = {
                (ImageView) parent.findViewById(R.id.fr),
                (ImageView) parent.findViewById(R.id.fs),
                (ImageView) parent.findViewById(R.id.ft),
                (ImageView) parent.findViewById(R.id.fu),
                (ImageView) parent.findViewById(R.id.fv),
                (ImageView) parent.findViewById(R.id.fw),
                (ImageView) parent.findViewById(R.id.fx)
        };
        View deleteIcon = parent.findViewById(R.id.fy);
        View favoriteIcon = parent.findViewById(R.id.g0);
        deleteIcon.setVisibility(View.GONE);
        favoriteIcon.setVisibility(View.GONE);
        contactImagesIds[6].setVisibility(View.GONE);
        ImageView addImage = (ImageView) parent.findViewById(R.id.fz);
        try {
            // Tints the folder drawable with 0xFF888888 for the add image; a null result or an
            // exception leaves that image unchanged.
            final Bitmap androidIconBitmap = BitmapUtils.createTintedBitmap(this, R.drawable.homescreen_folder_color, 0xFF888888);
            if (null != androidIconBitmap) {
                addImage.setImageBitmap(androidIconBitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        addImage.setVisibility(View.GONE);

        // Read once here; it is updated again on every slot tap.
        AppHelper.colorNotificationPosition = prefs.getInt("color_notification_position", AppHelper.colorNotificationPosition);
        // Example: with position 3, slot 3 gets the overlay and slots 0, 1, 2, 4 and 5 are
        // cleared. With a stored value outside 0 to 5, no slot is marked.
        for (int i = 0; i < 6; i++) {
            contactImagesIds[i].setVisibility(View.VISIBLE);
            // Called before the overlay decision below, for each visible slot index.
            AppHelper.loadContactImage(getApplicationContext(), contactImagesIds[i], i);

            if (i == AppHelper.colorNotificationPosition) {
                contactImagesIds[AppHelper.colorNotificationPosition].setImageResource(R.drawable.color_view_select);
            } else {
                try {
                    contactImagesIds[i].setImageDrawable(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Final copy so each listener remembers its own slot index rather than the loop
            // variable.
            final int position = i;
            contactImagesIds[i].setOnClickListener(new View.OnClickListener() {

                // Choosing a colour ends any running preview, saves the index, moves the overlay
                // and logs the choice.
                public void onClick(View v) {
                    if (previewing == true) {
                        Intent intent = new Intent("com.edgeapp.edge.wave_preview_end");
                        sendBroadcast(intent);
                        previewing = false;
                        previewButton.setText("Preview");
                    }
                    AppHelper.colorNotificationPosition = position;
                    prefsEditor.putInt("color_notification_position", AppHelper.colorNotificationPosition);
                    prefsEditor.commit();

                    contactImagesIds[position].setImageResource(R.drawable.color_view_select);
                    // Clears all seven views, including hidden slot 6, so only the tapped slot
                    // keeps the overlay.
                    for (int j = 0; j < 7; j++) {
                        if (j != position) {
                            try {
                                contactImagesIds[j].setImageDrawable(null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    try {
                        AnalyticsHelper.logEventWithAttribute("Color Notification", "DefaultPosition", AppHelper.colorNotificationPosition + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Leaving the screen ends a running preview and removes the pending stopper so it cannot fire
     * later. Press animations are cancelled on every pause, whether or not a preview was running.
     */
    public void onPause() {
        super.onPause();
        if (previewing == true) {
            Intent intent = new Intent("com.edgeapp.edge.wave_preview_end");
            sendBroadcast(intent);
            previewing = false;
            previewButton.setText("Preview");
            handler.removeCallbacks(previewStopper);
        }

        /**
         * at last we should cancel the feedback animations.
         */
        feedbackHelper.cancelAnimations();
    }


    /**
     * Null when the user was already rated at onCreate.
     */
    UnlockManager typeChecker;

    /**
     * Each toggle re-reads its key before flipping, so the flip starts from the stored value, not
     * from a static that may be stale. Example: static true but stored false gives true after the
     * tap.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /*** support color notification */
            case R.id.cv: {
                this.feedbackHelper.pressFeedback(supportButton);
                this.feedbackHelper.pressFeedback(supportText);
                AppHelper.colorNotificationEnabled = this.prefs.getBoolean("support_edge_notifaction", AppHelper.colorNotificationEnabled);
                AppHelper.colorNotificationEnabled = !AppHelper.colorNotificationEnabled;
                this.prefsEditor.putBoolean("support_edge_notifaction", AppHelper.colorNotificationEnabled);
                prefsEditor.commit();
                if (AppHelper.colorNotificationEnabled) {
                    supportText.setText(R.string.qh);
                } else {
                    supportText.setText(R.string.qg);
                    if (previewing == true) {
                        Intent intent = new Intent("com.edgeapp.edge.wave_preview_end");
                        sendBroadcast(intent);
                        previewing = false;
                        previewButton.setText("Preview");
                    }
                }
                if (AppHelper.colorNotificationEnabled) {
                    supportButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
                } else {
                    supportButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
                }

                try {
                    AnalyticsHelper.logEventWithAttribute("Color Notification", "SupportColorNotification", "" + AppHelper.colorNotificationEnabled);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            }

            /*** wave */
            case R.id.ab1: {
                this.feedbackHelper.pressFeedback(v);
                AppHelper.colorNotificationWave = this.prefs.getBoolean("support_wave", AppHelper.colorNotificationWave);
                AppHelper.colorNotificationWave = !AppHelper.colorNotificationWave;
                this.prefsEditor.putBoolean("support_wave", AppHelper.colorNotificationWave);
                prefsEditor.commit();
                if (AppHelper.colorNotificationWave) {
                    waveButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
                    AppHelper.colorNotificationSlide = false;
                    this.prefsEditor.putBoolean("support_in_out", AppHelper.colorNotificationSlide);
                    prefsEditor.commit();
                    if (AppHelper.colorNotificationSlide) {
                        inOutButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
                    } else {
                        inOutButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
                    }
                } else {
                    waveButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
                }

                try {
                    AnalyticsHelper.logEventWithAttribute("Color Notification", "Effect" + "wave", "" + AppHelper.colorNotificationWave);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            }
            // In/out is gated for users who are not rated. If the item is locked and unlockItem
            // returns false, the method returns before anything is changed or logged. Turning it
            // on forces wave off.
            case R.id.pw: {
                this.feedbackHelper.pressFeedback(v);

                if (!AppHelper.isRatedByUser) {
                    // if is not pro, check unlocked
                    if (!typeChecker.isUnlocked(UnlockManager.UnlockItem.inout_type)) {
                        // otherwise try to unlock it
                        if (!typeChecker.unlockItem(UnlockManager.UnlockItem.inout_type)) {
                            // if not pro, return
                            return;
                        }
                    }
                }

                AppHelper.colorNotificationSlide = this.prefs.getBoolean("support_in_out", AppHelper.colorNotificationSlide);
                AppHelper.colorNotificationSlide = !AppHelper.colorNotificationSlide;

                this.prefsEditor.putBoolean("support_in_out", AppHelper.colorNotificationSlide);
                prefsEditor.commit();
                if (AppHelper.colorNotificationSlide) {
                    inOutButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
                    AppHelper.colorNotificationWave = false;
                    this.prefsEditor.putBoolean("support_wave", AppHelper.colorNotificationWave);
                    prefsEditor.commit();
                    waveButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
                } else {
                    inOutButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
                }
                try {
                    AnalyticsHelper.logEventWithAttribute("Color Notification", "Effect" + "support_in_out", "" + AppHelper.colorNotificationSlide);
                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                break;
            }
            /*** falsh*/
            case R.id.lr: {
                this.feedbackHelper.pressFeedback(v);

                if (!AppHelper.isRatedByUser) {
                    // if is not pro, check unlocked
                    if (!typeChecker.isUnlocked(UnlockManager.UnlockItem.falshing_type)) {
                        // otherwise try to unlock it
                        if (!typeChecker.unlockItem(UnlockManager.UnlockItem.falshing_type)) {
                            // if not pro, return
                            return;
                        }
                    }
                }

                AppHelper.colorNotificationFlash = this.prefs.getBoolean("support_alpha", AppHelper.colorNotificationFlash);
                AppHelper.colorNotificationFlash = !AppHelper.colorNotificationFlash;
                this.prefsEditor.putBoolean("support_alpha", AppHelper.colorNotificationFlash);
                prefsEditor.commit();
                if (AppHelper.colorNotificationFlash) {
                    alphaButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
                } else {
                    alphaButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
                }

                try {
                    AnalyticsHelper.logEventWithAttribute("Color Notification", "Effect" + "falsh", "" + AppHelper.colorNotificationFlash);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            }
            /**
             * for right notification
             */
            case R.id.a0u: {
                this.feedbackHelper.pressFeedback(v);
                AppHelper.isRepeatMode = this.prefs.getBoolean("right_notification", AppHelper.isRepeatMode);
                AppHelper.isRepeatMode = !AppHelper.isRepeatMode;
                this.prefsEditor.putBoolean("right_notification", AppHelper.isRepeatMode);
                prefsEditor.commit();
                if (AppHelper.isRepeatMode) {
                    rightButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
                } else {
                    rightButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
                }
                if (previewing == true) {
                    if (AppHelper.isRepeatMode) {
                        Intent intent = new Intent("com.edgeapp.edge.wave_preview");
                        sendBroadcast(intent);
                        previewing = true;
                        previewButton.setText("End");
                    } else {
                        Intent intent = new Intent("com.edgeapp.edge.wave_preview_end");
                        sendBroadcast(intent);
                        previewing = false;
                        previewButton.setText("Preview");
                    }

                }

                try {
                    AnalyticsHelper.logEventWithAttribute("Color Notification", "RightEdge ", "" + AppHelper.isRepeatMode);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            }
            // Preview starts or ends only while the master switch is on; otherwise a toast is
            // shown. The click is logged in both cases.
            case R.id.zj: {
                this.feedbackHelper.pressFeedback(v);
                if (AppHelper.colorNotificationEnabled) {
                    if (!previewing) {
                        Intent intent = new Intent("com.edgeapp.edge.wave_preview");
                        sendBroadcast(intent);
                        previewing = true;
                        if (AppHelper.isOfflineMode == true) {
                            previewButton.setText("End after 5 seconds");
                        } else {
                            previewButton.setText("End");
                        }
                        // Removing first guarantees that at most one stopper is pending. Without
                        // it, repeated starts could leave an older stopper that ends a newer
                        // preview early.
                        handler.removeCallbacks(previewStopper);
                        handler.postDelayed(previewStopper, 6 * 1000L);
                    } else {
                        Intent intent = new Intent("com.edgeapp.edge.wave_preview_end");
                        sendBroadcast(intent);
                        previewing = false;
                        previewButton.setText("Preview");
                        handler.removeCallbacks(previewStopper);
                    }
                } else {
                    Toast.makeText(this, "Please turn on", Toast.LENGTH_SHORT).show();
                }
                try {
                    AnalyticsHelper.logEvent("Color Notification", "Preview click");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            }
            /**
             * for left notification
             */
            case R.id.ta: {
                this.feedbackHelper.pressFeedback(v);
                AppHelper.isAutoSave = this.prefs.getBoolean("left_notification", AppHelper.isAutoSave);
                AppHelper.isAutoSave = !AppHelper.isAutoSave;
                this.prefsEditor.putBoolean("left_notification", AppHelper.isAutoSave);
                prefsEditor.commit();
                if (AppHelper.isAutoSave) {
                    leftButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
                } else {
                    leftButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
                }
                if (previewing == true) {
                    if (AppHelper.isAutoSave) {
                        Intent intent = new Intent("com.edgeapp.edge.wave_preview");
                        sendBroadcast(intent);
                        previewing = true;
                        previewButton.setText("End");
                    } else {
                        Intent intent = new Intent("com.edgeapp.edge.wave_preview_end");
                        sendBroadcast(intent);
                        previewing = false;
                        previewButton.setText("Preview");
                    }
                }

                try {
                    AnalyticsHelper.logEventWithAttribute("Color Notification", "LeftEdge ", "" + AppHelper.isAutoSave);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            }

            /**
             * for bottom notification
             */
            case R.id.cr: {
                this.feedbackHelper.pressFeedback(v);
                AppHelper.isOfflineMode = this.prefs.getBoolean("bottom_notification", AppHelper.isOfflineMode);
                AppHelper.isOfflineMode = !AppHelper.isOfflineMode;
                this.prefsEditor.putBoolean("bottom_notification", AppHelper.isOfflineMode);
                prefsEditor.commit();
                if (AppHelper.isOfflineMode) {
                    bottomButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
                } else {
                    bottomButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
                }
                if (previewing == true) {
                    if (AppHelper.isOfflineMode) {
                        Intent intent = new Intent("com.edgeapp.edge.wave_preview");
                        sendBroadcast(intent);
                        previewing = true;
                        previewButton.setText("End");
                    } else {
                        Intent intent = new Intent("com.edgeapp.edge.wave_preview_end");
                        sendBroadcast(intent);
                        previewing = false;
                        previewButton.setText("Preview");
                    }
                }

                try {
                    AnalyticsHelper.logEventWithAttribute("Color Notification", "BottomEdge ", "" + AppHelper.isOfflineMode);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            }

            /**
             * for all calls
             */
            case R.id.m1: {
                this.feedbackHelper.pressFeedback(v);
                AppHelper.flashAllCalls = this.prefs.getBoolean("support_for_all", AppHelper.flashAllCalls);
                AppHelper.flashAllCalls = !AppHelper.flashAllCalls;
                this.prefsEditor.putBoolean("support_for_all", AppHelper.flashAllCalls);
                prefsEditor.commit();
                if (AppHelper.flashAllCalls) {
                    forAllButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
                } else {
                    forAllButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
                }
                break;
            }

            /**
             * for support call out
             */
            case R.id.e4: {
                this.feedbackHelper.pressFeedback(v);
                AppHelper.flashOutgoingCalls = this.prefs.getBoolean("support_call_out", AppHelper.flashOutgoingCalls);
                AppHelper.flashOutgoingCalls = !AppHelper.flashOutgoingCalls;
                this.prefsEditor.putBoolean("support_call_out", AppHelper.flashOutgoingCalls);
                prefsEditor.commit();
                if (AppHelper.flashOutgoingCalls) {
                    callOutButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_on);
                } else {
                    callOutButton.setBackgroundResource(R.drawable.innjoo_preference_checkbox_off);
                }
                break;
            }

            // Any other view id that reaches this listener is ignored.
            default:
                break;
        }
    }

}
