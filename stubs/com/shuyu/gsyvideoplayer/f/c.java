// STAND-IN for GSYVideoPlayer's Debuger (short name f.c): prints the player's log lines.
package com.shuyu.gsyvideoplayer.f;

import android.util.Log;

public class c {
    /** printfLog */
    public static void a(String log) {
        Log.i("GSYVideoPlayer", log);
    }
}
