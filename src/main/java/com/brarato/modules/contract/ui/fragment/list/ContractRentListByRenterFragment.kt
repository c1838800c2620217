/*
 * Renter contract list built as a subclass of ContractListFragment with its own filter menu and
 * request: it always calls getFmContractList with verifyFlag 1, status 3 and awayStatus 1 added.
 * Both members that read mContractType are overridden, so this class works when constructed
 * without arguments, as its container does.
 */
package com.brarato.modules.contract.ui.fragment.list

import android.util.Log

import com.brarato.service.model.BaseHttpMethod
import com.brarato.ext.filterMap
import com.brarato.filter.DropDownMenu
import com.brarato.filter.DropDownMenuHelper
import com.brarato.modules.contract.service.api.ContractApi
import com.brarato.modules.contract.service.entity.response.NewContractListResponse
import com.brarato.modules.filtermenu.ui.form.element.MoreViewElements
import com.brarato.modules.filtermenu.ui.view.FilterViews
import com.brarato.modules.filtermenu.ui.view.FilterViewsContract
import com.brarato.modules.filtermenu.ui.view.filterview.FilterMoreViews
import com.brarato.base.response.CommonResponse

import io.reactivex.Observable
import io.reactivex.functions.Consumer

open class ContractRentListByRenterFragment : ContractListFragment() {

    override fun showDropDownMenu(dropDownMenu: DropDownMenu, requestMap: Map<String, Any>): Boolean {
        val requestMap = requestMap as MutableMap<String, Any>
        // Same callback as the parent, but the contract type filter is the rent-type variant and
        // the sign-type filter is always added.
        DropDownMenuHelper.createInstance(context!!, dropDownMenu)
            .addFilterView(FilterViews.createFilterViewBranch())
            .addFilterView(FilterViewsContract.createFilterViewContractRentType())
            .addFilterView(FilterViewsContract.createFilterContractSignType())
            .addFilterView(FilterMoreViews.createInstance(MoreViewElements.createContract()))
            .valueChange(object : Consumer<Map<String, Any?>>{
                override fun accept(t: Map<String, Any?>) {
                    val map = requestMap.filterMap(t)
                    requestMap.clear()
                    requestMap.putAll(map)
                    onRefresh()
                    Log.e("showDropDownMenu", requestMap.toString())
                }
            })
            .build()
        return true
    }

    override fun getContentObservable(map: Map<String, Any>): Observable<CommonResponse<NewContractListResponse>>? {
        val map = map as MutableMap<String, Any>
        // Written on every request after the filter values are already in the map, so these three
        // fixed values overwrite any filter value under the same keys.
        map["verifyFlag"] = 1
        map["status"] = 3
        map["awayStatus"] = 1
        return BaseHttpMethod.getInstance().create(ContractApi::class.java).getFmContractList(map)
    }
}
