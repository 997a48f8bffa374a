// STAND-IN for GSYVideoPlayer's PlayerFactory (short name e.c): which engine class plays videos.
package com.shuyu.gsyvideoplayer.e;

public class c {
    private static Class<? extends b_2> playManager = b_2.class;

    /** setPlayManager */
    public static void a(Class<? extends b_2> manager) {
        playManager = manager;
    }

    public static b_2 getPlayManager() {
        try {
            return playManager.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
