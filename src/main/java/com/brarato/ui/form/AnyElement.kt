/*
 * A generic form element whose binding is passed in as a lambda. convert runs the converter before
 * the base Element binding.
 */
package com.brarato.ui.form

import android.support.annotation.LayoutRes

import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.form.model.Element

class AnyElement<T>(tag: String, type: Int, @LayoutRes layoutId: Int, val converter: (helper: BaseViewHolder) -> Unit) : Element<T>(tag, type) {
    init {
        this.layoutId = layoutId
    }

    override fun convert(helper: BaseViewHolder) {
        converter(helper)
        super.convert(helper)
    }
}
