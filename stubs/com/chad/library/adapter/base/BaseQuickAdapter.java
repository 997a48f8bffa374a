package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * STAND-IN for BaseRecyclerViewAdapterHelper's BaseQuickAdapter (not served by any registry),
 * written from the app's calls, over the real RecyclerView.Adapter: a list of T shown with one row
 * layout (or one per item type, see {@link BaseMultiItemQuickAdapter}), rows bound by
 * {@link #convert}, holders made as
 * K through K's (View) constructor, a load-more footer row (loading / failed, tap to retry /
 * no more data) that asks the listener for the next page as the list's end comes into view, and
 * an empty view shown while there is no data.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    /** Asks for the next page. */
    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    protected static final int LOADING_VIEW = 0x00000222;
    protected static final int EMPTY_VIEW = 0x00000555;

    private static final int STATUS_DEFAULT = 1;
    private static final int STATUS_LOADING = 2;
    private static final int STATUS_FAIL = 3;
    private static final int STATUS_END = 4;

    protected static String TAG = BaseQuickAdapter.class.getSimpleName();
    protected Context mContext;
    protected List<T> mData;
    protected int mLayoutResId;

    private RecyclerView recyclerView;
    private View emptyView;
    private RequestLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled;
    private int loadMoreStatus = STATUS_DEFAULT;
    private int preLoadNumber = 1;
    private Class<?> holderType;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<>() : data;
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    // ---- binding ----

    /** Binds one row. */
    protected abstract void convert(K helper, T item);

    /** The view type of a data row; one layout gives 0. */
    protected int getDefItemViewType(int position) {
        return 0;
    }

    /** The layout of a data row's view type. */
    protected int layoutFor(int viewType) {
        return mLayoutResId;
    }

    @Override
    public int getItemCount() {
        return showsEmptyView() ? 1 : mData.size() + loadMoreCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (showsEmptyView()) {
            return EMPTY_VIEW;
        }
        return position == mData.size() ? LOADING_VIEW : getDefItemViewType(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mContext = recyclerView.getContext();
        if (this.recyclerView == null) {
            this.recyclerView = recyclerView;
        }
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view;
        if (viewType == LOADING_VIEW) {
            view = loadMoreView();
        } else if (viewType == EMPTY_VIEW) {
            view = new FrameLayout(mContext);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            view = LayoutInflater.from(mContext).inflate(layoutFor(viewType), parent, false);
        }
        return createHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == EMPTY_VIEW) {
            FrameLayout box = (FrameLayout) holder.itemView;
            box.removeAllViews();
            if (emptyView.getParent() != null) {
                ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            }
            box.addView(emptyView);
            return;
        }
        autoLoadMore(position);
        if (viewType == LOADING_VIEW) {
            showLoadMoreStatus((TextView) holder.itemView);
        } else {
            convert(holder, mData.get(position));
        }
    }

    /** Makes the holder as K through K's (View) constructor, so subclasses get their own holder type. */
    @SuppressWarnings("unchecked")
    private K createHolder(View view) {
        if (holderType == null) {
            holderType = findHolderType();
        }
        try {
            Constructor<?> constructor = holderType.getDeclaredConstructor(View.class);
            constructor.setAccessible(true);
            return (K) constructor.newInstance(view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make a " + holderType.getName() + " with its (View) constructor", e);
        }
    }

    /** K, as the subclass names it among the type arguments of its adapter superclass. */
    private Class<?> findHolderType() {
        for (Class<?> c = getClass(); c != null && c != BaseQuickAdapter.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                for (Type argument : ((ParameterizedType) type).getActualTypeArguments()) {
                    Type raw = argument instanceof ParameterizedType ? ((ParameterizedType) argument).getRawType() : argument;
                    if (raw instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) raw)) {
                        return (Class<?>) raw;
                    }
                }
            }
        }
        return BaseViewHolder.class;
    }

    // ---- data ----

    /** Replaces the data (and starts load-more over). */
    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        loadMoreStatus = STATUS_DEFAULT;
        notifyDataSetChanged();
    }

    /** Appends rows. */
    public void addData(Collection<? extends T> data) {
        int start = mData.size();
        mData.addAll(data);
        if (start == 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(start, data.size());
        }
    }

    public void addData(T item) {
        addData(mData.size(), item);
    }

    public void addData(int position, T item) {
        mData.add(position, item);
        if (mData.size() == 1) {
            notifyDataSetChanged();
        } else {
            notifyItemInserted(position);
            notifyItemRangeChanged(position, mData.size() - position);
        }
    }

    /** Removes one row. */
    public void remove(int position) {
        mData.remove(position);
        if (mData.isEmpty()) {
            notifyDataSetChanged();
        } else {
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, mData.size() - position);
        }
    }

    public List<T> getData() {
        return mData;
    }

    /** The item at a position, or null past the data. */
    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    // ---- the list view, the empty view ----

    /** Shows this adapter in the list and keeps the list (for the empty view and load-more). */
    public void bindToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setAdapter(this);
    }

    /** The view shown instead of rows while there is no data. */
    public void setEmptyView(int layoutResId, ViewGroup parent) {
        emptyView = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        notifyDataSetChanged();
    }

    /** The empty view, inflated into the bound list. */
    public void setEmptyView(int layoutResId) {
        setEmptyView(layoutResId, recyclerView);
    }

    private boolean showsEmptyView() {
        return emptyView != null && mData.isEmpty();
    }

    // ---- load more ----

    /** Turns load-more on: the listener is asked for the next page as the list's end comes into view. */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        loadMoreListener = listener;
        loadMoreEnabled = true;
        loadMoreStatus = STATUS_DEFAULT;
        if (this.recyclerView == null) {
            this.recyclerView = recyclerView;
        }
        notifyDataSetChanged();
    }

    public void setEnableLoadMore(boolean enable) {
        int before = loadMoreCount();
        loadMoreEnabled = enable;
        if (before != loadMoreCount()) {
            notifyDataSetChanged();
        }
    }

    /** How many rows before the end start the next page's load (1: the footer itself). */
    public void setPreLoadNumber(int preLoadNumber) {
        this.preLoadNumber = preLoadNumber;
    }

    /** The page has arrived: the footer may ask for the next one. */
    public void loadMoreComplete() {
        setLoadMoreStatus(STATUS_DEFAULT);
    }

    /** There is no more data: the footer says so and asks no more. */
    public void loadMoreEnd() {
        setLoadMoreStatus(STATUS_END);
    }

    /** The page failed: the footer offers a retry on tap. */
    public void loadMoreFail() {
        setLoadMoreStatus(STATUS_FAIL);
    }

    /** Once the list is laid out: while its rows do not fill it, load-more is turned off. */
    public void disableLoadMoreIfNotFullPage() {
        if (recyclerView == null) {
            return;
        }
        recyclerView.post(() -> {
            if (!mData.isEmpty() && !recyclerView.canScrollVertically(1) && !recyclerView.canScrollVertically(-1)) {
                setEnableLoadMore(false);
            }
        });
    }

    private int loadMoreCount() {
        return loadMoreListener != null && loadMoreEnabled && !mData.isEmpty() ? 1 : 0;
    }

    private void setLoadMoreStatus(int status) {
        loadMoreStatus = status;
        if (loadMoreCount() > 0 && !showsEmptyView()) {
            notifyItemChanged(mData.size());
        }
    }

    /** Binding a row near the end asks for the next page once. */
    private void autoLoadMore(int position) {
        if (loadMoreCount() == 0 || position < getItemCount() - preLoadNumber || loadMoreStatus != STATUS_DEFAULT) {
            return;
        }
        loadMoreStatus = STATUS_LOADING;
        requestMore();
    }

    private void requestMore() {
        if (recyclerView != null) {
            recyclerView.post(loadMoreListener::onLoadMoreRequested);
        } else {
            loadMoreListener.onLoadMoreRequested();
        }
    }

    private View loadMoreView() {
        TextView footer = new TextView(mContext);
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footer.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, mContext.getResources().getDisplayMetrics());
        footer.setPadding(0, padding, 0, padding);
        footer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        footer.setTextColor(0xFF999999);
        footer.setOnClickListener(v -> {
            if (loadMoreStatus == STATUS_FAIL) {
                loadMoreStatus = STATUS_LOADING;
                showLoadMoreStatus(footer);
                requestMore();
            }
        });
        return footer;
    }

    private void showLoadMoreStatus(TextView footer) {
        footer.setText(loadMoreStatus == STATUS_FAIL ? "加载失败，点击重试" : loadMoreStatus == STATUS_END ? "没有更多数据了" : "正在加载...");
    }
}
