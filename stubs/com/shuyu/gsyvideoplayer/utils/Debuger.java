// STAND-IN for GSYVideoPlayer's Debuger: prints the player's log lines.
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

public class Debuger {
    /** printfLog */
    public static void a(String log) {
        Log.i("GSYVideoPlayer", log);
    }
}
