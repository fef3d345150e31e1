/*
 * Gives every item of a RecyclerView the fixed offsets passed to the constructor, with no special
 * case for the first or last item.
 */
package midevia.com.shipin.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** The same space around every item of a list. */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Pixel offsets; the constructor takes left, right, top, bottom, while Rect.set takes left,
     * top, right, bottom.
     */
    private final int left, right, top, bottom;

    public SpaceItemDecoration(int left, int right, int top, int bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(left, top, right, bottom);
    }
}
