/*
 * Keeps overlay windows on the screen edges while running as a started service, and opens an edge
 * activity when they are touched. onCreate loads stored settings into static AppHelper and
 * EdgeConfig fields, builds the layout params and views, then creates EdgeHandler and registers
 * ActionReceiver, so refresh requests find both in place. Each refresh posts message 256, which
 * EdgeHandler turns into refreshEdgeViews: the first call adds the windows and later calls only
 * update them. A draggable edgeView shows a bar, circle or icon image, or, in gesture mode, four
 * edge strips take its place. Ringing calls and preview broadcasts add coloured wave strips along
 * the enabled sides.
 */
package com.fenvilin.edge8;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.common.AppHelper;
import com.common.activity.IconSettingActivity;
import com.common.data.app.EasyController;
import com.common.tool.DisplayUtils;
import com.common.ui.DynamicWave;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.garraren.edgelighting.EdgeConfig;
import com.garraren.edgelighting.EdgeLightController;
import com.fenvilin.control_center.R;
import com.fenvilin.edge8.daemon.DaemonService;
import com.fenvilin.edge8.daemon.JobService;

import java.io.File;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class EdgePeopleService extends Service {
    /**
     * Shared colour table with 15 entries. Stored position values index into it:
     * colorNotificationPosition, edgeBarColorPosition, edgeColorPosition, pinkColorPosition and
     * the per-contact color_list_ entries. Any stored index must therefore stay between 0 and 14.
     * getContactColor treats the list value 6 as a custom colour and does not read entry 6 for
     * contacts.
     */
    public static int[] colorPalette = {-955103, -1396735, -9392626, -16732001, -15750429, -971158, -1, -1396735, -9392626,
            -16732001, -15750429, -971158, -1, -6543440, -12758069};
    /**
     * Window params of the single movable handle. Its x and y are screen coordinates that
     * saveEdgeLocation clamps to 0..xPos and 0..yPos. The coordinate along the current side is
     * mirrored into the location_x or location_y preference.
     */
    private WindowManager.LayoutParams edgeParams;
    /**
     * Params of the four gesture-mode strips. onCreate gives them their first gravity and
     * position. In gesture mode, applyEdgeType stretches the left and right strips to the full
     * height yPos and the bottom and top strips to the full width xPos, each 25 dp thick.
     */
    private WindowManager.LayoutParams leftHandleParams;
    private WindowManager.LayoutParams rightHandleParams;
    private WindowManager.LayoutParams bottomHandleParams;
    private WindowManager.LayoutParams topHandleParams;
    private WindowManager.LayoutParams fullScreenParams;
    /**
     * Params of the three wave strips. Their thickness across the edge is three times
     * colorNotificationWidth. It is recomputed from the notifaction_width preference each time a
     * strip is attached, so a changed width applies on the next call or preview.
     */
    private WindowManager.LayoutParams bottomNotifyParams;
    private WindowManager.LayoutParams rightNotifyParams;
    private WindowManager.LayoutParams leftNotifyParams;
    private ActionReceiver receiver;
    private WindowManager windowManager;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    private Drawable anchorDrawable, anchorLeftDrawable,anchorBottomDrawable,anchorTopDrawable, iconDrawable,
            touchRightDrawable;
    private View edgeView, rightHandle, leftHandle,bottomHandle,topHandle;
    private ImageView currentEdgeImage;

    private View bottomNotifyView,rightNotifyView,leftNotifyView;

    /**
     * Vertical offset subtracted from raw touch y before it becomes a window y. initViews sets it
     * from the visible display frame, or from navBarHeight when that frame's top is 0.
     */
    private int topInset;
    private int navBarHeight;
    /**
     * Each flag records whether its wave strip is attached to the window manager. A strip is added
     * only while its flag is false and removed only while it is true, so repeated rings or
     * previews never attach a view twice.
     */
    public boolean rightNotifyShown = false;
    public boolean leftNotifyShown = false;
    public boolean bottomNotifyShown = false;

    /**
     * Stays null until the end of onCreate. requestRefresh depends on it, and its exceptions are
     * caught and logged if a refresh is requested earlier.
     */
    private EdgeHandler edgeHandler = null;

    /**
     * Becomes true once refreshEdgeViews has added all five edge views. hideEdge detaches them and
     * resets it, so the next refresh attaches them again instead of only updating layouts.
     */
    private boolean viewsAdded = false;
    /**
     * Gate for requestRefresh. hideEdge clears it and onStart sets it again, so while it is false
     * no refresh message is posted.
     */
    private boolean running = true;
    /**
     * Set by onConfigurationChanged. refreshEdgeViews hides the handle or strips while it is true.
     */
    private boolean landscape = false;

    /**
     * Receives every action added in registerReceivers and dispatches on the action string. The
     * receiver is registered without a handler, so onReceive and all the window calls below run on
     * the main thread, the same thread as the handlers and touch listeners that share these
     * fields.
     */
    class ActionReceiver extends BroadcastReceiver {
        public void onReceive(Context paramAnonymousContext, Intent paramAnonymousIntent) {
            // An intent without an action would make the equals calls below throw, so only a null
            // intent is filtered here.
            if (paramAnonymousIntent == null) {
                return;
            }
            String str = paramAnonymousIntent.getAction();
            if (str.equals(EdgeConfig.newNotificationAction)) {
                // Edge lighting for a new notification appears only while the device is not in
                // orientation value 2, the same test refreshEdgeViews uses.
                if (isPortrait()) {
                    EdgeLightController.getInstance(getApplicationContext()).showEdgeLight();
                }
            } else if (str.equals(EdgeConfig.roundCornerChangeAction)) {
                EdgeLightController.getInstance(getApplicationContext()).updateRoundCorner();
            } else if (str.equals(EdgeConfig.foreheadChangeAction)) {
                EdgeLightController.getInstance(getApplicationContext()).updateImage();
            } else if (paramAnonymousIntent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            } else if ((paramAnonymousIntent.getAction().equals("com.smart.show_edge")) || (paramAnonymousIntent.getAction().equals("com.smart.hide_edge")) || (paramAnonymousIntent.getAction().equals(Intent.ACTION_CONFIGURATION_CHANGED))) {
                EdgePeopleService.this.requestRefresh();
            } else if (paramAnonymousIntent.getAction().equals("com.edgeapp.edge.wave_preview")) {
                // The preview shows the wave strips without a call. getContactColor(null) skips
                // the contact lookup and returns -1, so the colour always comes from colorPalette
                // at the colorNotificationPosition just read from preferences. Any exception in
                // this branch is logged, and the strips attached before it stay attached.
                try {
                    if (AppHelper.colorNotificationEnabled) {
                        int i = getContactColor(null);
                        DynamicWave bottomWave = bottomNotifyView.findViewById(R.id.aaz);
                        // Wave mode 0, 1 and 2 go to the bottom, right and left strips. initViews
                        // and the ringing branch make the same assignment, so each wave keeps the
                        // mode of the side it is drawn on.
                        bottomWave.mode = 0;
                        DynamicWave rightWave = rightNotifyView.findViewById(R.id.aaz);
                        rightWave.mode = 1;
                        DynamicWave leftWave = leftNotifyView.findViewById(R.id.aaz);
                        leftWave.mode = 2;
                        AppHelper.colorNotificationPosition = prefs.getInt("color_notification_position", AppHelper.colorNotificationPosition);

                        if (i == -1) {
                            i = colorPalette[AppHelper.colorNotificationPosition];
                        }

                        bottomWave.setColor(i);
                        rightWave.setColor(i);
                        leftWave.setColor(i);

                        bottomWave.resetWave();
                        rightWave.resetWave();
                        leftWave.resetWave();
                        AppHelper.colorNotificationWidth = prefs.getInt("notifaction_width", AppHelper.colorNotificationWidth);

                        // Each side is attached only when its side flag is set and it is not
                        // already shown. For example, notifaction_width 10 makes the bottom strip
                        // 30 px high. If addView throws, a removeView is attempted, any failure of
                        // that is ignored, and the shown flag stays false, so the next attempt
                        // adds the strip again.
                        if ((AppHelper.isOfflineMode) && (!bottomNotifyShown)) {
                            bottomNotifyParams.height = AppHelper.colorNotificationWidth * 3;
                            try {
                                EdgePeopleService.this.windowManager.addView(EdgePeopleService.this.bottomNotifyView, EdgePeopleService.this.bottomNotifyParams);
                                bottomNotifyShown = true;
                            } catch (Exception e) {
                                try {
                                    EdgePeopleService.this.windowManager.removeView(EdgePeopleService.this.bottomNotifyView);
                                } catch (Exception e3) {
                                }
                            }
                        }
                        if ((AppHelper.isRepeatMode) && (!rightNotifyShown)) {
                            rightNotifyParams.width = AppHelper.colorNotificationWidth * 3;
                            try {
                                EdgePeopleService.this.windowManager.addView(EdgePeopleService.this.rightNotifyView, EdgePeopleService.this.rightNotifyParams);
                                rightNotifyShown = true;
                            } catch (Exception e) {
                                try {
                                    EdgePeopleService.this.windowManager.removeView(EdgePeopleService.this.rightNotifyView);
                                } catch (Exception e3) {
                                }
                            }
                        }
                        if ((AppHelper.isAutoSave) && (!leftNotifyShown)) {
                            leftNotifyParams.width = AppHelper.colorNotificationWidth * 3;
                            try {
                                EdgePeopleService.this.windowManager.addView(EdgePeopleService.this.leftNotifyView, EdgePeopleService.this.leftNotifyParams);
                                leftNotifyShown = true;

                            } catch (Exception e) {
                                try {
                                    windowManager.removeView(leftNotifyView);
                                } catch (Exception e3) {
                                }
                            }
                        }
                        AppHelper.isRatedByUser = prefs.getBoolean("have_buy_static", AppHelper.isRatedByUser);
                    }
                } catch (Exception e3) {
                    ThrowableExtension.printStackTrace(e3);
                }
            } else if (paramAnonymousIntent.getAction().equals("com.edgeapp.edge.wave_preview_end")) {
                try {
                    if (bottomNotifyShown) {
                        EdgePeopleService.this.windowManager.removeView(EdgePeopleService.this.bottomNotifyView);
                        bottomNotifyShown = false;
                    }
                    if (rightNotifyShown) {
                        EdgePeopleService.this.windowManager.removeView(EdgePeopleService.this.rightNotifyView);
                        rightNotifyShown = false;
                    }
                    if (leftNotifyShown) {
                        EdgePeopleService.this.windowManager.removeView(EdgePeopleService.this.leftNotifyView);
                        leftNotifyShown = false;
                    }
                } catch (Exception e3) {
                    ThrowableExtension.printStackTrace(e3);
                }

            } else if ((Intent.ACTION_SCREEN_OFF.equals(str)) || (Intent.ACTION_BATTERY_CHANGED.equals(str))) {

            } else if (paramAnonymousIntent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
                try {
                    ((TelephonyManager) getApplicationContext().getSystemService("phone")).listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
                } catch (Exception e3) {
                    ThrowableExtension.printStackTrace(e3);
                }
            } else if (paramAnonymousIntent.getAction().equals(Intent.ACTION_WALLPAPER_CHANGED)) {
                // Only raises a static flag that other code reads later. Nothing is redrawn here.
                AppHelper.wallpaperChanged = true;
            } else {
                // Rereads the stored side and handle-type flags and rebuilds the handle with the
                // animate argument true, so the new circle or icon slides in and a bar fades in.
                // Returning here ends onReceive for every branch in this else block.
                if ((paramAnonymousIntent.getAction().equals("com.edgeapp.edge.icon.change")) || (paramAnonymousIntent.getAction().equals("com.edgeapp.edge.icon.change_color"))) {
                    try {
                        AppHelper.lastPosition = prefs.getInt("rightLeftBottom", AppHelper.lastPosition);
                        AppHelper.handleIsCircle = prefs.getBoolean("edge_type_is_circle", AppHelper.handleIsCircle);
                        AppHelper.handleIsIcon = prefs.getBoolean("edge_type_is_pink_love", AppHelper.handleIsIcon);
                        AppHelper.handleIsGesture = prefs.getBoolean("edge_type_is_gesture", AppHelper.handleIsGesture);
                        applyEdgeType(AppHelper.handleIsCircle, AppHelper.handleIsIcon, AppHelper.handleIsGesture, true);
                        return;
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                        return;
                    }
                } else if (paramAnonymousIntent.getAction().equals("com.edgeapp.edge.icon.change_size_circle")) {
                    try {
                        ImageView barView = edgeView.findViewById(R.id.p6);
                        ImageView circleView = edgeView.findViewById(R.id.p7);
                        ImageView pinkView = edgeView.findViewById(R.id.p8);
                        AppHelper.circleSize = prefs.getFloat("size_circle", AppHelper.circleSize);
                        FrameLayout.LayoutParams circleParams = (FrameLayout.LayoutParams) circleView.getLayoutParams();
                        circleParams.width = AppHelper.dpToPx(EdgePeopleService.this, AppHelper.circleSize);
                        circleParams.height = AppHelper.dpToPx(EdgePeopleService.this, AppHelper.circleSize);
                        circleView.setLayoutParams(circleParams);
                        pinkView.setLayoutParams(circleParams);
                        AppHelper.edgeSize = prefs.getFloat("size_edge", AppHelper.edgeSize);
                        FrameLayout.LayoutParams barParams = (FrameLayout.LayoutParams) barView.getLayoutParams();
                        barParams.height = AppHelper.dpToPx(EdgePeopleService.this, AppHelper.edgeSize);
                        barView.setLayoutParams(barParams);
                        return;
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                        return;
                    }
                } else if (paramAnonymousIntent.getAction().equals("com.edgeapp.edge.icon.change_alpha")) {
                    try {
                        ImageView barView = edgeView.findViewById(R.id.p6);
                        ImageView circleView = edgeView.findViewById(R.id.p7);
                        ImageView pinkView = edgeView.findViewById(R.id.p8);
                        if ((barView != null) && (circleView != null) && (pinkView != null)) {
                            AppHelper.handleAlpha = prefs.getInt("alpha_edge", AppHelper.handleAlpha);
                            AppHelper.setTintColor(barView, colorPalette[AppHelper.edgeBarColorPosition] & (AppHelper.handleAlpha << 24 | 0xFFFFFF));
                            AppHelper.setTintAlpha(circleView, AppHelper.handleAlpha);
                            AppHelper.setTintAlpha(pinkView, AppHelper.handleAlpha);
                        }
                        return;
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                        return;
                    }
                } else if (paramAnonymousIntent.getAction().equals("com.edgeapp.controlcenter.screenshot")) {
                    try {
                        showScreenshotNotice();
                        return;
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                        return;
                    }
                } else if (paramAnonymousIntent.getAction().equals("com.edgeapp.controlcenter.screenrecorder")) {
                    try {
                        startScreenRecorder();
                        return;
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Reacts to telephony call states. Ringing shows the wave strips in the caller's contact
     * colour. Idle and off-hook both detach whichever strips are currently shown and clear their
     * flags.
     */
    PhoneStateListener phoneListener = new PhoneStateListener() {
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    if (bottomNotifyShown) {
                        EdgePeopleService.this.windowManager.removeView(EdgePeopleService.this.bottomNotifyView);
                        bottomNotifyShown = false;
                    }
                    if (rightNotifyShown) {
                        EdgePeopleService.this.windowManager.removeView(EdgePeopleService.this.rightNotifyView);
                        rightNotifyShown = false;
                    }
                    if (leftNotifyShown) {
                        EdgePeopleService.this.windowManager.removeView(EdgePeopleService.this.leftNotifyView);
                        leftNotifyShown = false;
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING: {

                    // Nothing shows while edge notification is off. A caller found in a people
                    // slot gets that slot's colour. An unknown caller (colour -1) shows only when
                    // flashAllCalls is set, and then uses the palette entry at
                    // colorNotificationPosition as last loaded, without rereading preferences.
                    if (!AppHelper.colorNotificationEnabled) {
                        return;
                    }
                    int i = getContactColor(incomingNumber);
                    DynamicWave bottomWave = bottomNotifyView.findViewById(R.id.aaz);
                    bottomWave.mode = 0;
                    DynamicWave rightWave = rightNotifyView.findViewById(R.id.aaz);
                    rightWave.mode = 1;
                    DynamicWave leftWave = leftNotifyView.findViewById(R.id.aaz);
                    leftWave.mode = 2;
                    if (i == -1) {
                        if (!AppHelper.flashAllCalls) {
                            return;
                        }
                        i = colorPalette[AppHelper.colorNotificationPosition];
                    }

                    bottomWave.setColor(i);
                    rightWave.setColor(i);
                    leftWave.setColor(i);
                    bottomWave.resetWave();
                    rightWave.resetWave();
                    leftWave.resetWave();

                    // The strip thickness is refreshed from notifaction_width before attaching.
                    // Each side then follows the same add-once rule as the preview branch in
                    // ActionReceiver, and a failed addView leaves that side's flag false.
                    AppHelper.colorNotificationWidth = prefs.getInt("notifaction_width", AppHelper.colorNotificationWidth);
                    if ((AppHelper.isOfflineMode) && (!bottomNotifyShown)) {
                        bottomNotifyParams.height = AppHelper.colorNotificationWidth * 3;
                        try {
                            EdgePeopleService.this.windowManager.addView(EdgePeopleService.this.bottomNotifyView, EdgePeopleService.this.bottomNotifyParams);
                            bottomNotifyShown = true;
                        } catch (Exception e) {
                            try {
                                EdgePeopleService.this.windowManager.removeView(EdgePeopleService.this.bottomNotifyView);
                            } catch (Exception e2) {
                            }
                        }
                    }
                    if ((AppHelper.isRepeatMode) && (!rightNotifyShown)) {
                        rightNotifyParams.width = AppHelper.colorNotificationWidth * 3;
                        try {
                            EdgePeopleService.this.windowManager.addView(EdgePeopleService.this.rightNotifyView, EdgePeopleService.this.rightNotifyParams);
                            rightNotifyShown = true;
                        } catch (Exception e) {
                            try {
                                windowManager.removeView(rightNotifyView);
                            } catch (Exception e2) {
                            }
                        }
                    }
                    if ((AppHelper.isAutoSave) && (!leftNotifyShown)) {
                        leftNotifyParams.width = AppHelper.colorNotificationWidth * 3;
                        try {
                            EdgePeopleService.this.windowManager.addView(EdgePeopleService.this.leftNotifyView, EdgePeopleService.this.leftNotifyParams);
                            leftNotifyShown = true;
                        } catch (Exception e) {
                            try {
                                windowManager.removeView(leftNotifyView);
                            } catch (Exception e2) {
                            }
                        }
                    }
                    AppHelper.isRatedByUser = prefs.getBoolean("have_buy_static", AppHelper.isRatedByUser);

                }
                break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (bottomNotifyShown) {
                        EdgePeopleService.this.windowManager.removeView(EdgePeopleService.this.bottomNotifyView);
                        bottomNotifyShown = false;
                    }
                    if (rightNotifyShown) {
                        EdgePeopleService.this.windowManager.removeView(EdgePeopleService.this.rightNotifyView);
                        rightNotifyShown = false;
                    }
                    if (leftNotifyShown) {
                        EdgePeopleService.this.windowManager.removeView(EdgePeopleService.this.leftNotifyView);
                        leftNotifyShown = false;
                    }
                    break;
            }
        }
    };

    /**
     * Current handle opacity from 0 to 255, changed only by fadeHandler. applyAlpha writes it into
     * the handle images.
     */
    private int alpha = 100;

    /**
     * Message 1 raises alpha by 37 every 40 ms up to 255. For example, 100, 137 and so on reach
     * 255 in five steps. Message 0 lowers it by 20 every 40 ms down to AppHelper.handleAlpha.
     * Any other message, or a message whose target is already reached, sets full opacity at once.
     */
    private Handler fadeHandler = new Handler() {
        public void handleMessage(Message paramAnonymousMessage) {
            if ((paramAnonymousMessage.what == 1) && (alpha < 255)) {
                EdgePeopleService.this.alpha = (37 + EdgePeopleService.this.alpha);
                if (alpha > 255) {
                    alpha = 255;
                }
                EdgePeopleService.this.applyAlpha();
                if (alpha < 255) {
                    fadeHandler.sendEmptyMessageDelayed(1, 40L);
                }
            } else if ((paramAnonymousMessage.what == 0) && (alpha > AppHelper.handleAlpha)) {
                // Worked example with handleAlpha 60 starting from 255: the steps give 235, 215
                // and so on down to 55, which is clamped to 60. After ten steps at 40 ms each, no
                // further message is queued.
                EdgePeopleService.this.alpha -= 20;
                if (alpha < AppHelper.handleAlpha) {
                    alpha = AppHelper.handleAlpha;
                }
                EdgePeopleService.this.applyAlpha();
                if (alpha > AppHelper.handleAlpha) {
                    fadeHandler.sendEmptyMessageDelayed(0, 40L);
                }
            }else {
                alpha = 255;
                EdgePeopleService.this.applyAlpha();
            }
        }
    };

    /**
     * Starts the service from any context. On API 26 and above the start must be a foreground
     * start, which onCreate answers through DaemonService.startForegroundCompat. Any failure, such
     * as a start the platform refuses, is only logged and the method returns normally.
     */
    public static void startService(Context paramContext) {
        try {
            Intent localIntent = new Intent(paramContext, EdgePeopleService.class);
            if (Build.VERSION.SDK_INT >= 26) {
                paramContext.startForegroundService(localIntent);
                return;
            }
            paramContext.startService(localIntent);
            return;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * The service is only started, never bound: returning null refuses every bind request.
     */
    @Override
    public IBinder onBind(Intent paramIntent) {
        return null;
    }

    /**
     * Records the orientation before refreshing, so refreshEdgeViews sees landscape and hides the
     * edge. Rounded corners and the image overlay are redrawn in portrait and hidden in landscape,
     * each only when enabled. Orientation values other than these two change nothing.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            if (newConfig.orientation ==  Configuration.ORIENTATION_PORTRAIT) {
                landscape = false;
                requestRefresh();
                if (EdgeConfig.roundCornerMode) {
                    EdgeLightController.getInstance(this).updateRoundCorner();
                }
                if (EdgeConfig.imageEnabled) {
                    EdgeLightController.getInstance(this).updateImage();
                }
            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                landscape = true;
                requestRefresh();
                if (EdgeConfig.roundCornerMode) {
                    EdgeLightController.getInstance(this).hideRoundCorner();
                }
                if (EdgeConfig.imageEnabled) {
                    EdgeLightController.getInstance(this).hideImage();
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

    }

    public void onCreate() {
        super.onCreate();
        // xPos and yPos hold the screen width and height in pixels for all edge geometry. The
        // resource metrics can leave out system bar areas, while getRealHeight measures the whole
        // display.
        AppHelper.xPos = getResources().getDisplayMetrics().widthPixels;
        AppHelper.yPos = getResources().getDisplayMetrics().heightPixels;
        AppHelper.sNavigationBarFullHeight = getRealHeight();
        // When the real height is larger, the gap goes into sStatusBarHeight and yPos widens to
        // the full height. For example, a metrics height of 2160 and a real height of 2280 give a
        // gap of 120 and yPos 2280. If getRealHeight fails it returns 0, and this branch is
        // skipped.
        if (AppHelper.yPos < AppHelper.sNavigationBarFullHeight) {
            AppHelper.sStatusBarHeight = AppHelper.sNavigationBarFullHeight - AppHelper.yPos;
            AppHelper.yPos = AppHelper.sNavigationBarFullHeight;
            AppHelper.hasNavigationBar = true;
        }
        anchorDrawable = getResources().getDrawable(R.drawable.ic_anchor);
        anchorLeftDrawable = getResources().getDrawable(R.drawable.ic_anchor_left);
        anchorBottomDrawable = getResources().getDrawable(R.drawable.ic_anchor_bottom);
        anchorTopDrawable = getResources().getDrawable(R.drawable.ic_anchor_top);
        touchRightDrawable = getResources().getDrawable(R.drawable.touch_right);
        if (windowManager == null) {
            windowManager = (WindowManager) getApplicationContext().getSystemService("window");
        }
        // Preferences come from the application object, so the application class must be
        // EasyController or these casts throw. prefsEditor is shared with every method that
        // commits positions.
        prefs = ((EasyController) getApplicationContext()).prefs;
        prefsEditor = ((EasyController) getApplicationContext()).prefsEditor;
        AppHelper.use_job_or_demon_service = prefs.getBoolean("use_job_or_demon_service", AppHelper.use_job_or_demon_service);
        // Started with startForegroundService, so it goes to the foreground on every path.
        DaemonService.startForegroundCompat(this);
        // When use_job_or_demon_service is set, a job is scheduled through JobService on API 21
        // and above, and AlarmScheduler is used for this service class below that level.
        if (AppHelper.use_job_or_demon_service) {
            if (Build.VERSION.SDK_INT >= 21) {
                JobService.scheduleJob(this);
            } else {
                com.keepalive.alarm.AlarmScheduler.schedule(this, EdgePeopleService.class, 120);
            }
        }
        // Copies the wave and edge settings from preferences into static AppHelper fields. Each
        // read falls back to the field's current value, so a key that was never stored keeps the
        // built-in default.
        AppHelper.colorNotificationWidth = prefs.getInt("notifaction_width", AppHelper.colorNotificationWidth);
        AppHelper.colorNotificationPosition = prefs.getInt("color_notification_position", AppHelper.colorNotificationPosition);
        AppHelper.colorNotificationEnabled = prefs.getBoolean("support_edge_notifaction", AppHelper.colorNotificationEnabled);
        AppHelper.colorNotificationWave = prefs.getBoolean("support_wave", AppHelper.colorNotificationWave);
        AppHelper.colorNotificationFlash = prefs.getBoolean("support_alpha", AppHelper.colorNotificationFlash);

        // The right, left and bottom wave sides are stored under right_notification,
        // left_notification and bottom_notification but read into isRepeatMode, isAutoSave and
        // isOfflineMode. The phone listener and the preview branch test those three fields, one
        // per side.
        AppHelper.isRepeatMode = prefs.getBoolean("right_notification", AppHelper.isRepeatMode);
        AppHelper.isAutoSave = prefs.getBoolean("left_notification", AppHelper.isAutoSave);
        AppHelper.isOfflineMode = prefs.getBoolean("bottom_notification", AppHelper.isOfflineMode);
        AppHelper.flashAllCalls = prefs.getBoolean("support_for_all", AppHelper.flashAllCalls);
        AppHelper.flashOutgoingCalls = prefs.getBoolean("support_call_out", AppHelper.flashOutgoingCalls);
        AppHelper.colorNotificationSlide = prefs.getBoolean("support_in_out", AppHelper.colorNotificationSlide);
        AppHelper.iconType = prefs.getInt("type_icon", AppHelper.iconType);
        AppHelper.wallpaperWaterOn = prefs.getBoolean("wallpaperWater", AppHelper.wallpaperWaterOn);
        AppHelper.haveEdgeRocket = prefs.getBoolean("have_edge_rocket", AppHelper.haveEdgeRocket);
        AppHelper.lastPosition = prefs.getInt("rightLeftBottom", AppHelper.lastPosition);
        AppHelper.contact3d = prefs.getBoolean("support_3d_contact", AppHelper.contact3d);
        AppHelper.edgeClickOpen = prefs.getBoolean("edge_click_open", AppHelper.edgeClickOpen);

        // Returns immediately and does its reads on a separate thread, so the rest of onCreate
        // continues without waiting for them.
        loadPreferences();
        // All overlay windows share the window type from getWindowType and the same flag and
        // format arguments. The handle params start with zero coordinates and are placed by
        // restoreHorizontal and restoreVertical according to lastPosition.
        edgeParams = new WindowManager.LayoutParams(-2, -2, getWindowType(), 8, -2);
        rightHandleParams = new WindowManager.LayoutParams(-2, -2, getWindowType(), 8, -2);
        leftHandleParams = new WindowManager.LayoutParams(-2, -2, getWindowType(), 8, -2);
        bottomHandleParams = new WindowManager.LayoutParams(-2, -2, getWindowType(), 8, -2);
        topHandleParams = new WindowManager.LayoutParams(-2, -2, getWindowType(), 8, -2);
        resetGravity();
        resetSize();
        restoreHorizontal();
        restoreVertical();
        leftHandleParams.gravity = 51;
        rightHandleParams.gravity = 51;
        bottomHandleParams.gravity = 83;
        topHandleParams.gravity = 51;

        // leftHandleParams is placed 40 px short of xPos and rightHandleParams at x 0, both at
        // half the screen height. For example, xPos 1080 and yPos 2280 give x 1040 and y 1140.
        leftHandleParams.x = AppHelper.xPos - 40;
        rightHandleParams.x = 0;
        leftHandleParams.y = AppHelper.yPos / 2;
        rightHandleParams.y = AppHelper.yPos / 2;
        fullScreenParams = new WindowManager.LayoutParams(-1, -1, getWindowType(), 8, -2);
        fullScreenParams.gravity = 51;

        // Initial wave-strip geometry: the bottom strip spans the width, and the side strips span
        // the height. The thickness is three times notifaction_width and is reapplied each time a
        // strip is attached.
        bottomNotifyParams = new WindowManager.LayoutParams(-1, -2, getWindowType(), 8, -2);
        bottomNotifyParams.gravity = 83;
        bottomNotifyParams.height = AppHelper.colorNotificationWidth * 3;
        rightNotifyParams = new WindowManager.LayoutParams(-2, -1, getWindowType(), 8, -2);
        rightNotifyParams.width = AppHelper.colorNotificationWidth * 3;
        rightNotifyParams.gravity = 53;
        leftNotifyParams = new WindowManager.LayoutParams(-2, -1, getWindowType(), 8, -2);
        leftNotifyParams.width = AppHelper.colorNotificationWidth * 3;
        leftNotifyParams.gravity = 51;

        // Edge-lighting settings use keys from string resources. The corner radius is stored as a
        // string in dp and converted to pixels. For example, the default "15" on a screen with
        // density 2 gives a radius of 30.
        EdgeConfig.roundCornerMode = this.prefs.getBoolean(getString(R.string.h4), EdgeConfig.roundCornerMode);
        EdgeConfig.imageEnabled = this.prefs.getBoolean(getString(R.string.gi), EdgeConfig.imageEnabled);
        EdgeConfig.imageId = this.prefs.getInt("forehead_which", EdgeConfig.imageId);
        EdgeConfig.imageColor = this.prefs.getInt("key_forehead_color", EdgeConfig.imageColor);
        EdgeConfig.roundedCornerTopLeft = this.prefs.getBoolean(getString(R.string.gl), EdgeConfig.roundedCornerTopLeft);
        EdgeConfig.roundedCornerBottomLeft = this.prefs.getBoolean(getString(R.string.gk), EdgeConfig.roundedCornerBottomLeft);
        EdgeConfig.roundedCornerTopRight = this.prefs.getBoolean(getString(R.string.gz), EdgeConfig.roundedCornerTopRight);
        EdgeConfig.roundedCornerBottomRight = this.prefs.getBoolean(getString(R.string.gy), EdgeConfig.roundedCornerBottomRight);
        EdgeConfig.roundCornerColor = this.prefs.getInt(getString(R.string.h1), EdgeConfig.roundCornerColor);
        EdgeConfig.roundCornerRadius = Integer.parseInt(this.prefs.getString(getString(R.string.h3), "15"))
                * getResources().getDisplayMetrics().density;
        EdgeConfig.enabled = this.prefs.getBoolean(getString(R.string.gq), EdgeConfig.enabled);
        EdgeConfig.wakeScreen = this.prefs.getBoolean(getString(R.string.h8), EdgeConfig.wakeScreen);
        // Corner and image overlays are drawn now only when enabled. onConfigurationChanged
        // redraws or hides them on each rotation afterwards.
        if (EdgeConfig.roundCornerMode) {
            EdgeLightController.getInstance(getApplicationContext()).updateRoundCorner();
        }
        if (EdgeConfig.imageEnabled) {
            EdgeLightController.getInstance(getApplicationContext()).updateImage();
        }
        initViews();
        edgeHandler = new EdgeHandler();
        registerReceivers();
    }

    /**
     * Receivers go first so no broadcast can queue a refresh during teardown. hideEdge then clears
     * running and detaches the edge views, and pending refresh messages are dropped. The edge
     * light and rounded corners are hidden in their own try, so a failure there still lets
     * super.onDestroy and stopForeground run.
     */
    public void onDestroy() {
        try {
            unregisterReceivers();
            hideEdge();
            edgeHandler.removeCallbacksAndMessages(null);
            try {
                EdgeLightController.getInstance(getApplicationContext()).hideEdgeLight();
                EdgeLightController.getInstance(getApplicationContext()).hideRoundCorner();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            super.onDestroy();
            stopForeground(true);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Each start request sets running again and asks for a refresh. Calling startService after
     * hideEdge therefore brings the edge back.
     */
    public void onStart(Intent paramIntent, int paramInt) {
        super.onStart(paramIntent, paramInt);
        running = true;
        requestRefresh();
    }

    private void initViews() {
        // lastPosition 0 selects one layout, and 1, 2 and 3 share another. Any other value
        // inflates no edge view.
        if (AppHelper.lastPosition == 0) {
            edgeView = LayoutInflater.from(this).inflate(R.layout.ad, null);
        } else if (AppHelper.lastPosition == 1) {
            edgeView = LayoutInflater.from(this).inflate(R.layout.aj, null);
        } else if ((AppHelper.lastPosition == 2) || (AppHelper.lastPosition == 3)) {
            edgeView = LayoutInflater.from(this).inflate(R.layout.aj, null);
        }
        leftHandle = LayoutInflater.from(this).inflate(R.layout.af, null);
        rightHandle = LayoutInflater.from(this).inflate(R.layout.ah, null);
        bottomHandle = LayoutInflater.from(this).inflate(R.layout.ag, null);
        topHandle = LayoutInflater.from(this).inflate(R.layout.ai, null);
        bottomNotifyView = View.inflate(this, R.layout.gy, null);
        rightNotifyView = View.inflate(this, R.layout.h0, null);
        leftNotifyView = View.inflate(this, R.layout.gz, null);
        // The root view is not attached yet when its visible frame is read. When rect.top comes
        // back 0, navBarHeight is used instead: 30 dp in pixels once the loadPreferences thread
        // has set it, otherwise 0. moveEdgeTo and setEdgePosition subtract the result from raw y.
        View viewRoot = edgeView.getRootView();
        Rect rect = new Rect();
        viewRoot.getWindowVisibleDisplayFrame(rect);
        topInset = rect.top;
        topInset = topInset == 0 ? navBarHeight : topInset;
        DynamicWave bottomWave = bottomNotifyView.findViewById(R.id.aaz);
        bottomWave.mode = 0;
        DynamicWave rightWave = rightNotifyView.findViewById(R.id.aaz);
        rightWave.mode = 1;
        DynamicWave leftWave = leftNotifyView.findViewById(R.id.aaz);
        leftWave.mode = 2;
        AppHelper.handleIsCircle = prefs.getBoolean("edge_type_is_circle", AppHelper.handleIsCircle);
        AppHelper.handleIsIcon = prefs.getBoolean("edge_type_is_pink_love", AppHelper.handleIsIcon);
        AppHelper.handleIsGesture = prefs.getBoolean("edge_type_is_gesture", AppHelper.handleIsGesture);
        // Builds the handle or strips from the stored type flags without an entrance animation.
        // The views are not attached yet, so applyEdgeType's layout updates fail and are logged,
        // and the params take effect when refreshEdgeViews adds the views.
        applyEdgeType(AppHelper.handleIsCircle, AppHelper.handleIsIcon, AppHelper.handleIsGesture, false);

        new EdgeTouchListener(this);
        // One anonymous handler serves the handle and all four strips. A press that stays down for
        // 150 ms with little vertical travel becomes a drag when edgeMovable is set outside
        // gesture mode. Otherwise a horizontal swipe, or a tap depending on settings, opens the
        // edge activity. It always returns false, so the event is not consumed.
        View.OnTouchListener edgeTouchListener = new View.OnTouchListener() {
            private final Handler longPressHandler = new Handler();
            float[] downPoint = {0.0F, 0.0F};
            float[] downRawPoint = {0.0F, 0.0F};
            float downTime = 0.0F;
            float moveDistanceY = 0.0F;
            float moveDistanceX = 0.0F;
            boolean dragging = false;
            boolean pressed = false;
            private int lastRawX = 0;
            private int lastRawY = 0;
            // Switches to dragging when the finger is still down and has barely moved vertically
            private final Runnable longPressCheck = new Runnable() {
                @Override
                public void run() {
                    if (!dragging && pressed && moveDistanceY <= AppHelper.yPos * 0.1F && AppHelper.edgeMovable && !AppHelper.handleIsGesture) {
                        dragging = true;
                    }
                }
            };
            // Set once a touch has opened the activity, so one gesture launches at most once.
            // ACTION_DOWN resets it.
            boolean handled = false;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                float rawX = event.getRawX();
                float rawY = event.getRawY();
                switch (action) {
                    // A new press saves the handle's position under down_location_x and
                    // down_location_y with a blocking commit, restarts the long-press timer and
                    // starts the fade back to full opacity.
                    case MotionEvent.ACTION_DOWN: {
                        pressed = true;
                        dragging = false;
                        downPoint[0] = event.getX();
                        downPoint[1] = event.getY();
                        downRawPoint[0] = event.getRawX();
                        downRawPoint[1] = event.getRawY();
                        downTime = System.currentTimeMillis();
                        longPressHandler.removeCallbacks(longPressCheck);
                        longPressHandler.postDelayed(longPressCheck, 150L);
                        prefsEditor.putInt("down_location_x", edgeParams.x);
                        prefsEditor.putInt("down_location_y", edgeParams.y);
                        prefsEditor.commit();
                        handled = false;
                        startFadeIn();
                        break;
                    }
                    // A drag ends by placing the handle at the finger and, outside gesture mode,
                    // animating it to the nearest edge. Without a drag, a release that has not
                    // launched yet decides by mode: a strip needs horizontal travel over 4% of
                    // xPos, edgeClickOpen launches on any tap, and otherwise the handle needs over
                    // 5%. With xPos 1080, a strip launches past 43.2 px and the handle past 54 px.
                    case MotionEvent.ACTION_UP:
                        pressed = false;
                        if (!handled && dragging) {
                            moveEdgeTo(rawX, rawY);
                            if (!AppHelper.handleIsGesture) {
                                snapToEdge(edgeView, rawX, rawY, AppHelper.xPos);
                            }
                        } else if (!dragging) {
                            float distanceX = Math.abs(event.getRawX() - downRawPoint[0]);
                            System.currentTimeMillis();
                            float pressStart = downTime;
                            if (!handled) {
                                handled = true;
                                if (AppHelper.handleIsGesture) {
                                    if (distanceX > AppHelper.xPos * 0.04) {
                                        launchEdgeActivity(view);
                                    }
                                } else if (AppHelper.edgeClickOpen) {
                                    launchEdgeActivity(view);
                                } else if (distanceX > AppHelper.xPos * 0.05) {
                                    launchEdgeActivity(view);
                                }
                            } else {
                                // A MOVE already launched for this gesture, so the release only
                                // resets handled and opens nothing.
                                handled = false;
                            }
                        }
                        dragging = false;
                        break;
                    // While dragging, the handle follows the per-event delta and no launch is
                    // checked. Otherwise, horizontal travel over 10% of xPos with elapsed below
                    // 3000 ms launches at once, without waiting for release; on a 1080 px screen
                    // that is past 108 px.
                    case MotionEvent.ACTION_MOVE: {
                        pressed = true;
                        moveDistanceY = Math.abs(event.getRawY() - downRawPoint[1]);
                        moveDistanceX = Math.abs(event.getRawX() - downRawPoint[0]);
                        if (!handled && dragging) {
                            dragEdgeBy(view, rawX, rawY, lastRawX, lastRawY);
                            break;
                        }
                        float distanceX = Math.abs(event.getRawX() - downRawPoint[0]);
                        float elapsed = System.currentTimeMillis() - downTime;
                        if (distanceX > AppHelper.xPos * 0.1 && elapsed < 3000.0F && !handled) {
                            handled = true;
                            launchEdgeActivity(view);
                        }
                        break;
                    }
                    default:
                        break;
                }
                // Stored after every event, so the next MOVE measures its delta from here. On
                // ACTION_DOWN this sets the base to the press point.
                lastRawX = (int) rawX;
                lastRawY = (int) rawY;
                return false;
            }
        };

        AppHelper.use_new_touch_listener = prefs.getBoolean("use_new_touch_listener", AppHelper.use_new_touch_listener);
        this.edgeView.setOnTouchListener(edgeTouchListener);
        leftHandle.setOnTouchListener(edgeTouchListener);
        bottomHandle.setOnTouchListener(edgeTouchListener);
        rightHandle.setOnTouchListener(edgeTouchListener);
        topHandle.setOnTouchListener(edgeTouchListener);
    }

    /**
     * Alternative handler built on GestureDetector. A long press enables moving when the edge is
     * movable outside gesture mode, and flings or a confirmed tap launch through handleGesture.
     * Moves and the release are handled in onTouch, before the detector sees the event.
     */
    private class EdgeTouchListener implements View.OnTouchListener {
        private final GestureDetector gestureDetector;
        /**
         * Holds the view of the latest touch, because the detector callbacks only receive
         * MotionEvents and handleGesture needs the view to work out touchedSide.
         */
        View lastView;
        /**
         * True between a long press and the release. While it is set, every MOVE places and saves
         * the handle at the finger.
         */
        boolean mExpanding = false;

        EdgeTouchListener(Context context) {
            this.gestureDetector = new GestureDetector(context, new EdgeGestureListener());
        }

        private final class EdgeGestureListener extends GestureDetector.SimpleOnGestureListener {

            @Override
            public boolean onDown(MotionEvent e) {
                try {
                    mExpanding = false;
                    startFadeIn();
                } catch (Exception ex) {
                    ThrowableExtension.printStackTrace(ex);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                try {
                    if (AppHelper.edgeMovable && !AppHelper.handleIsGesture) {
                        mExpanding = true;
                    }
                } catch (Exception ex) {
                    ThrowableExtension.printStackTrace(ex);
                }
            }

            /**
             * Uses the dominant axis, and on it both the distance must be over 66 px and the speed
             * over 35 px/s. Direction codes are right 0, left 1, down 2 and up 3. For example, dx
             * -100 and dy 20 at -500 px/s gives 1. A null first event throws inside the try and
             * yields false.
             */
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                boolean result = false;
                if (e2 != null) {
                    try {
                        float distanceY = e2.getY() - e1.getY();
                        float distanceX = e2.getX() - e1.getX();
                        if (Math.abs(distanceX) > Math.abs(distanceY)) {
                            if ((Math.abs(distanceX) <= 66) || (Math.abs(velocityX) <= 35)) {
                                return false;
                            }
                            if (distanceX > 0) {
                                result = handleGesture(lastView, 0);
                                return result;
                            }
                            result = handleGesture(lastView, 1);
                            return result;
                        }
                        if ((Math.abs(distanceY) <= 66) || (Math.abs(velocityY) <= 35)) {
                            return false;
                        }
                        if (distanceY > 0) {
                            result = handleGesture(lastView, 2);
                            return result;
                        }
                        result = handleGesture(lastView, 3);
                        return result;
                    } catch (Exception localException) {
                        result = false;
                    }
                }
                return result;
            }

            /**
             * Code 5 marks a tap. handleGesture launches it only outside gesture mode when
             * edgeClickOpen is set.
             */
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return handleGesture(lastView, 5);
            }
        }

        /**
         * Handles moving itself and then passes every event, including the release, to the
         * detector. The detector's result decides whether the view keeps receiving the event
         * stream. The release ends a move the same way the anonymous listener does.
         */
        public boolean onTouch(View paramView, MotionEvent event) {
            float x = event.getRawX();
            float y = event.getRawY();
            int motionEvent = event.getAction();

            this.lastView = paramView;
            switch (motionEvent) {
                case MotionEvent.ACTION_MOVE:
                    if (mExpanding) {
                        setEdgePosition(x, y);
                    }
                    break;
                case MotionEvent.ACTION_UP:

                    if (mExpanding) {
                        moveEdgeTo(x, y);
                        if (!AppHelper.handleIsGesture) {
                            snapToEdge(edgeView, x, y, AppHelper.xPos);
                        }
                    }
                    mExpanding = false;
                    break;
            }
            return gestureDetector.onTouchEvent(event);
        }
    }

    /**
     * Picks the activity class by a plain substring test of the lower-cased manufacturer name
     * against need_show_on_recent_task. It records the touched strip in touchedSide: 0 left, 1
     * right, 2 bottom, 3 top, and -1 for the handle or any other view. The activity is then
     * started through a PendingIntent, and failures are logged.
     */
    private void launchEdgeActivity(View targetView) {
        try {
            AppHelper.showOnRecentTask = prefs.getString("need_show_on_recent_task", AppHelper.showOnRecentTask);
            Intent localIntent;
            if ((Build.MANUFACTURER != null) && (AppHelper.showOnRecentTask.contains(Build.MANUFACTURER.toLowerCase()))) {
                localIntent = new Intent(this, com.fenvilin.edge8.EdgeActivityShowOnRecent.class);
            } else {
                localIntent = new Intent(this, com.fenvilin.edge8.EdgeActivity.class);
            }

            localIntent.setFlags(268500992);
            if (targetView.equals(leftHandle)) {
                AppHelper.touchedSide = 0;
            } else if (targetView.equals(rightHandle)) {
                AppHelper.touchedSide = 1;
            } else if (targetView.equals(bottomHandle)) {
                AppHelper.touchedSide = 2;
            } else {
                if (targetView.equals(topHandle))
                    AppHelper.touchedSide = 3;
                else {
                    AppHelper.touchedSide = -1;
                }
            }
            PendingIntent activityPendingIntent = PendingIntent.getActivity(this, 0, localIntent, 0);
            try {
                activityPendingIntent.send();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Codes outside 0 to 3 and 5 launch nothing. A tap (5) launches only outside gesture mode with
     * edgeClickOpen set, and the fling codes always launch. Every path returns true, so the
     * detector reports each handled gesture as consumed.
     */
    private boolean handleGesture(View targetView, int gestureType) {
        try {
            if ((gestureType != 0) && (gestureType != 1) && (gestureType != 2) && (gestureType != 3) && (gestureType != 5)) {
                return true;
            }
            if (gestureType == 5) {
                if ((AppHelper.handleIsGesture) || (!AppHelper.edgeClickOpen)) {
                    return true;
                }
            }
            launchEdgeActivity(targetView);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return true;
    }

    /**
     * Drops any pending refresh before posting a new message 256, so a burst of requests queued
     * before the handler runs leads to a single refreshEdgeViews call on the main looper.
     */
    public void requestRefresh() {
        try {
            if (running) {
                edgeHandler.removeCallbacksAndMessages(null);
                Message message = edgeHandler.obtainMessage();
                message.what = 256;
                edgeHandler.sendMessage(message);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Does nothing unless isAlphaEnabled is set. Otherwise it cancels any pending fade step and
     * queues the first fade-in step at once.
     */
    private void startFadeIn() {
        if (AppHelper.isAlphaEnabled) {
            this.fadeHandler.removeCallbacksAndMessages(null);
            this.fadeHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Cancels pending fade steps and queues the first fade-out step after delayMs. Like
     * startFadeIn, it is skipped when isAlphaEnabled is off.
     */
    private void startFadeOutDelayed(int delayMs) {
        if (AppHelper.isAlphaEnabled) {
            this.fadeHandler.removeCallbacksAndMessages(null);
            this.fadeHandler.sendEmptyMessageDelayed(0, delayMs);
        }
    }

    /**
     * Callers pass handleIsCircle, handleIsIcon, handleIsGesture and an animate flag as
     * paramBoolean1 to paramBoolean4. Gesture mode overrides the other two, circle is chosen
     * before icon, and the bar is the fallback. Nothing changes unless all five edge views exist,
     * and any exception is logged.
     */
    void applyEdgeType(boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3, boolean paramBoolean4) {
        try {
            if ((edgeView != null) && (rightHandle != null) && (leftHandle != null) && (bottomHandle != null) && (topHandle != null)) {
                ImageView barView = edgeView.findViewById(R.id.p6);
                ImageView circleView = edgeView.findViewById(R.id.p7);
                ImageView pinkView = edgeView.findViewById(R.id.p8);

                AppHelper.edgeColorPosition = prefs.getInt("color_edge_position", AppHelper.edgeColorPosition);
                AppHelper.edgeBarColorPosition = prefs.getInt("color_edge_position_for_edge", AppHelper.edgeBarColorPosition);
                AppHelper.pinkColorPosition = prefs.getInt("color_edge_position_for_pink", AppHelper.pinkColorPosition);
                // Gesture mode stretches the strips across their sides, 25 dp thick, and hides the
                // handle. Each updateViewLayout has its own try because the views may not be
                // attached yet, for example during initViews. Those calls then throw, and the
                // params apply when refreshEdgeViews adds the views.
                if (paramBoolean3) {
                    leftHandleParams.height = AppHelper.yPos;
                    rightHandleParams.height = AppHelper.yPos;
                    bottomHandleParams.width = AppHelper.xPos;
                    topHandleParams.width = AppHelper.xPos;
                    int handleSize = AppHelper.dpToPx(this, 25.0F);
                    rightHandleParams.width = handleSize;
                    leftHandleParams.width = handleSize;
                    topHandleParams.height = handleSize;
                    bottomHandleParams.height = handleSize;
                    try {
                        windowManager.updateViewLayout(leftHandle, leftHandleParams);
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }

                    try {
                        windowManager.updateViewLayout(rightHandle, rightHandleParams);
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    try {
                        windowManager.updateViewLayout(bottomHandle, bottomHandleParams);
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }

                    try {
                        windowManager.updateViewLayout(topHandle, topHandleParams);
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    edgeView.setVisibility(View.GONE);
                    leftHandle.setVisibility(View.VISIBLE);
                    rightHandle.setVisibility(View.VISIBLE);
                    bottomHandle.setVisibility(View.VISIBLE);
                    topHandle.setVisibility(View.VISIBLE);
                } else {
                    edgeView.setVisibility(View.VISIBLE);
                    leftHandle.setVisibility(View.GONE);
                    rightHandle.setVisibility(View.GONE);
                    bottomHandle.setVisibility(View.GONE);
                    topHandle.setVisibility(View.GONE);
                    if ((barView != null) && (circleView != null) && (pinkView != null)) {
                        if (paramBoolean1) {
                            barView.setVisibility(View.GONE);
                            circleView.setVisibility(View.VISIBLE);
                            pinkView.setVisibility(View.GONE);
                            currentEdgeImage = circleView;
                        } else if (paramBoolean2) {
                            circleView.setVisibility(View.GONE);
                            barView.setVisibility(View.GONE);
                            pinkView.setVisibility(View.VISIBLE);
                            currentEdgeImage = pinkView;
                        } else {
                            circleView.setVisibility(View.GONE);
                            barView.setVisibility(View.VISIBLE);
                            pinkView.setVisibility(View.GONE);
                            currentEdgeImage = barView;
                        }
                        // Repositions the handle for the current lastPosition before pushing the
                        // params, so a handle snapped to a new side moves there right away.
                        restoreHorizontal();
                        restoreVertical();
                        try {
                            windowManager.updateViewLayout(edgeView, edgeParams);
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                        AppHelper.edgeSize = prefs.getFloat("size_edge", AppHelper.edgeSize);
                        FrameLayout.LayoutParams localObject1 = (FrameLayout.LayoutParams) barView.getLayoutParams();
                        // The bar is 7 dp thick and edgeSize dp long, vertical for sides 0 and 1
                        // and horizontal for 2 and 3. It keeps a 30 dp margin whose direction
                        // follows the side: left margin for 0, right for 1, top for 2 and bottom
                        // for 3.
                        int i = AppHelper.dpToPx(this, 30.0F);
                        if (AppHelper.lastPosition == 0) {
                            barView.setImageDrawable(anchorDrawable);
                            localObject1.width = AppHelper.dpToPx(this, 7.0F);
                            localObject1.height = AppHelper.dpToPx(this, AppHelper.edgeSize);
                            localObject1.setMargins(i, 0, 0, 0);
                        } else if (AppHelper.lastPosition == 1) {
                            barView.setImageDrawable(anchorLeftDrawable);
                            localObject1.width = AppHelper.dpToPx(this, 7.0F);
                            localObject1.height = AppHelper.dpToPx(this, AppHelper.edgeSize);
                            localObject1.setMargins(0, 0, i, 0);
                        } else if (AppHelper.lastPosition == 2) {
                            barView.setImageDrawable(anchorBottomDrawable);
                            localObject1.width = AppHelper.dpToPx(this, AppHelper.edgeSize);
                            localObject1.height = AppHelper.dpToPx(this, 7.0F);
                            localObject1.setMargins(0, i, 0, 0);
                        } else if (AppHelper.lastPosition == 3) {
                            barView.setImageDrawable(anchorTopDrawable);
                            localObject1.width = AppHelper.dpToPx(this, AppHelper.edgeSize);
                            localObject1.height = AppHelper.dpToPx(this, 7.0F);
                            localObject1.setMargins(0, 0, 0, i);
                        }
                        barView.setLayoutParams(localObject1);
                        FrameLayout.LayoutParams localLayoutParams = (FrameLayout.LayoutParams) circleView.getLayoutParams();

                        // The circle and icon share one params object, so both are circleSize dp
                        // square.
                        AppHelper.circleSize = prefs.getFloat("size_circle", AppHelper.circleSize);
                        localLayoutParams.width = AppHelper.dpToPx(this, AppHelper.circleSize);
                        localLayoutParams.height = AppHelper.dpToPx(this, AppHelper.circleSize);
                        circleView.setLayoutParams(localLayoutParams);
                        pinkView.setLayoutParams(localLayoutParams);
                        AppHelper.selectedEdgeIcon = prefs.getInt("select_which_edge_icon", AppHelper.selectedEdgeIcon);
                        loadEdgeIcon();
                        pinkView.setImageDrawable(iconDrawable);
                        getResources();
                        circleView.setImageDrawable(touchRightDrawable);
                        // Each image takes its own palette position, so the bar, circle and icon
                        // colours can differ.
                        AppHelper.setTintColor(barView, colorPalette[AppHelper.edgeBarColorPosition]);
                        AppHelper.setTintColor(circleView, colorPalette[AppHelper.edgeColorPosition]);
                        AppHelper.setTintColor(pinkView, colorPalette[AppHelper.pinkColorPosition]);
                    }
                    // On the main thread, the fade-in message queued by startFadeIn is removed by
                    // removeCallbacksAndMessages before the looper handles it. What remains is
                    // fade-out message 0, due 1800 ms later.
                    startFadeIn();
                    if (paramBoolean4) {
                        if (paramBoolean1) {
                            // Slides up from 60 px below its resting place (fromX 0, fromY 60, toX
                            // 0, toY 0) with no start offset, while fading in.
                            slideIn(currentEdgeImage, 0, 60, 0, 0, 0);
                        } else if (paramBoolean2) {
                            slideIn(currentEdgeImage, 0, 60, 0, 0, 0);
                        } else {
                            fadeIn(currentEdgeImage, 0);
                        }
                    }
                    fadeHandler.removeCallbacksAndMessages(null);
                    fadeHandler.sendEmptyMessageDelayed(0, 1800L);
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Places the handle at the raw touch point. y is shifted up by topInset to convert screen
     * coordinates to window coordinates, then clamped and stored through saveEdgeLocation before
     * the window is updated.
     */
    private void moveEdgeTo(float rawX, float rawY) {
        edgeParams.x = (int) rawX;
        edgeParams.y = (int) rawY - topInset;
        saveEdgeLocation(edgeParams);
        try {
            windowManager.updateViewLayout(edgeView, edgeParams);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Moves the handle by the finger's delta since the previous event plus the view's current
     * translation, without clamping or storing. For example, lastRawX 500, rawX 512 and no
     * translation move x by 12. The final position is clamped and saved when moveEdgeTo runs on
     * release.
     */
    private void dragEdgeBy(View view, float rawX, float rawY, int lastRawX, int lastRawY) {
        int dx = (int) ViewHelper.getTranslationX(view) + ((int) rawX - lastRawX);
        int dy = (int) ViewHelper.getTranslationY(view) + ((int) rawY - lastRawY);
        edgeParams.x += dx;
        edgeParams.y += dy;
        try {
            windowManager.updateViewLayout(edgeView, edgeParams);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Same placement as moveEdgeTo. EdgeTouchListener calls it on every MOVE while expanding, so
     * each move also commits the position to preferences.
     */
    private void setEdgePosition(float rawX, float rawY) {
        edgeParams.x = (int) rawX;
        edgeParams.y = (int) rawY - topInset;
        saveEdgeLocation(edgeParams);
        try {
            windowManager.updateViewLayout(edgeView, edgeParams);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Passes maxX on as the screen width used by animateToEdge for left and right snaps.
     */
    private void snapToEdge(View view, float x, float y, int maxX) {
        animateToEdge(view, -999, x, y, maxX);
    }

    /**
     * Picks a side from the release point. Within 15% of yPos from the bottom it snaps to the
     * bottom (lastPosition 2), within 15% from the top to the top (3). Otherwise the left half
     * goes to side 1 at x 1 and the right half to side 0 at x screenWidth. For example, yPos 2000
     * and y 1800 give 200 < 300, so bottom. The side is committed to rightLeftBottom before
     * animating.
     */
    private void animateToEdge(View view, final int cornerHint, float currentX, float currentY, int screenWidth) {
        boolean snapHorizontal = Math.abs(currentY - AppHelper.yPos) < 0.15 * AppHelper.yPos;
        boolean snapVertical = Math.abs(currentY - 0) < 0.15 * AppHelper.yPos;
        float targetX = currentX;
        float targetY = 0;
        if (snapHorizontal) {
            targetY = AppHelper.yPos;
            AppHelper.lastPosition = 2;
        } else if (snapVertical) {
            targetY = 0;
            AppHelper.lastPosition = 3;
        } else {
            targetX = screenWidth;
            targetY = 0;
            if (currentX < 0.5f * targetX) {
                targetX = 1;
                targetY = 0;
                AppHelper.lastPosition = 1;
            } else {
                targetX = screenWidth;
                targetY = 0;
                AppHelper.lastPosition = 0;
            }
        }
        prefsEditor.putInt("rightLeftBottom", AppHelper.lastPosition);
        prefsEditor.commit();
        ValueAnimator animator;
        // Bottom and top snaps animate y, and side snaps animate x, over 600 ms with deceleration.
        // Each frame clamps and saves through saveEdgeLocation before updating the window.
        if (snapHorizontal || snapVertical) {
            animator = ValueAnimator.ofFloat(currentY, targetY);
        } else {
            animator = ValueAnimator.ofFloat(currentX, targetX);
        }
        animator.setDuration(600L);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                try {
                    if ((!snapHorizontal) && (!snapVertical)) {
                        edgeParams.x = ((int) ((Float) animation.getAnimatedValue()).floatValue());
                        saveEdgeLocation(edgeParams);
                    } else {
                        edgeParams.y = ((int) ((Float) animation.getAnimatedValue()).floatValue());
                        saveEdgeLocation(edgeParams);
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                try {
                    windowManager.updateViewLayout(edgeView, edgeParams);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Side snaps end with x set exactly to xPos or 0. The handle is then rebuilt without
            // animation from the stored type flags, which reruns restoreHorizontal and
            // restoreVertical for the new side.
            public void onAnimationEnd(Animator animation) {
                try {
                    if ((!snapHorizontal) && (!snapVertical)) {
                        if (AppHelper.lastPosition == 0) {
                            edgeParams.x = AppHelper.xPos;
                            saveEdgeLocation(edgeParams);
                            try {
                                windowManager.updateViewLayout(edgeView, edgeParams);
                            } catch (Exception e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                        } else if (AppHelper.lastPosition == 1) {
                            edgeParams.x = 0;
                            saveEdgeLocation(edgeParams);
                            try {
                                windowManager.updateViewLayout(edgeView, edgeParams);
                            } catch (Exception e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                        }
                    } else {
                        edgeParams.y = AppHelper.yPos;
                        saveEdgeLocation(edgeParams);
                        try {
                            windowManager.updateViewLayout(edgeView, edgeParams);
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                    AppHelper.handleIsCircle = prefs.getBoolean("edge_type_is_circle", AppHelper.handleIsCircle);
                    AppHelper.handleIsIcon = prefs.getBoolean("edge_type_is_pink_love", AppHelper.handleIsIcon);
                    AppHelper.handleIsGesture = prefs.getBoolean("edge_type_is_gesture", AppHelper.handleIsGesture);
                    applyEdgeType(AppHelper.handleIsCircle, AppHelper.handleIsIcon, AppHelper.handleIsGesture, false);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        });
        animator.start();
    }

    /**
     * Plays a 300 ms fade from 0.2 to full opacity after paramInt ms, and ignores a null view.
     * View animations change only how the view is drawn, not where its window is.
     */
    private void fadeIn(View paramView, int paramInt) {
        if (paramView == null) {
            return;
        }
        AnimationSet animationSet = new AnimationSet(false);
        AlphaAnimation fadeInAnimation = new AlphaAnimation(0.2F, 1.0f);
        fadeInAnimation.setDuration(300L);
        animationSet.addAnimation(fadeInAnimation);
        animationSet.setStartOffset(paramInt);
        paramView.startAnimation(animationSet);
    }

    /**
     * The arguments map to TranslateAnimation as fromX paramInt1, toX paramInt3, fromY paramInt2
     * and toY paramInt4. A 300 ms fade from 0.2 runs alongside, and both start after paramInt5 ms.
     */
    private void slideIn(View paramView, int paramInt1, int paramInt2, int paramInt3,
                         int paramInt4, int paramInt5) {
        if (paramView == null) {
            return;
        }
        TranslateAnimation slideAnimation = new TranslateAnimation(paramInt1, paramInt3, paramInt2, paramInt4);
        slideAnimation.setDuration(300L);
        slideAnimation.setInterpolator(new OvershootInterpolator());
        AnimationSet animationSet = new AnimationSet(false);
        AlphaAnimation fadeInAnimation = new AlphaAnimation(0.2F, 1.0f);
        fadeInAnimation.setDuration(300L);
        animationSet.addAnimation(slideAnimation);
        animationSet.addAnimation(fadeInAnimation);
        animationSet.setStartOffset(paramInt5);
        paramView.startAnimation(animationSet);
    }

    /**
     * Writes the current alpha into the handle images. The bar gets its palette colour with the
     * alpha byte masked by alpha, and the circle and icon get a tint alpha. Any image that is
     * missing is skipped.
     */
    private void applyAlpha() {
        if (edgeView != null) {
            ImageView barImage = edgeView.findViewById(R.id.p6);
            ImageView circleImage = edgeView.findViewById(R.id.p7);
            ImageView pinkImage = edgeView.findViewById(R.id.p8);
            if (barImage != null) {
                AppHelper.setTintColor(barImage, colorPalette[AppHelper.edgeBarColorPosition] & (alpha << 24 | 0xFFFFFF));
            }
            if (circleImage != null) {
                AppHelper.setTintAlpha(circleImage, alpha);
            }
            if (pinkImage != null) {
                AppHelper.setTintAlpha(pinkImage, alpha);
            }
            edgeView.invalidate();
        }
    }

    /**
     * Decides visibility, then attaches or updates the windows. Outside gesture mode the handle
     * shows only in portrait while IsEdgeColorChange is false, and in gesture mode the same test
     * shows the four strips. Any exception is logged and the refresh ends.
     */
    private void refreshEdgeViews() {
        try {
            boolean justShown;
            if (!AppHelper.handleIsGesture) {
                restoreLocation();
                if ((!AppHelper.IsEdgeColorChange) && (!landscape) && (isPortrait())) {
                    // justShown is true when the handle carried visibility 8, the value written in
                    // the else branch below, so the entrance animation and the delayed fade-out
                    // play only on a change from hidden to shown.
                    justShown = edgeView.getVisibility() == 8;
                    edgeView.setVisibility(View.VISIBLE);
                    AppHelper.handleIsCircle = prefs.getBoolean("edge_type_is_circle", AppHelper.handleIsCircle);
                    AppHelper.handleIsIcon = prefs.getBoolean("edge_type_is_pink_love", AppHelper.handleIsIcon);
                    ImageView barView = edgeView.findViewById(R.id.p6);
                    ImageView circleView = edgeView.findViewById(R.id.p7);
                    ImageView pinkView = edgeView.findViewById(R.id.p8);
                    if ((barView != null) && (circleView != null)) {
                        if (AppHelper.handleIsCircle) {
                            barView.setVisibility(View.GONE);
                            circleView.setVisibility(View.VISIBLE);
                            pinkView.setVisibility(View.GONE);
                            currentEdgeImage = circleView;
                        } else if (AppHelper.handleIsIcon) {
                            circleView.setVisibility(View.GONE);
                            barView.setVisibility(View.GONE);
                            pinkView.setVisibility(View.VISIBLE);
                            currentEdgeImage = pinkView;
                        } else {
                            circleView.setVisibility(View.GONE);
                            barView.setVisibility(View.VISIBLE);
                            pinkView.setVisibility(View.GONE);
                            currentEdgeImage = barView;
                        }
                    }
                    if (justShown) {
                        if (AppHelper.handleIsCircle) {
                            slideIn(currentEdgeImage, 0, 60, 0, 0, 0);
                        } else if (AppHelper.handleIsIcon) {
                            slideIn(currentEdgeImage, 0, 60, 0, 0, 0);
                        } else {
                            fadeIn(currentEdgeImage, 0);
                        }
                        startFadeOutDelayed(1800);
                    }

                } else {
                    edgeView.setVisibility(8);
                }
                // Clamps the restored position into the screen and stores it again, whether or not
                // the handle is visible.
                saveEdgeLocation(edgeParams);
            } else if ((!AppHelper.IsEdgeColorChange) && (!landscape) && (isPortrait())) {
                leftHandle.setVisibility(0);
                rightHandle.setVisibility(0);
                bottomHandle.setVisibility(0);
                topHandle.setVisibility(0);
            } else {
                leftHandle.setVisibility(8);
                rightHandle.setVisibility(8);
                bottomHandle.setVisibility(8);
                topHandle.setVisibility(8);
            }
            if (viewsAdded) {
                try {
                    windowManager.updateViewLayout(edgeView, edgeParams);
                    windowManager.updateViewLayout(leftHandle, leftHandleParams);
                    windowManager.updateViewLayout(rightHandle, rightHandleParams);
                    windowManager.updateViewLayout(bottomHandle, bottomHandleParams);
                    windowManager.updateViewLayout(topHandle, topHandleParams);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            } else {
                // removeView runs first so that views still attached from an earlier pass are not
                // added twice. A failure in either block is only logged. viewsAdded stays false if
                // any addView throws, so the next refresh takes this path again.
                try {
                    windowManager.removeView(edgeView);
                    windowManager.removeView(leftHandle);
                    windowManager.removeView(rightHandle);
                    windowManager.removeView(bottomHandle);
                    windowManager.removeView(topHandle);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                try {
                    windowManager.addView(edgeView, edgeParams);
                    windowManager.addView(leftHandle, leftHandleParams);
                    windowManager.addView(rightHandle, rightHandleParams);
                    windowManager.addView(bottomHandle, bottomHandleParams);
                    windowManager.addView(topHandle, topHandleParams);
                    viewsAdded = true;
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                if (!AppHelper.handleIsGesture) {
                    restoreLocation();
                    try {
                        windowManager.updateViewLayout(edgeView, edgeParams);
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }

                }
            }
        } catch (Exception e3) {
            ThrowableExtension.printStackTrace(e3);
        }
    }

    /**
     * Clears running, so requestRefresh posts nothing until onStart, and detaches all five edge
     * views when attached. Removal here has no try, so a failure reaches the caller; onDestroy
     * catches it in its outer try.
     */
    public void hideEdge() {
        running = false;
        if (viewsAdded) {
            edgeView.setVisibility(8);
            rightHandle.setVisibility(8);
            leftHandle.setVisibility(8);
            bottomHandle.setVisibility(8);
            topHandle.setVisibility(8);
            windowManager.removeView(edgeView);
            windowManager.removeView(rightHandle);
            windowManager.removeView(leftHandle);
            windowManager.removeView(bottomHandle);
            windowManager.removeView(topHandle);
            viewsAdded = false;
        }
    }

    /**
     * Scans every phone row of the contacts provider and returns the contact id of the first
     * number that PhoneNumberUtils.compare treats as equal to incomingNumber. It returns null when
     * nothing matches, the query fails or permission is denied, and the cursor is closed on every
     * path.
     */
    public String findContactId(Context context, String incomingNumber) {
        Cursor cursor = null;
        String contactId = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    boolean isSameNumber = PhoneNumberUtils.compare(incomingNumber, cursor.getString(1));
                    if (isSameNumber) {
                        contactId = cursor.getString(0);
                        break;
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contactId;
    }

    /**
     * Values of 10000 and above name a user image at storage/EdgeIcon/value.png, and lower values
     * index IconSettingActivity.d. For example, 10003 loads EdgeIcon/10003.png. A missing file or
     * a read error falls back to entry 0 and stores 0, so later loads use the built-in icon.
     */
    public void loadEdgeIcon() {
        AppHelper.selectedEdgeIcon = prefs.getInt("select_which_edge_icon", AppHelper.selectedEdgeIcon);
        if (AppHelper.selectedEdgeIcon >= 10000) {
            try {
                String icoPath = EasyController.getInstance().getStorageDir().getPath() + File.separator + "EdgeIcon" + File.separator + AppHelper.selectedEdgeIcon + ".png";
                if (new File(icoPath).exists()) {
                    iconDrawable = Drawable.createFromPath(icoPath);
                } else {
                    iconDrawable = getResources().getDrawable(IconSettingActivity.d[0]);
                    AppHelper.selectedEdgeIcon = 0;
                    prefsEditor.putInt("select_which_edge_icon", AppHelper.selectedEdgeIcon);
                    prefsEditor.commit();
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                iconDrawable = getResources().getDrawable(IconSettingActivity.d[0]);
                AppHelper.selectedEdgeIcon = 0;
                prefsEditor.putInt("select_which_edge_icon", AppHelper.selectedEdgeIcon);
                prefsEditor.commit();
            }

        } else {
            iconDrawable = getResources().getDrawable(IconSettingActivity.d[AppHelper.selectedEdgeIcon]);
        }
    }

    public void resetGravity() {
        edgeParams.gravity = 51;
    }

    public void resetSize() {
        edgeParams.height = -2;
        edgeParams.width = -2;
    }

    /**
     * Sets the handle's x from lastPosition. Side 0 sits 40 px short of xPos, so xPos 1080 gives
     * 1040. Side 1 sits at 0, and sides 2 and 3 use the stored location_x or half the width.
     */
    public void restoreHorizontal() {
        if (AppHelper.lastPosition == 0) {
            int y = AppHelper.xPos - 40;
            edgeParams.x = y;
        } else if (AppHelper.lastPosition == 1) {
            edgeParams.x = 0;
        } else if (AppHelper.lastPosition == 2) {
            int x = prefs.getInt("location_x", (int) (0.5F * AppHelper.xPos));
            edgeParams.x = x;
        } else if (AppHelper.lastPosition == 3) {
            int x = prefs.getInt("location_x", (int) (0.5F * AppHelper.xPos));
            edgeParams.x = x;
        }
    }

    /**
     * Restores only the coordinate along the current side: y for sides 0 and 1 and x for sides 2
     * and 3. The other coordinate keeps its current value.
     */
    public void restoreLocation() {
        if (AppHelper.lastPosition == 0) {
            int y = prefs.getInt("location_y", (int) (AppHelper.yPos * 0.5F));
            edgeParams.y = y;
        } else if (AppHelper.lastPosition == 1) {
            int y = prefs.getInt("location_y", (int) (AppHelper.yPos * 0.5F));
            edgeParams.y = y;
        } else if (AppHelper.lastPosition == 2) {
            int x = prefs.getInt("location_x", (int) (AppHelper.xPos * 0.5F));
            edgeParams.x = x;
        } else if (AppHelper.lastPosition == 3) {
            int x = prefs.getInt("location_x", (int) (AppHelper.xPos * 0.5F));
            edgeParams.x = x;
        }
    }

    /**
     * Sides 0 and 1 restore y from location_y, or half the height when it is absent. The bottom
     * side pins y to yPos and the top side to 0.
     */
    public void restoreVertical() {
        if (AppHelper.lastPosition == 0) {
            int y = prefs.getInt("location_y", (int) (AppHelper.yPos * 0.5F));
            edgeParams.y = y;
        } else if (AppHelper.lastPosition == 1) {
            int y = prefs.getInt("location_y", (int) (AppHelper.yPos * 0.5F));
            edgeParams.y = y;
        } else if (AppHelper.lastPosition == 2) {
            edgeParams.y = AppHelper.yPos;
        } else if (AppHelper.lastPosition == 3) {
            edgeParams.y = 0;
        }
    }

    /**
     * Clamps the params in place to 0..xPos and 0..yPos, then commits only the coordinate along
     * the current side. For the bottom and top sides it stores x minus half of params.width; for
     * example, x 500 with width 100 stores 450. Every call commits synchronously, including each
     * animation frame.
     */
    private void saveEdgeLocation(WindowManager.LayoutParams params) {
        int newX = params.x;
        int newY = params.y;
        if (newY > AppHelper.yPos) {
            newY = AppHelper.yPos;
        } else if (newY < 0) {
            newY = 0;
        }

        if (newX < 0) {
            newX = 0;
        } else if (newX > (AppHelper.xPos - 0)) {
            newX = (int) (AppHelper.xPos - 0);
        }

        params.x = newX;
        params.y = newY;
        if ((AppHelper.lastPosition == 0) || (AppHelper.lastPosition == 1)) {
            prefsEditor.putInt("location_y", params.y);
            prefsEditor.commit();
        } else {
            prefsEditor.putInt("location_x", params.x - params.width / 2);
            prefsEditor.commit();
        }
    }

    /**
     * Collects the wallpaper, edge-lighting, icon, phone-state, preview, show/hide and
     * control-centre actions into one filter. On API 33 and above the receiver is registered as
     * not exported.
     */
    private void registerReceivers() {
        receiver = new ActionReceiver();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        intentFilter.addAction(EdgeConfig.newNotificationAction);
        intentFilter.addAction(EdgeConfig.roundCornerChangeAction);
        intentFilter.addAction(EdgeConfig.foreheadChangeAction);
        intentFilter.addAction("com.edgeapp.edge.icon.change");
        intentFilter.addAction("com.edgeapp.edge.icon.change_color");
        intentFilter.addAction("com.edgeapp.edge.icon.change_size_circle");
        intentFilter.addAction("com.edgeapp.edge.icon.change_alpha");
        intentFilter.addAction("android.intent.action.PHONE_STATE");
        intentFilter.addAction("com.edgeapp.edge.wave_preview");
        intentFilter.addAction("com.edgeapp.edge.wave_preview_end");
        intentFilter.addAction("com.smart.hide_edge");
        intentFilter.addAction("com.smart.show_edge");
        intentFilter.addAction("com.edgeapp.controlcenter.screenshot");
        intentFilter.addAction("com.edgeapp.controlcenter.screenrecorder");
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * Must pair with registerReceivers: unregistering a receiver that was never registered throws.
     */
    private void unregisterReceivers() {
        unregisterReceiver(receiver);
    }

    /**
     * Fills navBarHeight (30 dp in pixels) and the edge feature flags on a new thread, keeping
     * each current static value as the default. Nothing waits for the thread, and no other field
     * depends on when it finishes.
     */
    public void loadPreferences() {
        new Thread(new Runnable() {
            public void run() {
                EdgePeopleService.this.navBarHeight = DisplayUtils.dpToPx(EdgePeopleService.this.getApplicationContext(), 30);

                AppHelper.builtInWallpaperEnabled = prefs.getBoolean("support_wallpaper", AppHelper.builtInWallpaperEnabled);
                AppHelper.selectedWallpaperIndex = prefs.getInt("wallpaper_id", AppHelper.selectedWallpaperIndex);
                AppHelper.localWallpaperPath = prefs.getString("local_wallpaper", AppHelper.localWallpaperPath);
                AppHelper.localWallpaperEnabled = prefs.getBoolean("local_wallpaper_enable", AppHelper.localWallpaperEnabled);

                AppHelper.soundEffectsOn = prefs.getBoolean("have_yinxiao", AppHelper.soundEffectsOn);
                AppHelper.appEdgeEnabled = prefs.getBoolean("support_app_edge", AppHelper.appEdgeEnabled);
                AppHelper.peopleEdgeEnabled = prefs.getBoolean("support_people_edge", AppHelper.peopleEdgeEnabled);
                AppHelper.toolEdgeEnabled = prefs.getBoolean("support_tool_edge", AppHelper.toolEdgeEnabled);
                AppHelper.s6Effect = prefs.getBoolean("is_s6_effect", AppHelper.s6Effect);
                AppHelper.weatherEdgeEnabled = prefs.getBoolean("support_weather_edge", AppHelper.weatherEdgeEnabled);
                AppHelper.musicEdgeEnabled = prefs.getBoolean("support_music_edge", AppHelper.musicEdgeEnabled);
                AppHelper.entertainmentEdgeEnabled = prefs.getBoolean("support_entertainment_edge", AppHelper.entertainmentEdgeEnabled);
                AppHelper.contact3d = prefs.getBoolean("support_3d_contact", AppHelper.contact3d);
                AppHelper.plannerEdgeEnabled = prefs.getBoolean("support_splanner_edge", AppHelper.plannerEdgeEnabled);
                AppHelper.powerSavingMode = prefs.getBoolean("power_saving_mode", AppHelper.powerSavingMode);
                AppHelper.showName = prefs.getBoolean("show_name", AppHelper.showName);
                AppHelper.skypeHot = prefs.getBoolean("skype_hot", AppHelper.skypeHot);
                AppHelper.viberHot = prefs.getBoolean("viber_hot", AppHelper.viberHot);
                AppHelper.telegramHot = prefs.getBoolean("tele_hot", AppHelper.telegramHot);
                AppHelper.phoneHot = prefs.getBoolean("phone_hot", AppHelper.phoneHot);
                AppHelper.emailHot = prefs.getBoolean("email_hot", AppHelper.emailHot);
                AppHelper.messageHot = prefs.getBoolean("message_hot", AppHelper.messageHot);
                AppHelper.whatsappHot = prefs.getBoolean("whatsapp_hot", AppHelper.whatsappHot);
            }
        }).start();
    }

    // Overlay window type, chosen by API level and vendor
    public static int getWindowType() {
        // Returns one window type per API band: 26 and above, 25, 24, 19 to 23, and below 19. On
        // API 24 the result also depends on two named manufacturers, which get the same type as
        // API 25.
        if (Build.VERSION.SDK_INT >= 26) {
            return 2038;
        }

        if (Build.VERSION.SDK_INT >= 25) {
            return 2002;
        }

        if (Build.VERSION.SDK_INT >= 24) {
            if (!"Xiaomi".equals(Build.MANUFACTURER) && !"vivo".equals(Build.MANUFACTURER)) {
                return 2005;
            }
            return 2002;
        }

        if (Build.VERSION.SDK_INT >= 19) {
            return 2005;
        }

        return 2002;
    }

    /**
     * Any configuration orientation value except 2 counts as portrait.
     */
    public boolean isPortrait() {
        return getResources().getConfiguration().orientation != 2;
    }

    /**
     * Reads the full display height through getRealMetrics, called by reflection. On failure it
     * logs and returns 0, and onCreate then keeps the metrics height.
     */
    private int getRealHeight() {
        Display display = ((WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics realMetrics = new DisplayMetrics();
        int heightPx = 0;
        try {
            Class.forName("android.view.Display").getMethod("getRealMetrics", new Class[]{DisplayMetrics.class}).invoke(display, realMetrics);
            heightPx = realMetrics.heightPixels;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return heightPx;
    }

    /**
     * Returns the colour for a caller saved in a people slot, or -1 for a null number, an unknown
     * contact or no matching slot. A slot matches only with a non-empty contact id and name, and
     * the first match wins. Slot i reads color_list_i, default i % 6, and value 6 selects
     * color_value_custom_i. For example, slot 8 with no stored choice gets colorPalette[2].
     */
    public int getContactColor(String incomingNumber) {
        if (AppHelper.peopleSlots[0] == null) {
            // The slots are loaded by the screens; without one open, they come from the store.
            for (com.common.data.contacts.ContactInfo contact : new com.common.data.contacts.ContactDatabase(this).getAll()) {
                AppHelper.peopleSlots[contact.position] = contact;
            }
        }
        if (incomingNumber != null) {
            String contactId = findContactId(this, incomingNumber);
            if (contactId != null) {
                for (int i = 0; i < AppHelper.peopleSlots.length; i++) {
                    if ((AppHelper.peopleSlots[i] != null) && (AppHelper.peopleSlots[i].contactId != null) && (!AppHelper.peopleSlots[i].contactId.isEmpty()) && (AppHelper.peopleSlots[i].name != null) && (!AppHelper.peopleSlots[i].name.isEmpty()) && (AppHelper.peopleSlots[i].contactId.equals(contactId))) {
                        int j = prefs.getInt("color_list_" + i, i % 6);
                        if (j != 6) {
                            return colorPalette[j];
                        }
                        return prefs.getInt("color_value_custom_" + i, colorPalette[0]);
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Posts the activity start 600 ms later on the calling thread's looper, which is the main
     * thread when the broadcast arrives. The implicit intent carries the storage path, an icon
     * resource and three strings as extras, and failures of the start are logged.
     */
    public void showScreenshotNotice() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Intent intent = new Intent("androidyuan.shotter");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.addFlags(268435456);
                intent.putExtra("path", EasyController.getInstance().getStorageDir().getAbsolutePath());
                intent.putExtra("smallIcon", R.drawable.ic_launcher1);
                intent.putExtra("ticker", getString(R.string.app_name));
                intent.putExtra("title", getString(R.string.p4));
                intent.putExtra("text", getString(R.string.p3));
                PendingIntent runnable = PendingIntent.getActivity(EdgePeopleService.this, 0, intent, 0);
                try {
                    runnable.send();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }, 600);
    }

    /**
     * Same shape as showScreenshotNotice, but for the screen-recorder action, with the same extras
     * and the same 600 ms delay.
     */
    private void startScreenRecorder() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Intent runnable = new Intent("edgeapp.controlcenter.screenrecorder");
                runnable.addCategory("android.intent.category.DEFAULT");
                runnable.addFlags(268435456);
                runnable.putExtra("path", EasyController.getInstance().getStorageDir().getAbsolutePath());
                runnable.putExtra("smallIcon", R.drawable.ic_launcher1);
                runnable.putExtra("ticker", getString(R.string.app_name));
                runnable.putExtra("title", getString(R.string.p4));
                runnable.putExtra("text", getString(R.string.p3));
                PendingIntent pendingIntent = PendingIntent.getActivity(EdgePeopleService.this, 0, runnable, 0);
                try {
                    pendingIntent.send();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }, 600);
    }

    /**
     * Created on the main thread in onCreate, so its messages run there. It turns message 256 into
     * refreshEdgeViews and passes any other message to the default handling.
     */
    class EdgeHandler extends Handler {

        public EdgeHandler() {
        }

        public void handleMessage(Message message) {
            if (message.what == 256) {
                refreshEdgeViews();
            } else {
                super.handleMessage(message);
            }
        }
    }
}
