package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Stand-in for SmartRefreshLayout's refresh listener (not served).
 */
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshlayout);
}
