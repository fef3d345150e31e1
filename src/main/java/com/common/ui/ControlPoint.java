package com.common.ui;

/**
 * A point of the bezier edge that moves from its start to its end position as the animation runs.
 */
class ControlPoint {
    final float startX;
    final float startY;
    final float endX;
    final float endY;
    float x;
    float y;

    ControlPoint(float startX, float startY, float endX, float endY) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.x = startX;
        this.y = startY;
    }

    /** Moves the point to the given fraction (0 to 1) of its way. */
    void update(float fraction) {
        // Straight-line interpolation: fraction 0.5 from (0, 0) to (10, 20) gives (5, 10).
        // Fractions outside 0 to 1 overshoot the ends.
        x = startX + (endX - startX) * fraction;
        y = startY + (endY - startY) * fraction;
    }
}
