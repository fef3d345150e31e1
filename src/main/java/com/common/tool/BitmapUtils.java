/*
 * Returns a single-color version of a drawable resource. The decoded image's alpha mask is drawn
 * with a paint of the given color onto a new ARGB_8888 bitmap, which keeps the shape and replaces
 * every color. The decoded source is recycled.
 */
package com.common.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.common.AppHelper;

public class BitmapUtils {
    public static Bitmap createTintedBitmap(Context context, int resourceId, int color) {
        // Resource id 0, a failed decode or any thrown exception gives null.
        if (resourceId == 0)
            return null;
        try {
            Bitmap bitmapUtils = AppHelper.decodeResourceScaled(context.getResources(), resourceId);
            if (bitmapUtils == null)
                return null;
            Paint paint = new Paint();
            paint.setColor(color);
            Bitmap bitmap = Bitmap.createBitmap(bitmapUtils.getWidth(), bitmapUtils.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(bitmapUtils.extractAlpha(), 0.0f, 0.0f, paint);
            bitmapUtils.recycle();
            return bitmap;
        } catch (Exception ex) {
            return null;
        }
    }
}
