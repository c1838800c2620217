/*
 * Puts a BranchFilterView inside a bottom dialog for choosing a department or a person. The view
 * is created in the constructor call. In onCreate it is found again, fed the department tree from
 * UserManager, set to show reserve2 as each entry's text, and given the stored value. A confirm
 * passes a check on the picked bean before it reaches the outer callback. setValue may be called
 * before or after creation, because the value is kept in a field and applied in onCreate.
 */
package com.brarato.ui.widget

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Toast

import com.brarato.service.manager.UserManager
import com.brarato.dialog.bottom_dialog.BottomDialog
import com.brarato.form.model.helpers.Convert
import com.brarato.ui.widget.BranchFilterView.OnSureCallBack
import com.brarato.ui.widget.filterBranch.DepartmentBean

open class BranchDialog(context: Context, val sureCallback: OnSureCallBack) :
    BottomDialog(context, BranchFilterView.createInstance(context, 1), true, true) {

    private var branchView: BranchFilterView? = null
    private var value: DepartmentBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Relies on the first child of the content frame being the view built in the constructor;
        // any other view there makes this cast throw.
        branchView = findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as BranchFilterView
        branchView?.let {
            it.setSureCallBack(object : OnSureCallBack {
                override fun onSure(bean: DepartmentBean?) {
                    // If childs[1] has an id without the "U" prefix, a toast is shown and the
                    // dialog stays open. A null bean, or one with no children, goes straight
                    // through.
                    if (bean != null && !bean.childs.isNullOrEmpty()) {
                        val depart1Level = bean.childs[1]
                        if (!depart1Level.id.startsWith("U")) {
                            //以U开头 意味着选布了个人
                            Toast.makeText(context, "请选择最后一级部门或个人", Toast.LENGTH_SHORT).show()
                            return
                        }
                    }
                    // The dialog is dismissed before the outer callback runs, so the callback sees
                    // it already closing.
                    dismiss()
                    sureCallback.onSure(bean)

                }
            })
        }
        branchView?.let { it ->
            it.setData(UserManager.getInstance().departLevelWithNoLimit)
                ?.setDisplayValue(
                    object : Convert<DepartmentBean, String> {
                        override fun apply(t: DepartmentBean): String {
                            return t.reserve2
                        }
                    })
                ?.build()
        }
        // Applies a value given through setValue before onCreate, while branchView was still null.
        branchView?.setValue(value)
        branchView?.refresh()
    }


    fun setValue(departmentBean: DepartmentBean?) {
        value = departmentBean
        // Before onCreate, branchView is null, so only the field is updated and onCreate applies
        // it later.
        branchView?.setValue(departmentBean)
        branchView?.refresh()
    }
}
