/*
 * Filter that shows a fixed list of options in a RecyclerView and takes the tapped option as its
 * value. build() must run after setOptions, because options is lateinit. A tap checks only that
 * row, stores its data when it differs from the current value, emits a change, and then asks the
 * helper to close the popup.
 */
package com.brarato.filter.elements

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.filter.R
import com.brarato.filter.adapter.FilterListAdapter
import com.brarato.form.model.helpers.Convert
import com.brarato.filter.models.ListEntity

class ListFilterView<T> private constructor(context: Context, filterTag: Int) : FilterView<T>(context, R.layout.filter_list_layout, filterTag) {
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: FilterListAdapter<T>

    private lateinit var options: List<T>
    private var optionToString: Convert<T, String>? = null
    private var isNeedAll: Boolean = false
    private lateinit var data: MutableList<ListEntity<T>>

    companion object {
        fun <S> createInstance(context: Context, filterTag: Int): ListFilterView<S> {
            return ListFilterView<S>(context, filterTag)
        }
    }

    fun setOptions(data: List<T>): ListFilterView<T> {
        options = data
        return this
    }

    fun setOptionToString(optionToString: Convert<T, String>): ListFilterView<T> {
        this.optionToString = optionToString
        return this
    }

    fun setNeedAll(needAll: Boolean): ListFilterView<T> {
        this.isNeedAll = needAll
        return this
    }

    override fun build(): ListFilterView<T> {
        recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        data = mutableListOf()
        if (isNeedAll) {
            // This leading row has null data, so choosing it resets the value to null. It sits at
            // index 0 and shifts every option's index by one.
            data.add(ListEntity<T>(getValue() == null))
        }
        options.forEach {
            // The option equal to the preset value starts checked, compared with equals.
            if (getValue() != null && getValue() == it) {
                data.add(ListEntity<T>(true, it))
            } else {
                data.add(ListEntity<T>(it))
            }
        }
        adapter = FilterListAdapter<T>(context, R.layout.item_list_filter_layout, data, optionToString, isNeedAll)
        val manager = LinearLayoutManager(context)
        recyclerView.layoutManager = manager
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            data.forEachIndexed { index, listEntity ->
                listEntity.isChecked = index == position
            }
            adapter.notifyDataSetChanged()
            // position follows the order of data, which the adapter was built from.
            if (isValueChange(getValue(), data[position].data)) {
                setValue(data[position].data)
                // Emitting only on a real change keeps the helper from re-sending an unchanged
                // map, so tapping the checked row just closes the popup.
                valueChangeSubject.onNext(this@ListFilterView)
            }
            helper?.hide(false)
        }
        recyclerView.adapter = adapter
        return this
    }

    override fun onOpen(): FilterView<T> {
        return this
    }


    private fun isValueChange(oldValue: T?, newValue: T?): Boolean {
        return if (oldValue != null && newValue != null) {
            oldValue != newValue
        } else oldValue != newValue
    }
}
