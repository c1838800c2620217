/*
 * Shows or hides the receType, paid and proofImages elements when the paidType picker changes,
 * skipping any tag the form lacks.
 */
package com.brarato.ui.form.create

import com.brarato.form.helper.Form
import com.brarato.form.model.Element
import io.reactivex.functions.Consumer

/**
 * 改变入账
 */
class PaidTypeConsumer(private val form: Form) : Consumer<Element<Int>> {

    override fun accept(element: Element<Int>) {
        val receType = form.getElementByTag("receType")
        val paid = form.getElementByTag("paid")
        val proofImages = form.getElementByTag("proofImages")

        // Each call passes true when the value is 3 and false for any other value or null, so all
        // three elements follow the current choice.
        if (receType != null) receType.hidden(element.getValue() == 3)
        if (paid != null) paid.hidden(element.getValue() == 3)
        if (proofImages != null) proofImages.hidden(element.getValue() == 3)
    }
}
