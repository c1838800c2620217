/*
 * A shared base fragment for off-hire approval lists that shows a drop-down filter menu above a
 * paged list. Once the view exists it fetches employees and passes them to subclasses, which build
 * the filter menu from the filter views made here. Refresh and paging come from the parent
 * fragment, which calls getContentObservable with the current query map. Subclasses add their own
 * entries through getContentTypeMap before the off-hire API is queried. Tapping a row opens the
 * detail screen with that row's ids.
 */
package com.brarato.modules.offhire.ui.fragment

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.FragmentEvent
import com.brarato.R
import com.brarato.app.ext.excute
import com.brarato.base.response.CommonResponse
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.ui.BaseRefreshLoadMoreFragment
import com.brarato.filter.elements.FilterView
import com.brarato.filter.elements.ListFilterView
import com.brarato.form.model.helpers.Convert
import com.brarato.filter.models.ConvertAllowNull
import com.brarato.modules.offhire.adapter.UnRentApproveListAdapter
import com.brarato.modules.offhire.service.api.UnRentApi
import com.brarato.modules.offhire.service.entity.UnRentListResponse
import com.brarato.modules.offhire.ui.activity.UnRentApproveDetailActivity
import com.brarato.modules.usercenter.service.api.LoginService
import com.brarato.modules.usercenter.service.entity.response.Employee
import com.brarato.service.model.BaseHttpMethod
import com.brarato.ui.widget.filterBranch.BranchFilterView
import com.brarato.ui.widget.filterBranch.DepartmentBean
import com.yyydjk.library.DropDownMenu
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import org.jetbrains.anko.intentFor

abstract class BaseStatementApproveFragment : BaseRefreshLoadMoreFragment<CommonResponse<UnRentListResponse>, UnRentListResponse>() {


    override fun buildView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_statement_not_approve, container, false)


    /**
     * Closes an open drop-down menu when the fragment stops being visible. setUserVisibleHint can
     * run before the view is created, so a missing view returns early.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        val menu = view?.findViewById<DropDownMenu>(R.id.dropDownMenu) ?: return
        if (!isVisibleToUser && menu.isShowing) menu.closeMenu()
    }

    override fun viewDidCreated() {
        super.viewDidCreated()
        // Detaches `decoration` from the content list so items are drawn without it.
        view.findViewById<RecyclerView>(R.id.recyclerView_content).removeItemDecoration(decoration)
        // The filter menu is built only after this request succeeds, so the list can appear before
        // its filters.
        getEmployee()
    }


    private fun getEmployee() {
        val observable = BaseHttpMethod.getInstance().create(LoginService::class.java).autoEmployee("1")
        val subscribe = CommonSubscribe.newInstanceWithOutProgress(getContext(), Consumer<CommonResponse<Employee>> {
            createFilterMenu(it.data)
        })
        // The cast throws ClassCastException unless this fragment implements
        // LifecycleProvider<FragmentEvent>, which excute requires.
        observable.excute(this as LifecycleProvider<FragmentEvent>, subscribe)
    }

    abstract fun createFilterMenu(employee: List<Employee>)

    override fun getObservableResponseList(t: CommonResponse<UnRentListResponse>): List<UnRentListResponse>? = t.data

    /**
     * Receives a mutable copy of the query map, so subclasses can add or overwrite entries without
     * changing the caller's map. The map they return is the one sent with the request.
     */
    protected abstract fun getContentTypeMap(map: MutableMap<String, Any>): Map<String, Any>


    override fun getContentObservable(map: Map<String, Any>): Observable<CommonResponse<UnRentListResponse>>? {
        val contentTypeMap = getContentTypeMap(map.toMutableMap())
        return BaseHttpMethod.getInstance().create(UnRentApi::class.java).getUnRentApproveList(contentTypeMap)
    }

    override fun getContentAdapter(): BaseQuickAdapter<*, *> = UnRentApproveListAdapter(context, dataList)

    /**
     * The position indexes dataList directly, so the adapter must show dataList's items in the
     * same order.
     */
    override fun onItemClickListener(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        context.startActivity(context.intentFor<UnRentApproveDetailActivity>(
                "unRentId" to dataList[position].unrentId,
                "unRentStatus" to dataList[position].unrentStatus,
                "contractId" to dataList[position].contractId
        ))
    }


    /**
     * The status picks the title: 1 gives applicant, any other value gives approver. Employees are
     * listed and shown by first name only.
     */
    fun createEmployee(employee: List<Employee>, status: Int): FilterView<Employee> = ListFilterView.createInstance<Employee>(context, 1)
            .setOptions(employee)
            .setOptionToString(object : Convert<Employee, String> {
                override fun apply(t: Employee): String {
                    return t.firstName
                }
            })
            .setNeedAll(true)
            .setDisplayValue(object : Convert<Employee, String> {
                override fun apply(t: Employee): String {
                    return t.firstName
                }
            })
            .setValueToServer(object : ConvertAllowNull<Employee, Map<String, Any?>> {
                override fun apply(t: Employee?): Map<String, Any?> {
                    // Each call builds a new anonymous HashMap subclass filled in its init block.
                    return object : HashMap<String, Any?>() {
                        init {
                            // When no employee is chosen, the key is still put with a null value
                            // rather than left out.
                            if (t == null)
                                put("unrentEmployeeId", null)
                            else
                                put("unrentEmployeeId", t.employeeId)
                        }
                    }
                }
            })
            .setTitle(if (status == 1) "申请人" else "审批人")
            .build()


    fun createDepartment(): FilterView<DepartmentBean> = BranchFilterView.createInstance(getContext(), 2)
            .setDisplayValue(object : Convert<DepartmentBean, String> {
                override fun apply(d: DepartmentBean): String {
                    // Departments are labelled with reserve2.
                    return d.reserve2
                }
            })
            .setValueToServer(object : ConvertAllowNull<DepartmentBean, Map<String, Any?>> {
                override fun apply(d: DepartmentBean?): Map<String, Any?> {

                    return object : HashMap<String, Any?>() {
                        init {
                            // With no selection, both keys are sent as null.
                            if (d == null) {
                                put("departmentRouter", null)
                                put("liableUserId", null)
                            } else {
                                // ids starting with "U" are users, others are departments
                                run {
                                    // Example: an id "U7" gives departmentRouter null and
                                    // liableUserId set to originId. An id "D7" gives
                                    // departmentRouter set to reserve1 and liableUserId null. So
                                    // at most one of the two carries a value.
                                    put("departmentRouter", if (d.id.startsWith("U"))
                                        null
                                    else
                                        d.reserve1)
                                    put("liableUserId", if (d.id.startsWith("U"))
                                        d.originId
                                    else
                                        null)
                                }
                            }

                        }
                    }
                }
            })
            .setTitle("所属部门")
            .build()


}
