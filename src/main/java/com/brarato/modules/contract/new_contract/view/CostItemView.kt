/*
 * Row view for one cost item that shows its name, a cycle in parentheses for fee items, an
 * editable amount and a unit label, and writes the typed amount back into the attached CostItem's
 * price. setItem binds the row; price is updated on every text change, while the onValueChange
 * callback fires only when the amount field loses focus. Delete and name taps go to callbacks
 * registered by the owner, and the name tap receives the current item.
 */
package com.brarato.modules.contract.new_contract.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.brarato.R
import com.brarato.app.ext.afterTextChanged
import com.brarato.modules.contract.new_contract.bean.CostItem

class CostItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private var item: CostItem? = null
    private var onValueChange: ((Float) -> Unit)? = null

    private val delBtn: ImageView
    private val nameTxt: TextView
    private val cycleTxt: TextView
    private val valueTxt: EditText
    private val unitTxt: TextView
    private val nameBtn: LinearLayout

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_cost_item, this, true)
        delBtn = view.findViewById(R.id.deleteBtn)
        nameTxt = view.findViewById(R.id.nameTxt)
        cycleTxt = view.findViewById(R.id.cycleTxt)
        valueTxt = view.findViewById(R.id.valueTxt)
        unitTxt = view.findViewById(R.id.unitTxt)
        nameBtn = view.findViewById(R.id.nameBtn)
        // Empty or unparsable text sets price to 0f, e.g. "12.5" gives 12.5f and "abc" gives 0f;
        // nothing is written while item is null.
        valueTxt.afterTextChanged {
            if (it.isNullOrEmpty()) {
                this.item?.price = 0f
            } else {
                this.item?.price = it.toString().toFloatOrNull() ?: 0f
            }
        }
    }

    fun setOnDeleteClickListener(listener: () -> Unit) {
        delBtn.setOnClickListener {
            listener()
        }
    }

    fun setOnNameClickListener(listener: (CostItem?) -> Unit) {
        nameBtn.setOnClickListener {
            listener(item)
        }
    }

    fun setName(name: CharSequence) {
        nameTxt.text = name
    }

    fun setValue(value: CharSequence) {
        valueTxt.setText(value)
    }

    fun setUnit(unit: CharSequence) {
        unitTxt.text = unit
    }

    /**
     * Returns null for an empty field, otherwise the raw unparsed text.
     */
    fun getValue(): String? {
        return valueTxt.text.let {
            if (TextUtils.isEmpty(it)) null else it.toString()
        }
    }

    fun setOnValueChange(onValueChange: (Float) -> Unit) {
        this.onValueChange = onValueChange
    }

    fun setItem(item: CostItem) {
        // Detaching first keeps the watcher from writing the new item's text into the previously
        // bound item.
        this.item = null
        nameTxt.text = item.name
        // Only type 1 items show a cycle, e.g. cycleName "X" shows "(X)"; every other case clears
        // the text.
        if (item.type == 1) {
            if (item.cycleName.isNullOrEmpty()) {
                cycleTxt.text = ""
            } else {
                cycleTxt.text = String.format("(%s)", item.cycleName)
            }
        } else {
            cycleTxt.text = ""
        }
        // The text is set before the item is attached, so the initial fill does not
        // rewrite price.
        valueTxt.setText(item.price?.toString())
        this.item = item
        // cycleId 99 selects the first unit label; any other value, including null, selects the
        // second.
        this.unitTxt.text = if (item.cycleId == 99) "元" else "元/月"
        // Each setItem replaces this listener; it reads the bound item's price when focus is lost,
        // sending 0f when price is null.
        valueTxt.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                onValueChange?.invoke(this@CostItemView.item?.price ?: 0f)
            }
        }
    }
}
