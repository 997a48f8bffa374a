// STAND-IN for the JieCao player library's media manager (short name c): holds the media being
// played; it decodes nothing, so that is just its URL.
package fm.jiecao.jcvideoplayer_lib;

public class c {
    private static final c INSTANCE = new c();
    private String url;

    public static c a() {
        return INSTANCE;
    }

    void prepare(String url) {
        this.url = url;
    }

    /** releaseMediaPlayer */
    public void e() {
        url = null;
    }
}
