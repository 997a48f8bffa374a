// STAND-IN for GSYVideoPlayer's GSYVideoPlayer (a player view with its controls): it keeps the URL,
// title, play state, position and listeners, inflates the subclass's layout a() and calls the
// subclass's UI hooks as a player's state moves: startPlayLogic c() -> preparing -> playing (a
// moment later), pause, resume, complete (or loop), error (blank URL), with a progress report every
// second. It decodes nothing: its engine (SystemPlayerManager) only runs a clock over a nominal clip.
// Names are the short ones the app calls (e.g. b(int) = setStateAndUi, Y_() = prepareVideo).
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.shuyu.gsyvideoplayer.R;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.player.SystemPlayerManager;
import com.shuyu.gsyvideoplayer.render.GSYRenderView;

import java.io.File;
import java.util.Map;

public abstract class GSYVideoPlayer extends GSYBaseVideoPlayer {
    /** -1 not set up, 0 normal, 1 preparing, 2 playing, 3 buffering, 5 paused, 6 complete, 7 error. */
    protected int bb = -1;
    /** The video's URL and title. */
    protected String bz;
    protected String bB;
    protected VideoAllCallBack bF;
    /** The render area, there while a video is loaded. */
    protected GSYRenderView M;
    /** Told when the lock button is clicked in full screen. */
    protected View.OnClickListener aP;
    protected boolean needLockFull;
    /** Views of the layout: start button, loading view, top and bottom bars, cover (thumb) layout,
     * bottom progress bar. */
    protected View ay;
    protected View aA;
    protected View aI;
    protected View aJ;
    protected View aK;
    protected ProgressBar aL;
    private View backButton;
    private View fullscreenButton;

    private SystemPlayerManager engine;
    private boolean looping;
    private String playTag;
    private int playPosition = -1;
    private long seekOnStart = -1;
    private GSYVideoProgressListener progressListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable prepared = () -> {
        if (engine == null || bb != 1) {
            return;
        }
        if (bz == null || bz.trim().isEmpty()) {
            b(7);
            return;
        }
        if (seekOnStart > 0) {
            engine.seekTo(seekOnStart);
        }
        seekOnStart = -1;
        engine.t();
        b(2);
    };

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (bb != 2 || engine == null) {
                return;
            }
            long position = engine.getCurrentPosition();
            if (position >= SystemPlayerManager.DURATION && looping) {
                engine.seekTo(0);
                position = 0;
            }
            position = Math.min(position, SystemPlayerManager.DURATION);
            int progress = (int) (position * 100 / SystemPlayerManager.DURATION);
            if (aL != null) {
                aL.setProgress(progress);
            }
            if (progressListener != null) {
                progressListener.onProgress(progress, 100, (int) position, SystemPlayerManager.DURATION);
            }
            if (position >= SystemPlayerManager.DURATION) {
                engine.pause();
                b(6);
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    /** Hides the controls a while after a video starts (startDismissControlViewTimer). */
    private final Runnable dismissControls = () -> {
        if (bb == 2) {
            V_();
        }
    };

    /** fullFlag marks a full-screen copy (see a(Context, boolean, boolean)). */
    public GSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        a(context);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        a(context);
    }

    public GSYVideoPlayer(Context context) {
        super(context);
        a(context);
    }

    /** init: inflates the layout and finds its views. */
    protected void a(Context context) {
        View.inflate(context, a(), this);
        ay = findViewById(R.id.start);
        aA = findViewById(R.id.loading);
        aI = findViewById(R.id.layout_top);
        aJ = findViewById(R.id.layout_bottom);
        aK = findViewById(R.id.thumb);
        aL = findViewById(R.id.bottom_progressbar);
        backButton = findViewById(R.id.back);
        fullscreenButton = findViewById(R.id.fullscreen);
        if (ay != null) {
            ay.setOnClickListener(v -> clickStart());
        }
        View surface = findViewById(R.id.surface_container);
        if (surface != null) {
            surface.setOnClickListener(v -> i());
        }
    }

    /** getLayoutId */
    public abstract int a();

    // The slide gestures (seek, brightness, volume) and the mobile-network warning are not
    // rebuilt, so nothing here shows these dialogs: e() = showWifiDialog, a(float, String, int,
    // String, int) / a(float) / a(float, int) = show the seek / brightness / volume dialog,
    // f() g() h() = dismiss them.
    protected abstract void e();

    protected abstract void a(float percent, String curTime, int curTimeInt, String totalTime, int totalTimeInt);

    protected abstract void a(float percent);

    protected abstract void a(float percent, int volume);

    protected abstract void f();

    protected abstract void g();

    protected abstract void h();

    /** onClickUiToggle: a tap on the video. */
    protected abstract void i();

    /** hideAllWidget */
    protected abstract void V_();

    /** changeUiTo Normal, PreparingShow, PlayingShow, PauseShow, PlayingBufferingShow,
     * CompleteShow, Error: called by b(int) as the state moves. */
    protected abstract void k();

    protected abstract void l();

    protected abstract void m();

    protected abstract void n();

    protected abstract void o();

    protected abstract void p();

    protected abstract void q();

    /** startPlayLogic */
    public void c() {
        if (bF != null) {
            bF.t(bz, bB, this);
        }
        Y_();
        aG();
    }

    /** Starts the video again from its start. */
    protected void bc() {
        c();
    }

    /** prepareVideo: takes the engine (any other player lets its video go), shows preparing and
     * plays a moment later. */
    protected void Y_() {
        GSYVideoManager.b();
        GSYVideoManager.a().setCurrent(this);
        engine = PlayerFactory.getPlayManager();
        ViewGroup surface = findViewById(R.id.surface_container);
        if (surface != null) {
            M = new GSYRenderView(getContext());
            surface.addView(M, 0, new ViewGroup.LayoutParams(-1, -1));
        }
        b(1);
        handler.post(prepared);
    }

    /** Prepares the current URL again. */
    protected void aC() {
        Y_();
    }

    /** setStateAndUi */
    protected void b(int state) {
        bb = state;
        handler.removeCallbacks(ticker);
        switch (state) {
            case 0:
                k();
                break;
            case 1:
                l();
                break;
            case 2:
                m();
                handler.post(ticker);
                break;
            case 3:
                o();
                break;
            case 5:
                n();
                break;
            case 6:
                p();
                break;
            case 7:
                q();
                break;
        }
    }

    /** setUp: a new URL for this player; returns false when it already plays that URL. */
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        if (GSYVideoManager.a().current() == this) {
            if (url != null && url.equals(bz)) {
                return false;
            }
            GSYVideoManager.b();
        }
        bz = url;
        bB = title;
        b(0);
        return true;
    }

    /** onVideoPause */
    public void O() {
        if (engine != null && (bb == 2 || bb == 3)) {
            engine.pause();
            b(5);
        }
    }

    public void resumeVideo() {
        if (engine != null && bb == 5) {
            engine.t();
            b(2);
        }
    }

    /** Lets the video go (GSYVideoManager.releaseAllVideos) and shows the normal state. */
    public void releaseVideo() {
        handler.removeCallbacks(prepared);
        if (engine != null) {
            engine.release();
            engine = null;
        }
        if (M != null && M.getParent() != null) {
            ((ViewGroup) M.getParent()).removeView(M);
        }
        M = null;
        b(0);
    }

    /** The start button: plays, pauses or resumes. */
    private void clickStart() {
        if (bb == 2) {
            O();
        } else if (bb == 5) {
            resumeVideo();
        } else if (bb != 1 && bb != 3) {
            c();
        }
    }

    /** The engine of the loaded video, or null. */
    public SystemPlayerManager b() {
        return engine;
    }

    /** The video manager. */
    public GSYVideoManager ao() {
        return GSYVideoManager.a();
    }

    public void seekTo(long ms) {
        if (engine != null && bb != 1) {
            engine.seekTo(ms);
        } else {
            seekOnStart = ms;
        }
    }

    /** startDismissControlViewTimer */
    protected void aG() {
        handler.removeCallbacks(dismissControls);
        handler.postDelayed(dismissControls, 2500);
    }

    /** changeTextureViewShowType: with no video size to fit, the render area fills its container. */
    protected void av() {
        if (M != null) {
            M.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        }
    }

    /** updatePauseCover: no frame is decoded, so the pause keeps the cover as it is. */
    protected void ba() {
    }

    /** isNeedLockFull */
    protected boolean aY() {
        return needLockFull;
    }

    public void setLockClickListener(View.OnClickListener lockClickListener) {
        aP = lockClickListener;
    }

    public void setNeedLockFull(boolean needLockFull) {
        this.needLockFull = needLockFull;
    }

    /** onSurfaceAvailable: the engine draws nothing, so it takes no surface. */
    public void a(Surface surface) {
    }

    /** setViewShowState */
    protected void a(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /** cloneParams: the video and the settings of one player to another. */
    protected void a(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        GSYVideoPlayer source = (GSYVideoPlayer) from;
        GSYVideoPlayer target = (GSYVideoPlayer) to;
        target.bz = source.bz;
        target.bB = source.bB;
        target.bF = source.bF;
        target.aP = source.aP;
        target.needLockFull = source.needLockFull;
        target.looping = source.looping;
        target.playTag = source.playTag;
        target.playPosition = source.playPosition;
        target.progressListener = source.progressListener;
    }

    /** startWindowFullscreen: a copy of this player over the activity's content takes the video on.
     * The action and status bars are left as they are. */
    public GSYBaseVideoPlayer a(Context context, boolean actionBar, boolean statusBar) {
        try {
            GSYVideoPlayer full = getClass().getConstructor(Context.class, Boolean.class).newInstance(context, true);
            a(this, full);
            ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
            content.addView(full, new ViewGroup.LayoutParams(-1, -1));
            if (engine != null) {
                full.engine = engine;
                engine = null;
                GSYVideoManager.a().setCurrent(full);
            }
            full.b(bb);
            b(0);
            return full;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public View getBackButton() {
        return backButton;
    }

    public View getFullscreenButton() {
        return fullscreenButton;
    }

    public void setPlayTag(String playTag) {
        this.playTag = playTag;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        progressListener = listener;
    }

    /** Full screen by the video's size: the stand-in has no video size, so the flag changes nothing. */
    public void setAutoFullWithSize(boolean autoFullWithSize) {
    }

    /** The stand-in takes no audio focus, so it has none to lose. */
    public void setReleaseWhenLossAudio(boolean releaseWhenLossAudio) {
    }

    /** The slide gestures are not rebuilt (see e()), so there is nothing to turn on or off. */
    public void setIsTouchWiget(boolean isTouchWidget) {
    }
}
