/*
 * Shows a bottom dialog with three wheels: fee items taken from the contract preferences, payment
 * cycle, and fee type. The wheels start at positions derived from the passed FeeItem. On confirm,
 * the chosen values are written into that item, which is then handed to the listener. Call
 * show(listener) to open it, because plain show() leaves the listener null and confirming then
 * only writes the item and dismisses.
 */
package com.brarato.modules.house.detail.view

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.aigestudio.wheelpicker.WheelPicker
import com.brarato.R
import com.brarato.base.widget.dialog.BaseDialog
import com.brarato.service.manager.UserManager
import com.brarato.modules.house.detail.bean.FeeItem
import com.brarato.service.entity.response.PreferencesResponse

/**
 * Passing null for item explicitly means confirm hands the listener a fresh FeeItem with none of
 * the chosen values written into it.
 */
class FeeItemPicker(context: Context, bizType: Int, val item: FeeItem? = FeeItem()) : BaseDialog(context) {
    private var listener: ((FeeItem) -> Unit)? = null
    /**
     * Evaluated at construction, so the fee list reflects preferences at that moment.
     */
    private val data1 = getFeeList(bizType)
    /**
     * The ints are the codes stored into FeeItem.cycle; data3 holds codes stored into feeType.
     */
    private val data2 = listOf(PairValue("随租金付", 13), PairValue("一次性付清", 14))
    private val data3 = listOf(PairValue("按固定金额", 2), PairValue("按租金百分比",3))

    override fun getLayout() = R.layout.dialog_picker_triple

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.cancelBtn).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.okBtn).setOnClickListener { onConfirm() }

        val data1W = findViewById<WheelPicker>(R.id.wheel1)
        data1W.setData(data1)
        val data2W = findViewById<WheelPicker>(R.id.wheel2)
        data2W.setData(data2)
        val data3W = findViewById<WheelPicker>(R.id.wheel3)
        data3W.setData(data3)

        //按已有费用项设置默认选中位置
        val position1 = data1.indexOfFirst { it.id == item?.expenseItem }
        // Any cycle other than 13, including a null item, selects index 1 (code 14); cycle 13
        // selects index 0.
        val position2 = if (item?.cycle != 13) 1 else 0
        // feeType 2 selects index 0; any other value, or null, selects index 1 (code 3).
        val position3 = if (item?.feeType == 2) 0 else 1
        data1W.selectedItemPosition = if (position1 != -1) position1 else 0
        data2W.selectedItemPosition = position2
        data3W.selectedItemPosition = position3
    }

    private fun onConfirm() {
        val data1W = findViewById<WheelPicker>(R.id.wheel1)
        // An empty fee list makes this null, so confirm returns with the dialog still open and no
        // listener call.
        val value1 = data1.getOrNull(data1W.currentItemPosition) ?: return
        val data2W = findViewById<WheelPicker>(R.id.wheel2)
        val value2 = data2[data2W.currentItemPosition]
        val data3W = findViewById<WheelPicker>(R.id.wheel3)
        val value3 = data3[data3W.currentItemPosition]

        item?.expenseItem = value1.id
        item?.expenseItemName = value1.name
        item?.cycle = value2.value
        item?.feeType = value3.value
        // The caller's item is changed in place, so the listener receives the same object the
        // dialog was given.
        listener?.invoke(item ?: FeeItem())
        dismiss()
    }

    fun show(listener: (FeeItem) -> Unit) {
        this.listener = listener
        show()
    }

    /**
     * bizType 1 selects flContract and any other value fmContract; only entries with isShow set
     * are kept, and a missing contract or list gives an empty list.
     */
    private fun getFeeList(bizType: Int): List<PreferencesResponse.AddFeeListBean> {
        val prefs = UserManager.getInstance().preference
        val fl = if (bizType == 1) prefs?.flContract else prefs?.fmContract
        return fl?.addFeeList?.filter { it.isShow } ?: listOf()
    }

    /**
     * toString returns only the label, so a wheel showing items by their string form displays the
     * name, not the code.
     */
    data class PairValue(val name: String, val value: Int) {
        override fun toString(): String {
            return name
        }
    }

    /**
     * Anchors the dialog to the bottom of the screen; anim supplies the matching slide-from-bottom
     * style.
     */
    override fun gravity(): Int {
        return Gravity.BOTTOM
    }

    override fun anim(): Int {
        return R.style.AnimFromBottom
    }
}
