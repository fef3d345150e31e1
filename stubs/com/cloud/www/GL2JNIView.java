// Stand-in for the native water-ripple renderer (com.cloud.www.GL2JNIView). A renderer is not
// rebuilt: this view shows the wallpaper bitmap it is given (or asks its background source for one
// when it is shown) and takes the touch calls without drawing ripples.
package com.cloud.www;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class GL2JNIView extends ImageView {

    public interface GetBackgroundInterface {
        Bitmap getBitmap();
    }

    private GetBackgroundInterface background;
    private boolean hasBitmap;

    public GL2JNIView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setGetBackgroundInterface(GetBackgroundInterface background) {
        this.background = background;
    }

    public void setBitmap(Bitmap bitmap, int width, int height) {
        hasBitmap = bitmap != null;
        setImageBitmap(bitmap);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE && !hasBitmap && background != null) {
            Bitmap bitmap = background.getBitmap();
            if (bitmap != null) setBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight());
        }
    }

    /** A touch on the water: the native renderer starts a ripple here; this one draws none. */
    public void processEvent(MotionEvent event) {
    }
}
