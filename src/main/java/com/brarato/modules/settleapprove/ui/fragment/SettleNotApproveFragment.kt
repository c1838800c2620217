/*
 * Builds the filter bar for the list of settlements not yet approved, and adds verifyFlag 0 to the
 * request parameters. createFilterMenu takes the employee list and registers four drop-down
 * filters on dropDownMenu through DropDownMenuHelper: sort order, employee, department and a
 * combined "more" filter. Each filter turns its selection into server parameters. When any filter
 * changes, the emitted map is merged into the shared requestMap and the list is refreshed, so
 * getContentTypeMap and the filters shape the same request.
 */
package com.brarato.modules.settleapprove.ui.fragment

import android.util.Log
import com.brarato.ext.filterMap
import com.brarato.filter.DropDownMenuHelper
import com.brarato.filter.elements.ListFilterView
import com.brarato.form.model.helpers.Convert
import com.brarato.filter.models.ConvertAllowNull
import com.brarato.modules.settleapprove.filterMenu.FilterMoreApproval
import com.brarato.modules.settleapprove.filterMenu.bean.MoreApproveFilterBean
import com.brarato.service.entity.bean.BaseBean
import com.brarato.modules.usercenter.service.entity.response.Employee
import io.reactivex.functions.Consumer

/**
 * 未审批的结算列表
 */
class SettleNotApproveFragment : BaseSettleApproveFragment() {

    /**
     * 额外的通用参数
     */
    override fun getContentTypeMap(map: MutableMap<String, Any>): MutableMap<String, Any> {
        // The flag is written into the caller's map in place and that same map is returned, so the
        // caller's other entries are kept.
        map["verifyFlag"] = 0;
        return map;
    }

    /**
     * 绘制[ListFilterView]
     */
    override fun createFilterMenu(employee: MutableList<Employee>) {

        //排序
        val sortList = arrayListOf(
            BaseBean(1, "申请时间降序"),
            BaseBean(2, "申请时间升序")
        )

        // The menu is built only while the fragment has a context; if it is detached, no filters
        // are created.
        context?.also { context ->
            DropDownMenuHelper
                .createInstance(context, dropDownMenu)
                .addFilterView(
                    ListFilterView.createInstance<BaseBean>(context, filterTag = 0)
                        .setOptions(sortList)
                        .setOptionToString(object : Convert<BaseBean, String> {
                            override fun apply(from: BaseBean) = from.name
                        })
                        .setDisplayValue(object : Convert<BaseBean, String> {
                            override fun apply(from: BaseBean) = from.name
                        })
                        .setValueToServer(object : ConvertAllowNull<BaseBean, Map<String, Any?>> {
                            // A cleared sort gives a null from, and the key is still put with a
                            // null value rather than left out. For example, choosing "申请时间升序"
                            // sends unrentCommitTimeOrder = 2.
                            override fun apply(from: BaseBean?) = object : HashMap<String, Any?>() {
                                init {
                                    if (from == null) {
                                        this.put("unrentCommitTimeOrder", null)
                                    } else {
                                        this.put("unrentCommitTimeOrder", from.id)
                                    }
                                }
                            }
                        })
                        .setTitle("排序")
                        .build()
                ).addFilterView(createEmployee(employee, status = 1))//员工
                .addFilterView(createDepartment())//部门
                .addFilterView(
                    FilterMoreApproval.createInstance(context, 3, status = 1, employees = employee)
                        .setValueToServer(
                            object : ConvertAllowNull<MoreApproveFilterBean, Map<String, Any?>> {
                                override fun apply(from: MoreApproveFilterBean?): Map<String, Any?> {
                                    return object : HashMap<String, Any?>() {
                                        init {
                                            // With no selection, the city and both commit-time
                                            // bounds are reset to null, but bizType is reset to 0
                                            // rather than null. With a selection, cityId is null
                                            // when cityData is absent.
                                            if (from == null) {
                                                this["cityId"] = null
                                                this["bizType"] = 0
                                                this["unrentCommitTimeStart"] = null
                                                this["unrentCommitTimeEnd"] = null
                                            } else {
                                                this["cityId"] = from.cityData?.cityId
                                                this["bizType"] = from.bizType
                                                this["unrentCommitTimeStart"] =
                                                    from.unrentCommitTimeStart
                                                this["unrentCommitTimeEnd"] =
                                                    from.unrentCommitTimeEnd
                                            }
                                        }
                                    }
                                }
                            }
                        )
                        .setDisplayValue(
                            object : Convert<MoreApproveFilterBean, String> {
                                override fun apply(from: MoreApproveFilterBean): String {
                                    // The tab label stays fixed as "筛选" whatever is chosen, unlike
                                    // the sort tab, which shows the chosen option's name.
                                    return "筛选"
                                }
                            }
                        )
                        .setTitle("筛选")
                        .build()
                )
                .valueChange(Consumer { map ->
                    val filtered = requestMap.filterMap(map)
                    requestMap.clear()
                    requestMap.putAll(filtered)
                    onRefresh()
                    // Logs the merged parameters at error level on every filter change.
                    Log.e("showDropDownMenu", requestMap.toString())
                })
                .build()
        }
    }
}
