/*
 * Sets up a list of statements awaiting review by fixing a verify flag in the request and building
 * a drop-down filter bar above it. Each filter view turns the user's selection into a map of
 * request parameters. When any filter changes, that map is merged into the inherited requestMap
 * and the list reloads through onRefresh. The employee list passed to createFilterMenu feeds both
 * the employee filter and the "more" filter.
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

/**
 * 待审核的结算单
 */
class StatementNotApproveFragment : BaseStatementApproveFragment() {
    /**
     * Adds verifyFlag 0 to the caller's map and returns that same map, so the request is limited
     * to the unreviewed state.
     */
    override fun getContentTypeMap(map: MutableMap<String, Any>): MutableMap<String, Any> {
        map["verifyFlag"] = 0
        return map
    }

    /**
     * The filter views are added with indices 0, 1 and 3, and the department filter sits between
     * the employee filter and the "more" filter.
     */
    override fun createFilterMenu(employee: List<Employee>) {
        // Sort options whose ids 1 and 2 are sent as unrentCommitTimeOrder, for descending and
        // ascending apply time.
        val applyTime = arrayListOf(BaseBean(1, "申请时间降序"), BaseBean(2, "申请时间升序"))
        context?.apply {
            // The menu is built only while the fragment has a context; without one, no menu is
            // created.
            DropDownMenuHelper.createInstance(this, view!!.findViewById<DropDownMenu>(R.id.dropDownMenu))
                    .addFilterView(ListFilterView.createInstance<BaseBean>(this, 0)
                            .setOptions(applyTime)
                            .setOptionToString(object : Convert<BaseBean, String> {
                                override fun apply(t: BaseBean): String {
                                    return t.name
                                }
                            })
                            .setDisplayValue(object : Convert<BaseBean, String> {
                                override fun apply(t: BaseBean): String {
                                    return t.name
                                }
                            }).setValueToServer(object : ConvertAllowNull<BaseBean, Map<String, Any?>> {
                                override fun apply(t: BaseBean?): Map<String, Any?> {
                                    return object : HashMap<String, Any?>() {
                                        init {
                                            // A cleared selection still sends the key with a null
                                            // value, so the merged request map overwrites any
                                            // earlier sort order.
                                            if (t == null) put("unrentCommitTimeOrder", null)
                                            else put("unrentCommitTimeOrder", t.id)
                                        }
                                    }
                                }

                            })
                            .setTitle("排序")
                            .build())
                    .addFilterView(createEmployee(employee, 1))
                    .addFilterView(createDepartment())
                    .addFilterView(FilterMoreApproval.createInstance(context, 3, 1, employee)
                            .setValueToServer(object : ConvertAllowNull<MoreNotApproval, Map<String, Any?>> {
                                override fun apply(t: MoreNotApproval?): Map<String, Any?> {
                                    return object : HashMap<String, Any?>() {
                                        init {
                                            // A null selection resets all four keys, with bizType
                                            // going back to 0 rather than null; for example,
                                            // clearing the filter sends cityId null and bizType 0.
                                            if (t == null) {
                                                put("cityId", null)
                                                put("bizType", 0)
                                                put("unrentCommitTimeStart", null)
                                                put("unrentCommitTimeEnd", null)
                                            }else {
                                                // cityId is null when no city was picked, even if
                                                // other fields are set.
                                                put("cityId", t.cityData?.id)
                                                put("bizType", t.bizType)
                                                put("unrentCommitTimeStart", t.unrentCommitTimeStart)
                                                put("unrentCommitTimeEnd", t.unrentCommitTimeEnd)
                                            }
                                        }
                                    }
                                }
                            }).setDisplayValue(object : Convert<MoreNotApproval, String> {
                                override fun apply(t: MoreNotApproval): String {
                                    // The tab label stays "筛选" whatever is selected, so chosen
                                    // values are not shown in the bar.
                                    return "筛选"
                                }
                            })
                            .setTitle("筛选")
                            .build())
                    .valueChange(object : Consumer<Map<String, Any?>> {
                        override fun accept(map: Map<String, Any?>) {
                            // New values overwrite keys already in requestMap after passing
                            // through turnNullValue, and removeVoidValue then runs over the whole
                            // map before the reload.
                            requestMap.putAll(map.turnNullValue())
                            requestMap.removeVoidValue()
                            // Reloads the list with the updated requestMap on every filter change.
                            onRefresh()
                            Log.e("menuValue: ", map.removeNullValue().toString())
                        }
                    })
                    .build()
        }
    }
}
