package com.jwenfeng.library.pulltorefresh;

/**
 * Stand-in for the jwenfeng PullToRefresh library's listener: what a pull down at the top and a
 * pull up at the end of the list ask for.
 */
public interface BaseRefreshListener {
    void refresh();

    void loadMore();
}
