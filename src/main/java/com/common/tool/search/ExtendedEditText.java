/*
 * Lets a listener act on the back key before the input method sees it, so back can be caught while
 * the soft keyboard is open.
 */
package com.common.tool.search;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

/** A text field that tells its listener when the back key is pressed while it has the keyboard. */
public class ExtendedEditText extends AppCompatEditText {

    public interface OnBackKeyListener {
        boolean onBackKey();
    }

    private OnBackKeyListener backKeyListener;

    public ExtendedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBackKeyListener(OnBackKeyListener listener) {
        backKeyListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the release is handled; the key is consumed when the listener returns true, and
        // otherwise the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && backKeyListener != null
                && backKeyListener.onBackKey()) {
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
