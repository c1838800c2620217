/*
 * Builds a filter panel whose form elements render in a RecyclerView, with reset and confirm
 * buttons wired to caller callbacks. The Builder collects the elements and listeners, and the
 * constructor taking a Builder copies them before initView inflates the layout, so every setter
 * must run before build. Reset hands the live Form to its listener, while confirm first reads the
 * form's values into a map and then passes both to its listener.
 */
package com.brarato.modules.filtermenu.ui.view

import android.app.Activity
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import com.brarato.R
import com.brarato.app.ext.onClick
import com.brarato.form.helper.Form
import com.brarato.form.model.Element
import com.brarato.modules.filtermenu.service.inter.OnFilterMoreViewClick
import com.brarato.modules.filtermenu.service.inter.OnFilterMoreViewResetClick

class FilterMoreView<T>() {

    /**
     * Assigned only in initView, so getView works only on instances made through the Builder
     * constructor.
     */
    private lateinit var mView: View

    private var mForm: Form? = null
    private var mElements: ArrayList<Element<*>>? = null
    private var mOnConfirmListener: OnFilterMoreViewClick? = null
    private var mOnResetListener: OnFilterMoreViewResetClick? = null

    constructor(builder: Builder<T>) : this() {
        mOnConfirmListener = builder.mOnConfirmListener
        mOnResetListener = builder.mOnResetListener
        mElements = builder.mElements

        initView(builder.context)
    }


    private fun initView(context: Context) {
        // The cast requires an Activity context; any other Context throws ClassCastException here.
        mView = (context as Activity).layoutInflater.inflate(R.layout.view_filter_more, null)
        val recyclerView = mView.findViewById<RecyclerView>(com.brarato.fangzhuzhu.R.id.recyclerView)
        val btnReset = mView.findViewById<Button>(com.brarato.fangzhuzhu.R.id.btn_reset)
        val btnConfirm = mView.findViewById<Button>(R.id.btn_confirm)

        mForm = Form(context, recyclerView)
        // mElements is still null here when setElements was never called on the Builder.
        mForm!!.replaceElements(mElements)

        btnReset.onClick {
            mOnResetListener?.onReset(mForm!!)
        }

        btnConfirm.onClick {
            // Starts as an empty map and is replaced only if the subscribe callback runs before
            // onChoice is reached; otherwise the listener receives the empty map.
            var temp: Map<String, Any?> = LinkedHashMap()
            mForm!!.getValue(false).subscribe { element -> temp = element }
            mOnConfirmListener?.onChoice(mForm!!, temp)
        }
    }

    fun getForm(): Form? = mForm

    fun getView() = mView

    class Builder<T>(val context: Context) {

        var mElements: ArrayList<Element<*>>? = null
        var mOnConfirmListener: OnFilterMoreViewClick? = null
        var mOnResetListener: OnFilterMoreViewResetClick? = null

        fun setElements(elements: ArrayList<Element<*>>): Builder<T> = apply { this.mElements = elements }

        fun setOnConfirmListener(action: (Form, Map<String, Any?>) -> Unit): Builder<T> =
                apply {
                    this.mOnConfirmListener = object : OnFilterMoreViewClick {
                        override fun onChoice(form: Form, map: Map<String, Any?>) {
                            action(form, map)
                        }
                    }
                }

        fun setOnResetListener(action: (Form) -> Unit): Builder<T> =
                apply {
                    this.mOnResetListener = object : OnFilterMoreViewResetClick {
                        override fun onReset(form: Form) {
                            action(form)
                        }
                    }
                }

        fun build(): FilterMoreView<T> = FilterMoreView(this)

        /**
         * Each call builds a fresh instance with its own Form, so two calls give two independent
         * views that share the same element list and listeners.
         */
        fun getView() = build().getView()!!

    }
}
