package com.scwang.smartrefresh.layout.api;

/**
 * STAND-IN for SmartRefreshLayout's RefreshLayout interface: the layout handed to the refresh and
 * load-more listeners. The app only uses it as a type.
 */
public interface RefreshLayout {
}
