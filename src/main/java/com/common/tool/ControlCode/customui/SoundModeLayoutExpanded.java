/*
 * A panel of three vertical volume bars, for the music, system and ring streams, each with an icon
 * that reflects its level. It inherits the show and hide fade and the vibration from
 * FadeConstraintLayout. Every bar works on a 0 to maxProgress (255) scale. Stream volumes are
 * scaled into that range when the panel becomes visible and scaled back when the user drags a bar.
 * onVisibilityChanged reads the current volumes into the bars and icons, and onProgressChanged
 * writes user changes to the streams through SilentModeHelper and its audioManager. The ring and
 * system icons also show a vibrate state taken from the ringer mode.
 */
package com.common.tool.ControlCode.customui;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.common.tool.ControlCode.hardware.SilentModeHelper;
import com.fenvilin.control_center.R;

public class SoundModeLayoutExpanded extends FadeConstraintLayout implements VerticalSeekBar.OnSeekBarChangeListener {
    private String tag = "SoundModeLayoutExpanded";
    private ImageViewClickAnimation ringVolumeIcon;
    private ImageViewClickAnimation systemVolumeIcon;
    private ImageViewClickAnimation musicVolumeIcon;
    private VerticalSeekBar ringSeekBar;
    private VerticalSeekBar systemSeekBar;
    private VerticalSeekBar musicSeekBar;
    private SilentModeHelper volumeController;
    /**
     * These defaults of 10 are replaced by the real stream maxima in initAnimations, before any
     * scaling uses them.
     */
    private int musicMaxVolume = 10;
    private int systemMaxVolume = 10;
    private int ringMaxVolume = 10;
    /**
     * Common bar scale for all three streams; every conversion multiplies or divides by it.
     */
    private int maxProgress = 255;

    /**
     * Thanh điều chỉnh âm lượng cho 3 loại âm thanh, kế thừa từ FadeConstraintLayout
     */
    public SoundModeLayoutExpanded(Context context) {
        super(context);
        // super(context) has already run FadeConstraintLayout's own initAnimations. Private
        // methods are not overridden, so both versions run, the parent's first.
        initAnimations(context);
    }

    public SoundModeLayoutExpanded(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimations(context);
    }

    public SoundModeLayoutExpanded(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAnimations(context);
    }

    /**
     * Khởi tạo
     */
    private void initAnimations(Context context) {
        // The layout must be inflated into this view before the lookups below, because
        // findViewById searches the children it adds.
        LayoutInflater.from(context).inflate(R.layout.hh, this);
        volumeController = new SilentModeHelper(context);
        musicMaxVolume = volumeController.getMaxVolume(AudioManager.STREAM_MUSIC);
        systemMaxVolume = volumeController.getMaxVolume(AudioManager.STREAM_SYSTEM);
        ringMaxVolume = volumeController.getMaxVolume(AudioManager.STREAM_RING);
        // Icons and bars pair up per stream: nx with a3f for music, nz with a3h for system, ny
        // with a3g for ring. onProgressChanged switches on the same bar ids.
        systemVolumeIcon = (ImageViewClickAnimation) findViewById(R.id.nz);
        musicVolumeIcon = (ImageViewClickAnimation) findViewById(R.id.nx);
        ringVolumeIcon = (ImageViewClickAnimation) findViewById(R.id.ny);
        systemSeekBar = (VerticalSeekBar) findViewById(R.id.a3h);
        musicSeekBar = (VerticalSeekBar) findViewById(R.id.a3f);
        ringSeekBar = (VerticalSeekBar) findViewById(R.id.a3g);
        // This one panel listens to all three bars and tells them apart by id.
        systemSeekBar.setOnSeekBarChangeListener(this);
        musicSeekBar.setOnSeekBarChangeListener(this);
        ringSeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Thay đổi icon dựa vào volume
     */
    private void updateIcon(ImageViewClickAnimation iconView, int progress) {
        if (volumeController == null) return;

        // Example: progress 17 shows the mute icon, 119 shows ic_volume_1 and 200 shows ic_volume.
        if (progress < 20) {
            iconView.setImageResource(R.drawable.ic_volume_mute);
        } else if (progress < 60) {
            iconView.setImageResource(R.drawable.ic_volume_0);
        } else if (progress < 130) {
            iconView.setImageResource(R.drawable.ic_volume_1);
        } else if (progress < 180) {
            iconView.setImageResource(R.drawable.ic_volume_2);
        } else {
            iconView.setImageResource(R.drawable.ic_volume);
        }
    }

    /**
     * Thay đổi icon và thanh kéo chuông và hệ thống
     */
    private void updateIconAndBar(ImageViewClickAnimation iconView, VerticalSeekBar bar, int progress) {
        if (volumeController == null) return;

        // Ringer mode 1 is AudioManager.RINGER_MODE_VIBRATE; in that mode the icon shows vibrate
        // and the bar is set to 0 whatever the stream volume. There is no mute step here, so any
        // progress below 60, including 0, shows ic_volume_0.
        if (volumeController.audioManager.getRingerMode() == 1) {
            iconView.setImageResource(R.drawable.ic_vibrate);
            bar.setProgress(0);
        } else if (progress < 60) {
            iconView.setImageResource(R.drawable.ic_volume_0);
        } else if (progress < 130) {
            iconView.setImageResource(R.drawable.ic_volume_1);
        } else if (progress < 180) {
            iconView.setImageResource(R.drawable.ic_volume_2);
        } else {
            iconView.setImageResource(R.drawable.ic_volume);
        }
    }

    /**
     * Update giá trị trên seekbar khi chuyển hình thái hiển thị
     */
    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            // Any failure aborts the remaining bars silently, including a stream maximum of 0,
            // which makes the division below throw.
            try {
                int mCurrentVolume = volumeController.getCurrentVolume(AudioManager.STREAM_SYSTEM);
                // The ratio is divided first in integer math, so a full bar can fall short of 255.
                // With a maximum of 15, 255/15 = 17 and volume 7 gives 119. With a maximum of 7,
                // 255/7 = 36 and full volume gives 252.
                int progress = mCurrentVolume * (maxProgress / systemMaxVolume);
                updateIconAndBar(systemVolumeIcon, systemSeekBar, progress);
                systemSeekBar.setProgress(progress);
                int mCurrentMusicVolume = volumeController.getCurrentVolume(AudioManager.STREAM_MUSIC);
                int musicProgress = mCurrentMusicVolume * (maxProgress / musicMaxVolume);
                updateIcon(musicVolumeIcon, musicProgress);
                musicSeekBar.setProgress(musicProgress);
                int mCurrentRingVolume = volumeController.getCurrentVolume(AudioManager.STREAM_RING);
                int mRingProgress = mCurrentRingVolume * (maxProgress / ringMaxVolume);
                updateIconAndBar(ringVolumeIcon, ringSeekBar, mRingProgress);
                ringSeekBar.setProgress(mRingProgress);
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public final void onProgressChanged(VerticalSeekBar verticalSeekBar, int progress, boolean fromUser) {
        VerticalSeekBar seekBar = verticalSeekBar;

        if (seekBar == null) {
            return;
        }

        switch (seekBar.getId()) {
            case R.id.a3f:
                // Changes not flagged fromUser only move the bar; they change neither the icon nor
                // the stream.
                if (volumeController != null && fromUser) {
                    updateIcon(musicVolumeIcon, progress);
                    // The reverse scaling multiplies first: progress 119 with a music maximum of
                    // 15 gives 1785/255 = 7, the volume that produced it.
                    volumeController.setMusicVolume(progress * musicMaxVolume / maxProgress);
                }
                return;

            case R.id.a3g:
                if (volumeController != null && fromUser) {
                    updateIconAndBar(ringVolumeIcon, ringSeekBar, progress);
                    SilentModeHelper self = this.volumeController;
                    int mRingProgress = progress * ringMaxVolume / maxProgress;
                    try {
                        // FLAG_ALLOW_RINGER_MODES lets ringer modes be among the possible results
                        // of this change. A failure is swallowed, and the bar keeps the user's
                        // position.
                        self.audioManager.setStreamVolume(AudioManager.STREAM_RING,
                                mRingProgress,
                                AudioManager.FLAG_ALLOW_RINGER_MODES);
                    } catch (Throwable e) {
                        (new Object[1])[0] = e.getMessage();
                    }
                }
                return;

            case R.id.a3h:
                if (volumeController != null && fromUser) {
                    updateIconAndBar(systemVolumeIcon, systemSeekBar, progress);
                    SilentModeHelper controller = this.volumeController;
                    // Same multiply-then-divide scaling as the ring stream, with the system
                    // maximum.
                    int mSystemProgress = progress * systemMaxVolume / maxProgress;
                    try {
                        controller.audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM,
                                mSystemProgress,
                                AudioManager.FLAG_ALLOW_RINGER_MODES);
                    } catch (Throwable ignored) {
                    }
                }
                return;

            default:
                return;
        }
    }

    /**
     * Drag start and end need no handling, because every change is applied in onProgressChanged as
     * it happens.
     */
    @Override
    public final void onStartTrackingTouch(VerticalSeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(VerticalSeekBar seekBar) {
    }

}
