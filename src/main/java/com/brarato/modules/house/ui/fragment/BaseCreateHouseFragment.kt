/*
 * Base screen for each step of creating an apartment listing: it inflates a layout with a title
 * bar, a recycler view and a next button, and builds a Form on that recycler view. viewDidCreated
 * creates the form, sets up the title bar with a close action and a back button, and then calls
 * the subclass hooks setTitleBar and setNextButton. Taps on btn_next go to the subclass's onNext.
 * form only exists after viewDidCreated, so a subclass must call super there before using it.
 */
package com.brarato.modules.house.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import butterknife.OnClick

import com.brarato.R
import com.brarato.app.ext.extCommonBackDialog
import com.brarato.base.mvp.BasePresent
import com.brarato.base.widget.TitleBar
import com.brarato.form.helper.Form
import com.brarato.ui.base.BaseMyFragment
import com.brarato.utils.StatusBarUtil

import io.reactivex.functions.Consumer

abstract class BaseCreateHouseFragment : BaseMyFragment<Any, BasePresent<Any>>() {
    protected lateinit var form: Form

    override fun buildView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.base_title_recycle_button_layout, container, false)


    override fun createPresent(): BasePresent<Any>? = null

    /**
     * Order matters: form is created first, and the subclass hooks run last so they can change the
     * defaults set here. A subclass that reads its arguments before calling super can use them in
     * those hooks.
     */
    override fun viewDidCreated() {
        //form
        form = Form(context, requireView().findViewById<RecyclerView>(R.id.recyclerView))
        //处理下系统状态栏
        requireView().findViewById<TitleBar>(R.id.titleBar).hideStateBar(StatusBarUtil.StatusBarLightMode(_mActivity) == 0)
        //关闭监听事件
        val action = object : TitleBar.TextAction("关闭") {
            override fun performAction(view: View) {
                // The close action asks for confirmation and then finishes the whole activity. The
                // back button below only pops this fragment.
                context.extCommonBackDialog(Consumer {
                    context.finish()
                })
            }
        }

        //titleBar
        requireView().findViewById<TitleBar>(R.id.titleBar)
                .setTitle("")
                .setTitleColor(Color.BLACK)
                .addAction(action)
                .setLeftImageResource(R.drawable.icon_back_red)
                .setLeftClickListener {
                    context.extCommonBackDialog(Consumer { pop() })
                }
        (requireView().findViewById<TitleBar>(R.id.titleBar).getViewByAction(action) as TextView).setTextColor(ContextCompat.getColor(context, R.color.themeColor))
        // This runs after the default title, close action and back button are set, so a subclass
        // can remove or override them, for example with removeAllActions.
        setTitleBar(requireView().findViewById(R.id.titleBar))

        //nextButton
        setNextButton(requireView().findViewById(R.id.btn_next))
    }

    override fun onDestroy() {
        super.onDestroy()
        // form is lateinit and may never have been set if the fragment is destroyed before
        // viewDidCreated ran. Calling onDestroy on an unset lateinit would throw.
        if (this::form.isInitialized) {
            form.onDestroy()
        }
    }

    @OnClick(R.id.btn_next)
    fun onViewClicked() {
        onNext()
    }

    protected abstract fun onNext()

    protected abstract fun setTitleBar(titleBar: TitleBar)

    protected open fun setNextButton(btnNext: Button) {}
}
