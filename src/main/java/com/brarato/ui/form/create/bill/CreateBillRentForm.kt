package com.brarato.ui.form.create.bill

import com.brarato.form.model.Element
import com.brarato.form.model.PickerElement
import com.brarato.form.model.TextCharSequenceElement
import com.brarato.form.model.helpers.Condition
import com.brarato.utils.NumberUtils

// Condition is true when paying now or when the total amount is not negative
private fun Element<*>.hideBank(): Element<*> {
    // Only the first three characters of total_amount are parsed. The trailing tags name the two
    // elements this condition reads.
    this.hidden(Condition { form ->
        val e1 = form.getElementByTag("ifNowPay") as PickerElement?
        val e2 = form.getElementByTag("total_amount") as TextCharSequenceElement?
        (e1?.value == 1) || (NumberUtils.parse(e2?.value!!.subSequence(0, 3).toString()) >= 0)
    }, "ifNowPay", "total_amount")
    return this
}

@JvmName("hideBankOf")
internal fun hideBank(element: Element<*>): Element<*> = element.hideBank()
