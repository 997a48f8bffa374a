/*
 * Drives the list player and the no-control player inside a Robolectric activity against a local
 * address. It checks their state and the drawable or visibility of the start button after play and
 * after pause, and that startWindowFullscreen gives a view of the same class in the activity's
 * content frame.
 */
package com.quadania.player.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    /**
     * Robolectric records which resource each drawable was inflated from, so icons are compared by
     * drawable id.
     */
    private int iconOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listPlayerShowsPauseWhilePlayingAndPlayOncePaused() {
        ListSimpleVideoPlayer player = new ListSimpleVideoPlayer(activity);
        List<String> shown = new ArrayList<>();
        // Records each icon callback in order; the test asserts only on the latest entry.
        player.setVideoPlayerListener(new PlayIconListener() {
            public void onPlayIconShown() {
                shown.add("play");
            }

            public void onPauseIconShown() {
                shown.add("pause");
            }
        });
        player.setUp("http://127.0.0.1/v.mp4", true, null, null, "");
        player.startPlayLogic();
        // Runs the messages that startPlayLogic posted, so state and icon have changed before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
        ImageView start = player.findViewById(R.id.start);
        assertEquals(2, player.getCurrentState());
        assertEquals(R.drawable.lib_sans_ic_video_detail_pause, iconOf(start));
        assertEquals("pause", shown.get(shown.size() - 1));

        // No idle follows pausePlayback, so the assertions below require the icon, the state and
        // the listener call to change within the call itself.
        player.pausePlayback();
        assertEquals(5, player.getCurrentState());
        assertEquals(R.drawable.lib_sans_ic_video_detail_play, iconOf(start));
        assertEquals("play", shown.get(shown.size() - 1));
    }

    @Test
    public void noControlPlayerNeverShowsItsPlayIcon() {
        NoControlVideoPlayer player = new NoControlVideoPlayer(activity);
        player.setUp("http://127.0.0.1/v.mp4", true, null, null, "");
        player.startPlayLogic();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, player.getCurrentState());
        // The start button is already GONE while playing and must stay GONE after pause.
        assertEquals(View.GONE, player.findViewById(R.id.start).getVisibility());
        player.pausePlayback();
        assertEquals(View.GONE, player.findViewById(R.id.start).getVisibility());
    }

    @Test
    public void bothPlayersTakeTheirVideoToFullScreen() {
        // The same steps run for both player classes, so each must open its full-screen view.
        for (GSYVideoPlayer player : new GSYVideoPlayer[]{new ListSimpleVideoPlayer(activity), new NoControlVideoPlayer(activity)}) {
            player.setUp("http://127.0.0.1/v.mp4", true, null, null, "");
            player.startPlayLogic();
            shadowOf(Looper.getMainLooper()).idle();
            View full = player.startWindowFullscreen(activity, false, false);
            assertEquals(player.getClass(), full.getClass());
            // The full-screen copy must be attached directly to android.R.id.content, not inside
            // the original player.
            assertEquals(activity.findViewById(android.R.id.content), full.getParent());
        }
    }
}
