// STAND-IN for the JieCao player library's media manager, JCMediaManager: holds the media being
// played; it decodes nothing, so that is just its URL.
package fm.jiecao.jcvideoplayer_lib;

public class JCMediaManager {
    private static final JCMediaManager INSTANCE = new JCMediaManager();
    private String url;

    public static JCMediaManager instance() {
        return INSTANCE;
    }

    void prepare(String url) {
        this.url = url;
    }

    public void releaseMediaPlayer() {
        url = null;
    }
}
