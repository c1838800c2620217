package com.brarato.ui.fragment

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import butterknife.OnClick

import com.brarato.R
import com.brarato.base.mvp.BasePresent
import com.brarato.base.widget.TitleBar
import com.brarato.form.helper.Form
import com.brarato.ui.base.BaseMyFragment

/**
 * 带标题栏、表单和下一步按钮的Fragment基类。
 */
abstract class BaseFormWithTitleFragment<V, P : BasePresent<V>> : BaseMyFragment<V, P>() {
    lateinit var form: Form
        private set

    override fun buildView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.base_title_recycle_button_layout, container, false)
    }

    override fun viewDidCreated() {
        form = Form(context as Context, view!!.findViewById<RecyclerView>(R.id.recyclerView))
        val titleBar = view!!.findViewById<TitleBar>(R.id.titleBar)
        setTitleBar(titleBar)
    }

    abstract fun setTitleBar(titleBar: TitleBar)

    protected fun setNextButton(nextStr: String) {
        val nextBtn = view!!.findViewById<Button>(R.id.btn_next)
        nextBtn.text = nextStr
    }

    protected fun isShowTip(isShow: Boolean) {
        val tipTV = view!!.findViewById<TextView>(R.id.txt_tip)
        tipTV.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    fun setValue(value: Map<String, Any>) {
        form.setValue(value)
    }

    @OnClick(R.id.btn_next)
    fun onViewClicked(view: View) {
        if (view.id == com.brarato.fangzhuzhu.R.id.btn_next) {
            clickNext()
        }
    }

    open fun clickNext() {


    }

    override fun onDestroy() {
        super.onDestroy()
        if (this::form.isInitialized) {
            form.onDestroy()
        }
    }
}
