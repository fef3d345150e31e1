package com.common.tool;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * An animation that rotates the view on the Y axis by half a turn. This
 * animation also adds a translation on the Z axis (depth) to improve the
 * effect.
 */
public class FlipAnimation extends Animation {
    private Camera camera;

    private final float pivotX, pivotY;
    private final boolean reverse;

    private ProgressListener listener;

    /**
     * Creates a new FlipAnimation
     * @param pivotX x of the pivot point
     * @param pivotY y of the pivot point
     * @param reverse whether to rotate from 0 to 180 degrees instead of from 360 to 180 degrees
     */
    public FlipAnimation(float pivotX, float pivotY, boolean reverse) {
        this.pivotX  = pivotX;
        this.pivotY  = pivotY;
        this.reverse = reverse;

        // Fixed at 600 ms; callers can still change it with setDuration after construction.
        setDuration(600);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // applyTransformation relies on initialize having run first, since the camera is created
        // only here.
        camera = new Camera();
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    protected void applyTransformation(float time, Transformation transformation) {

        if (listener != null) {
            // Called on every frame with the interpolated time, before that frame's matrix is set.
            listener.onProgress(time);
        }

        // Now we have to adjust our rotation depending on the time and
        // whether we are reversing the rotation or not
        float toDegrees, fromDegrees;

        if (reverse) {
            toDegrees = 180f;
            fromDegrees = 0f;
        } else {

            if (!reverse) {
                fromDegrees = 360f;
                toDegrees = 180f;
            } else {
                fromDegrees = 0;
                toDegrees = 0;
            }
        }

        // Linear interpolation: without reverse, time 0.25 gives 360 + (180 - 360) * 0.25 = 315
        // degrees.
        float degrees = fromDegrees + (toDegrees - fromDegrees) * time;

        // In the second half the view is shown from its other side
        if (time > 0.5f) {
            // For example, time 0.75 without reverse gives 225, which is shifted to 45.
            degrees = degrees - 180f;
        }

        // These translations are used to better imitate the zoom:
        // the depth is largest in the middle of the animation
        float depth = (0.5f - Math.abs(time - 0.5f)) * 310.0f;

        final Matrix matrix = transformation.getMatrix();

        // The same Camera is reused on every frame, so save and restore keep the translate and
        // rotate from accumulating.
        camera.save();

        // Apply the depth translation to the Z axis and rotate the
        // camera on the Y axis
        camera.translate(0.0f, 0.0f, depth);
        camera.rotateY(degrees);

        // Copy our camera transformations to the animation matrix
        camera.getMatrix(matrix);

        camera.restore();

        // The pivot is moved to the origin before the camera matrix and back after it, so the
        // rotation turns around (pivotX, pivotY) rather than the top-left corner.
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
    }

    public interface ProgressListener {

        public void onProgress(float interpolatedTime);
    }
}
