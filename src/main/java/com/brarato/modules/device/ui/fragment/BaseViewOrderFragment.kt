/*
 * Lists view-order records: pages come from ViewOrderService with the subclass's filter added to
 * the request map, and are shown through ManagerViewOrderAdapter. A tapped row opens
 * ViewOrderManagerActivity with its id as manager_id. Unlike the clean and repair tabs, it
 * registers no event-bus listener.
 */
package com.brarato.modules.device.ui.fragment

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.brarato.base.response.CommonResponse
import com.brarato.modules.device.service.api.ViewOrderService
import com.brarato.modules.device.ui.activity.ViewOrderManagerActivity
import com.brarato.modules.device.ui.adapter.ManagerViewOrderAdapter
import com.brarato.service.entity.response.ManagerInfoResponse
import com.brarato.service.model.BaseHttpMethod
import io.reactivex.Observable
import org.jetbrains.anko.startActivity

abstract class BaseViewOrderFragment : BaseManagerFragment() {

    override fun getContentObservable(map: Map<String, Any>): Observable<CommonResponse<ManagerInfoResponse>> {
        // The cast lets getContentTypeMap write its filter key into the same map that is then
        // sent.
        val addMap = getContentTypeMap(map as MutableMap<String, Any>)
        return BaseHttpMethod.getInstance()
                .create(ViewOrderService::class.java)
                .getViewOrderList(addMap)
    }

    override fun getObservableResponseList(t: CommonResponse<ManagerInfoResponse>): List<ManagerInfoResponse>? {
        return t.data
    }

    override fun onItemClickListener(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        context.startActivity<ViewOrderManagerActivity>("manager_id" to dataList[position].id)
    }

    override fun setAdapter(layoutResId: Int, list: ArrayList<ManagerInfoResponse>): BaseQuickAdapter<*, *> {
        return ManagerViewOrderAdapter(layoutResId, list)
    }
}
