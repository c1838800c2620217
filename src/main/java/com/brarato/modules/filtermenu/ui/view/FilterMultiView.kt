/*
 * Shows a multi-select grid popup in which each option of type T becomes a BillFilterBean holding
 * a display name, an integer id and a chosen flag. Tapping a grid item flips that bean's flag in
 * the shared list, and the confirm button gathers the flagged beans and hands them, together with
 * this view, to the listener. The Builder stores the title, column count, options and the two
 * converters. The Builder constructor copies them once before initView runs, so later Builder
 * changes do not affect an already built view.
 */
package com.brarato.modules.filtermenu.ui.view

import android.app.Activity
import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.brarato.R
import com.brarato.app.ext.onClick
import com.brarato.form.model.helpers.Convert
import com.brarato.modules.billcenter.service.entity.bean.BillFilterBean
import com.brarato.modules.filtermenu.service.inter.OnFilterMultiItemClick
import com.brarato.modules.filtermenu.ui.adapter.FilterMultiAdapter
import com.brarato.ui.adapter.decoration.GridVerticalItemDecoration
import org.jetbrains.anko.dip

/**
 * 描述 多选的弹窗
 */
class FilterMultiView<T>() {

    private var mOnItemClick: OnFilterMultiItemClick<T>? = null
    private var mTitle: String? = null
    /**
     * Grid column count, which stays 5 unless setSpanCount overrides it.
     */
    private var mCount = 5

    private var mOptions: List<T>? = null
    private var mOptionToString: Convert<T,String>? = null
    private var mOptionId: Convert<T,Int>? = null

    private lateinit var mView: View

    constructor(builder: Builder<T>) : this() {
        mOnItemClick = builder.mOnItemClick
        mTitle = builder.mTitle
        mCount = builder.mCount
        mOptions = builder.mOptions
        mOptionToString = builder.mOptionToString
        mOptionId = builder.mOptionId

        initView(builder.context)
    }

    private fun initView(context: Context) {
        val list = mutableListOf<BillFilterBean>()
        mOptions?.forEach {
            // Uses the converter when one is set and falls back to toString otherwise, so an
            // option with no converter shows its default string form.
            val name = if (mOptionToString == null) it.toString() else mOptionToString!!.apply(it)
            // Without an id converter every option gets id 0, so the chosen beans cannot be told
            // apart by id.
            val value = mOptionId?.apply(it) ?: 0
            list.add(BillFilterBean(name,value,false))
        }
        val adapter = FilterMultiAdapter(list)
        // i indexes the same list handed to the adapter, so clicking item 1 twice returns it to
        // unchosen.
        adapter.setOnItemClickListener { _, _, i ->
            list[i].isChoice = !list[i].isChoice
        }

        mView = (context as Activity).layoutInflater.inflate(R.layout.view_filter_multi,null)
        val textViewTitle = mView.findViewById<TextView>(R.id.tv_title)
        val recyclerView = mView.findViewById<RecyclerView>(com.brarato.fangzhuzhu.R.id.recyclerView)
        val button = mView.findViewById<Button>(R.id.btn_confirm)

        // With no title set, the string template prints "null(多选)".
        textViewTitle.text = "$mTitle(多选)"

        recyclerView.layoutManager = GridLayoutManager(context,mCount)
        val px = context.dip(8)
        recyclerView.addItemDecoration(GridVerticalItemDecoration(px,5))
        recyclerView.adapter = adapter

        button.onClick {
            // Keeps list order: choosing option 2 and then option 0 still yields [0, 2].
            val collection = mutableListOf<BillFilterBean>()
            list.forEach {
                if (it.isChoice) {
                    collection.add(it)
                }
            }
            mOnItemClick?.onChoice(collection, this@FilterMultiView)
        }
    }

    private fun getView() = mView
    fun getTitleName() = mTitle

    class Builder<T>(val context: Context) {

        var mOnItemClick: OnFilterMultiItemClick<T>? = null
        var mTitle: String? = null
        var mCount = 5

        var mOptions: List<T>? = null
        var mOptionToString: Convert<T,String>? = null
        var mOptionId: Convert<T,Int>? = null

        fun setTitle(title:String):Builder<T> = apply { this.mTitle = title }

        /**
         * 指定GridLayoutManager 的列
         */
        fun setSpanCount(count:Int):Builder<T> = apply { this.mCount = count }

        fun setOptions(options:List<T>?):Builder<T> = apply { this.mOptions = options }
        fun setOptionToString(optionToString:Convert<T,String>):Builder<T> = apply { this.mOptionToString = optionToString }
        fun setOptionId(optionId:Convert<T,Int>):Builder<T> = apply { this.mOptionId = optionId }

        fun setOnChoice(action:(MutableList<BillFilterBean>, FilterMultiView<T>) -> Unit):Builder<T> = apply {
            this.mOnItemClick = object : OnFilterMultiItemClick<T> {
                override fun onChoice(beans: MutableList<BillFilterBean>, filterMultiView: FilterMultiView<T>) {
                    action(beans,filterMultiView)
                }
            }
        }

        fun build(): FilterMultiView<T> = FilterMultiView(this)

        /**
         * Builds a new popup on each call, so selection state never carries over between calls;
         * this is the only way to reach the private getView from outside.
         */
        fun getView() = build().getView()!!
    }
}
