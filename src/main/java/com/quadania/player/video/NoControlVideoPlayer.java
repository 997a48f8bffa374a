/*
 * A list-style video player that runs the base player's state layouts while keeping its own
 * controls out of sight. In every layout the start button ends up not visible, either INVISIBLE or
 * GONE through hidePlayIcon, and hideAllWidget also hides the bottom progress bar. Touches on
 * touchView are all consumed and fed to gestureDetector, which forwards single and double taps to
 * an optional TouchGestureListener. The thumbnail layout can be shown through setViewShowState,
 * but onSurfaceAvailable is the only place in this class that hides it. Showing the playing layout
 * first pushes showType into GSYVideoType and re-lays out the texture view, so a setShowType value
 * takes effect on that next call.
 */
package com.quadania.player.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.shuyu.gsyvideoplayer.listener.GSYVideoShotListener;
import com.shuyu.gsyvideoplayer.listener.GSYVideoShotSaveListener;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import java.io.File;

import moe.codeest.enviews.ENDownloadView;

/**
 * Variant whose play icon is always GONE, whose bottom progress drawable is ignored, and whose
 * hideAllWidget also hides mBottomProgressBar.
 */
public class NoControlVideoPlayer extends GSYVideoPlayer {
    /**
     * Found in init by R.id.touch_view; its touch listener returns true for every event, so it
     * consumes each touch sequence, and the only tap handling it offers goes through
     * gestureDetector.
     */
    private RelativeLayout touchView;
    /**
     * coverImage and surfaceContainer are only looked up in init and returned by their getters;
     * this class does nothing else with them.
     */
    private ImageView coverImage;
    private RelativeLayout surfaceContainer;
    private PlayIconListener stateListener;
    protected Drawable bottomProgressDrawable;
    /**
     * Pushed into GSYVideoType each time changeUiToPlayingShow runs; setShowType only stores it,
     * so a new value is applied at the next playing layout. Defaults to 0.
     */
    private int showType = 0;

    public NoControlVideoPlayer(final Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public NoControlVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoControlVideoPlayer(Context context) {
        super(context);
    }

    /**
     * Optional receiver of taps; while it is null, taps on touchView are detected but go nowhere.
     * It can be replaced at any time, because the callbacks read it on each gesture.
     */
    private TouchGestureListener mDoubleClickListener;
    /**
     * As a field initializer this runs after the superclass constructor returns; the touch
     * listener installed in init reads this field only when a touch arrives.
     */
    protected GestureDetector gestureDetector = new GestureDetector(getContext().getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (mDoubleClickListener != null) {
                mDoubleClickListener.onDoubleTap(e);
            }
            return super.onDoubleTap(e);
        }

        // Fires only once the double-tap timeout has passed without a second tap, so a double tap
        // reaches mDoubleClickListener as onDoubleTap alone, with no onSingleTap before it.
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (mDoubleClickListener != null) {
                mDoubleClickListener.onSingleTap(e);
            }
            return super.onSingleTapConfirmed(e);
        }
    });

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void init(Context context) {
        // super.init runs first; the state check and hideAllWidget below read view fields of the
        // base class.
        super.init(context);
        // The casts throw ClassCastException if these ids name other view types; a missing
        // touch_view leaves touchView null, and the setOnTouchListener call below then throws.
        touchView = (RelativeLayout) findViewById(R.id.touch_view);
        coverImage = (ImageView) findViewById(R.id.cover);
        surfaceContainer = (RelativeLayout) findViewById(R.id.surface_container);
        // Forces mThumbImageViewLayout visible in states -1, 0 and 7. Only direct setVisibility calls
        // can hide it, because setViewShowState drops hide requests.
        if (mThumbImageViewLayout != null) {
            // idle, normal or error state
            if (mCurrentState == -1 || mCurrentState == CURRENT_STATE_NORMAL ||
                    mCurrentState == CURRENT_STATE_ERROR) {
                mThumbImageViewLayout.setVisibility(VISIBLE);
            }
        }
        // Starts the player with the top and bottom containers, the bottom progress bar and the
        // start button INVISIBLE; the thumbnail forced visible above stays shown.
        hideAllWidget();

        touchView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
    }

    @Override
    public int getLayoutId() {
        // Shares this layout resource with ListSimpleVideoPlayer, so every id looked up in init
        // must exist in it.
        return R.layout.lib_sans_video_list_player_layout;
    }

    public RelativeLayout getTouchView() {
        return touchView;
    }

    public ImageView getCoverImage() {
        return coverImage;
    }

    public RelativeLayout getSurfaceContainer() {
        return surfaceContainer;
    }

    @Override
    protected void showWifiDialog() {
    }

    @Override
    protected void showProgressDialog(float percent, String curTime, int curTimeInt, String totalTime, int totalTimeInt) {
    }

    @Override
    protected void showBrightnessDialog(float percent) {
    }

    @Override
    protected void showVolumeDialog(float percent, int volume) {
    }

    @Override
    protected void dismissProgressDialog() {
    }

    @Override
    protected void dismissVolumeDialog() {
    }

    @Override
    protected void dismissBrightnessDialog() {
    }

    /**
     * The callback hears of the click before prepareVideo starts preparing, and the dismiss timer
     * is started last whether or not a callback is set.
     */
    @Override
    public void startPlayLogic() {
        if (mVideoAllCallBack != null) {
            Debuger.printfLog("onClickStartThumb");
            mVideoAllCallBack.onClickStartThumb(mOriginUrl, mTitle, this);
        }
        prepareVideo();
        startDismissControlViewTimer();
    }

    public void retry() {
        // Unlike ListSimpleVideoPlayer, calls startButtonLogic even when mOriginUrl is null or blank.
        startButtonLogic();
    }

    public void pausePlayback() {
        // Any exception from onVideoPause is swallowed, and the state becomes 5 regardless.
        try {
            onVideoPause();
        } catch (Exception e) {
        }
        setStateAndUi(CURRENT_STATE_PAUSE);
    }

    public void resumePlayback() {
        // An exception from the engine call leaves the state as it was.
        try {
            getGSYVideoManager().start();
        } catch (Exception e) {
            return;
        }
        setStateAndUi(CURRENT_STATE_PLAYING);
    }

    /**
     * Returns mCurrentState unmapped, so callers compare it with the base-class CURRENT_STATE
     * constants; after pausePlayback it is CURRENT_STATE_PAUSE.
     */
    public int getCurrentState() {
        return mCurrentState;
    }

    /**
     * Also called by changeUiToPlayingShow right after GSYVideoType.setShowType; a null
     * mTextureView skips only the relayout request, not changeTextureViewShowType.
     */
    public void resetPlayer() {
        changeTextureViewShowType();
        if (mTextureView != null) {
            mTextureView.requestLayout();
        }
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    /**
     * Intentionally a no-op: this player never applies a custom progress drawable, and
     * hideAllWidget hides mBottomProgressBar.
     */
    public void setBottomProgressBarDrawable(Drawable bottomProgressDrawable) {
    }

    @Override
    protected void cloneParams(GSYBaseVideoPlayer from, final GSYBaseVideoPlayer to) {
        super.cloneParams(from, to);
    }

    /**
     * A null result from the base call is returned unchanged, and nothing is copied.
     */
    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // super.startWindowFullscreen builds the full-screen player as a new instance of this
        // class. Copies mLockClickListener and isNeedLockFull() to the new player.
        NoControlVideoPlayer fullPlayer = (NoControlVideoPlayer) super.startWindowFullscreen(context, actionBar, statusBar);
        if (fullPlayer != null) {
            fullPlayer.setLockClickListener(mLockClickListener);
            fullPlayer.setNeedLockFull(isNeedLockFull());
        }
        return fullPlayer;
    }

    public void setDoubleClickListener(TouchGestureListener doubleClickListener) {
        this.mDoubleClickListener = doubleClickListener;
    }

    /**
     * Toggles between the show and clear layout of the current state, using mBottomContainer's
     * visibility as the switch: VISIBLE selects clear, anything else selects show. States outside
     * these five, and a null mBottomContainer, do nothing. No layout in this class changes
     * mBottomContainer, so once hideAllWidget has made it INVISIBLE, a toggle while playing runs
     * changeUiToPlayingShow.
     */
    @Override
    protected void onClickUiToggle() {
        if (mCurrentState == CURRENT_STATE_PREPAREING) {
            if (mBottomContainer != null) {
                if (mBottomContainer.getVisibility() == View.VISIBLE) {
                    clearPreparingUi();
                } else {
                    changeUiToPreparingShow();
                }
            }
        } else if (mCurrentState == CURRENT_STATE_PLAYING) {
            if (mBottomContainer != null) {
                if (mBottomContainer.getVisibility() == View.VISIBLE) {
                    clearPlayingUi();
                } else {
                    changeUiToPlayingShow();
                }
            }
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            if (mBottomContainer != null) {
                if (mBottomContainer.getVisibility() == View.VISIBLE) {
                    clearPauseUi();
                } else {
                    changeUiToPauseShow();
                }
            }
        } else if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            if (mBottomContainer != null) {
                if (mBottomContainer.getVisibility() == View.VISIBLE) {
                    clearCompleteUi();
                } else {
                    changeUiToCompleteShow();
                }
            }
        } else if (mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            if (mBottomContainer != null) {
                if (mBottomContainer.getVisibility() == View.VISIBLE) {
                    clearBufferingUi();
                } else {
                    changeUiToPlayingBufferingShow();
                }
            }
        }
    }

    @Override
    protected void hideAllWidget() {
        // Uses INVISIBLE, so these views keep their layout space; several layouts later make the
        // start button GONE through hidePlayIcon.
        setViewShowState(mBottomContainer, View.INVISIBLE);
        setViewShowState(mTopContainer, View.INVISIBLE);
        // Also hides mBottomProgressBar, which ListSimpleVideoPlayer leaves visible.
        setViewShowState(mBottomProgressBar, View.INVISIBLE);
        setViewShowState(mStartButton, View.INVISIBLE);
    }

    @Override
    protected void changeUiToNormal() {
        Debuger.printfLog("changeUiToNormal");
        // mStartButton is made visible and then set GONE by hidePlayIcon in the same call, so the net
        // result is GONE.
        setViewShowState(mStartButton, View.VISIBLE);
        setViewShowState(mLoadingProgressBar, View.INVISIBLE);
        // Being a VISIBLE request, this one gets through, so returning to normal shows the
        // thumbnail again.
        setViewShowState(mThumbImageViewLayout, View.VISIBLE);
        // 初始播放图标
        hidePlayIcon();
        if (mLoadingProgressBar instanceof ENDownloadView) {
            ENDownloadView progressView = (ENDownloadView) mLoadingProgressBar;
            progressView.reset();
        }
    }

    @Override
    protected void changeUiToPreparingShow() {
        Debuger.printfLog("changeUiToPreparingShow");
        setViewShowState(mStartButton, View.INVISIBLE);
        setViewShowState(mLoadingProgressBar, View.VISIBLE);
        // This hide request is dropped by setViewShowState, so the thumbnail stays as it was until
        // onSurfaceAvailable hides it directly.
        setViewShowState(mThumbImageViewLayout, View.INVISIBLE);
        if (mLoadingProgressBar instanceof ENDownloadView) {
            ENDownloadView progressView = (ENDownloadView) mLoadingProgressBar;
            // start() is called only in STATE_PRE, so repeated calls do not call it again.
            if (progressView.getCurrentState() == ENDownloadView.STATE_PRE) {
                progressView.start();
            }
        }
    }

    @Override
    protected void changeUiToPlayingShow() {
        // Runs every time the playing layout is shown, including when onClickUiToggle toggles back
        // from the cleared playing layout.
        GSYVideoType.setShowType(showType);
        // changeTextureViewShowType and mTextureView.requestLayout run before the overlay is
        // updated.
        resetPlayer();
        Debuger.printfLog("changeUiToPlayingShow");
        setViewShowState(mStartButton, View.INVISIBLE);
        setViewShowState(mLoadingProgressBar, View.INVISIBLE);
        setViewShowState(mThumbImageViewLayout, View.INVISIBLE);
        if (mLoadingProgressBar instanceof ENDownloadView) {
            ((ENDownloadView) mLoadingProgressBar).reset();
        }
        // Runs last, so the start button ends GONE even though it was set INVISIBLE above.
        hidePlayIcon();
    }

    @Override
    protected void changeUiToPauseShow() {
        Debuger.printfLog("changeUiToPauseShow");
        // Made VISIBLE only to be set GONE by hidePlayIcon just below; updatePauseCover then runs
        // with the button already hidden.
        setViewShowState(mStartButton, View.VISIBLE);
        setViewShowState(mLoadingProgressBar, View.INVISIBLE);
        setViewShowState(mThumbImageViewLayout, View.INVISIBLE);
        if (mLoadingProgressBar instanceof ENDownloadView) {
            ((ENDownloadView) mLoadingProgressBar).reset();
        }
        hidePlayIcon();
        updatePauseCover();
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        Debuger.printfLog("changeUiToPlayingBufferingShow");
        // There is no hidePlayIcon here, so during buffering the start button stays INVISIBLE
        // rather than GONE and keeps its layout space.
        setViewShowState(mStartButton, View.INVISIBLE);
        setViewShowState(mLoadingProgressBar, View.VISIBLE);
        setViewShowState(mThumbImageViewLayout, View.INVISIBLE);
        if (mLoadingProgressBar instanceof ENDownloadView) {
            ENDownloadView progressView = (ENDownloadView) mLoadingProgressBar;
            if (progressView.getCurrentState() == ENDownloadView.STATE_PRE) {
                progressView.start();
            }
        }
    }

    @Override
    protected void changeUiToCompleteShow() {
        Debuger.printfLog("changeUiToCompleteShow");
        setViewShowState(mStartButton, View.INVISIBLE);
        setViewShowState(mLoadingProgressBar, View.INVISIBLE);
        // A VISIBLE request, so it takes effect and the thumbnail returns once playback completes.
        setViewShowState(mThumbImageViewLayout, View.VISIBLE);
        if (mLoadingProgressBar instanceof ENDownloadView) {
            ((ENDownloadView) mLoadingProgressBar).reset();
        }
        hidePlayIcon();
    }

    @Override
    protected void changeUiToError() {
        Debuger.printfLog("changeUiToError");
        // VISIBLE is overridden by hidePlayIcon below, so the error layout shows no start or error
        // icon; unlike ListSimpleVideoPlayer, no error drawable is set.
        setViewShowState(mStartButton, View.VISIBLE);
        setViewShowState(mLoadingProgressBar, View.INVISIBLE);
        setViewShowState(mThumbImageViewLayout, View.INVISIBLE);
        if (mLoadingProgressBar instanceof ENDownloadView) {
            ENDownloadView progressView = (ENDownloadView) mLoadingProgressBar;
            progressView.reset();
        }
        hidePlayIcon();
    }

    /**
     * Touches the same views as clearUi and has no hidePlayIcon, so the start button ends
     * INVISIBLE.
     */
    protected void clearPreparingUi() {
        Debuger.printfLog("changeUiToPrepareingClear");
        setViewShowState(mStartButton, View.INVISIBLE);
        setViewShowState(mLoadingProgressBar, View.INVISIBLE);
        setViewShowState(mThumbImageViewLayout, View.INVISIBLE);
        if (mLoadingProgressBar instanceof ENDownloadView) {
            ((ENDownloadView) mLoadingProgressBar).reset();
        }
    }

    protected void clearPlayingUi() {
        Debuger.printfLog("changeUiToPlayingClear");
        clearUi();
    }

    /**
     * updatePauseCover runs after clearUi, matching the order in changeUiToPauseShow.
     */
    protected void clearPauseUi() {
        Debuger.printfLog("changeUiToPauseClear");
        clearUi();
        updatePauseCover();
    }

    protected void clearBufferingUi() {
        Debuger.printfLog("changeUiToPlayingBufferingClear");
        setViewShowState(mStartButton, View.INVISIBLE);
        // Keeps mLoadingProgressBar visible, matching changeUiToPlayingBufferingShow, unlike the
        // other clear layouts.
        setViewShowState(mLoadingProgressBar, View.VISIBLE);
        setViewShowState(mThumbImageViewLayout, View.INVISIBLE);
        if (mLoadingProgressBar instanceof ENDownloadView) {
            ENDownloadView progressView = (ENDownloadView) mLoadingProgressBar;
            if (progressView.getCurrentState() == ENDownloadView.STATE_PRE) {
                progressView.start();
            }
        }
        hidePlayIcon();
    }

    /**
     * Shared by the playing and pause clear layouts; it leaves the start button INVISIBLE and the
     * thumbnail as it was.
     */
    protected void clearUi() {
        Debuger.printfLog("changeUiToClear");
        setViewShowState(mStartButton, View.INVISIBLE);
        setViewShowState(mLoadingProgressBar, View.INVISIBLE);
        setViewShowState(mThumbImageViewLayout, View.INVISIBLE);
        if (mLoadingProgressBar instanceof ENDownloadView) {
            ((ENDownloadView) mLoadingProgressBar).reset();
        }
    }

    /**
     * 定义播放结束后的UI
     */
    protected void clearCompleteUi() {
        Debuger.printfLog("changeUiToCompleteClear");
        setViewShowState(mStartButton, View.INVISIBLE);
        setViewShowState(mLoadingProgressBar, View.INVISIBLE);
        // Unlike clearUi, this requests the thumbnail VISIBLE, so after completion the thumbnail
        // stays shown whichever toggle branch ran.
        setViewShowState(mThumbImageViewLayout, View.VISIBLE);
        if (mLoadingProgressBar instanceof ENDownloadView) {
            ((ENDownloadView) mLoadingProgressBar).reset();
        }
        hidePlayIcon();
    }

    /**
     * Sets visibility directly rather than through setViewShowState, and every caller invokes it
     * after its own mStartButton request, so GONE is what remains. For example, changeUiToError
     * asks for VISIBLE, then this leaves GONE.
     */
    protected void hidePlayIcon() {
        // Assumes mStartButton is an ImageView. GONE also removes it from layout, and it applies in
        // every state.
        final ImageView view = (ImageView) mStartButton;
        view.setVisibility(View.GONE);
    }

    @Override
    public void onSurfaceAvailable(Surface surface) {
        // Runs after the base handling of the new surface; the thumbnail is hidden only if it is
        // currently VISIBLE, so GONE or INVISIBLE are left as they are.
        super.onSurfaceAvailable(surface);
        if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == VISIBLE) {
            mThumbImageViewLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * Example: (mThumbImageViewLayout, INVISIBLE) returns early, while (mThumbImageViewLayout,
     * VISIBLE) and any request for another view go to the base method.
     */
    @Override
    protected void setViewShowState(View view, int visibility) {
        // Every request to give mThumbImageViewLayout a visibility other than VISIBLE is dropped.
        if (view == mThumbImageViewLayout && visibility != VISIBLE)
            return;
        super.setViewShowState(view, visibility);
    }

    public void taskShotPic(GSYVideoShotListener gsyVideoShotListener) {
        this.taskShotPic(gsyVideoShotListener, false);
    }

    /**
     * getCurrentPlayer() is evaluated separately for the null check and for the call; when the
     * render proxy is null, gsyVideoShotListener is never called.
     */
    public void taskShotPic(GSYVideoShotListener gsyVideoShotListener, boolean high) {
        if (getCurrentPlayer().getRenderProxy() != null) {
            getCurrentPlayer().getRenderProxy().taskShotPic(gsyVideoShotListener, high);
        }
    }

    /**
     * Same as saveFrame(file, false, gsyVideoShotSaveListener).
     */
    public void saveFrame(File file, GSYVideoShotSaveListener gsyVideoShotSaveListener) {
        this.saveFrame(file, false, gsyVideoShotSaveListener);
    }

    public void saveFrame(File file, boolean high, GSYVideoShotSaveListener gsyVideoShotSaveListener) {
        // Does nothing when getRenderProxy() returns null.
        if (getCurrentPlayer().getRenderProxy() != null) {
            getCurrentPlayer().getRenderProxy().saveFrame(file, high, gsyVideoShotSaveListener);
        }
    }

    public void restartTimerTask() {
        startProgressTimer();
        startDismissControlViewTimer();
    }

    public void setVideoPlayerListener(PlayIconListener playIconListener) {
        stateListener = playIconListener;
    }
}
