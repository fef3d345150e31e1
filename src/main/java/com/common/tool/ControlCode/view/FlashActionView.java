/*
 * Flashlight toggle button that keeps its own on/off flag, seeded at construction from the torch
 * state of a Camera2FlashLight on Android M and later, or a FlashlightController below it. A click
 * first checks the CAMERA permission and, if it is missing, asks an EdgeActivity host for it and
 * stops. Otherwise, on devices with a camera flash, it flips the flag, drives whichever controller
 * exists, and plays the toggle animation. When that ends, the icon is picked from the flag and the
 * type set by setType, and the reset animation runs. After construction the flag changes only on
 * clicks.
 */
package com.common.tool.ControlCode.view;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.common.tool.ControlCode.customui.ImageViewClickAnimation;
import com.common.tool.ControlCode.hardware.Camera2FlashLight;
import com.common.tool.ControlCode.hardware.FlashlightController;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.fenvilin.control_center.R;
import com.fenvilin.edge8.EdgeActivity;

public class FlashActionView extends ImageViewClickAnimation implements View.OnClickListener {

    /**
     * Exactly one of these two controllers is created, chosen by API level in initView; the other
     * stays null, which the null checks in onClick rely on.
     */
    private Camera2FlashLight cameraFlash;
    private FlashlightController legacyFlash;
    private Context context;
    /**
     * Both animations are loaded once and reused on every click; each click replaces the toggle
     * animation's listener.
     */
    private Animation resetAnimation;
    private Animation toggleAnimation;
    public boolean permissionPending = false;
    /**
     * Icon family: 0 selects the action_flash drawables, any other value the torch drawables.
     */
    int flashMode = 0;
    private String logTag = "FlashActionView";
    private boolean flashOn = false;

    public FlashActionView(Context context) {
        super(context);
        initView(context);
    }

    public FlashActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FlashActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cameraFlash = new Camera2FlashLight(context);
            flashOn = cameraFlash.torchOn;
        } else {
            legacyFlash = new FlashlightController();
            flashOn = legacyFlash.torchOn;
        }
        resetAnimation = AnimationUtils.loadAnimation(FlashActionView.this.context, R.anim.ai);
        toggleAnimation = AnimationUtils.loadAnimation(FlashActionView.this.context, R.anim.ao);
        this.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            Context ctx = v.getContext();
            if (ctx != null && ctx instanceof EdgeActivity) {
                ((EdgeActivity) ctx).requestCameraPermission(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (getOnStartActivityListener() != null) {
                                getOnStartActivityListener().onStartActivity();
                            }
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                },false,true);
            }
            return;
        }
        boolean hasPermission = true;
        // The runtime check only exists from Android M; older versions count as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            hasPermission = false;
        }
        if (!hasPermission) {
            // Without the camera grant nothing is toggled or animated. The host's runnable only
            // notifies the start-activity listener, and a host that is not an EdgeActivity makes
            // the click a no-op.
            Context ctx = v.getContext();
            if (ctx != null && ctx instanceof EdgeActivity) {
                ((EdgeActivity) ctx).requestCameraPermission(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (getOnStartActivityListener() != null) {
                                getOnStartActivityListener().onStartActivity();
                            }
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                },false,true);
            }
            return;
        }
        //判断是否支持闪光灯
        Boolean isTorchFeatured = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        // A device without a flash ignores the click completely: no flag change, no controller
        // call, no animation.
        if (isTorchFeatured) {
            //切换torch状态
            flashOn = !flashOn;
            // The flag is flipped first so the controller branch and the later icon choice both
            // see the new value; starting from off, the first click sets it true and turns the
            // torch on.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (legacyFlash != null) {
                    if (flashOn) {
                        // The legacy controller's own torchOn field is kept in step with the flag
                        // before setTorch is called.
                        legacyFlash.torchOn = true;
                        legacyFlash.setTorch(true, false);
                    }else {
                        legacyFlash.torchOn = false;
                        legacyFlash.setTorch(false, true);
                    }
                }
            }else if (cameraFlash != null) {
                if (flashOn) {
                    cameraFlash.new TurnOnTask().execute();
                } else {
                    cameraFlash.new TurnOffTask().execute();
                }
            }
            //轻触动画反馈
            toggleAnimation.setAnimationListener(new Animation.AnimationListener() {
                public final void onAnimationStart(Animation animation) {
                }

                public final void onAnimationEnd(Animation animation) {
                    // Reads the flag through the static accessor. For example, flag true with
                    // flashMode 0 shows action_flash_on and with flashMode 1 shows torch_select;
                    // flag false shows action_flash or torch_normal.
                    if (isFlashOn(FlashActionView.this)) {
                        if (flashMode == 0) {
                            setImageResource(R.drawable.action_flash_on);
                        } else {
                            setImageResource(R.drawable.torch_select);
                        }
                    } else {
                        if (flashMode == 0) {
                            setImageResource(R.drawable.action_flash);
                        } else {
                            setImageResource(R.drawable.torch_normal);
                        }
                    }
                    // The reset animation gets an empty listener, replacing any earlier one, and
                    // then plays right after the icon swap.
                    getResetAnimation(FlashActionView.this).setAnimationListener(new Animation.AnimationListener() {
                        public final void onAnimationStart(Animation animation) {
                        }

                        public final void onAnimationEnd(Animation animation) {
                        }

                        public final void onAnimationRepeat(Animation animation) {
                        }
                    });
                    startAnimation(getResetAnimation(FlashActionView.this));
                }

                public final void onAnimationRepeat(Animation animation) {
                }
            });
            startAnimation(toggleAnimation);
        }
    }

    static boolean isFlashOn(FlashActionView view) {
        return view.flashOn;
    }

    static Animation getResetAnimation(FlashActionView view) {
        return view.resetAnimation;
    }

    /**
     * Always shows the off-state icon of the chosen family, whatever the flag; the on-state icon
     * only appears after the next toggle animation.
     */
    public void setType(int type) {
        flashMode = type;
        if (flashMode == 0) {
            setImageResource(R.drawable.action_flash);
        } else {
            setImageResource(R.drawable.torch_normal);
        }
    }
}
