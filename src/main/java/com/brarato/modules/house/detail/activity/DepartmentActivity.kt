/*
 * Lets the user pick a department or person from a branch filter tree and hands the chosen
 * DepartmentBean back to the caller. viewDidCreated builds a BranchFilterView from UserManager's
 * department levels, uses this activity as the Convert that gives each bean its display text, and
 * preselects the "departmentId" extra. The view's confirm callback calls onSave, which either
 * shows an error and stays open, or returns the bean as the "result" extra with RESULT_OK.
 */
package com.brarato.modules.house.detail.activity

import android.app.Activity
import android.content.Intent
import android.widget.LinearLayout
import com.brarato.R
import com.brarato.base.ui.BaseActivity
import com.brarato.base.utils.ext.showError
import com.brarato.service.manager.UserManager
import com.brarato.form.model.helpers.Convert
import com.brarato.ui.widget.BranchFilterView
import com.brarato.ui.widget.filterBranch.DepartmentBean

class DepartmentActivity : BaseActivity(), Convert<DepartmentBean, String> {
    override fun viewDidCreated() {
        setToolbar("所属部门")

        val branchFilterView =
            BranchFilterView.createInstance(context, 0).apply {
                setData(UserManager.getInstance().departLevelWithNoLimit)
                setSureCallBack { onSave(it) }
            }
        branchFilterView
            .setDisplayValue(this)
            .build()


        findViewById<LinearLayout>(R.id.departLayout).addView(branchFilterView)
        // Runs after build() and addView; a missing "departmentId" extra passes -1.
        branchFilterView.setDefaultValue(intent.getIntExtra("departmentId", -1))
    }


    /**
     * Display text for each bean is its reserve2 field, wired in through setDisplayValue(this).
     */
    override fun apply(t: DepartmentBean): String = t.reserve2

    private fun onSave(item: DepartmentBean?) {
        if (item == null) {
            showError("请选择最后一级部门或个人")
            return
        }
        // A department with children is only accepted when its entries are persons ("U" ids)
        if (!item.childs.isNullOrEmpty() && !item.childs[1].id.startsWith("U")) {
            showError("请选择最后一级部门或个人")
            return
        }

        val intent = Intent()
        // putExtra needs DepartmentBean to be Serializable or Parcelable for this call to compile.
        intent.putExtra("result", item)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun buildView(): Int = R.layout.activity_department
}
