/*
 * Renter-side contract list that fetches through getFmContractList and adds a signing type filter
 * to the filters the owner list uses.
 */
package com.brarato.modules.contract.ui.fragment.typenew

import android.view.View

import com.brarato.base.response.CommonResponse
import com.brarato.modules.contract.service.api.ContractApi
import com.brarato.modules.contract.service.entity.response.NewContractListResponse
import com.brarato.service.model.BaseHttpMethod

import io.reactivex.Observable

open class ContractListByRenterFragment : AbstractContractListFragment() {

    override fun getContentObservable(map: Map<String, Any>): Observable<CommonResponse<NewContractListResponse>>? {
        // Each fetch sets verifyFlag to 1 in requestMap, so the flag stays in the shared
        // parameters for every later request.
        requestMap["verifyFlag"] = 1
        return BaseHttpMethod.getInstance().create(ContractApi::class.java).getFmContractList(map)
    }

    override fun getObservableResponseList(t: CommonResponse<NewContractListResponse>): List<NewContractListResponse>? = t.data

    override fun setHeaders(): Array<String> = arrayOf("合同状态", "签约类型", "房源类型", "筛选")

    /**
     * Status uses the non-owner options, so it includes waiting for renter confirmation; the four
     * views match the four headers by position.
     */
    override fun setPopupViews(headers: Array<String>): MutableList<View> {
        return mutableListOf(
                getStatusView(false),
                getContactTypeView(),
                getBizTypeView(),
                getMoreView()
        )

    }

}
