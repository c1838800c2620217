/*
 * Provides the shared paged list screen for contract approvals on top of the refresh/load-more
 * base fragment. The base supplies a request parameter map, and each subclass adds its status
 * filter to it. The request goes out through the shared HTTP client. The response's data list is
 * then appended to dataList, which the adapter displays. Tapping a row opens the approval detail
 * screen for that record.
 */
package com.brarato.modules.approval.ui.fragment

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.brarato.base.response.CommonResponse
import com.brarato.base.ui.BaseRefreshLoadMoreFragment
import com.brarato.modules.approval.service.api.ContractApprovalApi
import com.brarato.modules.approval.service.entity.response.ContractApprovalResponse
import com.brarato.modules.approval.ui.activity.ApprovalInfoActivity
import com.brarato.modules.approval.ui.adapter.ContractApprovalAdapter
import com.brarato.service.model.BaseHttpMethod
import io.reactivex.Observable
import org.jetbrains.anko.intentFor

abstract class BaseContractApprovalFragment : BaseRefreshLoadMoreFragment<CommonResponse<ContractApprovalResponse>, ContractApprovalResponse>(){
    override fun getContentAdapter(): BaseQuickAdapter<*, *> {
        return  ContractApprovalAdapter(dataList)
    }
    override fun getContentObservable(map: Map<String, Any>): Observable<CommonResponse<ContractApprovalResponse>>? {
        // The incoming map is cast to a mutable map, so the subclass writes its status filter into
        // that same map before the API call is built.
        return BaseHttpMethod.getInstance().create(ContractApprovalApi::class.java).getContractApprovalList(getContentTypeMap(map as MutableMap<String, Any>))
    }
    override fun getObservableResponseList(t: CommonResponse<ContractApprovalResponse>): List<ContractApprovalResponse>? {
        return t.data
    }
    override fun onItemClickListener(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val response = dataList[position]
        // The record's id, status and reviewer name go as extras, and the position indexes
        // dataList directly, so it must match the adapter's rows.
        context.startActivity(context.intentFor<ApprovalInfoActivity>("approvalId" to response.id,"status" to response.status,"reviewUserName" to response.reviewUserName))
    }
    /**
     * Must return the map with the subclass's status filter added.
     */
    abstract protected fun getContentTypeMap(map: MutableMap<String, Any>):MutableMap<String, Any>

}
