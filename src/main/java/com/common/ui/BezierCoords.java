package com.common.ui;

/**
 * The three points (x, y) of the upper and the lower quadratic curve of the bezier bulge.
 */
class BezierCoords {
    /**
     * These static arrays are filled in place, so every user reads and writes the same points.
     */
    static final int[][] top = new int[3][2];
    static final int[][] bottom = new int[3][2];
}
