package com.scwang.smartrefresh.layout.b;

import com.scwang.smartrefresh.layout.a.j;

/**
 * STAND-IN for SmartRefreshLayout's OnLoadMoreListener (short name b_2): {@code a(layout)} = onLoadMore.
 */
public interface b_2 {
    void a(j refreshLayout);
}
