/*
 * Owner-side contract list that fetches pages through ContractApi.getFlContractList and offers
 * status, house type and more filters.
 */
package com.brarato.modules.contract.ui.fragment.typenew

import android.view.View

import com.brarato.base.response.CommonResponse
import com.brarato.modules.contract.service.api.ContractApi
import com.brarato.modules.contract.service.entity.response.NewContractListResponse
import com.brarato.service.model.BaseHttpMethod

import io.reactivex.Observable

open class ContractListByOwnerFragment : AbstractContractListFragment() {

    override fun getContentObservable(map: Map<String, Any>): Observable<CommonResponse<NewContractListResponse>>? {
        return BaseHttpMethod.getInstance().create(ContractApi::class.java).getFlContractList(map)
    }

    /**
     * Each response's data is the page of rows handed to the base list; null data is passed on as
     * null.
     */
    override fun getObservableResponseList(t: CommonResponse<NewContractListResponse>): List<NewContractListResponse>? = t.data

    /**
     * The three headers line up by position with the three popup views below.
     */
    override fun setHeaders(): Array<String> = arrayOf("合同状态", "房源类型", "筛选")

    override fun setPopupViews(headers: Array<String>): MutableList<View> {
        return mutableListOf(
                getStatusView(true),
                getBizTypeView(),
                getMoreView()
        )
    }
}
