// STAND-IN for the JieCao video player library's standard player view (see JCVideoPlayer).
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;

public class JVCideoPlayerStandardSecond extends JCVideoPlayer {
    public JVCideoPlayerStandardSecond(Context context) {
        super(context);
    }

    public JVCideoPlayerStandardSecond(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
