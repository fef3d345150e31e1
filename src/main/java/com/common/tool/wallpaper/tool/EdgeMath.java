package com.common.tool.wallpaper.tool;

/**
 * Aspect-ratio arithmetic for the crop box: one side from the other three, a span from its
 * opposite span, and the ratio (width / height) of a box.
 */
class EdgeMath {

    /**
     * Each resolve* method solves width / height = ratio for one edge. Example: ratio 2, top 0,
     * bottom 50 and right 300 give left 200.
     */
    static float resolveLeft(float top, float right, float bottom, float ratio) {
        return right - ratio * (bottom - top);
    }

    /**
     * ratio must not be 0, or the division gives Infinity or NaN.
     */
    static float resolveTop(float left, float right, float bottom, float ratio) {
        return bottom - (right - left) / ratio;
    }

    static float resolveRight(float left, float top, float bottom, float ratio) {
        return left + ratio * (bottom - top);
    }

    static float resolveBottom(float left, float top, float right, float ratio) {
        return top + (right - left) / ratio;
    }

    /** The height that keeps the ratio for the width from left to right. */
    static float ratioSpanHorizontal(float left, float right, float ratio) {
        return (right - left) / ratio;
    }

    /** The width that keeps the ratio for the height from top to bottom. */
    static float ratioSpanVertical(float top, float bottom, float ratio) {
        return ratio * (bottom - top);
    }

    /** The ratio (width / height) of the box. */
    static float pairDistance(float left, float top, float right, float bottom) {
        // A zero height gives Infinity or NaN in float arithmetic, not an exception.
        return (right - left) / (bottom - top);
    }
}
