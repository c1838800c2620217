/*
 * Builds a vertical single-choice list from a list of generic options. The nested Builder collects
 * the options, the converters, a default index and the callbacks, and constructing the view copies
 * them and builds the RecyclerView at once. Each option becomes a BillFilterBean with a name from
 * mOptionToString or toString(), an id from mOptionId or 0, and a checked flag when its index
 * equals mPosition. The default callback fires during construction, before the list is shown; a
 * tap checks the row through the adapter and then calls mOnItemClick.
 */
package com.brarato.modules.filtermenu.ui.view

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.brarato.R
import com.brarato.base.SimpleDividerDecoration
import com.brarato.form.model.helpers.Convert
import com.brarato.modules.billcenter.service.entity.bean.BillFilterBean
import com.brarato.modules.filtermenu.service.inter.OnFilterItemClick
import com.brarato.modules.filtermenu.ui.adapter.FilterSingleAdapter

/**
 * 单选的 View
 */
class FilterSingleView<T>() {
    //下标， 以及点击事件
    private var mOnItemClick: OnFilterItemClick? = null
    private var mOnDefaultChoice: OnFilterItemClick? = null

    //选项字符串， ID 的 Convert
    private var mOptions: List<T>? = null
    private var mOptionToString: Convert<T, String>? = null

    private var mOptionId: Convert<T, Int>? = null

    //初始选择的下标
    private var mPosition: Int? = null

    //最终需要展示的 View
    private var mView: View? = null


    /**
     * Copies every Builder field before calling initView, because initView reads these fields and
     * would otherwise see nulls.
     */
    constructor(builder: Builder<T>) : this() {
        this.mOnItemClick = builder.mOnItemClick
        this.mOnDefaultChoice = builder.mOnDefaultChoice
        this.mOptions = builder.mOptions
        this.mOptionToString = builder.mOptionToString
        this.mOptionId = builder.mOptionId
        this.mPosition = builder.mPosition

        initView(builder.context)
    }


    /**
     * Example: options A, B, C with position 1 and no id converter give (A,0,false), (B,0,true),
     * (C,0,false), and the default callback runs once with (1, B). A position outside the range
     * checks no row and fires no callback. Null or empty options give an empty list.
     */
    private fun initView(context: Context) {
        val filterList = arrayListOf<BillFilterBean>()
        //标准化选项
        mOptions?.forEachIndexed { index, t ->
            //名称
            val name = if (this.mOptionToString == null) t.toString() else this.mOptionToString!!.apply(t)
            //编号
            val id = mOptionId?.apply(t) ?: 0
            //是否被选中
            val state = mPosition != null && index == mPosition
            filterList.add(BillFilterBean(name, id ,state))
            // 默认点击
            if (mPosition != null && index == mPosition) {
                // filterList[index] exists here because the bean for this index was appended just
                // above, so the list size is index + 1.
                mOnDefaultChoice?.onClick(index, filterList[index])
            }
        }

        // The same filterList backs the adapter, so a tapped position indexes the bean shown in
        // that row.
        val adapter = FilterSingleAdapter(filterList).also {
            it.setOnItemClickListener { _, _, position ->
                it.setCheckItem(position)
                mOnItemClick?.onClick(position, filterList[position]) }
        }

        // No layout params are set, so the parent container decides the list's size.
        mView = RecyclerView(context).also {
            it.layoutManager = LinearLayoutManager(context)
            it.overScrollMode = View.OVER_SCROLL_NEVER
            it.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
            it.addItemDecoration(SimpleDividerDecoration(context, true))
            it.adapter = adapter
        }
    }

    /**
     * Non-null only after construction, since initView assigns mView as its last step.
     */
    private val view: View
        get() = mView!!

    /**
     * Each setter stores one value and returns the builder for chaining; unset converters and
     * callbacks stay null and are skipped or defaulted in initView.
     */
    class Builder<T>(val context: Context) {
        //选择事件，当前下标， 当前选项
        var mOnItemClick: OnFilterItemClick? = null

        //默认选中时的回调
        var mOnDefaultChoice: OnFilterItemClick? = null

        //显示字符串的 Convert
        var mOptionToString: Convert<T, String>? = null

        var mOptionId: Convert<T, Int>? = null

        //选项（种类）
        var mOptions: List<T>? = null

        //选择的下标
        var mPosition: Int? = null

        fun setOptions(options: List<T>?): Builder<T> {
            mOptions = options
            return this
        }


        fun setOptionToString(optionToString: Convert<T, String>): Builder<T> {
            mOptionToString = optionToString
            return this
        }

        fun setOptionId(optionId: Convert<T, Int>): Builder<T> {
            mOptionId = optionId
            return this
        }


        /**
         * Stores the index and its callback together, wrapping the lambda in an OnFilterItemClick.
         */
        fun setDefault(position: Int, action: (Int, BillFilterBean) -> Unit): Builder<T> {
            mPosition = position
            mOnDefaultChoice = object : OnFilterItemClick {
                override fun onClick(clickPosition: Int, bean: BillFilterBean) {
                    action.invoke(clickPosition, bean)
                }
            }
            return this
        }

        fun setOnItemClick(action: (Int, BillFilterBean) -> Unit): Builder<T> {
            mOnItemClick = object : OnFilterItemClick {
                override fun onClick(clickPosition: Int, bean: BillFilterBean) {
                    action.invoke(clickPosition, bean)
                }
            }
            return this
        }


        fun build(): FilterSingleView<T> {
            return FilterSingleView(this)
        }

        /**
         * Constructs a new FilterSingleView on each call, so the default callback fires again for
         * every view obtained this way.
         */
        fun getView(): View {
            return FilterSingleView(this).view
        }
    }
}
