/*
 * Base fragment for contract lists that shows NewContractListResponse rows and narrows them with
 * drop-down filters. Every filter and the search event write into the base class's shared
 * requestMap. Most of them also reset pageNum to 1 and then call onRefresh, so the list is fetched
 * again with the new parameters. Subclasses supply the request, the header texts and the popup
 * views, which they build from the protected view helpers here in the same order as the headers.
 * Tapping a row opens the approval screen or the detail screen, or shows a no-permission toast.
 */
package com.brarato.modules.contract.ui.fragment.typenew

import android.content.Context
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.brarato.R
import com.brarato.base.response.CommonResponse
import com.brarato.form.model.helpers.Convert
import com.brarato.modules.approval.ui.activity.WaitApprovalInfoActivity
import com.brarato.modules.billcenter.service.entity.bean.BillFilterBean
import com.brarato.modules.contract.service.entity.enumpackage.BizTypeEnum
import com.brarato.modules.contract.service.entity.enumpackage.ContractStatusEnum
import com.brarato.modules.contract.service.entity.enumpackage.ContractTypeEnum
import com.brarato.modules.contract.service.entity.response.NewContractListResponse
import com.brarato.modules.contract.ui.activity.ContractDetailActivity
import com.brarato.modules.contract.ui.adapter.NewContactAdapter
import com.brarato.modules.filtermenu.service.event.FilterBySearchEvent
import com.brarato.modules.filtermenu.service.event.FilterViewPagerChangeEvent
import com.brarato.modules.filtermenu.ui.view.FilterContractMoreView
import com.brarato.modules.filtermenu.ui.view.FilterSingleView
import com.brarato.service.permission.ContractPermission
import com.brarato.ui.base.BaseRefreshLoadMoreWithFilterFragment
import com.brarato.utils.ToastUtils

import org.jetbrains.anko.bundleOf

import rx.functions.Action1

abstract class AbstractContractListFragment : BaseRefreshLoadMoreWithFilterFragment<CommonResponse<NewContractListResponse>, NewContractListResponse>() {

    /**
     * Keys used in requestMap; the refresh helpers below write the literal "pageNum", which equals
     * PARAM_PAGENUM.
     */
    companion object {
        const val PARAM_PAGENUM = "pageNum"
        const val PARAM_INITIATOR = "initiator"
        const val PARAM_CONTRACTTYPE = "contractType"
        const val PARAM_BIZTYPE = "bizType"
        const val PARAM_APTBIZTYPE = "aptBizType"
        const val PARAM_STATUS = "status"
    }

    /**
     * The base setup runs first because initView and the bus handlers use tvCount, recyclerView,
     * decoration and mDropDownMenu from the base class.
     */
    override fun viewDidCreated() {
        super.viewDidCreated()

        initView()
        initBusObservable()
    }


    private fun initView() {
        // This list shows no count line and no item divider, so both base-class defaults are
        // undone here.
        tvCount.visibility = View.GONE
        recyclerView.removeItemDecoration(decoration)
    }

    private fun initBusObservable() {
        // A search stores its text in requestMap under the event's keyName and restarts at page 1,
        // so the reload does not ask for a later page of the new result.
        Bus.observe<FilterBySearchEvent>().subscribe(Action1 {
            requestMap[PARAM_PAGENUM] = 1
            requestMap[it.keyName] = it.string
            onRefresh()
        }).registerInBus(this)

        // A FilterViewPagerChangeEvent only closes the open drop-down menu and does not reload
        // data.
        Bus.observe<FilterViewPagerChangeEvent>().subscribe(Action1 {
            mDropDownMenu.closeMenu()
        }).registerInBus(this)
    }

    override fun getContentAdapter(): BaseQuickAdapter<*, *> {
        return NewContactAdapter(dataList)
    }

    /**
     * Rows with conType 5 or 4 open WaitApprovalInfoActivity: conType 5 passes reviewContractId
     * and conType 4 passes onlineContractId as "contractId". Other rows open
     * ContractDetailActivity with contractId, but only if ContractPermission allows their
     * aptBizType; otherwise a toast reports the missing permission.
     */
    override fun onItemClickListener(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val it = dataList[position]
        if (it.conType == 5 || it.conType == 4) {
            val integer = if (it.conType == 5) it.reviewContractId else it.onlineContractId
            skipActivity(WaitApprovalInfoActivity::class.java, bundleOf(Pair("contractId", integer), Pair("conType", it.conType)))
        } else if (ContractPermission.hasContractPermission(it.aptBizType))
            skipActivity(ContractDetailActivity::class.java, bundleOf(Pair("contractId", it.contractId)))
        else
            ToastUtils.showShort(context as Context, getString(R.string.tip_no_contract_info_permission))
    }

    /**
     * Bus.unregister(this) drops both subscriptions registered with registerInBus(this); without
     * it they would keep firing against a destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        Bus.unregister(this)
    }

    /**
     * 合同状态下拉列表
     * @param isOwner 为 true 时不含待租客确认状态
     */
    protected fun getStatusView(isOwner: Boolean) = FilterSingleView
            .Builder<ContractStatusEnum>(context as Context)
            .setOptions(getStatusData(isOwner))
            .setOptionToString(object : Convert<ContractStatusEnum, String> {
                override fun apply(t: ContractStatusEnum): String = t.string
            })
            .setOptionId(object : Convert<ContractStatusEnum, Int> {
                // Option ids become the values sent as PARAM_STATUS. The setDefault callback
                // stores the default option's id before any tap, so the first request already
                // carries a status.
                override fun apply(t: ContractStatusEnum) = t.id
            })
            .setDefault(0) { _, bean -> requestMap[PARAM_STATUS] = bean.id }
            .setOnItemClick { position, bean ->
                refreshDropMenuByStatus(bean)
                refreshDataByStatus(bean)
            }
            .getView()

    /**
     * The order here is the display order; only the non-owner list has
     * WAITING_FOR_CONFIRM_BY_RENTER, appended last.
     */
    private fun getStatusData(isOwner: Boolean): List<ContractStatusEnum> {
        return if (isOwner)
            mutableListOf(
                    ContractStatusEnum.ALL,
                    ContractStatusEnum.IS_RENT,
                    ContractStatusEnum.MOVE_IN_SOON,
                    ContractStatusEnum.RETIRING)
        else
            mutableListOf(
                    ContractStatusEnum.ALL,
                    ContractStatusEnum.IS_RENT,
                    ContractStatusEnum.MOVE_IN_SOON,
                    ContractStatusEnum.RETIRING,
                    ContractStatusEnum.WAITING_FOR_CONFIRM_BY_RENTER)
    }

    private fun refreshDropMenuByStatus(bean: BillFilterBean) {
        // An option with id 99 puts the header label back on the tab instead of the option's name;
        // any other id shows that name.
        mDropDownMenu.setTabText(if (bean.id == 99) "合同状态" else bean.name)
        mDropDownMenu.closeMenu()
    }

    private fun refreshDataByStatus(bean: BillFilterBean) {
        // Changing status restarts paging at 1 before the reload.
        requestMap["pageNum"] = 1
        requestMap[PARAM_STATUS] = bean.id
        onRefresh()
    }

    protected fun getContactTypeView() = FilterSingleView
            .Builder<ContractTypeEnum>(context as Context)
            .setOptions(getContractTypeData())
            .setOptionToString(object : Convert<ContractTypeEnum, String> {
                override fun apply(t: ContractTypeEnum): String = t.string
            })
            .setOptionId(object : Convert<ContractTypeEnum, Int> {
                // Same pattern as the status view: the option id is sent under PARAM_CONTRACTTYPE
                // and is seeded by the default callback.
                override fun apply(t: ContractTypeEnum) = t.id
            })
            .setDefault(0) { _, bean -> requestMap[PARAM_CONTRACTTYPE] = bean.id }
            .setOnItemClick { p, bean ->
                refreshDropMenuByContactType(bean)
                refreshDataByContactType(bean)
            }
            .getView()

    private fun getContractTypeData(): List<ContractTypeEnum> {
        return mutableListOf(ContractTypeEnum.ALL, ContractTypeEnum.ELECTRONIC, ContractTypeEnum.PAPER)
    }

    private fun refreshDropMenuByContactType(bean: BillFilterBean) {
        // Here too, id 99 restores the header label.
        mDropDownMenu.setTabText(if (bean.id == 99) "签约类型" else bean.name)
        mDropDownMenu.closeMenu()
    }

    private fun refreshDataByContactType(bean: BillFilterBean) {
        // Resets paging and stores the new signing type before reloading.
        requestMap["pageNum"] = 1
        requestMap[PARAM_CONTRACTTYPE] = bean.id
        onRefresh()
    }

    protected fun getBizTypeView() = FilterSingleView
            .Builder<BizTypeEnum>(context as Context)
            .setOptions(getBizTypeData())
            .setOptionToString(object : Convert<BizTypeEnum, String> {
                override fun apply(t: BizTypeEnum): String = t.string
            })
            .setOptionId(object : Convert<BizTypeEnum, Int> {
                // The id is sent under PARAM_BIZTYPE and is seeded by the default callback like
                // the other filters.
                override fun apply(t: BizTypeEnum) = t.id
            })
            .setDefault(0) { _, bean -> requestMap[PARAM_BIZTYPE] = bean.id }
            .setOnItemClick { position, bean ->
                refreshDropMenuByBizType(bean)
                refreshDataByBizType(bean)
            }
            .getView()

    private fun getBizTypeData(): List<BizTypeEnum> {
        return mutableListOf(
                BizTypeEnum.ALL,
                BizTypeEnum.ROOM,
                BizTypeEnum.HOUSE,
                BizTypeEnum.BUILDING)
    }

    private fun refreshDropMenuByBizType(bean: BillFilterBean) {
        // Unlike the other two filters, the biz type tab falls back to its header label when the
        // id is 0, not 99.
        mDropDownMenu.setTabText(if (bean.id == 0) "房源类型" else bean.name)
        mDropDownMenu.closeMenu()
    }

    private fun refreshDataByBizType(bean: BillFilterBean) {
        requestMap["pageNum"] = 1
        requestMap[PARAM_BIZTYPE] = bean.id
        onRefresh()
    }


    /**
     * The more view is given requestMap so it can start from the current values. On confirm its
     * result is merged with putAll, which overwrites any keys it shares with requestMap, and then
     * the list reloads.
     */
    protected fun getMoreView() = FilterContractMoreView()
            .createNewInstance(context as Context, requestMap)
            .setOnMoreViewConfirmListener {
                mDropDownMenu.closeMenu()
                requestMap.putAll(it)
                onRefresh()
            }
            .getView()

}
