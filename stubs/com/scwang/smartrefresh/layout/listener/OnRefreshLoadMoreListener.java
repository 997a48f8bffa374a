package com.scwang.smartrefresh.layout.listener;

/**
 * STAND-IN for SmartRefreshLayout's OnRefreshLoadMoreListener: both listeners in one.
 */
public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
