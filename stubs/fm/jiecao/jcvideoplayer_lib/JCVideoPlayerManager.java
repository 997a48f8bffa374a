// STAND-IN for the JieCao player library's player manager, JCVideoPlayerManager: the one playing
// player.
package fm.jiecao.jcvideoplayer_lib;

public class JCVideoPlayerManager {
    private static JCVideoPlayer current;

    static void setFirstFloor(JCVideoPlayer player) {
        current = player;
    }

    /** The playing player, or null. */
    public static JCVideoPlayer getCurrentJcvd() {
        return current;
    }

    /** The playing player stops and shows its start button again. */
    public static void completeAll() {
        JCVideoPlayer player = current;
        current = null;
        if (player != null) {
            player.showState();
        }
    }
}
