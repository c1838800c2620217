/*
 * Base for the settlement-approval list fragments, built on a list-with-filter framework that asks
 * it for the request, the response rows, the adapter and the filter menu. List loading goes
 * through getUnRentApproveList with a parameter map that each subclass shapes in
 * getContentTypeMap. Opening the drop-down first fetches employees, and only then does the
 * subclass build the menu in createFilterMenu. Tapping a row opens the detail screen. The two
 * builder helpers turn a filter choice into the request keys the list query sends.
 */
package com.brarato.modules.settleapprove.ui.fragment

import android.annotation.SuppressLint
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.service.model.BaseHttpMethod
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.service.manager.UserManager
import com.brarato.ext.execute
import com.brarato.filter.DropDownMenu
import com.brarato.filter.elements.FilterView
import com.brarato.filter.elements.ListFilterView
import com.brarato.modules.settleapprove.adapter.SettleApproveListAdapter
import com.brarato.modules.settleapprove.service.api.SettleApproveApi
import com.brarato.modules.offhire.service.entity.UnRentListResponse as SettleApproveListResponse
import com.brarato.modules.settleapprove.ui.activity.SettleApproveDetailActivity
import com.brarato.modules.usercenter.service.api.LoginService
import com.brarato.base.response.CommonResponse
import com.brarato.modules.usercenter.service.entity.response.Employee
import com.brarato.ui.base.list.BaseListWithFilterFragment
import com.brarato.ui.widget.BranchFilterView
import com.brarato.ui.widget.filterBranch.DepartmentBean
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import org.jetbrains.anko.intentFor

abstract class BaseSettleApproveFragment :
    BaseListWithFilterFragment<CommonResponse<SettleApproveListResponse>, SettleApproveListResponse>() {

    override fun onResume() {
        super.onResume()
        // Closes a menu left open, so that coming back to this screen shows the list and not a
        // stale drop-down.
        if (dropDownMenu.isShowing) {
            dropDownMenu.closeMenu()
        }
    }

    @SuppressLint("CheckResult")
    override fun showDropDownMenu(dropDownMenu: DropDownMenu, requestMap: Map<String, Any>): Boolean {
        // The fetch is asynchronous, so true is returned before the menu exists; the menu is built
        // later in the callback.
        getEmployee()
        return true
    }


    @SuppressLint("CheckResult")
    private fun getEmployee() {
        // Fetches without a progress dialog and hands the response data straight to the subclass's
        // createFilterMenu.
        BaseHttpMethod.getInstance().create(LoginService::class.java)
            .autoEmployee("1")
            .execute(this, CommonSubscribe.newInstanceWithOutProgress(Consumer {
                //初始化过滤菜单栏
                createFilterMenu(it.data)
            }))
    }

    /**
     * 初始化过滤菜单
     */
    abstract fun createFilterMenu(employee: MutableList<Employee>)


    override fun getContentObservable(map: Map<String, Any>): Observable<CommonResponse<SettleApproveListResponse>>? {
        // Copies the framework's map into a mutable one, so the subclass can add or change keys
        // before the request is sent.
        return BaseHttpMethod.getInstance().create(SettleApproveApi::class.java).getUnRentApproveList(getContentTypeMap(map.toMutableMap()))
    }

    override fun getObservableResponseList(t: CommonResponse<SettleApproveListResponse>): MutableList<SettleApproveListResponse>? {
        // Passes the response's data list through unchanged, which may be null.
        return t.data
    }

    override fun getContentAdapter(): BaseQuickAdapter<SettleApproveListResponse, BaseViewHolder> {
        return SettleApproveListAdapter()
    }

    /**
     * 子类按页面提供列表请求参数
     */
    protected abstract fun getContentTypeMap(map: MutableMap<String, Any>): Map<String, Any>

    override fun onItemClickListener(
        adapter: BaseQuickAdapter<SettleApproveListResponse, BaseViewHolder>,
        view: View,
        position: Int
    ) {

        // A null item at this position opens nothing; otherwise its ids and status go as extras
        // named unRentId, unRentStatus and contractId.
        adapter.data[position]?.let {
            context.startActivity(
                context.intentFor<SettleApproveDetailActivity>(
                    "unRentId" to it.unrentId,
                    "unRentStatus" to it.unrentStatus,
                    "contractId" to it.contractId
                )
            )
        }
    }

    /**
     * Options are labelled by firstName and include an All entry; an employee with a null
     * firstName throws through the !! operator. A status of 1 titles the filter 申请人, and any other
     * value titles it 审批人.
     */
    fun createEmployee(employee: List<Employee>, status: Int): FilterView<Employee> {

        return ListFilterView.createInstance<Employee>(context, 1)
            .setOptions(employee)
            .setOptionToString { it.firstName!! }
            .setNeedAll(true)
            .setDisplayValue { it.firstName!! }
            .setValueToServer {
                hashMapOf<String, Any?>().apply {
                    // Choosing All gives null, which sends unrentEmployeeId as null instead of an
                    // employee id.
                    if (it == null) {
                        put("unrentEmployeeId", null)
                    } else {
                        put("unrentEmployeeId", it.employeeId)
                    }
                }
            }
            .setTitle(if (status == 1) "申请人" else "审批人")
            .build()
    }


    fun createDepartment(): FilterView<DepartmentBean> {
        // Options come from the current user's departLevel, and each one is shown by its reserve2
        // value.
        return BranchFilterView.createInstance(getContext(), 2)
            .setData(UserManager.getInstance().departLevel)
            .setDisplayValue { it.reserve2 }
            .setValueToServer {
                hashMapOf<String, Any?>().apply {
                    if (it == null) {
                        //所有人
                        put("departmentRouter", null)
                        put("liableUserId", null)
                    } else {
                        // An id starting with "U" marks a user entry: its originId is sent as
                        // liableUserId and departmentRouter is null. Any other id sends reserve1
                        // as departmentRouter and leaves liableUserId null.
                        put("departmentRouter", if(it.id.startsWith("U")) null else it.reserve1)
                        put("liableUserId", if(it.id.startsWith("U")) it.originId else null)
                    }
                }
            }
            .setTitle("所属部门")
            .build()
    }

}
