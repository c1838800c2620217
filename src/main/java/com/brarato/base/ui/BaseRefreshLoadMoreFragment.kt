/*
 * Shows a paged list in a RecyclerView inside a SpringView pull-to-refresh container. Page 1 is
 * requested only once the view is set up and the fragment is visible to the user. Pulling down
 * re-requests page 1, and scrolling near the bottom requests the next page. The presenter's
 * results come back through the show callbacks, which fill dataList and notify the adapter, and
 * onFinishFreshAndLoad then clears the in-flight flag. requestMap, currentPage and isLoadingMore
 * are the state shared by these paths, while subclasses supply the request Observable, the adapter
 * and the item extraction.
 */
package com.brarato.base.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.liaoinstan.springview.container.DefaultHeader
import com.liaoinstan.springview.widget.SpringView
import com.brarato.base.R
import com.brarato.base.SimpleDividerDecoration
import com.brarato.base.mvp.RefreshLoadMorePresent
import com.brarato.base.mvp.RefreshLoadMoreView
import io.reactivex.Observable
import kotterknife.bindView

/**
 * 可上下拉控制的实现 请求 获取第一页内容  getFirstContent()
 *                                  getNetData --> showContentDataRefresh
 * 上拉加载  滚动到列表底部附近时请求下一页
 *              --> showContentDataMore
 * 数据为空 --> showContentEmptyView
 * 三者的回调  --> onFinishFreshAndLoad
 *
 *
 */
abstract class BaseRefreshLoadMoreFragment<T, D> : BaseMvpFragment<RefreshLoadMoreView<T>, RefreshLoadMorePresent<T>>(), RefreshLoadMoreView<T>, SpringView.OnFreshListener {

	/**
	 * Kept from initRecyclerView so the callbacks can notify it; when a subclass returns no
	 * adapter these calls are skipped.
	 */
	private var baseQuickAdapter: BaseQuickAdapter<*, *>? = null
	/**
	 * True only between viewDidCreated and onDestroyView; startLoadData does nothing outside that
	 * window.
	 */
	private var isInit = false
	private var isLoad = false
	/**
	 * Blocks onScrolled from sending repeat page requests until onFinishFreshAndLoad clears it.
	 */
	private var isLoadingMore = false

	/**
	 * Assigned in initEmptyView; an override of that method must assign it before
	 * showContentEmptyView can run.
	 */
	protected lateinit var notDataView: View

	protected val recyclerView: RecyclerView by bindView(R.id.recyclerView_content)
	protected val springView: SpringView by bindView(R.id.springView_content)

	protected val decoration: SimpleDividerDecoration by lazy { SimpleDividerDecoration(context, true) }

	val tvCount: TextView by bindView(R.id.tv_count)

	override fun createPresent(): RefreshLoadMorePresent<T>? {
		return RefreshLoadMorePresent(context, this, this)
	}


	override fun buildView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
		return inflater.inflate(R.layout.fragment_refresh_loadmore, container, false)
	}

	/**
	 * Views and listeners are set up before isInit turns true, so the first startLoadData call
	 * finds them ready.
	 */
	override fun viewDidCreated() {
		initEmptyView()
		initRecyclerView()
		isInit = true
		startLoadData()
	}

	/**
	 * Can arrive before the view exists; startLoadData then returns early and viewDidCreated makes
	 * the call again.
	 */
	override fun setUserVisibleHint(isVisibleToUser: Boolean) {
		super.setUserVisibleHint(isVisibleToUser)
		startLoadData()

	}

	/**
	 * Every call while visible reloads page 1, so the list refreshes each time the fragment
	 * becomes visible again.
	 */
	private fun startLoadData() {
		if (!isInit) return
		if (userVisibleHint) {
			lazyLoad()
			isLoad = true
		} else {
			if (isLoad) {
				stopLoad()
			}
		}
	}


	private fun lazyLoad() {
		// Resets paging to page 1, with pageCount (15) items per page.
		requestMap["pageNum"] = 1
		requestMap["pageSize"] = pageCount
		getFirstContent()
	}


	/**
	 * 获取第一页数据
	 */
	protected open fun getFirstContent() {
		getNetData()
	}

	private fun stopLoad() {

	}

	/**
	 * 按当前请求参数请求数据，结果按刷新处理
	 */
	protected open fun getNetData() {
		// The false flag marks a refresh, as opposed to the true flag onScrolled passes for a next
		// page.
		present.getContent(getContentObservable(requestMap), requestMap, false)

	}

	/**
	 * 自定义空白view 的显示
	 */
	protected open fun initEmptyView() {
		activity?.let {
			val inflater = it.layoutInflater
			// Inflated against the RecyclerView's parent for layout params but not attached;
			// showContentEmptyView hands it to the adapter, and a tap retries page 1.
			val viewGroup = recyclerView.parent as ViewGroup
			notDataView = inflater.inflate(R.layout.empty_view, viewGroup, false)
			notDataView.setOnClickListener { getFirstContent() }
		}
	}

	/**
	 * 初始化RecyclerView
	 */
	@Suppress("UNCHECKED_CAST")
	protected open fun initRecyclerView() {
		val linearLayoutManager = LinearLayoutManager(activity)
		linearLayoutManager.orientation = LinearLayoutManager.VERTICAL

		springView.header = DefaultHeader(activity)
		springView.listener = this

		recyclerView.layoutManager = linearLayoutManager
		recyclerView.setHasFixedSize(true)
		recyclerView.addItemDecoration(decoration)

		recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
			override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
				// Fires once the last visible position reaches itemCount - preLoadNumber or later
				// while scrolling down. With 15 items that is from position 12, and only when no
				// page request is in flight and load more is allowed.
				if (linearLayoutManager.findLastVisibleItemPosition() >= linearLayoutManager.itemCount - preLoadNumber && dy > 0 && !isLoadingMore && isAllowLoadMore) {
					//加载更多
					requestMap["pageNum"] = currentPage + 1
					// requestMap now holds currentPage + 1, so with currentPage 2 this asks for
					// page 3.
					present.getContent(getContentObservable(requestMap), requestMap, true)
					isLoadingMore = true
				}
			}
		})
		// The unchecked cast lets the adapter be bound and given the item click listener.
		val contentAdapter = getContentAdapter() as BaseQuickAdapter<Any, BaseViewHolder>?
		contentAdapter?.bindToRecyclerView(recyclerView)
		contentAdapter
				?.setOnItemClickListener { adapter, view, position -> onItemClickListener(adapter, view, position) }
		baseQuickAdapter = contentAdapter
	}

	/**
	 * 自定义item 的 参数点击事件，
	 */
	protected abstract fun onItemClickListener(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)

	/*下拉刷新*/
	override fun onRefresh() {
		// Only pageNum is reset; pageSize stays as lazyLoad set it.
		requestMap["pageNum"] = 1
		getNetData()
	}

	/*上拉加载*/
	override fun onLoadmore() {

	}

	private var isAllowLoadMore = true

	/**
	 * How many items before the end the next page is requested.
	 */
	private val preLoadNumber = 3

	protected fun setIsAllowLoadMore(b: Boolean) {
		isAllowLoadMore = b
	}

	protected fun getIsAllowLoadMore() = isAllowLoadMore

	private var currentPage: Int = 1
	private var pageCount = 15


	/**
	 * Shared by the first load, refresh and load-more; anything a subclass puts here goes with
	 * every page request.
	 */
	protected var requestMap: HashMap<String, Any> = HashMap()
	protected var dataList: ArrayList<D> = ArrayList()

	//获得请求列表所需的 Observable
	protected abstract fun getContentObservable(map: Map<String, Any>): Observable<T>?

	//更新RecyclerView 适配器
	protected abstract fun getContentAdapter(): BaseQuickAdapter<*, *>?

	//数据处理详细实现
	protected abstract fun getObservableResponseList(t: T): List<D>?

	/**
	 * 下拉刷新回调， 显示数据
	 */
	override fun showContentDataRefresh(t: @UnsafeVariance T, pageNum: Int) {
		// Set before the empty check, so even an empty refresh resets the page number.
		this.currentPage = pageNum
		val observableResponseList = getObservableResponseList(t)
		if (observableResponseList == null || observableResponseList.isEmpty()) {
			showContentEmptyView()
		} else {
			// A refresh replaces the whole list instead of appending.
			dataList.clear()
			dataList.addAll(observableResponseList)
			baseQuickAdapter?.notifyDataSetChanged()
			needSpringViewEnable(true)
		}
	}

	/**
	 * 加载更多回调， 显示数据
	 */
	override fun showContentDataMore(t: @UnsafeVariance T, pageNum: Int) {
		val observableResponseList = getObservableResponseList(t)
		if (observableResponseList == null || observableResponseList.isEmpty()) {
		} else {
			// Advances only when the page has items, so an empty page leaves the next scroll
			// asking for the same number.
			this.currentPage = pageNum
			dataList.addAll(observableResponseList)
			baseQuickAdapter?.notifyDataSetChanged()
		}
	}

	override fun showContentEmptyView() {
		// Turns off both pull gestures while the list is empty; the next non-empty refresh turns
		// them back on.
		needSpringViewEnable(false)
		dataList.clear()
		baseQuickAdapter?.notifyDataSetChanged()
		baseQuickAdapter?.setEmptyView(notDataView)
	}

	/**
	 * 接口网访回调结束
	 */
	override fun onFinishFreshAndLoad() {
		// Runs after both refresh and load-more, and clearing the flag lets the next scroll
		// request another page.
		springView.onFinishFreshAndLoad()
		isLoadingMore = false
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// Reset so a recreated view loads again from viewDidCreated.
		isInit = false
		isLoad = false
	}

	open fun needSpringViewEnable(enable: Boolean){
		springView.setEnableHeader(enable)
		springView.setEnableFooter(enable)
	}
}
