package com.brarato.modules.filtermenu.ui.form.element

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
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
 * 描述：显示多选的组件，文本样式部分
 */
class FilterMultiElement<T> private constructor(tag: String?) : Element<List<T>>(tag, 48) {
    /**
     * Multi-select form element that shows a titled grid of checkboxes for options of any type and
     * holds the chosen options as its value. Each option becomes a display string through
     * mOptionToString, or toString when none is set, and is wrapped as a BillFilterBean in
     * mStringOptions. The value is the sublist of mOptions at the checked indices kept in list.
     * The chained setters must run before the view is bound, because init reads the title, options
     * and span count then. Taps and setChoice store the value without a change event, and
     * resetChoice assigns null.
     */
    private lateinit var title: TextView
    private lateinit var recyclerView: RecyclerView
    private var mTitle: String? = null // 标题名
    private var mOptions: List<T>? = null // 选项
    private val mStringOptions = ArrayList<BillFilterBean>() // 字符选项
    private var myAdapter: FilterMultiAdapter? = null

    /**
     * Names to pre-check on the next bind; init reads them once and then clears them.
     */
    private var mChoiceStr: List<String>? = null

    private var mOptionToString: Convert<T, String>? = null

    /**
     * Indices into mStringOptions of the checked beans, rebuilt on each selection change.
     */
    private val list = ArrayList<Int>()

    /**
     * Grid column count, also passed to the item decoration.
     */
    private var mCount = 5

    init {
        layoutId = R.layout.view_filter_multi
    }

    /**
     * Runs on every bind, so the options, adapter and decoration are rebuilt each time.
     */
    public override fun convert(helper: BaseViewHolder) {
        super.convert(helper)
        title = helper.getView(R.id.tv_title)
        recyclerView = helper.getView(R.id.recyclerView)

        val confirm = helper.getView<Button>(R.id.btn_confirm)
        confirm.setVisible(false)
        init()
    }

    fun setTitleName(title: String): FilterMultiElement<T> {
        this.mTitle = title
        return this
    }

    fun setOptionToString(optionToString: Convert<T, String>): FilterMultiElement<T> {
        mOptionToString = optionToString
        return this
    }

    fun setOptions(options: List<T>?): FilterMultiElement<T> {
        this.mOptions = options
        return this
    }

    fun setSpanCount(count: Int): FilterMultiElement<T> {
        this.mCount = count
        return this
    }

    fun resetChoice() {
        for (bean in mStringOptions) {
            bean.isChoice = false
        }
        myAdapter?.notifyDataSetChanged()
        value = null
    }

    fun setChoice(hasList: List<String>) {
        this.mChoiceStr = hasList
        val mOptions = this.mOptions
        // Applies only once init has built one bean per option; before that it just leaves
        // mChoiceStr for init to use.
        if (mOptions != null && mOptions.size == mStringOptions.size) {
            list.clear()
            for (i in mStringOptions.indices) {
                val billFilterBean = mStringOptions[i]
                // Null for rows not currently shown; those rows pick up the bean flag through
                // notifyDataSetChanged.
                val view = myAdapter?.getViewByPosition(i, R.id.checkbox) as? CheckBox
                if (hasList.contains(billFilterBean.name)) {
                    billFilterBean.isChoice = true
                    view?.isChecked = true
                    list.add(i)
                } else {
                    billFilterBean.isChoice = false
                    view?.isChecked = false
                }
            }
            // For example, options [A, B, C] with hasList ["B"] give list [1] and value [B].
            val selectItems = mOptions.filterIndexed { index, _ -> list.contains(index) }
            setValueWithOutValueChange(selectItems)
            myAdapter?.notifyDataSetChanged()
        }
    }

    private fun init() {
        title.text = "${mTitle}(多选)"
        mStringOptions.clear()
        mOptions?.forEach {
            val fieldNamePresence = if (mOptionToString == null) it.toString() else mOptionToString!!.apply(it)
            // mChoiceStr takes precedence; otherwise the option is checked if the current value
            // contains it, and it is unchecked when there is no value.
            val ischeck = mChoiceStr?.contains(fieldNamePresence) ?: (value?.contains(it) ?: false)
            mStringOptions.add(BillFilterBean(fieldNamePresence, 0, ischeck))
        }
        mChoiceStr = null
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, mCount)
        val space = recyclerView.dip(8)
        // Clears earlier decorations so repeated binds do not stack spacing.
        while (recyclerView.itemDecorationCount > 0) {
            recyclerView.removeItemDecorationAt(0)
        }
        recyclerView.addItemDecoration(GridVerticalItemDecoration(space, mCount))
        myAdapter = FilterMultiAdapter(mStringOptions)
        myAdapter?.bindToRecyclerView(recyclerView)
        myAdapter?.setOnItemClickListener { adapter, view, position ->
            mStringOptions[position].isChoice = !mStringOptions[position].isChoice
            list.clear()
            // For example, checked beans at 0 and 2 give list [0, 2] and value [mOptions[0],
            // mOptions[2]].
            mStringOptions.forEachIndexed { i, billFilterBean ->
                if (billFilterBean.isChoice) {
                    list.add(i)
                }
            }

            val selectItems = mOptions?.filterIndexed { index, _ -> list.contains(index) }
            setValueWithOutValueChange(selectItems)
        }
    }

    companion object {

        /**
         * The constructor is private, so these factories are the only way to create an element.
         */
        fun <T> createInstance(tag: String): FilterMultiElement<T> {
            return FilterMultiElement(tag)
        }

        fun <T> createInstance(): FilterMultiElement<T> {
            return FilterMultiElement(null)
        }
    }
}
