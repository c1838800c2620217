/*
 * Builds the filter drop-down for this tab's settlement list, where the base query always carries
 * verifyFlag=1. Four filter views (a status list, employee, department and a combined "more"
 * panel) each turn their selection into request parameters. When any selection changes, the
 * emitted values are merged into requestMap through filterMap and the list is refreshed.
 * requestMap and onRefresh come from BaseSettleApproveFragment, so the menu only drives that
 * shared query state.
 */
package com.brarato.modules.settleapprove.ui.fragment

import android.util.Log
import com.brarato.ext.filterMap
import com.brarato.filter.DropDownMenuHelper
import com.brarato.filter.elements.ListFilterView
import com.brarato.modules.settleapprove.filterMenu.FilterMoreApproval
import com.brarato.service.entity.bean.BaseBean
import com.brarato.modules.usercenter.service.entity.response.Employee
import io.reactivex.functions.Consumer

/**
 * 已审批
 */
class SettleApproveFragment : BaseSettleApproveFragment() {
    /**
     * Writes verifyFlag=1 into the caller's map and returns that same map, so every request from
     * this tab includes it.
     */
    override fun getContentTypeMap(map: MutableMap<String, Any>) = map.apply { put("verifyFlag", 1) }

    override fun createFilterMenu(employee: MutableList<Employee>) {
        // Ids 2 and 4 are the values sent as unrentStatus when one of these options is picked.
        val applyStatus = arrayListOf(BaseBean(2, "已通过"),
                BaseBean(4, "已驳回"))
        // The menu is created only when the fragment has a context; otherwise nothing is built.
        context?.let {
            DropDownMenuHelper.createInstance(it, dropDownMenu).run {
                addFilterView(ListFilterView.createInstance<BaseBean>(it, 0)
                        .setOptions(applyStatus)
                        .setNeedAll(true)
                        .setOptionToString { it.name }
                        .setDisplayValue { it.name }
                        .setValueToServer {
                            // With the "all" option enabled, a null selection still puts the
                            // unrentStatus key, mapped to null, so the merge sees the key rather
                            // than finding it absent.
                            object : HashMap<String, Any?>() {
                                init {
                                    if (it == null) {
                                        put("unrentStatus", null)
                                    } else {
                                        put("unrentStatus", it.id)
                                    }
                                }
                            }
                        }.setTitle("审批状态").build())
                addFilterView(createEmployee(employee, 2))
                addFilterView(createDepartment())

                addFilterView(FilterMoreApproval.createInstance(it, 3, 2, employee)
                        .setValueToServer {
                            object : HashMap<String, Any?>() {
                                init {
                                    if (it == null) {
                                        put("cityId", null)
                                        put("approvalEmployeeId", null)
                                        // On reset every key is mapped to null except bizType,
                                        // which resets to 0.
                                        put("bizType", 0)
                                        put("unrentCommitTimeStart", null)
                                        put("unrentCommitTimeEnd", null)
                                        put("approvalTimeStart", null)
                                        put("approvalTimeEnd", null)
                                    } else {
                                        // Safe calls send null for cityId or approvalEmployeeId
                                        // when no city or employee was chosen.
                                        put("cityId", it.cityData?.cityId)
                                        put("approvalEmployeeId", it.employee?.employeeId)
                                        put("bizType", it.bizType)
                                        put("unrentCommitTimeStart", it.unrentCommitTimeStart)
                                        put("unrentCommitTimeEnd", it.unrentCommitTimeEnd)
                                        put("approvalTimeStart", it.approvalTimeStart)
                                        put("approvalTimeEnd", it.approvalTimeEnd)
                                    }
                                }
                            }
                        }.setDisplayValue{"筛选"}.setTitle("筛选").build())
                valueChange(Consumer<Map<String, Any?>> {
                    // The merged result is computed before the clear because filterMap reads
                    // requestMap's current contents; the map is then refilled in place so the same
                    // object stays shared with the base class.
                    val filtered = requestMap.filterMap(it)
                    requestMap.clear()
                    requestMap.putAll(filtered)
                    onRefresh()
                    Log.e("showDropDownMenu", "${requestMap}")
                }).build()
            }
        }
    }
}
