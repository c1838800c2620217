/*
 * Renders a filter block with a bold title and a grid of options, at most one of them checked, and
 * keeps the element's value in step with that check. setOptions and convert rebuild mTOptions, the
 * checked/unchecked list the grid adapter is built on, and item clicks then toggle both the check
 * and the value. A choice given before the items exist is parked in mChoiceStr and applied at the
 * next rebuild. The span count and converter are read only when binding or rebuilding, so set them
 * first.
 */
package com.brarato.modules.filtermenu.ui.form.element.base

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView

import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.form.model.helpers.Convert
import com.brarato.filter.models.ListEntity
import com.brarato.form.model.Element
import com.brarato.filter.adapter.FilterGridListAdapter
import com.brarato.ui.adapter.decoration.GridVerticalItemDecoration

import org.jetbrains.anko.dip

class FilterSingleElement<T> private constructor(tag: String) : Element<T>(tag, "FilterSingleElement".hashCode()) {
    private lateinit var title: TextView
    private lateinit var recyclerView: RecyclerView
    /**
     * Pending choice from setChoice when the items are not yet built; setNewData matches it
     * against each option's display string once, then clears it.
     */
    private var mChoiceStr: Any? = null
    private var mTitle: String? = null
    private var mCount: Int = 4
    private var mOptions: List<T>? = null
    private var mOptionToString: Convert<T, String>? = null
    private var myAdapter: FilterGridListAdapter<T>? = null

    /**
     * The adapter is built on this list, and setNewData refills it in place rather than replacing
     * it.
     */
    private val mTOptions: MutableList<ListEntity<T>> = mutableListOf()

    companion object {
        fun <T> createInstance(tag: String) = FilterSingleElement<T>(tag)
    }

    init {
        layoutId = R.layout.view_filter_multi
        setDecoration(false)
    }


    override fun convert(helper: BaseViewHolder) {
        super.convert(helper)

        title = helper.getView(R.id.tv_title)
        recyclerView = helper.getView(com.brarato.fangzhuzhu.R.id.recyclerView)
        // The shared multi-choice layout has a confirm button; it is hidden here because a click
        // applies the choice at once.
        helper.setGone(com.brarato.fangzhuzhu.R.id.btn_confirm, false)

        init()
    }

    fun setTitleName(mTitle: String): FilterSingleElement<T> {
        this.mTitle = mTitle
        return this
    }

    fun setOptionToString(optionToString: Convert<T, String>): FilterSingleElement<T> {
        this.mOptionToString = optionToString
        return this
    }

    fun setOptionToString(action: (T) -> String): FilterSingleElement<T> {
        this.mOptionToString = object : Convert<T, String> {
            override fun apply(t: T): String = action(t)
        }
        return this
    }

    fun setOptions(options: List<T>?): FilterSingleElement<T> {
        mOptions = options
        setNewData()
        // The adapter is null until the first convert, so the call only refreshes a grid that is
        // already bound.
        myAdapter?.notifyDataSetChanged()
        return this
    }

    fun setSpanCount(count: Int): FilterSingleElement<T> {
        mCount = count
        return this
    }

    fun resetChoice() {
        mTOptions.forEach {
            it.isChecked = false
        }
        myAdapter?.notifyDataSetChanged()
        // The value is cleared through setValueWithOutValueChange rather than setValue.
        setValueWithOutValueChange(null)
    }

    fun setChoice(t: Any?) {
        mChoiceStr = t
        // The size check passes only when the items were built from the current options; otherwise
        // the choice waits in mChoiceStr for setNewData.
        mOptions?.takeIf { it.size == mTOptions.size }?.apply {
            mTOptions.forEach { e ->
                e.isChecked = "$t" == "${e.data}"
            }
            val entity = mTOptions.firstOrNull { it.isChecked }
            setValueWithOutValueChange(entity?.data)
            myAdapter?.notifyDataSetChanged()
        }
    }

    private fun init() {
        title.text = "$mTitle"
        title.paint.isFakeBoldText = true

        setNewData()

        val mGridLayoutManager = GridLayoutManager(recyclerView.context, mCount)
        recyclerView.layoutManager = mGridLayoutManager
        // The decoration is kept as a view tag so that binding a recycled view again removes the
        // old spacing before adding a new one, instead of stacking spacings.
        val oldDecoration = recyclerView.getTag(com.brarato.fangzhuzhu.R.id.recyclerView) as? RecyclerView.ItemDecoration
        if (oldDecoration != null) recyclerView.removeItemDecoration(oldDecoration)
        val decoration = GridVerticalItemDecoration(recyclerView.dip(10), mCount)
        recyclerView.addItemDecoration(decoration)
        recyclerView.setTag(com.brarato.fangzhuzhu.R.id.recyclerView, decoration)
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.setMargins(recyclerView.context.dip(15), 0, recyclerView.context.dip(15), recyclerView.context.dip(20))
        recyclerView.layoutParams = params

        myAdapter = FilterGridListAdapter<T>(mTOptions, mOptionToString).apply {
            bindToRecyclerView(recyclerView)
            // Clicking the already selected option clears the selection
            setOnItemClickListener { _, _, position ->
                mOptions?.forEachIndexed { index, t ->
                    data[index].isChecked = position == index && value != t
                    if (position == index) {
                        // For example, if the value is B, tapping B unchecks it and sets the value
                        // to null, while tapping C checks only C and sets the value to C.
                        setValueWithOutValueChange(if ("$value" == "$t") null else t)
                    }
                }
                notifyDataSetChanged()
            }
        }

    }

    private fun setNewData() {
        mTOptions.clear()
        mOptions?.forEach { t ->
            val str = if (mOptionToString == null) t.toString() else mOptionToString!!.apply(t)
            if (mChoiceStr == str) {
                setValueWithOutValueChange(t)
            }
            // An item is checked if it matches the pending choice or, with no pending choice,
            // equals the current value, so the selection survives a rebuild.
            mTOptions.add(ListEntity(mChoiceStr == str || (mChoiceStr == null && value != null && value == t), t))
        }
        // The pending choice is applied only once
        mChoiceStr = null
    }
}
