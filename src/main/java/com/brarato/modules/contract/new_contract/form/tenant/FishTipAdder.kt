/*
 * Builds a 12-size tip element with a small icon, the given title and a FishTipClickListener that
 * carries the count and web string. It then inserts the element at the top of the NewForm's form.
 */
package com.brarato.modules.contract.new_contract.form.tenant

import com.brarato.R
import com.brarato.form.model.Element
import com.brarato.modules.contract.new_contract.bean.FishCnt
import com.brarato.modules.contract.new_contract.element.TipElement

internal class FishTipAdder(val newForm: NewForm) : (FishCnt?, CharSequence, String) -> Unit {

    override fun invoke(cnt: FishCnt?, span: CharSequence, web: String) {
        val element: Element<String> = TipElement("")
            .setTextSize(12f)
            .setDrawableStart(R.drawable.ic_xianyu_small)
            .setTitle(span)
            .onClick(FishTipClickListener(this, cnt, web))
        newForm.form.insertElement(0, element)
        // The scroll follows the insert so that the new first row is on screen.
        newForm.recyclerView.scrollToPosition(0)
    }
}
