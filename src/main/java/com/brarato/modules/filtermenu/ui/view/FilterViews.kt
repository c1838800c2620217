/*
 * Builds a department filter over UserManager's departLevel tree, showing the selected name or the
 * title when it is empty; the cast throws unless LifeCycle.stackTop() is a Context.
 */
package com.brarato.modules.filtermenu.ui.view

import android.content.Context

import com.brarato.base.context.LifeCycle
import com.brarato.service.manager.UserManager
import com.brarato.filter.elements.FilterView
import com.brarato.ui.widget.BranchFilterView
import com.brarato.ui.widget.filterBranch.DepartmentBean

object FilterViews {
    /**
     * 有关公司组织树筛选项的工厂方法
     */
    fun createFilterViewBranch(titleName: String = "所属部门"): FilterView<DepartmentBean> {
        return BranchFilterView.createInstance(LifeCycle.stackTop() as Context, 0).setData(UserManager.getInstance().departLevel)
                .setDisplayValue { it: DepartmentBean -> if (it.name.isEmpty()) titleName else it.name }
                .setValueToServer {
                    // An id starting with "U" sends originId as liableUserId and a null
                    // departmentRouter; other nodes send reserve1 as departmentRouter; no
                    // selection sends both null.
                    hashMapOf<String, Any?>(
                            "departmentRouter" to if (it?.id?.startsWith("U") == true) null else it?.reserve1,
                            "liableUserId" to if (it?.id?.startsWith("U") == true) it.originId else null)
                }
                .setTitle(titleName).build()
    }

}
