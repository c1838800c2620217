/*
 * Shows a list of work orders for one order kind and one status on top of a filtered-list base
 * fragment. Both values come from the arguments bundle that newInstance fills. The kind picks the
 * service endpoint that loads each page and the adapter that draws the rows, and the status is
 * added to every request as searchType. Tapping a row opens its detail screen, and tapping a child
 * view passes the row's userPhone to makeCallWithPermission. Add-clean and add-repair events on
 * the bus reload the list until the view is destroyed.
 */
package com.brarato.modules.device.ui.fragment

import android.os.Bundle
import android.view.View
import com.brarato.R

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.service.model.BaseHttpMethod
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.brarato.enumpackage.ManagerStatusEnum
import com.brarato.enumpackage.WorkOrderEnum
import com.brarato.ext.makeCallWithPermission
import com.brarato.filter.DropDownMenu
import com.brarato.modules.device.service.api.CleanService
import com.brarato.modules.device.service.api.RepairService
import com.brarato.modules.device.service.api.ViewOrderService
import com.brarato.modules.device.ui.activity.WorkOrderDetailActivity
import com.brarato.modules.device.ui.adapter.ManagerAdapter
import com.brarato.modules.device.ui.adapter.ManagerCleanAdapter
import com.brarato.modules.device.ui.adapter.ManagerRepairAdapter
import com.brarato.modules.device.ui.adapter.ManagerViewOrderAdapter
import com.brarato.service.entity.event.AddCleanEvent
import com.brarato.service.entity.event.AddRepairEvent
import com.brarato.base.response.CommonResponse
import com.brarato.service.entity.response.ManagerInfoResponse
import com.brarato.ui.base.list.BaseListWithFilterFragment

import io.reactivex.Observable

class ManagerFragment :
    BaseListWithFilterFragment<CommonResponse<ManagerInfoResponse>, ManagerInfoResponse>() {


    /**
     * Lazy, so the bundle is read on first use; if the key is missing the cast of null to a
     * non-null enum throws, so create the fragment through newInstance.
     */
    private val type by lazy { arguments?.getSerializable(EXTRA_TYPE) as WorkOrderEnum }
    private val status by lazy { arguments?.getSerializable(EXTRA_STATUS) as ManagerStatusEnum }

    override fun getContentObservable(requestMap: Map<String, Any>): Observable<CommonResponse<ManagerInfoResponse>> {
        // The cast lets searchType be added, and it writes into the same map the base class passed
        // in rather than into a copy.
        val map = requestMap as MutableMap<String, Any>
        map["searchType"] = status.id
        // Used as an expression, this when must cover every WorkOrderEnum value, so a new value
        // needs a branch here and in getContentAdapter.
        return when (type) {
            WorkOrderEnum.CLEAN -> BaseHttpMethod.getInstance().create(CleanService::class.java).getCleanList(map)
            WorkOrderEnum.REPAIR -> BaseHttpMethod.getInstance().create(RepairService::class.java)
                    .getRepairList(map)
            WorkOrderEnum.VIEWORDER -> BaseHttpMethod.getInstance().create(ViewOrderService::class.java)
                    .getViewOrderList(map)
        }
    }

    /**
     * Hands the base class the page's item list, which may be null.
     */
    override fun getObservableResponseList(t: CommonResponse<ManagerInfoResponse>): MutableList<ManagerInfoResponse>? {
        return t.data
    }

    override fun getContentAdapter(): BaseQuickAdapter<ManagerInfoResponse, BaseViewHolder> {
        // All three adapters share one row layout and the ManagerAdapter type, so the child-click
        // handler below is set once for whichever is chosen.
        val adapter: ManagerAdapter = when (type) {
            WorkOrderEnum.CLEAN -> ManagerCleanAdapter(R.layout.item_repair_layout, null)
            WorkOrderEnum.REPAIR -> ManagerRepairAdapter(R.layout.item_repair_layout, null)
            WorkOrderEnum.VIEWORDER -> ManagerViewOrderAdapter(R.layout.item_repair_layout, null)
        }
        // i is the row position in adapter.data, so the number taken is the one on the tapped row.
        adapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { _, _, i ->
            makeCallWithPermission(adapter.data[i].userPhone)
        }
        return adapter
    }

    override fun onItemClickListener(
        adapter: BaseQuickAdapter<ManagerInfoResponse, BaseViewHolder>,
        view: View,
        position: Int
    ) {
        // The safe call skips a null item; the detail screen gets the same kind this list was
        // built with plus the item id.
        adapter.data[position]?.let {
            WorkOrderDetailActivity.actionStart(context, type, it.id)
        }
    }

    override fun addDefaultDecoration(): Boolean {
        return true
    }

    override fun showDropDownMenu(dropDownMenu: DropDownMenu, requestMap: Map<String, Any>): Boolean {
        return false
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initObserve runs after super.onViewCreated, so any refresh it triggers follows the base
        // class setup.
        initObserve()
    }


    private fun initObserve() {
        // Either event reloads the list through onRefresh, whatever kind this fragment shows;
        // registerInBus ties each subscription to this fragment.
        Bus.bus.ofType(AddCleanEvent::class.java).subscribe {
            onRefresh()
        }.registerInBus(this)


        Bus.bus.ofType(AddRepairEvent::class.java).subscribe {
            onRefresh()
        }.registerInBus(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the subscriptions made in onViewCreated, so a recreated view does not add a second
        // pair.
        Bus.unregister(this)
    }

    companion object {
        private const val EXTRA_STATUS = "status"
        private const val EXTRA_TYPE = "type"

        fun newInstance(
            type: WorkOrderEnum, status: ManagerStatusEnum
        ): ManagerFragment {
            val fragment = ManagerFragment()
            val args = Bundle()
            args.putSerializable(EXTRA_TYPE, type)
            args.putSerializable(EXTRA_STATUS, status)
            fragment.arguments = args
            return fragment
        }
    }

}
