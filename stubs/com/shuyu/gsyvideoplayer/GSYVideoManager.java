// STAND-IN for GSYVideoPlayer's GSYVideoManager: knows the one player that now
// holds a video, so a new video, a screen's pause/resume or its end act on it.
package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class GSYVideoManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();
    private GSYVideoPlayer current;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    /** The current player lets its video go and returns to its normal state. */
    public static void releaseAllVideos() {
        GSYVideoPlayer player = INSTANCE.current;
        INSTANCE.current = null;
        if (player != null) {
            player.releaseVideo();
        }
    }

    /** Pauses the current player's video. */
    public static void onPause() {
        if (INSTANCE.current != null) {
            INSTANCE.current.onVideoPause();
        }
    }

    /** Resumes the current player's paused video. */
    public static void onResume() {
        if (INSTANCE.current != null) {
            INSTANCE.current.onVideoResume();
        }
    }

    /** The stand-in caches no video, so there is nothing to delete. */
    public void clearAllDefaultCache(Context context) {
    }

    public GSYVideoPlayer current() {
        return current;
    }

    public void setCurrent(GSYVideoPlayer player) {
        current = player;
    }
}
