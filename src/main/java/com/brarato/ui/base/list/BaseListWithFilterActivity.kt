/*
 * Provides an abstract screen that shows a paged, pull-to-refresh list with an optional filter
 * menu and a search popup. Subclasses supply the request observable, the conversion of each
 * response into rows, and the adapter. Setup runs from viewDidCreated in this order: toolbar,
 * filter menu, recycler view, then a first refresh. Every request reads the one shared requestMap,
 * where the filter menu, the search text and the paging code write their keys. The presenter's
 * callbacks update currentPage, dataCount and the isLoadingMore flag that gates the next
 * scroll-triggered page, and againRequestItem later re-fetches a clicked item.
 */
package com.brarato.ui.base.list

import com.brarato.base.mvp.RefreshLoadMoreView
import android.annotation.SuppressLint
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import android.support.v7.widget.Toolbar
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.liaoinstan.springview.container.DefaultHeader
import com.liaoinstan.springview.widget.SpringView
import com.brarato.R
import com.brarato.base.ui.BaseMvpActivity
import com.brarato.base.utils.bindView
import com.brarato.base.utils.RxJavaUtils
import com.brarato.ui.popupwindow.PopupWindowManager
import com.brarato.app.ext.setVisible
import com.brarato.filter.DropDownMenu
import com.brarato.ui.adapter.decoration.SimpleDividerDecoration
import com.brarato.ui.widget.PopSearchView

import io.reactivex.Observable

import org.jetbrains.anko.dip

import org.json.JSONException
import org.json.JSONObject

/**
 * T is the response type passed through the presenter, and D is the row type held by the adapter.
 */
abstract class BaseListWithFilterActivity<T, D> : BaseMvpActivity<RefreshLoadMoreView<T>, RefreshLoadMorePresenter<T>>(),
        RefreshLoadMoreView<T>, SpringView.OnFreshListener,RefreshLoadingHelper.RefreshLoadingDelegate {

    protected val toolbar: Toolbar by bindView(R.id.toolbar)
    protected val dropDownMenu: DropDownMenu by bindView(R.id.dropDownMenu)
    protected val recyclerView: RecyclerView by bindView(com.brarato.fangzhuzhu.R.id.recyclerView_content)
    protected val springView: SpringView by bindView(com.brarato.fangzhuzhu.R.id.springView_content)
    protected val rlTop: RelativeLayout by bindView(R.id.rl_top)
    protected val rlBottom: RelativeLayout by bindView(R.id.rl_bottom)
    protected val whole: RelativeLayout by bindView(R.id.whole)
    protected val tvCount: TextView by bindView(com.brarato.fangzhuzhu.R.id.tv_count)

    /**
     * Built lazily with this activity as its delegate. Item clicks give it the clicked position,
     * and againRequestItem is the delegate callback this class provides.
     */
    val refreshLoadingHelper: RefreshLoadingHelper by lazy {
        RefreshLoadingHelper(this)
    }


    /**
     * Subclasses can set this to false to stop scroll-triggered paging. It is checked only after
     * the position and direction test passes.
     */
    protected var isAllowLoadMore: Boolean = true
    /**
     * Set when a next page is requested and cleared only in onFinishFreshAndLoad. Until that
     * callback runs, scrolling requests no further page.
     */
    private var isLoadingMore: Boolean = false
    private val preLoadNumber = 3
    /**
     * The last page shown. The next page request uses currentPage + 1, so with currentPage 2 it
     * asks for pageNum 3.
     */
    private var currentPage = 1
    private var pageCount = 30
    /**
     * The total taken from the last response's "count" field. againRequestItem compares against it
     * to tell whether an item was kept, removed or changed in some other way.
     */
    private var dataCount = 0

    private var popupWindowSearch: PopupWindow? = null
    private var popSearch: PopSearchView? = null

    /**
     * Shared by every request and never cleared here. It holds pageNum, pageSize and searchKey,
     * plus any keys that showDropDownMenu writes.
     */
    protected var requestMap: MutableMap<String, Any> = mutableMapOf()
    override fun createPresent(): RefreshLoadMorePresenter<T> {
        return RefreshLoadMorePresenter<T>(this, this)
    }

    override fun viewDidCreated() {
        setToolbar(setTitleName())
        initDropDownMenu()
        initRecyclerView()
        getFirstContent()

    }

    override fun buildView(): Int {
        return R.layout.base_list_with_filter_activity
    }

    /**
     * By default this loads page one. Subclasses can override it to change or delay the first
     * request.
     */
    open fun getFirstContent() {
        onRefresh()
    }

    /**
     * 可为列表条目添加点击事件
     * @param  adapter
     * @param  view 点击view
     * @param  position 位置
     */
    abstract fun onItemClickListener(adapter: BaseQuickAdapter<D, BaseViewHolder>, view: View, position: Int)

    /**
     * 在头部初始化筛选条件菜单
     * @return true, 显示DropDownMenu；false，不显示DropDownMenu
     */
    abstract fun showDropDownMenu(dropDownMenu: DropDownMenu, requestMap: MutableMap<String, Any>): Boolean

    /**
     * 设置active类的标题
     * @return title
     */
    abstract fun setTitleName(): String

    /**
     * 点击条目时是否记录位置，以便按位置更新单个条目，默认true
     */
    open fun isNeedRefreshByPosition(): Boolean {
        return true
    }


    /**
     * The subclass fills the menu and may seed requestMap with initial filters before the first
     * request. Its return value sets the menu's visibility.
     */
    private fun initDropDownMenu() {
        dropDownMenu.setVisible(showDropDownMenu(dropDownMenu, requestMap))

    }

    protected open fun initRecyclerView() {
        val context = context
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        springView!!.header = DefaultHeader(this)
        // Pull-down on the SpringView calls onRefresh, which reloads page one.
        springView!!.listener = this
        recyclerView!!.layoutManager = linearLayoutManager
        recyclerView!!.setHasFixedSize(true)
        if (addDefaultDecoration())
            recyclerView!!.addItemDecoration(SimpleDividerDecoration(recyclerView!!.context, true))
        recyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val lastPosition = linearLayoutManager.findLastVisibleItemPosition()
                // Load-more fires once the last visible row is the third from the end or later,
                // the user scrolls down and no load is running. With 30 rows it fires from row 27.
                if (lastPosition >= linearLayoutManager.itemCount - preLoadNumber && dy > 0 && !isLoadingMore) {
                    if (isAllowLoadMore) {
                        requestMap["pageNum"] = currentPage.plus(1)
                        requestMap["pageSize"] = pageCount
                        // The trailing true sets this call apart from the refresh call in
                        // refreshFirstPage, which omits it.
                        present!!.getContent(getContentObservable(requestMap), requestMap, true)
                        isLoadingMore = true
                    }
                }

            }
        })

    }


    /**
     * 设置接口调用
     * @param  map 参数封装 <br></br>
     * searchKey 搜索关键字 <br></br>
     * pageNum   页数
     * @return Observable
     */
    abstract fun getContentObservable(map: MutableMap<String, Any>): Observable<T>?

    /**
     * 处理接口返回全部数据
     * @param  t RefreshLoadMoreView的泛型参数
     * @return 转换后的列表数据，List<D>
     */
    abstract fun getObservableResponseList(t: T): List<D>?


    override fun onRefresh() {
        refreshFirstPage()
    }

    /**
     * Resets paging to page one. currentPage changes only once showContentDataRefresh receives the
     * response.
     */
    protected fun refreshFirstPage(){
        requestMap["pageNum"] = 1
        requestMap["pageSize"] = pageCount
        present!!.getContent(getContentObservable(requestMap), requestMap)
    }

    abstract fun getAdapter(): BaseQuickAdapter<D,BaseViewHolder>

    /**
     * On first access this calls getAdapter once, binds the adapter to recyclerView and installs
     * the click handler. Later uses get the same adapter.
     */
    protected val baseQuickAdapter: BaseQuickAdapter<D, BaseViewHolder> by lazy {
        val baseQuickAdapter = getAdapter()
        baseQuickAdapter.bindToRecyclerView(recyclerView)
        baseQuickAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, view, position ->
            onItemClickListener(baseQuickAdapter, view, position)
            if (isNeedRefreshByPosition()){
                // The position is recorded after the subclass handler has run.
                refreshLoadingHelper.setPosition(position)
            }
        }
        baseQuickAdapter
    }


    @SuppressLint("CheckResult")
    override fun againRequestItem(position: Int, pageNum: Int, pageSize: Int) {
        // These values overwrite the paging keys in the shared requestMap and stay there until the
        // next refresh or page request resets them.
        requestMap["pageNum"] = pageNum
        requestMap["pageSize"] = pageSize
        getContentObservable(requestMap)?.compose(bindToLifecycle<T>())
                ?.compose(RxJavaUtils.observableToMain<T>())
                ?.subscribe({
                    val count = getCount(it)
                    // Example with dataCount 45: count 45 replaces the clicked row with the first
                    // returned row. Count 44 removes the row, calls removeItem(44) and sets
                    // dataCount to 44. Any other count, such as 46, reloads from page one. Errors
                    // reach the empty error consumer and change nothing.
                    if (count == dataCount) {
                        val responseList = getObservableResponseList(it)
                        if (responseList != null && responseList.isNotEmpty()) {
                            baseQuickAdapter.setData(position, responseList[0])
                        }

                    } else if (count == dataCount - 1) {
                        baseQuickAdapter.remove(position)
                        removeItem(dataCount - 1)
                        dataCount = count
                    } else {
                        onRefresh()
                    }

                }, {})
    }

    /**
     * Serializes the response to JSON with Gson and reads its top-level "count". If the key is
     * missing or not an int, the JSONException is caught and 0 is returned.
     */
    private fun getCount(t: T): Int {
        var count = 0
        try {
            val o = JSONObject(Gson().toJson(t))
            count = o.getInt("count")
        } catch (e: JSONException) {

        }

        return count
    }

    /**
     * Left empty because paging comes from the scroll listener, not from a SpringView footer.
     */
    override fun onLoadmore() {

    }


    open fun addDefaultDecoration(): Boolean {
        return false
    }

    /**
     * Always returns true so the menu is shown. The search item is inflated only when
     * addSearchAction returns true.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (addSearchAction()) {
            menuInflater.inflate(R.menu.menu_search, menu)
        }
        return true
    }

    /**
     * 是否显示搜索按钮
     * @return true/false
     */
    open fun addSearchAction(): Boolean {
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.item_search) {
            showSearchView()
        }
        return true
    }

    private fun showSearchView() {
        // The popup view and its listener are created once and reused each time search is opened.
        if (popSearch == null) {
            popSearch = PopSearchView(setSearchHint())
            popSearch!!.setOnSearchListener { str ->
                val menu = toolbar.menu
                // The last toolbar menu item is taken to be the search item. Its icon switches to
                // the themed variant while the search text is non-empty.
                menu.getItem(toolbar.menu.size() - 1).apply {
                    setIcon(if (str.isEmpty()) R.drawable.icon_navbars_search else
                        R.drawable.icon_navbars_search_theme)
                }
                // An empty string is stored as searchKey too, not removed. The list then reloads
                // from page one.
                requestMap["searchKey"] = str
                onRefresh()
            }
        }
        popupWindowSearch = PopupWindowManager.getInstance().showPop(popSearch, ViewGroup.LayoutParams.MATCH_PARENT, dip(45),
                toolbar, Gravity.TOP, 0, 0)
    }

    open fun setSearchHint(): String? {
        return null
    }

    /**
     * Refresh results replace the whole list, and an empty or null list shows the empty view. The
     * list always scrolls back to the top.
     */
    override fun showContentDataRefresh(t: T, pageNum: Int) {
        dataCount = getCount(t)
        currentPage = pageNum!!
        val responseList = getObservableResponseList(t)
        if (responseList == null || responseList.isEmpty()) {
            showContentEmptyView()
        } else {
            baseQuickAdapter.setNewData(responseList)
        }
        recyclerView.scrollToPosition(0)
    }

    override fun showContentDataMore(t: T, pageNum: Int) {
        dataCount = getCount(t)
        val responseList = getObservableResponseList(t)
        if (responseList != null && responseList.isNotEmpty()) {
            // currentPage advances only when rows came back, so after an empty page the next
            // scroll asks for the same page again. dataCount is updated either way.
            currentPage = pageNum!!
            baseQuickAdapter.addData(responseList)
        }

    }

    override fun showContentEmptyView() {
        // The rows are cleared first, then the empty view is set, so the empty view shows in place
        // of the old rows.
        baseQuickAdapter.replaceData(ArrayList())
        baseQuickAdapter.emptyView = getAdapterEmptyView()

    }

    /**
     * Both refresh and load-more end here, which stops the SpringView animation and allows the
     * next page request.
     */
    override fun onFinishFreshAndLoad() {
        springView.onFinishFreshAndLoad()
        isLoadingMore = false
    }


    /**
     * Hook called after a row is removed, with the new total. For example it gets 44 when
     * dataCount was 45.
     */
    open fun removeItem(count: Int) {

    }

    open fun getAdapterEmptyView(): View {
        // Inflated against the list's parent for its layout params but not attached. The adapter
        // takes ownership of it.
        return layoutInflater.inflate(R.layout.empty_view, recyclerView.parent as ViewGroup, false)
    }
}
