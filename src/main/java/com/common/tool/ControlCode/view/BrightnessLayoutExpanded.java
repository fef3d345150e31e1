/*
 * Inflates an expanded brightness panel holding a vertical slider, an icon and a mode toggle, and
 * drives a BrightnessController from them. Slider moves pick an icon and write the progress as
 * brightness, but only when system settings may be written, which is always the case below Android
 * M. Otherwise an EdgeActivity host is asked for that permission, and its callback calls the
 * registered PermissionListener. Attaching to a window and tapping the toggle keep the slider
 * enabled only while auto brightness is off, and becoming visible reloads the stored brightness
 * into the slider and icon.
 */
package com.common.tool.ControlCode.view;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.common.tool.ControlCode.customui.FadeConstraintLayout;
import com.common.tool.ControlCode.customui.VerticalSeekBar;
import com.common.tool.ControlCode.hardware.BrightnessController;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.fenvilin.control_center.R;
import com.fenvilin.edge8.EdgeActivity;

public class BrightnessLayoutExpanded extends FadeConstraintLayout implements View.OnClickListener, VerticalSeekBar.OnSeekBarChangeListener {

    private VerticalSeekBar seekBar;
    private AppCompatImageView toggleView;
    private AppCompatImageView iconView;
    private BrightnessController brightnessController;
    private Context context;
    public boolean hasPendingPermission = false;
    /**
     * Milliseconds for each alpha fade of the toggle.
     */
    private final int animationDuration = 300;
    private PermissionListener permissionListener;
    private String logTag = "BrightnessLayoutExpanded";

    public interface PermissionListener {
        void onPermissionGranted();
    }

    public BrightnessLayoutExpanded(Context context) {
        super(context);
        initAnimations(context);
    }

    public BrightnessLayoutExpanded(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimations(context);
    }

    /**
     * Shared by both constructors; every callback below relies on the children and the controller
     * it sets up.
     */
    private void initAnimations(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.bu, this);
        seekBar = (VerticalSeekBar) this.findViewById(R.id.a3j);
        iconView = (AppCompatImageView) this.findViewById(R.id.o2);
        toggleView = (AppCompatImageView) this.findViewById(R.id.by);
        seekBar.setOnSeekBarChangeListener(this);
        toggleView.setOnClickListener(this);
        brightnessController = new BrightnessController(context);
    }

    /**
     * Uses four bands on the raw value: below 60, 60 to 129, 130 to 179, and 180 up. For example,
     * 100 gives ic_brightness_1 and 200 gives ic_brightness.
     */
    private void setIconBrightness(final int percent) {
        if (percent < 60) {
            iconView.setImageResource(R.drawable.ic_brightness_0);
        } else if (percent < 130) {
            iconView.setImageResource(R.drawable.ic_brightness_1);
        } else if (percent < 180) {
            iconView.setImageResource(R.drawable.ic_brightness_2);
        } else {
            iconView.setImageResource(R.drawable.ic_brightness);
        }
    }

    @Override
    public final void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
        // Only this layout's own slider is handled.
        if (seekBar != null && seekBar.getId() == R.id.a3j) {
            // Before Android M the settings write needs no runtime grant, so it counts as allowed.
            boolean canWriteSettings = !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) || Settings.System.canWrite(context);
            if (canWriteSettings) {
                if (brightnessController != null) {
                    setIconBrightness(progress);
                    brightnessController.setBrightness(progress);
                }
            } else {
                // Without the grant nothing is written, and each further progress change while
                // ungranted makes another request; a host that is not an EdgeActivity gets no
                // request at all.
                Context ctx = getContext();
                if (ctx != null && ctx instanceof EdgeActivity) {
                    ((EdgeActivity) ctx).requestSettingPermission(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (permissionListener != null) {
                                    permissionListener.onPermissionGranted();
                                }
                            } catch (Exception e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                        }
                    },false,true);
                }
            }
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Full toggle alpha with a locked slider means auto brightness is on; 0.3 alpha with a
        // free slider means manual.
        if (brightnessController != null && brightnessController.isAutoBrightness()) {
            toggleView.animate().setDuration((long) this.animationDuration).alpha(1.0F).start();
            seekBar.setEnabled(false);
        } else {
            toggleView.animate().setDuration((long) this.animationDuration).alpha(0.3F).start();
            seekBar.setEnabled(true);
        }
    }

    @Override
    public final void onStartTrackingTouch(VerticalSeekBar seekBar) {
    }


    @Override
    public final void onStopTrackingTouch(VerticalSeekBar seekBar) {
    }


    @Override
    public void onClick(View view) {
        if (view != null && view.getId() == R.id.by && brightnessController != null) {
            // The slider's enabled state is set to the old auto value: turning auto on (old false)
            // disables it, and turning auto off enables it. A mode that cannot be written, as
            // without the WRITE_SETTINGS grant, leaves the panel as it is.
            boolean autoBrightness = brightnessController.isAutoBrightness();
            if (!brightnessController.setAutoBrightness(!autoBrightness)) {
                return;
            }
            seekBar.setEnabled(autoBrightness);
            // Old false means auto is now on, so the toggle fades to full alpha, matching
            // onAttachedToWindow.
            if (!autoBrightness) {
                toggleView.animate().setDuration((long) this.animationDuration).alpha(1.0F).start();
            } else {
                toggleView.animate().setDuration((long) this.animationDuration).alpha(0.3F).start();
            }
        }
    }


    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Zero is View.VISIBLE; reading the controller on each show keeps the slider and icon in
        // step with the current setting.
        if (visibility == 0) {
            int brightness = brightnessController.getBrightness();
            setIconBrightness(brightness);
            seekBar.setProgress(brightness);
        }
    }


    /**
     * Holds one listener; a later call replaces it and null silences it.
     */
    public void setOnStartPermissionBrightnessListener(PermissionListener listener) {
        permissionListener = listener;
    }
}
