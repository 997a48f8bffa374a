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
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import java.io.File;

import moe.codeest.enviews.ENDownloadView;

/**
 * Player whose base-class dialog hooks (the mobile-network warning, and the seek, volume and
 * brightness dialogs) are left empty, so those base behaviours do nothing here; taps on touchView
 * go only to the gesture detector.
 */
public class ListSimpleVideoPlayer extends GSYVideoPlayer {
    private RelativeLayout touchView;
    private ImageView coverImage;
    private RelativeLayout surfaceContainer;
    private PlayIconListener stateListener;
    protected Drawable bottomProgressDrawable;
    private int showType = 0;

    public ListSimpleVideoPlayer(final Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public ListSimpleVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListSimpleVideoPlayer(Context context) {
        super(context);
    }

    private TouchGestureListener mDoubleClickListener;
    /**
     * Built with the application context, so the detector holds no reference to an activity
     * context. It is only read inside onTouch, after construction has finished.
     */
    protected GestureDetector mGestureDetectorForDoubleTap = new GestureDetector(getContext().getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (mDoubleClickListener != null) {
                mDoubleClickListener.onDoubleTap(e);
            }
            // onSingleTapConfirmed fires only after the double-tap timeout passes without a second
            // tap, so a double tap never also reports a single tap to the listener.
            return super.onDoubleTap(e);
        }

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
        super.init(context);
        // Applies a drawable that was set before mBottomProgressBar existed; once it exists,
        // setBottomProgressBarDrawable applies it directly.
        if (bottomProgressDrawable != null) {
            mBottomProgressBar.setProgressDrawable(bottomProgressDrawable);
        }
        touchView = (RelativeLayout) findViewById(R.id.touch_view);
        coverImage = (ImageView) findViewById(R.id.cover);
        surfaceContainer = (RelativeLayout) findViewById(R.id.surface_container);
        // Forces mThumbImageViewLayout visible in states -1, 0 and 7. setViewShowState below refuses
        // every non-VISIBLE request for it, so only direct setVisibility calls, as in
        // onSurfaceAvailable, can hide it again.
        if (mThumbImageViewLayout != null) {
            // idle, normal or error state
            if (mCurrentState == -1 || mCurrentState == CURRENT_STATE_NORMAL ||
                    mCurrentState == CURRENT_STATE_ERROR) {
                mThumbImageViewLayout.setVisibility(VISIBLE);
            }
        }

        hideAllWidget();

        touchView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetectorForDoubleTap.onTouchEvent(event);
                // Returning true consumes every event, so the detector receives the whole DOWN..UP
                // sequence it needs to tell single from double taps, and views under touchView
                // receive none.
                return true;
            }
        });
    }

    @Override
    public int getLayoutId() {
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

    @Override
    public void startPlayLogic() {
        if (mVideoAllCallBack != null) {
            Debuger.printfLog("onClickStartThumb");
            // mVideoAllCallBack is told about the click first; prepareVideo and
            // startDismissControlViewTimer run whether or not it is set.
            mVideoAllCallBack.onClickStartThumb(mOriginUrl, mTitle, this);
        }
        prepareVideo();
        startDismissControlViewTimer();
    }

    /**
     * A blank mOriginUrl does not reach startButtonLogic. The state becomes 7 and mOriginUrl is
     * replaced with a placeholder URL, so a second retry takes the startButtonLogic branch. For
     * example, mOriginUrl "  " sets state 7, and the next call runs startButtonLogic.
     */
    public void retry() {
        if (mOriginUrl != null && !mOriginUrl.trim().isEmpty()) {
            startButtonLogic();
        } else {
            setStateAndUi(CURRENT_STATE_ERROR);
            mOriginUrl = "http://error";
        }
    }

    public void pausePlayback() {
        // Any exception from onVideoPause is swallowed, and the state becomes 5 whether or not it
        // succeeded.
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
     * Returns mCurrentState unchanged. Values handled in this class are -1, 0, 1, 2, 3, 5, 6 and 7.
     */
    public int getCurrentState() {
        return mCurrentState;
    }

    public void resetPlayer() {
        changeTextureViewShowType();
        if (mTextureView != null) {
            mTextureView.requestLayout();
        }
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    @Override
    protected void cloneParams(GSYBaseVideoPlayer from, final GSYBaseVideoPlayer to) {
        super.cloneParams(from, to);
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // super.startWindowFullscreen builds the full-screen player as a new instance of this
        // class. A null result is passed back unchanged.
        ListSimpleVideoPlayer fullPlayer = (ListSimpleVideoPlayer) super.startWindowFullscreen(context, actionBar, statusBar);
        if (fullPlayer != null) {
            // Copies the lock listener and the isNeedLockFull() flag to the new player.
            fullPlayer.setLockClickListener(mLockClickListener);
            fullPlayer.setNeedLockFull(isNeedLockFull());
        }
        return fullPlayer;
    }

    public void setDoubleClickListener(TouchGestureListener doubleClickListener) {
        this.mDoubleClickListener = doubleClickListener;
    }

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
        // mThumbImageViewLayout is not touched here, because setViewShowState would ignore the hide
        // anyway.
        setViewShowState(mBottomContainer, View.INVISIBLE);
        setViewShowState(mTopContainer, View.INVISIBLE);
        setViewShowState(mStartButton, View.INVISIBLE);
    }

    @Override
    protected void changeUiToNormal() {
        Debuger.printfLog("changeUiToNormal");
        setViewShowState(mStartButton, View.VISIBLE);
        setViewShowState(mLoadingProgressBar, View.INVISIBLE);
        // Of all the setViewShowState(mThumbImageViewLayout, ...) calls, only the VISIBLE ones take
        // effect; the INVISIBLE ones in the other layouts are dropped by setViewShowState.
        setViewShowState(mThumbImageViewLayout, View.VISIBLE);
        // 初始播放图标
        updatePlayIcon();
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
        setViewShowState(mThumbImageViewLayout, View.INVISIBLE);
        if (mLoadingProgressBar instanceof ENDownloadView) {
            ENDownloadView progressView = (ENDownloadView) mLoadingProgressBar;
            // start() is called only in STATE_PRE, so repeated preparing or buffering calls do not
            // call it again.
            if (progressView.getCurrentState() == ENDownloadView.STATE_PRE) {
                progressView.start();
            }
        }
    }

    @Override
    protected void changeUiToPlayingShow() {
        Debuger.printfLog("changeUiToPlayingShow");
        setViewShowState(mStartButton, View.INVISIBLE);
        setViewShowState(mLoadingProgressBar, View.INVISIBLE);
        setViewShowState(mThumbImageViewLayout, View.INVISIBLE);
        if (mLoadingProgressBar instanceof ENDownloadView) {
            ((ENDownloadView) mLoadingProgressBar).reset();
        }
        updatePlayIcon();
    }

    @Override
    protected void changeUiToPauseShow() {
        Debuger.printfLog("changeUiToPauseShow");
        setViewShowState(mStartButton, View.VISIBLE);
        setViewShowState(mLoadingProgressBar, View.INVISIBLE);
        setViewShowState(mThumbImageViewLayout, View.INVISIBLE);
        if (mLoadingProgressBar instanceof ENDownloadView) {
            ((ENDownloadView) mLoadingProgressBar).reset();
        }
        updatePlayIcon();
        updatePauseCover();
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        Debuger.printfLog("changeUiToPlayingBufferingShow");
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
        setViewShowState(mThumbImageViewLayout, View.VISIBLE);
        if (mLoadingProgressBar instanceof ENDownloadView) {
            ((ENDownloadView) mLoadingProgressBar).reset();
        }
        updatePlayIcon();
    }

    @Override
    protected void changeUiToError() {
        Debuger.printfLog("changeUiToError");
        setViewShowState(mStartButton, View.VISIBLE);
        setViewShowState(mLoadingProgressBar, View.INVISIBLE);
        setViewShowState(mThumbImageViewLayout, View.INVISIBLE);
        if (mLoadingProgressBar instanceof ENDownloadView) {
            ENDownloadView progressView = (ENDownloadView) mLoadingProgressBar;
            progressView.reset();
        }
        updatePlayIcon();
    }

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

    protected void clearPauseUi() {
        Debuger.printfLog("changeUiToPauseClear");
        clearUi();
        // Calls updatePauseCover after clearing, the same as changeUiToPauseShow does.
        updatePauseCover();
    }

    protected void clearBufferingUi() {
        Debuger.printfLog("changeUiToPlayingBufferingClear");
        setViewShowState(mStartButton, View.INVISIBLE);
        // Unlike the other clear layouts, this one keeps mLoadingProgressBar visible and updates the
        // icon, so it matches changeUiToPlayingBufferingShow.
        setViewShowState(mLoadingProgressBar, View.VISIBLE);
        setViewShowState(mThumbImageViewLayout, View.INVISIBLE);
        if (mLoadingProgressBar instanceof ENDownloadView) {
            ENDownloadView progressView = (ENDownloadView) mLoadingProgressBar;
            if (progressView.getCurrentState() == ENDownloadView.STATE_PRE) {
                progressView.start();
            }
        }
        updatePlayIcon();
    }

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
        setViewShowState(mThumbImageViewLayout, View.VISIBLE);
        if (mLoadingProgressBar instanceof ENDownloadView) {
            ((ENDownloadView) mLoadingProgressBar).reset();
        }
        updatePlayIcon();
    }

    protected void updatePlayIcon() {

        // Assumes mStartButton is an ImageView in the layout; any other view type throws
        // ClassCastException.
        final ImageView view = (ImageView) mStartButton;

        if (mCurrentState == CURRENT_STATE_PLAYING) {
            view.setImageResource(R.drawable.lib_sans_ic_video_detail_pause);
            if (stateListener != null) {
                stateListener.onPauseIconShown();
            }
        } else if (mCurrentState == CURRENT_STATE_ERROR) {
            view.setImageResource(R.drawable.lib_sans_ic_video_detail_error);
            if (stateListener != null) {
                stateListener.onPlayIconShown();
            }
        } else {
            view.setImageResource(R.drawable.lib_sans_ic_video_detail_play);
            if (stateListener != null) {
                stateListener.onPlayIconShown();
            }
        }
    }

    public void setBottomProgressBarDrawable(Drawable drawable) {
        // Stored so that init(Context) can apply it if mBottomProgressBar does not exist yet.
        bottomProgressDrawable = drawable;
        if (null != mBottomProgressBar) {
            mBottomProgressBar.setProgressDrawable(drawable);
        }
    }

    @Override
    public void onSurfaceAvailable(Surface surface) {
        super.onSurfaceAvailable(surface);
        // Hides mThumbImageViewLayout with setVisibility directly, because setViewShowState drops
        // hide requests for it.
        if (mThumbImageViewLayout != null && mThumbImageViewLayout.getVisibility() == VISIBLE) {
            mThumbImageViewLayout.setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void setViewShowState(View view, int visibility) {
        // Every request to give mThumbImageViewLayout a visibility other than VISIBLE is dropped, so
        // it can only be hidden by calling setVisibility on it.
        if (view == mThumbImageViewLayout && visibility != VISIBLE)
            return;
        super.setViewShowState(view, visibility);
    }

    public void taskShotPic(GSYVideoShotListener gsyVideoShotListener) {
        // Same as taskShotPic(gsyVideoShotListener, false).
        this.taskShotPic(gsyVideoShotListener, false);
    }

    public void taskShotPic(GSYVideoShotListener gsyVideoShotListener, boolean high) {
        // Does nothing when getRenderProxy() returns null; the listener is never invoked in that
        // case.
        if (getCurrentPlayer().getRenderProxy() != null) {
            getCurrentPlayer().getRenderProxy().taskShotPic(gsyVideoShotListener, high);
        }
    }

    public void saveFrame(File file, GSYVideoShotSaveListener gsyVideoShotSaveListener) {
        this.saveFrame(file, false, gsyVideoShotSaveListener);
    }

    public void saveFrame(File file, boolean high, GSYVideoShotSaveListener gsyVideoShotSaveListener) {
        // Does nothing when getRenderProxy() returns null, so gsyVideoShotSaveListener receives
        // nothing.
        if (getCurrentPlayer().getRenderProxy() != null) {
            getCurrentPlayer().getRenderProxy().saveFrame(file, high, gsyVideoShotSaveListener);
        }
    }

    public void restartTimerTask() {
        // startProgressTimer runs before startDismissControlViewTimer.
        startProgressTimer();
        startDismissControlViewTimer();
    }

    public void setVideoPlayerListener(PlayIconListener playIconListener) {
        // Replaces any earlier listener; null stops icon callbacks. The listener is only read in
        // updatePlayIcon.
        stateListener = playIconListener;
    }
}
