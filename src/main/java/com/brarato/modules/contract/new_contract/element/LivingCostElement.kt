/*
 * Shows one LivingCost as a list row with its name, meter reading and balance, and routes delete
 * and edit taps to the callbacks set through the chained onDelete and onEdit. The item given to
 * the constructor becomes the element's value. A delete tap first passes the entry to its
 * callback, then asks the owning form, if there is one, to remove this element.
 */
package com.brarato.modules.contract.new_contract.element

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.utils.NumberUtils
import com.brarato.form.model.Element
import com.brarato.modules.contract.new_contract.bean.LivingCost

class LivingCostElement(item: LivingCost) : Element<LivingCost>("", "LivingCostElement".hashCode()) {

    private var onDelete: ((LivingCost) -> Unit)? = null
    /**
     * Also receives the element, so the caller knows which row to update.
     */
    private var onEdit: ((LivingCostElement, LivingCost) -> Unit)? = null

    init {
        setLayoutId(R.layout.element_living_cost)
        this.value = item
    }

    override fun convert(holder: BaseViewHolder) {
        holder.itemView.findViewById<TextView>(R.id.titleTxt).text = value?.name
        // Null fields show "-" through getField.
        val countText = "底数：${value?.feeMeter.getField()}"
        val amountText = "余额：${value?.balance.getField()}"

        holder.itemView.findViewById<TextView>(R.id.cntTxt).text = countText
        holder.itemView.findViewById<TextView>(R.id.amountTxt).text = amountText
        // The callback runs before the element is removed from the form.
        holder.itemView.findViewById<ImageView>(R.id.deleteBtn).setOnClickListener {
            onDelete?.invoke(value!!)
            form?.deleteFormElement(this)
        }
        holder.itemView.setOnClickListener {
            onEdit?.invoke(this, value!!)
        }

        super.convert(holder)
    }

    fun onDelete(onDelete: (LivingCost) -> Unit): LivingCostElement {
        this.onDelete = onDelete
        return this
    }

    fun onEdit(onEdit: (LivingCostElement, LivingCost) -> Unit): LivingCostElement {
        this.onEdit = onEdit
        return this
    }

    /**
     * A null field gives "-", and any other number is formatted by NumberUtils.formatNum.
     */
    private fun Float?.getField(): String {
        return if (this == null) {
            "-"
        } else {
            NumberUtils.formatNum(this)
        }
    }
}
