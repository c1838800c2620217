/*
 * Bottom-anchored dialog that lets the user pick a cost item on three linked wheels: a category,
 * then a deposit or an add-on fee from the current user's contract preferences, then a billing
 * cycle (fees only). The deposit and fee lists are filtered once, at construction, from the owner
 * or non-owner contract chosen by ContractPrefs.isOwner. Picking a category on the first wheel
 * refills the other two wheels and preselects the entries that match the item passed in. Callers
 * open it with show(listener), so that confirming writes the choice into that item, or a new one,
 * and hands it back.
 */
package com.brarato.modules.contract.new_contract.view

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView

import com.aigestudio.wheelpicker.WheelPicker
import com.brarato.R
import com.brarato.base.widget.dialog.BaseDialog
import com.brarato.service.manager.UserManager
import com.brarato.modules.contract.new_contract.bean.CostItem
import com.brarato.modules.contract.new_contract.model.ContractPrefs
import com.brarato.service.entity.response.PreferencesResponse

class CostItemPicker(
    context: Context,
    val cycleList: List<PreferencesResponse.CycleListBean>?,
    val item: CostItem? = CostItem()
) : BaseDialog(context) {
    override fun anim(): Int = R.style.AnimFromBottom
    override fun getLayout(): Int = R.layout.dialog_picker_triple

    private val prefs = UserManager.getInstance().preference

    /**
     * When isOwner is true this reads flContract, otherwise fmContract; if preferences are null,
     * contract is null and both filtered lists end up null.
     */
    private val contract = if (ContractPrefs.isOwner == true) {
        prefs?.flContract
    } else {
        prefs?.fmContract
    }

    /**
     * Each entry's position equals its value and the CostItem.type it stands for, so wheel1
     * position 0 is type 0 (deposit) and 1 is type 1 (fee); onConfirm indexes this list by wheel
     * position.
     */
    private val typeList = listOf(
        PairValue("其他押金", 0),
        PairValue("加收费用", 1)
    )

    /**
     * Property initializers run in declaration order, so these read contract after it is set;
     * placed above it they would see null.
     */
    private var depositList = getDepositList()
    private var addFeeList = getAddFeeList()
    private var listener: ((CostItem) -> Unit)? = null

    override fun gravity(): Int {
        return Gravity.BOTTOM
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<TextView>(R.id.cancelBtn).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.okBtn).setOnClickListener {
            onConfirm()
        }

        findViewById<WheelPicker>(R.id.wheel1).also {
            it.setData(typeList)
            // Any type other than 0, including a null item, selects the fee category.
            it.setSelectedItemPosition(if (item?.type == 0) 0 else 1)
        }

        if (item?.type == 0) {
            setDepositData()
        } else {
            setFeeData()
        }

        findViewById<WheelPicker>(R.id.wheel1).setOnItemSelectedListener { picker, data, position ->
            when (position) {
                0 -> {
                    setDepositData()
                }
                1 -> {
                    setFeeData()
                }
            }
        }
    }

    private fun setDepositData() {
        findViewById<WheelPicker>(R.id.wheel2).setData(depositList)
        // Deposits carry no cycle, so the third wheel is emptied.
        findViewById<WheelPicker>(R.id.wheel3).setData(emptyList<Any>())

        // indexOfFirst gives -1 when no entry has the item's id, e.g. a new item with id 0 not in
        // the list, and a null list gives 0; both end at position 0.
        val index2 = depositList?.indexOfFirst {
            it.id == item?.id
        } ?: 0

        findViewById<WheelPicker>(R.id.wheel2).apply {
            setSelectedItemPosition(if (index2 < 0) 0 else index2)
        }
    }

    private fun setFeeData() {
        findViewById<WheelPicker>(R.id.wheel2).setData(addFeeList)
        findViewById<WheelPicker>(R.id.wheel3).setData(cycleList)

        val index2 = addFeeList?.indexOfFirst {
            it.id == item?.id
        } ?: 0

        findViewById<WheelPicker>(R.id.wheel2).apply {
            setSelectedItemPosition(if (index2 < 0) 0 else index2)
        }

        // The cycle wheel is preselected the same way, matching cycleId with a fallback to
        // position 0.
        val index3 = cycleList?.indexOfFirst {
            it.id == item?.cycleId
        } ?: 0

        findViewById<WheelPicker>(R.id.wheel3).apply {
            setSelectedItemPosition(if (index3 < 0) 0 else index3)
        }
    }

    private fun onConfirm() {
        val type = typeList[findViewById<WheelPicker>(R.id.wheel1).currentItemPosition]

        // The constructor's item is reused, so the caller's object is changed in place; a new
        // CostItem is made only when item was null.
        val costItem = item ?: CostItem()

        val wheel2 = findViewById<WheelPicker>(R.id.wheel2)

        // With no visible deposits or fees, the dialog closes without calling the listener and
        // without touching the item.
        if (wheel2.data.isNullOrEmpty()) {
            dismiss()
            return
        }

        if (type.value == 0) {
            val deposit = if (depositList != null) depositList!![wheel2.currentItemPosition] else null
            costItem.type = type.value
            costItem.id = deposit?.id ?: 0
            costItem.name = deposit?.name ?: ""
        } else {
            val addFee = if (addFeeList != null) addFeeList!![wheel2.currentItemPosition] else null
            val addFeeCycle = if (!cycleList.isNullOrEmpty()) cycleList!![findViewById<WheelPicker>(R.id.wheel3).currentItemPosition] else null
            costItem.type = type.value
            costItem.id = addFee?.id ?: 0
            costItem.name = addFee?.name ?: ""
            // cycleId becomes null when cycleList is null or empty, while cycleName falls back to
            // an empty string.
            costItem.cycleId = addFeeCycle?.id
            costItem.cycleName = addFeeCycle?.name ?: ""
        }

        listener?.invoke(costItem)
        dismiss()
    }


    /**
     * The callback must be stored before showing; plain show() leaves listener null, so confirming
     * only dismisses.
     */
    fun show(listener: (CostItem) -> Unit) {
        this.listener = listener
        show()
    }

    /**
     * Drops the deposit whose description equals the fixed string and every entry whose isShow is
     * not true, so a null isShow counts as hidden.
     */
    private fun getDepositList(): List<PreferencesResponse.DepositListBean>? = contract?.depositList?.filter {
        it.description != "常规押金" && it.isShow == true
    }

    private fun getAddFeeList(): List<PreferencesResponse.AddFeeListBean>? = contract?.addFeeList?.filter {
        it.isShow == true
    }

    /**
     * toString returns only name, so anything that renders an entry as text shows just its label.
     */
    data class PairValue(val name: String, val value: Int) {
        override fun toString(): String {
            return name
        }
    }
}
