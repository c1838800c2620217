/*
 * A single-choice filter form element that shows a titled grid of checkbox options and keeps the
 * element's value matched to the chosen option. The builder setters store the title, options,
 * label converter and column count. convert binds the views, hides the confirm button and calls
 * init, which rebuilds the option beans and a new adapter. setChoice and resetChoice change the
 * selection from outside by updating both the beans and any checkboxes on screen.
 */
package com.brarato.modules.filtermenu.ui.form.element

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.brarato.form.Constant
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.app.ext.setVisible
import com.brarato.form.model.Element
import com.brarato.form.model.helpers.Convert
import com.brarato.modules.billcenter.service.entity.bean.BillFilterBean
import com.brarato.modules.filtermenu.ui.adapter.FilterMultiAdapter
import com.brarato.ui.adapter.decoration.GridVerticalItemDecoration
import org.jetbrains.anko.dip

/**
 * 筛选菜单popupWindow中的单选控件
 *
 */

class FilterSingleElement<T> private constructor(tag: String?) : Element<T>(tag, Constant.FORM_FILTER_SINGLE) {
    /**
     * One bean per option, kept in the same index order as mOptions. init rebuilds this list, and
     * the adapter reads it when rows bind.
     */
    private val mStringOptions = mutableListOf<BillFilterBean>()

    private lateinit var title: TextView
    private lateinit var recyclerView: RecyclerView

    private var mTitle: String? = null
    private var mOptions: List<T>? = null

    /**
     * Column count, used by both the grid layout manager and the spacing decoration.
     */
    private var mCount: Int = 5
    /**
     * A label waiting to be selected. init consumes it and then clears it.
     */
    private var mChoiceStr: String? = null

    private var mOptionToString: Convert<T, String>? = null

    private var myAdapter: FilterMultiAdapter? = null

    init {
        setLayoutId(R.layout.view_filter_multi)
    }

    companion object {
        fun <T> createInstance(tag: String): FilterSingleElement<T> = FilterSingleElement(tag)
        fun <T> createInstance(): FilterSingleElement<T> = FilterSingleElement(null)
    }

    override fun convert(helper: BaseViewHolder) {
        super.convert(helper)
        title = helper.getView(R.id.tv_title)
        recyclerView = helper.getView<RecyclerView>(com.brarato.fangzhuzhu.R.id.recyclerView)

        //确定按钮隐藏
        helper.getView<View>(R.id.btn_confirm).setVisible(false)

        // init has to run after title and recyclerView are assigned, because it writes to both.
        init()
    }

    fun setTitleName(mTitle: String): FilterSingleElement<T> {
        this.mTitle = mTitle
        return this
    }

    fun setOptionToString(optionToString: Convert<T, String>): FilterSingleElement<T> {
        mOptionToString = optionToString
        return this
    }

    fun setOptions(mOptions: List<T>?): FilterSingleElement<T> {
        this.mOptions = mOptions
        return this
    }

    fun setSpanCount(count: Int): FilterSingleElement<T> {
        mCount = count
        return this
    }

    /**
     * Only the beans are cleared here. Visible checkboxes pick up the change when
     * notifyDataSetChanged rebinds them.
     */
    fun resetChoice() {
        mStringOptions.forEach {
            it.isChoice = false
        }

        if (myAdapter != null) {
            myAdapter!!.notifyDataSetChanged()
        }

        value = null
    }

    /**
     * Matches the option by its label. The update runs only when the bean count equals the option
     * count, meaning init has already built beans for these options. Otherwise the label is just
     * stored for the next init. For example, with options [A, B, C] and t = "B", bean 1 is checked
     * and the value becomes option 1.
     */
    fun setChoice(t: String) {
        mChoiceStr = t
        if (mOptions != null && mOptions!!.size == mStringOptions.size) {
            mStringOptions.forEachIndexed { index, billFilterBean ->
                val checkBox = if (myAdapter == null) {
                    null
                } else {
                    myAdapter!!.getViewByPosition(index, R.id.checkbox) as? CheckBox
                }

                if (t == billFilterBean.name) {
                    billFilterBean.isChoice = true
                    checkBox?.isChecked = true
                    setValueWithOutValueChange(mOptions!![index])
                } else {
                    billFilterBean.isChoice = false
                    checkBox?.isChecked = false
                }
            }

            myAdapter?.notifyDataSetChanged()
        }
    }

    private fun init() {
        title.text = "$mTitle(单选)"

        mStringOptions.clear()
        mOptions?.forEach {
            // The label comes from the converter if one is set, and from the option's string form
            // otherwise.
            val str = if (mOptionToString == null) "$it" else mOptionToString!!.apply(it)

            if (mChoiceStr == str) {
                setValueWithOutValueChange(it)
            }

            // An option starts checked if it matches the pending label. When there is no pending
            // label, it starts checked if it equals the current value.
            mStringOptions.add(BillFilterBean(str, 0, mChoiceStr == str || (mChoiceStr == null && value != null && value == it)))
        }
        // Clearing the label makes later rebinds fall back to the value.
        mChoiceStr = null

        with(recyclerView) {
            recyclerView.layoutManager = GridLayoutManager(recyclerView.context, mCount)
            // Removes old decorations so that repeated convert calls do not stack the spacing.
            while (itemDecorationCount > 0) {
                removeItemDecorationAt(0)
            }
            addItemDecoration(GridVerticalItemDecoration(recyclerView.dip(8), mCount))
            val adapter = FilterMultiAdapter(mStringOptions)
            adapter.bindToRecyclerView(this)
            // Single choice: the tapped position is checked and every other box is unchecked, in the
            // beans that a rebind reads and in the boxes on screen (null when scrolled away).
            adapter.setOnItemClickListener { adapter, _, i: Int ->
                mOptions?.forEachIndexed { index, t ->
                    mStringOptions[index].isChoice = i == index
                    with((adapter.getViewByPosition(index, R.id.checkbox) as? CheckBox)) {
                        if (i == index) {
                            this?.isChecked = true
                            setValueWithOutValueChange(t)
                        } else {
                            this?.isChecked = false
                        }
                    }
                }
            }
            // Kept so that setChoice and resetChoice can reach the current rows.
            myAdapter = adapter
        }
    }
}
