/*
 * Shows a form for one price item received in the launching intent, letting the user switch it on
 * or off, set a rent price and edit extra fees, then sends the edited item back as the activity
 * result. Each element's change listener writes straight into the same price object. The price and
 * fee elements are hidden while the switch is off, and turning it off clears them. onSave
 * validates the form, copies the element values into the item, returns it under the same "price"
 * key and finishes the activity.
 */
package com.brarato.modules.house.detail.form

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import com.brarato.base.ui.BaseActivity
import com.brarato.form.ext.extIsNotValid
import com.brarato.form.helper.Form
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.SwitchElement
import com.brarato.form.model.helpers.Condition
import com.brarato.form.rule.Rule
import com.brarato.modules.house.detail.bean.PriceItem
import com.brarato.modules.house.detail.element.FeeElement
import com.brarato.ui.form.DividerElement
import io.reactivex.functions.Consumer
import com.brarato.modules.contract.new_contract.ext.getElement
import com.brarato.modules.contract.new_contract.ext.setRequiredTitle

class FeeForm(val activity: BaseActivity, recyclerView: RecyclerView) {

    private val form = Form(activity, recyclerView)
    /**
     * A hard cast, so a missing "price" extra throws while this form is being constructed.
     */
    private val price = activity.intent.getSerializableExtra("price") as PriceItem

    init {
        create()
    }

    private fun create() {
        val elements = ArrayList<Element<*>>().apply {
            add(
                SwitchElement.newInstance("enable")
                    .setValue(price.enable)
                    .valueChange(Consumer { element ->
                        price.enable = element.value ?: false
                        // Clearing here means a disabled item is saved with a null price and an
                        // empty fee list, because onSave copies these element values back.
                        if (!price.enable) {
                            (form.getElement("list") as? FeeElement)?.value?.clear()
                            (form.getElement("price") as? EditElement<Float>)?.value = null
                        }
                    })
                    .setTitle(price.getMonthName())
            )
            add(
                EditElement.eFloat("price")
                    .setValue(price.price)
                    .valueChange(Consumer { price.price = it.value })
                    .setTitle("租金标准价")
                    .addRule(Rule.required("请填写租金标准价"))
                    .addRule(Rule.minFloat(49.9f, "租金标准价需大于50", "请填写租金标准价"))
                    .setRequiredTitle(true)
                    .setDecoration(false)
                    .hidden(Condition { !price.enable }, "enable")
            )
            add(DividerElement.gap())

            // Only fees above zero are shown, and a null fee counts as 0; for example, fees of 0,
            // null and 30 leave just the 30 entry. A null list becomes an empty one.
            val feeList = price.list?.filter { (it.fee ?: 0f) > 0f }?.toMutableList()
                ?: ArrayList()

            add(
                FeeElement("list")
                    .setValue(feeList)
                    .setTitle("加收费用")
                    .hidden(Condition { !price.enable }, "enable")
                    .setDecoration(false)
            )
        }
        form.replaceElements(elements)
    }

    fun onSave() {
        // On a validation failure the screen stays open and nothing is returned.
        if (form.extIsNotValid()) return

        // The values are read back from the elements, so edits made inside FeeElement's own list
        // reach the result as well as the listener-driven price.
        price.price = (form.getElement("price") as? EditElement<Float>)?.value
        price.list = (form.getElement("list") as? FeeElement)?.value

        activity.setResult(Activity.RESULT_OK, Intent().apply { putExtra("price", price) })
        activity.finish()
    }
}
