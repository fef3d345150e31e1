package com.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/** A dialog that shows the given view, with its own window animation. */
public class PopupDialog extends Dialog {

    public PopupDialog(Context context, int theme, View content) {
        super(context, theme);
        setContentView(content);
    }

    public void setAnimationStyle(int style) {
        // Takes effect for the window's show and hide animations after this call.
        getWindow().setWindowAnimations(style);
    }
}
