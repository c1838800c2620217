/*
 * A single-choice group of text options, laid out four per row in a RecyclerView grid, with at
 * most one option checked. The labels and the initially checked position come from XML attributes,
 * each label becomes a Radio in data, and RadioAdapter draws that list. Clicks, setCurrentIndex
 * and reset each update the Radio flags and selectedIndex together and then redraw the whole list.
 * Only clicks notify the RadioSelectCallBack.
 */
package com.brarato.ui.widget

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.brarato.R
import com.brarato.utils.DensityUtils
import com.brarato.utils.ScreenUtils

class CustomRadioGroup(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {
    private var onSelectedCallback: RadioSelectCallBack? = null
    /**
     * The list the adapter draws; each method that changes the selection keeps these checked flags
     * in step with selectedIndex.
     */
    val data: ArrayList<Radio> = ArrayList()
    /**
     * -1 means no option is checked.
     */
    private var selectedIndex = -1
    private val adapter: RadioAdapter

    init {


        val recyclerView = RecyclerView(context)
        recyclerView.layoutManager = GridLayoutManager(context, 4)
        val padding = DensityUtils.dip2px(context, 20)
        val itemWidth = DensityUtils.dip2px(context, 74)
        // spare width of a row of four items, spread over the gaps between them
        val marginWidth = (ScreenUtils.getScreenWidth(context) - padding * 2 - itemWidth * 4) / 4 / 3
        // Passes the computed gap together with the grid's span count of four.
        recyclerView.addItemDecoration(SpaceItemDecoration(marginWidth, 4))
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        val array = context.obtainStyledAttributes(attrs, R.styleable.CustomRadioGroup)
        val charSequences = array.getTextArray(R.styleable.CustomRadioGroup_radio_data)
        // The default of -1 leaves every option unchecked.
        selectedIndex = array.getInt(R.styleable.CustomRadioGroup_radio_checked_position, -1)
        var index = 0
        for (cs in charSequences) {
            // index++ yields its old value for the comparison, so the Radio at
            // radio_checked_position starts checked.
            data.add(Radio(cs.toString(), selectedIndex == index++))
        }
        adapter = RadioAdapter(context, R.layout.drop_down_tag_layout, data)
        recyclerView.adapter = adapter
        array.recycle()

        // clicking the checked option again clears the selection
        adapter.setOnItemClickListener { _, _, position ->
            data.forEachIndexed { i, radio ->
                if (i != position) {
                    radio.isChecked = false
                }
            }
            // Trace: with 2 checked, tapping 2 unchecks it and selectedIndex becomes -1, so the
            // callback receives -1; then tapping 1 checks 1 and the callback receives 1.
            data[position].isChecked = if (position != selectedIndex) true else false
            selectedIndex = if (selectedIndex == position) -1 else position
            onSelectedCallback?.onSelected(selectedIndex)
            // Redraws every row because both the previously checked option and the tapped option
            // may change.
            adapter.notifyDataSetChanged()
        }

        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

    }

    fun setSelectedCallback(selectCallBack: RadioSelectCallBack) {
        this.onSelectedCallback = selectCallBack
    }

    fun getCurrentIndex(): Int {
        return selectedIndex
    }

    /**
     * -1 is handled by reset; any other position must be a valid index into data. The callback is
     * not called.
     */
    fun setCurrentIndex(position: Int) {
        if (position == -1) {
            reset()
            return
        }
        data.forEachIndexed { index, radio ->
            if (index != position) {
                radio.isChecked = false
            }
        }
        selectedIndex = position
        data[position].isChecked = true
        adapter.notifyDataSetChanged()
    }

    /**
     * Clears the selection without notifying the callback.
     */
    fun reset() {
        selectedIndex = -1
        data.forEach { radio -> radio.isChecked = false }
        adapter.notifyDataSetChanged()
    }
}
