/* Stand-in for SmartRefreshLayout 1.1.x (not served): the layout handed to the refresh and load-more listeners. */
package com.scwang.smartrefresh.layout.api;

/**
 * The library's interface also declares the setters, such as setEnableRefresh, that this stub has
 * only on SmartRefreshLayout.
 */
public interface RefreshLayout {
    RefreshLayout finishRefresh(int delayed);

    RefreshLayout finishLoadMore();

    RefreshLayout finishLoadMore(int delayed);
}
