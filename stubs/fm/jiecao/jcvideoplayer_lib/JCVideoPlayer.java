// STAND-IN for the JieCao video player library's JCVideoPlayer: a video view with a start button. It
// decodes nothing: starting it makes it the one playing player (JCVideoPlayerManager), tells the
// media manager (JCMediaManager) and posts h("prepare") on EventBus; it shows "正在播放" until it is
// stopped.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

public abstract class JCVideoPlayer extends FrameLayout {
    protected String url;
    /** Screen kind the caller set up for (e.g. 1 in a list). */
    protected int screen;
    private final TextView startButton;

    public JCVideoPlayer(Context context) {
        this(context, null);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        startButton = new TextView(context);
        startButton.setTextColor(Color.WHITE);
        startButton.setTextSize(16);
        startButton.setPadding(24, 24, 24, 24);
        startButton.setOnClickListener(v -> {
            if (JCVideoPlayerManager.getCurrentJcvd() == this) {
                releaseAllVideos();
            } else {
                start();
            }
        });
        addView(startButton, new LayoutParams(-2, -2, Gravity.CENTER));
        showState();
    }

    /** A new URL stops this player if it was playing. objects (e.g. a title) are not shown. */
    public void setUp(String url, int screen, Object... objects) {
        if (JCVideoPlayerManager.getCurrentJcvd() == this && !TextUtils.equals(url, this.url)) {
            releaseAllVideos();
        }
        this.url = url;
        this.screen = screen;
        showState();
    }

    private void start() {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        releaseAllVideos();
        JCMediaManager.instance().prepare(url);
        JCVideoPlayerManager.setFirstFloor(this);
        showState();
        EventBus.getDefault().post(new h("prepare"));
    }

    void showState() {
        startButton.setText(JCVideoPlayerManager.getCurrentJcvd() == this ? "正在播放" : "播放");
    }

    /** Stops the playing player and releases the media. */
    public static void releaseAllVideos() {
        JCVideoPlayerManager.completeAll();
        JCMediaManager.instance().releaseMediaPlayer();
    }
}
