/*
 * Lists the fee names from the "rentContainFee" string array extra as read-only rows, one row per
 * entry, each showing the name as its title and an empty value.
 */
package com.brarato.modules.contract.ui.activity.detail

import android.support.v7.widget.RecyclerView
import com.brarato.R
import com.brarato.base.ui.BaseActivity
import com.brarato.form.helper.Form
import com.brarato.form.model.Element
import com.brarato.form.model.TextElement
import com.brarato.ui.form.DividerElement

// 描述 : 租金包含费用信息 Activity

class RentContainFeeInfoActivity : BaseActivity() {

    override fun buildView(): Int {
        return R.layout.activity_rent_contain_fee
    }

    override fun viewDidCreated() {
        setToolbar("租金包含费用")
        fillInfo()
    }

    //填充租金包含费用信息
    private fun fillInfo() {
        val values =
            intent!!.getStringArrayExtra("rentContainFee")
        val form = Form(context, findViewById<RecyclerView>(R.id.recyclerView))
        val list = arrayListOf<Element<*>>()
        list.add(DividerElement.gap())
        // Only the last row gets no decoration. For example, with three names lastIndex is 2, so
        // rows 0 and 1 get decoration and row 2 does not. An empty array adds no rows, leaving
        // just the gap divider.
        val lastIndex = values.size - 1
        for (i in values.indices) {
            val element = TextElement.createInstance(null)
                .setTitle(values[i])
                .setValue("").setDecoration(i != lastIndex)
            list.add(element)
        }
        form.replaceElements(list)
    }
}
