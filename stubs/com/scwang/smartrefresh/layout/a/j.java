package com.scwang.smartrefresh.layout.a;

/**
 * STAND-IN for SmartRefreshLayout's RefreshLayout interface (short name j, as the app uses it):
 * the layout handed to the refresh and load-more listeners. The app only uses it as a type.
 */
public interface j {
}
