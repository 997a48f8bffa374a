/*
 * Lays header, content and footer out one above the other and only switches their texts and
 * visibility; the library's layout is a plain ViewGroup that moves the content with the finger and
 * animates the header and footer in and out.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * STAND-IN for SmartRefreshLayout (not served by any registry), written from the app's calls: it
 * wraps the content given in the layout file between a header ("正在刷新...", shown while
 * refreshing) and a footer ("正在加载..." while loading, "没有更多数据了" once there is no more).
 * Pulling down at the content's top refreshes; pulling up at its end, or scrolling a list to its
 * end, loads more, unless switched off or there is no more data.
 */
public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {
    private final TextView header;
    private final TextView footer;
    private final int touchSlop;
    private final int triggerDistance;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean refreshing;
    private boolean loading;
    private boolean noMoreData;

    private float downY;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int pull;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = stateView(context);
        footer = stateView(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
    }

    private static TextView stateView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        view.setPadding(0, padding, 0, padding);
        view.setTextColor(0xFF999999);
        view.setVisibility(GONE);
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            // Every child from the layout file becomes weighted content here; the library reads up
            // to three children as header, content and footer.
            getChildAt(i).setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            watchLists(getChildAt(i));
        }
        addView(header, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(footer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** A list scrolled down to its end loads more. */
    private void watchLists(View view) {
        if (view instanceof RecyclerView) {
            ((RecyclerView) view).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView list, int dx, int dy) {
                    if (dy > 0 && !list.canScrollVertically(1)) {
                        startLoadMore();
                    }
                }
            });
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                watchLists(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    // ---- listeners and switches ----

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
    }

    public void setEnableLoadMore(boolean enable) {
        enableLoadMore = enable;
        showState();
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    // ---- refresh ----

    /**
     * Starts a refresh as if pulled down: the header shows and the refresh listener runs. A refresh
     * starts the list over, so there may be more data again.
     */
    public void autoRefresh() {
        // Here the refresh listener runs inside this call and nothing is returned; the library's
        // autoRefresh returns a boolean and calls the listener only once the header has slid in.
        if (!enableRefresh || refreshing || loading) {
            return;
        }
        refreshing = true;
        noMoreData = false;
        showState();
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    /**
     * Hides the header at once and returns nothing; the library animates the header back and
     * returns the RefreshLayout for chaining.
     */
    public void finishRefresh() {
        refreshing = false;
        showState();
    }

    // ---- load more ----

    private void startLoadMore() {
        if (!enableLoadMore || noMoreData || loading || refreshing || loadMoreListener == null) {
            return;
        }
        loading = true;
        showState();
        loadMoreListener.onLoadMore(this);
    }

    public void finishLoadMore() {
        loading = false;
        showState();
    }

    public void finishLoadMoreWithNoMoreData() {
        loading = false;
        noMoreData = true;
        showState();
    }

    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        showState();
    }

    public void resetNoMoreData() {
        setNoMoreData(false);
    }

    private void showState() {
        header.setText("正在刷新...");
        header.setVisibility(refreshing ? VISIBLE : GONE);
        footer.setText(loading ? "正在加载..." : "没有更多数据了");
        footer.setVisibility(loading || (noMoreData && enableLoadMore) ? VISIBLE : GONE);
    }

    // ---- pulling ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (dy > touchSlop && enableRefresh && refreshListener != null && !canScroll(this, -1)) {
                    pull = 1;
                } else if (dy < -touchSlop && enableLoadMore && !noMoreData && loadMoreListener != null && !canScroll(this, 1)) {
                    pull = -1;
                }
                break;
            default:
                break;
        }
        return pull != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pull == 0) {
                    onInterceptTouchEvent(event);
                }
                return true;
            case MotionEvent.ACTION_UP:
                float dy = event.getY() - downY;
                if (pull == 1 && dy > triggerDistance) {
                    autoRefresh();
                } else if (pull == -1 && -dy > triggerDistance) {
                    startLoadMore();
                }
                pull = 0;
                return true;
            default:
                pull = 0;
                return true;
        }
    }

    /** Whether some shown content below this view can still scroll in that direction. */
    private boolean canScroll(View view, int direction) {
        if (view != this && view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                if (child.getVisibility() == VISIBLE && canScroll(child, direction)) {
                    return true;
                }
            }
        }
        return false;
    }
}
