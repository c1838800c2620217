/*
 * Shows a paged list of bill logs with a pinned section header whose label and income/expenditure
 * totals depend on the active time filter. Filter changes arrive as Bus events, which rewrite the
 * shared requestMap and mFilterTime, then call getBillsController with a mode number: 0 for no
 * time filter, 1 for a month, 2 for a day range. getBillsController first fetches the account
 * totals for requestMap, stores them, swaps in the matching item decoration and only then
 * refreshes the list. When the list response arrives, getContentObservable copies each month's
 * totals onto that month's logs, which the no-filter header reads per row.
 */
package com.brarato.modules.flow.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.brarato.R
import com.brarato.app.enumpackage.EnumFlowFilterTime
import com.brarato.app.ext.excute
import com.brarato.app.ext.onClick
import com.brarato.app.ext.setVisible
import com.brarato.base.response.CommonResponse
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.ui.BaseRefreshLoadMoreFragment
import com.brarato.modules.flow.service.api.FlowService
import com.brarato.modules.flow.service.entity.response.BillLogsResponse
import com.brarato.modules.flow.ui.activity.FlowFilterMonthActivity
import com.brarato.modules.flow.ui.activity.TransactionsDetailActivity
import com.brarato.modules.flow.ui.adapter.TransactionsTotalAdapter
import com.brarato.service.entity.event.FlowFilterDayEvent
import com.brarato.service.entity.event.FlowFilterDefaultTimeEvent
import com.brarato.service.entity.event.FlowFilterEvent
import com.brarato.service.entity.event.FlowFilterMonthEvent
import com.brarato.service.entity.event.FlowRequestMapEvent
import com.brarato.service.entity.response.FlowBillAccountResponse
import com.brarato.service.model.BaseHttpMethod
import com.brarato.ui.adapter.decoration.DecorationFlowCallback
import com.brarato.ui.adapter.decoration.PinnedSectionFlowDecoration
import com.brarato.utils.DateConvertUtils
import com.brarato.utils.EmptyUtils
import com.brarato.utils.NumberUtils
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import java.util.Date

/**
 * Typed by the raw list response and its item type; the list shown, and read by every header
 * callback, is the inherited dataList.
 */
open class FlowBillFragment : BaseRefreshLoadMoreFragment<CommonResponse<BillLogsResponse>, BillLogsResponse>() {

    override fun buildView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_flow_bill, container, false)
    }

    /**
     * Requests bill logs with the given map and, before passing the response on, writes income and
     * expenditure onto each log from the entry in mFlowBillAccounts whose months value equals the
     * log's pay date formatted as yyyy-MM.
     */
    override fun getContentObservable(map: Map<String, Any>): Observable<CommonResponse<BillLogsResponse>> {
        return BaseHttpMethod.getInstance().create(FlowService::class.java)
                .getBillLogs(map)
                .map {
                    // If mFlowBillAccounts is still null or has no details, logs pass through
                    // unchanged; when several details share a month, the last one wins.
                    it.data.forEach { response ->
                        mFlowBillAccounts?.accountBillDetails?.forEach { r ->
                            if (r.months == DateConvertUtils.timeStampToDate(response.payDate, "yyyy-MM"))
                                run {
                                    response.income = r.income
                                    response.expenditure = r.expenditure
                                }
                        }
                    }
                    // The same response object is returned, now carrying the copied totals.
                    it
                }
    }

    /**
     * Items for the list come straight from the response's data.
     */
    override fun getObservableResponseList(t: CommonResponse<BillLogsResponse>) = t.data

    /**
     * Opens the detail screen for the tapped log, looked up by its adapter position in dataList.
     */
    override fun onItemClickListener(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) =
        TransactionsDetailActivity.actionStart(context, dataList[position])

    protected lateinit var mTransactionsTotalAdapter: TransactionsTotalAdapter
    override fun getContentAdapter(): BaseQuickAdapter<*, *> {
        // The adapter is given dataList itself, so the rows it draws are the same entries the
        // decoration callbacks index by position.
        mTransactionsTotalAdapter = TransactionsTotalAdapter(R.layout.item_bill_logs_layout, dataList)
        return mTransactionsTotalAdapter
    }

    /**
     * Held so the current decoration can be removed before another is added; otherwise headers
     * from earlier filters would stack on the RecyclerView.
     */
    private var mDecoration: PinnedSectionFlowDecoration? = null

    /**
     * Active time filter; a FlowFilterEvent uses it to pick which decoration mode to rerun, and it
     * is passed to the month filter screen.
     */
    protected var mFilterTime: EnumFlowFilterTime = EnumFlowFilterTime.NO_FILTER

    /**
     * Account totals from the latest getBillsController call, used by the month merge in
     * getContentObservable.
     */
    private var mFlowBillAccounts: FlowBillAccountResponse? = null

    /**
     * Both month helpers return the boundary day as a yyyy-MM-dd string, the format stored under
     * fromDate and toDate.
     */
    private fun getFirstDayOfMonth(monthDate: Date): String {
        return DateConvertUtils.dateToString(DateConvertUtils.getFirstDayOfMonth(monthDate), "yyyy-MM-dd")
    }

    private fun getLastDayOfMonth(monthDate: Date): String {
        return DateConvertUtils.dateToString(DateConvertUtils.getLastDayOfMonth(monthDate), "yyyy-MM-dd")
    }

    /**
     * The default range runs from the first day of the current year to today, both as yyyy-MM-dd.
     */
    private fun getFirstDayOfYear() = DateConvertUtils.dateToString(DateConvertUtils.getFirstDayOfYear(Date()), "yyyy-MM-dd")

    private fun getCurrentDay() = DateConvertUtils.dateToString(Date(), "yyyy-MM-dd")

    /**
     * Empty body; in this class the list is loaded through onRefresh at the end of
     * getBillsController, after the totals are in.
     */
    override fun getFirstContent() {
    }

    /**
     * Order matters: observers are registered and the default dates put into requestMap before the
     * first getBillsController call reads them.
     */
    override fun viewDidCreated() {
        initObserve()
        initView()
        initDefaultDate()
        super.viewDidCreated()
        getFirstBillsController()
    }

    private fun initView() {
        // Opens the month filter screen with the current mode and request parameters.
        view!!.findViewById<ImageView>(R.id.img_date).onClick {
            FlowFilterMonthActivity.actionStart(context, mFilterTime, requestMap)
        }
    }

    /**
     * Resets only the date keys; type and amount filters already in requestMap stay.
     */
    protected fun initDefaultDate() {
        requestMap[fromDate] = getFirstDayOfYear()
        requestMap[toDate] = getCurrentDay()
    }

    open fun getFirstBillsController() {
        getBillsController(0)
    }

    /**
     * After each load is started, the request parameters are broadcast as a FlowRequestMapEvent
     * for other listeners.
     */
    override fun getNetData() {
        super.getNetData()
        Bus.send(FlowRequestMapEvent(requestMap))
    }

    /**
     * With no rows, the pinned header is removed and the date icon hidden; addItemDecoration shows
     * the icon again.
     */
    override fun showContentEmptyView() {
        super.showContentEmptyView()
        removeItemDecoration()
        view!!.findViewById<ImageView>(R.id.img_date).setVisible(false)
    }

    private fun initObserve() {
        // Default-time event: back to no time filter over the year-to-date range, loaded in mode
        // 0.
        Bus.observe<FlowFilterDefaultTimeEvent>()
                .subscribe {
                    mFilterTime = EnumFlowFilterTime.NO_FILTER
                    initDefaultDate()
                    getBillsController(0)
                }
                .registerInBus(this)

        Bus.observe<FlowFilterMonthEvent>()
                .subscribe {
                    mFilterTime = EnumFlowFilterTime.FILTER_OF_MONTH
                    // The yyyy-MM month string is widened to a range from its first to its last
                    // day, then mode 1 is loaded.
                    val monthDate = DateConvertUtils.stringToDate(it.month, "yyyy-MM")
                    getFirstDayOfMonth(monthDate).run {
                        requestMap[fromDate] = this
                    }
                    getLastDayOfMonth(monthDate).run {
                        requestMap[toDate] = this
                    }
                    getBillsController(1)
                }
                .registerInBus(this)

        Bus.observe<FlowFilterDayEvent>()
                .subscribe {
                    // The day event supplies its own bounds, stored as given, so fromDate and
                    // toDate may be equal; the day header then shows a single date.
                    mFilterTime = EnumFlowFilterTime.FILTER_OF_DAY
                    requestMap[fromDate] = it.dayStart
                    requestMap[toDate] = it.dayEnd
                    getBillsController(2)
                }
                .registerInBus(this)

        Bus.observe<FlowFilterEvent>()
                .subscribe {
                    // Type and amount filters replace the old ones while the date range is kept;
                    // the list reruns in the mode matching mFilterTime, and any other filter value
                    // triggers no request.
                    requestMap[payType] = it.payType
                    requestMap[paymentType] = it.paymentType
                    requestMap[tranType] = it.tranType
                    requestMap[bizType] = it.bizType
                    requestMap[minimumAmount] = it.minimum
                    requestMap[maximumAmount] = it.maximum
                    when (mFilterTime) {
                        EnumFlowFilterTime.NO_FILTER -> getBillsController(0)
                        EnumFlowFilterTime.FILTER_OF_MONTH -> getBillsController(1)
                        EnumFlowFilterTime.FILTER_OF_DAY -> getBillsController(2)
                        else -> {
                        }
                    }
                }.registerInBus(this)
    }

    /*****************controller***************************/

    open fun getBillsController(i: Int) {
        // Fetches the account totals for the current requestMap without a progress dialog; i
        // selects the header: 0 per-month groups, 1 one month, 2 a day range, and any other value
        // neither adds nor removes a decoration.
        BaseHttpMethod.getInstance()
                .create(FlowService::class.java)
                .getBillAccount(requestMap)
                .excute(this, CommonSubscribe.newInstanceWithOutProgress(context, Consumer<FlowBillAccountResponse> {
                    // Stored before onRefresh so the month merge in getContentObservable sees
                    // these totals.
                    mFlowBillAccounts = it
                    when (i) {
                        0 -> addItemDecorationOfNoFilter()
                        1 -> addItemDecorationOfMonth(it.income, it.expenditure)
                        2 -> addItemDecorationOfDay(it.income, it.expenditure)
                        else -> {
                        }
                    }
                    onRefresh()
                }))
    }

    /**
     * Rows are grouped by the month of their pay date, and the header shows that month's totals,
     * read from the row where getContentObservable copied them.
     */
    private fun addItemDecorationOfNoFilter() {
        removeItemDecoration()
        mDecoration = PinnedSectionFlowDecoration(
                context,
                object : DecorationFlowCallback {
                    // Group id is the two-digit month as a number, so a pay date in month 07 gives
                    // 7; positions below 1 are read from row 0.
                    override fun getGroupId(position: Int): Long {
                        return when {
                            EmptyUtils.isEmpty(dataList) -> 0L
                            else -> DateConvertUtils.timeStampToDate(dataList[if (position < 1) 0 else position].payDate, "MM").toLong()
                        }
                    }

                    override fun getGroupFirstLineDate(position: Int): String {
                        return when {
                            dataList.size == 0 -> ""
                            else -> {
                                // Only the month part is compared: a match with the current month
                                // shows 本月, otherwise the month number followed by 月.
                                val res = DateConvertUtils.timeStampToDate(System.currentTimeMillis(), "MM")
                                val tt = DateConvertUtils.timeStampToDate(dataList[if (position < 1) 0 else position].payDate, "MM")
                                if (res == tt) {
                                    "本月"
                                } else {
                                    "${tt}月"
                                }
                            }
                        }
                    }

                    override fun getGroupFirstLineAmountOut(position: Int): String {
                        return when {
                            dataList.size == 0 -> ""
                            // payType 1 hides the expenditure column and payType 2 hides income,
                            // in this and both other header modes.
                            requestMap["payType"] == 1 -> ""
                            else -> {
                                NumberUtils.formatNum(dataList[position].expenditure)
                            }
                        }
                    }

                    override fun getGroupFirstLineAmountIn(position: Int): String {
                        return when {
                            dataList.size == 0 -> ""
                            requestMap["payType"] == 2 -> ""
                            else -> {
                                NumberUtils.formatNum(dataList[position].income)
                            }
                        }
                    }
                })
        addItemDecoration()
    }

    /**
     * All rows share group 0, so one header labelled with the row's yyyy-MM shows the totals from
     * the summary response, not per-row values.
     */
    private fun addItemDecorationOfMonth(income: Double, expenditure: Double) {
        removeItemDecoration()
        mDecoration = PinnedSectionFlowDecoration(
                context,
                object : DecorationFlowCallback {
                    override fun getGroupFirstLineDate(position: Int): String {
                        return when {
                            dataList.size == 0 -> ""
                            else -> DateConvertUtils.timeStampToDate(dataList[if (position < 1) 0 else position].payDate, "yyyy-MM")
                        }

                    }

                    override fun getGroupFirstLineAmountOut(position: Int): String {
                        return when (dataList.size) {
                            0 -> ""
                            else -> when {
                                requestMap[payType] == 1 -> ""
                                else -> NumberUtils.formatNum(expenditure)
                            }
                        }

                    }

                    override fun getGroupFirstLineAmountIn(position: Int): String {
                        return when (dataList.size) {
                            0 -> ""
                            else -> when {
                                requestMap[payType] == 2 -> ""
                                else -> NumberUtils.formatNum(income)
                            }
                        }

                    }

                    override fun getGroupId(position: Int) = 0L
                })
        addItemDecoration()
    }

    /**
     * Like the month header, but the label is the requested range itself: just fromDate when both
     * bounds match, otherwise fromDate 至 toDate.
     */
    private fun addItemDecorationOfDay(income: Double, expenditure: Double) {

        removeItemDecoration()
        mDecoration = PinnedSectionFlowDecoration(
                context,
                object : DecorationFlowCallback {
                    override fun getGroupFirstLineDate(position: Int) =
                            when {
                                dataList.size == 0 -> ""
                                requestMap[fromDate] == requestMap[toDate] -> requestMap[fromDate] as String
                                else -> "${requestMap[fromDate]} 至 ${requestMap[toDate]}"
                            }


                    override fun getGroupFirstLineAmountOut(position: Int) =
                            when {
                                dataList.size == 0 -> ""
                                requestMap[payType] == 1 -> ""
                                else -> NumberUtils.formatNum(expenditure)
                            }


                    override fun getGroupFirstLineAmountIn(position: Int) =
                            when {
                                dataList.size == 0 -> ""
                                requestMap[payType] == 2 -> ""
                                else -> NumberUtils.formatNum(income)
                            }


                    override fun getGroupId(position: Int) = 0L
                }
        )
        addItemDecoration()
    }

    private fun addItemDecoration() {
        // Attaches the current decoration and shows the date icon that showContentEmptyView hides.
        mDecoration?.let { recyclerView.addItemDecoration(it) }
        view!!.findViewById<ImageView>(R.id.img_date).setVisible(true)
    }

    private fun removeItemDecoration() {
        // Does nothing before the first decoration is built.
        mDecoration?.let { recyclerView.removeItemDecoration(it) }
    }

    /**
     * Ends every subscription registered with registerInBus(this), so later events cannot reach
     * the fragment's view after the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        Bus.unregister(this)
    }

    /**
     * Keys under which filter values are stored in requestMap and sent with both requests.
     */
    companion object {
        const val fromDate = "fromDate"
        const val toDate = "toDate"
        const val paymentType = "paymentType"
        const val tranType = "tranType"
        const val bizType = "bizType"
        const val minimumAmount = "minimumAmount"
        const val maximumAmount = "maximumAmount"
        const val payType = "payType"
    }

}
