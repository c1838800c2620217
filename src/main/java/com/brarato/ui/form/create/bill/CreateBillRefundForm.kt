/*
 * Builds a bill refund settlement form and keeps its running total in step with user edits. The
 * singleton fills a Form with an optional account-info row, a deposit row, one editable cost row
 * per item of the response's prList, an add-item row, a total and payment detail fields. Each cost
 * row is tagged with its item id plus "_dispose". The pickers, delete dialog and amount edits find
 * a row by that tag, update both the row and the shared prList item, then call changeTotalMoney to
 * rebuild the total text. The total text decides whether the five detail fields tagged by the
 * companion constants are hidden, and the four dialog fields allow at most one of each dialog to
 * show until onDestroy releases them.
 */
package com.brarato.ui.form.create.bill

import android.content.Context
import com.afollestad.materialdialogs.MaterialDialog
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.eightbitlab.rxbus.Bus
import com.freeler.iosdialog.IOSDialog
import android.support.v4.content.ContextCompat
import com.brarato.R
import com.brarato.form.adapter.ElementDecoration
import com.brarato.form.helper.Form
import com.brarato.form.model.CommonHeader
import com.brarato.form.model.Element
import com.brarato.form.model.Header
import com.brarato.form.model.PickerElement
import com.brarato.form.model.TextAreaElement
import com.brarato.form.model.TextCharSequenceElement
import com.brarato.form.model.TextElement
import com.brarato.form.model.helpers.Convert
import com.brarato.modules.billcenter.service.entity.response.PaymentRefundResponse
import com.brarato.modules.usercenter.service.entity.response.Employee
import com.brarato.service.entity.event.BillRefundDelItemIdEvent
import com.brarato.service.entity.litepal.BankData
import com.brarato.service.entity.litepal.IdentifiableModel
import com.brarato.service.manager.UserManager
import com.brarato.ui.form.CostSettlementElement
import com.brarato.ui.form.ImageSelectorElement
import com.brarato.ui.form.TextImageElement
import com.brarato.ui.form.TextThreeElement
import com.brarato.ui.form.TimePickerElement
import com.brarato.ui.form.rule.CostSettlementRangeRule
import com.brarato.utils.NumberUtils
import com.brarato.utils.ViewUtils
import org.litepal.LitePal

/**
 * A single process-wide instance, reached through instance, so its dialog fields outlive any one
 * screen that uses it.
 */
class CreateBillRefundForm private constructor() {


    companion object {

        /**
         * Created on first access under a lock, so concurrent first calls still share one object.
         */
        val instance: CreateBillRefundForm by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            CreateBillRefundForm()
        }

        /**
         * Tags of the elements looked up again after the form is built: the total, and the five
         * detail fields hidden when the total is zero.
         */
        const val ELEMENT_PROOFIMAGES = "proofImages"
        const val ELEMENT_TOTAL_AMOUNT = "total_amount"
        const val ELEMENT_PAYDATE = "payDate"
        const val ELEMENT_RECETYPE = "receType"
        const val ELEMENT_APPLYUSERID = "applyUserId"
        const val ELEMENT_DESCRIPTION = "description"

    }

    /**
     * Rebuilds the whole form from the response. paymentType 4 or 7 switches the deposit and
     * settlement labels and adds the account-info row. Cost rows are wired to the response's
     * prList, or to a new empty list when it has none, so later adds, deletes and edits change
     * that list in place.
     */
    fun create(form: Form, response: PaymentRefundResponse, paymentType: Int) {

        val formList = ArrayList<Element<*>>()

        // Only these two payment types get a row that opens the payee, account and bank dialog.
        if (paymentType == 4 || paymentType == 7) {

            formList.add(Header.blank())

            val element = TextElement.createInstance(null)
                    .setTitle("支付账户信息")
                    .setValue("查阅 >")
                    .onClick { showDialogAccountInfo(form.context, response) }

            formList.add(element)
        }

        formList.add(Header.blank())

        //已收定金(元)
        val paid = TextCharSequenceElement.createInstance(null)
                .setValue(response.paidDeposit.toString() + "")
                .setTitle(if (paymentType == 4 || paymentType == 7) "已付押金(元)" else "已收定金(元)")

        formList.add(paid)

        //退定结算
        formList.add(CommonHeader.instance(if (paymentType == 4 || paymentType == 7) "退租结算" else "退定结算"))

        //头部
        val headerIndex = formList.size
        // headerIndex, read just before this add, is this column-header row's index in formList,
        // and the add-item handler inserts the first new row right after it. Example: without the
        // account row the list already holds blank, deposit and section header, so headerIndex is
        // 3 and a first new row goes to 4.
        formList.add(TextThreeElement.createInstance(null).setMidText("收支").setTitle("类别").setValue("金额(元)"))

        // With no list in the response, a fresh one is used, so items added later live only in
        // this local list.
        val prList = if (response.prList != null) response.prList else mutableListOf()

        // sum collects the amounts of paid items (hasPay 1) and noSum all others; the first total
        // shown is sum minus noSum.
        var sum = 0.0
        var noSum = 0.0
        for (prListBean in prList!!) {

            //是否已支付
            val hasPay = prListBean.hasPay

            if (hasPay == 1) {
                sum += prListBean.amount
            } else {
                noSum += prListBean.amount
            }

            // The row tag is the item id plus "_dispose", and every other method finds the row
            // again through this exact string. Existing items pass 0 where added items pass 2. An
            // amount edit writes the new value back into the row's item and then recomputes the
            // total.
            val element = CostSettlementElement.createInstance(
                    "${prListBean.id}_dispose",
                    prListBean.id,
                    prListBean.typeId,
                    prListBean.amount,
                    hasPay,
                    prListBean.subTypeId,
                    0,
                    prListBean.rentEnd,
                    prListBean.rentStart,
                    prListBean.description)
                    .setTitleImgId(R.drawable.icon_del_item)
                    .setValueImgId(if (hasPay == 1) R.drawable.money_add else R.drawable.money_reduce)
                    .setMidText(if (hasPay == 1) form.context.getString(R.string.pay_in) else form.context.getString(R.string.pay_out))
                    .setClickable(prListBean.status != 1)
                    .setonMidClick { showMidPicker(form, prList, prListBean) }
                    .setonTitleClick { showTitlePicker(form, prList, prListBean) }
                    .setonTitleDelClick { delItem(form, prList, prListBean) }
                    .setEdtValue(prListBean.amount.toFloat())
                    .valueChange { prListBeanElement ->
                        prListBeanElement.value!!.amount = prListBeanElement.value!!.element!!.edtValue.toDouble()
                        changeTotalMoney(form, prList)
                    }
                    .setTitle(prListBean.typeName)
                    .addRule(CostSettlementRangeRule(0f, form.context.getString(R.string.rule_cost_money)))

            // Items with status 1 get a locked row: not clickable and disabled.
            element.disable(prListBean.status == 1)

            formList.add(element)
        }

        //添加费用项
        val addPrice = TextImageElement.createInstance(null)
                .setTitleImgId(R.drawable.icon_add_item)
                .setTitle("添加费用项")
                .onClick {

                    //默认第一项
                    val billCostList = UserManager.getBillCostList()

                    // New rows go after the last item's row, or after the column header when the
                    // list is empty; this relies on the last list item still having a row in the
                    // form.
                    val index = if (prList.isEmpty()) headerIndex else form.elementPosition(prList[prList.size - 1].id.toString() + "_dispose")

                    // The current time in milliseconds serves as both the new item's id and its
                    // row tag.
                    val dataId = System.currentTimeMillis()

                    //判断为是否新增的
                    val _prList = PaymentRefundResponse.PrListBean()
                    // New items default to the first cost type, amount 0, the income direction
                    // (hasPay 1) and subTypeId 2. localTypeId 2 marks them as local, so deleting
                    // one sends no event.
                    _prList.id = dataId
                    _prList.typeId = billCostList[0].id.toLong()
                    _prList.amount = 0.0
                    _prList.hasPay = 1
                    _prList.subTypeId = 2
                    _prList.localTypeId = 2

                    val costItem = CostSettlementElement
                            .createInstance(
                                    dataId.toString() + "_dispose",
                                    _prList.id,
                                    _prList.typeId,
                                    _prList.amount.toDouble(),
                                    _prList.hasPay,
                                    _prList.subTypeId,
                                    2,
                                    null,
                                    null,
                                    null)
                            .setTitleImgId(R.drawable.icon_del_item)
                            .setValueImgId(R.drawable.money_add)
                            .setMidText(form.context.getString(R.string.pay_in))
                            .setClickable(true)
                            .setTitleClicked(true)
                            .setonMidClick { showMidPicker(form, prList, _prList) }
                            .setonTitleClick { showTitlePicker(form, prList, _prList) }
                            .setonTitleDelClick { delItem(form, prList, _prList) }
                            .valueChange { prListBeanElement ->
                                prListBeanElement.value!!.amount = prListBeanElement.value!!.element!!.edtValue.toDouble()
                                changeTotalMoney(form, prList)
                            }
                            .setTitle(billCostList[0].description)
                            .addRule(CostSettlementRangeRule(0f, form.context.getString(R.string.rule_cost_money)))

                    // The row is inserted into the form directly rather than rebuilding it. The
                    // item joins prList only after its row exists, and the total is left alone
                    // because the amount is 0.
                    form.insertElement(index + 1, costItem)

                    prList.add(_prList)
                }

        formList.add(addPrice)

        formList.add(Header.blank())

        //金额
        val countMoney = TextCharSequenceElement.createInstance(ELEMENT_TOTAL_AMOUNT)
                .setValue(ViewUtils.fromHtml(NumberUtils.formatNum(sum - noSum) + "<font color='" + String.format("#%06X", 0xFFFFFF and ContextCompat.getColor(form.context, R.color.themeColor)) + "'><small>" + "  *该笔为" + (if (sum - noSum > 0) "收款" else "付款") + "总额" + "</small></font>"))
                .valueChange { totalAmountElement ->
                    val isHidden = totalAmountElement.value?.subSequence(0,4).toString() == "0.00"

                    // The five fields are hidden when the total text starts with "0.00", that is,
                    // when the formatted total is zero. Example: items of 300 paid in and 300 paid
                    // out give 0.00 and hide all five.
                    form.getElementByTag(CreateBillRefundForm.ELEMENT_PAYDATE)?.hidden(isHidden)?.evaluateHidden()
                    form.getElementByTag(CreateBillRefundForm.ELEMENT_RECETYPE)?.hidden(isHidden)?.evaluateHidden()
                    form.getElementByTag(CreateBillRefundForm.ELEMENT_APPLYUSERID)?.hidden(isHidden)?.evaluateHidden()
                    form.getElementByTag(CreateBillRefundForm.ELEMENT_PROOFIMAGES)?.hidden(isHidden)?.evaluateHidden()
                    form.getElementByTag(CreateBillRefundForm.ELEMENT_DESCRIPTION)?.hidden(isHidden)?.evaluateHidden()

                }
                .setTitle("总额(元)")

        // The total text is the formatted sum minus noSum followed by a small note in the theme
        // colour. Masking with 0xFFFFFF drops the alpha byte, so a colour 0xFF3F51B5 becomes
        // #3F51B5. The note names a receipt total when the amount is above zero and a payment
        // total otherwise, zero included.
        formList.add(countMoney)

        //支付日期
        val payDate = TimePickerElement.createFormatInstance(ELEMENT_PAYDATE, "yyyy-MM-dd HH:mm")
                .setTimePickerBuilderOptionsListener(object : TimePickerElement.OptionsListener {
                    override fun setOptions(builder: TimePickerBuilder) {
                        // The picker shows year, month, day, hour and minute but not seconds,
                        // matching the yyyy-MM-dd HH:mm format, and sets no start or end limit.
                        builder.setType(booleanArrayOf(true, true, true, true, true, false)).setRangDate(null, null).setTitleText("实际支付时间")
                    }
                })
                .setTitle("实际支付时间")
        formList.add(payDate)

        //收支方式
        val receTypes = UserManager.receTypeList(response.billType == 5)

        // billType 5 selects both the option list and the stored default. Without a stored default
        // the first option is used, or no value when the list is empty.
        var defaultReceType = UserManager.getDefaultRaceType(response.billType == 5)

        if (defaultReceType == null) {
            defaultReceType = if (receTypes.size == 0) null else receTypes[0]
        }

        val receType = PickerElement.createInstance<IdentifiableModel>(ELEMENT_RECETYPE)
                .setOptions(receTypes)
                .setOptionToString(object : Convert<IdentifiableModel, String> {
                    override fun apply(data: IdentifiableModel): String {
                        return data.description
                    }
                })
                .setValue(defaultReceType)
                .setTitle("支付方式")
                .setValueToServer(object : Convert<Element<IdentifiableModel>, Map<String, Any>> {

                    override fun apply(data: Element<IdentifiableModel>): Map<String, Any> {

                        return object : HashMap<String, Any>() {
                            init {
                                // Sends the chosen option's id under the element's tag, so a value
                                // must be selected when this runs.
                                put(data.tag, data.value!!.id)
                            }
                        }
                    }
                })

        formList.add(receType)

        //经办人
        val applyUser = PickerElement.createInstance<Employee>(ELEMENT_APPLYUSERID)
                .setOptions(UserManager.getInstance().employees)
                .setOptionToString { employee -> employee.firstName }
                .setValue(UserManager.getInstance().defaultEmployee)
                .setNoValueDisplayText("请选择")
                .setTitle("经办人")
                .setValueToServer(object : Convert<Element<Employee>, Map<String, Any>> {
                    override fun apply(data: Element<Employee>): Map<String, Any> {
                        return object : HashMap<String, Any>() {
                            init {
                                // Sends employeeId under applyUserId, so an employee must be
                                // chosen when this runs.
                                put(data.tag, data.value!!.employeeId)
                            }
                        }
                    }
                })

        formList.add(applyUser)

        //凭证
        formList.add(ImageSelectorElement.createElement(ELEMENT_PROOFIMAGES, 0).setTitle("凭证"))

        //备注
        formList.add(TextAreaElement.createInstance(ELEMENT_DESCRIPTION).setHint("备注(选填)"))

        // Replaces every element at once. The tag lookups in whetherShowMoreInfo can only find the
        // elements after this.
        form.replaceElements(formList)

        // Sets the hidden state for the initial total, using the same test as the total's change
        // handler.
        whetherShowMoreInfo(form, countMoney)
    }


    /**
     * 是否显示更多信息
     * */
    private fun whetherShowMoreInfo(form: Form, countMoney: Element<CharSequence>) {
        // subSequence(0,4) reads the first four characters of the total text, where the formatted
        // number begins.
        val isHidden = countMoney.value?.subSequence(0,4).toString() == "0.00"

        form.getElementByTag(CreateBillRefundForm.ELEMENT_PAYDATE)?.hidden(isHidden)?.evaluateHidden()
        form.getElementByTag(CreateBillRefundForm.ELEMENT_RECETYPE)?.hidden(isHidden)?.evaluateHidden()
        form.getElementByTag(CreateBillRefundForm.ELEMENT_APPLYUSERID)?.hidden(isHidden)?.evaluateHidden()
        form.getElementByTag(CreateBillRefundForm.ELEMENT_PROOFIMAGES)?.hidden(isHidden)?.evaluateHidden()
        form.getElementByTag(CreateBillRefundForm.ELEMENT_DESCRIPTION)?.hidden(isHidden)?.evaluateHidden()
    }

    /**
     * 显示支付账户信息
     */
    private fun showDialogAccountInfo(context: Context, paymentRefundResponse: PaymentRefundResponse) {

        // A missing or empty payee or account number shows a placeholder instead.
        val payee = if (paymentRefundResponse.payee == null || paymentRefundResponse.payee!!.isEmpty()) "未填写" else paymentRefundResponse.payee
        val accountNo = if (paymentRefundResponse.accountNo == null || paymentRefundResponse.accountNo!!.isEmpty()) "未填写" else paymentRefundResponse.accountNo

        val bankId = paymentRefundResponse.bankId.toString()

        // The bank name comes from the local LitePal table by bankId, first match only. No match
        // or an empty name also shows the placeholder.
        val bankData = LitePal.where("bankId = ?", bankId).findFirst(BankData::class.java)

        var bankName = bankData?.name

        bankName = if (bankName == null || bankName.isEmpty()) "未填写" else bankData?.name

        val content = "收款人: $payee\n收款账号: $accountNo\n银行: $bankName"

        // Only one account dialog shows at a time; a second tap while it shows does nothing.
        if (null != accountInfoDialog && accountInfoDialog!!.isShowing) {
            return
        }

        accountInfoDialog = MaterialDialog.Builder(context)
                .title("支付账户信息")
                .content(content)
                .positiveText("确定")
                .show()

    }

    /**
     * One reference per dialog type. Each is used to block a duplicate while that dialog shows,
     * and onDestroy releases it.
     */
    private var accountInfoDialog: MaterialDialog? = null
    private var titlePickerDialog: MaterialDialog? = null
    private var inoutCostPickerDialog: MaterialDialog? = null
    private var delItemDialog: IOSDialog? = null


    /**
     * 删除费用项
     */
    private fun delItem(form: Form, prList: MutableList<PaymentRefundResponse.PrListBean>, prListBean: PaymentRefundResponse.PrListBean) {
        // A tap while the confirm dialog is already showing is ignored.
        if (delItemDialog != null && delItemDialog!!.isShowing) {
            return
        }

        delItemDialog = IOSDialog.Builder(form.context)
                .setTitle("是否要删除该费用项")
                .setNegativeText("取消")
                .setPositiveText("确定")
                .settNegativeColor(R.color.darkGrayColor)
                .setPositiveColor(R.color.themeColor)
                .setOnNegativeClickListener { _, dialog -> dialog.dismiss() }
                .setOnPositiveClickListener { _, dialog ->
                    dialog.dismiss()

                    // The row is found by tag and removed from the form first, then its item from
                    // prList; the cast assumes the row still exists.
                    val element = form.getElementByTag(prListBean.id.toString() + "_dispose") as CostSettlementElement
                    form.deleteFormElement(element)

                    // An item not found in prList leaves the list unchanged and sends no event.
                    val index = prList.indexOf(prListBean)
                    if (index != -1) {
                        prList.removeAt(index)
                        // locally added items are not known to the server
                        if (prListBean.localTypeId != 2) {
                            Bus.send(BillRefundDelItemIdEvent(prListBean.id))
                        }
                    }

                    // Recomputed after removal so the deleted amount leaves the total.
                    changeTotalMoney(form, prList)
                }
                .show()
    }


    /**
     * 选择费用类型
     */
    private fun showTitlePicker(form: Form, prList: MutableList<PaymentRefundResponse.PrListBean>,
                                prListBean: PaymentRefundResponse.PrListBean) {
        if (null != titlePickerDialog && titlePickerDialog!!.isShowing) {
            return
        }
        // The dialog items are built from this list in the same order, so the chosen position
        // which indexes straight into it.
        val identifiableModelList = UserManager.getBillCostList()

        val titlePickerList = ArrayList<Any?>()

        for (identifiableModel in identifiableModelList) {
            titlePickerList.add(identifiableModel.description)
        }

        titlePickerDialog = MaterialDialog.Builder(form.context)
                .title("类别")
                .items(titlePickerList)
                .itemsCallback { dialog, _, which, _ ->
                    dialog.dismiss()

                    val element = form.getElementByTag(prListBean.id.toString() + "_dispose") as CostSettlementElement

                    element.setTitle(identifiableModelList[which].description)
                    element.reload()

                    // The new type id goes into both the shared list item and the row's own item,
                    // keeping the two in step.
                    prListBean.typeId = identifiableModelList[which].id.toLong()

                    val item = element.item

                    item.setTypeId(identifiableModelList[which].id.toLong())

                    changeTotalMoney(form, prList)
                }
                .build()

        // The separator is added to the dialog's list before it is shown.
        titlePickerDialog!!.recyclerView.addItemDecoration(ElementDecoration())

        titlePickerDialog!!.show()
    }


    /**
     * 选择收支类型
     */
    private fun showMidPicker(form: Form, prList: MutableList<PaymentRefundResponse.PrListBean>,
                              prListBean: PaymentRefundResponse.PrListBean) {
        if (null != inoutCostPickerDialog && inoutCostPickerDialog!!.isShowing) {
            return
        }
        val element = form.getElementByTag(prListBean.id.toString() + "_dispose") as CostSettlementElement
        val costPickerList = listOf(form.context.getString(R.string.pay_in), form.context.getString(R.string.pay_out))
        // Preselects the current direction by matching the row's middle text; the index is -1 when
        // it matches neither label.
        val index = costPickerList.indexOf(element.midText)

        inoutCostPickerDialog = MaterialDialog.Builder(form.context)
                .title("收支类型")
                .items(costPickerList)
                .itemsCallbackSingleChoice(index, { dialog, itemView, which, text ->
                    element.setMidText(costPickerList[which])
                    // Position 0 means income: hasPay 1 and the add icon. Position 1 means
                    // expense: hasPay 2 and the reduce icon. Both the row's item and the shared
                    // list item are updated.
                    when (which) {
                        0 -> {
                            element.setValueImgId(R.drawable.money_add)
                            element.setValue(element.value)
                            element.item.setHasPay(1)
                            prListBean.hasPay = 1
                        }
                        1 -> {
                            element.setValueImgId(R.drawable.money_reduce)
                            element.setValue(element.value)
                            element.item.setHasPay(2)
                            prListBean.hasPay = 2
                        }
                    }
                    element.reload()

                    // Switching direction flips the item's sign in the total, so a 100 item moved
                    // from income to expense lowers the total by 200.
                    changeTotalMoney(form, prList)

                    dialog.dismiss()

                    // Returning true accepts the selection.
                    true
                })
                .build()
        inoutCostPickerDialog!!.recyclerView.addItemDecoration(ElementDecoration())
        inoutCostPickerDialog!!.show()

    }


    /**
     * 重新计算总计
     * */
    private fun changeTotalMoney(form: Form, prList: List<PaymentRefundResponse.PrListBean>) {
        // Adds each item's current edited amount when hasPay is 1 and subtracts it otherwise,
        // skipping items with no row in the form. Example: 300 income and 120 expense give 180,
        // shown with the receipt note.
        var mone: Float = 0.toFloat()

        for (bean in prList) {
            val prListBeanElement = form.getElementByTag(bean.id.toString() + "_dispose") as CostSettlementElement?

            if (null != prListBeanElement) {
                val value = prListBeanElement.edtValue

                if (bean.hasPay == 1) {
                    mone += value
                } else {
                    mone -= value
                }
            }
        }

        // Builds the same text layout as the initial total, so the "0.00" prefix test keeps
        // working on recomputed values.
        val countMoney = form.getElementByTag(ELEMENT_TOTAL_AMOUNT) as TextCharSequenceElement?

        countMoney?.setValue(ViewUtils.fromHtml(NumberUtils.formatNum(mone) + "<font color='" + String.format("#%06X", 0xFFFFFF and ContextCompat.getColor(form.context, R.color.themeColor)) + "'><small>" + "  *该笔为" + (if (mone > 0) "收款" else "付款") + "总额" + "</small></font>"))
    }


    /**
     * Dismisses any open dialog and drops all four references, so the shared instance holds no
     * dialog, or its Context, once the screen is gone. Call it when the screen is destroyed.
     */
    fun onDestroy() {

        accountInfoDialog?.dismiss()

        titlePickerDialog?.dismiss()

        inoutCostPickerDialog?.dismiss()

        delItemDialog?.dismiss()
        accountInfoDialog = null
        titlePickerDialog = null
        inoutCostPickerDialog = null
        delItemDialog = null
    }
}
