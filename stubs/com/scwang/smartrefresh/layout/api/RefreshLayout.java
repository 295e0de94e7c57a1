package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout's RefreshLayout (com.scwang.smartrefresh.layout.api, no registry
 * serves it): the layout handed to the refresh listener.
 */
public interface RefreshLayout {
    void finishRefresh();
}
