/*
 * Shows a fixed list of text options as a four-column grid where any number can be checked at
 * once. Option labels and the initially checked indices come from XML attributes. On each tap, the
 * data list and currentPosition are updated together. The registered callback then receives a copy
 * of the checked positions.
 */
package com.brarato.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import com.brarato.R
import com.brarato.utils.DensityUtils
import com.brarato.utils.ScreenUtils

class CustomCheckBox(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {
    val data: ArrayList<Radio> = ArrayList()
    private var checkBoxCallback: CheckBoxCallback? = null
    private var currentPosition: ArrayList<Int> = ArrayList()

    init {
        val recyclerView = RecyclerView(context)
        recyclerView.layoutManager = GridLayoutManager(context, 4)
        // Integer-divided gap: on a 1080px screen at density 3.0, (1080 - 60*2 - 4*222) / 12 = 72
        // / 12 = 6px.
        val spaceDecoration = (ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 20) * 2 - 4 * DensityUtils.dip2px(context, 74)) / 12
        recyclerView.addItemDecoration(SpaceItemDecoration(spaceDecoration, 4))
        recyclerView.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomCheckBox)
        val values = typedArray.getTextArray(1)
        val defaultValues = typedArray.getTextArray(0)

        defaultValues?.forEach {
            // Each default entry must be an integer string, or toInt throws; the numbers are
            // indices into values.
            currentPosition.add(it.toString().toInt())
        }

        values.forEachIndexed { index, value ->
            data.add(Radio(value.toString(), currentPosition.indexOf(index) != -1))
        }
        val adapter = RadioAdapter(context, R.layout.drop_down_tag_layout, data)
        recyclerView.adapter = adapter
        typedArray.recycle()
        adapter.setOnItemClickListener { _, _, position ->
            if (data[position].isChecked) {
                // Kotlin resolves remove on an ArrayList<Int> to remove-by-value, so this drops
                // the position number itself, not the element at that index.
                currentPosition.remove(position)
            } else {
                currentPosition.add(position)
            }
            data[position].isChecked = !data[position].isChecked
            // Positions arrive in the order they were checked, not sorted. toTypedArray hands the
            // callback a new array, so it cannot change currentPosition through it.
            checkBoxCallback?.onCheck(currentPosition.toTypedArray())
            adapter.notifyDataSetChanged()
        }
        addView(recyclerView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    fun setCheckBoxCallback(checkBoxCallback: CheckBoxCallback) {
        this.checkBoxCallback = checkBoxCallback
    }
}
