/*
 * Builds the received-payment section of a contract form: a switcher between checking bills
 * (option 3) and entering a paid total (option 1), a bill list, a payment-type picker and proof
 * images. create must be called after construction before the elements exist. The elements refer
 * to each other through the switchElement and viewBillElement fields. The switcher's change
 * callback retitles, toggles and reloads the bill list. Hidden predicates read those fields, so
 * the entry or list fields follow the chosen mode. Without the FMBILL_P permission the switcher is
 * hidden and stays on its first option.
 */
package com.brarato.modules.contract.new_contract.form

import android.content.Context

import android.support.v7.widget.RecyclerView

import com.brarato.app.Constant
import com.brarato.service.manager.UserManager
import com.brarato.form.ext.extValueToServer
import com.brarato.form.helper.Form
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.PickerElement
import com.brarato.modules.contract.new_contract.adapter.ViewBillElementAdapter.OnRefreshBills
import com.brarato.modules.contract.new_contract.bean.ScattCon
import com.brarato.modules.contract.new_contract.element.ViewBillElement
import com.brarato.modules.contract.new_contract.model.ContractAction
import com.brarato.service.entity.litepal.IdentifiableModel
import com.brarato.ui.form.DividerElement
import com.brarato.ui.form.ImageSelectorElement
import com.brarato.ui.form.SwitcherElement
import com.brarato.ui.form.TxtElement

import kotlin.Pair

/**
 * 合同已收款账单表单
 */
class ViewBillForm(
    val context: Context,
    recyclerView: RecyclerView,
    private val isMonthPay: Boolean,
    val refreshBill: OnRefreshBills
) {
    /**
     * Set by billType and read by other elements' hidden predicates, so it stays null until create
     * has run.
     */
    private var switchElement: SwitcherElement<Pair<Int, String>>? = null
    /**
     * Set by billList; until then the switcher callback's safe calls do nothing.
     */
    var viewBillElement: ViewBillElement? = null
        private set
    val form = Form(context, recyclerView)
    private val list = ArrayList<Element<*>>()
    private val hasPermission = UserManager.getInstance().hasPermission("FMBILL_P")

    /**
     * Order matters: billType must run before billList, because billList reads the switcher value
     * to pick its initial title.
     */
    fun create() {
        list.add(billType())
        // Adds an empty title in place of the switcher only when the user lacks the permission.
        if (!hasPermission) list.add(TxtElement.lightTitle(""))
        list.add(payNumber())
        list.add(billList())
        list.add(payType())
        list.add(payCertificate())
        list.add(DividerElement.bottom())
        form.replaceElements(list)
    }

    val payTypeElement: SwitcherElement<Pair<Int, String>>?
        get() = switchElement

    /**
     * 勾选账单
     */
    private fun billType(): Element<*> {
        val first = Pair(3, "按账单勾选")
        val second = Pair(1, "已收款总额")
        switchElement = SwitcherElement<Pair<Int, String>>("paidType")
        val paidType = switchElement!!.setOptions(first, second).setOptionToString { it.second }
            .setValue(first).setTitle("已收款类型")
        // Sends the first component of the chosen pair, 3 or 1, under the element's tag.
        paidType.extValueToServer(
            { element -> element.tag },
            { element -> element.value?.first })
            .valueChange { element ->
                viewBillElement?.setEditable(element.value?.first == 3)
                viewBillElement?.setTitle(if (element.value?.first == 3) "勾选已收款账单" else "账单明细")
                viewBillElement?.reload()
            }.setDecoration(false)
            .hidden(!hasPermission || ContractAction.type == 3)
        return switchElement!!
    }

    private fun payNumber(): Element<*> {
        // Shown only when the switcher is not on 3, e.g. in mode 1 the user types the total here.
        val payNumber = EditElement.eFloat("paid").setHint("请输入")
            .hidden({ switchElement?.getValue()?.first == 3 }, "paidType")
            .setTitle("已收款总额").setDecoration(false)
        return payNumber
    }

    private fun billList(): Element<*> {
        viewBillElement =
            ViewBillElement("billList", isMonthPay, object : OnRefreshBills {
                override fun refresh(scale: ScattCon?) {
                    refreshBill.refresh(scale)
                }
            })
        viewBillElement?.setTitle(if (switchElement?.getValue()?.first == 3) "勾选已收款账单" else "账单明细")
        return viewBillElement!!
    }

    private fun payType(): Element<*> {
        // list[0] below throws if this list is empty.
        val list = UserManager.receTypeList(false)
        val type: Element<IdentifiableModel> = PickerElement.createInstance<IdentifiableModel>("receType").setOptions(list)
            .setOptionToString { it.description }
            .setTitle("收款类型")
        // Sends the selected model's ID under its tag, and defaults to the first option.
        val temp = type.extValueToServer(
            { element -> element.tag },
            { element -> element.value?.getID() }
        ).setValue(list[0])
            .hidden(
                {
                    (viewBillElement?.value?.first == null || viewBillElement?.value?.first == 0) &&
                            switchElement?.value?.first == 3
                },
                "billList", "paidType"
            )
        return temp
    }

    private fun payCertificate(): Element<*> {
        // Uses the same visibility rule as the payment-type picker, so the two appear and
        // disappear together.
        val select = ImageSelectorElement.createElement("proofImages", Constant.EVENTBUS_BILL_PROOF_IMAGES).setTitle("收款凭证")
            .hidden(
                {
                    (viewBillElement?.value?.first == null || viewBillElement?.value?.first == 0) &&
                            switchElement?.value?.first == 3
                },
                "billList", "paidType"
            )
        return select
    }
}
