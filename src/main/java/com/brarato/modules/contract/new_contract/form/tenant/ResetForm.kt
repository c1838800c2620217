/*
 * Builds and runs a tenant contract form for an existing contract. It loads that contract's data
 * using the contractId intent extra, fills the shared params, info and mate objects, then adds the
 * elements to list in display order and passes the list to the form. Each element takes its first
 * value from info or mate and writes edits back in valueChange callbacks. Elements find each other
 * by tag to update options, values and validation rules. Sub-screens are opened for a result, and
 * when they return OK they replace or update info and mate.
 */
package com.brarato.modules.contract.new_contract.form.tenant

import com.brarato.modules.contract.new_contract.ext.startForResult
import com.brarato.modules.contract.new_contract.ext.setRequiredTitle
import com.brarato.modules.contract.new_contract.ext.getElement
import android.app.Activity
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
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
import com.brarato.modules.contract.new_contract.bean.ContractParam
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
import com.brarato.modules.contract.new_contract.model.TenantContractModel
import com.brarato.modules.contract.service.entity.response.ShieldDatesResponse
import com.brarato.service.entity.bean.BaseBean
import com.brarato.service.entity.litepal.ChannelData
import com.brarato.service.entity.litepal.IdCardTypeData
import com.brarato.service.entity.litepal.LivingCostTypeData
import com.brarato.service.entity.response.ChannelResponse
import com.brarato.service.entity.response.CompanyInfoResponse
import com.brarato.service.entity.response.OutputInfo
import com.brarato.service.entity.response.PreferencesResponse
import com.brarato.utils.image.Uploader
import com.brarato.utils.image.UriImage
import com.brarato.ui.form.ActionElement
import com.brarato.ui.form.DividerElement
import com.brarato.ui.form.SwitcherElement
import com.brarato.ui.form.TxtElement
import com.brarato.utils.GsonType
import java.io.File
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.Date
import org.jetbrains.anko.internals.AnkoInternals
import org.litepal.LitePal

/**
 * 重新合约表单
 */
class ResetForm(context: BaseActivity, recyclerView: RecyclerView) : BaseContractForm(context, recyclerView) {

    init {
        // Loading starts as soon as the form is built, so the element list stays empty until the
        // async callback in prepareData calls create.
        prepareData()
    }

    override fun prepareData() {
        // The loading dialog covers the async fetch and is closed first thing in the callback.
        val dlg = Loading(context)
        dlg.show()
        // When the extra is missing, the id 0 is passed on to the model unchanged.
        val conId = context.intent.getIntExtra("contractId", 0)
        TenantContractModel().getResetData(conId) { res: ContractParam, bag: BagNewContract ->
            dlg.dismiss()
            // params, info and mate must all be set before create runs, because every element
            // builder reads its initial value from them.
            params = res
            params.contract?.also { info = it }
            params.flatmate?.also { mate = it }
            // Stored living-cost entries hold only a type id, so each name is looked up in the
            // local LitePal table; an unknown id gives an empty name.
            info.livingCost.forEach {
                val typeId = it.typeId
                val typeName = LitePal.where("livingCostTypeId =? ", typeId.toString())
                        .findFirst(LivingCostTypeData::class.java)?.name ?: ""
                it.name = typeName
            }
            // Room items and living costs come from the bag defaults only when the loaded contract
            // has none, so existing entries are never merged with defaults.
            if (info.roomItems.isEmpty()) info.roomItems.addAll(bag.roomItems)
            if (info.livingCost.isEmpty()) info.livingCost.addAll(bag.livingCost)
            // The paid amount and scattType are cleared to 0 on every load, whatever the loaded
            // contract held.
            info.paid = 0f
            info.scattType = 0
            // Listeners are told whether a next step exists (only when no channel is set) before
            // the elements are built.
            onNextStepChange?.invoke(hasNextStep())
            create(bag)
        }
    }

    private fun create(res: BagNewContract) {
        // The promotion is the first channel whose channelType is 15; if there is none, promotion
        // is null and the header gets a null description.
        val promotion = res.channels.firstOrNull {
            it.channelType == 15
        }
        val discount = promotion?.discount ?: 0
        list.add(
                PromotionElement("address")
                        .setDesc(promotion)
                        .setTitle(info.addressFull)
        )
        // The gap divider is added only when there is no discount (for example, no type-15 channel
        // gives discount 0). This keeps spacing consistent when the promotion header shows no
        // discount.
        if (discount == 0) {
            list.add(DividerElement.gap())
        }
        // The order of the list.add calls is the order rows appear on screen.
        list.add(contractMedia())
        list.add(channel(res.channels))
        list.add(signTip(res.company))
        list.add(sendMsg())
        // This gap shows only when isOnline is true, and it is checked again whenever the "preing"
        // element changes.
        list.add(DividerElement.gap().hidden({ !isOnline }, "preing"))
        list.add(phone())
        list.add(ocrIdCard())
        list.add(
                EditElement.eText("firstName")
                        .setHint("请输入")
                        .setTitle("承租人姓名")
                        .valueChange {
                            // Writes to the mate property each time, so it still targets the
                            // current object after a sub-screen replaces mate.
                            mate.firstName = it.value
                        }
                        .setValue(mate.firstName)
                        .setRequiredTitle(true)
                        .addRule(Rule.required("请输入承租人姓名"))
        )
        list.add(idNum())
        list.add(idCardType("idNumType"))
        list.add(morePersonalInfo())
        list.add(idTip())
        list.add(TxtElement.lightTitle("合同信息"))
        // contractDuration adds its element to list itself instead of returning one, so it must be
        // called exactly here to keep the range row below the section title.
        contractDuration(res.disableDates)
        list.add(payType())
        list.add(payCycle(res.price))
        list.add(payAmount(res.price))
        list.add(deposit())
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
        list.add(
                EditElement.eText("contractNum")
                        .setHint("选填")
                        .valueChange {
                            info.contractNum = it.value
                        }
                        .setValue(info.contractNum)
                        .setTitle("合同编号")
        )
        list.add(tenantSrc())
        list.add(DividerElement.bottom())
        // The full list replaces whatever the form showed before.
        form.replaceElements(list)
    }

    /**
     * 签约类型
     */
    private fun contractMedia(): Element<*> {
        // The Int in each pair is the contract type code stored in params.contractType; the String
        // is the label shown.
        val ePaper = Pair(3, "纸质合同")
        val eHint = Pair(1, "电子合同")
        // 权限
        val ePaperPerm = hasPermission("FMCONINFO_A")
        val eHintPerm = hasPermission("FMCONINFO_AO")

        val conType = info.contractType
        // Picks the starting option, for example, a stored type 3 without the paper permission
        // falls back to the electronic option. Any code other than 1 or 3 shows electronic.
        val value = when (conType) {
            3 -> if (ePaperPerm) ePaper else eHint
            1 -> if (eHintPerm) eHint else ePaper
            else -> eHint
        }

        return SwitcherElement<Pair<Int, String>>("preing")
                .setOptions(ePaper, eHint)
                .setOptionToString { it.second }
                .onSwitch {
                    // Returning the permission flag for the target option decides whether a switch
                    // to it is allowed.
                    when (it) {
                        ePaper -> ePaperPerm
                        eHint -> eHintPerm
                        else -> false
                    }
                }
                .valueChange {
                    // A null selection stores 1. Note that the value goes to params, not info.
                    params.contractType = it.value?.first ?: 1
                    // Switching the signing method re-evaluates whether an ID photo is required
                    // and turns the SMS check back on.
                    setIdPhotoRule()
                    (form.getElement<CheckElement>("sendMsg"))?.setValue(true)
                }
                .setValue(value)
                .setTitle("签约方式")
                .setDecoration(false)
    }

    /**
     * 来源渠道
     */
    private fun channel(channels: List<ChannelResponse>): Element<*> {
        // Picks the channel that matches the stored channelType, or else the first one; with an
        // empty list it is null.
        val selected = channels.firstOrNull {
            it.channelType == info.channelType
        } ?: channels.firstOrNull()
        return ChannelElement("channelType", channels)
                .setValue(selected)
                .valueChange {
                    // With no selection the channel type becomes 0.
                    info.channelType = it.value?.channelType ?: 0
                    // A channel change can add or remove the next step, because hasNextStep is
                    // true only without a channel.
                    onNextStepChange?.invoke(hasNextStep())
                    (form.getElement<PickerElement<IdCardTypeData>>("idNumType"))?.setValue(IdCardTypeData().apply {
                        // The ID type picker is reset to id "1" on every channel change, whether
                        // or not a channel was chosen.
                        idcardTypeId = "1"
                        name = "身份证"
                    })
                    getCostElement()?.setChannel(hasChannel())
                    // The payment-cycle options depend on whether a channel is set, so the left
                    // picker data is rebuilt here.
                    getPayCycleElement()?.setLeftData(prefs.getCycleOptions(hasChannel()))
                    // With a channel, the rent type is forced to 1; that picker is also disabled
                    // while a channel is set.
                    if (hasChannel()) {
                        (form.getElement<PickerElement<Int>>("rentType"))?.setValue(1)
                    }
                }
                .hidden({ !isOnline }, "preing")
    }

    /**
     * 电子签约提示信息
     */
    private fun signTip(company: CompanyInfoResponse?): Element<*> {
        // A missing company is treated as count 0 and auth 0, which gives the unauthenticated tip.
        val count = company?.bestSignSurplusCount ?: 0
        val auth = company?.authStatus ?: 0
        val tip = when {
            // When auth is not 2, the last five characters of the message get the primary colour.
            auth != 2 -> "个人或企业认证未通过，签约后将无法律效力".let {
                it.getSpan(it.length - 5, it.length, context.findColor(R.color.primary))
            }
            // The coloured span starts at index 6, where the count begins, and covers one digit
            // when count is below 10, otherwise two. For example, count 7 spans 6..7 and count 42
            // spans 6..8. Counts are at most 50 in this branch.
            auth == 2 && count <= 50 -> "电子签章剩余${count}份，请充值".let {
                it.getSpan(6, if (count < 10) 7 else 8, context.findColor(R.color.primary))
            }
            else -> null
        }
        return TipElement("tip")
                .setTitle(tip)
                .hidden({ isOnline.not() || tip == null }, "preing")
    }

    /**
     * 通知租客完成合同绑定
     */
    private fun sendMsg(): Element<*> {
        // Starts checked, and contractMedia checks it again on every signing-method switch.
        return CheckElement("sendMsg")
                .setValue(true)
                .setTitle("短信通知租客完成合同绑定")
                .valueChange {
                    // The 1/0 flag decides whether phone and ID number are required, so both rule
                    // sets are rebuilt after each change.
                    info.sendMsg = if (it.value == true) 1 else 0
                    setPhoneRule()
                    setIdRule()
                }
                .hidden({ isOnline }, "preing")
                .setDecoration(false)
    }

    /**
     * 承租性质
     */
    private fun renterProperty(tag: String): Element<*> {
        val options = listOf(1, 2)
        return PickerElement.createInstance<Int>(tag)
                .setOptions(options)
                .setOptionToString { if (it == 1) "个人" else "企业" }
                .valueChange {
                    // One selection sets both the contract template type and the lessee type; null
                    // counts as 1.
                    info.conTemplateType = it.value ?: 1
                    mate.lesseeType = it.value ?: 1
                    if (it.value == 1 || it.value == null) {
                    } else {
                    }
                }
                .setValue(mate.lesseeType)
                .setTitle("承租性质")
                .disable(true)
    }

    /**
     * 手机号
     */
    private fun phone(): Element<*> {
        return EditElement.ePhone("mobilePhone")
                .setHint("请输入")
                .setTitle("手机号")
                .valueChange {
                    mate.mobilePhone = it.value
                }
                .setValue(mate.mobilePhone)
                .setRequiredTitle(true)
                .addRule(Rule.phone("请输入有效的手机号", false))
                .setDecoration(false)
    }

    /**
     * 承租人信息
     */
    private fun ocrIdCard(): Element<*> {
        return CommonBothHeader.instance("承租人信息")
                .setRightTextColor(ContextCompat.getColor(form.context,R.color.themeColor))
                .setRightTextImgLeft(R.drawable.ic_ocr_scan)
                .setOnRightTextClick {
                    // The scan result comes back through onOcrResult.
                    OCRHelper(context)
                            .takeOCR(::onOcrResult)
                }
                .setDecoration(false)
    }

    /**
     * Handles an OCR scan result: the scanned image file is uploaded under the certifs prefix, and
     * the name, ID number and ID images are filled in inside the upload callback.
     */
    internal fun onOcrResult(result: OutputInfo, file: File) {
        val image = UriImage.image(file.createUri(context))
        Uploader
                .defaultLoader()
                .upload(context, Uploader.Prefix.certifs, image)
                .execute {
                    (form.getElement<EditElement<String>>("firstName"))?.setValue(result.name)
                    getIdNumElement()?.setValue(result.num)
                    // The ID image list is cleared, then refilled with the upload callback's
                    // result, so earlier ID images are dropped.
                    mate.certifsImages.clear()
                    mate.certifsImages.addAll(it)
                }
    }

    /**
     * 证件类型
     */
    private fun idCardType(tag: String): Element<*> {
        // ID types come from the local LitePal table.
        val originList = LitePal.findAll(IdCardTypeData::class.java)
        if (originList.size > 1) {
            // Sorting is on the id string, so the order is lexicographic, for example "10" before
            // "2".
            originList.sortBy { it.idcardTypeId }
        }
        // Matches the stored numeric type by comparing strings; when nothing matches, the first
        // sorted entry is used.
        val value = originList.firstOrNull {
            it.idcardTypeId == mate.idNumType.toString()
        } ?: originList[0]

        return PickerElement.createInstance<IdCardTypeData>(tag)
                .setOptions(originList)
                .setOptionToString { it.name }
                .valueChange {
                    // The id string is parsed back to Int; a null selection stores type 1.
                    mate.idNumType = it.value?.idcardTypeId?.toInt() ?: 1
                    // A type change can add or drop the ID-card format rule.
                    setIdRule()
                }
                .setValue(value)
                .setRequiredTitle(true)
                .addRule(Rule.required("请选择证件类型"))
                .disable({ hasChannel() }, "channelType")
                .setTitle("证件类型")
    }

    /**
     * 证件号码
     */
    private fun idNum(): Element<*> {
        val ret = EditElement.eText("idNum")
                .setHint("请输入")
                .setTitle("证件号码")
                .setValue(mate.idNum)
                .setRequiredTitle(true)
                .valueChange {
                    // The raw text is stored on mate before parseIdNum runs on it.
                    mate.idNum = it.value
                    (parseIdNum(it.value))
                }
        // The ID-card format rule is attached only when the type is 1 at build time; after that,
        // setIdRule keeps the rules in step with type changes.
        if (mate.idNumType == 1) {
            ret.addRule(Rule.idIdentityCard(false))
        }
        return ret
    }

    private fun getIdNumElement() = form.getElement<EditElement<String>>("idNum")

    /**
     * 更多个人信息
     */
    private fun morePersonalInfo(): Element<*> {
        val ret = ActionElement("morePersonalInfo")
                .action {
                    editMorePersonalInfo()
                }
                .setColor(R.color.fontDark, R.color.fontLight)
                .setValue("证件照/其他个人信息")
                .setTitle("更多信息")
                .setDecoration(false)
        // The required rule depends on the state when the row is built; setIdPhotoRule updates it
        // after signing-method switches.
        if (isIdPhotoRequired()) {
            ret.setRequiredTitle(true)
            ret.addRule(Rule.required("请上传证件照"))
        }
        return ret
    }

    /**
     * 编辑更多个人信息
     */
    private fun editMorePersonalInfo() {
        // The current mate object is sent to the sub-screen together with the photo-required flag.
        val intent = Intent(context, SimpleFormActivity::class.java).apply {
            putExtra("title", "更多证件信息")
            putExtra("isIdPhotoRequired", isIdPhotoRequired())
            putExtra("FlatMateInfo", mate)
        }
        intent.startForResult { resultCode, data ->
            if (resultCode == Activity.RESULT_OK) {
                data ?: return@startForResult
                // On OK the whole mate object is replaced with the one returned; on cancel, or
                // when no data comes back, mate is kept.
                mate = data.getSerializableExtra("FlatMateInfo") as FlatMateInfo
            }
        }
    }

    /**
     * 提示信息
     */
    private fun idTip(): Element<*> {
        val primaryColor = context.findColor(R.color.primary)
        // When prefs.isAuth is set, the longer message gets two coloured ranges at fixed indexes.
        // Otherwise the shorter message gets one range, 17..22. Changing either text means
        // changing these offsets.
        val tip = if (prefs.isAuth) {
            val msg = "使用身份证以外的证件线上签约将无法实名认证，并无法律效力！"
            SpannableString(msg).apply {
                setSpan(ForegroundColorSpan(primaryColor), 15, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(ForegroundColorSpan(primaryColor), 23, 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        } else {
            "使用身份证以外的证件进行线上签约将无法律效力！"
                    .getSpan(17, 22, primaryColor)
        }
        return TipElement("idCardTip")
                .setTitle(tip)
                .hidden({
                    // Shown only online and only when the ID type is not 1; checked again when
                    // "preing" or "idNumType" changes.
                    isOnline.not() || mate.idNumType == 1
                }, "preing", "idNumType")
    }

    /**
     * 合同时长
     */
    private fun contractDuration(disableDates: List<ShieldDatesResponse>) {
        // Each duration value from prefs becomes a MonthItem option.
        val options = prefs.getRentDuration().map { MonthItem(it) }.toList()
        val hasStartDate = info.rentStart != null
        val start = if (hasStartDate) {
            // A stored start date that will not parse falls back to today, and so does a missing
            // one.
            dateFormat.parse(info.rentStart) ?: Date()
        } else {
            Date()
        }
        val hasEndDate = info.conRentEnd != null
        val end = if (hasEndDate) {
            // A missing end date stays null, which leaves the end side of the range empty.
            dateFormat.parse(info.conRentEnd)
        } else {
            null
        }
        val value = DoubleDate(start, end)
        list.add(
                RangeElement.newInstance("rentDuration", options)
                        .setStartTitle("合同开始时间")
                        .setEndTitle("合同结束时间")
                        .setDisableRange(disableDates)
                        .setEndDisable(UserManager.getInstance().isSuperPermission.not() && prefs.isRentDurationLocked)
                        .addRule(Rule.doubleDateRule("请选择合同开始时间", "请选择合同结束时间"))
                        .valueChange {
                            // Each side is written only when it is non-null, so clearing a date in
                            // the element leaves the old string in info.
                            it.value?.startDate?.run {
                                info.rentStart = dateFormat.format(this)
                            }
                            it.value?.endDate?.run {
                                info.conRentEnd = dateFormat.format(this)
                            }
                        }
                        .setValue(value)
        )
    }

    /**
     * 出租时长
     */
    private fun payType(): Element<*> {
        val options = listOf(1, 2)
        return PickerElement.createInstance<Int>("rentType")
                .setOptions(options)
                .setOptionToString { if (it == 1) "长租" else "短租" }
                .valueChange {
                    // 1 and 2 are the two rent types; a null selection stores 1.
                    info.rentType = it.value ?: 1
                    // The price title and the cost element's short-term mode both follow the rent
                    // type.
                    setPriceTitle()
                    getCostElement()?.setShortTerm(isLongTerm.not())
                }
                .setValue(info.rentType)
                .setTitle("出租时长")
                .disable({ hasChannel() }, "channelType")
                .setDecoration(true)
    }

    /**
     * 付款周期
     */
    private fun payCycle(price: PriceResponse?): Element<*> {
        // A payment cycle of 99 selects a different deposit list.
        val depositList = prefs.getDepositList(info.paymentCycle == 99)
        val cycleOptions = prefs.getCycleOptions(hasChannel())
        val cycle = prefs.findPayCycle(info.paymentCycle)
        // Uses the stored deposit type if it is in the list, otherwise the entry with id 1; null
        // if neither is found.
        val deposit = depositList.firstOrNull {
            it.id == info.depositType
        } ?: depositList.firstOrNull {
            it.id == 1
        }
        // The first valueChange is skipped, so the loaded price and deposit are not recalculated
        // at build time; every later change fills them again from prefs.
        var isInit = true
        return DoublePickerElement.createInstance<PreferencesResponse.CycleListBean, BaseBean>("paymentCycle", cycleOptions)
                .setRightData(depositList)
                .setLeftOptionToString { it.name }
                .setRightOptionToString { it.name }
                .onLeftSelected {
                    // Picking cycle 99 on the left swaps the right-hand deposit options before a
                    // deposit is chosen.
                    it.setRightData(prefs.getDepositList(it.leftValue.id == 99))
                }
                .valueChange {
                    //付款周期
                    info.paymentCycle = it.value?.l?.id ?: 1
                    //押金方式
                    info.depositType = it.value?.r?.id ?: 1
                    if (!isInit) {
                        //联动价格
                        fillPrice(price)
                        //联动押金
                        fillDeposit()
                    } else {
                        isInit = false
                    }
                }
                .setDisplayValue { "${it.l?.name ?: ""}/${it.r?.name ?: ""}" }
                .setValue(DoubleValue.fromLR(cycle, deposit))
                .setTitle("付款方式")
                .hidden({ info.rentType != 1 }, "rentType")
                .setDecoration(true)
    }

    private fun getPayCycleElement(): DoublePickerElement<PreferencesResponse.CycleListBean, BaseBean>? {
        return form.getElement<DoublePickerElement<PreferencesResponse.CycleListBean, BaseBean>>("paymentCycle")
    }

    /**
     * 月租金
     */
    private fun payAmount(price: PriceResponse?): Element<*> {
        // The price from prefs for the current cycle may be null; in that case the stored price is
        // used even when the price is locked.
        val payPrice = prefs.getPrice(price, info.paymentCycle)
        val value = if (prefs.lockPrice() && payPrice != null) payPrice.toFloat() else info.price
        return EditElement.eFloat("price")
                .setHint("请输入")
                .setDisplayValue { it?.toString() ?: "" }
                .valueChange {
                    // An empty field stores 0, and every price edit recalculates the deposit.
                    info.price = it.value ?: 0f
                    fillDeposit()
                }
                .setValue(value)
                .setTitle("月租金(元)")
                .setRequiredTitle(true)
                .addRule(Rule.required("请填写租金金额"))
                .addRule(Rule.minFloat(0.1f, "租金必须大于0.1", "请填写月租金"))
                .disable({ isLongTerm && prefs.lockPrice() && prefs.getPrice(price, info.paymentCycle) != null }, "paymentCycle", "rentType")
    }

    /**
     * 填入月租金
     */
    private fun fillPrice(price: PriceResponse?) {
        // Only long-term rent takes its price from prefs. Both the field and info.price are set,
        // and a missing price stores 0.
        if (isLongTerm) {
            form.getElement<EditElement<Float>>("price")
                    ?.setValue(prefs.getPrice(price, info.paymentCycle))
            info.price = prefs.getPrice(price, info.paymentCycle)?.toFloat() ?: 0f
        }
    }

    /**
     * 押金
     */
    private fun deposit(): Element<*> {
        return EditElement.eFloat("depositCon")
                .setHint("请输入")
                .setDisplayValue { it?.toString() ?: "" }
                .setValue(info.depositCon?.firstOrNull()?.price)
                .setTitle("常规押金(元)")
                .disable({
                    // Editable only for short-term rent or deposit type 99.
                    info.rentType != 2 && info.depositType != 99
                }, "rentType", "paymentCycle")
    }

    /**
     * 填入押金
     */
    private fun fillDeposit() {
        // Only long-term rent gets an automatic deposit.
        if (isLongTerm) {
            val element = form.getElement<EditElement<Float>>("depositCon")
            val depositType = if (info.depositType == 99) 0 else info.depositType
            val price = info.price
            // The deposit equals the monthly price times the deposit type, and type 99 counts as
            // 0. For example, price 2000 with type 2 gives 4000.0, and type 99 gives 0.0.
            val value = price * depositType
            element?.setValue(value.toFloat())
        }
    }

    /**
     * 收费项目
     */
    private fun addFees(): Element<*> {
        return CostElement("feeItems")
                .setValue(getCostList())
                .setTitle("其他费用")
                .setDecoration(false)
    }

    private fun getCostElement(): CostElement? {
        return form.getElement<CostElement>("feeItems")
    }

    /**
     * 支付时间
     */
    private fun payDate(tag: String): Element<*> {
        // The right-hand day options depend on the advance type: id 1 allows 0..30, any other type
        // allows 1..30.
        val options = prefs.getAdvanceOptions()
        val currentAdvanceType = prefs.findAdvanceType(info.advanceType)
        val value = info.advance
        val rightData = (if (currentAdvanceType?.id == 1) {
            0..30
        } else {
            1..30
        }).toList()
        return DoublePickerElement.createInstance<PreferencesResponse.AdvanceListBean, Int>(tag, options)
                .setLeftOptionToString { it.name }
                .setRightData(rightData)
                .onLeftSelected {
                    // Rebuilds the day range whenever the left selection changes, using the same
                    // rule as the initial data.
                    it.setRightData((if (it.leftValue.id == 1) 0..30 else 1..30).toList())
                }
                .valueChange {
                    // Missing sides store 0 for both type and days.
                    info.advanceType = it.value?.l?.id ?: 0
                    info.advance = it.value?.r ?: 0
                }
                .setNoValueDisplayText("请选择")
                .setDisplayValue { "${it.l?.name ?: ""}${it.r ?: ""}" }
                .setValue(DoubleValue.fromLR(currentAdvanceType, value))
                .setTitle("支付时间")
                .setRequiredTitle(true)
                .addRule(Rule.required("请选择支付时间"))
                .setDecoration(false)
    }

    /**
     * 更多信息
     */
    private fun more(tag: String): Element<*> {
        return ActionElement(tag)
                .action {
                    editMore()
                }
                .setHint("租金包含费用/物业交割/合同扫描件等")
                .setTitle("更多")
                .setDecoration(false)
    }

    /**
     * 编辑更多
     */
    private fun editMore() {
        // The whole ContractInfo is passed to the sub-screen.
        AnkoInternals.createIntent(context, MoreActivity::class.java, arrayOf("ContractInfo" to info))
                .startForResult { resultCode, data ->
                    if (resultCode == Activity.RESULT_OK) {
                        data ?: return@startForResult
                        // On OK, info is replaced with the returned object; elements built earlier
                        // still show their old values.
                        info = data.getSerializableExtra("ContractInfo") as ContractInfo
                    }
                }
    }

    /**
     * 紧急联系人
     */
    private fun emergencyContact(): Element<*> {
        // Only the first contact is shown, formatted as "name-mobile"; with none, the value is
        // null and the hint shows.
        val contact = mate.contact?.firstOrNull()
        val value = if (contact != null) {
            "${contact.contactName1}-${contact.contactMobile1}"
        } else {
            null
        }
        return ActionElement("emergency")
                .setHint("无")
                .action(::editEmergency)
                .setValue(value)
                .setTitle("紧急联系人")
    }

    /**
     * 编辑紧急联系人
     */
    private fun editEmergency(element: ActionElement) {
        // Makes sure the list exists, so the result handler can clear and add to it.
        if (mate.contact == null) {
            mate.contact = arrayListOf()
        }
        val intent = Intent(context, SimpleFormActivity::class.java).apply {
            putExtra("title", "紧急联系人")
            putExtra("emergency", mate.contact?.firstOrNull())
        }
        intent.startForResult { resultCode, data ->
            if (resultCode == Activity.RESULT_OK) {
                data ?: return@startForResult
                val em = data.getSerializableExtra("emergency") as Emergency
                // The returned contact replaces the whole list; a contact with an empty name
                // leaves the list empty.
                mate.contact?.clear()
                if (!em.contactName1.isNullOrEmpty()){
                    mate.contact?.add(em)
                }
                // The row text follows the same rule: empty name gives null (the hint shows),
                // otherwise "name-mobile".
                element.setValue(if (em.contactName1.isNullOrEmpty()){
                    null
                }else{
                    "${em.contactName1}-${em.contactMobile1}"
                })
            }
        }
    }

    /**
     * 同住人
     */
    private fun mates(): Element<*> {
        // The head count is the co-resident list size plus checkInType. For example, two
        // co-residents with checkInType 1 show 3.
        val mc = "${mate.fmSignList.size + mate.checkInType}人"
        return ActionElement("mates")
                .action(::editMates)
                .setTitle("同住人")
                .setValue(mc)
                .setDecoration(false)
    }

    /**
     * 编辑同住人
     */
    private fun editMates(element: ActionElement) {
        val intent = Intent(context, MatesActivity::class.java).apply {
            putExtra("checkInType", mate.checkInType)
            // Co-residents are passed to the sub-screen as a JSON string instead of a serialisable
            // list.
            putExtra("FmSign", Gson().toJson(mate.fmSignList))
        }
        intent.startForResult { resultCode, data ->
            if (resultCode == Activity.RESULT_OK) {
                data ?: return@startForResult
                // A missing checkInType extra falls back to 1.
                mate.checkInType = data.getIntExtra("checkInType", 1)
                // The JSON is parsed back as an ArrayList of FmSign via GsonType, and the row
                // count is recalculated.
                mate.fmSignList = Gson().fromJson(data.getStringExtra("FmSign"), GsonType(ArrayList::class.java, arrayOf<Type>(FmSign::class.java)))
                element.setValue("${mate.fmSignList.size + mate.checkInType}人")
            }
        }
    }

    /**
     * 签约 合同信息
     */
    private fun signInfo(): Element<*> {
        return ActionElement("")
                .action {
                    editSignInfo()
                }
                .setHint("签约人/签约时间/合同类型")
                .setTitle("签约信息")
    }

    private fun editSignInfo() {
        // The title and the current ContractInfo go to the shared simple-form screen.
        AnkoInternals.createIntent(context, SimpleFormActivity::class.java, arrayOf("title" to "签约信息", "ContractInfo" to info))
                .startForResult { resultCode, data ->
                    if (resultCode == Activity.RESULT_OK) {
                        data ?: return@startForResult
                        // On OK, info is replaced with the returned object, as in editMore.
                        info = data.getSerializableExtra("ContractInfo") as ContractInfo
                    }
                }
    }

    /**
     * 租客来源
     */
    private fun tenantSrc(): Element<*> {
        // Sources come from the local LitePal table, sorted by the id string when there are two or
        // more.
        val options = LitePal.findAll(ChannelData::class.java)
        if (options.size > 1) {
            options.sortBy { it.channelId }
        }
        // No match leaves the picker empty.
        val value = options.firstOrNull {
            it.channelId == mate.origin.toString()
        }
        return PickerElement.createInstance<ChannelData>("")
                .setOptions(options)
                .setOptionToString { it.name }
                .valueChange {
                    // The id string is parsed to Int; with no selection the origin becomes 1.
                    mate.origin = it.value?.channelId?.toInt() ?: 1
                }
                .setValue(value)
                .setTitle("租客来源")
                .setDecoration(false)
    }

    private fun setPriceTitle() {
        // The price label switches between monthly and total rent with the term; reload redraws
        // the element.
        val title = if (isLongTerm) "月租金(元)" else "总租金(元)"
        val element = form.getElement<EditElement<*>>("price")
        element?.setTitle(title)
        element?.reload()
    }

    private fun setIdRule() {
        // The ID number is required only when the SMS flag is 1.
        val idElement = getIdNumElement()
        val isRequired = info.sendMsg == 1
        // All rules are removed first, so the required rule and the ID-card format rule never pile
        // up across calls.
        idElement?.removeRule()
        idElement?.setRequiredTitle(isRequired)
        if (isRequired) {
            idElement?.addRule(Rule.required("请填写证件号"))
        }
        // The format rule applies to ID type 1, whether or not the field is required.
        if (mate.idNumType == 1) {
            idElement?.addRule(Rule.idIdentityCard(true))
        }
        idElement?.reload()
    }

    private fun setPhoneRule() {
        val phoneElement = form.getElement<EditElement<String>>("mobilePhone")
        // The phone is required only when the SMS flag is 1; the format rule is always added back
        // after the reset.
        val isRequired = info.sendMsg == 1
        phoneElement?.removeRule()
        phoneElement?.setRequiredTitle(isRequired)
        if (isRequired) {
            phoneElement?.addRule(Rule.required("请填写手机号"))
        }
        phoneElement?.addRule(Rule.phone("请输入有效的手机号", true))
        phoneElement?.reload()
    }

    private fun setIdPhotoRule() {
        val idPhoto = form.getElement<ActionElement>("morePersonalInfo")
        // Switches between required-with-rule and optional-without-rules, depending on the current
        // photo requirement, then redraws.
        if (isIdPhotoRequired()) {
            idPhoto?.setRequiredTitle(true)
            idPhoto?.addRule(Rule.required("请上传证件照"))
        } else {
            idPhoto?.setRequiredTitle(false)
            idPhoto?.removeRule()
        }
        idPhoto?.reload()
    }

    override fun additionalCheck(): Boolean {
        // The extra check before proceeding is entirely the base ID check.
        return checkIdAdditional()
    }

    /**
     * A next step exists only when no channel is set.
     */
    override fun hasNextStep(): Boolean = hasChannel().not()

}
