/*
 * Builds and runs a control-center screen of quick-setting tiles, brightness and volume sliders
 * and expandable detail panels, all inside one RelativeLayout. After inflation, initViews finds
 * the child views and inflates the tile stubs. It registers this object as the click, long-click,
 * touch, seek-bar, swipe and timeout listener, then loads the current brightness and music volume
 * into the sliders. Tile taps change system settings through each tile's helper or open the
 * matching system settings screen, and the sliders write brightness and volume as they move. The
 * main controlPanel trades visibility with the brightness, sound-mode and flash panels and with
 * the collapse layout, and hideExpandedPanels lets outside code close whichever of the three
 * panels is open.
 */
package com.common;

import android.app.Activity;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.common.tool.ControlCode.customui.ConstraintLayoutAnimation;
import com.common.tool.ControlCode.customui.ConstraintLayoutCollapseExpand;
import com.common.tool.ControlCode.customui.ImageViewClickAnimation;
import com.common.tool.ControlCode.customui.RelativeLayoutClickAnimation;
import com.common.tool.ControlCode.customui.SoundModeLayoutExpanded;
import com.common.tool.ControlCode.customui.VerticalSeekBar;
import com.common.tool.ControlCode.hardware.AirplaneHelper;
import com.common.tool.ControlCode.hardware.BluetoothHelper;
import com.common.tool.ControlCode.hardware.BrightnessController;
import com.common.tool.ControlCode.hardware.RotationLockHelper;
import com.common.tool.ControlCode.hardware.SilentModeHelper;
import com.common.tool.ControlCode.hardware.WifiHelper;
import com.common.tool.ControlCode.view.AirplaneActionView;
import com.common.tool.ControlCode.view.BluetoothActionView;
import com.common.tool.ControlCode.view.BrightnessLayoutExpanded;
import com.common.tool.ControlCode.view.FlashActionView;
import com.common.tool.ControlCode.view.FlashLayoutExpanded;
import com.common.tool.ControlCode.view.RotateActionView;
import com.common.tool.ControlCode.view.ScreenTimeOutLayout;
import com.common.tool.ControlCode.view.SilentActionView;
import com.common.tool.ControlCode.view.SyncActionView;
import com.common.tool.ControlCode.view.WifiActionView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.fenvilin.control_center.R;
import com.fenvilin.edge8.EdgeActivity;

import java.util.List;

/**
 * One instance is the listener for every child it wires up, so each callback branches on the view
 * id. A new control needs its id added to the right switch as well as its listener registered in
 * initViews.
 */
public class ControlCenterEdge extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, ConstraintLayoutAnimation.OnSwipeListener, VerticalSeekBar.OnSeekBarChangeListener, BrightnessLayoutExpanded.PermissionListener, ScreenTimeOutLayout.TimeoutListener {
    /**
     * Tile stubs, each inflated once in initViews; the fifth to eighth are inflated only on API 23
     * and above.
     */
    ViewStub fourthStub;
    ViewStub fifthStub;
    ViewStub sixthStub;
    ViewStub seventhStub;
    ViewStub eighthStub;
    FlashActionView flashView;
    FlashLayoutExpanded flashPanel;
    RelativeLayout tileLayout;
    View tileViewOne;
    View tileViewTwo;
    View tileViewThree;
    private BrightnessLayoutExpanded brightnessPanel;
    /**
     * One indicator per page, filled in initViews and restyled by updatePageIndicators.
     */
    public ImageView[] pageIndicators;
    /**
     * Written by setIsMainScreen; initViews passes its current value back to setIsMainScreen as
     * its last step.
     */
    public boolean mainScreen = false;
    private BrightnessController brightnessController;
    private SilentModeHelper volumeController;
    /**
     * Top of the seek bar scale used to convert volume: stream index = maxVolume * progress /
     * maxProgress, and the reverse in refreshVolume. Brightness progress goes to the controller
     * unscaled, so this value plays no part in brightness.
     */
    private int maxProgress = 255;
    /**
     * Holds a default until initViews replaces it with the music stream maximum from
     * volumeController, which happens before refreshVolume first divides by it.
     */
    private int maxVolume = 10;
    public LinearLayout pageIndicatorLayout;
    AppCompatImageView closeButton;
    /**
     * Main panel of tiles and sliders. It is hidden while an expanded panel or the collapse layout
     * is shown and made visible again when they close, and every visibility change on it here is
     * preceded by setAnimationType(3).
     */
    ConstraintLayoutAnimation controlPanel;
    /**
     * Scaled up while the airplane, bluetooth, sync or wifi tile is pressed; see onTouch.
     */
    ConstraintLayoutAnimation shortcutPanel;
    AirplaneActionView airplaneView;
    SyncActionView syncView;
    WifiActionView wifiView;
    BluetoothActionView bluetoothView;
    RotateActionView rotateView;
    SilentActionView silentView;
    RelativeLayoutClickAnimation clickLayout;
    ImageViewClickAnimation clickImage;
    VerticalSeekBar brightnessSeekBar;
    /**
     * Toggled from clickLayout, from its own tap, from screenTimeoutLayout and from onTimeoutSet.
     * controlPanel is hidden only on the clickLayout path and shown again on the other three.
     */
    ConstraintLayoutCollapseExpand collapseExpandLayout;
    ScreenTimeOutLayout screenTimeoutLayout;
    /**
     * Container scaled while the brightness seek bar is pressed; volumeContainer plays the same
     * part for the volume bar.
     */
    RelativeLayout brightnessContainer;
    AppCompatImageView brightnessIcon;
    RelativeLayout volumeContainer;
    VerticalSeekBar volumeSeekBar;
    AppCompatImageView volumeIcon;
    SoundModeLayoutExpanded soundModePanel;
    ViewStub firstStub;
    ViewStub secondStub;
    ViewStub thirdStub;

    /**
     * No lookups happen in the constructors; every view field stays null until onFinishInflate
     * runs initViews.
     */
    public ControlCenterEdge(Context context) {
        super(context);
    }

    public ControlCenterEdge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ControlCenterEdge(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only once inflation has finished, so this is the earliest point where
        // initViews can find them by id.
        initViews();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    /**
     * Marks one indicator as current among the slots whose page is visible. index is a position
     * among visible pages, and the loop counts visible slots in j, marking the slot where j equals
     * index. Example: currentIndex 5 and maxIndex 3 while scrolling right gives 5 % 3 = 2, the
     * third visible slot; scrolling the other way gives 3 - 2 - 1 = 0, the first visible slot. A
     * maxIndex of 0 throws ArithmeticException before the loop, which the catch logs with no
     * indicator changed.
     */
    public void updatePageIndicators(int currentIndex, int maxIndex, boolean isScrollingRight, List<Integer> orders, boolean[] visibles) {
        try {
            int index;
            if (isScrollingRight) {
                index = currentIndex % maxIndex;
            } else {
                // Count from the other end when scrolling the opposite way
                index = (maxIndex - (currentIndex % maxIndex)) - 1;
            }
            int j = 0;
            for (int i = 0; i < AppHelper.edgePageCount; i++) {
                // Every slot is reset to the default image first, so only the slot matched below
                // ends up with the current image.
                this.pageIndicators[i].setImageResource(R.drawable.weather_pageindicator_default);
                // orders maps each indicator slot to an entry in visibles. Both must cover
                // AppHelper.edgePageCount entries, or the loop throws part way and leaves some
                // indicators already reset.
                if (visibles[orders.get(i).intValue()]) {
                    // Because j counts only visible pages, hidden pages do not shift which slot is
                    // marked. If index is not less than the number of visible pages, no slot is
                    // marked.
                    if (j == index) {
                        this.pageIndicators[i].setImageResource(R.drawable.weather_pageindicator_current);
                    }
                    j++;
                } else {
                    this.pageIndicators[i].setVisibility(GONE);
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Called once from onFinishInflate. It finds the children, inflates the stubs, wires every
     * listener, and then loads the current brightness and volume, in that order.
     */
    public void initViews() {
        // The array length comes from AppHelper.edgePageCount, but exactly eight slots are filled
        // below. A count under 8 throws here, and a count over 8 leaves null slots that
        // updatePageIndicators will dereference.
        pageIndicators = new ImageView[AppHelper.edgePageCount];
        pageIndicatorLayout = ((LinearLayout) findViewById(R.id.a42));
        this.pageIndicators[0] = ((ImageView) findViewById(R.id.q1));
        this.pageIndicators[1] = ((ImageView) findViewById(R.id.q4));
        this.pageIndicators[2] = ((ImageView) findViewById(R.id.q7));
        this.pageIndicators[3] = ((ImageView) findViewById(R.id.q_));
        this.pageIndicators[4] = ((ImageView) findViewById(R.id.qc));
        this.pageIndicators[5] = ((ImageView) findViewById(R.id.qf));
        this.pageIndicators[6] = ((ImageView) findViewById(R.id.qi));
        this.pageIndicators[7] = ((ImageView) findViewById(R.id.ql));
        // Both controllers are created here because the refresh calls at the end read brightness
        // and volume from them.
        this.brightnessController = new BrightnessController(getContext());
        this.volumeController = new SilentModeHelper(getContext());
        this.closeButton = ((AppCompatImageView) findViewById(R.id.bo));
        // A click on closeButton finishes the host Activity; see the first onClick case.
        this.closeButton.setOnClickListener(this);
        this.controlPanel = ((ConstraintLayoutAnimation) findViewById(R.id.v6));
        this.shortcutPanel = ((ConstraintLayoutAnimation) findViewById(R.id.gl));
        this.airplaneView = ((AirplaneActionView) findViewById(R.id.ax));
        this.syncView = ((SyncActionView) findViewById(R.id.a68));
        this.wifiView = ((WifiActionView) findViewById(R.id.abl));
        this.bluetoothView = ((BluetoothActionView) findViewById(R.id.cd));
        this.rotateView = ((RotateActionView) findViewById(R.id.a9));
        this.silentView = ((SilentActionView) findViewById(R.id.aa));
        this.clickLayout = ((RelativeLayoutClickAnimation) findViewById(R.id.ac));
        this.clickImage = ((ImageViewClickAnimation) findViewById(R.id.pm));
        this.brightnessSeekBar = ((VerticalSeekBar) findViewById(R.id.a3i));
        this.volumeContainer = ((RelativeLayout) findViewById(R.id.sz));
        this.collapseExpandLayout = ((ConstraintLayoutCollapseExpand) findViewById(R.id.sx));
        this.screenTimeoutLayout = ((ScreenTimeOutLayout) findViewById(R.id.a2b));
        this.brightnessContainer = ((RelativeLayout) findViewById(R.id.st));
        this.brightnessIcon = ((AppCompatImageView) findViewById(R.id.o1));
        this.volumeSeekBar = ((VerticalSeekBar) findViewById(R.id.a3l));
        this.volumeIcon = ((AppCompatImageView) findViewById(R.id.o7));
        this.brightnessPanel = ((BrightnessLayoutExpanded) findViewById(R.id.su));
        this.soundModePanel = ((SoundModeLayoutExpanded) findViewById(R.id.sw));
        this.firstStub = ((ViewStub) findViewById(R.id.aa1));
        this.secondStub = ((ViewStub) findViewById(R.id.aa2));
        this.thirdStub = ((ViewStub) findViewById(R.id.aa3));
        this.fourthStub = ((ViewStub) findViewById(R.id.aa4));
        this.fifthStub = ((ViewStub) findViewById(R.id.aa5));
        this.sixthStub = ((ViewStub) findViewById(R.id.aa6));
        this.seventhStub = ((ViewStub) findViewById(R.id.aa7));
        this.eighthStub = ((ViewStub) findViewById(R.id.aa8));
        this.tileLayout = ((RelativeLayout) findViewById(R.id.wn));
        this.tileViewOne = findViewById(R.id.wk);
        this.tileViewTwo = findViewById(R.id.wl);
        this.tileViewThree = findViewById(R.id.wm);
        // ViewStub.inflate replaces each stub with its layout, and views inside a stub can be
        // found by id only after this call.
        this.firstStub.inflate();
        this.secondStub.inflate();
        this.thirdStub.inflate();
        this.fourthStub.inflate();
        // On versions below API 23 the last four stubs stay uninflated, so findViewById returns
        // null for any view that only they contain.
        if (Build.VERSION.SDK_INT >= 23) {
            this.fifthStub.inflate();
            this.sixthStub.inflate();
            this.seventhStub.inflate();
            this.eighthStub.inflate();
        }
        // flashView and flashPanel are looked up only after the stubs inflate, so views that a
        // stub brings in can be found. The long-click listener on flashView is what opens
        // flashPanel.
        this.flashView = ((FlashActionView) findViewById(R.id.gx));
        this.flashView.setOnLongClickListener(this);
        this.flashPanel = ((FlashLayoutExpanded) findViewById(R.id.sv));
        this.flashPanel.setOnClickListener(this);
        // This object is the panel's PermissionListener, and its onPermissionGranted has an empty
        // body.
        this.brightnessPanel.setOnStartPermissionBrightnessListener(this);
        this.brightnessPanel.setOnClickListener(this);
        this.soundModePanel.setOnClickListener(this);
        this.controlPanel.setOnClickListener(this);
        this.controlPanel.setOnSwipeListener(this);
        this.shortcutPanel.setOnSwipeListener(this);
        this.airplaneView.setOnClickListener(this);
        this.syncView.setOnClickListener(this);
        this.wifiView.setOnClickListener(this);
        this.bluetoothView.setOnClickListener(this);
        this.rotateView.setOnClickListener(this);
        this.silentView.setOnClickListener(this);
        this.clickLayout.setOnClickListener(this);
        this.collapseExpandLayout.setOnClickListener(this);
        this.screenTimeoutLayout.setOnClickListener(this);
        this.screenTimeoutLayout.setOnFinishedSetTimeoutListener(this);
        // Each seek bar gets a touch listener, which scales its container while pressed, and a
        // change listener, which writes the value. onTouch returns false, so the seek bar still
        // tracks the drag.
        this.brightnessSeekBar.setOnTouchListener(this);
        this.brightnessSeekBar.setOnSeekBarChangeListener(this);
        this.airplaneView.setOnTouchListener(this);
        this.syncView.setOnTouchListener(this);
        this.wifiView.setOnTouchListener(this);
        this.bluetoothView.setOnTouchListener(this);
        this.volumeSeekBar.setOnTouchListener(this);
        this.tileLayout.setOnTouchListener(this);
        // These ids get press feedback only; onTouch scales tileLayout for every one of them.
        findViewById(R.id.b6).setOnTouchListener(this);
        findViewById(R.id.title).setOnTouchListener(this);
        findViewById(R.id.bp).setOnTouchListener(this);
        findViewById(R.id.zf).setOnTouchListener(this);
        findViewById(R.id.zg).setOnTouchListener(this);
        findViewById(R.id.zb).setOnTouchListener(this);
        findViewById(R.id.zc).setOnTouchListener(this);
        findViewById(R.id.xk).setOnTouchListener(this);
        findViewById(R.id.xl).setOnTouchListener(this);
        findViewById(R.id.wj).setOnTouchListener(this);
        this.tileViewOne.setOnTouchListener(this);
        this.tileViewTwo.setOnTouchListener(this);
        this.tileViewThree.setOnTouchListener(this);
        this.volumeSeekBar.setOnSeekBarChangeListener(this);
        // brightnessController must exist before this read. maxVolume is replaced with the real
        // music stream maximum before refreshVolume divides by it.
        refreshBrightness();
        this.maxVolume = this.volumeController.getMaxVolume(AudioManager.STREAM_MUSIC);
        refreshVolume();
        // Passes the stored mainScreen flag back in, which also marks flashView and
        // brightnessPanel as having a pending permission.
        setIsMainScreen(this.mainScreen);
    }

    /**
     * Branches on the clicked view's id. Tile taps flip the tile's own flag and then act on the
     * system setting, while taps on panels or the collapse layout swap which panel is shown. Every
     * case returns on its own path, so no case falls through to the next.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bo:
                try {
                    ((Activity) getContext()).finish();
                    return;
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    return;
                }
            case R.id.ax: {
                AirplaneActionView tile = (AirplaneActionView) v;
                // The flag flips, and the tile fades to alpha 1.0 when on or 0.3 when off over 300
                // ms, before the settings screen opens and whatever the user then does there.
                if (tile.enabled) {
                    this.airplaneView.enabled = false;
                } else {
                    this.airplaneView.enabled = true;
                }
                if (this.airplaneView.enabled) {
                    this.airplaneView.animate().setDuration(300).alpha(1.0f).start();
                } else {
                    this.airplaneView.animate().setDuration(300).alpha(0.3f).start();
                }
                if (tile.airplaneHelper != null) {
                    AirplaneHelper airplaneHelper = tile.airplaneHelper;
                    // Airplane mode can only be toggled from the system settings screen
                    try {
                        Intent intent = new Intent("android.settings.AIRPLANE_MODE_SETTINGS");
                        // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a
                        // context that is not an Activity, as the helper's context may be.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        airplaneHelper.context.startActivity(intent);
                        return;
                    } catch (ActivityNotFoundException e) {
                        // ActivityNotFoundException is thrown when no activity handles the action.
                        // Both handlers show the same toast and return.
                        Toast.makeText(airplaneHelper.context, "Not support in your device", Toast.LENGTH_SHORT).show();
                        return;
                    } catch (Exception e) {
                        Toast.makeText(airplaneHelper.context, "Not support in your device", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                return;
            }
            case R.id.cd: {
                BluetoothActionView tile = (BluetoothActionView) v;
                // Same flip and fade as the airplane tile; here the new flag then chooses between
                // enable and disable.
                if (tile.enabled) {
                    tile.enabled = false;
                } else {
                    tile.enabled = true;
                }
                if (tile.enabled) {
                    tile.animate().setDuration(300).alpha(1.0f).start();
                } else {
                    tile.animate().setDuration(300).alpha(0.3f).start();
                }
                if (tile.bluetoothHelper != null) {
                    try {
                        BluetoothHelper bluetoothHelper = tile.bluetoothHelper;
                        boolean enabled = tile.enabled;
                        // The adapter is fetched on first use. getDefaultAdapter returns null on
                        // hardware without Bluetooth, and the resulting exception is caught and
                        // logged.
                        if (bluetoothHelper.bluetoothAdapter == null) {
                            bluetoothHelper.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        }
                        if (!enabled) {
                            bluetoothHelper.bluetoothAdapter.disable();
                            return;
                        }
                        bluetoothHelper.bluetoothAdapter.enable();
                        return;
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                        return;
                    }
                }
                return;
            }
            case R.id.a68: {
                SyncActionView tile = (SyncActionView) v;
                if (tile.enabled) {
                    tile.enabled = false;
                } else {
                    tile.enabled = true;
                }
                if (tile.enabled) {
                    tile.animate().setDuration(300).alpha(1.0f).start();
                } else {
                    tile.animate().setDuration(300).alpha(0.3f).start();
                }
                if (tile.syncHelper != null) {
                    try {
                        // Sets the device-wide automatic sync switch to the tile's new flag, and
                        // shows a toast if the call throws.
                        ContentResolver.setMasterSyncAutomatically(tile.enabled);
                        return;
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                        Toast.makeText(getContext(), "Not support in your device", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                return;
            }
            case R.id.abl: {
                WifiActionView tile = (WifiActionView) v;
                if (tile.enabled) {
                    tile.enabled = false;
                } else {
                    tile.enabled = true;
                }
                if (tile.enabled) {
                    tile.animate().setDuration(300).alpha(1.0f).start();
                } else {
                    tile.animate().setDuration(300).alpha(0.3f).start();
                }
                if (tile.wifiHelper != null) {
                    try {
                        WifiHelper wifiHelper = tile.wifiHelper;
                        // The direction comes from WifiManager.isWifiEnabled, not from the tile
                        // flag that was just flipped.
                        if (wifiHelper.wifiManager.isWifiEnabled()) {
                            wifiHelper.wifiManager.setWifiEnabled(false);
                            return;
                        }
                        wifiHelper.wifiManager.setWifiEnabled(true);
                        return;
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                        return;
                    }
                }
                return;
            }
            case R.id.a9: {
                // Writing accelerometer_rotation needs the write-settings permission. Without it
                // the permission request is made and the tile flag is left as it was.
                if (!canWriteSystemSettings()) {
                    requestSettingPermission2("EXTRA_SETTINGS_PERMISSION");
                    return;
                }
                RotateActionView tile = (RotateActionView) v;
                if (tile.autoRotateOn) {
                    tile.autoRotateOn = false;
                } else {
                    tile.autoRotateOn = true;
                }
                if (tile.rotationHelper != null) {
                    RotationLockHelper rotationHelper = tile.rotationHelper;
                    // The stored value is 1 when autoRotateOn is true.
                    Settings.System.putInt(rotationHelper.context.getContentResolver(), "accelerometer_rotation", tile.autoRotateOn ? 1 : 0);
                    // Both branches play the same pair: ao starts now, and the listener is handed
                    // ai.
                    Animation animation = AnimationUtils.loadAnimation(tile.context, R.anim.ao);
                    animation.setAnimationListener(new RotateActionView.RepeatAnimationListener(tile, AnimationUtils.loadAnimation(tile.context, R.anim.ai)));
                    tile.startAnimation(animation);
                    return;
                }
                Animation animation = AnimationUtils.loadAnimation(tile.context, R.anim.ao);
                animation.setAnimationListener(new RotateActionView.RepeatAnimationListener(tile, AnimationUtils.loadAnimation(tile.context, R.anim.ai)));
                tile.startAnimation(animation);
                return;
            }
            case R.id.aa: {
                // Without notification-policy access, nothing is toggled. The access settings
                // screen opens only on API 23 and above; below 23 isNotificationPolicyGranted
                // returns true, so this branch is never entered there.
                if (!isNotificationPolicyGranted()) {
                    if (!isNotificationPolicyGranted() && Build.VERSION.SDK_INT >= 23) {
                        try {
                            Intent intent = new Intent("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getContext().startActivity(intent);
                            return;
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                            return;
                        }
                    }
                    return;
                }
                SilentActionView tile = (SilentActionView) v;
                if (tile.silentOn) {
                    tile.silentOn = false;
                } else {
                    tile.silentOn = true;
                }
                if (tile.silentHelper != null) {
                    // Turning silent off sets the normal ringer. Turning it on checks the helper's
                    // own policy access again, and without that access it opens the access screen
                    // instead of changing the ringer.
                    if (!tile.silentOn) {
                        SilentModeHelper silentHelper = tile.silentHelper;
                        if (silentHelper.audioManager != null) {
                            silentHelper.audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                        }
                    } else if (!tile.silentHelper.hasNotificationPolicyAccess()) {
                        SilentModeHelper silentHelper = tile.silentHelper;
                        if (!silentHelper.hasNotificationPolicyAccess()) {
                            try {
                                Intent intent = new Intent("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                silentHelper.context.startActivity(intent);
                            } catch (Exception e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                        }
                    } else {
                        SilentModeHelper silentHelper = tile.silentHelper;
                        if (silentHelper.audioManager != null) {
                            silentHelper.audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                        }
                    }
                }
                // The animation plays after every tap that passed the access check, including taps
                // where the ringer was not changed or no helper exists.
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.ao);
                animation.setAnimationListener(new SilentActionView.SilentRepeatListener(tile, AnimationUtils.loadAnimation(tile.context, R.anim.ai)));
                tile.startAnimation(animation);
                return;
            }
            case R.id.ac:
                try {
                    // Toggles the collapse layout and hides controlPanel. The sx and a2b cases and
                    // onTimeoutSet undo this: they toggle again and show controlPanel.
                    this.collapseExpandLayout.toggle();
                    this.controlPanel.setAnimationType(3);
                    this.controlPanel.setVisibility(GONE);
                    return;
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    return;
                }
            case R.id.sx:
                try {
                    this.collapseExpandLayout.toggle();
                    this.controlPanel.setAnimationType(3);
                    this.controlPanel.setVisibility(VISIBLE);
                    return;
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    return;
                }
            case R.id.su:
                try {
                    // A tap on the open brightness panel closes it. refreshBrightness runs first,
                    // so the main slider and icon match the controller's current brightness once
                    // controlPanel returns.
                    if (this.brightnessPanel.getVisibility() == VISIBLE) {
                        refreshBrightness();
                        this.brightnessPanel.setVisibility(GONE);
                        this.controlPanel.setAnimationType(3);
                        this.controlPanel.setVisibility(VISIBLE);
                        return;
                    }
                    return;
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    return;
                }
            case R.id.sv:
                try {
                    // The flash panel has no slider behind it, so it closes with no refresh.
                    if (this.flashPanel.getVisibility() == VISIBLE) {
                        this.flashPanel.setVisibility(GONE);
                        this.controlPanel.setAnimationType(3);
                        this.controlPanel.setVisibility(VISIBLE);
                    }
                    return;
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    return;
                }
            case R.id.sw:
                try {
                    // Reloads the music stream volume into the main slider and icon before the
                    // sound panel closes.
                    if (this.soundModePanel.getVisibility() == VISIBLE) {
                        refreshVolume();
                        this.soundModePanel.setVisibility(GONE);
                        this.controlPanel.setAnimationType(3);
                        this.controlPanel.setVisibility(VISIBLE);
                    }
                    return;
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    return;
                }
            case R.id.v6:
                try {
                    // A tap on the main panel closes whichever expanded panel is open, checking
                    // all three. The sound check has its own try, so a failure there still lets
                    // the flash check run.
                    if (this.brightnessPanel.getVisibility() == VISIBLE) {
                        refreshBrightness();
                        this.brightnessPanel.setVisibility(GONE);
                        this.controlPanel.setAnimationType(3);
                        this.controlPanel.setVisibility(VISIBLE);
                    }
                    try {
                        if (this.soundModePanel.getVisibility() == VISIBLE) {
                            refreshVolume();
                            this.soundModePanel.setVisibility(GONE);
                            this.controlPanel.setAnimationType(3);
                            this.controlPanel.setVisibility(VISIBLE);
                        }
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    if (this.flashPanel.getVisibility() == VISIBLE) {
                        this.flashPanel.setVisibility(GONE);
                        this.controlPanel.setAnimationType(3);
                        this.controlPanel.setVisibility(VISIBLE);
                        return;
                    }
                    return;
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    return;
                }
            case R.id.a2b:
                try {
                    // Same effect as a tap on the collapse layout itself: toggle back and show
                    // controlPanel.
                    this.collapseExpandLayout.toggle();
                    this.controlPanel.setAnimationType(3);
                    this.controlPanel.setVisibility(VISIBLE);
                    return;
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Below API 23 it returns true without a check, since Settings.System.canWrite exists only
     * from API 23. From there on canWrite decides. Any exception yields false, which the callers
     * treat as a missing permission.
     */
    private boolean canWriteSystemSettings() {
        boolean canWriteSystemSettings = true;
        try {
            if (Build.VERSION.SDK_INT < 23) {
                return true;
            }
            if (!Settings.System.canWrite(getContext())) {
                canWriteSystemSettings = false;
            }
            return canWriteSystemSettings;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return false;
        }
    }

    /**
     * The version test runs first, so isNotificationPolicyAccessGranted, which exists only from
     * API 23, is never called on older versions. A null manager or any other exception yields
     * false.
     */
    private boolean isNotificationPolicyGranted() {
        boolean isGranted = false;
        try {
            NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT < 23 || notificationManager.isNotificationPolicyAccessGranted()) {
                isGranted = true;
            }
            return isGranted;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return false;
        }
    }

    /**
     * Only an EdgeActivity host can make the request; in any other context the call does nothing.
     * The Runnable handed over has an empty body.
     */
    private void requestSettingPermission2(String action) {
        Context c = getContext();
        if (c != null && (c instanceof EdgeActivity)) {
            ((EdgeActivity) c).requestSettingPermission(new Runnable() {
                @Override
                public void run() {
                }
            }, false, true);
        }
    }

    /**
     * Swipes reported by controlPanel and shortcutPanel arrive here and are ignored.
     */
    @Override
    public void onSwipe(View view, int direction) {
    }

    /**
     * screenTimeoutLayout calls this once a timeout is chosen. It has the same effect as tapping
     * that layout: the collapse layout toggles back and controlPanel is shown.
     */
    @Override
    public void onTimeoutSet() {
        try {
            this.collapseExpandLayout.toggle();
            this.controlPanel.setAnimationType(3);
            this.controlPanel.setVisibility(VISIBLE);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Gives press feedback only. On ACTION_DOWN (0) the group holding the view scales to 1.1, and
     * on ACTION_UP (1) it returns to 1.0, both over 150 ms. It always returns false, so the view
     * still receives its own click or seek handling, and null input also returns false.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event == null || v == null) {
            return false;
        }
        switch (event.getAction()) {
            case 0:
                switch (v.getId()) {
                    case R.id.ax:
                        // The airplane, bluetooth, sync and wifi tiles all scale shortcutPanel as
                        // a whole, not the tile itself.
                        this.shortcutPanel.animate().scaleX(1.1f).scaleY(1.1f).setDuration(150);
                        break;
                    case R.id.b6:
                    case R.id.bp:
                    case R.id.title:
                    case R.id.wj:
                    case R.id.wk:
                    case R.id.wl:
                    case R.id.wm:
                    case R.id.wn:
                    case R.id.xk:
                    case R.id.xl:
                    case R.id.zb:
                    case R.id.zc:
                    case R.id.zf:
                    case R.id.zg:
                        // All of these ids scale tileLayout together.
                        this.tileLayout.animate().scaleX(1.1f).scaleY(1.1f).setDuration(150);
                        break;
                    case R.id.cd:
                        this.shortcutPanel.animate().scaleX(1.1f).scaleY(1.1f).setDuration(150);
                        break;
                    case R.id.a3i:
                        this.brightnessContainer.animate().scaleX(1.1f).scaleY(1.1f).setDuration(150);
                        break;
                    case R.id.a3l:
                        this.volumeContainer.animate().scaleX(1.1f).scaleY(1.1f).setDuration(150);
                        break;
                    case R.id.a68:
                        this.shortcutPanel.animate().scaleX(1.1f).scaleY(1.1f).setDuration(150);
                        break;
                    case R.id.abl:
                        this.shortcutPanel.animate().scaleX(1.1f).scaleY(1.1f).setDuration(150);
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                switch (v.getId()) {
                    case R.id.ax:
                        this.shortcutPanel.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150);
                        break;
                    case R.id.b6:
                    case R.id.bp:
                    case R.id.title:
                    case R.id.wj:
                    case R.id.wk:
                    case R.id.wl:
                    case R.id.wm:
                    case R.id.wn:
                    case R.id.xk:
                    case R.id.xl:
                    case R.id.zb:
                    case R.id.zc:
                    case R.id.zf:
                    case R.id.zg:
                        this.tileLayout.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150);
                        break;
                    case R.id.cd:
                        this.shortcutPanel.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150);
                        break;
                    case R.id.a3i:
                        this.brightnessContainer.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150);
                        break;
                    case R.id.a3l:
                        this.volumeContainer.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150);
                        break;
                    case R.id.a68:
                        this.shortcutPanel.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150);
                        break;
                    case R.id.abl:
                        this.shortcutPanel.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Brightness only. If the write permission is missing, the request is made, and auto
     * brightness is switched off in either case.
     */
    @Override
    public void onStartTrackingTouch(VerticalSeekBar seekBar) {
        if (seekBar != null) {
            switch (seekBar.getId()) {
                case R.id.a3i:
                    if (!canWriteSystemSettings()) {
                        requestSettingPermission2("EXTRA_SETTINGS_PERMISSION");
                    }
                    if (this.brightnessController != null) {
                        this.brightnessController.setAutoBrightness(false);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean bool) {
        // Changes with bool false are ignored. Brightness is written only when the write
        // permission is held, with progress passed unscaled. For volume, with maxVolume 15 and
        // progress 128, integer division gives 15 * 128 / 255 = 1920 / 255 = 7, and the icon uses
        // the raw progress: 128 is below 130, so ic_volume_1.
        if (seekBar != null) {
            switch (seekBar.getId()) {
                case R.id.a3i:
                    // Without write permission, the permission request is made once when a touch
                    // starts, in onStartTrackingTouch.
                    if (canWriteSystemSettings()) {
                        if (this.brightnessController != null && bool) {
                            setIconBrightness(progress);
                            this.brightnessController.setBrightness(progress);
                            return;
                        }
                        return;
                    } else {
                        return;
                    }
                case R.id.a3l:
                    if (this.volumeController != null && bool) {
                        this.volumeController.setVolume((this.maxVolume * progress) / this.maxProgress);
                        setIconVolume(progress);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void onStopTrackingTouch(VerticalSeekBar seekBar) {
        // Releasing a slider opens its expanded panel and hides controlPanel. The panel closes
        // through its own tap, a tap on controlPanel or hideExpandedPanels, and each of these
        // refreshes the slider first.
        if (seekBar != null) {
            switch (seekBar.getId()) {
                case R.id.a3i:
                    this.brightnessPanel.setVisibility(VISIBLE);
                    this.controlPanel.setAnimationType(3);
                    this.controlPanel.setVisibility(GONE);
                    return;
                case R.id.a3l:
                    this.soundModePanel.setVisibility(VISIBLE);
                    this.controlPanel.setAnimationType(3);
                    this.controlPanel.setVisibility(GONE);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * The float math is truncated back to int. Example: stream volume 7 with maxVolume 15 gives 7
     * * 255 / 15 = 119, which selects ic_volume_1.
     */
    private void refreshVolume() {
        // Scale the stream volume to the seek bar range
        int val = (int) ((((float) this.volumeController.getVolume(AudioManager.STREAM_MUSIC)) * ((float) this.maxProgress)) / ((float) this.maxVolume));
        setIconVolume(val);
        this.volumeSeekBar.setProgress(val);
    }

    /**
     * The controller's raw value becomes the progress directly, the same scale onProgressChanged
     * writes back with.
     */
    private void refreshBrightness() {
        int val = this.brightnessController.getBrightness();
        setIconBrightness(val);
        this.brightnessSeekBar.setProgress(val);
    }

    /**
     * Five bands on the seek bar scale: below 20 mute, below 60, below 130, below 180, and full
     * from 180 up. For example, 119 falls in the third band. The icon is left unchanged while
     * volumeController is null.
     */
    private void setIconVolume(int progress) {
        if (this.volumeController != null) {
            if (progress < 20) {
                this.volumeIcon.setImageResource(R.drawable.ic_volume_mute);
            } else if (progress < 60) {
                this.volumeIcon.setImageResource(R.drawable.ic_volume_0);
            } else if (progress < 130) {
                this.volumeIcon.setImageResource(R.drawable.ic_volume_1);
            } else if (progress < 180) {
                this.volumeIcon.setImageResource(R.drawable.ic_volume_2);
            } else {
                this.volumeIcon.setImageResource(R.drawable.ic_volume);
            }
        }
    }

    /**
     * Four bands on the raw brightness value: 59 gives ic_brightness_0, 129 gives ic_brightness_1,
     * 179 gives ic_brightness_2, and 200 gives ic_brightness.
     */
    private void setIconBrightness(int progress) {
        if (progress < 60) {
            this.brightnessIcon.setImageResource(R.drawable.ic_brightness_0);
        } else if (progress < 130) {
            this.brightnessIcon.setImageResource(R.drawable.ic_brightness_1);
        } else if (progress < 180) {
            this.brightnessIcon.setImageResource(R.drawable.ic_brightness_2);
        } else {
            this.brightnessIcon.setImageResource(R.drawable.ic_brightness);
        }
    }

    /**
     * Only long clicks on a FlashActionView are handled, and any other view returns false for
     * default handling. The flash panel opens only if the device reports a camera flash, yet true
     * is returned either way, so the long click is consumed. Any Throwable is swallowed, which
     * leaves controlPanel as it was.
     */
    @Override
    public boolean onLongClick(View v) {
        if (v == null || !(v instanceof FlashActionView)) {
            return false;
        }
        try {
            if (getContext().getPackageManager().hasSystemFeature("android.hardware.camera.flash")) {
                this.flashPanel.setVisibility(VISIBLE);
                this.controlPanel.setAnimationType(3);
                this.controlPanel.setVisibility(GONE);
            }
        } catch (Throwable th) {
        }
        return true;
    }

    /**
     * Closes at most one expanded panel per call, checked in the order brightness, sound mode,
     * flash, and shows controlPanel again. It returns true if a panel was closed and false when
     * none was open. Only the sound check is wrapped in a try.
     */
    public boolean hideExpandedPanels() {
        if (this.brightnessPanel.getVisibility() == VISIBLE) {
            refreshBrightness();
            this.brightnessPanel.setVisibility(GONE);
            this.controlPanel.setAnimationType(3);
            this.controlPanel.setVisibility(VISIBLE);
            return true;
        }
        try {
            if (this.soundModePanel.getVisibility() == VISIBLE) {
                refreshVolume();
                this.soundModePanel.setVisibility(GONE);
                this.controlPanel.setAnimationType(3);
                this.controlPanel.setVisibility(VISIBLE);
                return true;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        if (this.flashPanel.getVisibility() != VISIBLE) {
            return false;
        }
        this.flashPanel.setVisibility(GONE);
        this.controlPanel.setAnimationType(3);
        this.controlPanel.setVisibility(VISIBLE);
        return true;
    }

    /**
     * brightnessPanel's callback lands here; the body is empty.
     */
    @Override
    public void onPermissionGranted() {
    }

    /**
     * Stores the flag, and on every call, for either value, marks flashView and brightnessPanel as
     * having a pending permission. The null checks let it run before initViews has found those
     * views.
     */
    public void setIsMainScreen(boolean main) {
        this.mainScreen = main;
        if (this.flashView != null) {
            this.flashView.permissionPending = true;
        }
        if (this.brightnessPanel != null) {
            this.brightnessPanel.hasPendingPermission = true;
        }
    }
}
