/*
 * Loads one page of list data for a RefreshLoadMoreView and shows it either as a refresh or as an
 * appended page, depending on isLoadMore. getContent binds the observable to the lifecycle
 * provider, subscribes, and sends success to getContentSuccess and failure to getContentFailed.
 * doFinally stops the refresh/load indicator when the stream completes, fails or is disposed.
 * After the data is shown, getCount serializes the result with Gson and reads a top-level "count"
 * to decide whether to also show the empty view.
 */
package com.brarato.ui.base.list

import com.brarato.base.mvp.RefreshLoadMoreView
import com.google.gson.Gson
import com.trello.rxlifecycle2.LifecycleProvider
import com.brarato.base.mvp.BasePresent
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.utils.RxJavaUtils
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.functions.Consumer
import org.json.JSONException
import org.json.JSONObject

class RefreshLoadMorePresenter<T>(provider: LifecycleProvider<*>, private val mView: RefreshLoadMoreView<T>) : BasePresent<RefreshLoadMoreView<T>>(provider) {
    /***
     * 下拉刷新/上拉加载
     * 设置 isLoadMore条件，控制刷新还是加载更多
     * 默认刷新，false
     */
    fun getContent(observable: Observable<T>?, map: Map<String, Any>, isLoadMore: Boolean = false) {
        // A missing or non-Int "pageNum" falls back to page 1. For example, a String "2" gives 1.
        val pageNumb = (map["pageNum"] as? Int) ?: 1
        if (observable == null) {
            mView.showContentEmptyView()
            mView.onFinishFreshAndLoad()
        } else {
            observable
                    .compose(provider.bindToLifecycle<T>())
                    .compose(RxJavaUtils.observableToMain())
                    .doFinally { mView.onFinishFreshAndLoad() }
                    .subscribe(CommonSubscribe.newInstanceWithOutProgress<T>(
                            Consumer{getContentSuccess(it, pageNumb, isLoadMore) },
                            Consumer{getContentFailed(isLoadMore) }))
        }
    }

    /**
     * A failed load-more keeps the rows already shown. Only a failed refresh switches to the empty
     * view.
     */
    private fun getContentFailed(isLoadMore: Boolean) {
        if (!isLoadMore) {
            mView.showContentEmptyView()
        }
    }

    private fun getContentSuccess(t: T, pageNumb: Int, isLoadMore: Boolean) {
        if (isLoadMore) {
            mView.showContentDataMore(t, pageNumb)
        } else {
            mView.showContentDataRefresh(t, pageNumb)
        }
        if (getCount(t) == 0) {
            mView.showContentEmptyView()
        }
    }

    private fun getCount(t: T): Int {
        var count = -1
        try {
            // JSONException leaves -1 when the JSON is not an object or has no integer "count", so
            // the empty view is then not forced.
            count = JSONObject(Gson().toJson(t)).getInt("count")
        } catch (e: JSONException) {
            //没有count字段时返回-1
        }
        return count
    }
}
