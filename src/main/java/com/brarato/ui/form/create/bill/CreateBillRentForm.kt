/*
 * Builds the move-out settlement form for a rent contract. It covers the reason and end date, the
 * income and refund totals with their net amount, settlement timing, pay date, method and handler,
 * optional bank account and proof images, and a note. Elements interact through tags. The end date
 * copies itself into the pay date, the timing picker rewrites the net total, and the bank and
 * proof fields show or hide by reading the timing and total elements. Listeners look up tags when
 * an event fires, which happens after the whole list has been installed by replaceElements at the
 * end.
 */
package com.brarato.ui.form.create.bill

import android.support.v4.content.ContextCompat
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.brarato.R
import com.brarato.form.helper.Form
import com.brarato.form.model.BlankHeader
import com.brarato.form.model.CommonHeader
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.Header
import com.brarato.form.model.PickerElement
import com.brarato.form.model.TextAreaElement
import com.brarato.form.model.TextCharSequenceElement
import com.brarato.form.model.TextPickerElement
import com.brarato.form.model.helpers.Condition
import com.brarato.form.model.helpers.Convert
import com.brarato.modules.usercenter.service.entity.response.Employee
import com.brarato.service.entity.litepal.BankData
import com.brarato.service.entity.litepal.IdentifiableModel
import com.brarato.service.entity.response.RentResponse
import com.brarato.service.manager.UserManager
import com.brarato.service.permission.ContractPermission
import com.brarato.ui.form.ImageSelectorElement
import com.brarato.ui.form.TimePickerElement
import com.brarato.utils.NumberUtils
import com.brarato.utils.ToastUtils
import com.brarato.utils.ViewUtils
import org.litepal.LitePal

// The amount at the start of the total's text, before its note.
private fun amountText(value: Any?): String = value.toString().trim().substringBefore(' ')

// Condition is true when paying now or when the total amount is not negative
private fun Element<*>.hideBank(): Element<*> {
    // Only the leading amount of total_amount is parsed. The trailing tags name the two
    // elements this condition reads.
    this.hidden(Condition { form ->
        val e1 = form.getElementByTag("ifNowPay") as PickerElement?
        val e2 = form.getElementByTag("total_amount") as TextCharSequenceElement?
        (e1?.value == 1) || amountText(e2?.value!!).let { !it.startsWith("-") && NumberUtils.parse(it) >= 0 }
    }, "ifNowPay", "total_amount")
    // Returning the receiver lets the wrapper below pass the element straight to list.add. With
    // pay-later chosen, a total reading "-300.00 ..." keeps the bank fields visible, while "0.0"
    // or "1000.0" hides them. If pay-now is not chosen and total_amount is absent, the !! throws.
    return this
}

/**
 * The account-section calls below pass the element as an argument, so they resolve to this
 * top-level function and not to the receiver-style extension.
 */
@JvmName("hideBankOf")
internal fun hideBank(element: Element<*>): Element<*> = element.hideBank()

object CreateBillRentForm {

    // Tags identify elements for getElementByTag. The setValueToServer maps below also use the tag
    // as the key, so renaming a tag changes the submitted field name.
    private const val ELEMENT_RENT_CONTYPE = "rentConType"//退租原因
    private const val ELEMENT_RENT_END = "rentEnd"//退租日期
    private const val ELEMENT_INCOME_ACCOUNT = "accountNo"
    private const val ELEMENT_INCOME_NAME = "payee"//收款人
    private const val ELEMENT_BANK = "bankId"//开户行
    private const val ELEMENT_BANK_SUB = "bankSub"//支行
    private const val ELEMENT_EMPLOYEE = "applyUserId"//经办人
    private const val ELEMENT_RECE_TYPE = "receType"//支付方式
    private const val ELEMENT_DESCRIPTION = "description"//备注
    private const val ELEMENT_PROOFIMAGES = "proofImages"//凭证

    private const val ELEMENT_PAY_DATE = "payDate"
    // hideBank reads the literals "ifNowPay" and "total_amount", and the timing listener reads
    // "IN_TOTAL" by literal, so these values must stay equal to those strings.
    const val ELEMENT_IFNOWPAY = "ifNowPay"
    const val ELEMENT_TOTAL_IN = "IN_TOTAL" //总收入
    const val ELEMENT_TOTAL_OUT = "OUT_TOTAL" //总支出
    const val ELEMENT_TOTAL_AMOUNT = "total_amount"//总额

    fun create(
        form: Form,
        response: RentResponse,
        amountIn: Double,
        amountOut: Double
    ) {
        val list = mutableListOf<Element<*>>()

        list.add(Header.blank())
        // The codes 1, 5, 10, 15 and 20 are the stored values, and the Convert only labels them.
        // Any other code shows "未知", and 1 is preselected.
        list.add(
            PickerElement.createInstance<Int>(ELEMENT_RENT_CONTYPE)
                .setOptions(
                    listOf(
                        1,
                        5,
                        10,
                        15,
                        20
                    )
                )
                .setOptionToString(Convert {
                    when (it) {
                        1 -> "到期"
                        5 -> "违约"
                        10 -> "转租"
                        15 -> "换房"
                        20 -> "协议退租"
                        else -> "未知"
                    }
                })
                .setValue(1)
                .setTitle("退租原因")
        )
        // Choosing an end date writes the same value into the pay-date element and reloads it.
        // This works even though that element is added later, because the lookup happens when the
        // date changes.
        list.add(
            TimePickerElement.createFormatInstance(ELEMENT_RENT_END, "yyyy-MM-dd")
                .setTimePickerBuilderOptionsListener { builder ->
                    builder
                        .setRangDate(null, null)
                        .setTitleText("到期日期")
                }
                .valueChange { date ->
                    form.getElementByTag(ELEMENT_PAY_DATE)?.setBaseValue(date.value)
                    form.getElementByTag(ELEMENT_PAY_DATE)?.reload()
                }
                .valueChange { }
                .setValue(response.rentEnd)
                .setTitle("退租时间"),
        )

        list.add(CommonHeader.instance("金额计算"))
        // Both totals are display strings prefixed with "+" or "-", and tapping them only shows a
        // toast saying they come from the contract amounts. The "+" prefix is why the pay-later
        // listener skips ahead to the first digit.
        list.add(
            TextPickerElement.createInstance(ELEMENT_TOTAL_IN)
                .setTitle("收款总计")
                .setValue("+" + NumberUtils.formatNum(amountIn))
                .onClick {
                    ToastUtils.showShort(form.context, "根据合同金额自动带出")
                }
        )
        list.add(
            TextPickerElement.createInstance(ELEMENT_TOTAL_OUT)
                .setTitle("退款总计").setValue("-" + NumberUtils.formatNum(amountOut))
                .onClick {
                    ToastUtils.showShort(form.context, "根据合同金额自动带出")
                }
        )
        list.add(BlankHeader.blank())
        // The net total is the formatted difference followed by a small coloured note. Masking
        // with 0xFFFFFF drops the alpha byte so the colour prints as six hex digits, e.g.
        // 0xFF3388CC becomes "#3388CC". The note says 收款 only for a positive difference: 1200 in
        // and 200 out gives 1000 with 收款, while equal amounts give 0 with 付款. amountText later
        // reads only the number before the first space.
        list.add(
            TextCharSequenceElement.createInstance(ELEMENT_TOTAL_AMOUNT)
                .setValue(
                    ViewUtils.fromHtml(
                        NumberUtils.formatNum(amountIn - amountOut)
                                + "<font color='" + String.format("#%06X", 0xFFFFFF and ContextCompat.getColor(form.context, R.color.themeColor)) + "'><small>" +
                                "  *该笔为${if (amountIn - amountOut > 0) "收款" else "付款"}总额</small></font>"
                    )
                )
                .setTitle("总额(元)")
        )


        //结算时间
        val payTypes = ContractPermission.payNowOrBookPayPermission(response.billType)
        // The timing picker is added only when payTypes has entries. Its first entry becomes the
        // default value and also decides the pay-date title below.
        payTypes
            .run {
                if (isNotEmpty()) {
                    list.add(
                        PickerElement.createInstance<Int>(ELEMENT_IFNOWPAY)
                            .setOptions(this)
                            .setOptionToString { item -> ContractEndType.getEndTypeName(item) }
                            .valueChange {

                                // Choosing 1 replaces the HTML total with "0.0", and pay-now hides
                                // the proofs and bank fields whatever the total is. Choosing 2
                                // rebuilds the total from IN_TOTAL. Any other value leaves the
                                // total unchanged.
                                val element = form.getElementByTag(ELEMENT_TOTAL_AMOUNT)
                                when (it.value) {
                                    1 -> {//现在支付
                                        //现结隐藏总金额为0
                                        element?.setBaseValue("0.0")
                                    }
                                    2 -> {//预留支付
                                        //预支隐藏总金额不为0
                                        //取出重新赋值一下
                                        val totalAmount = when (val value2 =
                                            form.getElementByTag("IN_TOTAL")?.value) {
                                            is String -> {
                                                // This drops everything before the first digit, so
                                                // "+1,200.00" is parsed as "1,200.00". If IN_TOTAL
                                                // has no digit, indexOfFirst returns -1 and
                                                // substring throws.
                                                value2.substring(
                                                    value2.indexOfFirst { it.isDigit() },
                                                    value2.length
                                                )
                                            }
                                            else -> value2
                                        }
                                        // The stored total becomes a float string, e.g. "1,200.00"
                                        // with 200 refunded gives "1000.0".
                                        // Choosing pay-later restores income minus refunds, the
                                        // total the form was built with.
                                        element?.setBaseValue(
                                            totalAmount?.toString()?.let { NumberUtils.parse(it) - amountOut }?.toFloat().toString())
                                    }
                                }
                            }
                            .setValue(this[0])
                            .setTitle("结算时间")
                    )
                }
            }


        // The type array enables year, month, day, hour and minute but not seconds, and both range
        // dates are passed as null.
        val element = TimePickerElement.createInstance(ELEMENT_PAY_DATE)
            .setTimePickerBuilderOptionsListener { builder: TimePickerBuilder ->
                builder.setType(
                    booleanArrayOf(
                        true,
                        true,
                        true,
                        true,
                        true,
                        false
                    )
                ).setRangDate(null, null)
                    .setTitleText("支付时间")
            }
        // The title follows the default timing: a first pay type of 2 gives "预约支付时间", and anything
        // else, or no pay types, gives "实际支付时间". The timing listener never updates this title
        // afterwards.
        list.add(
            element
                .setTitle(
                    if (payTypes.isNotEmpty()) {
                        val id = payTypes[0]
                        if (id == 2) {
                            "预约支付时间"
                        } else {
                            "实际支付时间"
                        }
                    } else {
                        "实际支付时间"
                    }
                )
        )
        // receTypeList[0] requires at least one payment method for the flag passed here, which is
        // whether billType is 5.
        val receTypeList = UserManager.receTypeList(response.billType == 5)
        list.add(
            PickerElement.createInstance<IdentifiableModel>(ELEMENT_RECE_TYPE)
                .setOptions(receTypeList)
                .setOptionToString(Convert { it.getDescription() })
                .setValue(receTypeList[0])
                .setTitle("支付方式")
                .setValueToServer { element ->
                    object : HashMap<String?, Any?>(1) {
                        // Only the chosen model's ID is submitted under the tag. With no value the
                        // map stays empty, so the field is left out.
                        init {
                            val value: Any? = element.getValue()
                            if (value != null) {
                                put(element.getTag(), (value as IdentifiableModel).ID)
                            }
                        }
                    }
                },
        )

        // Options and the preselected entry both come from UserManager, and "请选择" shows when there
        // is no default employee.
        list.add(
            PickerElement.createInstance<Employee>(ELEMENT_EMPLOYEE)
                .setOptions(UserManager.getInstance().getEmployees())
                .setOptionToString(Convert { it.firstName })
                .setValue(UserManager.getInstance().getDefaultEmployee())
                .setNoValueDisplayText("请选择")
                .setValueToServer { element ->
                    object : HashMap<String?, Any?>(1) {
                        // Only employeeId is sent, and nothing is sent when no employee is
                        // selected.
                        init {
                            val value: Employee? = element.getValue()
                            if (value != null) {
                                put(element.getTag(), value.employeeId)
                            }
                        }
                    }
                }
                .setTitle("经办人")
        )

        //账户信息
        list.add(hideBank(CommonHeader.instance("账户信息")))
        // The section header and all four account fields share the hideBank condition, so the
        // whole section appears or disappears together.
        list.add(hideBank(EditElement.eText(ELEMENT_INCOME_NAME).setHint("选填").setTitle("收款人")))
        list.add(
            hideBank(
                EditElement.eText(ELEMENT_INCOME_ACCOUNT).setHint("选填").setTitle("收款账户")
            )
        )
        // Bank options are every BankData row LitePal loads locally. No bank is preselected, and
        // only bankId is submitted.
        list.add(
            hideBank(
                PickerElement.createInstance<BankData>(ELEMENT_BANK)
                    .setOptions(LitePal.findAll(BankData::class.java))
                    .setOptionToString(Convert { it.getName() })
                    .setValue(null)
                    .setValueToServer { element ->
                        object : HashMap<String?, Any?>() {
                            init {
                                val value: BankData? = element.getValue()
                                if (value != null) {
                                    put(element.getTag(), value.bankId)
                                }
                            }
                        }
                    }
                    .setNoValueDisplayText("请选择")
                    .setTitle("开户行")
            )
        )
        list.add(
            hideBank(
                EditElement.eText(ELEMENT_BANK_SUB).setHint("选填").setTitle("支行")
            )
        )

        //凭证
        list.add(
            ImageSelectorElement.createElement(ELEMENT_PROOFIMAGES, 0)
                .setTitle("凭证")
                .hidden(
                    { element ->
                        //1 现在支付 2预留支付（显示） 总金额不为0
                        when (element.getElementByTag(ELEMENT_IFNOWPAY)?.value) {
                            // Pay-now always hides the proof images.
                            1 -> true
                            // Pay-later hides the proofs only when the total parses to zero: "0.0"
                            // hides them and "1000.0" shows them. Without a timing picker the else
                            // branch keeps them visible.
                            2 -> {
                                //总金额为0时隐藏
                                element.getElementByTag(ELEMENT_TOTAL_AMOUNT)?.value?.let { NumberUtils.parse(amountText(it)) == 0.0 } == true
                            }
                            else -> false
                        }
                    },
                    ELEMENT_IFNOWPAY,
                    ELEMENT_TOTAL_AMOUNT
                )
        )

        list.add(
            TextAreaElement.createInstance(ELEMENT_DESCRIPTION)
                .setHint("备注(选填)")
        )

        // The list is installed last, so listener lookups can find elements that were added after
        // the listener's own element.
        form.replaceElements(list)
    }

}
