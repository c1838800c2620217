/*
 * One-column bottom picker: only the left wheel is used, filled from the optional initial list
 * when the dialog is created and reporting each scrolled-to index through PickerCallback, while
 * sure goes to ClickSureCallback.
 */
package com.brarato.dialog.bottom_dialog.picker

import android.content.Context
import android.os.Bundle
import com.aigestudio.wheelpicker.WheelPicker

/**
 * 类描述:单选择器
 *
 * @name: SinglePicker
 */
class SinglePicker(context: Context,
                   private val initData: List<String>?,
                   clickSureCallback: ClickSureCallback,
                   private val pickerCallback:PickerCallback): PickerDialog(context,
    SINGLE_PICKER, clickSureCallback) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The listener's third argument is the selected index, forwarded unchanged.
        leftPicker.setOnItemSelectedListener(object : WheelPicker.OnItemSelectedListener {
            override fun onItemSelected(p0: WheelPicker?, p1: Any?, p2: Int) {
                pickerCallback.onPickerSelected(p2)
            }

        })
        initData?.run {
            leftPicker.data = this
        }
    }

    /**
     * 获取当前选中item
     */
    val currentPosition get() = this.leftPicker.getCurrentItemPosition()

    /**
     * 设置 data
     */
    fun setData(data:List<String>) {
        // Replaces the wheel's list; this is valid only after onCreate, since leftPicker is
        // lateinit.
        this.leftPicker.data = data
    }

    /**
     * 设置当前选中item
     */
    fun setSelectedPosition(position:Int) {
        leftPicker.setSelectedItemPosition(position)
    }

    interface PickerCallback {
        fun onPickerSelected(position: Int)
    }
}
