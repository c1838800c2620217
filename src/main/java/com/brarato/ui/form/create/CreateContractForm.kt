/*
 * Builds the whole contract-entry form as an ordered element list and installs it with
 * form.replaceElements, in one of two variants chosen by isOwner. First it derives defaults: the
 * owner-side or other-side payment cycle, and a default RentPrice. That rent is parsed from
 * rentPrice's JSON fields and chosen by the cycle id. The default rent then seeds the price,
 * regular-deposit and rent-type elements and decides whether price editing is locked. Elements
 * depend on each other by key, such as "preing", "rentType" and "paidType", through disable and
 * hidden conditions. Their behaviour comes from the converter, handler and condition objects wired
 * up in the companion's private members below.
 */
package com.brarato.ui.form.create

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.Log
import com.brarato.app.Constant
import com.google.gson.Gson
import com.brarato.R
import com.brarato.app.enumpackage.ContractActionEnum
import com.brarato.app.ext.extValueToServer
import com.brarato.app.ext.toFloat
import com.brarato.form.helper.Form
import com.brarato.form.model.AddElement
import com.brarato.form.model.CommonBothHeader
import com.brarato.form.model.DatePickerElement
import com.brarato.form.model.DoubleDatePickerElement
import com.brarato.form.model.DoublePickerElement
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.Header
import com.brarato.form.model.PickerElement
import com.brarato.form.model.PushElement
import com.brarato.form.model.RadioButtonElement
import com.brarato.form.model.SwitchElement
import com.brarato.form.model.TextAreaElement
import com.brarato.form.model.helpers.DoubleValue
import com.brarato.form.model.helpers.RadioModel
import com.brarato.form.rule.Rule
import com.brarato.modules.contract.ui.fragment.model.CredentialValue
import com.brarato.modules.contract.ui.fragment.model.LivingCosts
import com.brarato.modules.contract.ui.fragment.model.MoreInfoValue
import com.brarato.modules.contract.ui.fragment.model.RoomItems
import com.brarato.modules.usercenter.service.entity.response.Employee
import com.brarato.service.entity.litepal.BankData
import com.brarato.service.entity.litepal.IdentifiableModel
import com.brarato.service.entity.response.RentPrice
import com.brarato.service.entity.response.RentPriceResponse
import com.brarato.service.manager.UserManager
import com.brarato.ui.base.BaseMyFragment
import com.brarato.ui.form.ContractSpanFixedElement
import com.brarato.ui.form.ImageSelectorElement
import com.brarato.utils.SharedPreferencesUtils
import com.brarato.utils.ToastUtils
import org.litepal.LitePal
import java.util.Date

/**
 * Has no instance state; everything lives in the companion, with create as the entry point and
 * showTipAtFirstAdd as an internal helper.
 */
class CreateContractForm {
    companion object {
        /**
         * Elements are appended in display order, so moving an items.add call moves the row on
         * screen. When the non-owner side allows neither paper nor online contracts, the
         * signing-method section is left out.
         */
        fun create(form: Form, baseMyFragment: BaseMyFragment<*, *>, isOwner: Boolean,
                   isPaperContract: Boolean, isOnlineContract: Boolean,
                   contractActionEnum: ContractActionEnum,
                   rentPrice: RentPriceResponse?) {
            // A reset makes phone and credentials optional, just as the owner side does.
            val isContractReset = contractActionEnum == ContractActionEnum.ACTION_RESET

            //租金设置
            val pricesList = rentPrice?.let {
                // The six slots line up with the cycle-id mapping below, and slot 3 is always
                // null, so cycle id 4 never yields a default rent. Each slot is null when its JSON
                // is unparsable or not enabled, and the whole list is null when rentPrice is null.
                arrayListOf(
                        getRentPrice(it.monthRe),
                        getRentPrice(it.monthTRe),
                        getRentPrice(it.quarterRe),
                        null,
                        getRentPrice(it.halfYearRe),
                        getRentPrice(it.yearRe)
                )
            }


            // The same model becomes the left value of the paymentCycle picker, and its id selects
            // the default rent.
            val defaultPayment = if (isOwner)
                UserManager.getDefaultFlCycle() else UserManager
                    .getDefaultFmCycle()


            val defaultRentPrice = pricesList?.let {
                // The when branches are not in index order. For example, id 12 takes slot 5
                // (yearRe), id 6 takes slot 4 (halfYearRe), id 4 takes slot 3, which is null, and
                // any unlisted id gives null.
                when (defaultPayment.id) {
                    1 -> pricesList[0]
                    2 -> pricesList[1]
                    3 -> pricesList[2]
                    12 -> pricesList[5]
                    6 -> pricesList[4]
                    4 -> pricesList[3]
                    else -> null
                }
            }


            //有默认租金且折扣权限为4时，月租金不可编辑
            val isRentEnabled = defaultRentPrice != null && 4 == UserManager.getInstance().discountPermission()

            // Logs the action under the "wsl" tag at error level on every build.
            Log.e("wsl", "contractActionEnum: $contractActionEnum")
            val items = ArrayList<Element<*>>()


            //房客合同-签约方式
            if (!isOwner && (isPaperContract || isOnlineContract)) {
                items.add(Header.common("签约方式"))
                val contractTypeOpts = ArrayList<RadioModel>()
                // The online option is added first, so when both kinds are allowed it becomes the
                // checked default.
                if (isOnlineContract) {
                    contractTypeOpts.add(RadioModel(1, "新签电子合同", false))
                }
                if (isPaperContract) {
                    contractTypeOpts.add(RadioModel(0, "已签纸质合同", false))
                }
                if (contractTypeOpts.isNotEmpty()) {
                    contractTypeOpts[0].isChecked = true
                }
                // The key "preing" is what the SMS switch's disable dependency refers to, so
                // renaming it breaks that link.
                val typeElement: Element<RadioModel> = RadioButtonElement.createInstance("preing")
                        .setOptions(contractTypeOpts)
                        .setValue(contractTypeOpts[0])
                items.add(typeElement
                        .extValueToServer(contractTypeToServer, contractTypeFromServer)
                        .valueChange(contractTypeChanged(form))
                        .setTitle("签约方式"))
                // The switch defaults to on; whether it is disabled is evaluated by
                // PreingCondition against the "preing" element, and its change handler receives
                // the form.
                val smsComposer = SwitchElement.newInstance("sendMsg").setTitle("短信邀请租客完成线上签约")
                items.add(smsComposer
                        .extValueToServer(signMsgToServer, signMsgFromServer)
                        .disable(signMsgDisabled(form), "preing")
                        .setValue(true)
                        .valueChange(signMsgChanged(form)))
            }
            // 基本信息
            items.add(CommonBothHeader.instance("基本信息")
                    .setRightTextColor(ContextCompat.getColor(form.context, R.color.themeColor))
                    .setRightTextImgLeft(R.drawable.icon_scan_code)
                    .setOnRightTextClick(idScanClick)
                    .setValue("身份证识别"))
            // The phone is required only for a non-owner, non-reset contract; otherwise it gets
            // Rule.nullRule and an optional hint.
            items.add(EditElement.ePhone("mobilePhone")
                    .setHint(if (isOwner || isContractReset) "选填" else "必填")
                    .addRule(if (isOwner || isContractReset) Rule.nullRule() else Rule.required("请填写电话号码"))
                    .setTitle("电话"))
            items.add(EditElement.eText("firstName")
                    .setHint("必填")
                    .setTitle("姓名").addRule(Rule.required("请填写姓名")))
            // The raw values are 0 and 1, rendered through GenderLabelConvert, with 1 preselected.
            items.add(PickerElement.createInstance<Int>("gender")
                    .setOptions(
                            listOf(
                                    0,
                                    1))
                    .setOptionToString(genderLabel)
                    .setTitle("性别")
                    .setValue(1))
            // The credentials row uses the same optional/required condition as the phone, applied
            // to setRequired, the rule and the placeholder text alike.
            items.add(PushElement.createElement<CredentialValue>("ELEMENT_CREDENTIALS")
                    .setRequired(!isOwner && !isContractReset)
                    .addRule(if (isOwner || isContractReset) Rule.nullRule() else Rule.required("请填写证件信息"))
                    .onClick(credentialsClicked(form, isOwner, baseMyFragment))
                    .setNoValueDisplayText(if (isOwner || isContractReset) "选填" else "必填")
                    .setTitle("证件信息"))
            // Shown only on the non-owner side.
            items.add(PushElement.createElement<MoreInfoValue>("ELEMENT_MORE_INFORMATION")
                    .onClick(moreInfoClicked(baseMyFragment))
                    .hidden(isOwner)
                    .setTitle("更多信息"))
            // The bank section exists only on the owner side; its options are every BankData row
            // in the local LitePal database, read once while the form is built.
            if (isOwner) {
                items.add(Header.common("银行信息"))
                items.add(EditElement.eText("payee")
                        .setHint("选填")
                        .setTitle("收款人"))
                items.add(EditElement.eText("bankNo")
                        .setHint("选填")
                        .setTitle("收款账号"))
                items.add(PickerElement.createInstance<BankData>("bankId")
                        .setOptions(LitePal.findAll(BankData::class.java))
                        .setOptionToString(bankName)
                        .extValueToServer(bankToServer, bankFromServer)
                        .setNoValueDisplayText("请选择")
                        .setTitle("银行"))
            }
            items.add(Header.common("合同周期"))
            // Both branches use the key "RENT" and the same two-date rule, differing only in the
            // element type and the server converter, so downstream code sees one key either way.
            if (UserManager.getInstance().isOpenContractFixed(isOwner)) {
                items.add(ContractSpanFixedElement.newInstance("RENT")
                        .setMonths(UserManager.spanList(false))
                        .setStartTitle("合同开始时间")
                        .setEndTitle("合同结束时间")
                        .addRule(
                                Rule.doubleDateRule("请选择合同开始时间", "请选择合同结束时间"))
                        .setValueToServer(spanToServer))
            } else {
                items.add(DoubleDatePickerElement.newInstance("RENT")
                        .setStartTitle("合同开始时间")
                        .setEndTitle("合同结束时间")
                        .addRule(Rule.doubleDateRule(
                                "请选择合同开始时间",
                                "请选择合同结束时间"))
                        .setValueToServer(doubleDateToServer))
            }
            // The options are 1 and 2, with 1 preselected; the owner side cannot change it. The
            // change handler gets the default rent, the price-lock flag and the default cycle so
            // it can restore them.
            items.add(PickerElement.createInstance<Int>("rentType")
                    .setOptions(
                            listOf(
                                    1,
                                    2))
                    .setOptionToString(rentTypeLabel)
                    .valueChange(rentTypeChanged(form, defaultRentPrice, isRentEnabled, defaultPayment))
                    .disable(isOwner)
                    .setTitle("类型")
                    .setValue(1))
            // Right-hand options of the payment picker. The block runs only when the default rent
            // has a non-null price, and then 99 is removed when the discount permission is 4.
            val cycleList = mutableListOf(99, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12)
            defaultRentPrice?.price?.run {
                if (UserManager.getInstance().discountPermission() == 4 && cycleList.contains(99)) {
                    cycleList.remove(99)
                }
            }
            // The left list is the cycle list from UserManager and the right list is cycleList.
            // The left-selection handlers share pricesList, and the picker's visibility follows
            // "rentType". Its initial value pairs defaultPayment with right value 1.
            items.add(DoublePickerElement.createInstance<IdentifiableModel, Int>("paymentCycle", UserManager.cycleList(false))
                    .setRightData(cycleList)
                    .setLeftOptionToString(paymentLeftLabel)
                    .setRightOptionToString(paymentRightLabel)
                    .onLeftSelected(paymentLeftSelected(pricesList, cycleList))
                    .onLeftChanged(paymentLeftChanged(form, pricesList))
                    .setValueToServer(paymentToServer)
                    .hidden(paymentHiddenCondition(form), "rentType")
                    .valueChange(paymentChanged(form))
                    .setDisplayValue(paymentDisplay)
                    .setTitle("付款方式")
                    .setValue(DoubleValue.fromLR(defaultPayment, 1)))
            // The price starts from the default rent. It is passed isRentEnabled for disable, so a
            // true flag locks the field even though the name suggests the opposite. Price changes
            // go to DepositAmountUpdater.
            items.add(EditElement.eFloat("price")
                    .setHint("必填")
                    .addRule(Rule.minFloat(49.99f, "月租金不能小于50", "请填写月租金"))
                    .setTitle("月租金（元）")
                    .valueChange(priceChanged(form))
                    .setValue(defaultRentPrice?.price.toFloat())
                    .disable(isRentEnabled))


            // The regular deposit starts from the same default rent as the price and is always
            // disabled, so the user cannot type into it directly.
            items.add(EditElement.eFloat("DEPOSIT_NORMAL")
                    .setHint("选填")
                    .setTitle("常规押金")
                    .setValueToServer(depositToServer)
                    .setValue(defaultRentPrice?.price.toFloat())
                    .disable(true))
            //支付时间
            val advanceList = UserManager.advanceList(isOwner)
            // The right-hand value comes from the chosen default model's own advance field.
            var defaultAdvance = if (isOwner)
                UserManager.getDefaultFlAdvance() else UserManager.getDefaultFmAdvance()
            // Day options run from 1 to 31. The same mutable list is handed to
            // CycleOptionsUpdater, so left selections can reshape it after construction.
            val dayList = (1..31).toMutableList()
            items.add(DoublePickerElement.createInstance<IdentifiableModel, Int>("advanceType", advanceList)
                    .setRightData(dayList)
                    .onLeftSelected(advanceLeftSelected(dayList))
                    .setLeftOptionToString(advanceLeftLabel)
                    .setValueToServer(advanceToServer)
                    .setDisplayValue(advanceDisplay)
                    .setNoValueDisplayText("请选择")
                    .addRule(Rule.required("请填写支付时间"))
                    .setTitle("支付时间")
                    .setValue(DoubleValue.fromLR(defaultAdvance, defaultAdvance.advance)))

            //押金
            val depositList = UserManager.depositList(isOwner).run {
                // Drops any entry whose description equals the label already used by the
                // DEPOSIT_NORMAL element, so that deposit is not offered twice. When nothing
                // remains, the whole deposit section is skipped.
                val depositList = ArrayList<IdentifiableModel>()
                forEach {
                    if (it.description != "常规押金") {
                        depositList.add(it)
                    }
                }
                depositList
            }
            if (depositList.isNotEmpty()) {
                items.add(Header.common("押金"))
                items.add(AddElement.createElement("depositCon", depositAdder(depositList))
                        .onClick(depositClicked(form)))
            }

            // Unlike the deposit section, the extra-fee section is always shown, even when the fee
            // list is empty.
            items.add(Header.common("加收费用"))
            var addedFeeList = UserManager.addFeeList(isOwner)
            items.add(AddElement.createElement("feeCon", feeAdder(isOwner, addedFeeList))
                    .onClick(feeClicked(form)))

            //有账单权限且为新建或重签合同时，展示已付/已收金额
            if ((isOwner && UserManager.getInstance().hasPermission("FLBILL_P")) ||
                    (!isOwner && UserManager.getInstance().hasPermission("FMBILL_P"))) {

                // Reached only with the side-specific bill permission (FLBILL_P for owner,
                // FMBILL_P otherwise), and then only for create or reset actions.
                if ((ContractActionEnum.ACTION_CREATE == contractActionEnum) ||
                        (ContractActionEnum.ACTION_RESET == contractActionEnum)) {
                    items.add(Header.common(if (isOwner) "已付金额" else "已收金额"))
                    // The options are 3 and 1, with 3 preselected. The receType, paid and
                    // proofImages rows below are hidden or shown from this value through hidePay.
                    items.add(PickerElement
                            .createInstance<Int>("paidType")
                            .setOptions(
                                    listOf(
                                            3,
                                            1))
                            .setOptionToString(paidTypeLabel)
                            .setValue(3)
                            .valueChange(paidTypeChanged(form))
                            .setTitle("类型"))

                    val receTypes = UserManager.receTypeList(isOwner)
                    // Fallback chain: the stored default, then the first type passing
                    // OtherOptionFilter, then in setValue the first type in the list, and finally
                    // null when the list is empty.
                    val defaultRace = UserManager.getDefaultRaceType(isOwner) ?: receTypes.asSequence()
                            .filter(receTypeFilter).elementAtOrNull(0)
                    items.add(PickerElement
                            .createInstance<IdentifiableModel>("receType")
                            .setOptions(receTypes)
                            .setOptionToString(receLabel)
                            .setTitle("支付方式")
                            .extValueToServer(receToServer, receFromServer)
                            .setValue(
                                    defaultRace ?: if (receTypes.isNotEmpty()) receTypes[0] else null
                            )
                            .hidePay())
                    items.add(EditElement
                            .eFloat("paid")
                            .setHint("选填")
                            .hidePay()
                            .setTitle(if (isOwner) "已付金额" else "已收金额")
                    )
                    items.add(ImageSelectorElement.createElement("proofImages", Constant.EVENTBUS_BILL_PROOF_IMAGES)
                            .hidePay()
                            .setTitle("凭证"))
                }
            }
            // A local function that closes over items, so it must run before replaceElements; it
            // is called only on the non-owner side.
            fun roomItemsOption() {
                items.add(Header.common("物业交割清单"))
                items.add(PushElement.createElement<RoomItems>("roomItems")
                        .onClick(roomItemsClicked(baseMyFragment))
                        .setTitle("房间物品"))
                items.add(PushElement.createElement<LivingCosts>("preLivingCost")
                        .onClick(livingCostClicked(baseMyFragment))
                        .setTitle("生活费用"))
            }
            if (!isOwner) {
                roomItemsOption()
            }
            items.add(Header.blank())
            // Offers the user's employees, with the default employee preselected.
            items.add(PickerElement
                    .createInstance<Employee>("sginUserId")
                    .setOptionToString(signerLabel)
                    .setOptions(UserManager.getInstance().employees)
                    .setValue(UserManager.getInstance().defaultEmployee)
                    .setNoValueDisplayText("请选择")
                    .extValueToServer(signerToServer, signerFromServer)
                    .setTitle("签约人"))
            // Preset to the moment the form is built, not when it is submitted.
            items.add(DatePickerElement.createInstance("sginTime")
                    .setNoValueDisplayText("请选择")
                    .setTitle("签约时间")
                    .setValue(Date()))
            // IDs and names are matched by position, so both lists must keep the same length and
            // order; the first ID is the default.
            val tagIds = listOf(1, 5, 10, 15)
            val tagNames = listOf("新签", "续租", "转租", "换房")
            items.add(PickerElement.createInstance<Int>("tagId")
                    .setOptions(tagIds)
                    .setOptionToString(tagLabel(tagNames, tagIds))
                    .setValue(tagIds[0])
                    .setTitle("合同类型"))
            items.add(ImageSelectorElement.createElement("contractImages", Constant.EVENTBUS_HOUSE_CONTRACT_IMAGES)
                    .setTitle("合同附件"))
            items.add(EditElement.eText("contractNum")
                    .setHint("选填")
                    .setTitle("合同编号"))
            items.add(TextAreaElement.createInstance("remark")
                    .setHint("备注（选填）")
                    .setHeight(remarkHeight))
            items.add(Header.blank())
            // Replaces rather than appends, so calling create again rebuilds the form from
            // scratch.
            form.replaceElements(items)
        }

        /**
         * The val members are single shared handler objects. The fun members build a new handler
         * on each call, capturing the form, fragment or lists it needs.
         */
        private val contractTypeToServer = RadioTagConvert
        private val contractTypeFromServer = RadioIdConvert
        private fun contractTypeChanged(form: Form) = ContractTypeHandler(form)
        private val signMsgToServer = SignMsgTagConvert
        private val signMsgFromServer = SignMsgIdConvert
        private fun signMsgDisabled(form: Form) = PreingCondition(form)
        private fun signMsgChanged(form: Form) = SignMsgRuleUpdater(form)
        private val idScanClick = IdScanClickListener
        private val genderLabel = GenderLabelConvert
        private fun credentialsClicked(form: Form, isOwner: Boolean, fragment: BaseMyFragment<*, *>) = CredentialsConsumer(form, isOwner, fragment)
        private fun moreInfoClicked(fragment: BaseMyFragment<*, *>) = MoreInfoConsumer(fragment)
        private val bankName = BankNameConvert
        private val bankToServer = BankTagConvert
        private val bankFromServer = BankIdConvert
        private val spanToServer = RentDateMapConvert
        private val doubleDateToServer = RentDatePickerMapConvert
        private val rentTypeLabel = PaymentTypeLabelConvert
        private fun rentTypeChanged(form: Form, price: RentPrice?, disablePrice: Boolean, cycle: IdentifiableModel?) = PriceAndCycleConsumer(form, price, disablePrice, cycle)
        private val paymentLeftLabel = DescriptionConvert
        private val paymentRightLabel = DepositLabelConvert
        private fun paymentLeftSelected(prices: ArrayList<RentPrice?>?, depositTypes: MutableList<Int>) = DepositTypeConsumer(prices, depositTypes)
        private fun paymentLeftChanged(form: Form, prices: ArrayList<RentPrice?>?) = PriceFromRentConsumer(form, prices)
        private val paymentToServer = DepositMapper
        private fun paymentHiddenCondition(form: Form) = RentTypeCondition(form)
        private fun paymentChanged(form: Form) = DepositUpdater(form)
        private val paymentDisplay = PaymentDepositLabelConvert
        private fun priceChanged(form: Form) = DepositAmountUpdater(form)
        private val depositToServer = FeeMapper
        private fun advanceLeftSelected(days: MutableList<Int>) = CycleOptionsUpdater(days)
        private val advanceLeftLabel = ModelDescriptionConvert
        private val advanceToServer = AdvanceMapper
        private val advanceDisplay = AdvanceLabelConvert
        private fun depositAdder(deposits: List<IdentifiableModel>) = DepositAdder(deposits)
        private fun depositClicked(form: Form) = DepositAddTipConsumer(form)
        private fun feeAdder(isOwner: Boolean, fees: List<IdentifiableModel>) = FeeAdder(isOwner, fees)
        private fun feeClicked(form: Form) = FeeAddTipConsumer(form)
        private val paidTypeLabel = PaidTypeLabelConvert
        private fun paidTypeChanged(form: Form) = PaidTypeConsumer(form)
        private val receTypeFilter = OtherOptionFilter
        private val receLabel = ReceLabelConvert
        private val receToServer = ReceTagConvert
        private val receFromServer = ReceIdConvert
        private val paidTypeCondition = PaidTypeHideCondition
        private fun roomItemsClicked(fragment: BaseMyFragment<*, *>) = RoomItemsConsumer(fragment)
        private fun livingCostClicked(fragment: BaseMyFragment<*, *>) = LivingCostsConsumer(fragment)
        private val signerLabel = SignerNameConvert
        private val signerToServer = SignerTagConvert
        private val signerFromServer = SignerIdConvert
        private fun tagLabel(names: List<*>, ids: List<*>) = TagLabelConvert(names, ids)
        private val remarkHeight = RemarkHeight

        /**
         * Ties the element's visibility to the "paidType" element through PaidTypeHideCondition
         * and returns the same element, so it can sit inside a builder chain.
         */
        private fun Element<*>.hidePay(): Element<*> {
            hidden(paidTypeCondition, "paidType")
            return this
        }

        /**
         * Shows the swipe-to-delete toast only the first time a key-less install reaches here. The
         * flag is written before the toast, so later calls find the key and stay silent.
         */
        internal fun showTipAtFirstAdd(context: Context) {
            if (!SharedPreferencesUtils.contains(context, "shareFirstAddKEY")) {
                SharedPreferencesUtils.put(context, "shareFirstAddKEY", true)
                ToastUtils.showShort(context, "左滑可删除")
            }
        }


        /**
         * Returns an enabled RentPrice, or null. Null input, malformed JSON (any exception returns
         * early), a null parse result and enable not equal to true all give null.
         */
        private fun getRentPrice(rentPriceValue: String?): RentPrice? {

            val rentPrice: RentPrice? = try {
                Gson().fromJson(rentPriceValue, RentPrice::class.java)
            } catch (exception: Exception) {
                return null
            }

            return if (rentPrice?.enable == true) {
                rentPrice
            } else null
        }

    }
}
