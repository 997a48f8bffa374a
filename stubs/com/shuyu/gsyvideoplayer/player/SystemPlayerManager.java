// STAND-IN for GSYVideoPlayer's SystemPlayerManager, a player engine (picked with PlayerFactory):
// it decodes nothing. It keeps a play clock over a nominal clip of DURATION ms.
package com.shuyu.gsyvideoplayer.player;

import android.os.SystemClock;

public class SystemPlayerManager {
    public static final int DURATION = 15000;
    private long position;
    /** Uptime when the clock last started; -1 while it stands. */
    private long startedAt = -1;

    /** Runs the clock on from the current position. */
    public void start() {
        if (startedAt < 0) {
            startedAt = SystemClock.uptimeMillis();
        }
    }

    public void pause() {
        position = getCurrentPosition();
        startedAt = -1;
    }

    public void seekTo(long ms) {
        position = ms;
        if (startedAt >= 0) {
            startedAt = SystemClock.uptimeMillis();
        }
    }

    public long getCurrentPosition() {
        return startedAt < 0 ? position : position + SystemClock.uptimeMillis() - startedAt;
    }

    public void release() {
        startedAt = -1;
        position = 0;
    }
}
