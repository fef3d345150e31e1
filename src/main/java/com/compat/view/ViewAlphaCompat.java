package com.compat.view;

import android.view.View;

/** A view's transparency, on every platform level. */
public class ViewAlphaCompat {
    public static void setAlpha(View view, float alpha) {
        // Alpha runs from 0, fully transparent, to 1, opaque.
        view.setAlpha(alpha);
    }
}
