/*
 * Receives the taps that the players' gesture detectors pick up on touchView.
 */
package com.quadania.player.video;

import android.view.MotionEvent;

public interface TouchGestureListener {
    void onSingleTap(MotionEvent e);
    void onDoubleTap(MotionEvent e);
}
