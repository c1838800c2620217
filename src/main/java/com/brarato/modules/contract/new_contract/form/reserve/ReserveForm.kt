/*
 * Builds the reservation form for a rental contract and turns what the user enters into a
 * ContractParam. prepare copies house, room and signer ids into info, then create adds every
 * element in display order and hands the list to the form. Each element's change callback writes
 * into the shared info, mate and params objects. Some callbacks also find sibling elements by tag
 * to refill the price and deposit or to rebuild validation rules when the cycle, rent type or
 * reservation type changes. getResult validates the form, packs the deposit and, for offline
 * reservations that have proof images, uploads them before calling onNext.
 */
package com.brarato.modules.contract.new_contract.form.reserve

import com.brarato.app.Constant
import com.brarato.modules.contract.new_contract.ext.setRequiredTitle
import com.brarato.modules.contract.new_contract.ext.getElement
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import com.brarato.R
import com.brarato.base.cache.UserCache
import com.brarato.base.net.callback.submit
import com.brarato.base.ui.BaseActivity
import com.brarato.base.utils.ext.showError
import com.brarato.service.manager.UserManager
import com.brarato.ext.format
import com.brarato.ext.hasPermission
import com.brarato.form.ext.extIsNotValid
import com.brarato.form.helper.Form
import com.brarato.form.model.CommonBothHeader
import com.brarato.form.model.DatePickerElement
import com.brarato.form.model.DoublePickerElement
import com.brarato.form.model.Element
import com.brarato.form.model.PickerElement
import com.brarato.form.model.helpers.Condition
import com.brarato.form.model.helpers.DoubleDate
import com.brarato.form.model.helpers.DoubleValue
import com.brarato.form.model.helpers.MonthItem
import com.brarato.form.rule.Rule
import com.brarato.modules.contract.new_contract.OCRHelper
import com.brarato.modules.contract.new_contract.bean.ContractInfo
import com.brarato.modules.contract.new_contract.bean.ContractParam
import com.brarato.modules.contract.new_contract.bean.DepositCon
import com.brarato.modules.contract.new_contract.bean.FlatMateInfo
import com.brarato.modules.contract.new_contract.bean.PriceResponse
import com.brarato.modules.contract.new_contract.element.RangeElement
import com.brarato.modules.contract.new_contract.element.TipElement
import com.brarato.modules.contract.new_contract.model.ContractPrefs
import com.brarato.modules.contract.new_contract.model.ReceiveType
import com.brarato.modules.contract.service.entity.response.ShieldDatesResponse
import com.brarato.service.entity.litepal.IdCardTypeData
import com.brarato.service.entity.response.OutputInfo
import com.brarato.service.entity.response.SearchHouseResponse
import com.brarato.utils.image.Uploader
import com.brarato.ui.form.DividerElement
import com.brarato.ui.form.ImageSelectorElement
import com.brarato.ui.form.InputElement
import com.brarato.ui.form.SwitcherElement
import com.brarato.ui.form.TxtElement
import org.litepal.LitePal
import java.io.File
import java.util.Date

/**
 * context is used to launch OCR and to run the image upload; the form's elements are looked up by
 * tag throughout, so the tags passed in create must match those used in the helper methods.
 */
class ReserveForm(val context: BaseActivity, recyclerView: RecyclerView) {
    val form = Form(context, recyclerView)
    val list = arrayListOf<Element<*>>()
    val prefs = ContractPrefs()
    /**
     * params, info and mate are the shared state: element callbacks write into them and getResult
     * sends them on. params.contractType decides isOnline and info.rentType decides isLongTerm.
     */
    var params = ContractParam()
    var info = ContractInfo()
    var mate = FlatMateInfo()

    fun prepare(data: SearchHouseResponse, price: PriceResponse?, disableDates: List<ShieldDatesResponse>) {
        info.apply {
            houseId = data.houseId
            roomId = data.roomId
            bizType = data.bizType
            buildingId = data.buildingId
            // The signing user is the employee id taken from the user cache, not a value from the
            // form.
            sginUserId = UserCache.employeeId
            paidType = 2
            sendMsg = 0
        }

        create(data.addressFull, price, disableDates)
    }

    private fun create(address: String?, price: PriceResponse?, disableDates: List<ShieldDatesResponse>) {
        // A null address shows as an empty text row.
        list.add(TxtElement.item(address ?: ""))
        list.add(DividerElement.gap())

        list.add(contractMedia("contractType"))
        list.add(
            TipElement("tip")
                .setTextColor(R.color.primary)
                .setTitle("预定链接有效期为30分钟，过期将自动失效。")
                .hidden(Condition { !isOnline }, "contractType")
        )
        list.add(DividerElement.gap())

        list.add(InputElement.phone("mobilePhone")
                .onValueChange { mate.mobilePhone = it }
                .setTitle("手机号").setRequiredTitle(true).setDecoration(false)
                .addRule(Rule.phone("请输入有效的手机号", false)))
        list.add(CommonBothHeader.instance("承租人信息")
                .setRightTextColor(ContextCompat.getColor(form.context, R.color.themeColor))
                .setRightTextImgLeft(R.drawable.ic_ocr_scan)
                .setOnRightTextClick { OCRHelper(context).takeOCR(::onOcrResult) }
                .setDecoration(false))
        list.add(InputElement.text("firstName").setExcludeEnable(true)
                .onValueChange { mate.firstName = it }
                .setTitle("承租人姓名").setRequiredTitle(true)
                .addRule(Rule.required("请输入承租人姓名")))
        list.add(InputElement.text("idNum").setExcludeEnable(true).setTitle("证件号码").setRequiredTitle(true)
                .addRule(Rule.idIdentityCard(false))
                .valueChange { mate.idNum = it.value }
        )
        list.add(idCardType("idNumType"))
        list.add(TxtElement.lightTitle("合同信息"))
        list.add(contractDuration("rentDuration", disableDates))
        list.add(PickerElement.createInstance<Int>("rentType")
                .setOptions(listOf(1, 2))
                .setOptionToString { if (it == 1) "月租" else "日租" }
                .valueChange {
                    // If no value is picked, rent type falls back to 1, which is monthly (option 1
                    // is labelled monthly and 2 daily).
                    info.rentType = it.value ?: 1
                    setPriceTitle()
                }.setValue(1)
                .setTitle("出租时长").setDecoration(true)
        )
        list.add(payCycle("paymentCycle", price))
        list.add(payAmount("price", price))
        // The deposit starts at the preset price for the default cycle. It can only be edited for
        // daily rent or deposit type 99; in other cases fillDeposit sets it.
        list.add(InputElement.float("deposit")
                .onValueChange { info.deposit = it }
                .setValue(prefs.getPrice(price, ContractPrefs.defCycle?.id) ?: 0f)
                .setTitle("常规押金(元)")
                .disable(Condition { info.rentType != 2 && info.depositType != 99 }, "rentType", "paymentCycle")
        )
        list.add(payDate("advanceType"))
        list.add(DividerElement.gap())
        // These rules are the starting set; setPaidRule removes them and adds them back only when
        // the reservation is online.
        list.add(InputElement.float("paid")
                .onValueChange { info.paid = it }
                .setTitle("定金(元)").setRequiredTitle(true)
                .addRule(Rule.required("请填写定金"))
                .addRule(Rule.minFloat(0f, "定金必须大于0", "请填写定金"))
                .setDecoration(false)
        )
        list.add(payType("receType"))
        list.add(proofImages())
        list.add(DividerElement.gap())
        // The reservation date defaults to today and is stored as a yyyy-MM-dd string.
        list.add(DatePickerElement.createInstance("reserveTime")
                .valueChange { info.reserveTime = it.value?.format("yyyy-MM-dd") }
                .setValue(Date())
                .setTitle("预定时间")
        )
        // No default is set here, so info.sginTime stays unset until a date is picked.
        list.add(DatePickerElement.createInstance("signTime")
                .valueChange { info.sginTime = it.value?.format("yyyy-MM-dd") }
                .setTitle("预计签约时间")
                .setDecoration(false)
        )
        list.add(DividerElement.bottom())
        form.replaceElements(list)
    }

    /**
     * The option codes are 3 for the option labelled offline and 1 for online. Each option is
     * guarded by its own permission code, checked once when the element is built.
     */
    private fun contractMedia(tag: String): Element<*> {
        val option1 = 3 to "线下支付定金"
        val option2 = 1 to "线上支付定金"
        val hasOption1Permission = hasPermission("FMCONINFOY_A")
        val hasOption2Permission = hasPermission("FMCONINFOY_AO")

        return SwitcherElement<Pair<Int, String>>(tag)
                .setOptions(option1, option2)
                .setOptionToString { it.second }
                .valueChange {
                    // Picking an option the user has no permission for shows an error, switches
                    // back to the other option and returns before params is updated.
                    if (it.value == option1 && !hasOption1Permission) {
                        showError("您暂无线下预定权限")
                        it.setValue(option2)
                        return@valueChange
                    }
                    if (it.value == option2 && !hasOption2Permission) {
                        showError("您暂无线上预定权限")
                        it.setValue(option1)
                        return@valueChange
                    }
                    // A null value counts as 1 (online). The paid field's decoration and all three
                    // rule sets are then updated, because whether they are required depends on
                    // isOnline.
                    params.contractType = it.value?.first ?: 1
                    form.getElementByTag("paid")?.apply {
                        setDecoration(!isOnline)
                    }
                    setPhoneRule()
                    setIdRule()
                    setPaidRule()
                }.setValue(if (!hasOption2Permission && hasOption1Permission) option1 else option2)
                .setTitle("预定类型")
                .setDecoration(false)
    }

    // 识别身份证后
    private fun onOcrResult(result: OutputInfo, file: File) {
        (form.getElement("firstName") as InputElement<String>?)?.setValue(result.name)
        (form.getElement("idNum") as InputElement<String>?)?.setValue(result.num)
    }

    /**
     * Card types come from the local LitePal table, sorted by their string idcardTypeId, so "10"
     * sorts before "2".
     */
    private fun idCardType(tag: String): Element<*> {
        val list = LitePal.findAll(IdCardTypeData::class.java).apply {
            if (size > 1) sortBy {
                it.idcardTypeId
            }
        }
        // The default is the type with id "1", otherwise the first entry in the sorted list.
        val defValue = list.firstOrNull { it.idcardTypeId == "1" } ?: list[0]

        return PickerElement.createInstance<IdCardTypeData>(tag).setOptions(list).setOptionToString {
            it.name
        }.valueChange {
            // The id string is turned into an Int (null becomes 1), and then setIdRule is called,
            // because the identity-card format rule applies only to type 1.
            mate.idNumType = it.value?.idcardTypeId?.toInt() ?: 1
            setIdRule()
        }.setValue(defValue).addRule(Rule.required("请选择证件类型")).setRequiredTitle(true).setTitle("证件类型").setDecoration(false)
    }

    /**
     * Duration choices come from the rent durations in prefs. The end date is locked when prefs
     * lock the duration and the user lacks super permission. The start defaults to today and the
     * end to null.
     */
    private fun contractDuration(tag: String, disableDates: List<ShieldDatesResponse>): Element<*> {
        val list = prefs.getRentDuration().map(::MonthItem)
        val element = RangeElement.newInstance(tag, list)
                .setStartTitle("合同开始时间")
                .setEndTitle("合同结束时间")
                .setDisableRange(disableDates)
                .setEndDisable(!UserManager.getInstance().isSuperPermission && prefs.isRentDurationLocked)
                .addRule(Rule.doubleDateRule("请选择合同开始时间", "请选择合同结束时间"))
                .valueChange {
                    // Each date is copied only when it is non-null, so clearing a date keeps the
                    // previous string in info.
                    it.value?.startDate?.let { date ->
                        info.rentStart = date.format("yyyy-MM-dd")
                    }
                    it.value?.endDate?.let { date ->
                        info.conRentEnd = date.format("yyyy-MM-dd")
                    }
                }.setValue(DoubleDate(Date(), null)).setDecoration(false)

        return element
    }

    private fun payCycle(tag: String, price: PriceResponse?): Element<*> {
        // The deposit list depends on whether the default cycle's id is 99, and the default
        // deposit option is the one with id 1.
        val b = ContractPrefs.defCycle?.id == 99
        val list = prefs.getDepositList(b)
        val defValue = list.first { it.id == 1 }

        return DoublePickerElement.createInstance<com.brarato.service.entity.response.PreferencesResponse.CycleListBean, com.brarato.service.entity.bean.BaseBean>(tag, prefs.getCycleOptions(false))
                .setRightData(list)
                .setLeftOptionToString { it.name }
                .setRightOptionToString { it.name }
                .onLeftSelected {
                    // Changing the cycle on the left reloads the deposit list on the right, using
                    // the id == 99 flag again.
                    val depositList = prefs.getDepositList(it.leftValue.id == 99)
                    it.setRightData(depositList)
                }
                .valueChange {
                    info.paymentCycle = it.value?.l?.id ?: 1
                    info.depositType = it.value?.r?.id ?: 1
                    // fillPrice has to run before fillDeposit, because the deposit is computed
                    // from info.price, which fillPrice has just updated.
                    fillPrice(price)
                    fillDeposit()
                }
                .setDisplayValue { "${it?.l?.name}${it?.r?.name}" }
                .setValue(DoubleValue.fromLR(ContractPrefs.defCycle, defValue))
                .setTitle("付款方式")
                .hidden(Condition { info.rentType != 1 }, "rentType")
                .setDecoration(true)
    }

    /**
     * The rent starts at the preset price for the default cycle, and editing it recomputes the
     * deposit. It is locked for monthly rent when prefs lock prices and the current cycle has a
     * preset price.
     */
    private fun payAmount(tag: String, price: PriceResponse?) = InputElement.float(tag)
            .apply {
                val defCycle = ContractPrefs.defCycle
                val value = prefs.getPrice(price, defCycle?.id)

                onValueChange {
                    info.price = it
                    fillDeposit()
                }.setValue(value)
            }
            .setTitle("月租金(元)")
            .setRequiredTitle(true)
            .addRule(Rule.required("请填写租金金额"))
            .addRule(Rule.minFloat(0.1f, "租金必须大于0.1", "请填写月租金"))
            .disable(Condition {
                val defPrice = prefs.getPrice(price, info.paymentCycle)
                isLongTerm && prefs.lockPrice() && defPrice != null
            }, "paymentCycle", "rentType")

    /**
     * Runs only for monthly rent: it loads the preset price for the chosen cycle into the field
     * and into info; a missing price is stored as 0.
     */
    private fun fillPrice(price: PriceResponse?) {
        if (isLongTerm) {
            val element = form.getElement("price") as InputElement<Float>?
            val value = prefs.getPrice(price, info.paymentCycle)
            element?.setValue(value)
            info.price = value ?: 0f
        }
    }

    /**
     * The deposit is the rent times the deposit type id. For example, a price of 2000 with deposit
     * type 2 gives 4000, and type 99 counts as 0, leaving the manually entered amount to be used.
     */
    private fun fillDeposit() {
        if (isLongTerm) {
            val element = form.getElement("deposit") as InputElement<Float>?
            val depositType = if (info.depositType == 99) 0 else info.depositType
            val value = info.price * depositType
            element?.setValue(value)
        }
    }

    private fun payDate(tag: String): Element<*> {
        val advanceOptions = prefs.getAdvanceOptions()
        val defValue = ContractPrefs.defAdvance
        // Advance type 1 counts days, so 0 to 30 is allowed; any other type is a day of the month,
        // from 1 to 30.
        val list = if (defValue?.id == 1) 0..30 else 1..30
        return DoublePickerElement.createInstance<com.brarato.service.entity.response.PreferencesResponse.AdvanceListBean, Int>(tag, advanceOptions)
                .setLeftOptionToString { it.name }
                .setRightData(list.toList())
                .onLeftSelected {
                    // The right-hand list and its labels are swapped whenever the left-hand
                    // advance type changes, so that the range matches the type.
                    if (it.leftValue.id == 1) {
                        it.setRightData((0..30).toList())
                        it.setRightOptionToString { i -> "${i}天收租" }
                    } else {
                        it.setRightData((1..30).toList())
                        it.setRightOptionToString { i -> "${i}号收租" }
                    }
                }
                .valueChange {
                    info.advanceType = it.value?.l?.id ?: 0
                    // A missing advance type or day is stored as 0.
                    info.advance = it.value?.r ?: 0
                }
                .setNoValueDisplayText("请选择")
                .setDisplayValue {
                    "${it.l?.description}${it.r ?: 1}" + if (it.l?.id == 1) "天收租" else "号收租"
                }
                .setValue(DoubleValue.fromLR(defValue, defValue?.advance))
                .setTitle("支付时间").setRequiredTitle(true)
                .addRule(Rule.required("请选择支付时间"))
                .setDecoration(false)
    }

    /**
     * The payment-method picker starts at ReceiveType's default and is hidden for online
     * reservations, where no payment method is recorded.
     */
    private fun payType(tag: String): Element<*> {
        val type = ReceiveType()
        val options = type.getOptions(false)
        val defValue = type.defaultType

        return PickerElement.createInstance<com.brarato.service.entity.response.PreferencesResponse.ReceTypeListBean>(tag).setOptions(options)
                .setOptionToString { it.name }
                .valueChange { info.receType = it.value?.id ?: 0 }
                .setValue(defValue)
                .setTitle("支付方式")
                .hidden(Condition { isOnline }, "contractType")
    }

    /**
     * Proof images are only asked for offline; getResult uploads them before passing the result
     * on.
     */
    private fun proofImages() = ImageSelectorElement.createElement("img", Constant.EVENETS_PROOF_IMAGES)
            .setTitle("凭证")
            .hidden(Condition { isOnline }, "contractType")
            .setDecoration(false)

    private fun setPriceTitle() {
        // The title reads as monthly rent for long-term contracts and as total rent for daily
        // ones; reload redraws the field.
        val title = if (isLongTerm) "月租金(元)" else "总租金(元)"
        (form.getElement("price") as InputElement<Float>?)?.apply {
            setTitle(title)
            reload()
        }
    }

    private fun setPaidRule() {
        (form.getElement("paid") as InputElement<Float>?)?.apply {
            // The old rules are dropped first, so switching reservation type back and forth never
            // adds the same rule twice.
            removeRule()
            setRequiredTitle(isOnline)
            if (isOnline) {
                addRule(Rule.required("请填写定金"))
                        ?.addRule(Rule.minFloat(0f, "定金必须大于0", "请填写定金"))
            }
            reload()
        }
    }

    private fun setIdRule() {
        (form.getElement("idNum") as InputElement<String>?)?.apply {
            removeRule()
            setRequiredTitle(isOnline)
            if (isOnline) addRule(Rule.required("请填写证件号"))
            // The identity-card format check depends only on the card type being 1, whether the
            // reservation is online or offline.
            if (mate.idNumType == 1) addRule(Rule.idIdentityCard(true))
            reload()
        }
    }

    private fun setPhoneRule() {
        (form.getElement("mobilePhone") as InputElement<String>?)?.apply {
            removeRule()
            setRequiredTitle(isOnline)
            if (isOnline) addRule(Rule.required("请填写手机号"))
            // The phone format rule is always added; being required is added only for online
            // reservations.
            addRule(Rule.phone("请输入有效的手机号", true))
            reload()
        }
    }

    private val isLongTerm get() = info.rentType == 1

    private val isOnline get() = params.contractType == 1

    /**
     * Extra identity checking is needed only for online reservations that use card type 1.
     */
    fun needCheckAuth() = isOnline && mate.idNumType == 1

    fun getResult(onNext: (ContractParam) -> Unit) {
        // Focus is cleared from every element before the form is validated; an invalid form ends
        // here without calling onNext.
        form.forEach { it.clearFocus() }
        if (form.extIsNotValid()) return

        // The deposit is sent as a single DepositCon built from the normal deposit id (0 if
        // missing) and the entered amount.
        val list = arrayListOf<DepositCon>()
        val integer = prefs.getNormalDeposit()?.id
        val con = DepositCon(integer ?: 0, info.deposit)
        list.add(con)
        info.depositCon = list

        params.run {
            contract = info
            flatmate = mate
        }

        // Online reservations need an ID number longer than 4 characters, so "1234" is rejected; a
        // null number counts as empty.
        if (isOnline && mate.idNum.orEmpty().length <= 4) {
            showError("请输入合法的证件号")
            return
        }
        val images = (form.getElement("img") as ImageSelectorElement?)?.value
        // Online reservations, or offline ones without images, continue at once. Otherwise the
        // images are uploaded first and their result is stored in proofImages before onNext runs.
        if (isOnline || images.isNullOrEmpty()) {
            onNext(params)
            return
        }
        Uploader.defaultLoader()
                .upload(context, Uploader.Prefix.billproof, images)
                .submit {
                    info.proofImages = it
                    onNext(params)
                }
    }
}
