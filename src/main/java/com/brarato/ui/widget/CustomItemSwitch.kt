/*
 * A white row with a title and a ToggleButton, plus a divider line whose visibility comes from
 * XML. The init block inflates the layout, then reads the CustomItemSwitch styleable attributes to
 * set the title, the initial checked state and the divider. After that, the setters change only
 * the title text and the checked state.
 */
package com.brarato.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ToggleButton

import com.brarato.R

class CustomItemSwitch(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    val title: TextView
    val toggleBtn: ToggleButton
    private lateinit var dividerView: View

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.custom_item_switch, this, true)
        title = view.findViewById(R.id.tv_title)
        toggleBtn = view.findViewById(R.id.toggleBtn)
        dividerView = view.findViewById(R.id.divider)
        val array = context.obtainStyledAttributes(attrs, com.brarato.base.R.styleable.CustomItemSwitch)
        setBackgroundResource(R.color.white)
        if (array != null) {
            // Indexes 0, 1 and 2 must match the attribute positions in the styleable. Without
            // attributes, the title gets null text, the toggle starts unchecked and the divider is
            // GONE.
            val titleName = array.getString(1)
            val toggleState = array.getBoolean(2, false)
            val showDivider = array.getBoolean(0, false)
            title.text = titleName
            toggleBtn.isChecked = toggleState
            dividerView.visibility = if (showDivider) View.VISIBLE else View.GONE
        }
        // The TypedArray is released here and must not be read afterwards.
        array.recycle()
    }

    fun setTitleName(titleName: String) {
        title.text = titleName
    }

    fun setToggleOn(isChecked: Boolean) {
        // Like any CompoundButton, this triggers a registered checked-change listener when the
        // state actually changes.
        toggleBtn.isChecked = isChecked
    }
}
