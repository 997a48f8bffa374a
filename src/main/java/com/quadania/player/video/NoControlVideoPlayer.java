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
 * Variant whose play icon is always GONE, whose bottom progress drawable is ignored, and whose V_
 * also hides aL.
 */
public class NoControlVideoPlayer extends GSYVideoPlayer {
    private RelativeLayout touchView;
    private ImageView coverImage;
    private RelativeLayout surfaceContainer;
    private PlayIconListener stateListener;
    protected Drawable bottomProgressDrawable;
    private int viewType = 0;

    public NoControlVideoPlayer(final Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public NoControlVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoControlVideoPlayer(Context context) {
        super(context);
    }

    private TouchGestureListener mDoubleClickListener;
    /**
     * Built with the application context and only read inside onTouch, after construction. A
     * double tap never also reports a single tap.
     */
    protected GestureDetector gestureDetector = new GestureDetector(getContext().getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (mDoubleClickListener != null) {
                mDoubleClickListener.onDoubleTap(e);
            }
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
        touchView = (RelativeLayout) findViewById(R.id.touch_view);
        coverImage = (ImageView) findViewById(R.id.cover);
        surfaceContainer = (RelativeLayout) findViewById(R.id.surface_container);
        // Forces aK visible in states -1, 0 and 7. Only direct setVisibility calls can hide it,
        // because a(View,int) drops hide requests.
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
                gestureDetector.onTouchEvent(event);
                // Consumes every event, so the detector sees complete gestures and views under
                // touchView receive none.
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
            bF.t(bz, bB, this);
        }
        Y_();
        aG();
    }

    public void retry() {
        // Unlike ListSimpleVideoPlayer, calls bc even when bz is null or blank.
        bc();
    }

    public void pauseAndRelease() {
        // Any exception from O is swallowed, and the state becomes 5 regardless.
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

    /**
     * Intentionally a no-op: this player never applies a custom progress drawable, and V_ hides
     * aL.
     */
    public void setBottomProgressBarDrawable(Drawable bottomProgressDrawable) {
    }

    @Override
    protected void a(GSYBaseVideoPlayer from, final GSYBaseVideoPlayer to) {
        super.a(from, to);
    }

    @Override
    public GSYBaseVideoPlayer a(Context context, boolean actionBar, boolean statusBar) {
        // super.a builds the full-screen player as a new instance of this class. Copies aP and
        // aY() to the new player.
        NoControlVideoPlayer qsvp = (NoControlVideoPlayer) super.a(context, actionBar, statusBar);
        if (qsvp != null) {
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
        a(aJ, View.INVISIBLE);
        a(aI, View.INVISIBLE);
        // Also hides aL, which ListSimpleVideoPlayer leaves visible.
        a(aL, View.INVISIBLE);
        a(ay, View.INVISIBLE);
    }

    @Override
    protected void k() {
        Debuger.a("changeUiToNormal");
        // ay is made visible and then set GONE by hidePlayIcon in the same call, so the net result
        // is GONE.
        a(ay, View.VISIBLE);
        a(aA, View.INVISIBLE);
        a(aK, View.VISIBLE);
        // 初始播放图标
        hidePlayIcon();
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
            // b() is called only when d() returns 0, so repeated calls do not call it again.
            if (progressView.d() == 0) {
                progressView.b();
            }
        }
    }

    @Override
    protected void m() {
        // Runs every time the playing layout is shown, including when i() toggles back from the
        // cleared playing layout.
        GSYVideoType.a(viewType);
        // av and M.a run before the overlay is updated.
        resetPlayer();
        Debuger.a("changeUiToPlayingShow");
        a(ay, View.INVISIBLE);
        a(aA, View.INVISIBLE);
        a(aK, View.INVISIBLE);
        if (aA instanceof ENDownloadView) {
            ((ENDownloadView) aA).c();
        }
        hidePlayIcon();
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
        hidePlayIcon();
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
        hidePlayIcon();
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
        hidePlayIcon();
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
        ba();
    }

    protected void clearBufferingUi() {
        Debuger.a("changeUiToPlayingBufferingClear");
        a(ay, View.INVISIBLE);
        // Keeps aA visible, matching o(), unlike the other clear layouts.
        a(aA, View.VISIBLE);
        a(aK, View.INVISIBLE);
        if (aA instanceof ENDownloadView) {
            ENDownloadView progressView = (ENDownloadView) aA;
            if (progressView.d() == 0) {
                progressView.b();
            }
        }
        hidePlayIcon();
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
        hidePlayIcon();
    }

    protected void hidePlayIcon() {
        // Assumes ay is an ImageView. GONE also removes it from layout, and it applies in every
        // state.
        final ImageView view = (ImageView) ay;
        view.setVisibility(View.GONE);
    }

    @Override
    public void a(Surface surface) {
        super.a(surface);
        if (aK != null && aK.getVisibility() == VISIBLE) {
            aK.setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void a(View view, int visibility) {
        // Every request to give aK a visibility other than VISIBLE is dropped.
        if (view == aK && visibility != VISIBLE)
            return;
        super.a(view, visibility);
    }

    public void cacheVideo(GSYVideoShotListener callBack) {
        this.cacheVideo(callBack, false);
    }

    public void cacheVideo(GSYVideoShotListener callBack, boolean save) {
        if (ao().ay() != null) {
            ao().ay().a(callBack, save);
        }
    }

    public void cacheFile(File file, GSYVideoShotSaveListener cacheListener) {
        this.cacheFile(file, false, cacheListener);
    }

    public void cacheFile(File file, boolean save, GSYVideoShotSaveListener cacheListener) {
        // Does nothing when ao().ay() returns null.
        if (ao().ay() != null) {
            ao().ay().a(file, save, cacheListener);
        }
    }

    public void reloadVideo() {
        aC();
        aG();
    }

    public void setVideoPlayerListener(PlayIconListener playIconListener) {
        stateListener = playIconListener;
    }
}
