// STAND-IN for the JieCao player library's EventBus event (short name h): a = what happened, e.g.
// "prepare" when a player starts.
package fm.jiecao.jcvideoplayer_lib;

public class h {
    public final String a;

    public h(String a) {
        this.a = a;
    }
}
