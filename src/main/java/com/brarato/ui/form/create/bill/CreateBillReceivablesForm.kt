/*
 * Builds the element list for a bill-settlement form from a PaymentInfoResponse, swaps it into a
 * Form, and keeps the derived rows in step as amounts change. For each record, create adds an
 * editable amount field tagged with the record id and a balance row tagged "<id>_dispose". Each
 * amount edit recomputes the total row and that record's balance row. Hidden conditions read the
 * same fields, so a balance row shows only while part of a record's amount is left. Records with
 * hasPay 1 count as payments and add to the total; all others subtract. One shared instance also
 * holds the account-info dialog, which onDestroy releases.
 */
package com.brarato.ui.form.create.bill

import android.content.Context

import com.afollestad.materialdialogs.MaterialDialog
import com.brarato.R
import com.brarato.form.helper.Form
import com.brarato.form.model.CommonHeader
import com.brarato.form.model.Element
import com.brarato.form.model.Header
import com.brarato.form.model.PickerElement
import com.brarato.form.model.TextAreaElement
import com.brarato.form.model.TextElement
import com.brarato.form.model.helpers.Condition
import com.brarato.form.model.helpers.Convert
import com.brarato.form.rule.Rule
import com.brarato.modules.billcenter.service.entity.response.PaymentInfoResponse
import com.brarato.modules.usercenter.service.entity.response.Employee
import com.brarato.service.entity.litepal.BankData
import com.brarato.service.entity.litepal.IdentifiableModel
import com.brarato.service.manager.UserManager
import com.brarato.ui.form.EditThreeElement
import com.brarato.ui.form.ImageSelectorElement
import com.brarato.ui.form.ReceiveElement
import com.brarato.ui.form.TextThreeElement
import com.brarato.ui.form.TimePickerElement
import com.brarato.utils.NumberUtils

import io.reactivex.functions.Consumer

import java.math.BigDecimal

import org.litepal.LitePal

/**
 * The private constructor plus the companion's instance make one shared object, so
 * accountInfoDialog is shared by every form built through it.
 */
class CreateBillReceivablesForm private constructor() {

    //支付账户信息
    private var accountInfoDialog: MaterialDialog? = null


    /**
     * Opens showDialogAccountInfo on a tap of the account row, and reads fields back through
     * nowMoneyCount and showOrHide.
     */
    fun create(form: Form, response: PaymentInfoResponse) {
        // 同时存在支付和返款时禁用金额编辑
        val enableArr = mutableMapOf<Int, String>() // 1 支付
        // The map keys are the distinct hasPay values. For example, records with hasPay 1, 1 and 0
        // give keys {1, 0}, size 2, so distribute is true and every amount field is disabled;
        // records that are all payments give size 1 and stay editable.
        response.recordList.forEach { bean -> enableArr[bean.hasPay] = "" }
        val distribute = enableArr.size > 1

        val list = ArrayList<Element<*>>()
        // The account-info row and its blank header appear only when the response's own hasPay is
        // not 1.
        if (response.hasPay != 1) {
            list.add(Header.blank())
            list.add(
                TextElement.createInstance(null).setTitle("支付账户信息").setValue("查阅 >")
                    .onClick(Consumer {
                        showDialogAccountInfo(form.context, response)
                    })
            )
        }
        list.add(CommonHeader.instance("费用明细"))
        list.add(
            TextThreeElement.createInstance(null).setMidText("待处理").setTitle("类型")
                .setValue("本次支付")
        )
        // Each field starts at the record's full leftPayment, and the max rule rejects larger
        // entries. The field's tag is the record id, which nowMoneyCount, showOrHide and the
        // hidden conditions look up.
        response.recordList.forEach { bean ->
            val left = NumberUtils.formatNum(bean.leftPayment)
            list.add(
                EditThreeElement.eFloat(bean.id.toString())
                    .setValueImgId(if (bean.hasPay == 1) R.drawable.money_add else R.drawable.money_reduce)
                    .setMidText(if (bean.hasPay == 1) "+$left" else "-$left")
                    .setValue(bean.leftPayment.toFloat()).disable(distribute)
                    .addRule(Rule.maxFloat(bean.leftPayment.toFloat(), "实际支付金额必须小于等于待处理金额", false))
                    .valueChange(Consumer {
                        // A null value exits before either update, leaving the total and the
                        // balance row as they were. Otherwise the balance on the matching
                        // "<id>_dispose" row becomes leftPayment minus the entry, both rounded
                        // half-up to 2 places: leftPayment 150.456 with entry 100 gives 150.46 -
                        // 100.00 = 50.46.
                        val value = it.value ?: return@Consumer
                        (form.getElementByTag(ELEMENT_DEAL_TITLE) as TextElement?)?.setValue(
                            nowMoneyCount(
                                form,
                                response.recordList
                            )
                        )
                        (form.getElementByTag("${bean.id}_dispose") as ReceiveElement?)?.setMid(
                            BigDecimal(bean.leftPayment).setScale(2, BigDecimal.ROUND_HALF_UP)
                                .subtract(
                                    BigDecimal(
                                        value.toDouble()
                                    ).setScale(2, BigDecimal.ROUND_HALF_UP)
                                ).toDouble()
                        )
                    }).setTitle(bean.typeName)
            )
        }
        // Hidden while no ReceiveElement in the form reports needHidden false, that is, while no
        // balance row is shown. The record-id tags passed with the condition are those of the
        // amount fields.
        list.add(CommonHeader.instance("余额处理").hidden(Condition {
            it.filter { it is ReceiveElement && !it.needHidden() }.toList().isEmpty()
        }, response.recordList.map { it.id.toString() }))

        // Column titles for the balance rows, hidden by the same rule as the header above.
        list.add(
            TextThreeElement.createInstance(ELEMENT_DISPOSE_TITLE).setMidText("余额(元)")
                .setTitle("类型").setValue("余额处理")
                .hidden(Condition {
                    it.filter { it is ReceiveElement && !it.needHidden() }.toList().isEmpty()
                }, response.recordList.map { it.id.toString() })
        )
        // One balance row per record, tagged "<id>_dispose" so the amount field's valueChange can
        // find it; bean.hasPay == 1 marks it as a payment.
        response.recordList.forEach { bean ->
            val id = bean.id
            val leftPayment = bean.leftPayment
            list.add(
                ReceiveElement.createInstance(
                    "${id}_dispose",
                    id,
                    leftPayment,
                    response.paymentType,
                    bean.hasPay == 1
                )
                    .setTitle(bean.typeName)
                    .hidden(object : Condition {
                        // Hidden when the amount field is missing, holds no value, or covers the
                        // whole leftPayment, so the row shows only while some balance remains.
                        override fun execute(f: Form): Boolean {
                            return showOrHide(
                                f,
                                leftPayment.toDouble(),
                                "${id}"
                            ) //如果余额没花完,显示余额界面
                        }
                    }, "${id}")
            )
        }
        list.add(Header.blank())
        // Read-only total that starts at nowMoneyCountBase and is then rewritten by each amount
        // field's valueChange.
        list.add(
            TextElement.createInstance(ELEMENT_DEAL_TITLE).disable(true)
                .setValue(nowMoneyCountBase(response.recordList)).setTitle("本次处理(元)")
        )
        list.add(TimePickerElement.createInstance(ELEMENT_PAYDATE).setTitle("支付时间"))
        // Passes whether billType is 5 as a flag. The default below takes the first entry, so this
        // list must not be empty.
        val receTypeList = UserManager.receTypeList(
            response.billType == 5
        )
        list.add(
            PickerElement.createInstance<IdentifiableModel>(ELEMENT_RECETYPE).setOptions(
                receTypeList
            )
                .setOptionToString(Convert { d ->
                    d.description
                })
                .setValue(receTypeList.get(0))
                .setTitle("支付方式")
                .setValueToServer(Convert { value ->
                    object : HashMap<String, Any>() {
                        init {
                            put(value.tag, value.value!!.id)
                        }
                    }
                })
        )
        // Defaults to UserManager's defaultEmployee and shows "请选择" when no value is set. The
        // server map carries employeeId under the tag, and the !! throws if no one is chosen.
        list.add(
            PickerElement.createInstance<Employee>(ELEMENT_APPLYUSERID)
                .setOptions(UserManager.getInstance().employees)
                .setOptionToString(Convert { d -> d.firstName })
                .setValue(UserManager.getInstance().defaultEmployee)
                .setNoValueDisplayText("请选择")
                .setTitle("经办人").setValueToServer(
                    Convert { e ->
                        object : HashMap<String, Any>() {
                            init {
                                put(e.tag, e.value!!.employeeId)
                            }
                        }
                    })
        )
        list.add(ImageSelectorElement.createElement("proofImages", 0).setTitle("凭证"))
        list.add(Header.blank())
        list.add(
            TextAreaElement.createInstance(ELEMENT_DESCRIPTION).setHint("备注(选填)")
                .setValue(response.remark)
        )
        // Replaces all of the form's current elements with this list.
        form.replaceElements(list)
    }


    private fun showDialogAccountInfo(context: Context, response: PaymentInfoResponse) {
        // A blank payee, account number or bank name is shown as a fixed placeholder text.
        val payee = if (response.payee.isNullOrEmpty()) "未填写" else response.payee //账号收款人
        val accountNo = if (response.accountNo.isNullOrEmpty()) "未填写" else response.accountNo //账户账号
        val bank =
            LitePal.where("bankId = ?", response.bankId.toString()).findFirst(BankData::class.java)
        val bankName = if (bank?.name.isNullOrEmpty()) "未填写" else bank?.name //银行账户名
        val message = "收款人: $payee\n收款账号: $accountNo\n银行: $bankName"
        // Returns without opening a second dialog while one is showing, so repeated taps do not
        // stack dialogs; the message is still built first.
        if (accountInfoDialog != null && accountInfoDialog!!.isShowing) return
        accountInfoDialog = MaterialDialog.Builder(context)
            .title("支付账户信息")
            .content(message)
            .positiveText("确定")
            .show()
    }


    //本次处理金额
    private fun nowMoneyCount(
        form: Form,
        recordListBeans: List<PaymentInfoResponse.RecordListBean>
    ): String {
        // Signed sum of the entered amounts. For example, a payment field holding 120 and a refund
        // field holding 20 give 120 - 20 = 100. Fields that are not found or hold null are
        // skipped.
        var countMoney = 0.0f
        recordListBeans.forEach { bean ->
            val element = form.getElementByTag("${bean.id}") as EditThreeElement<Float>?
            if (element != null) {
                val value = element.value
                if (value != null) {
                    if (bean.hasPay == 1) countMoney += value else countMoney -= value
                }
            }
        }
        return NumberUtils.formatNum(countMoney)
    }


    //待处理金额合计
    private fun nowMoneyCountBase(recordListBeans: List<PaymentInfoResponse.RecordListBean>): String {
        // The same signed sum, taken over leftPayment rather than field values: a payment of 200
        // and a refund of 50 give 150, the total before any edit.
        var countMoney = 0.0f
        recordListBeans.forEach { bean ->
            if (bean.hasPay == 1) countMoney += bean.leftPayment.toFloat() else countMoney -= bean.leftPayment.toFloat()
        }
        return NumberUtils.formatNum(countMoney)
    }


    private fun showOrHide(f: Form, leftPayment: Double, tag: String): Boolean {
        // A missing field or a null value returns true, which hides the row.
        val value = (f.getElementByTag(tag) as EditThreeElement<Float>?)?.value ?: return true
        // Both sides are rounded half-up to 2 places before subtracting. leftPayment 80 with entry
        // 80 gives 0 and hides the row; entry 50 gives 30 and shows it.
        return BigDecimal(leftPayment.toString()).setScale(2, BigDecimal.ROUND_HALF_UP).subtract(
            BigDecimal(value.toString()).setScale(
                2,
                BigDecimal.ROUND_HALF_UP
            )
        ).toDouble() <= 0
    }


    fun onDestroy() {
        // Dismisses and forgets the dialog, so the shared instance keeps no dialog after the
        // screen closes.
        if (accountInfoDialog != null) accountInfoDialog?.dismiss()
        accountInfoDialog = null
    }

    companion object {
        const val ELEMENT_DEAL_TITLE = "deal_title"
        const val ELEMENT_DISPOSE_TITLE = "disposeTitle"
        const val ELEMENT_DESCRIPTION = "description"
        const val ELEMENT_PAYDATE = "payDate"
        const val ELEMENT_APPLYUSERID = "applyUserId"
        const val ELEMENT_RECETYPE = "receType"

        /**
         * Created on first access under a lock; every later access returns the same object.
         */
        val instance: CreateBillReceivablesForm by lazy (LazyThreadSafetyMode.SYNCHRONIZED){
            CreateBillReceivablesForm()
        }
    }



}
