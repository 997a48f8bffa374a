// STAND-IN for GSYVideoPlayer's PlayerFactory: which engine class plays videos.
package com.shuyu.gsyvideoplayer.player;

public class PlayerFactory {
    /**
     * Starts as SystemPlayerManager; the library's default engine is IjkPlayerManager.
     */
    private static Class<? extends SystemPlayerManager> playManager = SystemPlayerManager.class;

    public static void setPlayManager(Class<? extends SystemPlayerManager> manager) {
        playManager = manager;
    }

    public static SystemPlayerManager getPlayManager() {
        try {
            return playManager.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
