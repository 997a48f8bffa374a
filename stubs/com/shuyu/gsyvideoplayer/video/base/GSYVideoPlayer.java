// STAND-IN for GSYVideoPlayer's GSYVideoPlayer (a player view with its controls): it keeps the URL,
// title, play state, position and listeners, inflates the subclass's layout (getLayoutId) and calls
// the subclass's UI hooks as a player's state moves: startPlayLogic -> preparing -> playing (a
// moment later), pause, resume, complete (or loop), error (blank URL), with a progress report every
// second. It decodes nothing: its engine (SystemPlayerManager) only runs a clock over a nominal clip.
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
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    /** -1 until a video is set up, then one of the CURRENT_STATE_ values. */
    protected int mCurrentState = -1;
    /** The video's URL and title. */
    protected String mOriginUrl;
    protected String mTitle;
    protected VideoAllCallBack mVideoAllCallBack;
    /** The render area, there while a video is loaded. */
    protected GSYRenderView mTextureView;
    /** Told when the lock button is clicked in full screen. */
    protected View.OnClickListener mLockClickListener;
    protected boolean mNeedLockFull;
    /** Views of the layout: start button, loading view, top and bottom bars, cover (thumb) layout,
     * bottom progress bar. */
    protected View mStartButton;
    protected View mLoadingProgressBar;
    protected View mTopContainer;
    protected View mBottomContainer;
    protected View mThumbImageViewLayout;
    protected ProgressBar mBottomProgressBar;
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
        if (engine == null || mCurrentState != CURRENT_STATE_PREPAREING) {
            return;
        }
        if (mOriginUrl == null || mOriginUrl.trim().isEmpty()) {
            setStateAndUi(CURRENT_STATE_ERROR);
            return;
        }
        if (seekOnStart > 0) {
            engine.seekTo(seekOnStart);
        }
        seekOnStart = -1;
        engine.start();
        setStateAndUi(CURRENT_STATE_PLAYING);
    };

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState != CURRENT_STATE_PLAYING || engine == null) {
                return;
            }
            long position = engine.getCurrentPosition();
            if (position >= SystemPlayerManager.DURATION && looping) {
                engine.seekTo(0);
                position = 0;
            }
            position = Math.min(position, SystemPlayerManager.DURATION);
            int progress = (int) (position * 100 / SystemPlayerManager.DURATION);
            if (mBottomProgressBar != null) {
                mBottomProgressBar.setProgress(progress);
            }
            if (progressListener != null) {
                progressListener.onProgress(progress, 100, (int) position, SystemPlayerManager.DURATION);
            }
            if (position >= SystemPlayerManager.DURATION) {
                engine.pause();
                setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    /** Hides the controls a while after a video starts (see startDismissControlViewTimer). */
    private final Runnable dismissControls = () -> {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            hideAllWidget();
        }
    };

    /** fullFlag marks a full-screen copy (see startWindowFullscreen). */
    public GSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        init(context);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    /** init: inflates the layout and finds its views. */
    protected void init(Context context) {
        View.inflate(context, getLayoutId(), this);
        mStartButton = findViewById(R.id.start);
        mLoadingProgressBar = findViewById(R.id.loading);
        mTopContainer = findViewById(R.id.layout_top);
        mBottomContainer = findViewById(R.id.layout_bottom);
        mThumbImageViewLayout = findViewById(R.id.thumb);
        mBottomProgressBar = findViewById(R.id.bottom_progressbar);
        backButton = findViewById(R.id.back);
        fullscreenButton = findViewById(R.id.fullscreen);
        if (mStartButton != null) {
            mStartButton.setOnClickListener(v -> clickStart());
        }
        View surface = findViewById(R.id.surface_container);
        if (surface != null) {
            surface.setOnClickListener(v -> onClickUiToggle());
        }
    }

    public abstract int getLayoutId();

    // The slide gestures (seek, brightness, volume) and the mobile-network warning are not
    // rebuilt, so nothing here shows these dialogs.
    protected abstract void showWifiDialog();

    protected abstract void showProgressDialog(float percent, String curTime, int curTimeInt, String totalTime, int totalTimeInt);

    protected abstract void showBrightnessDialog(float percent);

    protected abstract void showVolumeDialog(float percent, int volume);

    protected abstract void dismissProgressDialog();

    protected abstract void dismissVolumeDialog();

    protected abstract void dismissBrightnessDialog();

    /** A tap on the video. */
    protected abstract void onClickUiToggle();

    protected abstract void hideAllWidget();

    /** Called by setStateAndUi as the state moves. */
    protected abstract void changeUiToNormal();

    protected abstract void changeUiToPreparingShow();

    protected abstract void changeUiToPlayingShow();

    protected abstract void changeUiToPauseShow();

    protected abstract void changeUiToPlayingBufferingShow();

    protected abstract void changeUiToCompleteShow();

    protected abstract void changeUiToError();

    public void startPlayLogic() {
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onClickStartThumb(mOriginUrl, mTitle, this);
        }
        prepareVideo();
        startDismissControlViewTimer();
    }

    /** Starts the video again from its start. */
    protected void startButtonLogic() {
        startPlayLogic();
    }

    /** Takes the engine (any other player lets its video go), shows preparing and plays a moment
     * later. */
    protected void prepareVideo() {
        GSYVideoManager.releaseAllVideos();
        GSYVideoManager.instance().setCurrent(this);
        engine = PlayerFactory.getPlayManager();
        ViewGroup surface = findViewById(R.id.surface_container);
        if (surface != null) {
            mTextureView = new GSYRenderView(getContext());
            surface.addView(mTextureView, 0, new ViewGroup.LayoutParams(-1, -1));
        }
        setStateAndUi(CURRENT_STATE_PREPAREING);
        handler.post(prepared);
    }

    /** Runs the progress report again while a video plays. */
    protected void startProgressTimer() {
        handler.removeCallbacks(ticker);
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            handler.post(ticker);
        }
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        handler.removeCallbacks(ticker);
        switch (state) {
            case CURRENT_STATE_NORMAL:
                changeUiToNormal();
                break;
            case CURRENT_STATE_PREPAREING:
                changeUiToPreparingShow();
                break;
            case CURRENT_STATE_PLAYING:
                changeUiToPlayingShow();
                handler.post(ticker);
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                changeUiToPlayingBufferingShow();
                break;
            case CURRENT_STATE_PAUSE:
                changeUiToPauseShow();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                changeUiToCompleteShow();
                break;
            case CURRENT_STATE_ERROR:
                changeUiToError();
                break;
        }
    }

    /** setUp: a new URL for this player; returns false when it already plays that URL. */
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        if (GSYVideoManager.instance().current() == this) {
            if (url != null && url.equals(mOriginUrl)) {
                return false;
            }
            GSYVideoManager.releaseAllVideos();
        }
        mOriginUrl = url;
        mTitle = title;
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    public void onVideoPause() {
        if (engine != null && (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START)) {
            engine.pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        if (engine != null && mCurrentState == CURRENT_STATE_PAUSE) {
            engine.start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    /** Lets the video go (GSYVideoManager.releaseAllVideos) and shows the normal state. */
    public void releaseVideo() {
        handler.removeCallbacks(prepared);
        if (engine != null) {
            engine.release();
            engine = null;
        }
        if (mTextureView != null && mTextureView.getParent() != null) {
            ((ViewGroup) mTextureView.getParent()).removeView(mTextureView);
        }
        mTextureView = null;
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    /** The start button: plays, pauses or resumes. */
    private void clickStart() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            onVideoResume();
        } else if (mCurrentState != CURRENT_STATE_PREPAREING && mCurrentState != CURRENT_STATE_PLAYING_BUFFERING_START) {
            startPlayLogic();
        }
    }

    /** The engine of the loaded video, or null. */
    public SystemPlayerManager getGSYVideoManager() {
        return engine;
    }

    /** The player that shows the video now: the stand-in keeps no link to a full-screen copy, so
     * this one. */
    public GSYVideoPlayer getCurrentPlayer() {
        return this;
    }

    /** The render area of the loaded video, or null. */
    public GSYRenderView getRenderProxy() {
        return mTextureView;
    }

    public void seekTo(long ms) {
        if (engine != null && mCurrentState != CURRENT_STATE_PREPAREING) {
            engine.seekTo(ms);
        } else {
            seekOnStart = ms;
        }
    }

    /** Hides the controls a while after a video starts. */
    protected void startDismissControlViewTimer() {
        handler.removeCallbacks(dismissControls);
        handler.postDelayed(dismissControls, 2500);
    }

    /** With no video size to fit, the render area fills its container. */
    protected void changeTextureViewShowType() {
        if (mTextureView != null) {
            mTextureView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        }
    }

    /** No frame is decoded, so the pause keeps the cover as it is. */
    protected void updatePauseCover() {
    }

    protected boolean isNeedLockFull() {
        return mNeedLockFull;
    }

    public void setLockClickListener(View.OnClickListener lockClickListener) {
        mLockClickListener = lockClickListener;
    }

    public void setNeedLockFull(boolean needLockFull) {
        mNeedLockFull = needLockFull;
    }

    /** The engine draws nothing, so it takes no surface. */
    public void onSurfaceAvailable(Surface surface) {
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /** The video and the settings of one player to another. */
    protected void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        GSYVideoPlayer source = (GSYVideoPlayer) from;
        GSYVideoPlayer target = (GSYVideoPlayer) to;
        target.mOriginUrl = source.mOriginUrl;
        target.mTitle = source.mTitle;
        target.mVideoAllCallBack = source.mVideoAllCallBack;
        target.mLockClickListener = source.mLockClickListener;
        target.mNeedLockFull = source.mNeedLockFull;
        target.looping = source.looping;
        target.playTag = source.playTag;
        target.playPosition = source.playPosition;
        target.progressListener = source.progressListener;
    }

    /** A copy of this player over the activity's content takes the video on. The action and status
     * bars are left as they are. */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        try {
            GSYVideoPlayer full = getClass().getConstructor(Context.class, Boolean.class).newInstance(context, true);
            cloneParams(this, full);
            ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
            content.addView(full, new ViewGroup.LayoutParams(-1, -1));
            if (engine != null) {
                full.engine = engine;
                engine = null;
                GSYVideoManager.instance().setCurrent(full);
            }
            full.setStateAndUi(mCurrentState);
            setStateAndUi(CURRENT_STATE_NORMAL);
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

    /** The slide gestures are not rebuilt (see showWifiDialog), so there is nothing to turn on or off. */
    public void setIsTouchWiget(boolean isTouchWidget) {
    }
}
