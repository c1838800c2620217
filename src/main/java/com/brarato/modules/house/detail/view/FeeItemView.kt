/*
 * Shows one editable fee row, inflated from element_fee_add, and keeps it bound to a single
 * FeeItem. setData fills the three labels and the amount field from the item, then writes valid
 * amount edits straight back into that same item's fee, so getData returns the edited object.
 * Until setData runs, data is null and the click listeners pass null.
 */
package com.brarato.modules.house.detail.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.brarato.R
import com.brarato.utils.NumberUtils
import com.brarato.app.ext.afterTextChanged
import com.brarato.modules.house.detail.bean.FeeItem

class FeeItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * This is the instance the caller passed to setData, and amount edits change it in place.
     */
    private var data: FeeItem? = null

    /**费用项目*/
    private val spinner1: TextView

    /**收取方式*/
    private val spinner2: TextView

    /**费用类型*/
    private val spinner3: TextView

    /**金额*/
    private val feeEdit: EditText

    private val amountTxt: TextView

    private val deleteBtn: ImageView

    init {
        val contentView = LayoutInflater.from(context)
            .inflate(R.layout.element_fee_add, this, true)
        spinner1 = contentView.findViewById(R.id.spinner1)
        spinner2 = contentView.findViewById(R.id.spinner2)
        spinner3 = contentView.findViewById(R.id.spinner3)
        feeEdit = contentView.findViewById(R.id.feeEdit)
        amountTxt = contentView.findViewById(R.id.amountTxt)
        deleteBtn = contentView.findViewById(R.id.deleteBtn)
    }

    /**
     * Each of the three labels reports the bound item as it is at click time, so a later setData
     * changes what is passed.
     */
    fun setOnEditListener(listener: (FeeItem?) -> Unit) {
        spinner1.setOnClickListener { listener(data) }
        spinner2.setOnClickListener { listener(data) }
        spinner3.setOnClickListener { listener(data) }
    }

    fun setOnDeleteListener(listener: () -> Unit) {
        deleteBtn.setOnClickListener { listener() }
    }

    fun setData(data: FeeItem) {
        this.data = data
        spinner1.text = data.expenseItemName
        // Only cycle 13 counts as paying with the rent; any other value shows the one-off label.
        spinner2.text = if (data.cycle == 13) "随租金付" else "一次性付清"
        // Only feeType 2 is a fixed amount; every other value is shown as a percentage of rent,
        // and amountTxt below uses the same test.
        spinner3.text = if (data.feeType == 2) {
            "按固定金额"
        } else {
            "按租金百分比"
        }
        amountTxt.text = if (data.feeType == 2) {
            "金额"
        } else {
            "金额(%)"
        }
        feeEdit.setText(NumberUtils.formatNum(data.fee ?: 0))
        feeEdit.afterTextChanged {
            if (!it.isNullOrEmpty()) {
                // Commas are stripped before parsing, so "1,250.5" stores 1250.5; empty or
                // unparseable text leaves fee at its last value.
                it.toString().replace(",", "").toFloatOrNull()?.let { v -> this.data?.fee = v }
            }
        }
    }

    fun getData(): FeeItem? {
        return data
    }

    /**
     * Returns the raw field text with any commas kept, or null when empty; unlike data.fee it is
     * not parsed.
     */
    fun getValue(): String? {
        return if (TextUtils.isEmpty(feeEdit.text)) null else feeEdit.text.toString()
    }
}
