/*
 * Reacts to a fee element being added by asking CreateContractForm to show its first-add tip in
 * the form's context.
 */
package com.brarato.ui.form.create

import com.brarato.form.helper.Form
import com.brarato.form.model.Element
import io.reactivex.functions.Consumer

/**
 * 首次添加时显示提示
 */
class FeeAddTipConsumer(private val form: Form) : Consumer<Element<Void>> {
    override fun accept(element: Element<Void>) {
        CreateContractForm.showTipAtFirstAdd(form.context)
    }
}
