/*
 * Paged list of past meter readings on top of BaseRefreshLoadMoreActivity. This class builds the
 * request filters from the meter passed in and supplies the request observable. It also pulls the
 * list out of the response and provides the adapter over the base class's dataList.
 */
package com.brarato.modules.device.ui.activity.meter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.brarato.R
import com.brarato.base.response.CommonResponse
import com.brarato.base.ui.BaseRefreshLoadMoreActivity
import com.brarato.modules.device.service.api.MeterRecorderService
import com.brarato.modules.device.ui.adapter.meter.MeterRecorderAdapter
import com.brarato.service.entity.response.MeterRecorderInfoResponse
import com.brarato.service.model.BaseHttpMethod
import io.reactivex.Observable

/**
 * 抄表历史：列出 "meterInfo" 传入的仪表（同一房源/房间、同一费用类型）的历次抄表记录
 */
class HistoryRecordersActivity : BaseRefreshLoadMoreActivity<CommonResponse<MeterRecorderInfoResponse>,
        MeterRecorderInfoResponse>() {

    private lateinit var meterInfo: MeterRecorderInfoResponse

    override fun viewDidCreated() {
        // The cast throws if the extra is missing or of another type, so callers must always pass
        // a MeterRecorderInfoResponse.
        meterInfo = intent.getSerializableExtra("meterInfo") as MeterRecorderInfoResponse
        // meterInfo and the filters are set before super.viewDidCreated() runs, so the base setup
        // already sees them; initTitleBar reads meterInfo, which is lateinit and would throw if
        // read before this point.
        requestMap["houseId"] = meterInfo.houseId
        requestMap["roomId"] = meterInfo.roomId
        requestMap["costTypeId"] = meterInfo.costTypeId
        super.viewDidCreated()
    }

    override fun initTitleBar() {
        titleBar.setLeftImageResource(R.drawable.back_icon)
                .setLeftClickListener { onBackPressed() }
                .defaultGrayStyle(this, "", meterInfo.addressFull, "", null)
    }

    override fun getContentObservable(map: MutableMap<String, Any>): Observable<CommonResponse<MeterRecorderInfoResponse>>? {
        return BaseHttpMethod.getInstance().create(MeterRecorderService::class.java).meterRecorderInfo(map)
    }

    override fun getObservableResponseList(observable: CommonResponse<MeterRecorderInfoResponse>): List<MeterRecorderInfoResponse>? {
        // A response with no data gives null.
        return observable.data
    }

    override fun getAdapter(): BaseQuickAdapter<*, *>? {
        return MeterRecorderAdapter(R.layout.item_meter_recorder_history, dataList)
    }

    /**
     * Left empty, so tapping a reading does nothing.
     */
    override fun onItemClickListener(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
    }
}
