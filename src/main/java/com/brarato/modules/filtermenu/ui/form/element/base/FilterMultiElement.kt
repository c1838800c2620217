/*
 * A filter-menu form element that lets the user pick several options from a grid and holds the
 * picked options as its value. Options from setOptions are wrapped one-for-one into ListEntity
 * entries in mTOptions, and the grid adapter draws those entries. Each time the element is bound,
 * convert looks up the views and init rebuilds the grid. A tap flips an entry, rebuilds the index
 * list and stores the matching subset of mOptions without a change notification. setChoice
 * preselects options by their string form; if the options are not wrapped yet, the choice is kept
 * for setNewData to apply.
 */
package com.brarato.modules.filtermenu.ui.form.element.base

import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.app.ext.setVisible
import com.brarato.form.model.helpers.Convert
import com.brarato.filter.models.ListEntity
import com.brarato.form.model.Element
import com.brarato.filter.adapter.FilterGridListAdapter
import com.brarato.ui.adapter.decoration.GridVerticalItemDecoration
import org.jetbrains.anko.dip

class FilterMultiElement<T> private constructor(tag: String) : Element<List<T>>(tag, "FilterMultiElement".hashCode()) {

    lateinit private var title: TextView
    lateinit private var recyclerView: RecyclerView

    private var mTitle: String? = null
    var mOptions: List<T>? = null
    /**
     * Mirrors mOptions in the same order and carries each checked flag, so a position here is also
     * an index into mOptions.
     */
    val mTOptions = ArrayList<ListEntity<T>>()

    private var mOptionToString: Convert<T, String>? = null

    /**
     * Pending selection as strings; setNewData applies it and then clears it.
     */
    private var mChoiceStr: List<String>? = null

    /**
     * Grid column count, read only in init, so a change takes effect on the next bind.
     */
    private var mCount = 4
    private var myAdapter: FilterGridListAdapter<T>? = null

    init {
        setLayoutId(R.layout.view_filter_multi)
        setDecoration(false)
    }

    override fun convert(helper: BaseViewHolder) {
        super.convert(helper)
        title = helper.getView(R.id.tv_title)
        recyclerView = helper.getView(com.brarato.fangzhuzhu.R.id.recyclerView)
        helper.getView<Button>(com.brarato.fangzhuzhu.R.id.btn_confirm).setVisible(false)

        init()
    }

    fun setTitleName(mTitle: String): FilterMultiElement<T> {
        this.mTitle = mTitle
        return this
    }

    fun setOptionToString(optionToString: Convert<T, String>): FilterMultiElement<T> {
        mOptionToString = optionToString
        return this
    }

    fun setOptionToString(action: (obj: T) -> String): FilterMultiElement<T> {
        mOptionToString = Convert<T, String> { action(it) }
        return this
    }


    fun setOptions(mOptions: List<T>?): FilterMultiElement<T> {
        this.mOptions = mOptions
        setNewData()
        myAdapter?.notifyDataSetChanged()
        return this
    }

    fun setSpanCount(count: Int): FilterMultiElement<T> {
        mCount = count
        return this
    }

    fun resetChoice() {
        mTOptions.forEach { it.isChecked = false }
        myAdapter?.notifyDataSetChanged()
        setValueWithOutValueChange(null)
    }

    /**
     * Matches by string form, so a choice of 3 checks an option whose "$it" is "3". It applies
     * only when mTOptions already has one entry per option; otherwise the strings wait in
     * mChoiceStr for setNewData.
     */
    fun setChoice(hasList: List<*>?) {
        mChoiceStr = hasList?.map { "$it" }
        if (mOptions?.size == mTOptions.size) {
            list.clear()
            mTOptions.forEachIndexed { index, entity ->
                if (mChoiceStr?.contains("${entity.data}") == true) {
                    entity.isChecked = true
                    list.add(index)
                } else {
                    entity.isChecked = false
                }
            }
            val all = mOptions?.filterIndexed { index, _ -> list.contains(index) }
            setValueWithOutValueChange(all)
            myAdapter?.notifyDataSetChanged()
        }

    }

    /**
     * Indices of the checked entries, rebuilt from scratch on every change.
     */
    val list: ArrayList<Int> = ArrayList()

    private fun init() {
        title.text = "$mTitle (多选)"
        title.paint.isFakeBoldText = true
        // Options are rewrapped only when the sizes differ, so checked flags survive a rebind of
        // the same options.
        if ((mOptions?.size ?: 0) != mTOptions.size) setNewData()
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, mCount)
        (recyclerView.getTag(com.brarato.fangzhuzhu.R.id.recyclerView) as? RecyclerView.ItemDecoration)?.let { recyclerView.removeItemDecoration(it) }
        val decoration = GridVerticalItemDecoration(recyclerView.dip(10), mCount)
        recyclerView.addItemDecoration(decoration)
        recyclerView.setTag(com.brarato.fangzhuzhu.R.id.recyclerView, decoration)
        val params = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        params.setMargins(recyclerView.dip(15), 0, recyclerView.dip(15), recyclerView.dip(20))
        recyclerView.layoutParams = params
        val adapter = FilterGridListAdapter<T>(mTOptions, mOptionToString)
        adapter.bindToRecyclerView(recyclerView)
        adapter.setOnItemClickListener { _, _, position ->
            mTOptions[position].isChecked = !mTOptions[position].isChecked
            list.clear()
            mTOptions.forEachIndexed { index, entity ->
                if (entity.isChecked) {
                    list.add(index)
                }
            }
            adapter.notifyDataSetChanged()
            // The value keeps the original option order. With nothing checked it becomes an empty
            // list, whereas resetChoice sets null.
            val all = mOptions?.filterIndexed { index, _ -> list.contains(index) }
            setValueWithOutValueChange(all)
        }
        myAdapter = adapter
    }

    private fun setNewData() {
        mTOptions.clear()
        mOptions?.forEach {
            mTOptions.add(ListEntity(mChoiceStr?.contains("$it") == true, it))
        }
        // Cleared so that a later setOptions call does not reapply an old choice.
        mChoiceStr = null
    }

    companion object {
        fun <T> createInstance(tag: String): FilterMultiElement<T> {
            return FilterMultiElement(tag)
        }
    }

}
