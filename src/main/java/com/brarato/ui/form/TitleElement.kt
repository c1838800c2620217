/*
 * Renders a form section title with an optional sub-text and an optional right-hand icon, each of
 * which can be clicked. Setters store values and callbacks, and convert reads them when the holder
 * is bound, so text and icon changes need a rebind to show.
 */
package com.brarato.ui.form

import android.support.annotation.DrawableRes
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.app.ext.setVisible
import com.brarato.form.model.Element

/**
 * 表单标题元素
 */
class TitleElement(title: String) : Element<String>(title, "TitleElement".hashCode()) {

    init {
        layoutId = R.layout.form_element_title
        setDecoration(false)
        setTitle(title)
    }

    private var subText: String? = null
    /**
     * -1 means no icon: convert then hides the icon view and skips setImageResource.
     */
    private var res = -1


    fun setSubText(subText: String): TitleElement {
        this.subText = subText
        return this
    }

    fun setRightIcon(@DrawableRes res: Int): TitleElement {
        this.res = res
        return this
    }

    /**
     * 设置右侧标题的 点击事件
     */
    fun setOnSubAction(subAction: () -> Unit): TitleElement {
        this.subAction = subAction
        return this
    }

    /**
     * 设置右侧 Icon 的 点击事件
     */
    fun setOnRightAction(rightAction: () -> Unit): TitleElement {
        this.rightAction = rightAction
        return this
    }


    //------------设置事件------------
    private var subAction: (() -> Unit)? = null
    private var rightAction: (() -> Unit)? = null

    override fun convert(helper: BaseViewHolder) {
        super.convert(helper)
        helper.setText(R.id.form_title, this.title)
        val subTxt = helper.getView<TextView>(R.id.form_sub)
        val iconImg = helper.getView<ImageView>(R.id.form_icon)

        // The listeners read the action fields at click time, so an action set after binding still
        // fires, and a missing action makes the click do nothing.
        subTxt.setOnClickListener { subAction?.invoke() }
        iconImg.setOnClickListener { rightAction?.invoke() }

        // Sub-text shows only when it is neither null nor empty.
        subTxt.setVisible(!TextUtils.isEmpty(subText))
        iconImg.setVisible(res != -1)

        subTxt.text = subText
        if (res != -1)
            iconImg.setImageResource(res)

    }
}
