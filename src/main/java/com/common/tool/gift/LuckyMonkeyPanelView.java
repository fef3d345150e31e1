/*
 * Animates an eight-cell lottery panel. A worker thread lights the cells in a ring one step at a
 * time and posts each step to the UI thread. A second thread swaps two images every 250 ms from
 * attach until detach. startSpin steps every 150 ms and speeds up after the first lap; setTarget
 * slows it back to 150 ms, and the spin ends when the lit cell equals the target. The shared flags
 * end each loop at its next check.
 */
package com.common.tool.gift;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenvilin.control_center.R;

public class LuckyMonkeyPanelView extends FrameLayout {

    private PanelItemView slot1Item;
    private PanelItemView slot2Item;
    private PanelItemView slot3Item;
    private PanelItemView slot0Item;
    private PanelItemView slot4Item;
    private PanelItemView slot7Item;
    private PanelItemView slot6Item;
    private PanelItemView slot5Item;
    private ImageView blinkImageFirst;
    private ImageView blinkImageSecond;

    /**
     * Array order, not layout order, is the path of the light: each step goes from index i to (i +
     * 1) % 8.
     */
    private FocusableItem[] items = new FocusableItem[8];
    private int currentIndex = 0;
    /**
     * startSpin does not reset this count, so only the first spin holds 150 ms for a whole lap
     * before speeding up.
     */
    private int tickCount = 0;
    private int targetIndex = 0;
    private boolean blinking = false;
    private boolean spinning = false;
    private boolean stopRequested = false;
    /**
     * Step delay in milliseconds, kept between 50 and 150; the stop test in startSpin needs it
     * back at exactly 150.
     */
    private int delayMs = 150;

    public LuckyMonkeyPanelView(@NonNull Context context) {
        this(context, null);
    }

    public LuckyMonkeyPanelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckyMonkeyPanelView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.ht, this);
        bindViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startBlinking();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the flags makes the blink and spin threads leave their loops at their next
        // check.
        resetState();
        super.onDetachedFromWindow();
    }

    private void bindViews() {
        try {
            blinkImageFirst = findViewById(R.id.ca);
            blinkImageSecond = findViewById(R.id.cb);

            slot1Item = findViewById(R.id.qw);
            slot2Item = findViewById(R.id.qx);
            slot3Item = findViewById(R.id.qy);
            slot0Item = findViewById(R.id.qz);
            slot4Item = findViewById(R.id.r0);
            slot7Item = findViewById(R.id.r1);
            slot6Item = findViewById(R.id.r2);
            slot5Item = findViewById(R.id.r3);

            items[0] = slot0Item;
            items[1] = slot1Item;
            items[2] = slot2Item;
            items[3] = slot3Item;
            items[4] = slot4Item;
            items[5] = slot5Item;
            items[6] = slot6Item;
            items[7] = slot7Item;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resetState() {
        try {
            blinking = false;
            spinning = false;
            stopRequested = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startBlinking() {
        blinking = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (blinking) {
                        try {
                            Thread.sleep(250);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (blinkImageFirst != null && blinkImageSecond != null) {
                                    if (blinkImageFirst.getVisibility() == View.VISIBLE) {
                                        blinkImageFirst.setVisibility(View.GONE);
                                        blinkImageSecond.setVisibility(View.VISIBLE);
                                    } else {
                                        blinkImageFirst.setVisibility(View.VISIBLE);
                                        blinkImageSecond.setVisibility(View.GONE);
                                    }
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * With no stop requested, ticks 1 to 7 keep 150 ms because tickCount / 8 is 0. From tick 8
     * each tick takes 10 ms off, reaching the 50 ms floor at tick 17. After setTarget each tick
     * adds 10 ms, so from 50 ms it returns 60, 70 … 150 over ten ticks, 1050 ms in all.
     */
    private long getInterruptTime() {
        try {
            tickCount++;
            if (stopRequested) {
                delayMs += 10;
                if (delayMs > 150) delayMs = 150;
            } else {
                if (tickCount / items.length > 0) {
                    delayMs -= 10;
                }
                if (delayMs < 50) delayMs = 50;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return delayMs;
    }

    public boolean isSpinning() {
        return spinning;
    }

    /**
     * Resets the speed and the stop request, then loops on a worker thread: post one step, sleep
     * for getInterruptTime, repeat while spinning. Only the posted step clears spinning.
     */
    public void startSpin() {
        spinning = true;
        stopRequested = false;
        delayMs = 150;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (spinning) {
                        post(new Runnable() {
                            @Override
                            public void run() {

                                // The old cell is unlit before the next is lit, so one cell shows
                                // at a time; index 7 wraps to 0.
                                int idx = currentIndex;
                                currentIndex++;
                                if (currentIndex >= items.length) currentIndex = 0;
                                items[idx].setFocus(false);
                                items[currentIndex].setFocus(true);

                                // The spin ends only when a target was set, the slow-down is back
                                // at 150 ms and the newly lit cell is the target. After slowing,
                                // the light may take up to seven more 150 ms steps to reach it. A
                                // target outside 0 to 7 never matches.
                                if (stopRequested && delayMs == 150 && targetIndex == currentIndex) {
                                    spinning = false;
                                }
                            }
                        });
                        try {
                            Thread.sleep(getInterruptTime());
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void setTarget(int target) {
        this.targetIndex = target;
        this.stopRequested = true;
    }

}
