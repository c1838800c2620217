/*
 * Callbacks a paging list screen implements: page results for refresh or append, load end, and
 * empty state.
 */
package com.brarato.base.mvp;

public interface RefreshLoadMoreView<T> {

    //数据加载
    void showContentDataRefresh(T body, int page);

    //加载更多
    void showContentDataMore(T body, int page);

    //完成加载
    void onFinishFreshAndLoad();

    //展示缺省布局
    void showContentEmptyView();
}
