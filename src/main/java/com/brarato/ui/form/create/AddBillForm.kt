/*
 * Builds a bill-entry form and installs it into a given `Form`, replacing whatever elements it
 * held. Fee items are added on demand through an `AddElement` adder, and each one reports its
 * deletions and price changes over EventBus with its index and amount. A "belongsBill" picker
 * (value 1 or 2) decides which later elements are visible, through the `hideWhen` extension, which
 * reads that picker by tag each time its condition is checked. Value 1 shows the deadline, rent
 * period, blank header and description; value 2 shows only the cycle multi-picker. Dates go to the
 * server as "yyyy-MM-dd" strings.
 */
package com.brarato.ui.form.create

import android.content.Context
import android.util.Log
import android.widget.Toast
import com.brarato.app.enumpackage.EventBusEnum
import com.brarato.app.ext.extValueToServer
import com.brarato.form.helper.Form
import com.brarato.form.model.AddElement
import com.brarato.form.model.DatePickerElement
import com.brarato.form.model.DoubleDatePickerElement
import com.brarato.form.model.Element
import com.brarato.form.model.Header
import com.brarato.form.model.MultiPickerElement
import com.brarato.form.model.PickerElement
import com.brarato.form.model.TextAreaElement
import com.brarato.form.model.helpers.Condition
import com.brarato.form.rule.Rule
import com.brarato.modules.billcenter.service.entity.response.BillCycleResponse
import com.brarato.service.entity.ActivityEvent
import com.brarato.service.entity.litepal.IdentifiableModel
import com.brarato.service.manager.UserManager
import com.brarato.ui.form.FeeItemElement
import com.brarato.ui.form.model.FeeItem
import com.brarato.ui.form.rule.FeeItemRule
import com.brarato.utils.DateConvertUtils
import com.brarato.utils.SharedPreferencesUtils
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.bundleOf
import java.util.Date

/**
 * Holds no instance state; all behaviour lives in the companion object.
 */
class AddBillForm {


    companion object {
        /**
         * Rebuilds the whole element list on each call; `billCycles` feeds the cycle picker, and a
         * null or empty list disables the "belongsBill" picker so it stays at 1.
         */
        fun create(
                form: Form,
                billCycles: List<BillCycleResponse>?
        ) {

            // Read once here and shared by every fee item the adder makes later, so items created
            // after a change to the accounts still get this list. It must not be empty, because
            // each new item defaults its type to element 0.
            val billTypes: List<IdentifiableModel> = UserManager.accounts()
            val bills = mutableListOf<Element<*>>(
                    Header.common("费用项"),
                    AddElement.createElement(
                            "prList",
                            object : AddElement.Adder<Element<*>> {
                                // Called per added row; index 2, for example, yields tag "bill_2",
                                // and its events carry position "2" as a string.
                                override fun make(index: Int): Element<*> {
                                    return FeeItemElement.createElement("bill_$index")
                                            .onDelete { e ->
                                                Log.e("wsl", "$index has deleted")
                                                // The amount sent is the item's price at deletion
                                                // time and may be null if no price was entered.
                                                EventBus.getDefault()
                                                        .post(
                                                                ActivityEvent(
                                                                        EventBusEnum
                                                                                .EVENTBUS_BILL_ITEM_DELETE,
                                                                        bundleOf(
                                                                                "position" to "$index",
                                                                                "amount" to e.value?.price
                                                                        )
                                                                )
                                                        )

                                            }
                                            .onPriceChange { price ->
                                                Log.e("wsl", "$index price changed")
                                                // Posts the new price under the same position key,
                                                // so listeners can total amounts per row.
                                                EventBus.getDefault()
                                                        .post(
                                                                ActivityEvent(
                                                                        EventBusEnum
                                                                                .EVENTBUS_BILL_ITEM_CHANGED,
                                                                        bundleOf(
                                                                                "position" to "$index",
                                                                                "amount" to price
                                                                        )
                                                                )
                                                        )

                                            }
                                            .setHint("必填")
                                            .setOptions(billTypes)
                                            .setValue(
                                                    FeeItem(
                                                            position = index,
                                                            iTitle = billTypes[0],
                                                            price = null
                                                    )
                                            )
                                            .addRule(
                                                    FeeItemRule(
                                                            0.0f,
                                                            "费用金额需大于0",
                                                            "请填写费用金额"
                                                    )
                                            )
                                }
                            }
                    ).onClick {
                        // Runs on each tap of the add control, but `showTipAtFirstAdd` lets the
                        // tip appear only the first time.
                        showTipAtFirstAdd(form.context)
                    },
                    Header.blank(),
                    PickerElement.createInstance<Int>("belongsBill")
                            .setOptions(listOf(1, 2))
                            .setOptionToString {
                                    // Maps option 1 and option 2 to their labels; any other value
                                    // shows as an empty string.
                                    if (it == 1)
                                        "独立账单"
                                    else if (it == 2)
                                        "周期账单"
                                    else ""
                                }
                            .setValue(1)
                            .setTitle("所属账单类型")
                            .disable(billCycles == null || billCycles.isEmpty())
            )

            // Hidden while "belongsBill" is 1, so the cycle choice appears only for value 2.
            val paymentList = MultiPickerElement.createElement<BillCycleResponse>("paymentIds")
                    .setOptions(billCycles)
                    .setTitle("周期")
                    .addRule(Rule.required("请选择周期"))
                    .hideWhen(1)
            bills.add(paymentList)

            val deadLine = DatePickerElement.createInstance("deadLine")
                    .setMiniDate(Date())
                    .setTitle("应收款日")
                    .addRule(Rule.required("请选择应收款日"))

            // Supplies the element's tag as the server key and the picked date formatted as
            // "yyyy-MM-dd" as the value.
            val deadLineExt = deadLine.extValueToServer(
                    { it.tag },
                    { DateConvertUtils.dateToString(it.value, "yyyy-MM-dd") }
            )
            // Hidden for value 2; the "belongsBill" picker starts at 1, so the deadline is visible
            // at first.
            bills.add(deadLineExt.hideWhen(2))

            // This header, the date range, the blank header and the description all share
            // `hideWhen(2)`, so they appear and disappear together.
            bills.add(
                    Header.common("账单周期").hideWhen(2)
            )
            bills.add(
                    DoubleDatePickerElement.newInstance("RENT_DATE")
                            .setStartTitle("起始日期")
                            .setEndTitle("终止日期")
                            .setValueToServer {
                                // When no range is picked the map stays empty, so neither
                                // "rentStart" nor "rentEnd" is sent.
                                object : HashMap<String, Any>() {
                                    init {
                                        if (it.value != null) {
                                            // `it.value` is read again for each put, so the `!!`
                                            // relies on the value not changing between the null
                                            // check and these reads.
                                            put("rentStart", DateConvertUtils.dateToString(it.value!!.startDate, "yyyy-MM-dd"))
                                            put("rentEnd", DateConvertUtils.dateToString(it.value!!.endDate, "yyyy-MM-dd"))
                                        }
                                    }
                                }
                            }.hideWhen(2)
            )
            bills.add(
                    Header.blank()
                            .hideWhen(2)
            )
            bills.add(
                    TextAreaElement.createInstance("description")
                            .setHint("备注（选填）")
                            .setHeight { 250 }
                            .hideWhen(2)
            )

            // Replaces rather than appends, so calling `create` again yields one fresh set of
            // elements.
            form.replaceElements(bills)
        }


        /**
         * Checks only whether the key exists, not its stored value, and writes it before showing
         * the toast, so the tip shows once per saved preferences.
         */
        internal fun showTipAtFirstAdd(context: Context) {
            if (!SharedPreferencesUtils.contains(context, "shareFirstAddKEY")) {
                SharedPreferencesUtils.put(context, "shareFirstAddKEY", true)
                Toast.makeText(context, "左滑可删除", Toast.LENGTH_SHORT).show()
            }
        }

        // Hides the element while the "belongsBill" picker holds the given value
        private fun Element<*>.hideWhen(position: Int): Element<*> {
            // Passes "belongsBill" as the dependency tag alongside the condition; if that picker
            // is missing or has no value, the condition is false and the element stays shown.
            hidden(Condition { form ->
                val value = (form.getElementByTag("belongsBill") as PickerElement<*>?)?.value as Int?
                value != null && value == position
            }, "belongsBill")
            // Returns the receiver so the call can end a builder chain, as in
            // `bills.add(deadLineExt.hideWhen(2))`.
            return this
        }
    }

}
