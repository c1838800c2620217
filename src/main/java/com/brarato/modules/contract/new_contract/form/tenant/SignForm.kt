/*
 * Builds the tenant signing form inside a RecyclerView. It loads the contract being reset, fills
 * the shared contract record (info) and tenant record (mate), and then adds form elements to a
 * list in display order. Most elements write user edits straight back into info or mate, so those
 * two objects hold the form's state. The signing method, the SMS switch and the ID type rebuild
 * validation rules, while the rent type and payment cycle recompute price, deposit and titles.
 * Sub-screens for more info, emergency contact, co-residents and signing info open for a result
 * and update these objects when they return OK.
 */
package com.brarato.modules.contract.new_contract.form.tenant

import com.brarato.modules.contract.new_contract.ext.setRequiredTitle
import com.brarato.modules.contract.new_contract.ext.getElement
import android.app.Activity
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import com.google.gson.Gson
import com.brarato.R
import com.brarato.base.ui.BaseActivity
import com.brarato.base.widget.dialog.Loading
import com.brarato.service.manager.UserManager
import com.brarato.ext.createUri
import com.brarato.ext.execute
import com.brarato.app.ext.findColor
import com.brarato.ext.formatNum
import com.brarato.ext.getSpan
import com.brarato.ext.hasPermission
import com.brarato.ext.startForResult
import com.brarato.form.model.CommonBothHeader
import com.brarato.form.model.DoublePickerElement
import com.brarato.form.model.Element
import com.brarato.form.model.PickerElement
import com.brarato.form.model.TextElement
import com.brarato.form.model.helpers.Condition
import com.brarato.form.model.helpers.DoubleDate
import com.brarato.form.model.helpers.DoubleValue
import com.brarato.form.model.helpers.MonthItem
import com.brarato.form.rule.Rule
import com.brarato.modules.contract.new_contract.OCRHelper
import com.brarato.modules.contract.new_contract.activity.MatesActivity
import com.brarato.modules.contract.new_contract.activity.MoreActivity
import com.brarato.modules.contract.new_contract.activity.SimpleFormActivity
import com.brarato.modules.contract.new_contract.bean.BagNewContract
import com.brarato.modules.contract.new_contract.bean.ContractInfo
import com.brarato.modules.contract.new_contract.bean.Emergency
import com.brarato.modules.contract.new_contract.bean.FlatMateInfo
import com.brarato.modules.contract.new_contract.bean.FmSign
import com.brarato.modules.contract.new_contract.bean.PriceResponse
import com.brarato.modules.contract.new_contract.element.CheckElement
import com.brarato.modules.contract.new_contract.element.CostElement
import com.brarato.modules.contract.new_contract.element.RangeElement
import com.brarato.modules.contract.new_contract.element.TipElement
import com.brarato.modules.contract.new_contract.model.TenantContractModel
import com.brarato.modules.contract.service.entity.response.ShieldDatesResponse
import com.brarato.service.entity.bean.BaseBean
import com.brarato.service.entity.litepal.ChannelData
import com.brarato.service.entity.litepal.IdCardTypeData
import com.brarato.service.entity.litepal.LivingCostTypeData
import com.brarato.service.entity.response.CompanyInfoResponse
import com.brarato.service.entity.response.OutputInfo
import com.brarato.service.entity.response.PreferencesResponse
import com.brarato.utils.image.UriImage
import com.brarato.utils.image.Uploader
import com.brarato.ui.form.ActionElement
import com.brarato.ui.form.DividerElement
import com.brarato.ui.form.InputElement
import com.brarato.ui.form.SwitcherElement
import com.brarato.ui.form.TxtElement
import com.brarato.utils.GsonType
import java.io.File
import java.lang.reflect.Type
import java.util.Date
import org.jetbrains.anko.internals.AnkoInternals
import org.litepal.LitePal

/**
 * Tenant-side form whose element list is built asynchronously, once the reset data arrives.
 */
class SignForm(context: BaseActivity, recyclerView: RecyclerView) : BaseContractForm(context, recyclerView) {

    /**
     * Loading starts as soon as the form is constructed, so no elements exist until the server
     * reply comes back.
     */
    init {
        prepareData()
    }

    /**
     * Reads contractId from the launching intent, which is 0 when the extra is absent, and
     * requests its reset data. Everything else runs in the callback, so create() always sees the
     * fetched contract rather than defaults.
     */
    override fun prepareData() {
        val loading = Loading(context)
        loading.show()
        val contractId = context.intent.getIntExtra("contractId", 0)
        TenantContractModel().getResetData(contractId) { res, bag ->
            loading.dismiss()

            params = res
            // The contract and flatmate from the response replace the existing objects only when
            // present; otherwise the objects already held stay in use.
            if (params.contract != null) {
                info = params.contract!!
            }
            if (params.flatmate != null) {
                mate = params.flatmate!!
            }
            // Names for saved living costs are looked up in the local table by type id, and an id
            // with no local row gets an empty name. Items copied from the bag below are not looked
            // up.
            info.livingCost.forEach { cost ->
                val data = LitePal.where("livingCostTypeId =? ", cost.typeId.toString()).findFirst(LivingCostTypeData::class.java)
                cost.name = data?.name ?: ""
            }
            // When the saved contract has no room items or living costs, the defaults from the bag
            // fill them in.
            if (info.roomItems.isEmpty()) {
                info.roomItems.addAll(bag.roomItems)
            }
            if (info.livingCost.isEmpty()) {
                info.livingCost.addAll(bag.livingCost)
            }
            // SMS notification starts on, matching the checked default of the sendMsg element,
            // which the phone and ID rules read.
            info.sendMsg = 1
            info.scattType = 0

            create(bag)
        }
    }

    /**
     * The order of list.add calls is the on-screen order. Later lookups by tag (price, depositCon,
     * feeItems, idNum, mobilePhone) return null until replaceElements has run.
     */
    private fun create(res: BagNewContract) {
        list.add(TxtElement.item(info.addressFull ?: ""))
        list.add(DividerElement.gap())
        list.add(contractMedia())
        list.add(signTip(res.company))
        list.add(sendMsg())
        // This gap is hidden for online signing and passes the signing-method switcher's tag
        // "preing" alongside its condition.
        list.add(DividerElement.gap().hidden(Condition { !isOnline() }, "preing"))

        list.add(phone())
        list.add(ocrIdCard())
        list.add(InputElement.text("firstName")
                .onValueChange { mate.firstName = it }
                .setExcludeEnable(true)
                .setValue(mate.firstName)
                .setTitle("承租人姓名")
                .setRequiredTitle(true)
                .addRule(Rule.required("请输入承租人姓名")))
        list.add(idNum())
        list.add(idCardType("idNumType"))
        list.add(morePersonalInfo())
        list.add(idTip())

        list.add(TxtElement.lightTitle("合同信息"))
        // contractDuration adds its element to list itself, so it is called directly instead of
        // being wrapped in list.add.
        contractDuration(res.disableDates)
        list.add(payType())
        list.add(payCycle(res.price))
        list.add(payAmount(res.price))
        list.add(deposit())
        list.add(addFees())

        list.add(TxtElement.lightTitle("已收金额"))
        list.add(TextElement.disable("已收款类型", "已收定金"))
        // Shown read-only; a null paid amount displays as 0.00.
        val s = info.paid?.formatNum() ?: "0.00"
        list.add(TextElement.disable("总额", s).setDecoration(false))
        list.add(DividerElement.gap())

        list.add(payDate("advanceType"))
        list.add(DividerElement.gap())
        list.add(more("more"))
        list.add(DividerElement.gap())

        list.add(emergencyContact())
        list.add(mates())
        list.add(DividerElement.gap())

        list.add(signInfo())
        list.add(InputElement.text("contractNum")
                .onValueChange { info.contractNum = it }
                .setValue(info.contractNum)
                .setTitle("合同编号"))
        list.add(tenantSrc())
        list.add(DividerElement.bottom())

        form.replaceElements(list)
    }

    /**
     * Offers paper (id 3) and electronic (id 1) signing. FMCONINFO_A gates paper and FMCONINFO_AO
     * gates electronic.
     */
    private fun contractMedia(): Element<*> {
        val electronicCon = 1 to "电子合同"
        val paperCon = 3 to "纸质合同"

        val paperEnable = hasPermission("FMCONINFO_A")
        val electronicEnable = hasPermission("FMCONINFO_AO")

        // The default follows the saved type but falls back to the other option when that type is
        // not permitted. For example, contractType 1 without electronic permission gives paper,
        // and any type other than 1 or 3 gives electronic.
        val default = when (info.contractType) {
            1 -> if (electronicEnable) electronicCon else paperCon
            3 -> if (paperEnable) paperCon else electronicCon
            else -> electronicCon
        }

        return SwitcherElement<Pair<Int, String>>("preing")
            .setOptions(paperCon, electronicCon)
            .setOptionToString { it.second }
            .onSwitch { option ->
                // only allow switching to a signing method the user has permission for
                when (option) {
                    paperCon -> paperEnable
                    electronicCon -> electronicEnable
                    else -> true
                }
            }
            .valueChange { element ->
                params.contractType = element.value?.first ?: 1
                setIdPhotoRule()

                // Every change of method checks the SMS box again.
                form.getElement<CheckElement>("sendMsg")?.setValue(true)
            }
            .setValue(default)
            .setTitle("签约方式")
            .setDecoration(false)
    }

    /**
     * The tip applies only to online signing. For authStatus 2 it warns when 50 or fewer
     * e-signatures remain; for any other status it warns that identity verification failed.
     */
    private fun signTip(company: CompanyInfoResponse?): Element<*> {
        val rest = company?.bestSignSurplusCount ?: 0
        val type = company?.authStatus ?: 0

        var tip: SpannableString? = null

        when (type) {
            2 -> {
                if (rest <= 50) {   //即将不足
                    val text = "电子签章剩余${rest}份，请充值"
                    // The span starts at index 6, where the count begins. For example, rest 5
                    // gives 6..7, covering one digit, and rest 30 gives 6..8, covering two.
                    val end = if (rest < 10) 7 else 8
                    tip = text.getSpan(6, end, context.findColor(R.color.primary))
                }
            }
            else -> {
                val text = "个人或企业认证未通过，签约后将无法律效力"
                // Highlights the last five characters, the phrase saying the contract has no legal
                // effect.
                val start = text.length - 5
                tip = text.getSpan(start, text.length, context.findColor(R.color.primary))
            }
        }

        return TipElement("tip")
                .setTitle(tip)
                .hidden(Condition { !isOnline() || tip == null }, "preing")
    }

    /**
     * Visible only when signing is not online. Toggling stores 1 or 0 in info.sendMsg and rebuilds
     * the phone and ID rules, which make those fields mandatory only while SMS is on.
     */
    private fun sendMsg(): Element<*> {
        return CheckElement("sendMsg").setValue(true)
                .setTitle("短信通知租客完成合同绑定")
                .valueChange { element ->
                    info.sendMsg = if (element.value == true) 1 else 0

                    setPhoneRule()
                    setIdRule()
                }
                .hidden(Condition { isOnline() }, "preing")
                .setDecoration(false)
    }

    private fun renterProperty(tag: String): Element<*> {
        return PickerElement
                .createInstance<Int>(tag)
                .setOptions(listOf(1, 2))
                .setOptionToString { if (it == 2) "企业" else "个人" }
                .valueChange { element ->
                    info.conTemplateType = element.value ?: 1
                    mate.lesseeType = element.value ?: 1
                }
                .setValue(mate.lesseeType)
                .setTitle("承租性质")
                .disable(true)
    }

    private fun phone(): Element<*> {
        return InputElement.phone("mobilePhone")
                .onValueChange { mate.mobilePhone = it }
                .setValue(mate.mobilePhone)
                .setTitle("手机号")
                .setRequiredTitle(true)
                .addRule(Rule.phone("请输入有效的手机号", false))
                .setDecoration(false)
    }

    /**
     * The header's right-side scan action starts OCR and routes the result and image file to
     * onOcrResult.
     */
    private fun ocrIdCard(): Element<*> {
        return CommonBothHeader.instance("承租人信息")
                .setRightTextColor(ContextCompat.getColor(form.context, R.color.themeColor))
                .setRightTextImgLeft(R.drawable.ic_ocr_scan)
                .setOnRightTextClick(View.OnClickListener {
                    OCRHelper(context).takeOCR(::onOcrResult)
                })
                .setDecoration(false)

    }

    /**
     * Uploads the scanned image first. The name, ID number and certificate images change only
     * inside the upload's completion callback.
     */
    internal fun onOcrResult(result: OutputInfo, file: File) {
        val image = UriImage.image(file.createUri(context))

        Uploader.defaultLoader()
                .upload(context, Uploader.Prefix.certifs, image)
                .execute { images ->
                    form.getElement<InputElement<String>>("firstName")?.setValue(result.name)
                    idNumElement?.setValue(result.num)

                    // The uploaded images replace any existing certificate images rather than
                    // adding to them.
                    mate.certifsImages.clear()
                    mate.certifsImages.addAll(images)
                }
    }

    /**
     * Loads every locally stored ID card type and sorts by numeric id. Ids that are not numbers
     * map to null, which Kotlin's sortBy places first.
     */
    private fun idCardType(tag: String): Element<*> {

        val list = LitePal.findAll(IdCardTypeData::class.java)
        list.sortBy { it.idcardTypeId?.toIntOrNull() }

        // Uses the type matching mate.idNumType, else the first sorted type. At least one stored
        // type is required, because list[0] on an empty list throws.
        val def = list.firstOrNull { it.idcardTypeId == mate.idNumType.toString() } ?: list[0]

        return PickerElement
                .createInstance<IdCardTypeData>(tag)
                .setOptions(list)
                .setOptionToString { it.name }
                .valueChange { element ->
                    val s = element.value?.idcardTypeId
                    // No selection maps to 1. The rule rebuild refreshes ID validation, and idTip
                    // also lists "idNumType" among its tags.
                    mate.idNumType = s?.toInt() ?: 1
                    setIdRule()
                }
                .setValue(def)
                .setRequiredTitle(true)
                .addRule(Rule.required("请选择证件类型"))
                .setTitle("证件类型")
    }

    /**
     * Each edit stores the number and passes it to parseIdNum. The ID-card format rule is attached
     * here only when the type is 1; setIdRule replaces the rules later.
     */
    private fun idNum(): Element<*> {
        return InputElement.text("idNum")
                .setExcludeEnable(true)
                .onValueChange {
                    mate.idNum = it
                    parseIdNum(it)
                }
                .setTitle("证件号码")
                .setValue(mate.idNum)
                .setRequiredTitle(true)
                .apply {
                    if (mate.idNumType == 1) addRule(Rule.idIdentityCard(false))
                }
    }

    /**
     * Looked up by tag on every access, so it is null before the form contains "idNum".
     */
    private val idNumElement: InputElement<String>?
        get() = form.getElement("idNum")

    private fun morePersonalInfo(): Element<*> {
        return ActionElement("morePersonalInfo")
                .action { editMorePersonalInfo() }
                .setColor(R.color.fontDark, R.color.fontLight)
                .setValue("证件照/其他个人信息")
                .setTitle("更多信息")
                .setDecoration(false)
                .apply {
                    // Decided once at build time; setIdPhotoRule keeps it in step when the signing
                    // method changes.
                    if (isIdPhotoRequired()) {
                        setRequiredTitle(true)
                        addRule(Rule.required("请上传证件照"))
                    }
                }
    }

    /**
     * Sends the current mate to SimpleFormActivity, and on OK the returned copy replaces mate.
     * Element callbacks read the mate property on each call, so later edits write into the new
     * object.
     */
    private fun editMorePersonalInfo() {
        val intent = Intent(context, SimpleFormActivity::class.java)
        intent.putExtra("title", "更多证件信息")
        intent.putExtra("isIdPhotoRequired", isIdPhotoRequired())
        intent.putExtra("FlatMateInfo", mate)
        startForResult(intent) { resultCode, data ->
            if (resultCode == Activity.RESULT_OK && data != null) {
                val extra = data.getSerializableExtra("FlatMateInfo")
                mate = extra as FlatMateInfo

            }
        }
    }

    private fun idTip(): Element<*> {
        val color = context.findColor(R.color.primary)

        val tip: SpannableString

        // When prefs.isAuth is set, the wording also says real-name verification will not be
        // possible.
        if (prefs.isAuth) {
            tip = SpannableString("使用身份证以外的证件线上签约将无法实名认证，并无法律效力！")
            // Offsets 15–21 and 23–28 highlight "无法实名认证" and "无法律效力" in this sentence.
            tip.setSpan(ForegroundColorSpan(color), 15, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tip.setSpan(ForegroundColorSpan(color), 23, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            // 17–22 covers "无法律效力" in the shorter sentence.
            tip = "使用身份证以外的证件进行线上签约将无法律效力！".getSpan(17, 22, color)
        }

        return TipElement("idCardTip")
                .setTitle(tip)
                .hidden(Condition { !isOnline() || mate.idNumType == 1 }, "preing", "idNumType")
    }

    /**
     * The start defaults to today when none is saved, and the end stays null until chosen. The
     * months offered come from the rent-duration preference.
     */
    private fun contractDuration(disableDates: List<ShieldDatesResponse>) {
        val monthItems = prefs.getRentDuration().map { MonthItem(it) }

        val startDate = info.rentStart?.let { dateFormat.parse(it) } ?: Date()
        val endDate = info.conRentEnd?.let { dateFormat.parse(it) }
        val value = DoubleDate(startDate, endDate)

        list.add(RangeElement.newInstance("rentDuration", monthItems)
                .setStartTitle("合同开始时间")
                .setEndTitle("合同结束时间")
                .setDisableRange(disableDates)
                .setEndDisable(!UserManager.getInstance().isSuperPermission && prefs.isRentDurationLocked)
                .addRule(Rule.doubleDateRule("请选择合同开始时间", "请选择合同结束时间"))
                .valueChange { element ->
                    element.value?.startDate?.let {
                        info.rentStart = dateFormat.format(it)
                    }
                    element.value?.endDate?.let {
                        info.conRentEnd = dateFormat.format(it)
                    }
                }
                .setValue(value))
    }

    /**
     * 1 is long-term and 2 is short-term. A change retitles the price field and switches the fee
     * element's short-term mode.
     */
    private fun payType(): Element<*> {
        return PickerElement.createInstance<Int>("rentType").setOptions(listOf(1, 2))
                .setOptionToString { if (it == 1) "长租" else "短租" }
                .valueChange { element ->
                    info.rentType = element.value ?: 1

                    setPriceTitle()
                    costElement?.setShortTerm(!isLongTerm())
                }
                .setValue(info.rentType)
                .setTitle("出租时长")
                .setDecoration(true)
    }

    /**
     * The left side holds payment cycles and the right side deposit options. Cycle 99 gets a
     * different deposit list, both at build time and whenever the left side is reselected.
     */
    private fun payCycle(price: PriceResponse?): Element<*> {
        val rightOptions = prefs.getDepositList(info.paymentCycle == 99)
        val leftOptions = prefs.getCycleOptions(false)
        val cycle = prefs.findPayCycle(info.paymentCycle)
        // The deposit defaults to the saved depositType, else id 1, else null when neither is
        // offered.
        val deposit = rightOptions.firstOrNull { it.id == info.depositType } ?: rightOptions.firstOrNull { it.id == 1 }

        // The closure captures this flag per element. Skipping the first valueChange keeps a
        // reopened contract's saved price and deposit instead of overwriting them.
        var isInit = true
        return DoublePickerElement
                .createInstance<PreferencesResponse.CycleListBean, BaseBean>("paymentCycle", leftOptions)
                .setRightData(rightOptions)
                .setLeftOptionToString { it.name }
                .setRightOptionToString { it.name }
                .onLeftSelected { element ->
                    element.setRightData(prefs.getDepositList(element.getLeftValue().id == 99))
                }
                .valueChange { element ->
                    info.paymentCycle = element.value?.l?.id ?: 1
                    info.depositType = element.value?.r?.id ?: 1

                    //避免首次onValueChange执行fillPrice()
                    if (!isInit) {
                        fillPrice(price)
                        fillDeposit()
                    } else {
                        isInit = false
                    }
                }
                .setDisplayValue { "${it?.l?.name ?: ""} ${it?.r?.name ?: ""}" }
                .setValue(DoubleValue.fromLR(cycle, deposit))
                .setTitle("付款方式")
                .hidden(Condition { info.rentType != 1 }, "rentType")
                .setDecoration(true)
    }

    private val payCycleElement: DoublePickerElement<PreferencesResponse.CycleListBean, BaseBean>?
        get() = form.getElement("paymentCycle")

    /**
     * The initial value is the preference-locked price for the current cycle when locking is on
     * and such a price exists; otherwise it is the saved price. Edits store the price and
     * recompute the deposit.
     */
    private fun payAmount(price: PriceResponse?): Element<*> {
        val p = prefs.getPrice(price, info.paymentCycle)
        val lockedPrice = if (prefs.lockPrice() && p != null) p else info.price

        return InputElement.float("price")
                .onValueChange {
                    info.price = it
                    fillDeposit()
                }
                .setHint("请输入")
                .setDisplayValue { it?.formatNum() }
                .setValue(lockedPrice)
                .setTitle("月租金(元)")
                .setRequiredTitle(true)
                .addRule(Rule.required("请填写租金金额"))
                .addRule(Rule.minFloat(0.1f, "租金必须大于0.1", "请填写月租金"))
                .disable(Condition {
                    // Disabled for long-term rent when locking is on and a locked price exists for
                    // the current cycle. "paymentCycle" and "rentType" are passed as its tags.
                    val price1 = prefs.getPrice(price, info.paymentCycle)
                    isLongTerm() && prefs.lockPrice() && price1 != null
                }, "paymentCycle", "rentType")   //长租且锁定 禁用
    }

    /**
     * Long-term only. Overwrites the price with the locked price for the newly chosen cycle; with
     * no locked price the field is cleared and info.price becomes 0.
     */
    private fun fillPrice(price: PriceResponse?) {

        if (isLongTerm()) {
            val element = form.getElement<InputElement<Float>>("price")
            // 自动填充锁价
            val lockedPrice = prefs.getPrice(price, info.paymentCycle)
            element?.setValue(lockedPrice)

            info.price = lockedPrice ?: 0f
        }
    }

    /**
     * Shows the first conventional deposit's price. It is editable only for short-term rent or
     * deposit type 99; otherwise fillDeposit computes it.
     */
    private fun deposit(): Element<*> {
        return InputElement.float("depositCon")
                .setValue(info.depositCon?.firstOrNull()?.price)
                .setTitle("常规押金(元)")
                .disable(Condition {
                    info.rentType != 2 && info.depositType != 99
                }, "rentType", "paymentCycle")
    }

    /**
     * Long-term only. The deposit is the monthly rent times depositType, with 99 counting as 0.
     * For example, price 2000 and type 2 give 4000, and type 99 gives 0.
     */
    private fun fillDeposit() {
        if (isLongTerm()) {
            form.getElement<InputElement<Float>>("depositCon")?.apply {
                val cycle = if (info.depositType == 99) 0 else info.depositType
                setValue(info.price * cycle)
            }
        }
    }

    /**
     * Starts from the default fees in preferences, not from fees saved on the contract.
     */
    private fun addFees(): Element<*> {
        return CostElement("feeItems")
                .setValue(prefs.getDefaultFees())
                .setTitle("其他费用")
                .setDecoration(false)
    }

    private val costElement: CostElement?
        get() = form.getElement("feeItems")

    /**
     * The left side is the advance type and the right side a day count. Type id 1 allows 0..30 and
     * every other type 1..30, both at build time and when the left side is reselected.
     */
    private fun payDate(tag: String): Element<*> {

        val leftOptions = prefs.getAdvanceOptions()
        val def = prefs.findAdvanceType(info.advanceType)
        val defaultValue = info.advance
        val rightOptions = if (def != null && def.id == 1) (0..30).toList() else (1..30).toList()

        return DoublePickerElement.createInstance<PreferencesResponse.AdvanceListBean, Int>(tag, leftOptions)
                .setLeftOptionToString { it.name }
                .setRightData(rightOptions)
                .onLeftSelected { element ->
                    element.setRightData(if (element.getLeftValue().id == 1) (0..30).toList() else (1..30).toList())
                }
                .valueChange { element ->
                    info.advanceType = element.value?.l?.id ?: 0
                    info.advance = element.value?.r ?: 0
                }
                .setNoValueDisplayText("请选择")
                .setDisplayValue { "${it?.l?.name ?: ""} ${it?.r ?: ""}" }
                .setValue(DoubleValue.fromLR(def, defaultValue))
                .setTitle("支付时间")
                .setRequiredTitle(true)
                .addRule(Rule.required("请选择支付时间"))
                .setDecoration(false)
    }

    private fun more(tag: String): Element<*> {
        return ActionElement(tag)
                .action { editMore() }
                .setHint("租金包含费用/物业交割/合同扫描件等")
                .setTitle("更多")
                .setDecoration(false)
    }

    /**
     * Passes info to MoreActivity, and on OK the returned ContractInfo replaces info as a whole.
     */
    private fun editMore() {
        val pairs = arrayOf("ContractInfo" to info)
        val intent = AnkoInternals.createIntent(context, MoreActivity::class.java, pairs)
        startForResult(intent) { resultCode, data ->
            if (resultCode == Activity.RESULT_OK && data != null) {
                val extra = data.getSerializableExtra("ContractInfo")
                info = extra as ContractInfo
            }
        }
    }

    /**
     * Shows the first contact as "name-mobile"; with no contacts the value is null and the hint
     * appears.
     */
    private fun emergencyContact(): Element<*> {
        val contact = mate.contact
        val emergency = contact?.firstOrNull()
        val value = emergency?.run { contactName1 + "-" + contactMobile1 }
        return ActionElement("emergency")
                .setHint("无")
                .action(this::editEmergency)
                .setValue(value)
                .setTitle("紧急联系人")
    }

    private fun editEmergency(element: ActionElement) {
        // Creates the list first so the clear and add calls in the result handler act on a real
        // list.
        if (mate.contact == null) {
            mate.contact = arrayListOf()
        }

        val intent = AnkoInternals.createIntent(context, SimpleFormActivity::class.java, arrayOf(
                "title" to "紧急联系人",
                "emergency" to mate.contact?.firstOrNull()
        ))
        startForResult(intent) { resultCode: Int, data: Intent? ->
            if (resultCode == Activity.RESULT_OK && data != null) {
                val emergency = data.getSerializableExtra("emergency") as Emergency
                emergency.run {

                    // The result replaces all contacts. A contact without a name leaves the list
                    // empty and resets the display to the hint.
                    mate.contact?.clear()
                    if (!contactName1.isNullOrEmpty()) {
                        mate.contact?.add(this)
                    }

                    element.setValue(if (contactName1.isNullOrEmpty()) null else "$contactName1-$contactMobile1")
                }
            }
        }
    }

    /**
     * The count is the co-resident entries plus checkInType. For example, 2 entries and
     * checkInType 1 show "3人".
     */
    private fun mates(): Element<*> {
        val title = "同住人"

        return ActionElement("mates")
                .action(this::editMates)
                .setTitle(title)
                .setValue("${mate.fmSignList.size + mate.checkInType}人")
                .setDecoration(false)
    }

    /**
     * The list goes out as JSON and comes back through Gson as ArrayList<FmSign>. checkInType
     * defaults to 1 when the extra is missing.
     */
    private fun editMates(element: ActionElement) {
        val intent = Intent(context, MatesActivity::class.java)
        intent.putExtra("checkInType", mate.checkInType)
        intent.putExtra("FmSign", Gson().toJson(mate.fmSignList))
        startForResult(intent) { resultCode, data ->
            if (resultCode == Activity.RESULT_OK && data != null) {
                mate.checkInType = data.getIntExtra("checkInType", 1)
                val s = data.getStringExtra("FmSign")
                val type = GsonType(ArrayList::class.java, arrayOf<Type>(FmSign::class.java))
                mate.fmSignList = Gson().fromJson(s, type) as ArrayList<FmSign>
                element.setValue("${mate.fmSignList.size + mate.checkInType}人")
            }
        }
    }

    /**
     * The tag is empty, so tag lookups cannot find this element. Its data is edited only through
     * editSignInfo.
     */
    private fun signInfo(): Element<*> {

        return ActionElement("")
                .action { editSignInfo() }
                .setHint("签约人/签约时间/合同类型")
                .setTitle("签约信息")
    }

    /**
     * Works like editMore: the returned ContractInfo replaces info.
     */
    private fun editSignInfo() {
        val intent = AnkoInternals.createIntent(context, SimpleFormActivity::class.java, arrayOf("title" to "签约信息", "ContractInfo" to info))
        startForResult(intent) { resultCode, data ->
            if (resultCode == Activity.RESULT_OK && data != null) {
                val extra = data.getSerializableExtra("ContractInfo")
                info = extra as ContractInfo
            }
        }
    }

    /**
     * Channels are sorted by numeric id. The default matches mate.origin, and no option is
     * selected when nothing matches.
     */
    private fun tenantSrc(): Element<*> {

        val list = LitePal.findAll(ChannelData::class.java)
        list.sortBy { it.channelId?.toIntOrNull() }

        val def = list.firstOrNull { it.channelId == mate.origin.toString() }

        return PickerElement
                .createInstance<ChannelData>("")
                .setOptions(list)
                .setOptionToString { it.name }
                .valueChange { element ->
                    val id = element.value?.channelId
                    // No selection stores 1.
                    mate.origin = id?.toInt() ?: 1
                }
                .setValue(def)
                .setTitle("租客来源")
                .setDecoration(false)
    }

    /**
     * The title reads monthly rent for long-term and total rent otherwise; reload redraws the
     * field.
     */
    private fun setPriceTitle() {
        val title = if (isLongTerm()) "月租金(元)"
        else "总租金(元)"


        val element = form.getElement<InputElement<Float>>("price")
        element?.setTitle(title)
        element?.reload()
    }

    /**
     * Clears all rules before rebuilding, so repeated calls do not stack rules. The field is
     * required only while SMS is on, and the ID-card format rule is re-added for type 1.
     */
    private fun setIdRule() {
        val element = idNumElement
        val required = info.sendMsg == 1

        element?.removeRule()
        element?.setRequiredTitle(required)
        if (required) {
            element?.addRule(Rule.required("请填写证件号"))
        }

        if (mate.idNumType == 1) element?.addRule(Rule.idIdentityCard(true))

        element?.reload()
    }

    /**
     * Same pattern as setIdRule: clear the rules, add required only while SMS is on, then always
     * re-add the phone-format rule.
     */
    private fun setPhoneRule() {
        val element = form.getElement<InputElement<String>>("mobilePhone")
        val required = info.sendMsg == 1

        element?.removeRule()
        element?.setRequiredTitle(required)
        if (required) {
            element?.addRule(Rule.required("请填写手机号"))
        }

        element?.addRule(Rule.phone("请输入有效的手机号", true))
        element?.reload()
    }

    /**
     * Adds the required rule when isIdPhotoRequired() holds; otherwise drops every rule on the
     * element.
     */
    private fun setIdPhotoRule() {
        val element = form.getElement<ActionElement>("morePersonalInfo")
        if (isIdPhotoRequired()) {
            element?.setRequiredTitle(true)
            element?.addRule(Rule.required("请上传证件照"))
        } else {
            element?.setRequiredTitle(false)
            element?.removeRule()
        }
        element?.reload()
    }

    /**
     * Defers the extra validation to checkIdAdditional in the base form.
     */
    override fun additionalCheck(): Boolean {
        return checkIdAdditional()
    }

    /**
     * Reports that no further step follows this form.
     */
    override fun hasNextStep(): Boolean {
        return false
    }
}
