package com.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The icon of a person or an app on an edge panel.
 */
public class DraggableFlagView extends ImageView {

    public DraggableFlagView(Context context) {
        super(context);
    }

    public DraggableFlagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Lets go of the icon when the panel closes. */
    public void release() {
        // Drops the drawable and the listeners, which may hold the screen, so they can be
        // collected.
        setImageDrawable(null);
        setOnClickListener(null);
        setOnLongClickListener(null);
    }

    /**
     * Scales to exactly width by height, ignoring the aspect ratio. filter true smooths the scaled
     * pixels.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height, boolean filter) {
        return Bitmap.createScaledBitmap(bitmap, width, height, filter);
    }
}
