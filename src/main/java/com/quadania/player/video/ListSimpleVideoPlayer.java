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
 * Player whose base-class hooks e, f, g, h and the three a(float...) overloads are left empty, so
 * those base behaviours do nothing here; taps on touchView go only to the gesture detector.
 */
public class ListSimpleVideoPlayer extends GSYVideoPlayer {
    private RelativeLayout touchView;
    private ImageView coverImage;
    private RelativeLayout surfaceContainer;
    private PlayIconListener stateListener;
    protected Drawable bottomProgressDrawable;
    private int viewType = 0;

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
    protected void a(Context context) {
        super.a(context);
        // Applies a drawable that was set before aL existed; once aL exists,
        // setBottomProgressBarDrawable applies it directly.
        if (bottomProgressDrawable != null) {
            aL.setProgressDrawable(bottomProgressDrawable);
        }
        touchView = (RelativeLayout) findViewById(R.id.touch_view);
        coverImage = (ImageView) findViewById(R.id.cover);
        surfaceContainer = (RelativeLayout) findViewById(R.id.surface_container);
        // Forces aK visible in states -1, 0 and 7. a(View,int) below refuses every non-VISIBLE
        // request for aK, so only direct setVisibility calls, as in a(Surface), can hide it again.
        if (aK != null) {
            // idle, normal or error state
            if (bb == -1 || bb == 0 ||
                    bb == 7) {
                aK.setVisibility(VISIBLE);
            }
        }

        V_();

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
    public int a() {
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
    protected void e() {
    }

    @Override
    protected void a(float percent, String curTime, int curTimeInt, String totalTime, int totalTimeInt) {
    }

    @Override
    protected void a(float percent) {
    }

    @Override
    protected void a(float percent, int volume) {
    }

    @Override
    protected void f() {
    }

    @Override
    protected void g() {
    }

    @Override
    protected void h() {
    }

    @Override
    public void c() {
        if (bF != null) {
            Debuger.a("onClickStartThumb");
            // bF is told about the click first; Y_ and aG run whether or not bF is set.
            bF.t(bz, bB, this);
        }
        Y_();
        aG();
    }

    /**
     * A blank bz does not reach bc. The state becomes 7 and bz is replaced with a placeholder URL,
     * so a second retry takes the bc branch. For example, bz "  " sets state 7, and the next call
     * runs bc.
     */
    public void retry() {
        if (bz != null && !bz.trim().isEmpty()) {
            bc();
        } else {
            // error state
            b(7);
            bz = "http://error";
        }
    }

    public void pauseAndRelease() {
        // Any exception from O is swallowed, and the state becomes 5 whether or not O succeeded.
        try {
            O();
        } catch (Exception e) {
        }
        // paused state
        b(5);
    }

    public void playAndRelease() {
        // An exception from the engine call leaves the state as it was.
        try {
            b().t();
        } catch (Exception e) {
            return;
        }
        // playing state
        b(2);
    }

    /**
     * Returns bb unchanged. Values handled in this class are -1, 0, 1, 2, 3, 5, 6 and 7.
     */
    public int getCurrentState() {
        return bb;
    }

    public void resetPlayer() {
        av();
        if (M != null) {
            M.a();
        }
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    protected void a(GSYBaseVideoPlayer from, final GSYBaseVideoPlayer to) {
        super.a(from, to);
    }

    @Override
    public GSYBaseVideoPlayer a(Context context, boolean actionBar, boolean statusBar) {
        // super.a builds the full-screen player as a new instance of this class. A null result is
        // passed back unchanged.
        ListSimpleVideoPlayer qsvp = (ListSimpleVideoPlayer) super.a(context, actionBar, statusBar);
        if (qsvp != null) {
            // Copies the lock listener aP and the aY() flag to the new player.
            qsvp.setLockClickListener(aP);
            qsvp.setNeedLockFull(aY());
        }
        return qsvp;
    }

    public void setDoubleClickListener(TouchGestureListener doubleClickListener) {
        this.mDoubleClickListener = doubleClickListener;
    }

    @Override
    protected void i() {
        // states: 1 preparing, 2 playing, 5 paused, 6 completed, 3 buffering
        if (bb == 1) {
            if (aJ != null) {
                if (aJ.getVisibility() == View.VISIBLE) {
                    clearPreparingUi();
                } else {
                    l();
                }
            }
        } else if (bb == 2) {
            if (aJ != null) {
                if (aJ.getVisibility() == View.VISIBLE) {
                    clearPlayingUi();
                } else {
                    m();
                }
            }
        } else if (bb == 5) {
            if (aJ != null) {
                if (aJ.getVisibility() == View.VISIBLE) {
                    clearPauseUi();
                } else {
                    n();
                }
            }
        } else if (bb == 6) {
            if (aJ != null) {
                if (aJ.getVisibility() == View.VISIBLE) {
                    clearCompleteUi();
                } else {
                    p();
                }
            }
        } else if (bb == 3) {
            if (aJ != null) {
                if (aJ.getVisibility() == View.VISIBLE) {
                    clearBufferingUi();
                } else {
                    o();
                }
            }
        }
    }

    @Override
    protected void V_() {
        // aK is not touched here, because a(View,int) would ignore the hide anyway.
        a(aJ, View.INVISIBLE);
        a(aI, View.INVISIBLE);
        a(ay, View.INVISIBLE);
    }

    @Override
    protected void k() {
        Debuger.a("changeUiToNormal");
        a(ay, View.VISIBLE);
        a(aA, View.INVISIBLE);
        // Of all the a(aK, ...) calls, only the VISIBLE ones take effect; the INVISIBLE ones in
        // the other layouts are dropped by a(View,int).
        a(aK, View.VISIBLE);
        // 初始播放图标
        updatePlayIcon();
        if (aA instanceof ENDownloadView) {
            ENDownloadView progressView = (ENDownloadView) aA;
            progressView.c();
        }
    }

    @Override
    protected void l() {
        Debuger.a("changeUiToPreparingShow");
        a(ay, View.INVISIBLE);
        a(aA, View.VISIBLE);
        a(aK, View.INVISIBLE);
        if (aA instanceof ENDownloadView) {
            ENDownloadView progressView = (ENDownloadView) aA;
            // b() is called only when d() returns 0, so repeated preparing or buffering calls do
            // not call it again.
            if (progressView.d() == 0) {
                progressView.b();
            }
        }
    }

    @Override
    protected void m() {
        Debuger.a("changeUiToPlayingShow");
        a(ay, View.INVISIBLE);
        a(aA, View.INVISIBLE);
        a(aK, View.INVISIBLE);
        if (aA instanceof ENDownloadView) {
            ((ENDownloadView) aA).c();
        }
        updatePlayIcon();
    }

    @Override
    protected void n() {
        Debuger.a("changeUiToPauseShow");
        a(ay, View.VISIBLE);
        a(aA, View.INVISIBLE);
        a(aK, View.INVISIBLE);
        if (aA instanceof ENDownloadView) {
            ((ENDownloadView) aA).c();
        }
        updatePlayIcon();
        ba();
    }

    @Override
    protected void o() {
        Debuger.a("changeUiToPlayingBufferingShow");
        a(ay, View.INVISIBLE);
        a(aA, View.VISIBLE);
        a(aK, View.INVISIBLE);
        if (aA instanceof ENDownloadView) {
            ENDownloadView progressView = (ENDownloadView) aA;
            if (progressView.d() == 0) {
                progressView.b();
            }
        }
    }

    @Override
    protected void p() {
        Debuger.a("changeUiToCompleteShow");
        a(ay, View.INVISIBLE);
        a(aA, View.INVISIBLE);
        a(aK, View.VISIBLE);
        if (aA instanceof ENDownloadView) {
            ((ENDownloadView) aA).c();
        }
        updatePlayIcon();
    }

    @Override
    protected void q() {
        Debuger.a("changeUiToError");
        a(ay, View.VISIBLE);
        a(aA, View.INVISIBLE);
        a(aK, View.INVISIBLE);
        if (aA instanceof ENDownloadView) {
            ENDownloadView progressView = (ENDownloadView) aA;
            progressView.c();
        }
        updatePlayIcon();
    }

    protected void clearPreparingUi() {
        Debuger.a("changeUiToPrepareingClear");
        a(ay, View.INVISIBLE);
        a(aA, View.INVISIBLE);
        a(aK, View.INVISIBLE);
        if (aA instanceof ENDownloadView) {
            ((ENDownloadView) aA).c();
        }
    }

    protected void clearPlayingUi() {
        Debuger.a("changeUiToPlayingClear");
        clearUi();
    }

    protected void clearPauseUi() {
        Debuger.a("changeUiToPauseClear");
        clearUi();
        // Calls ba after clearing, the same as n() does for the pause layout.
        ba();
    }

    protected void clearBufferingUi() {
        Debuger.a("changeUiToPlayingBufferingClear");
        a(ay, View.INVISIBLE);
        // Unlike the other clear layouts, this one keeps aA visible and updates the icon, so it
        // matches o().
        a(aA, View.VISIBLE);
        a(aK, View.INVISIBLE);
        if (aA instanceof ENDownloadView) {
            ENDownloadView progressView = (ENDownloadView) aA;
            if (progressView.d() == 0) {
                progressView.b();
            }
        }
        updatePlayIcon();
    }

    protected void clearUi() {
        Debuger.a("changeUiToClear");
        a(ay, View.INVISIBLE);
        a(aA, View.INVISIBLE);
        a(aK, View.INVISIBLE);
        if (aA instanceof ENDownloadView) {
            ((ENDownloadView) aA).c();
        }
    }

    /**
     * 定义播放结束后的UI
     */
    protected void clearCompleteUi() {
        Debuger.a("changeUiToCompleteClear");
        a(ay, View.INVISIBLE);
        a(aA, View.INVISIBLE);
        a(aK, View.VISIBLE);
        if (aA instanceof ENDownloadView) {
            ((ENDownloadView) aA).c();
        }
        updatePlayIcon();
    }

    protected void updatePlayIcon() {

        // Assumes ay is an ImageView in the layout; any other view type throws ClassCastException.
        final ImageView view = (ImageView) ay;

        // 2: playing, 7: error
        if (bb == 2) {
            view.setImageResource(R.drawable.lib_sans_ic_video_detail_pause);
            if (stateListener != null) {
                stateListener.onPauseIconShown();
            }
        } else if (bb == 7) {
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
        // Stored so that a(Context) can apply it if aL does not exist yet.
        bottomProgressDrawable = drawable;
        if (null != aL) {
            aL.setProgressDrawable(drawable);
        }
    }

    @Override
    public void a(Surface surface) {
        super.a(surface);
        // Hides aK with setVisibility directly, because a(View,int) drops hide requests for aK.
        if (aK != null && aK.getVisibility() == VISIBLE) {
            aK.setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void a(View view, int visibility) {
        // Every request to give aK a visibility other than VISIBLE is dropped, so aK can only be
        // hidden by calling setVisibility on it.
        if (view == aK && visibility != VISIBLE)
            return;
        super.a(view, visibility);
    }

    public void cacheVideo(GSYVideoShotListener callBack) {
        // Same as cacheVideo(callBack, false).
        this.cacheVideo(callBack, false);
    }

    public void cacheVideo(GSYVideoShotListener callBack, boolean save) {
        // Does nothing when ao().ay() returns null; the callback is never invoked in that case.
        if (ao().ay() != null) {
            ao().ay().a(callBack, save);
        }
    }

    public void cacheFile(File file, GSYVideoShotSaveListener cacheListener) {
        this.cacheFile(file, false, cacheListener);
    }

    public void cacheFile(File file, boolean save, GSYVideoShotSaveListener cacheListener) {
        // Does nothing when ao().ay() returns null, so cacheListener receives nothing.
        if (ao().ay() != null) {
            ao().ay().a(file, save, cacheListener);
        }
    }

    public void reloadVideo() {
        // aC runs before aG.
        aC();
        aG();
    }

    public void setVideoPlayerListener(PlayIconListener playIconListener) {
        // Replaces any earlier listener; null stops icon callbacks. The listener is only read in
        // updatePlayIcon.
        stateListener = playIconListener;
    }
}
