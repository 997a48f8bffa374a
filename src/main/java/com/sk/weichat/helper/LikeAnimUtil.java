/*
 * Scales the like icon up and back down once, with both axes moving together over 300 ms.
 */
package com.sk.weichat.helper;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.widget.ImageView;

/** The like icon's pulse when a like is given. */
public class LikeAnimUtil {

    public static void play(Context context, ImageView view) {
        AnimatorSet pulse = new AnimatorSet();
        // Each axis goes 1, then 1.4, then 1, so the icon ends at its normal size.
        pulse.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.4f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.4f, 1f));
        pulse.setDuration(300);
        pulse.start();
    }

    public static void playLikeAnim(Context context, ImageView view) {
        play(context, view);
    }
}
