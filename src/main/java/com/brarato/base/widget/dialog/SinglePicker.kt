/*
 * A bottom-anchored dialog that shows a list in a WheelPicker and reports the chosen index and
 * item. The caller may call setSelection first and then show(listener). onCreate loads the data
 * and the starting index into the wheel. OK reads the wheel's current position, passes it to the
 * listener and closes the dialog; Cancel only closes it.
 */
package com.brarato.base.widget.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.aigestudio.wheelpicker.WheelPicker
import com.brarato.base.R

class SinglePicker<T>(context: Context, val data: List<T>) : BaseDialog(context) {

    /**
     * Read only in onCreate, so it must be set before the dialog is first shown to move the wheel.
     */
    private var selection: Int = 0

    private var listener: ((position: Int, t: T) -> Unit)? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<TextView>(R.id.cancelBtn).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.okBtn).setOnClickListener {
            onOkClick(it)
        }
        findViewById<WheelPicker>(R.id.wheelView).data = data

        findViewById<WheelPicker>(R.id.wheelView).setSelectedItemPosition(selection)
    }

    override fun getLayout(): Int = R.layout.dialog_picker_single

    override fun anim(): Int = R.style.AnimFromBottom

    override fun gravity(): Int = Gravity.BOTTOM

    fun setSelection(index: Int): SinglePicker<T> {
        selection = index
        return this
    }

    /**
     * The callback is stored before show(), so it is in place when OK is pressed; a later call
     * replaces it.
     */
    fun show(listener: (position: Int, t: T) -> Unit) {
        this.listener = listener
        this.show()
    }

    /**
     * The empty-list guard keeps data[position] from going out of bounds, and the dialog still
     * closes. With three items and the wheel on index 2, the listener gets (2, data[2]).
     */
    private fun onOkClick(view: View) {
        if (data.isNotEmpty()) {
            val position = findViewById<WheelPicker>(R.id.wheelView).currentItemPosition

            listener?.invoke(position, data[position])
        }
        dismiss()
    }
}
