/*
 * Loads a paged, filterable contract list for one business type and opens the matching screen when
 * a row is tapped. Owner lists call getFlContractList; every other type calls getFmContractList
 * with verifyFlag set to 1. Filter menu changes and bus search events both write into the request
 * map and then call onRefresh, so later pages reuse the same criteria. Bus subscriptions start in
 * viewDidCreated and end in onDestroyView.
 */
package com.brarato.modules.contract.ui.fragment.list

import android.util.Log
import android.view.View

import org.jetbrains.anko.bundleOf

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.service.model.BaseHttpMethod
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.brarato.base.utils.ext.showError
import com.brarato.enumpackage.ContractBizTypeEnum
import com.brarato.ext.filterMap
import com.brarato.filter.DropDownMenu
import com.brarato.filter.DropDownMenuHelper
import com.brarato.modules.contract.service.api.ContractApi
import com.brarato.modules.contract.service.entity.response.NewContractListResponse
import com.brarato.modules.contract.ui.activity.detail.ContractDetailActivity
import com.brarato.modules.contract.ui.activity.detail.UnRentInfoActivity
import com.brarato.modules.contract.ui.adapter.ContractAdapter
import com.brarato.modules.filtermenu.data.event.FilterBySearchEvent
import com.brarato.modules.filtermenu.data.event.FilterViewPagerChangeEvent
import com.brarato.modules.filtermenu.ui.form.element.MoreViewElements
import com.brarato.modules.filtermenu.ui.view.FilterViews
import com.brarato.modules.filtermenu.ui.view.FilterViewsContract
import com.brarato.modules.filtermenu.ui.view.filterview.FilterMoreViews
import com.brarato.base.response.CommonResponse
import com.brarato.service.permission.ContractPermission
import com.brarato.ui.base.list.BaseListWithFilterFragment

import io.reactivex.Observable
import io.reactivex.functions.Consumer
import rx.functions.Action1

import org.jetbrains.anko.startActivity

/**
 * 合同[ContractBizTypeEnum.OWNER]：[ContractApi.getFlContractList]
 * 其他合同：[ContractApi.getFmContractList]{verifyFlag:1}
 * conType 为 5 或 4 的条目打开 [UnRentInfoActivity]，其余打开 [ContractDetailActivity]
 */
open class ContractListFragment: BaseListWithFilterFragment<CommonResponse<NewContractListResponse>, NewContractListResponse>() {

    /**
     * Read once from the arguments set by newInstance; an instance created without them fails this
     * cast on first read, so subclasses built directly must override every member that reads it.
     */
    private val mContractType by lazy { arguments?.getSerializable(EXTRA_TYPE) as ContractBizTypeEnum }

    override fun showDropDownMenu(dropDownMenu: DropDownMenu, requestMap: Map<String, Any>): Boolean {
        // Cast so the callback below can change the passed map in place.
        val requestMap = requestMap as MutableMap<String, Any>
        // Menu order is branch, contract type (built with an owner flag), a sign-type filter only
        // for renter lists, then the extra filters.
        DropDownMenuHelper.createInstance(context!!, dropDownMenu)
            .addFilterView(FilterViews.createFilterViewBranch())
            .addFilterView(FilterViewsContract.createFilterViewContractType(mContractType == ContractBizTypeEnum.OWNER))
            .apply { if (mContractType == ContractBizTypeEnum.RENTER) addFilterView(FilterViewsContract.createFilterContractSignType()) }
            .addFilterView(FilterMoreViews.createInstance(MoreViewElements.createContract()))
            .valueChange(object : Consumer<Map<String, Any?>>{
                override fun accept(t: Map<String, Any?>) {
                    // The merged result replaces the map's contents instead of a new map being
                    // assigned, so any holder of this map sees the new criteria before onRefresh
                    // reloads.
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
        // Renter example: a map {pageNum: 2} leaves as {pageNum: 2, verifyFlag: 1}; the flag is
        // written into the caller's map, so it stays there for later pages.
        return when(mContractType){
            ContractBizTypeEnum.OWNER -> BaseHttpMethod.getInstance().create(ContractApi::class.java).getFlContractList(map)
            else ->  {
                (map as MutableMap<String, Any>)["verifyFlag"] = 1
                BaseHttpMethod.getInstance().create(ContractApi::class.java).getFmContractList(map)
            }
        }
    }

    override fun getObservableResponseList(t: CommonResponse<NewContractListResponse>): List<NewContractListResponse>? = t.data

    override fun getContentAdapter(): BaseQuickAdapter<NewContractListResponse, BaseViewHolder> = ContractAdapter()

    override fun onItemClickListener(
        adapter: BaseQuickAdapter<NewContractListResponse, BaseViewHolder>,
        view: View,
        position: Int
    ) {
        val data = adapter.data[position]
        data ?: return
        // conType 5 and 4 both open UnRentInfoActivity but with different ids: 5 passes
        // reviewContractId, 4 passes onlineContractId, and conType is passed along too.
        if (data.conType == 5 || data.conType == 4) {
            context!!.startActivity<UnRentInfoActivity>(
                "contractId" to (if (data.conType == 5) data.reviewContractId else data.onlineContractId),
                "conType" to data.conType
            )
            return
        }
        // Every other row needs permission for its aptBizType; without it an error message is
        // shown instead of the detail screen.
        if (ContractPermission.hasContractPermission(data.aptBizType)) {
            context!!.startActivity<ContractDetailActivity>("contractId" to data.contractId)
        } else {
            showError(getString(R.string.tip_no_contract_info_permission))
        }
    }

    override fun viewDidCreated() {
        super.viewDidCreated()
        // Subscribed here and released in onDestroyView, so each created view holds one pair of
        // subscriptions and none outlive it.
        initBusObservable()
    }

    private fun initBusObservable() {
        Bus.bus.ofType(FilterBySearchEvent::class.java)
            .subscribe(object : Action1<FilterBySearchEvent>{
                override fun call(t: FilterBySearchEvent) {
                    // A new search restarts at page one; the term is stored under the event's key
                    // and stays in the map until the next search replaces it.
                    requestMap[PARAM_PAGENUM] = 1
                    requestMap[t.keyName] = t.string
                    onRefresh()
                }
            })
            .registerInBus(this)

        Bus.bus.ofType(FilterViewPagerChangeEvent::class.java)
            .subscribe(object : Action1<FilterViewPagerChangeEvent>{
                override fun call(t: FilterViewPagerChangeEvent) {
                    // On this event any open drop-down menu is closed.
                    dropDownMenu.closeMenu()
                }
            })
            .registerInBus(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Bus.unregister(this)
    }

    companion object {
        const val PARAM_PAGENUM = "pageNum"
        const val EXTRA_TYPE = "type"
        fun newInstance(type: ContractBizTypeEnum): ContractListFragment {
            return ContractListFragment().apply {
                arguments = bundleOf(EXTRA_TYPE to type)
            }
        }
    }
}
