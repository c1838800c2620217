/*
 * Builds the tenant form for modifying an existing contract. It fetches the contract by the
 * intent's contractId, fills the shared `info` (ContractInfo) and `mate` (FlatMateInfo) objects,
 * and then adds the form elements. Most elements write edits straight back into those two objects.
 * Some open another activity and swap in the object it returns. Elements update each other by
 * looking one another up by tag through form.getElement, so those lookups only work after create()
 * has passed the list to form.replaceElements.
 */
package com.brarato.modules.contract.new_contract.form.tenant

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
import com.brarato.utils.NumberUtils
import com.brarato.base.widget.dialog.Loading
import com.brarato.service.manager.UserManager
import com.brarato.ext.createUri
import com.brarato.ext.execute
import com.brarato.app.ext.findColor
import com.brarato.ext.getSpan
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
import com.brarato.modules.contract.new_contract.element.CostElement
import com.brarato.modules.contract.new_contract.element.PromotionElement
import com.brarato.modules.contract.new_contract.element.RangeElement
import com.brarato.modules.contract.new_contract.element.TipElement
import com.brarato.modules.contract.new_contract.model.TenantContractModel
import com.brarato.modules.contract.service.entity.response.ShieldDatesResponse
import com.brarato.service.entity.litepal.ChannelData
import com.brarato.service.entity.litepal.IdCardTypeData
import com.brarato.service.entity.litepal.LivingCostTypeData
import com.brarato.service.entity.response.OutputInfo
import com.brarato.utils.image.Uploader
import com.brarato.utils.image.UriImage
import com.brarato.ui.form.ActionElement
import com.brarato.ui.form.DividerElement
import com.brarato.ui.form.TxtElement
import com.brarato.utils.GsonType
import org.jetbrains.anko.internals.AnkoInternals
import org.litepal.LitePal
import java.io.File
import java.lang.reflect.Type
import java.util.Date

class ModifyForm(context: BaseActivity, recyclerView: RecyclerView) : BaseContractForm(context, recyclerView) {

    /**
     * Loading starts during construction, so the form stays empty until the callback in
     * prepareData runs create().
     */
    init {
        prepareData()
    }

    /**
     * Shows a loading dialog and requests the reset data. All form building happens inside the
     * callback, because every element reads `info` and `mate` when it is created.
     */
    override fun prepareData() {
        val loading = Loading(context)
        loading.show()
        val id = context.intent.getIntExtra("contractId", 0)
        val type = context.intent.getIntExtra("type", 0)
        // params, info and mate are assigned first. isRenew(), isReserve() and create() read them,
        // so this order must stay. A null contract or flatmate keeps whatever object the field
        // already held.
        TenantContractModel().getResetData(id) { data, bag ->
            loading.dismiss()
            params = data
            data.contract?.let { info = it }
            data.flatmate?.let { mate = it }
            // Each stored cost only carries typeId. The name is looked up in the local
            // LivingCostTypeData table and becomes an empty string when no row matches.
            for (costInfo in info.livingCost) {
                val costData = LitePal.where("livingCostTypeId =? ", costInfo.typeId.toString()) //数据库中读取，为了得到普通水电的名称
                        .findFirst(LivingCostTypeData::class.java)
                costInfo.name = costData?.name ?: ""
            }

            // Room items and living costs come from the bag only when the contract has none.
            // Existing entries are never merged with bag entries.
            if (info.roomItems.isEmpty()) {
                info.roomItems.addAll(bag.roomItems)
            }
            if (info.livingCost.isEmpty()) {
                info.livingCost.addAll(bag.livingCost)
            }
            // The paid amount is cleared for every contract except renewals and reservations.
            if (!isRenew() && !isReserve()) {
                info.paid = 0f
            }
            // The intent's type extra, defaulting to 0, overrides the loaded type. scattType is
            // always reset to 0.
            info.type = type
            info.scattType = 0
            // Listeners hear whether a next step exists before the elements are built.
            onNextStepChange?.invoke(hasNextStep())
            create(bag)
        }
    }

    /**
     * Counts as a renewal only when both conditions hold. For example, tagId 5 with parentId 0 is
     * not a renewal. A renewal disables most tenant identity fields and skips additionalCheck.
     */
    private fun isRenew(): Boolean {
        return info.tagId == 5 && info.parentId > 0
    }

    /**
     * conType is converted with toInt(), so a fractional value is truncated before the comparison.
     * A null conType is never a reservation.
     */
    private fun isReserve(): Boolean {
        return info.conType?.toInt() == 25
    }

    /**
     * Elements appear in the order they are added to list. Steps that return nothing, such as
     * contractDuration, add to list themselves, so they must stay at their position in this
     * sequence.
     */
    private fun create(res: BagNewContract) {
        list.add(PromotionElement("address").setTitle(info.addressFull))
        list.add(DividerElement.gap())

        //----租户信息
        list.add(phone())
        list.add(ocrIdCard())
        // The tag firstName is what onOcrResult uses to find this field again.
        list.add(EditElement.eText("firstName").setHint("请输入").setTitle("承租人姓名").valueChange {
            mate.firstName = it.value
        }.setValue(mate.firstName).setRequiredTitle(true).disable(isRenew())
                .addRule(Rule.required("请输入承租人姓名")))
        list.add(idNum())
        list.add(idCardType("idNumType"))
        list.add(morePersonalInfo())
        list.add(idTip())

        //----合同信息
        list.add(TxtElement.lightTitle("合同信息"))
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

        //----附加信息
        list.add(emergencyContact())
        list.add(mates())
        list.add(DividerElement.gap())
        list.add(signInfo())
        list.add(EditElement.eText("contractNum").setHint("选填").valueChange {
            info.contractNum = it.value
        }.setValue(info.contractNum).setTitle("合同编号"))
        list.add(tenantSrc())
        list.add(DividerElement.bottom())
        form.replaceElements(list)
    }

    /**
     * Requires a valid phone number and stores it on mate. The field is locked for renewals.
     */
    private fun phone(): Element<String> {
        return EditElement.ePhone("mobilePhone")
                .setHint("请输入")
                .setTitle("手机号")
                .valueChange {
                    mate.mobilePhone = it.value
                }.setValue(mate.mobilePhone)
                .setRequiredTitle(true)
                .addRule(Rule.phone("请输入有效的手机号", false))
                .disable(isRenew())
                .setDecoration(false)
    }

    /**
     * Header for the tenant section. The OCR scan action on its right side is set up only when the
     * contract is not a renewal, so renewals show a plain header.
     */
    private fun ocrIdCard(): Element<*> {
        return CommonBothHeader.instance("承租人信息").apply {
            setDecoration(false)
            if (!isRenew())
                setRightTextColor(ContextCompat.getColor(form.context, R.color.themeColor))
                        .setRightTextImgLeft(R.drawable.ic_ocr_scan)
                        .setOnRightTextClick {
                            OCRHelper(context).takeOCR(::onOcrResult)
                        }
        }
    }

    /**
     * Uploads the scanned card image first. The name and ID number are filled in only in the
     * upload's success callback. That callback also replaces certifsImages entirely with the
     * uploaded results, dropping any earlier images.
     */
    internal fun onOcrResult(result: OutputInfo, file: File) {
        val fromFile = UriImage.image(file.createUri(context))
        val observable = Uploader.defaultLoader().upload(context, Uploader.Prefix.certifs, fromFile)
        observable.execute {
            (form.getElement("firstName") as EditElement<String>?)?.setValue(result.name)
            idNumElement?.setValue(result.num)
            mate.certifsImages.clear()
            mate.certifsImages.addAll(it)
        }
    }

    /**
     * Options come from the local IdCardTypeData table and are sorted by idcardTypeId compared as
     * strings. When the stored idNumType matches no option, the first option is preselected.
     */
    private fun idCardType(tag: String): Element<*> {
        val options = LitePal.findAll(IdCardTypeData::class.java)
        if (options.size > 1) options.sortBy { it.idcardTypeId }
        val value = options.firstOrNull { it.idcardTypeId == mate.idNumType.toString() } ?: options[0]
        return PickerElement.createInstance<IdCardTypeData>(tag)
                .setOptions(options)
                .setOptionToString { it.name }
                .valueChange {
                    // A cleared selection falls back to type 1. Every change rebuilds the ID
                    // number rules through setIdRule.
                    mate.idNumType = it.value?.idcardTypeId?.toInt() ?: 1
                    setIdRule()
                }
                .setValue(value)
                .setRequiredTitle(true)
                .addRule(Rule.required("请选择证件类型"))
                .disable({ hasChannel() || isRenew() }, "channelType")
                .setTitle("证件类型")
    }

    /**
     * The identity-card rule is only attached at build time when the stored type is 1. Later type
     * changes go through setIdRule instead.
     */
    private fun idNum(): Element<*> {
        return EditElement.eText("idNum")
                .setHint("请输入").setTitle("证件号码").setValue(mate.idNum)
                .setRequiredTitle(true)
                .disable(isRenew())
                .valueChange {
                    // Each edit stores the number and passes it to parseIdNum.
                    mate.idNum = it.value
                    parseIdNum(it.value)
                }.apply {
                    if (mate.idNumType == 1) addRule(Rule.idIdentityCard(false))
                }
    }

    /**
     * Looked up on each access rather than cached, so it returns null until the form holds the
     * idNum element.
     */
    private val idNumElement: EditElement<String>? get() = form.getElement("idNum") as EditElement<String>?

    private fun morePersonalInfo(): Element<*> {
        return ActionElement("morePersonalInfo")
                .action { editMorePersonalInfo() }
                .setColor(R.color.fontDark, R.color.fontLight)
                .setValue("证件照/其他个人信息")
                .setTitle("更多信息")
                .setDecoration(false)
                .also {
                    // The required mark and the upload rule are added only when
                    // isIdPhotoRequired() is true at build time.
                    if (isIdPhotoRequired()) {
                        it.setRequiredTitle(true)
                        it.addRule(Rule.required("请上传证件照"))
                    }
                }
    }

    /**
     * Sends mate to the editor and, on RESULT_OK, replaces the whole mate object. The valueChange
     * lambdas read the mate property on every call, so later edits go to the returned object.
     */
    private fun editMorePersonalInfo() {
        val it = Intent(context, SimpleFormActivity::class.java)
        it.putExtra("title", "更多证件信息")
        it.putExtra("isIdPhotoRequired", isIdPhotoRequired())
        it.putExtra("FlatMateInfo", mate)
        startForResult(it) { code, data ->
            if (code == Activity.RESULT_OK && data != null) {
                mate = data.getSerializableExtra("FlatMateInfo") as FlatMateInfo
            }
        }
    }

    private fun idTip(): Element<String> {
        val color = context.findColor(R.color.primary)
        // The choice of text depends on prefs.isAuth, and each branch has its own highlighted
        // character ranges. The offsets must change together with the text.
        val tip = if (prefs.isAuth) {
            val spannableString = SpannableString("使用身份证以外的证件线上签约将无法实名认证，并无法律效力！")
            spannableString.setSpan(ForegroundColorSpan(color), 15, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) //无法实名认证
            spannableString.setSpan(ForegroundColorSpan(color), 23, 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) //无法律效力
            spannableString
        } else {
            "使用身份证以外的证件进行线上签约将无法律效力！".getSpan(17, 22, color)
        }
        return TipElement("idCardTip").setTitle(tip)
                .hidden({ !isOnline() || mate.idNumType == 1 }, "preing", "idNumType")
    }

    private fun contractDuration(disableDates: List<ShieldDatesResponse>) {
        val durations = prefs.getRentDuration().map { MonthItem(it) }

        // A missing start date defaults to the current date. A missing end date stays null,
        // leaving the end unselected.
        val start: Date = info.rentStart?.let { dateFormat.parse(it) } ?: Date()
        val end: Date? = info.conRentEnd?.let { dateFormat.parse(it) }
        val startAndEnd = DoubleDate(start, end)
        val rangeElement = RangeElement.newInstance("rentDuration", durations)
                .setStartTitle("合同开始时间").setEndTitle("合同结束时间")
                .setDisableRange(disableDates)
        list.add(rangeElement
                .setEndDisable(!UserManager.getInstance().isSuperPermission && prefs.isRentDurationLocked)
                .addRule(Rule.doubleDateRule("请选择合同开始时间", "请选择合同结束时间"))
                .valueChange {
                    // Only non-null dates are written back, so clearing a date in the picker
                    // leaves the stored string unchanged.
                    it.value?.startDate?.let { date -> info.rentStart = dateFormat.format(date) }
                    it.value?.endDate?.let { date -> info.conRentEnd = dateFormat.format(date) }
                }.setValue(startAndEnd))
    }

    /**
     * Option 1 is monthly rent and 2 is daily rent, with null falling back to 1. Each change
     * retitles the price field and switches the fee element between short-term and long-term.
     */
    private fun payType(): Element<*> {
        return PickerElement.createInstance<Int>("rentType")
                .setOptions(listOf(1, 2))
                .setOptionToString { if (it == 1) "月租" else "日租" }
                .valueChange {
                    info.rentType = it.value ?: 1
                    setPriceTitle()
                    costElement?.setShortTerm(!isLongTerm())
                }.setValue(info.rentType)
                .setTitle("出租时长")
                .disable({ hasChannel() }, "channelType")
                .setDecoration(true)
    }

    private fun payCycle(price: PriceResponse?): Element<*> {
        // Deposit choices depend on whether the payment cycle is 99. The preselected deposit falls
        // back to the option with id 1 when the stored depositType is not offered.
        val rightOptions = prefs.getDepositList(info.paymentCycle == 99)
        val leftOptions = prefs.getCycleOptions(hasChannel())
        val leftValue = prefs.findPayCycle(info.paymentCycle)
        val rightValue = rightOptions.firstOrNull { it.id == info.depositType } ?: rightOptions.firstOrNull { it.id == 1 }
        //初始化的处理，不用刷新租金，押金,第一次改变时不做
        var firstChanged = true
        return DoublePickerElement.createInstance<com.brarato.service.entity.response.PreferencesResponse.CycleListBean, com.brarato.service.entity.bean.BaseBean>("paymentCycle", leftOptions)
                .setRightData(rightOptions)
                .setLeftOptionToString { it.name }
                .setRightOptionToString { it.name }
                .onLeftSelected {
                    // Picking a new cycle replaces the deposit list, because the cycle-99 case has
                    // its own deposit options.
                    val rightData = prefs.getDepositList(it.leftValue.id == 99)
                    it.setRightData(rightData)
                }.valueChange {
                    info.paymentCycle = it.value?.l?.id ?: 1
                    info.depositType = it.value?.r?.id ?: 1
                    //设置了新的，总租金,押金自动更新
                    if (!firstChanged) {
                        fillPrice(price)
                        fillDeposit()
                    } else
                        firstChanged = false
                }.setDisplayValue {
                    (it?.l?.name + "" + it?.r?.name)
                }.setValue(DoubleValue.fromLR(leftValue, rightValue))
                .setTitle("付款方式").hidden({ info.rentType != 1 }, "rentType")
                .setDecoration(true)
    }

    private fun payAmount(price: PriceResponse?): Element<*> {
        // When prefs lock the price and a preset exists for the current cycle, the preset replaces
        // the stored price as the initial value.
        val aPrice = prefs.getPrice(price, info.paymentCycle)

        val value = if (prefs.lockPrice() && aPrice != null) {
            aPrice.toFloat()
        } else {
            info.price
        }
        return EditElement.eFloat("price")
                .setHint("请输入")
                .setDisplayValue { NumberUtils.formatNum(it) }
                .valueChange {
                    info.price = it.value ?: 0f
                    // Changing the rent recomputes the deposit as a multiple of the new rent.
                    fillDeposit()
                }.setValue(value)
                .setTitle("月租金(元)")
                .setRequiredTitle(true)
                .addRule(Rule.required("请填写租金金额"))
                .addRule(Rule.minFloat(0.1f, "租金必须大于0.1", "请填写月租金"))
                .disable({
                    val currentPrice = prefs.getPrice(price, info.paymentCycle)
                    isLongTerm() && prefs.lockPrice() && currentPrice != null
                }, "paymentCycle", "rentType")
    }

    /**
     * Only long-term contracts are refilled. The element and info.price both get the preset for
     * the current cycle, and info.price becomes 0 when no preset exists.
     */
    private fun fillPrice(price: PriceResponse?) {
        if (isLongTerm()) {
            val priceElement = form.getElement("price") as EditElement<Float>?
            val auth = prefs.getPrice(price, info.paymentCycle)
            priceElement?.setValue(auth)
            info.price = auth?.toFloat() ?: 0f
        }
    }

    private fun deposit(): Element<*> {
        return EditElement.eFloat("depositCon").setHint("请输入")
                .setDisplayValue { NumberUtils.formatNum(it) }
                .setValue(info.depositCon?.firstOrNull()?.price?.toFloat())
                .setTitle("常规押金(元)")
                .disable({ info.rentType != 2 && info.depositType != 99 }, "rentType", "paymentCycle")
    }

    /**
     * For long-term contracts the deposit is the rent times depositType, and type 99 counts as 0.
     * For example, rent 2000 with type 2 gives 4000, while type 99 gives 0.
     */
    private fun fillDeposit() {
        if (isLongTerm()) {
            val priceElement = form.getElement("depositCon") as EditElement<Float>?
            val depositType = if (info.depositType == 99) 0 else info.depositType
            priceElement?.setValue((info.price * depositType))
        }
    }

    private fun addFees(): Element<*> {
        return CostElement("feeItems")
                .setValue(getCostList())
                .setTitle("其他费用")
                .setDecoration(false)
    }

    /**
     * Looked up on each access, so payType gets null until the form contains feeItems.
     */
    private val costElement: CostElement? get() = form.getElement("feeItems") as CostElement?

    private fun payDate(tag: String): Element<*> {
        val leftOptions = prefs.getAdvanceOptions()
        val leftValue = prefs.findAdvanceType(info.advanceType)
        val rightValue = info.advance
        // Left option id 1 counts days and starts at 0. Any other option is a day of the month
        // from 1 to 30. For example, id 1 with value 5 displays as "5天收租", and any other id
        // displays as "5号收租".
        val rightOptions = (if (leftValue?.id == 1) 0..30 else 1..30).toList()
        return DoublePickerElement.createInstance<com.brarato.service.entity.response.PreferencesResponse.AdvanceListBean, Int>(tag, leftOptions)
                .setLeftOptionToString { it.name }
                .setRightData(rightOptions)
                .onLeftSelected {
                    // The right-hand list and its label are swapped whenever the left option
                    // changes, so the range always matches the type.
                    if (it.leftValue.id == 1) {
                        it.setRightData((0..30).toList())
                                .setRightOptionToString { "${it}天收租" }
                    } else {
                        it.setRightData((1..30).toList())
                                .setRightOptionToString { "${it}号收租" }
                    }
                }.valueChange {
                    // A cleared pair stores 0 for both the type and the day.
                    info.advanceType = it.value?.l?.id ?: 0
                    info.advance = it.value?.r ?: 0
                }.setNoValueDisplayText("请选择")
                .setDisplayValue { "${it.l?.description}${it.r ?: 1}" + if (it.l?.id == 1) "天收租" else "号收租" }
                .setValue(DoubleValue.fromLR(leftValue, rightValue))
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
     * Passes the whole ContractInfo to MoreActivity and, on RESULT_OK, replaces info with the
     * returned object.
     */
    private fun editMore() {
        val it = AnkoInternals.createIntent(context, MoreActivity::class.java, arrayOf("ContractInfo" to info))
        startForResult(it) { code, data ->
            if (code == Activity.RESULT_OK && data != null) {
                info = data.getSerializableExtra("ContractInfo") as ContractInfo
            }
        }
    }

    private fun emergencyContact(): Element<*> {
        // Only the first contact is shown, as name-mobile. With no contact the value is null and
        // the hint is displayed.
        val value = mate.contact?.firstOrNull()?.let { "${it.contactName1}-${it.contactMobile1}" }
        return ActionElement("emergency")
                .setHint("无")
                .action(this::editEmergency)
                .setValue(value)
                .setTitle("紧急联系人")
                .disable(isRenew())
    }

    private fun editEmergency(element: ActionElement) {
        // The contact list is created before the editor opens, so the result handler can clear it
        // and add to it.
        if (mate.contact == null) {
            mate.contact = ArrayList()
        }
        val data = AnkoInternals.createIntent(context, SimpleFormActivity::class.java,
                arrayOf("title" to "紧急联系人", "emergency" to mate.contact?.firstOrNull()))
        startForResult(data) { code, intent ->
            if (code == Activity.RESULT_OK && intent != null) {
                val emergency = intent.getSerializableExtra("emergency") as Emergency
                // The list is emptied on every accepted result. The returned contact is kept only
                // when it has a name, and a nameless result also clears the displayed text.
                mate.contact?.clear()
                val contactName1 = emergency.contactName1
                if (!contactName1.isNullOrEmpty()) {
                    mate.contact?.add(emergency)
                }
                element.setValue(if (contactName1.isNullOrEmpty()) {
                    null
                } else {
                    "${emergency.contactName1}-${emergency.contactMobile1}"
                })
            }
        }
    }

    private fun mates(): Element<*> {
        // The head count adds checkInType to the number of co-signers. For example, two FmSign
        // entries with checkInType 1 display as "3人".
        val size = mate.fmSignList.size + mate.checkInType
        val value = "$size" + "人"
        return ActionElement("mates")
                .action(this::editMates)
                .setTitle("同住人")
                .setValue(value)
                .setDecoration(false)
    }

    private fun editMates(element: ActionElement) {
        val it = Intent(context, MatesActivity::class.java)
        it.putExtra("checkInType", mate.checkInType)
        // The co-signer list travels as JSON in both directions. The result is parsed back into
        // ArrayList<FmSign> through GsonType.
        it.putExtra("FmSign", Gson().toJson(mate.fmSignList))
        startForResult(it) { code, data ->
            if (code == Activity.RESULT_OK && data != null) {
                // A missing checkInType extra defaults to 1 before the count shown on the element
                // is recomputed.
                mate.checkInType = data.getIntExtra("checkInType", 1)
                mate.fmSignList = Gson().fromJson(data.getStringExtra("FmSign"), GsonType(ArrayList::class.java, arrayOf<Type>(FmSign::class.java))) as ArrayList<FmSign>
                val size = mate.fmSignList.size + mate.checkInType
                element.setValue("$size" + "人")
            }
        }
    }

    private fun signInfo(): Element<*> {
        return ActionElement("")
                .action { editSignInfo() }
                .setHint("签约人/签约时间/合同类型")
                .setTitle("签约信息")
    }

    /**
     * Opens the signing-info editor with the whole ContractInfo and replaces info with the
     * returned object on RESULT_OK.
     */
    private fun editSignInfo() {
        val it = AnkoInternals.createIntent(context, SimpleFormActivity::class.java,
                arrayOf("title" to "签约信息", "ContractInfo" to info))
        startForResult(it) { code, data ->
            if (code == Activity.RESULT_OK && data != null) {
                info = data.getSerializableExtra("ContractInfo") as ContractInfo
            }
        }
    }

    private fun tenantSrc(): Element<*> {
        // Channels come from the local ChannelData table, sorted by numeric channelId. When the
        // stored origin matches no option, nothing is preselected.
        val options = LitePal.findAll(ChannelData::class.java)
        if (options.size > 1) {
            options.sortBy { it.channelId.toInt() }
        }
        val value = options.firstOrNull { it.channelId == mate.origin.toString() }
        return PickerElement.createInstance<ChannelData>("")
                .setOptions(options)
                .setOptionToString { it.name }
                .valueChange { mate.origin = it.value?.channelId?.toInt() ?: 1 }
                .setValue(value)
                .setTitle("租客来源")
                .setDecoration(false)
    }

    /**
     * Long-term contracts label the price as monthly rent and others as total rent. reload()
     * redraws the element so the new title shows.
     */
    private fun setPriceTitle() {
        val title = if (isLongTerm()) "月租金(元)" else "总租金(元)"
        val priceElement = form.getElement("price") as EditElement<Float>?
        priceElement?.setTitle(title)
        priceElement?.reload()
    }

    private fun setIdRule() {
        // Rules depend on info.sendMsg and the current card type.
        val cardElement = idNumElement
        val required = info.sendMsg == 1
        // All rules are removed before new ones are added, so repeated type changes do not stack
        // duplicate rules.
        cardElement?.removeRule()
        cardElement?.setRequiredTitle(required)
        if (required) cardElement?.addRule(Rule.required("请填写证件号"))
        // Card type 1 always gets the identity-card check, whether or not the field is required.
        if (mate.idNumType == 1) cardElement?.addRule(Rule.idIdentityCard(true))
        cardElement?.reload()
    }

    /**
     * Renewals pass without further checks. All other contracts go through checkIdAdditional.
     */
    override fun additionalCheck(): Boolean {
        return if (isRenew()) true else checkIdAdditional()
    }

    /**
     * No next step exists for channel contracts, renewals or reservations. prepareData reports
     * this result through onNextStepChange after loading.
     */
    override fun hasNextStep(): Boolean {
        return !hasChannel() && !isRenew() && !isReserve()
    }
}
