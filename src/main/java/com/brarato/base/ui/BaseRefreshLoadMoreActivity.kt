/*
 * Serves as the base activity for a paged list screen. Subclasses supply the request observable, a
 * way to pull the list out of a response, an adapter and click handling. On creation it sets up
 * the title bar, empty view and recycler, then requests page 1. Pull-down refresh and scrolling
 * near the bottom both go through RefreshLoadMorePresent, which calls back into the show methods
 * here. requestMap, currentPage and isLoadingMore are shared between these request triggers and
 * those callbacks, and dataList holds the rows the adapter displays.
 */
package com.brarato.base.ui

import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.liaoinstan.springview.container.DefaultHeader
import com.liaoinstan.springview.widget.SpringView
import com.brarato.base.R
import com.brarato.base.SimpleDividerDecoration
import com.brarato.base.constant.RequestConstant
import com.brarato.base.mvp.RefreshLoadMorePresent
import com.brarato.base.mvp.RefreshLoadMoreView
import com.brarato.base.widget.TitleBar

import io.reactivex.Observable

import kotterknife.bindView

abstract class BaseRefreshLoadMoreActivity<T, D> :
        BaseMvpActivity<RefreshLoadMoreView<T>, RefreshLoadMorePresent<T>>(),
        RefreshLoadMoreView<T>, SpringView.OnFreshListener {

    protected val titleBar: TitleBar by bindView(R.id.title_bar)
    protected val recyclerView: RecyclerView by bindView(R.id.recyclerView_content)
    protected val springView: SpringView by bindView(R.id.springView_content)

    /**
     * Set when a load-more request starts and cleared in onFinishFreshAndLoad, so scrolling can
     * start only one load-more at a time.
     */
    private var isLoadingMore: Boolean = false
    protected var isAllowLoadMore = true
    private lateinit var notDataView: View

    protected var baseQuickAdapter: BaseQuickAdapter<*, *>? = null
    private val preLoadNumber = 3 // 距离底部还有几个item时开始加载更多

    /**
     * Last page number whose data was shown. The next load-more asks for currentPage + 1.
     */
    private var currentPage = 1
    private var pageCount = 15

    protected var requestMap: MutableMap<String, Any> = HashMap()

    protected val dataList = mutableListOf<D>()

    override fun buildView() = R.layout.activity_refresh_loadmore

    override fun viewDidCreated() {
        initTitleBar()
        initEmptyView()
        initRecyclerView()
        getFirstContent()
    }

    protected open fun initTitleBar() {
        titleBar.setTitleColor(ContextCompat.getColor(context, R.color.white))
                .setLeftTextColor(ContextCompat.getColor(context, R.color.white))
                .setActionTextColor(ContextCompat.getColor(context, R.color.white))
                .setBackgroundColor(ContextCompat.getColor(context, R.color.actionBarColor))
    }

    /**
     * Resets the page number on the shared requestMap, so a refresh after paging starts again from
     * page 1 with page size 15.
     */
    protected fun getFirstContent() {
        requestMap[RequestConstant.Page.KEY_PAGE_NUM] = 1
        requestMap[RequestConstant.Page.KEY_PAGE_SIZE] = pageCount
        present.getContent(getContentObservable(requestMap), requestMap)
    }

    /**
     * Tapping the empty view retries the first page.
     */
    protected fun initEmptyView() {
        notDataView = layoutInflater.inflate(R.layout.empty_view,
                recyclerView.parent as ViewGroup, false).apply {
            setOnClickListener { getFirstContent() }
        }
    }

    open protected fun initRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL

        springView.setHeader(DefaultHeader(this))
        springView.setListener(this)

        recyclerView.layoutManager = linearLayoutManager
        recyclerView.setHasFixedSize(true)
        recyclerView.addItemDecoration(SimpleDividerDecoration(recyclerView.context, true))
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // 判断是否滚动到接近底部，并且是向下滚动
                if (linearLayoutManager.findLastVisibleItemPosition() >= linearLayoutManager.itemCount - preLoadNumber
                        && dy > 0 && !isLoadingMore && isAllowLoadMore) {
                    // requestMap changes before the request, but currentPage moves only on a
                    // non-empty result. An empty or failed page is therefore requested again on
                    // the next qualifying scroll.
                    requestMap[RequestConstant.Page.KEY_PAGE_NUM] = (currentPage + 1)
                    present.getContent(getContentObservable(requestMap), requestMap, true)
                    isLoadingMore = true

                }
            }
        })

        baseQuickAdapter = getAdapter()

        // If the subclass returns no adapter, none is set, and the data and empty-view callbacks
        // leave the screen unchanged.
        if (baseQuickAdapter != null) {
            recyclerView.adapter = baseQuickAdapter
            baseQuickAdapter?.setOnItemClickListener { adapter, view, position ->
                onItemClickListener(adapter, view, position)
            }
        }
    }

    override fun onRefresh() {
        getFirstContent()
    }

    /**
     * Paging comes from the scroll listener, so the footer pull does nothing here.
     */
    override fun onLoadmore() {}

    /**
     * A refresh replaces dataList entirely. A null or empty list shows the empty view, while a
     * non-empty one re-enables the pull gestures.
     */
    override fun showContentDataRefresh(t: T, pageNum: Int) {
        currentPage = pageNum
        val list = getObservableResponseList(t)
        if (list == null || list.isEmpty()) {
            showContentEmptyView()
        } else {
            dataList.clear()
            dataList.addAll(list)
            baseQuickAdapter?.notifyDataSetChanged()
            needSpringViewEnable(true)
        }
    }

    /**
     * Null or empty pages are ignored and leave currentPage unchanged.
     */
    override fun showContentDataMore(t: T, pageNum: Int) {
        getObservableResponseList(t)?.run {
            if (this.isNotEmpty()) {
                currentPage = pageNum
                dataList.addAll(this)
                baseQuickAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Turns off both pull gestures, so tapping the empty view is the way back to page 1.
     */
    override fun showContentEmptyView() {
        needSpringViewEnable(false)
        dataList.clear()
        baseQuickAdapter?.run {
            notifyDataSetChanged()
            setEmptyView(notDataView)
        }
    }

    override fun onFinishFreshAndLoad() {
        springView.onFinishFreshAndLoad()
        isLoadingMore = false
    }

    private fun needSpringViewEnable(enable: Boolean) {
        springView.setEnableHeader(enable)
        springView.setEnableFooter(enable)
    }

    /**
     * The activity serves as both the lifecycle provider and the view for its presenter.
     */
    override fun createPresent(): RefreshLoadMorePresent<T> {
        return RefreshLoadMorePresent(context, this, this)
    }

    /**
     * 获取内容的请求接口 需要网络接口返回Observable类型的数据
     */
    protected abstract fun getContentObservable(map: MutableMap<String, Any>): Observable<T>?

    /**
     * 获取返回的数据结构中，需要展示在列表里的数据
     */
    protected abstract fun getObservableResponseList(observable: T): List<D>?

    protected abstract fun getAdapter(): BaseQuickAdapter<*, *>?

    protected abstract fun onItemClickListener(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
}
