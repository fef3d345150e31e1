/*
 * On each scroll, shifts the image of every attached row by a tenth of the row's offset from the
 * list's middle, in the opposite direction.
 */
package com.common.tool.recycleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/** A list whose row images drift a little against the scroll. */
public class ParallaxRecyclerView extends RecyclerView {

    public ParallaxRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            View image = row.findViewById(com.fenvilin.control_center.R.id.entertainment_image);
            if (image != null) {
                // For a list 1000 px high, a row with its top at 100 moves its image 40 px down,
                // and one at 900 moves it 40 px up.
                image.setTranslationY((row.getTop() - getHeight() / 2f) * -0.1f);
            }
        }
    }
}
