/*
 * Edits a list of fee items shown as rows in a container, with a picker for adding and editing
 * them. The value list and the container's child views stay in the same order: adds and deletes
 * change both, and FeeRule copies each row's typed amount into the matching entry before
 * validating.
 */
package com.brarato.modules.house.detail.element

import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.base.utils.ext.showError
import com.brarato.form.model.Element
import com.brarato.form.rule.Rule
import com.brarato.modules.house.detail.bean.FeeItem
import com.brarato.modules.house.detail.model.HouseModel
import com.brarato.modules.house.detail.view.FeeItemPicker
import com.brarato.modules.house.detail.view.FeeItemView

class FeeElement(tag: String) : Element<MutableList<FeeItem>>(tag, "FeeElement".hashCode()) {

    /**
     * Last bound container, read by FeeRule to collect typed amounts.
     */
    private var group: LinearLayout? = null

    init {
        setLayoutId(R.layout.element_fee)
        decoration = false
        addRule(FeeRule())
    }

    override fun convert(helper: BaseViewHolder) {
        super.convert(helper)
        val titleTxt = helper.itemView.findViewById<TextView>(R.id.titleTxt)
        titleTxt.text = title

        group = helper.itemView.findViewById(R.id.container)
        val addBtn = helper.itemView.findViewById<TextView>(R.id.addBtn)
        addBtn.setOnClickListener { onAddClick(group!!) }
        group!!.removeAllViews()
        value?.forEach {
            addView(group!!, it)
        }
    }

    private fun addView(layout: LinearLayout, item: FeeItem) {
        val view = FeeItemView(context)
        view.setData(item)
        view.setOnDeleteListener {
            layout.removeView(view)
            value?.remove(item)
        }
        view.setOnEditListener { editItem ->
            FeeItemPicker(context, HouseModel.bizType, editItem).show {
                view.setData(it)
            }
        }
        layout.addView(view)
    }

    private fun onAddClick(group: LinearLayout) {
        FeeItemPicker(context, HouseModel.bizType, FeeItem()).show {
            // Here duplicates are judged by FeeItem equality, while FeeRule compares expenseItem.
            if (value?.contains(it) == true) {
                showError("添加费用项不能重复")
            } else {
                addView(group, it)
                value?.add(it)
            }
        }
    }

    inner class FeeRule : Rule<MutableList<FeeItem>>() {
        override fun isValid(data: MutableList<FeeItem>?): String? {
            val container = group
            if (container != null) {
                for (index in 0 until container.childCount) {
                    val view = container.getChildAt(index) as FeeItemView
                    // Row index must match list index; for example "1,200.5" becomes 1200.5, and
                    // unparsable text gives null.
                    value?.get(index)?.fee = view.getValue()?.replace(",", "")?.toFloatOrNull()
                }
            }

            // 校验费用
            val set = data?.map { it.expenseItem }?.toHashSet()
            // Two items sharing one expenseItem give a set of size 1 against a list of 2, so this
            // fails.
            if ((set?.size ?: 0) < (data?.size ?: 0)) {
                return "添加费用项不能重复"
            }
            data?.forEach {
                // The first item with no amount or a zero amount is named in the error.
                if (it.fee == null || it.fee == 0f) {
                    return "请输入${it.expenseItemName}金额"
                }
            }
            return null
        }
    }
}
