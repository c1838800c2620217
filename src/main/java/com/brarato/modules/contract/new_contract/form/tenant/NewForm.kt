/*
 * Builds the form for a new tenant contract. It parses the house search result passed as JSON in
 * the launching intent, fetches the contract data for that house, then assembles an ordered list
 * of form elements and hands it to the form in one call. Value-change callbacks write into the
 * shared `info` and `mate` objects from BaseContractForm. Several callbacks find other elements by
 * tag through form.getElement to change their values, rules or options, so the tags used when
 * building must match those lookups. The editors for personal details, extra terms, emergency
 * contact, co-residents and signing info open other activities and copy the returned extras back
 * into `info` or `mate`.
 */
package com.brarato.modules.contract.new_contract.form.tenant

import com.brarato.modules.contract.new_contract.ext.startForResult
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
import com.brarato.base.cache.UserCache
import com.brarato.base.ui.BaseActivity
import com.brarato.base.widget.dialog.Loading
import com.brarato.service.manager.UserManager
import com.brarato.ext.createUri
import com.brarato.ext.execute
import com.brarato.app.ext.findColor
import com.brarato.ext.getSpan
import com.brarato.ext.hasPermission
import com.brarato.ext.startForResult
import com.brarato.form.model.CommonBothHeader
import com.brarato.form.model.DoublePickerElement
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.PickerElement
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
import com.brarato.modules.contract.new_contract.element.ChannelElement
import com.brarato.modules.contract.new_contract.element.CheckElement
import com.brarato.modules.contract.new_contract.element.CostElement
import com.brarato.modules.contract.new_contract.element.PromotionElement
import com.brarato.modules.contract.new_contract.element.RangeElement
import com.brarato.modules.contract.new_contract.element.TipElement
import com.brarato.modules.contract.new_contract.model.ContractPrefs
import com.brarato.modules.contract.new_contract.model.TenantContractModel
import com.brarato.modules.contract.service.entity.response.ShieldDatesResponse
import com.brarato.service.entity.bean.BaseBean
import com.brarato.service.entity.litepal.ChannelData
import com.brarato.service.entity.litepal.IdCardTypeData
import com.brarato.service.entity.response.ChannelResponse
import com.brarato.service.entity.response.CompanyInfoResponse
import com.brarato.service.entity.response.OutputInfo
import com.brarato.service.entity.response.PreferencesResponse
import com.brarato.service.entity.response.SearchHouseResponse
import com.brarato.utils.image.Uploader
import com.brarato.utils.image.UriImage
import com.brarato.ui.form.ActionElement
import com.brarato.ui.form.DividerElement
import com.brarato.ui.form.SwitcherElement
import com.brarato.ui.form.TxtElement
import com.brarato.utils.GsonType
import java.io.File
import java.io.Serializable
import java.lang.reflect.Type
import java.util.Date
import org.jetbrains.anko.internals.AnkoInternals
import org.litepal.LitePal

/**
 * 新租客合同表单
 */
class NewForm(context: BaseActivity, val recyclerView: RecyclerView) : BaseContractForm(context, recyclerView) {

    /**
     * Parsed once at construction. It is declared above the init block, so it is already set when
     * prepareData runs from there. The house, room, building ids and the address used by
     * prepareData and create all come from this object.
     */
    private val data: SearchHouseResponse = Gson().fromJson(context.intent.getStringExtra("data"), SearchHouseResponse::class.java)

    init {
        prepareData()
    }

    /**
     * The loading dialog stays up until getNewContractData calls back. Only then are the
     * identifiers copied, the room items and living costs appended, and the elements built, so no
     * element exists before the callback runs.
     */
    override fun prepareData() {
        val loading = Loading(context)
        loading.show()
        val model = TenantContractModel()
        model.getNewContractData(data) {
            loading.dismiss()
            info.houseId = data.houseId
            info.roomId = data.roomId
            info.bizType = data.bizType
            info.buildingId = data.buildingId
            info.roomItems.addAll(it.roomItems)
            info.livingCost.addAll(it.livingCost)
            info.sginUserId = UserCache.employeeId
            // Reports whether a next step exists, which hasNextStep makes false whenever a channel
            // is selected.
            onNextStepChange?.invoke(hasNextStep())
            create(data.addressFull, it)
        }
    }

    /**
     * The order of the `list.add` calls is the order of the rows on screen. contractDuration is
     * the one builder that adds its own element to `list` instead of returning it.
     */
    private fun create(address: String?, res: BagNewContract) {
        addFishTip()
        // Takes the first channel whose channelType is 15. If none matches, `response` is null and
        // the discount falls back to 0, so the gap below the promotion row is added.
        val response = res.channels.firstOrNull { it.channelType == 15 }
        val discount = response?.discount ?: 0
        list.add(PromotionElement("address").setDesc(response).setTitle(address))
        if (discount == 0) list.add(DividerElement.gap())
        list.add(contractMedia())
        list.add(channel(res.channels))
        list.add(signTip(res.company))
        list.add(sendMsg())
        list.add(DividerElement.gap().hidden({ !isOnline }, "preing"))
        list.add(phone())
        list.add(ocrIdCard())
        list.add(EditElement.eText("firstName").setHint("请输入").setTitle("承租人姓名").valueChange {
            mate.firstName = it.value
        }.setRequiredTitle(true).addRule(Rule.required("请输入承租人姓名")))
        list.add(idNum())
        list.add(idCardType())
        list.add(morePersonalInfo())
        list.add(idTip())
        list.add(TxtElement.lightTitle("合同信息"))
        contractDuration(res.disableDates)
        list.add(payType())
        list.add(payCycle(res.price))
        list.add(payAmount(res.price))
        list.add(deposit(res.price))
        list.add(addFees())
        list.add(DividerElement.gap())
        list.add(payDate("advanceType"))
        list.add(DividerElement.gap())
        list.add(more("more"))
        list.add(DividerElement.gap())
        list.add(emergencyContact())
        list.add(mates())
        list.add(DividerElement.gap())
        list.add(signInfo())
        list.add(EditElement.eText("contractNum").setHint("选填").valueChange {
            info.contractNum = it.value
        }.setTitle("合同编号"))
        list.add(tenantSrc())
        list.add(DividerElement.bottom())
        // The callbacks look elements up by tag through form.getElement, so those lookups can only
        // resolve once this call has installed the list.
        form.replaceElements(list)
    }

    private fun addFishTip() {
        val model = TenantContractModel()
        model.getXianYuTip(context) { _, _, _ -> }
    }

    /**
     * Switches between paper (id 3) and electronic (id 1). The default is electronic when the
     * caller has FMCONINFO_AO, otherwise paper when the caller has FMCONINFO_A, otherwise
     * electronic. onSwitch allows a switch only if the caller has the matching permission. For
     * example, with only FMCONINFO_A the default is paper and a switch to electronic is refused.
     */
    private fun contractMedia(): Element<*> {
        val paper = Pair(3, "纸质合同")
        val electronic = Pair(1, "电子合同")
        val hasA: Boolean = hasPermission("FMCONINFO_A")
        val hasAO: Boolean = hasPermission("FMCONINFO_AO")
        //有FMCONINFO_AO权限或没有FMCONINFO_A权限时，默认电子合同
        val defaultOption = when {
            hasAO -> electronic
            hasA -> paper
            else -> electronic
        }
        return SwitcherElement<Pair<Int, String>>("preing")
                .setOptions(paper, electronic)
                .setOptionToString { it.second }
                .onSwitch { option ->
                    when (option) {
                        paper -> hasA
                        electronic -> hasAO
                        else -> true
                    }
                }
                .valueChange {
                    // Falls back to 1 when no option is selected. The ID-photo rule is then
                    // re-applied, because isIdPhotoRequired is read again there, and the SMS
                    // checkbox is set back to checked.
                    params.contractType = it.value?.first ?: 1
                    setIdPhotoRule()
                    (form.getElement("sendMsg") as CheckElement?)?.setValue(true)
                }
                .setValue(defaultOption)
                .setTitle("签约方式").setDecoration(false)
    }

    /**
     * Defaults to the first channel, or to no value when the list is empty. The element is hidden
     * whenever isOnline is false, and it is re-checked when the "preing" element changes.
     */
    private fun channel(channels: List<ChannelResponse>): Element<*> {
        return ChannelElement("channelType", channels)
                .setValue(channels.firstOrNull())
                .valueChange {
                    // A channel change does four things. It resets the ID type to a hand-built
                    // entry with id "1". It tells the cost element and the payment-cycle options
                    // whether a channel is set. It forces rentType to 1 when a channel is present.
                    // It also reports the next-step state again.
                    info.channelType = it.value?.channelType ?: 0
                    onNextStepChange?.invoke(hasNextStep())
                    //切换渠道，默认身份证
                    val idcardTypeData = IdCardTypeData()
                    idcardTypeData.idcardTypeId = "1"
                    idcardTypeData.name = "身份证"
                    (form.getElement("idNumType") as PickerElement<IdCardTypeData>?)?.setValue(idcardTypeData)
                    costElement?.setChannel(hasChannel())
                    payCycleElement?.setLeftData(prefs.getCycleOptions(hasChannel()))
                    //线上渠道，切换成长租
                    if (hasChannel()) (form.getElement("rentType") as Element<Int>?)?.setValue(1)
                }
                .hidden({ !isOnline }, "preing")
    }

    /**
     * Chooses the tip text. When authStatus is not 2, a warning is shown with its last five
     * characters coloured. When authStatus is 2 and 50 or fewer signatures remain, a count message
     * is shown with the number coloured. Otherwise no text is set.
     */
    private fun signTip(company: CompanyInfoResponse?): Element<*> {
        val surplus = company?.bestSignSurplusCount ?: 0
        val auth = company?.authStatus ?: 0
        val title =
                when {
                    //未认证
                    auth != 2 -> {
                        val text = "个人或企业认证未通过，签约后将无法律效力"
                        // The span covers the last five characters, from length - 5 to length.
                        text.getSpan(text.length - 5, text.length, context.findColor(R.color.primary))
                    }
                    //剩余不超过50份，则提醒充值
                    auth == 2 && surplus <= 50 -> "电子签章剩余${surplus}份，请充值".getSpan(6, if (surplus < 10) 7 else 8, context.findColor(R.color.primary))
                    else -> null
                }
        // A null title hides the tip, as does an offline state. Both conditions are checked again
        // when "preing" changes.
        return TipElement("tip").setTitle(title).hidden({ !isOnline || title == null }, "preing")
    }

    /**
     * Starts checked. Each toggle stores 1 or 0 in sendMsg, then rebuilds the ID-number and phone
     * rules, because whether those fields are required depends on this flag.
     */
    private fun sendMsg(): Element<*> {
        return CheckElement("sendMsg").setValue(true)
                .setTitle("短信通知租客完成合同绑定")
                .valueChange {
                    info.sendMsg = if (it.value == true) 1 else 0
                    setIdRule()
                    setPhoneRule()
                }
                .hidden({ isOnline }, "preing").setDecoration(false)
    }

    /**
     * Stores the same choice in two places, conTemplateType and lesseeType, with 1 as the
     * fallback.
     */
    private fun renterProperty(tag: String): Element<*> {
        val options: List<Int> = listOf(1, 2)

        return PickerElement.createInstance<Int>(tag)
                .setOptions(options)
                .setOptionToString { if (it == 1) "个人" else "企业" }
                .valueChange {
                    info.conTemplateType = it.value ?: 1
                    mate.lesseeType = it.value ?: 1
                    when (it.value) {
                        1 -> {
                        }
                        2 -> {
                        }
                    }
                }.setValue(1)
                .setTitle("承租性质").disable(true)
    }

    /**
     * Starts with the phone rule built with `false`. setPhoneRule later replaces it with the
     * `true` variant.
     */
    private fun phone(): Element<*> {
        return EditElement.ePhone("mobilePhone").setHint("请输入").setTitle("手机号").valueChange {
            mate.mobilePhone = it.value
        }.setRequiredTitle(true).addRule(Rule.phone("请输入有效的手机号", false)).setDecoration(false)
    }

    /**
     * The header's right-hand action starts OCR. The result goes to onOcrResult.
     */
    private fun ocrIdCard(): Element<*> {
        return CommonBothHeader.instance("承租人信息")
                .setRightTextColor(ContextCompat.getColor(form.context, R.color.themeColor))
                .setRightTextImgLeft(R.drawable.ic_ocr_scan)
                .setOnRightTextClick(View.OnClickListener {
                    OCRHelper(context).takeOCR(::onOcrResult)
                }).setDecoration(false)
    }

    /**
     * Looked up on every access. It is null before replaceElements runs.
     */
    private val idNumElement: EditElement<String>?
        get() = form.getElement("idNum")

    /**
     * Turns the scanned file into a URI and uploads it under the certifs prefix. The name, ID
     * number and certificate images are written only inside the upload callback, so the fields
     * stay unchanged until the upload delivers its images.
     */
    internal fun onOcrResult(result: OutputInfo, file: File) {
        val uri = file.createUri(context)
        val observable = Uploader.defaultLoader().upload(context, Uploader.Prefix.certifs, UriImage.image(uri))
        observable.execute { images ->
            (form.getElement("firstName") as EditElement<String>?)?.setValue(result.name)
            idNumElement?.setValue(result.num)
            // Clears the list before adding, so a second scan replaces the images of the first
            // scan instead of adding to them.
            mate.certifsImages.clear()
            mate.certifsImages.addAll(images)
        }
    }

    private fun idCardType(): Element<*> {
        // The ids are strings, so sortBy orders them as text: "10" comes before "2".
        val options = LitePal.findAll(IdCardTypeData::class.java).apply {
            sortBy { it.idcardTypeId }
        }
        // Prefers id "1". If the table has no such row, it uses the first row, so the table must
        // not be empty.
        val default = options.find { it.idcardTypeId == "1" } ?: options[0]
        return PickerElement.createInstance<IdCardTypeData>("idNumType")
                .setOptions(options)
                .setOptionToString { it.name }
                .valueChange {
                    // Converts the string id with toInt and uses 1 when nothing is selected.
                    // Changing the type re-applies the ID-number rules, because the identity-card
                    // check only applies to type 1.
                    mate.idNumType = it.value?.idcardTypeId?.toInt() ?: 1
                    setIdRule()
                }.setValue(default)
                .setRequiredTitle(true)
                .addRule(Rule.required("请选择证件类型"))
                .disable({ hasChannel() }, "channelType")
                .setTitle("证件类型")
    }

    private fun idNum(): Element<*> {
        // This first rule is removed by setIdRule, which clears all rules and adds them again.
        return EditElement.eText("idNum").setHint("请输入").setTitle("证件号码").setRequiredTitle(true).addRule(Rule.idIdentityCard(false))
                .valueChange {
                    mate.idNum = it.value
                    parseIdNum(it.value)
                }
    }

    /**
     * Whether this row is required is decided once here from isIdPhotoRequired. setIdPhotoRule
     * keeps it in sync when the contract type changes later.
     */
    private fun morePersonalInfo(): Element<*> {
        val action = ActionElement("morePersonalInfo")
                .action { editMorePersonalInfo() }.setColor(R.color.fontDark, R.color.fontLight)
                .setValue("证件照/其他个人信息")
                .setTitle("更多信息")
                .setDecoration(false)
        if (isIdPhotoRequired) {
            action.setRequiredTitle(true)
            action.addRule(Rule.required("请上传证件照"))
        }
        return action
    }

    /**
     * Sends the current `mate` and the photo requirement to the editor. A returned FlatMateInfo
     * replaces `mate` entirely. The other callbacks read the `mate` property each time they run,
     * so they write to the new object from then on.
     */
    private fun editMorePersonalInfo() {
        val intent = Intent(context, SimpleFormActivity::class.java)
        intent.putExtra("title", "更多证件信息")
        intent.putExtra("isIdPhotoRequired", isIdPhotoRequired)
        intent.putExtra("FlatMateInfo", mate as Serializable)
        intent.startForResult { resultCode, data ->
            if (resultCode == Activity.RESULT_OK && data != null) {
                mate = data.getSerializableExtra("FlatMateInfo") as FlatMateInfo
            }
        }
    }

    private fun idTip(): Element<*> {
        val themeColor = context.findColor(R.color.primary)
        // Two texts, chosen by prefs.isAuth. The span offsets count UTF-16 characters of each
        // fixed string, so changing a string means counting its offsets again.
        val idTip = if (prefs.isAuth) {
            SpannableString("使用身份证以外的证件线上签约将无法实名认证，并无法律效力！").apply {
                //设置前景色
                setSpan(ForegroundColorSpan(themeColor), 15, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                //设置前景色
                setSpan(ForegroundColorSpan(themeColor), 23, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        } else {
            "使用身份证以外的证件进行线上签约将无法律效力！".getSpan(17, 22, themeColor)
        }
        // Hidden when offline or when the ID type is 1. It is re-checked when "preing" or
        // "idNumType" changes.
        return TipElement("idCardTip").setTitle(idTip).hidden(
                { !isOnline || mate.idNumType == 1 },
                "preing", "idNumType")
    }

    /**
     * 合同期限:开始时间  结束时间
     */
    private fun contractDuration(disableDates: List<ShieldDatesResponse>) {
        // Each entry from getRentDuration becomes a month option for the range picker. Dates in
        // disableDates cannot be picked.
        val options = prefs.getRentDuration().map { MonthItem(it) } //月份选项
        val rangeElement = RangeElement.newInstance("rentDuration", options)
                .setStartTitle("合同开始时间").setEndTitle("合同结束时间").setDisableRange(disableDates)
        // The end date is locked only when the user lacks super permission and prefs lock the rent
        // duration. A super-permission user can always edit it.
        list.add(rangeElement.setEndDisable(!UserManager.getInstance().isSuperPermission && prefs.isRentDurationLocked)
                .addRule(Rule.doubleDateRule("请选择合同开始时间", "请选择合同结束时间"))
                .valueChange {
                    // Only non-null dates are formatted and stored, so clearing a date leaves the
                    // value stored before it in `info`. The starting value is today with no end
                    // date.
                    it.value?.startDate?.let { startDate -> info.rentStart = dateFormat.format(startDate) }
                    it.value?.endDate?.let { endDate -> info.conRentEnd = dateFormat.format(endDate) }
                }.setValue(DoubleDate(Date(), null)))
    }

    /**
     * 出租时长:长租  短租
     */
    private fun payType(): Element<*> {
        // Changing the rent type (1 or 2) updates the price title between monthly and total, and
        // tells the cost element whether the rent is short-term. The picker is disabled while a
        // channel is selected.
        val rentType = listOf(1, 2)
        return PickerElement.createInstance<Int>("rentType")
                .setOptions(rentType)
                .setOptionToString { if (it == 1) "长租" else "短租" }.valueChange {
                    //出租时长， 改变租金
                    info.rentType = it.value ?: 1
                    setPriceTitle()
                    costElement?.setShortTerm(!isLongTerm)
                }.setValue(1).setTitle("出租时长")
                .disable({ hasChannel() }, "channelType").setDecoration(true)
    }

    /**
     * 付款周期
     */
    private fun payCycle(price: PriceResponse?): Element<*> {
        // Uses the default cycle's id to decide which deposit list comes first: id 99 picks the
        // other variant. That list must contain an entry with id 1, or `first` throws.
        val isRent = ContractPrefs.defCycle?.id == 99
        val deposits = prefs.getDepositList(isRent)
        val defDeposit = deposits.first { deposit -> deposit.id == 1 }
        // The left options are built without a channel at first. The channel callback replaces
        // them once a channel is known.
        return DoublePickerElement.createInstance<PreferencesResponse.CycleListBean, BaseBean>("paymentCycle", prefs.getCycleOptions(false))
                .setRightData(deposits)
                .setLeftOptionToString { it.name }.setRightOptionToString { it.name }
                .onLeftSelected {
                    // Picking a cycle reloads the deposit choices, because the list depends on
                    // whether the cycle id is 99.
                    it.setRightData(prefs.getDepositList(it.leftValue.id == 99))
                }.valueChange {
                    // fillPrice must run before fillDeposit, because fillDeposit multiplies the
                    // info.price value that fillPrice has just written.
                    info.paymentCycle = it.value?.l?.id ?: 1
                    info.depositType = it.value?.r?.id ?: 1
                    fillPrice(price)
                    fillDeposit()
                }.setDisplayValue { "${it.l?.name.orEmpty()}${it.r?.name.orEmpty()}" }
                .setValue(DoubleValue.fromLR(ContractPrefs.defCycle, defDeposit)).setTitle("付款方式")
                .hidden({ info.rentType != 1 }, "rentType").setDecoration(true)
    }

    private val payCycleElement: DoublePickerElement<PreferencesResponse.CycleListBean, BaseBean>?
        get() = form.getElement<DoublePickerElement<PreferencesResponse.CycleListBean, BaseBean>>("paymentCycle")

    /**
     * 付款金额
     */
    private fun payAmount(price: PriceResponse?): Element<*> {
        // The starting rent comes from the price response for the default cycle.
        val p = prefs.getPrice(price, ContractPrefs.defCycle?.id)
        return EditElement.eFloat("price").setHint("请输入").setDisplayValue { it.toString() }.setValue(p).valueChange {
            info.price = it.value ?: 0f
            // Editing the rent recalculates the deposit for long-term rents.
            fillDeposit()
        }.setTitle("月租金(元)")
                .setRequiredTitle(true)
                .addRule(Rule.required("请填写租金金额"))
                .addRule(Rule.minFloat(0.1f, "租金必须大于0.1", "请填写月租金"))
                .disable({
                    // Locked only when three things hold: a price exists for the current cycle,
                    // the rent is long-term, and prefs lock the price. This is re-checked when the
                    // cycle or rent type changes.
                    prefs.getPrice(price, info.paymentCycle) != null && isLongTerm && prefs.lockPrice()
                }, "paymentCycle", "rentType")
    }

    /**
     * Only for long-term rents. It writes the looked-up monthly price both to the field and
     * directly to info.price, with 0 when there is none. This way fillDeposit sees the new price
     * without relying on the field's callback.
     */
    private fun fillPrice(price: PriceResponse?) {
        if (isLongTerm) {
            val element = form.getElement("price") as EditElement<Float?>?
            val monthPrice = prefs.getPrice(price, info.paymentCycle)
            element?.setValue(monthPrice)
            info.price = monthPrice ?: 0f
        }
    }

    /**
     * 常规押金
     */
    private fun deposit(price: PriceResponse?): Element<*> {
        // Starts at the price for the default cycle, or 0. The field can be edited only for a
        // short rent (type 2) or when the deposit type is 99.
        val p = prefs.getPrice(price, ContractPrefs.defCycle?.id) ?: 0f
        return EditElement.eFloat("depositCon").setHint("请输入").setDisplayValue { it.toString() }.setValue(p)
                .setTitle("常规押金(元)")
                .disable({ info.rentType != 2 && info.depositType != 99 }, "rentType", "paymentCycle")
    }

    /**
     * Long-term only. It sets the deposit to price × depositType, with type 99 counted as 0. For
     * example, price 2000 with type 2 gives 4000, and with type 99 gives 0.
     */
    private fun fillDeposit() {
        if (isLongTerm) {
            val element = form.getElement("depositCon") as EditElement<Float?>?
            element?.setValue(info.price * (if (info.depositType == 99) 0 else info.depositType))
        }
    }

    /**
     * 其他费用
     */
    private fun addFees(): Element<*> = CostElement("feeItems").setValue(prefs.getDefaultFees()).setTitle("其他费用").setDecoration(false)

    /**
     * Null before the form is built. The channel and rent-type callbacks update it through safe
     * calls.
     */
    private val costElement: CostElement?
        get() = form.getElement("feeItems")

    /**
     * 支付时间
     */
    private fun payDate(tag: String): Element<*> {
        val advanceTypeList = prefs.getAdvanceOptions()
        val defAdvance = ContractPrefs.defAdvance
        // Left id 1 allows 0 to 30 days; any other id allows 1 to 30. The right list is rebuilt
        // the same way whenever the left choice changes.
        val realDays = (if (defAdvance?.id == 1) (0..30) else (1..30)).toList()
        return DoublePickerElement.createInstance<PreferencesResponse.AdvanceListBean, Int>(tag, advanceTypeList)
                .setLeftOptionToString { it.name }.setRightData(realDays)
                .onLeftSelected {
                    it.setRightData((if (it.leftValue.id == 1) (0..30) else (1..30)).toList())
                }
                .valueChange {
                    // With no value, both the advance type and the day count fall back to 0.
                    info.advanceType = it.value?.l?.id ?: 0
                    info.advance = it.value?.r ?: 0
                }.setNoValueDisplayText("请选择").setDisplayValue { "${it.l?.name}${it.r}" }
                .setValue(DoubleValue.fromLR(defAdvance, defAdvance?.advance)).setTitle("支付时间")
                .setRequiredTitle(true)
                .addRule(Rule.required("请选择支付时间"))
                .setDecoration(false)
    }

    /**
     * 更多
     */
    private fun more(tag: String): Element<*> {
        // Opens editMore. The hint lists what that screen edits.
        return ActionElement(tag)
                .action { editMore() }
                .setHint("租金包含费用/物业交割/合同扫描件等")
                .setTitle("更多").setDecoration(false)
    }

    /**
     * Sends `info` to MoreActivity and replaces it with the returned ContractInfo only on
     * RESULT_OK with data. Any other result leaves it unchanged.
     */
    private fun editMore() {
        val pairs = arrayOf("ContractInfo" to info)
        AnkoInternals.createIntent(context, MoreActivity::class.java, pairs).startForResult { resultCode, data ->
            if (resultCode == Activity.RESULT_OK && data != null) {
                info = data.getSerializableExtra("ContractInfo") as ContractInfo
            }
        }
    }

    /**
     * 紧急联系人
     */
    private fun emergencyContact(): Element<*> {
        return ActionElement("emergency")
                .setHint("无")
                .action(this::editEmergency)
                .setTitle("紧急联系人")
    }

    /**
     * Creates the contact list if it is missing, then sends only its first entry. On return the
     * list is cleared and gets the new entry only when a name is given. The row shows
     * "name-mobile", or is emptied when there is no name.
     */
    private fun editEmergency(element: ActionElement) {
        if (mate.contact == null) mate.contact = arrayListOf()
        val pairs = arrayOf("title" to "紧急联系人", "emergency" to mate.contact?.firstOrNull())
        AnkoInternals.createIntent(context, SimpleFormActivity::class.java, pairs).startForResult { resultCode, data ->
            if (resultCode == Activity.RESULT_OK && data != null) {
                val emergency = data.getSerializableExtra("emergency") as Emergency
                mate.contact?.clear()
                if (!emergency.contactName1.isNullOrEmpty()) mate.contact?.add(emergency)//如果空，则不添加
                element.setValue(if (emergency.contactName1.isNullOrEmpty()) null else "${emergency.contactName1}-${emergency.contactMobile1}")
            }
        }
    }

    /**
     * 同住人
     */
    private fun mates(): Element<*> {
        // Shows one person before any editing.
        return ActionElement("mates")
                .action(this::editMates)
                .setTitle("同住人")
                .setValue("1人")
                .setDecoration(false)
    }

    /**
     * Sends the check-in type and the co-signer list as JSON. On return the list is parsed back as
     * ArrayList<FmSign>, and the row shows the list size plus checkInType. For example, two
     * co-signers with checkInType 1 shows "3人".
     */
    private fun editMates(element: ActionElement) {
        val intent = Intent(context, MatesActivity::class.java)
        intent.putExtra("checkInType", mate.checkInType)
        intent.putExtra("FmSign", Gson().toJson(mate.fmSignList))
        intent.startForResult { resultCode, data ->
            if (resultCode == Activity.RESULT_OK && data != null) {
                // A missing extra falls back to 1.
                mate.checkInType = data.getIntExtra("checkInType", 1)
                mate.fmSignList = Gson().fromJson(data.getStringExtra("FmSign"), GsonType(ArrayList::class.java, arrayOf<Type>(FmSign::class.java)))
                element.setValue("${mate.fmSignList.size + mate.checkInType}人")
            }
        }
    }

    /**
     * 签约信息
     */
    private fun signInfo(): Element<*> = ActionElement("").action { editSignInfo() }.setHint("签约人/签约时间/合同类型").setTitle("签约信息")

    /**
     * Same pattern as editMore: the returned ContractInfo replaces `info` only on RESULT_OK with
     * data.
     */
    private fun editSignInfo() {
        val pairs = arrayOf("title" to "签约信息", "ContractInfo" to info)
        AnkoInternals.createIntent(context, SimpleFormActivity::class.java, pairs).startForResult { resultCode, data ->
            if (resultCode == Activity.RESULT_OK && data != null) {
                info = data.getSerializableExtra("ContractInfo") as ContractInfo
            }
        }
    }

    private fun tenantSrc(): Element<*> {
        // Sorted by channelId as text. The default is the row with id "1", or no value if there is
        // no such row.
        val options = LitePal.findAll(ChannelData::class.java).apply {
            sortBy { it.channelId }
        }
        val default: ChannelData? = options.find { it.channelId == "1" }
        return PickerElement.createInstance<ChannelData>("")
                .setOptions(options)
                .setOptionToString { it.name }
                .valueChange {
                    // Stores the channel id as an integer, with 1 when nothing is selected.
                    mate.origin = it.value?.channelId?.toInt() ?: 1
                }.setValue(default)
                .setTitle("租客来源")
                .setDecoration(false)
    }

    /**
     * Long-term rents show the monthly title, others the total title. reload redraws the row so
     * the new title appears.
     */
    private fun setPriceTitle() {
        val title = if (isLongTerm) "月租金(元)" else "总租金(元)"
        (form.getElement("price") as EditElement<*>?)?.apply {
            setTitle(title)
        }?.reload()
    }

    /**
     * Clears every rule and adds them back. The number is required only while the SMS flag is 1,
     * and the identity-card check (`true` variant) applies only to ID type 1. For example, with
     * SMS off and another ID type, the field has no rules at all.
     */
    private fun setIdRule() {
        val element = idNumElement
        val isNecessary = info.sendMsg == 1
        element?.removeRule()
        element?.setRequiredTitle(isNecessary)
        if (isNecessary) element?.addRule(Rule.required("请填写证件号"))
        if (mate.idNumType == 1) element?.addRule(Rule.idIdentityCard(true))
        element?.reload()
    }

    /**
     * Also clears and rebuilds the rules. The format rule with `true` is always added again, and
     * the required rule only while the SMS flag is 1.
     */
    private fun setPhoneRule() {
        val element = form.getElement<EditElement<String>?>("mobilePhone")
        val isNecessary = info.sendMsg == 1
        element?.removeRule()
        element?.setRequiredTitle(isNecessary)
        if (isNecessary == true) element?.addRule(Rule.required("请填写手机号"))
        element?.addRule(Rule.phone("请输入有效的手机号", true))
        element?.reload()
    }

    /**
     * Adds the required rule and the required mark when isIdPhotoRequired holds, and removes both
     * otherwise. reload then updates the row.
     */
    private fun setIdPhotoRule() {
        val element = form.getElement<ActionElement?>("morePersonalInfo")
        if (isIdPhotoRequired) {
            element?.setRequiredTitle(true)
            element?.addRule(Rule.required("请上传证件照"))
        } else {
            element?.setRequiredTitle(false)
            element?.removeRule()
        }
        element?.reload()
    }

    /**
     * Runs checkIdAdditional in addition to the element rules.
     */
    override fun additionalCheck() = checkIdAdditional()

    /**
     * A selected channel means the form has no next step.
     */
    override fun hasNextStep(): Boolean = !hasChannel()
}
