/*
 * Zooms an image with two fingers, between its starting size and four times that, around the point
 * between the fingers. The first pinch copies the matrix the image is shown with and switches to
 * matrix scaling. Each later step scales that matrix by the clamped change.
 */
package com.sk.weichat.view;

import android.content.Context;
import android.graphics.Matrix;
import android.support.v7.widget.AppCompatImageView;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * An image shown whole, which two fingers zoom (up to 4 times) around the point between them.
 */
public class ZoomImageView extends AppCompatImageView {
    private static final float MAX_SCALE = 4f;
    private final Matrix zoom = new Matrix();
    /**
     * The total zoom compared with the starting size, kept between 1 and MAX_SCALE.
     */
    private float scale = 1f;
    private final ScaleGestureDetector detector;

    public ZoomImageView(Context context) {
        super(context);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector gesture) {
                if (getScaleType() != ScaleType.MATRIX) {
                    // start from the whole image as shown
                    zoom.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                // Clamps the new total and gives the step needed to reach it: at 3.5 with a
                // gesture factor of 1.5, the total 5.25 is capped at 4, so the step is 4 / 3.5 ≈
                // 1.14.
                float factor = Math.max(1f, Math.min(MAX_SCALE, scale * gesture.getScaleFactor())) / scale;
                scale *= factor;
                // Scaled about the focus point, so the spot under the fingers stays put.
                zoom.postScale(factor, factor, gesture.getFocusX(), gesture.getFocusY());
                setImageMatrix(zoom);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // Returns true so the view keeps getting the gesture's later touches.
        return true;
    }
}
