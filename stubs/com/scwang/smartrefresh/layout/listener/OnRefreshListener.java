package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * STAND-IN for SmartRefreshLayout's OnRefreshListener.
 */
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
