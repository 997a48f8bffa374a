// STAND-IN for GSYVideoPlayer's GSYVideoManager: knows the one player that now
// holds a video, so a new video, a screen's pause/resume or its end act on it.
package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.cache.ICacheManager;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class GSYVideoManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();
    private GSYVideoPlayer current;

    public static GSYVideoManager a() {
        return INSTANCE;
    }

    /** releaseAllVideos: the current player lets its video go and returns to its normal state. */
    public static void b() {
        GSYVideoPlayer player = INSTANCE.current;
        INSTANCE.current = null;
        if (player != null) {
            player.releaseVideo();
        }
    }

    /** onPause: pauses the current player's video. */
    public static void c() {
        if (INSTANCE.current != null) {
            INSTANCE.current.O();
        }
    }

    /** onResume: resumes the current player's paused video. */
    public static void d() {
        if (INSTANCE.current != null) {
            INSTANCE.current.resumeVideo();
        }
    }

    /** clearAllDefaultCache: the stand-in caches no video (see ay()), so there is nothing to delete. */
    public void b(Context context) {
    }

    /** The cache manager, or null when none is set: the stand-in caches nothing. */
    public ICacheManager ay() {
        return null;
    }

    public GSYVideoPlayer current() {
        return current;
    }

    public void setCurrent(GSYVideoPlayer player) {
        current = player;
    }
}
