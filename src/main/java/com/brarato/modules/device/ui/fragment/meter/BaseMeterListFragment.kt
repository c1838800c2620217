/*
 * Shows one page of meter-reading records grouped by estate, loads them in pages through
 * MeterRecorderService and submits the readings the user has changed. Each load sends requestMap
 * through getContentObservable, where the subclass's getContentTypeMap adds its own keys. A
 * doOnNext side step then updates the save button and the keyboard before the base class receives
 * the page. EventBus events from the parent screen drive filtering and saving, and a successful
 * save reloads from page 1. The adapter is created in getContentAdapter and must exist before the
 * first response reaches getMeterRecorderSucceed.
 */
package com.brarato.modules.device.ui.fragment.meter

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.brarato.R
import com.brarato.app.enumpackage.EventBusEnum
import com.brarato.app.ext.excute
import com.brarato.base.mvp.RefreshLoadMorePresent
import com.brarato.base.response.CommonResponse
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.modules.device.service.api.MeterRecorderService
import com.brarato.modules.device.ui.adapter.meter.MeterListAdapter
import com.brarato.service.entity.ActivityEvent
import com.brarato.service.entity.response.MeterRecorderInfoResponse
import com.brarato.service.entity.response.MeterRecorderResponse
import com.brarato.service.model.BaseHttpMethod
import com.brarato.ui.adapter.decoration.DecorationCallback
import com.brarato.ui.adapter.decoration.PinnedSectionDecoration
import com.brarato.ui.base.BaseRefreshLoadMoreByEstateFragment
import com.brarato.utils.DateConvertUtils
import com.brarato.utils.EmptyUtils

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.functions.Consumer

import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseMeterListFragment : BaseRefreshLoadMoreByEstateFragment<CommonResponse<MeterRecorderInfoResponse>, MeterRecorderInfoResponse>() {

    /**
     * Assigned in getContentAdapter; getMeterRecorderSucceed calls hideKeyboard on it, so that
     * call needs the adapter to be built first.
     */
    protected lateinit var adapter : MeterListAdapter

    override fun buildView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_meter_recorder_list, container, false)
    }

    override fun onStart() {
        super.onStart()
        // A page not shown yet has had no first load to set the page number.
        requestMap["pageNum"] = 1
        getFirstContent()
    }

    override fun getContentObservable(map: Map<String, Any>): Observable<CommonResponse<MeterRecorderInfoResponse>>? {
        // The map passed in is cast to MutableMap so the subclass can add keys to it directly.
        // doOnNext runs on every response before the base class receives it.
        return BaseHttpMethod
                .getInstance().create(MeterRecorderService::class.java)
                .meterRecorderInfo(getContentTypeMap(map as MutableMap<String, Any>))
                .doOnNext { this.getMeterRecorderSucceed(it) }
    }

    override fun getObservableResponseList(t: CommonResponse<MeterRecorderInfoResponse>): List<MeterRecorderInfoResponse>? {
        return t.data
    }

    private fun getMeterRecorderSucceed(recorders : CommonResponse<MeterRecorderInfoResponse>) {
        val recordList = recorders.data
        // Only the visible page posts this event. The flag is true only for an empty first page:
        // pageNum 1 with no records gives true, while pageNum 2 with no records gives false.
        if (userVisibleHint) EventBus.getDefault().post(ActivityEvent(EventBusEnum.EVENTBUS_HIDE_SAVE_METER_RECORDER_BUTTON,
                recordList.isEmpty() && recorders.pageNum == 1))
        // Posting to the main looper keeps the view work on the main thread, whatever thread the
        // response arrives on.
        Handler(Looper.getMainLooper()).post {
            if (recorders.pageNum == 1) {
                adapter.hideKeyboard()
            }
        }
    }

    override fun getContentAdapter(): BaseQuickAdapter<*, *> {
        adapter = MeterListAdapter(context, R.layout.item_meter_recorder_list, dataList)
        return adapter
    }

    override fun initRecyclerView() {
        super.initRecyclerView()
        recyclerView.addItemDecoration(PinnedSectionDecoration(context, object : DecorationCallback{
            override fun getGroupId(position: Int): Long {
                // An empty list gives group 0, and a position below 1 reads row 0. A null estateId
                // throws here.
                return if (EmptyUtils.isEmpty(dataList)) 0 else dataList!![if (position < 1) 0 else position].estateId!!.toLong()
            }

            override fun getGroupFirstLine(position: Int): String {
                // Same indexing as getGroupId. The header text is the row's estateName, or an
                // empty string when there is no data.
                return if (EmptyUtils.isEmpty(dataList)) "" else dataList!![if (position < 1) 0 else position].estateName!!
            }

            override fun getGroupFirstLineCount(position: Int): String {
                return ""
            }
        }))
    }

    override fun onItemClickListener(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

    }

    /**
     * Handled on the main thread. A filter event must carry an Int. A save event is acted on only
     * by a fragment whose userVisibleHint is true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventTypeFilter(event: ActivityEvent) {
        when (event.message) {
            EventBusEnum.EVENTBUS_FILTER_METER -> showFilterMeter(event.`object` as Int)
            EventBusEnum.EVENTBUS_BTN_SAVE_METER_RECORDER -> if (userVisibleHint) {
                submit()
            }
            else -> {}
        }
    }

    /**
     * 按抄表状态筛选并刷新列表
     *
     * @param currentStatus current status
     */
    private fun showFilterMeter(currentStatus: Int) {
        // The status filter stays in requestMap, so later page loads keep it too.
        requestMap.put("existCurrentMonth", currentStatus)
        getFirstContent()
    }

    /**
     * 提交抄表纪录
     */
    private fun submit() {
        val recorderBeanNewList = ArrayList<MeterRecorderInfoResponse>()

        // Only rows flagged isCuChanged are sent, and the changes are made on the object returned
        // by clone(). For example, a row with scale 100 and inputScale 120 yields scale 120 and
        // scaleForLastRecord 100. Its old currDate becomes preDate, and currDate becomes today as
        // yyyy-MM-dd.
        for (recordBean in dataList.filter { it.isCuChanged }) {
            val newList = recordBean.clone()
            newList.scale = newList.inputScale
            newList.preDate = newList.currDate
            newList.currDate = DateConvertUtils.dateToString(Date(), "yyyy-MM-dd")
            newList.scaleForLastRecord = recordBean.scale
            recorderBeanNewList.add(newList)
        }
        // If no row changed, no request is made.
        if (recorderBeanNewList.isEmpty()) return
        val map: MutableMap<String?, Any?> = HashMap<String?, Any?>()
        // The changed rows are sent together under the key "req".
        map["req"] = recorderBeanNewList
        BaseHttpMethod.getInstance().create(MeterRecorderService::class.java)
                .meterRecorder(map)
                .excute(this, CommonSubscribe.newInstance(context, Consumer<MeterRecorderResponse> {
                    makeMeterRecorderSucceed()
                }))
    }

    /**
     * 从第一页重新加载列表
     */
    private fun makeMeterRecorderSucceed() {
        // Resets paging so the reload after a save starts from the first page and uses the same
        // filters.
        requestMap.put("pageNum", 1)
        (present as RefreshLoadMorePresent<CommonResponse<MeterRecorderInfoResponse>>).getContent(getContentObservable(requestMap),
                requestMap, false)
    }

    /**
     * Receives the request map, adds the keys a subclass needs and returns the map that is sent.
     */
    protected abstract fun getContentTypeMap(map: MutableMap<String, Any>) : MutableMap<String, Any>
}
