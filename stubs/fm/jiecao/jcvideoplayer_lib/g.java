// STAND-IN for the JieCao player library's player manager (short name g): the one playing player.
package fm.jiecao.jcvideoplayer_lib;

public class g {
    private static JCVideoPlayer current;

    static void a(JCVideoPlayer player) {
        current = player;
    }

    /** The playing player, or null. */
    public static JCVideoPlayer b() {
        return current;
    }

    /** completeAll: the playing player stops and shows its start button again. */
    public static void d() {
        JCVideoPlayer player = current;
        current = null;
        if (player != null) {
            player.showState();
        }
    }
}
