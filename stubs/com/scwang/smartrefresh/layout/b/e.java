package com.scwang.smartrefresh.layout.b;

/**
 * STAND-IN for SmartRefreshLayout's OnRefreshLoadMoreListener (short name e): both listeners in one.
 */
public interface e extends d, b_2 {
}
