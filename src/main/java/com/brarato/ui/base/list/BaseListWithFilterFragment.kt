/*
 * Shows a paged list with an optional drop-down filter, pull-to-refresh and automatic loading of
 * the next page while scrolling. Subclasses supply the request observable, the extraction of items
 * from a response, the adapter, the click handling and the menu setup. Every request goes through
 * RefreshLoadMorePresenter with the shared requestMap, whose pageNum and pageSize are written just
 * before the call. Results arrive through the view callbacks showContentDataRefresh,
 * showContentDataMore and onFinishFreshAndLoad, which update the adapter, currentPage, dataCount
 * and the loading flag. The first page loads once, when the fragment is both resumed and visible
 * to the user.
 */
package com.brarato.ui.base.list

import com.brarato.base.mvp.RefreshLoadMoreView
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.liaoinstan.springview.container.DefaultHeader
import com.liaoinstan.springview.widget.SpringView
import com.brarato.R
import com.brarato.base.ui.BaseMvpFragment
import com.brarato.base.utils.RxJavaUtils
import com.brarato.base.utils.bindView
import com.brarato.app.ext.setVisible
import com.brarato.filter.DropDownMenu
import com.brarato.ui.adapter.decoration.SimpleDividerDecoration

import io.reactivex.Observable

import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

/**
 * T is the whole response type and D the item type that getObservableResponseList pulls out of it
 * for the adapter.
 */
abstract class BaseListWithFilterFragment<T, D> : BaseMvpFragment<RefreshLoadMoreView<T>, RefreshLoadMorePresenter<T>>(), RefreshLoadMoreView<T>, SpringView.OnFreshListener, RefreshLoadingHelper.RefreshLoadingDelegate {

    /**
     * Holds the top-level "count" from the latest response, and againRequestItem compares a fresh
     * count against it to decide between updating, removing or refreshing.
     */
    private var dataCount: Int = 0

    /**
     * Set when a scroll starts a next-page request and cleared in onFinishFreshAndLoad, so a run
     * of scroll events sends only one request.
     */
    private var isLoadingMore = false

    protected val dropDownMenu by bindView<DropDownMenu>(R.id.dropDownMenu)
    protected val recyclerView: RecyclerView by bindView(com.brarato.fangzhuzhu.R.id.recyclerView_content)
    protected val springView: SpringView by bindView(com.brarato.fangzhuzhu.R.id.springView_content)
    val tvCount: TextView by bindView(com.brarato.fangzhuzhu.R.id.tv_count)
    protected val subMenu: RelativeLayout by bindView(R.id.subMenu)
    protected val rlTop: RelativeLayout by bindView(R.id.rl_top)
    protected val rlBottom: RelativeLayout by bindView(R.id.rl_bottom)
    protected val whole: RelativeLayout by bindView(R.id.whole)

    val refreshLoadingHelper: RefreshLoadingHelper by lazy { RefreshLoadingHelper(this) }

    private var isInit = true//控制fragment,从其他页面返回,不再次重新调用
    private val preLoadNumber = 3//控制上拉加载，剩余item个数最后3条item自动加载更多
    /**
     * May return null, and againRequestItem then sends nothing.
     */
    protected abstract fun getContentObservable(requestMap: Map<String, Any>): Observable<T>?

    protected var requestMap: HashMap<String, Any> = hashMapOf()
    /**
     * Last page shown, and a scroll asks for currentPage + 1.
     */
    private var currentPage = 1
    private var pageCount = 30

    /**
     * The returned flag sets the menu's visibility, once, from viewDidCreated.
     */
    abstract fun showDropDownMenu(dropDownMenu: DropDownMenu, requestMap: Map<String, Any>): Boolean

    override fun createPresent(): RefreshLoadMorePresenter<T>? {
        return RefreshLoadMorePresenter(this, this)
    }

    override fun buildView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.base_list_with_filter_fragment, container, false)
    }

    override fun viewDidCreated() {
        initDropDownMenu()
        initRecyclerView()
    }

    private fun initDropDownMenu() {
        dropDownMenu.setVisible(showDropDownMenu(dropDownMenu, requestMap))
    }

    override fun onResume() {
        super.onResume()
        startLoadData()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // A ViewPager resumes its next page off-screen, so that page loads when it is shown.
        if (isResumed) startLoadData()
    }

    private fun startLoadData() {
        // isInit is cleared only after a load has started here, so hidden pages in a pager wait
        // until they become visible.
        if (isInit && userVisibleHint) {
            lazyLoad()
            // Cleared after the first load, so returning to this page does not reload.
            isInit = false
        }
    }

    /**
     * 首页懒加载
     *
     */
    private fun lazyLoad() {
        getFirstContent()
    }
    /**
     * 界面加载时，默认请求的第一页
     * 如果有特殊需求，可以重写，保证getFirstContent方法一致调用到onRefresh即可。
     */
    protected open fun getFirstContent() {
        onRefresh()
    }

    open fun isNeedRefreshByPosition(): Boolean = true

    /**
     * 重新请求某一位置所在页的数据，根据总数的变化更新该位置、删除该位置或重新刷新第一页
     */

    @SuppressLint("CheckResult")
    override fun againRequestItem(position: Int, pageNum: Int, pageSize: Int) {
        // These values stay in requestMap, but refreshFirstPage and the scroll listener overwrite
        // both before their own requests.
        requestMap["pageNum"] = pageNum
        requestMap["pageSize"] = pageSize
        val observable = getContentObservable(requestMap)
        if (observable != null) {
            // The subscription ends with the fragment's lifecycle, and errors are silently dropped
            // by EmptyErrorConsumer.
            observable
                    .compose(bindToLifecycle())
                    .compose(RxJavaUtils.observableToMain())
                    .subscribe({
                        // With dataCount 45, a count of 45 replaces the item, 44 removes it, and
                        // 46 or any other value reloads page one.
                        when (getCount(it)) {
                            dataCount -> {//请求数量不变即不需要删除某一个数据
                                val datas = getObservableResponseList(it)
                                if (datas != null && datas.isNotEmpty()) {
                                    // By default only the first item of the returned page is used.
                                    setNewItem(position, datas)
                                }
                            }
                            dataCount - 1 -> {//请求数量减一即需要删除该位置的数据
                                baseQuickAdapter.remove(position)
                                // Passes the new total, which dataCount now holds as well.
                                dataCount -= 1
                                removeItem(dataCount)
                            }
                            else -> {//在返回的时间差里，数据的增加和删除，数据错乱，直接重新刷新第一页
                                onRefresh()
                            }
                        }
                    }, EmptyErrorConsumer)
        }
    }

    /**
     * Serializes the response with Gson and reads its top-level integer "count", and a missing or
     * unparseable field yields 0.
     */
    private fun getCount(t: T): Int {
        return try {
            JSONObject(Gson().toJson(t)).getInt("count")
        } catch (e: JSONException) {
            0
        }
    }

    protected open fun initRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(activity)

        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL

        springView.header = DefaultHeader(activity)
        springView.setListener(this)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.setHasFixedSize(true)

        if (addDefaultDecoration()) {
            recyclerView.addItemDecoration(SimpleDividerDecoration(recyclerView.context, true))
        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()
                val totalItemCount = linearLayoutManager.itemCount
                // Fires from the third item from the end on. With 30 items, the last visible
                // position must be 27 or later, and only while scrolling down.
                if (lastVisibleItem >= totalItemCount - preLoadNumber
                        && dy > 0 && !isLoadingMore) {
                    requestMap["pageNum"] = currentPage + 1
                    requestMap["pageSize"] = pageCount
                    // The third argument marks a load-more, and currentPage advances only in
                    // showContentDataMore when items came back, so an empty page is asked for
                    // again on the next scroll.
                    present
                            .getContent(getContentObservable(requestMap),
                                    requestMap, true)
                    isLoadingMore = true
                }
            }
        })
    }

    override fun onRefresh() {
        refreshFirstPage()
    }

    /**
     * 下拉刷新网络请求
     */
    fun refreshFirstPage() {
        // A refresh always restarts at page 1, and showContentDataRefresh stores the page number
        // it is given.
        requestMap["pageNum"] = 1
        requestMap["pageSize"] = pageCount
        present
                .getContent(getContentObservable(requestMap),
                        requestMap, false)
    }


    protected abstract fun getObservableResponseList(it: T): List<D>?

    override fun onLoadmore() {
    }

    /**
     * Replaces the whole list, shows the empty view for a null or empty list, and scrolls back to
     * the top.
     */
    override fun showContentDataRefresh(t: T, pageNum: Int) {
        dataCount = getCount(t)
        currentPage = pageNum
        val datas = getObservableResponseList(t)
        if (datas == null || datas.isEmpty()) {
            showContentEmptyView()
        } else {
            baseQuickAdapter.setNewData(datas)
        }
        recyclerView.scrollToPosition(0)
    }

    /**
     * dataCount is updated even when the page has no items, but the list and currentPage are not.
     */
    override fun showContentDataMore(t: T, pageNum: Int) {
        dataCount = getCount(t)
        val datas = getObservableResponseList(t)
        if (datas != null && !datas.isEmpty()) {
            currentPage = pageNum
            baseQuickAdapter.addData(datas)
        }
    }

    override fun showContentEmptyView() {
        // Clears the items before attaching the empty view so stale rows do not remain visible.
        baseQuickAdapter.replaceData(ArrayList())
        baseQuickAdapter.setEmptyView(getAdapterEmptyView())
    }

    override fun onFinishFreshAndLoad() {
        springView.onFinishFreshAndLoad()
        // Re-enables scroll loading after any request finishes.
        isLoadingMore = false
    }

    open fun getAdapterEmptyView(): View =
            layoutInflater.inflate(R.layout.empty_view, recyclerView.parent as ViewGroup, false)

    open fun removeItem(count: Int) {}

    /**
     * Overwrites the row at position with the first element of the reloaded page.
     */
    open fun setNewItem(position: Int, observableResponseList: List<D>) {
        baseQuickAdapter.setData(position, observableResponseList[0])
    }

    open fun addDefaultDecoration(): Boolean {
        return false
    }

    /**
     * Created on first access, which binds it to recyclerView, so it must not be touched before
     * the view exists.
     */
    val baseQuickAdapter: BaseQuickAdapter<D, BaseViewHolder> by lazy {
        val adapter = getContentAdapter()
        adapter.bindToRecyclerView(recyclerView)
        adapter.setOnItemClickListener { _, view, i ->
            if (isNeedRefreshByPosition()) {
                // The clicked position is recorded before the subclass handler runs, so a later
                // reload of that row knows which position to use.
                refreshLoadingHelper.setPosition(i)
            }
            onItemClickListener(baseQuickAdapter, view, i)
        }
        adapter
    }

    protected abstract fun getContentAdapter(): BaseQuickAdapter<D, BaseViewHolder>

    protected abstract fun onItemClickListener(adapter: BaseQuickAdapter<D, BaseViewHolder>, view: View, position: Int)
}
