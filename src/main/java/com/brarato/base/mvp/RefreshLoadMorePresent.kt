/*
 * Runs a paged list request bound to the lifecycle provider and delivers its result on the main
 * thread. The result goes to the view together with the page number read from the request map.
 * Both success and failure first end the refresh or load-more animation on the view.
 */
package com.brarato.base.mvp

import android.content.Context

import com.trello.rxlifecycle2.LifecycleProvider
import com.brarato.base.constant.RequestConstant
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.utils.RxJavaUtils

import io.reactivex.Observable
import io.reactivex.functions.Consumer

class RefreshLoadMorePresent<T>(private val mContext: Context, provider: LifecycleProvider<*>, private val mView: RefreshLoadMoreView<T>)
    : BasePresent<RefreshLoadMoreView<T>>(provider) {

    fun getContent(observable: Observable<T>?, map: Map<String, Any>, isLoadMore: Boolean = false) {

        // This cast throws if the map has no Int under the page-number key.
        // BaseRefreshLoadMoreActivity sets that key before every call.
        val pageNumb = map[RequestConstant.Page.KEY_PAGE_NUM] as Int

        observable?.compose(provider.bindToLifecycle())?.compose(RxJavaUtils.observableToMain())
                ?.subscribe(CommonSubscribe.newInstanceWithOutProgress(mContext,
                        Consumer { getContentSuccess(it, pageNumb, isLoadMore) },
                        Consumer { getContentFailed(isLoadMore) }))

    }

    private fun getContentFailed(isLoadMore: Boolean) {
        mView.onFinishFreshAndLoad()
        // A failed load-more leaves the current list as it is. Only a failed refresh shows the
        // empty view.
        if (!isLoadMore) mView.showContentEmptyView()
    }


    private fun getContentSuccess(t: T, pageNumb: Int, isLoadMore: Boolean) {
        mView.onFinishFreshAndLoad()
        if (isLoadMore) {
            mView.showContentDataMore(t, pageNumb)
        } else {
            mView.showContentDataRefresh(t, pageNumb)
        }
    }
}
