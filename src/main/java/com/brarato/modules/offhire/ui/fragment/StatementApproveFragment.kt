/*
 * Builds the list of approved statements: every request it makes carries verifyFlag 1, and a
 * drop-down filter menu drives what the list shows. The menu has four filters in order: approval
 * status, employee, department, and a combined "more" panel. Each filter turns its current
 * selection into key/value entries through its value converter. When any selection changes, the
 * menu hands those entries to the valueChange consumer, which merges them into the shared
 * requestMap and calls onRefresh, so the list reloads with the new filter values.
 */
package com.brarato.modules.offhire.ui.fragment

import android.util.Log
import com.brarato.R
import com.brarato.app.ext.removeNullValue
import com.brarato.app.ext.removeVoidValue
import com.brarato.app.ext.turnNullValue
import com.brarato.filter.DropDownMenuHelper
import com.brarato.filter.elements.ListFilterView
import com.brarato.form.model.helpers.Convert
import com.brarato.filter.models.ConvertAllowNull
import com.brarato.modules.offhire.filterMenu.FilterMoreApproval
import com.brarato.modules.offhire.filterMenu.bean.BaseBean
import com.brarato.modules.offhire.filterMenu.bean.MoreNotApproval
import com.brarato.modules.usercenter.service.entity.response.Employee
import com.brarato.filter.DropDownMenu
import io.reactivex.functions.Consumer

class StatementApproveFragment : BaseStatementApproveFragment() {

    /**
     * Writes into the map it is given and returns that same map, so the caller's map itself gains
     * the verifyFlag key.
     */
    override fun getContentTypeMap(map: MutableMap<String, Any>): MutableMap<String, Any> {
        map.put("verifyFlag", 1)
        return map
    }

    override fun createFilterMenu(employee: List<Employee>) {

        // Status options; the id of the chosen option (2 or 4) is what gets sent as unrentStatus.
        val applyStatus = arrayListOf(
                BaseBean(2, "已通过"),
                BaseBean(4, "已驳回")
        )

        // The menu is built only while a context is attached, and view!! throws if the fragment's
        // view has not been created yet.
        context?.let {
            val menuView = view!!.findViewById<DropDownMenu>(R.id.dropDownMenu)
            DropDownMenuHelper.createInstance(it, menuView)
                    .addFilterView(ListFilterView.createInstance<BaseBean>(it, 0)
                            .apply {
                                this.setOptions(applyStatus)
                                this.setNeedAll(true)
                                this.setOptionToString(Convert { t -> t.name })
                                this.setDisplayValue(Convert { t -> t.name })
                                // A null selection still puts unrentStatus with a null value, so
                                // the key is always present; picking the id-4 option yields
                                // {unrentStatus=4}.
                                this.setValueToServer(ConvertAllowNull { t ->
                                    object : MutableMap<String, Any?> by HashMap<String, Any?>() {
                                        init {
                                            if (t == null) {
                                                this.put("unrentStatus", null)
                                            } else {
                                                this.put("unrentStatus", t.id)
                                            }
                                        }
                                    }
                                })
                                this.setTitle("审批状态")
                            }
                            .build())
                    .addFilterView(createEmployee(employee, 2))
                    .addFilterView(createDepartment())
                    .addFilterView(FilterMoreApproval.createInstance(context, 3, 2, employee)
                            .apply {
                                this.setValueToServer(ConvertAllowNull { t ->
                                    object : MutableMap<String, Any?> by HashMap<String, Any?>() {
                                        init {
                                            // Clearing the panel nulls every key except bizType,
                                            // which resets to 0.
                                            if (t == null) {
                                                this.put("cityId", null)
                                                this.put("approvalEmployeeId", null)
                                                this.put("bizType", 0)
                                                this.put("unrentCommitTimeStart", null)
                                                this.put("unrentCommitTimeEnd", null)
                                                this.put("approvalTimeStart", null)
                                                this.put("approvalTimeEnd", null)
                                            } else {
                                                // cityData and employee are nullable, so a selection
                                                // without a city or approver sends null for those
                                                // keys.
                                                this.put("cityId", t.cityData?.id)
                                                this.put("approvalEmployeeId", t.employee?.employeeId)
                                                this.put("bizType", t.bizType)
                                                this.put("unrentCommitTimeStart", t.unrentCommitTimeStart)
                                                this.put("unrentCommitTimeEnd", t.unrentCommitTimeEnd)
                                                this.put("approvalTimeStart", t.approvalTimeStart)
                                                this.put("approvalTimeEnd", t.approvalTimeEnd)
                                            }
                                        }
                                    }
                                })
                                // The label stays fixed whatever is selected.
                                this.setDisplayValue(Convert<MoreNotApproval, String> { _ -> "筛选" })
                                this.setTitle("筛选")
                            }.build()
                    )
                    .valueChange(Consumer {
                        // Merging has to happen first: removeVoidValue then runs on the merged
                        // map, and onRefresh reads the map only after both steps.
                        requestMap.putAll(it.turnNullValue())
                        requestMap.removeVoidValue()
                        onRefresh()
                        Log.e("menuValue2: ", it.removeNullValue().toString())
                    }).build()
        }
    }
}
