// STAND-IN for GSYVideoPlayer's GSYVideoManager (short name d_2): knows the one player that now
// holds a video, so a new video, a screen's pause/resume or its end act on it.
package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.cache.ICacheManager;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class d_2 {
    private static final d_2 INSTANCE = new d_2();
    private GSYVideoPlayer current;

    public static d_2 a() {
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
