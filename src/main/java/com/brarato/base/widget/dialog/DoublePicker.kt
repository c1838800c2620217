/*
 * Bottom-sliding dialog with two wheel pickers that hands the chosen pair to a callback when OK is
 * tapped. The builder-style setters store data and start positions, and onCreate pushes them into
 * the wheels, so they must be set before show(). setRightData and setSelectionWithItemPosition
 * also update the wheels directly once they are found. A left-wheel listener can call setRightData
 * to refill the right wheel, which also resets it to position 0.
 */
package com.brarato.base.widget.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.aigestudio.wheelpicker.WheelPicker
import com.brarato.base.R

class DoublePicker<T, U>(context: Context) : BaseDialog(context) {

    private var listener: ((T, U) -> Unit)? = null
    private var leftListener: ((DoublePicker<T, U>, T) -> Unit)? = null
    private var selection1 = 0
    private var selection2 = 0
    private var data1: List<T> = mutableListOf()
    private var data2: List<U> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<TextView>(R.id.cancelBtn).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.okBtn).setOnClickListener {
            onOkClick(it)
        }

        findViewById<WheelPicker>(R.id.wheel1).setData(data1)
        findViewById<WheelPicker>(R.id.wheel2).setData(data2)

        findViewById<WheelPicker>(R.id.wheel1).setSelectedItemPosition(selection1)
        findViewById<WheelPicker>(R.id.wheel2).setSelectedItemPosition(selection2)

        // Only the left wheel reports changes. The listener receives this dialog so it can refill
        // the right wheel through setRightData.
        findViewById<WheelPicker>(R.id.wheel1).setOnItemSelectedListener { _, _, position ->
            leftListener?.invoke(this, data1[position])
        }

    }

    override fun getLayout() = R.layout.dialog_picker_double

    override fun gravity() = Gravity.BOTTOM

    override fun anim() = R.style.AnimFromBottom

    fun setData(data1: List<T>, data2: List<U>): DoublePicker<T, U> {
        this.data1 = data1
        this.data2 = data2
        return this
    }

    fun setRightData(data2: List<U>) {
        this.data2 = data2
        findViewById<WheelPicker>(R.id.wheel2)?.setData(data2)
        findViewById<WheelPicker>(R.id.wheel2)?.setSelectedItemPosition(0)
    }

    fun onLeftSelected(leftListener: (DoublePicker<T, U>, T) -> Unit): DoublePicker<T, U> {
        this.leftListener = leftListener
        return this
    }


    /**
     * These values are only stored and take effect in onCreate. After creation, use
     * setSelectionWithItemPosition instead.
     */
    fun setSelection(selection1: Int, selection2: Int): DoublePicker<T, U> {
        this.selection1 = selection1
        this.selection2 = selection2
        return this
    }

    fun setSelectionWithItemPosition(selection1: Int, selection2: Int): DoublePicker<T, U> {
        this.selection1 = selection1
        this.selection2 = selection2
        findViewById<WheelPicker>(R.id.wheel1)?.setSelectedItemPosition(selection1)
        findViewById<WheelPicker>(R.id.wheel2)?.setSelectedItemPosition(selection2)
        return this
    }

    private fun onOkClick(view: View) {

        // If either list is empty, no callback fires and no empty list is indexed. The dialog
        // still closes either way.
        if (data1.isNotEmpty() && data2.isNotEmpty()) {
            listener?.invoke(
                (data1[findViewById<WheelPicker>(R.id.wheel1).currentItemPosition]),
                (data2[findViewById<WheelPicker>(R.id.wheel2).currentItemPosition])
            )
        }
        dismiss()
    }

    fun show(listener: (T, U) -> Unit) {

        // Replaces any earlier listener, so only the latest show call's callback fires.
        this.listener = listener
        show()
    }
}
