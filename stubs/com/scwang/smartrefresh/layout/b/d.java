package com.scwang.smartrefresh.layout.b;

import com.scwang.smartrefresh.layout.a.j;

/**
 * STAND-IN for SmartRefreshLayout's OnRefreshListener (short name d): {@code b(layout)} = onRefresh.
 */
public interface d {
    void b(j refreshLayout);
}
