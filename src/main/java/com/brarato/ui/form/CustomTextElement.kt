/*
 * A form row that shows three texts (the title, a subtitle and the element's value) in a fixed
 * layout with decoration turned off.
 */
package com.brarato.ui.form

import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.form.model.Element

class CustomTextElement(tag: String) : Element<String>(tag, "CustomTextElement".hashCode()) {

    init {
        this.setLayoutId(R.layout.element_custom_text)
        this.setDecoration(false)
    }

    companion object {
        fun createInstance(tag: String): CustomTextElement {
            return CustomTextElement(tag)
        }
    }

    private var mSubTitle = ""

    /**
     * Returns the element so calls can chain after createInstance; the subtitle reaches the view
     * only when convert next binds the row.
     */
    fun setSubTitle(text: String): CustomTextElement {
        this.mSubTitle = text
        return this
    }

    override fun convert(helper: BaseViewHolder) {
        super.convert(helper)

        helper.setText(R.id.tv_title, this.title)
            .setText(R.id.tv_subTitle, mSubTitle)
            .setText(R.id.tv_value, this.getValue())
    }

}
