/*
 * Shows a paged list of recharge records for one meter, limited to one chosen month.
 * viewDidCreated reads meterId and recorderType from the intent extras, shows the month and a
 * type-specific tip, sets up the list and pull-to-refresh, and then fetches page 1.
 * getRechargeRecorder picks the cold water, hot water or electric endpoint from recorderType and
 * sends the first and last day of selectedDate with currentPageNum and a page size of 10.
 * getRechargeRecorderSucceed either replaces or appends to the shared data list, depending on
 * isRefreshing. Refresh, load-more and date picks each set currentPageNum and isRefreshing before
 * calling getRechargeRecorder, and a failed or empty load-more moves the page back.
 */
package com.brarato.modules.device.ui.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.liaoinstan.springview.container.DefaultFooter
import com.liaoinstan.springview.container.DefaultHeader
import com.liaoinstan.springview.widget.SpringView
import com.brarato.R
import com.brarato.app.enumpackage.DeviceTypeEnum
import com.brarato.app.ext.excute
import com.brarato.base.response.CommonResponse
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.ui.BaseActivity
import com.brarato.form.adapter.ElementDecoration
import com.brarato.modules.device.service.api.DeviceService
import com.brarato.modules.device.ui.adapter.RechargeInfoAdapter
import com.brarato.service.entity.response.RechargeRecorder
import com.brarato.service.model.BaseHttpMethod
import com.brarato.ui.widget.DatePickerMonthAndYear
import com.brarato.utils.DateConvertUtils

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_recharge_recorder.*

import java.util.Calendar
import java.util.Date

class RechargeRecorderActivity : BaseActivity(), SpringView.OnFreshListener, DatePickerMonthAndYear.IDatePickerCallback {
    /**
     * Stays 0 when the extras are missing; it is sent both as the path id and as the "id"
     * parameter.
     */
    private var meterId = 0
    /**
     * Null when the extras are missing or hold no type; then no request is sent and no tip is
     * shown.
     */
    private var recorderType: DeviceTypeEnum? = null
    private val data = ArrayList<RechargeRecorder>()
    private lateinit var rechargeInfoAdapter: RechargeInfoAdapter
    /**
     * One-based page. onLoadmore raises it before the request, and it is moved back on an error or
     * an empty page, so the next load-more asks for the same page again.
     */
    private var currentPageNum = 1
    /**
     * True means the next successful response replaces the list; false means it is appended.
     */
    private var isRefreshing: Boolean = true
    private var selectedDate: Date = Date()
    private lateinit var emptyView: View

    override fun buildView(): Int {
        return R.layout.activity_recharge_recorder
    }

    override fun viewDidCreated() {
        // Must run before initRecyclerView, because the adapter takes recorderType when it is
        // built.
        initBundle()
        val calendar = Calendar.getInstance()
        calendar.time = selectedDate
        // Calendar months start at 0, so March is read as 2 and shown as 3.
        tx_date.text = String.format(resources.getString(R.string.format_date), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1)
        when (recorderType) {
            DeviceTypeEnum.DEVICE_TYPE_WATER -> tx_tip.text = getString(R.string.tip_cold_water_set)
            DeviceTypeEnum.DEVICE_TYPE_HOT_WATER -> tx_tip.text = getString(R.string.tip_hot_water_set)
            DeviceTypeEnum.DEVICE_TYPE_ELECTRIC -> tx_tip.text = getString(R.string.tip_electric_set)
            else -> {}
        }
        initTitleBar()
        initRecyclerView()
        initEmptyView()
        getRechargeRecorder()
        show_pick_date.setOnClickListener {
            DatePickerMonthAndYear.build(this, this)
                    .setCurrentDate(selectedDate)
                    .show()
        }
    }

    private fun initBundle() {
        val bundle: Bundle? = intent.extras
        if (null != bundle) {
            meterId = bundle.getInt("meterId", 0)
            recorderType = bundle.getSerializable("recorderType") as DeviceTypeEnum?
        }
    }

    private fun initTitleBar() {
        title_bar.setLeftImageResource(R.drawable.back_icon)
                .setLeftClickListener { onBackPressed() }
                .defaultGrayStyle(this, "", "充值记录", "", null)
    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(ElementDecoration())
        rechargeInfoAdapter = RechargeInfoAdapter(recorderType, R.layout.item_recharge_recorder, data)
        recyclerView.adapter = rechargeInfoAdapter
        springView.header = DefaultHeader(context)
        springView.footer = DefaultFooter(context)
        springView.setListener(this)
    }

    private fun initEmptyView() {
        // The view is inflated against the list's parent for layout params but not attached; the
        // adapter shows it only after a refresh returns nothing.
        emptyView = layoutInflater.inflate(R.layout.empty_view, recyclerView.parent as ViewGroup, false)
    }

    private fun getRechargeRecorder() {
        // The range covers the whole month of selectedDate, whatever day within it was picked.
        val start = DateConvertUtils.dateToString(DateConvertUtils.getFirstDayOfMonth(selectedDate), "yyyy-MM-dd")
        val end = DateConvertUtils.dateToString(DateConvertUtils.getLastDayOfMonth(selectedDate), "yyyy-MM-dd")

        val service = BaseHttpMethod.getInstance().create(DeviceService::class.java)
        val params = HashMap<String, Any?>()
        params["id"] = meterId
        params["startDate"] = start
        params["endDate"] = end
        params["pageNum"] = currentPageNum
        params["pageSize"] = 10
        // An unknown or null type yields no observable, so nothing is requested and the refresh
        // indicator is not finished.
        val observable = when (recorderType) {
            DeviceTypeEnum.DEVICE_TYPE_WATER -> service.coldWaterRecorder(meterId.toLong(), params)
            DeviceTypeEnum.DEVICE_TYPE_HOT_WATER -> service.hotWaterRecorder(meterId.toLong(), params)
            DeviceTypeEnum.DEVICE_TYPE_ELECTRIC -> service.electricRecorder(meterId.toLong(), params)
            else -> null
        }
        if (null != observable) {
            observable.doOnError {
                // springView is a view, so the error handling is posted to the UI thread. Only a
                // failed load-more undoes the page increment, because a refresh is already on page
                // 1.
                runOnUiThread {
                    springView.onFinishFreshAndLoad()
                    if (!isRefreshing) {
                        currentPageNum--
                    }
                }
            }.excute(this, CommonSubscribe.newInstance(this, Consumer<CommonResponse<RechargeRecorder>> {
                getRechargeRecorderSucceed(it)
            }))
        }
    }

    private fun getRechargeRecorderSucceed(r: CommonResponse<RechargeRecorder>) {
        springView.onFinishFreshAndLoad()
        // An empty refresh clears the old month's rows and shows the empty view. An empty
        // load-more keeps the rows and only reports that there is no more data.
        if (r.data.isEmpty()) {
            if (isRefreshing) {
                data.clear()
                rechargeInfoAdapter.setEmptyView(emptyView)
            } else {
                currentPageNum--
                val toast = Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT)
                toast.show()
            }
        } else {
            if (isRefreshing) {
                data.clear()
            }
            data.addAll(r.data)
        }
        // Runs after every success, so cleared, appended and unchanged lists are all redrawn.
        rechargeInfoAdapter.notifyDataSetChanged()
    }

    override fun onLoadmore() {
        isRefreshing = false
        currentPageNum++
        getRechargeRecorder()
    }

    override fun onRefresh() {
        currentPageNum = 1
        isRefreshing = true
        getRechargeRecorder()
    }

    override fun onDateSelected(date: Date) {
        val calendar = Calendar.getInstance()
        calendar.time = date
        tx_date.text = String.format(resources.getString(R.string.format_date), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1)
        // Date equality compares exact milliseconds, so picking another day in the same month
        // still counts as a change and refetches from page 1.
        if (selectedDate != date) {
            selectedDate = date
            isRefreshing = true
            currentPageNum = 1
            getRechargeRecorder()
        }
    }
}
