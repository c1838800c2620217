/*
 * Base for the single, double and treble bottom pickers: it inflates one shared layout of three
 * wheels plus cancel and sure buttons, binds the wheels when the dialog is created, and shows or
 * hides them by the type constant. Subclasses must call super.onCreate before touching the wheels.
 */
package com.brarato.dialog.bottom_dialog.picker

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.aigestudio.wheelpicker.WheelPicker
import com.brarato.dialog.R
import com.brarato.dialog.bottom_dialog.BottomDialog

/**
 * 类描述:选择器
 *
 * @name: PickerDialog
 */
open class PickerDialog protected constructor(context: Context,
                                               private val type:Int,
                                               private val clickSureCallback:ClickSureCallback)
                            :BottomDialog(context,
    LayoutInflater.from(context).inflate(R.layout.bottom_dialog_layout,null),true,true) {

    /**
     * Assigned only in onCreate, so any subclass method that touches a wheel before the dialog is
     * created throws UninitializedPropertyAccessException.
     */
    protected lateinit var leftPicker:WheelPicker
    protected lateinit var centerPicker:WheelPicker
    protected lateinit var rightPicker:WheelPicker

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        leftPicker = findViewById(R.id.wheel_left)
        centerPicker = findViewById(R.id.wheel_center)
        rightPicker = findViewById(R.id.wheel_right)

        // Type 1 hides both extra wheels; 2 and 3 force the center visible, and 3 also the right;
        // other values leave the layout's visibility untouched.
        when(type) {
            SINGLE_PICKER -> {
                centerPicker.visibility = View.GONE
                rightPicker.visibility = View.GONE
            }
            DOUBLE_PICKER -> {
                centerPicker.visibility = View.VISIBLE
            }
            TREBLE_PICKER -> {
                centerPicker.visibility = View.VISIBLE
                rightPicker.visibility = View.VISIBLE
            }
            else -> {
            }
        }

        val cancel = findViewById<TextView>(R.id.btn_cancel)
        val sure = findViewById<TextView>(R.id.btn_sure)
        cancel.setOnClickListener{
            dismiss()
        }
        // Sure only notifies the callback and does not dismiss the dialog, unlike cancel.
        sure.setOnClickListener{
            clickSureCallback.onClickSureCallback()
        }
    }

    companion object {
        const val SINGLE_PICKER = 1
        const val DOUBLE_PICKER = 2
        const val TREBLE_PICKER = 3
    }

    interface ClickSureCallback {
        fun onClickSureCallback()
    }
}
