/*
 * Two-column bottom picker built on PickerDialog's wheels: the left wheel holds the left list and
 * the center wheel serves as the right column. Initial lists are applied when the dialog is
 * created, each wheel scroll reports its index through PickerCallback, and the sure button goes to
 * ClickSureCallback. The setters and getters touch the wheels directly, so they work only after
 * onCreate has run.
 */
package com.brarato.dialog.bottom_dialog.picker

import android.content.Context
import android.os.Bundle
import com.aigestudio.wheelpicker.WheelPicker

/**
 * 类描述:双选择器
 *
 * @name: DoublePicker
 */
class DoublePicker(context: Context,
                   private val initLeftData: List<String>?,
                   private val initRightData: List<String>?,
                   clickSureCallback: PickerDialog.ClickSureCallback,
                   private val pickerCallback: PickerCallback
                   ) : PickerDialog(context,
    DOUBLE_PICKER,
    clickSureCallback) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLeftData?.run {
            // A null list skips the assignment, keeping the wheel's existing data.
            this@DoublePicker.leftPicker.data = this
        }
        initRightData?.run {
            // Right-side data goes to centerPicker, the wheel that the DOUBLE_PICKER branch in
            // PickerDialog makes visible.
            this@DoublePicker.centerPicker.data = this
        }

        leftPicker.setOnItemSelectedListener(object : WheelPicker.OnItemSelectedListener {
            override fun onItemSelected(p0: WheelPicker?, p1: Any?, p2: Int) {
                // p2 is the selected index, e.g. scrolling to the third item reports 2.
                pickerCallback.onLeftSelected(p2)
            }

        })

        centerPicker.setOnItemSelectedListener(object : WheelPicker.OnItemSelectedListener {
            override fun onItemSelected(p0: WheelPicker?, p1: Any?, p2: Int) {
                pickerCallback.onRightSelected(p2)
            }

        })
    }

    /**
     * 设置左侧data
     */
    fun setLeftData(leftData:List<String>) {
        leftPicker.data = leftData
    }

    /**
     * 设置右侧data
     */
    fun setRightData(rightData:List<String>) {
        centerPicker.data = rightData
    }

    /**
     * 设置默认选中
     */
    fun setSelectedLeftPosition(position:Int) {
        leftPicker.setSelectedItemPosition(position)
    }

    fun setSelectedRightPosition(position: Int) {
        centerPicker.setSelectedItemPosition(position)
    }

    /**
     * 获取当前item position
     */
    fun getSelectedLeftPosition() = leftPicker.getCurrentItemPosition()
    fun getSelectedRightPosition() = centerPicker.getCurrentItemPosition()

    interface PickerCallback {
        fun onLeftSelected(position: Int)
        fun onRightSelected(position: Int)
    }
}
