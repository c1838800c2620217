/*
 * Three-column bottom picker in which each of the left, center and right wheels gets its own
 * optional initial list, its own data and selection setters, and its own callback method.
 * Everything is wired in onCreate after PickerDialog has bound the wheels and made all three
 * visible. The properties and setters read or write the wheels directly, so they depend on that
 * having happened.
 */
package com.brarato.dialog.bottom_dialog.picker

import android.content.Context
import android.os.Bundle
import com.aigestudio.wheelpicker.WheelPicker

/**
 * 类描述:三选择器
 *
 * @name: TreblePicker
 */
class TreblePicker(context: Context,
                   private val initLeftData:List<String>?,
                   private val initCenterData:List<String>?,
                   private val initRightData:List<String>?,
                   clickSureCallback: ClickSureCallback,
                   private val pickerCallback:PickerCallback)
    : PickerDialog(context, TREBLE_PICKER, clickSureCallback){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each null initial list is skipped, so that wheel keeps its current data; each column is
        // set on its own, and filling one never refills another here.
        initLeftData?.run {
            leftPicker.data = this
        }
        initCenterData?.run {
            centerPicker.data = this
        }
        initRightData?.run {
            rightPicker.data = this
        }

        // Each listener forwards only the index p2, e.g. picking the first center item calls
        // onCenterSelected(0); the item value p1 is dropped.
        leftPicker.setOnItemSelectedListener(object : WheelPicker.OnItemSelectedListener {
            override fun onItemSelected(p0: WheelPicker?, p1: Any?, p2: Int) {
                pickerCallback.onLeftSelected(p2)
            }
        })

        centerPicker.setOnItemSelectedListener(object : WheelPicker.OnItemSelectedListener {
            override fun onItemSelected(p0: WheelPicker?, p1: Any?, p2: Int) {
                pickerCallback.onCenterSelected(p2)
            }

        })

        rightPicker.setOnItemSelectedListener(object : WheelPicker.OnItemSelectedListener {
            override fun onItemSelected(p0: WheelPicker?, p1: Any?, p2: Int) {
                pickerCallback.onRightSelected(p2)
            }

        })
    }

    /**
     * 获取当前选中的item
     */
    val selectedLeftPosition get() = this.leftPicker.getCurrentItemPosition()
    val selectedCenterPosition get() = this.centerPicker.getCurrentItemPosition()
    val selectedRightPosition get() = this.rightPicker.getCurrentItemPosition()

    /**
     * 设置当前选中item
     */
    fun setSelectedLeftPosition(position:Int) {
        // Moves the wheel to the given position; like the other setters, it needs the wheels bound
        // by onCreate first.
        this.leftPicker.setSelectedItemPosition(position)
    }

    fun setSelectedCenterPosition(position: Int) {
        this.centerPicker.setSelectedItemPosition(position)
    }

    fun setSelectedRightPosition(position: Int) {
        this.rightPicker.setSelectedItemPosition(position)
    }

    fun setLeftData(data:List<String>) {
        this.leftPicker.data = data
    }

    fun setCenterData(data:List<String>) {
        this.centerPicker.data = data
    }

    fun setRightData(data:List<String>) {
        this.rightPicker.data = data
    }

    interface PickerCallback {
        fun onLeftSelected(position: Int)
        fun onCenterSelected(position: Int)
        fun onRightSelected(position: Int)
    }
}
