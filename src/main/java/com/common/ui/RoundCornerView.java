/*
 * Paints only the area between its bounds and a rounded rectangle inside them, in the paint
 * colour, so the views below show through everywhere except the corner wedges. Each setter stores
 * its value and invalidates. onDraw rebuilds the path from the stored values on every draw.
 */
package com.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * Covers the screen's corners outside a rounded rectangle, so the screen looks rounded.
 */
public class RoundCornerView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF bounds = new RectF();
    private float radius;
    /** Top left, top right, bottom left, bottom right. */
    private boolean[] corners = {true, true, true, true};
    /**
     * While true, all four corners are rounded, whatever the corners array holds.
     */
    private boolean fullRounded = true;

    public RoundCornerView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setCornerRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    /**
     * The array is stored as given, not copied. When fullRounded is false, radiusOf reads indexes
     * 0 to 3, so the array needs at least four entries.
     */
    public void setRoundedCorner(boolean[] corners) {
        this.corners = corners;
        invalidate();
    }

    public void setFullRoundedCorner(boolean fullRounded) {
        this.fullRounded = fullRounded;
        invalidate();
    }

    /**
     * A corner left square gets radius 0, so nothing is painted there.
     */
    private float radiusOf(int corner) {
        return fullRounded || corners[corner] ? radius : 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        float tl = radiusOf(0);
        float tr = radiusOf(1);
        float bl = radiusOf(2);
        float br = radiusOf(3);
        path.reset();
        // With EVEN_ODD, the area inside both the rectangle and the rounded rectangle is left
        // unpainted, so only the parts outside the curve are filled.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(bounds, Path.Direction.CW);
        // Radii go clockwise from top left as x,y pairs: top left, top right, bottom right, bottom
        // left. That is why br comes before bl here, though the corners array lists bottom left
        // first.
        path.addRoundRect(bounds, new float[]{tl, tl, tr, tr, br, br, bl, bl}, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }
}
