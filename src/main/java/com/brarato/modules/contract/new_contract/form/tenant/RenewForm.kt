/*
 * Builds the tenant contract renewal form: it loads the previous contract and its defaults, then
 * adds the form elements in display order and hands them to the form. prepareData runs once from
 * init and fetches the data asynchronously; only its callback fills the inherited params, info and
 * mate state and calls create. Each element builder registers a valueChange callback that writes
 * the user's choice back into info, params or mate. Related fields recompute one another through
 * the shared info state: payment cycle drives price and deposit, and deposit and fee edits drive
 * the deposit-difference tip. additionalCheck repeats the tenant-data checks the
 * electronic-contract switch uses.
 */
package com.brarato.modules.contract.new_contract.form.tenant

import com.brarato.modules.contract.new_contract.ext.setRequiredTitle
import com.brarato.modules.contract.new_contract.ext.getElement
import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import com.google.gson.Gson
import com.brarato.R
import com.brarato.base.ui.BaseActivity
import com.brarato.utils.NumberUtils
import com.brarato.base.utils.ext.showError
import com.brarato.base.widget.dialog.Loading
import com.brarato.base.widget.dialog.TipDialog
import com.brarato.service.manager.UserManager
import com.brarato.app.ext.findColor
import com.brarato.ext.formatNum
import com.brarato.ext.hasPermission
import com.brarato.ext.startForResult
import com.brarato.ext.getSpan
import com.brarato.form.model.DoublePickerElement
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.PickerElement
import com.brarato.form.model.helpers.Condition
import com.brarato.form.model.helpers.Convert
import com.brarato.form.model.helpers.DoubleDate
import com.brarato.form.model.helpers.DoubleValue
import com.brarato.form.model.helpers.MonthItem
import com.brarato.form.rule.Rule
import com.brarato.modules.contract.new_contract.activity.MatesActivity
import com.brarato.modules.contract.new_contract.activity.MoreActivity
import com.brarato.modules.contract.new_contract.activity.SimpleFormActivity
import com.brarato.modules.contract.new_contract.bean.BagNewContract
import com.brarato.modules.contract.new_contract.bean.ContractInfo
import com.brarato.modules.contract.new_contract.bean.CostItem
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
import com.brarato.service.entity.litepal.LivingCostTypeData
import com.brarato.service.entity.response.ChannelResponse
import com.brarato.service.entity.response.CompanyInfoResponse
import com.brarato.service.entity.response.PreferencesResponse
import com.brarato.ui.form.ActionElement
import com.brarato.ui.form.DividerElement
import com.brarato.ui.form.SwitcherElement
import com.brarato.ui.form.TxtElement
import com.brarato.utils.GsonType
import org.jetbrains.anko.internals.AnkoInternals
import org.litepal.LitePal
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * 描述：租客续签表单
 */
class RenewForm(context: BaseActivity, recyclerView: RecyclerView) : BaseContractForm(context, recyclerView) {
    /**
     * Loading starts when the form is constructed, so the element list stays empty until the
     * network callback runs create.
     */
    init {
        prepareData()
    }

    /**
     * The contract id comes from the hosting activity's "contractId" extra and defaults to 0 when
     * absent.
     */
    override fun prepareData() {
        val loading = Loading(context)
        loading.show()
        val intExtra = context.intent.getIntExtra("contractId", 0)
        // Every form state assignment happens inside this callback, so no element builder may run
        // before it fires.
        TenantContractModel().getResetData(intExtra) { data, bag ->
            loading.dismiss()
            params = data
            data.contract?.let {
                info = it
            }
            data.flatmate?.let {
                mate = it
            }
            // Living cost items carry only a type id, so each name is looked up in the local
            // LitePal table; an unknown id gets an empty name instead of null.
            info.livingCost.forEach { item ->
                val typeInfo = LitePal.where("livingCostTypeId =? ", item.typeId.toString()).findFirst(LivingCostTypeData::class.java)
                val name = typeInfo?.name ?: ""
                item.name = name
            }
            // Room items and living costs fall back to the defaults in the bag only when the
            // previous contract had none, so existing entries are never merged with the defaults.
            if (info.roomItems.isEmpty()) {
                info.roomItems.addAll(bag.roomItems)
            }

            if (info.livingCost.isEmpty()) {
                info.livingCost.addAll(bag.livingCost)
            }
            // The record is then reset for the new term: the old contract's id becomes parentId (0
            // when the id is null), and the paid amount is cleared.
            info.tagId = 5
            info.parentId = info.id?.toInt() ?: 0
            info.paid = 0.0f
            info.scattType = 0
            create(bag)
        }
    }

    /**
     * Elements are appended in the exact order they appear on screen, and replaceElements at the
     * end publishes the whole list at once.
     */
    private fun create(res: BagNewContract) {
        //活动
        val discount = (res.channels.firstOrNull { i -> i.channelType == 15 }?.discount) ?: 0
        list.add(PromotionElement("address").setDesc(res.channels.firstOrNull { i -> i.channelType == 15 }).setTitle(info.addressFull))
        if (discount == 0) {
            list.add(DividerElement.gap())
        }

        list.add(contractMedia())
        list.add(channel(res.channels))
        list.add(signTip(res.company))
        list.add(sendMsg())
        list.add(TxtElement.lightTitle("合同信息"))
        // contractDuration adds its element to list itself instead of returning it, so this call
        // must stay at this position to keep the display order.
        contractDuration(res.disableDates)
        list.add(payType())
        list.add(payCycle(res.price))
        list.add(payAmount(res.price))
        list.add(deposit())
        list.add(depositTip())
        list.add(addFees())
        list.add(DividerElement.gap())
        list.add(payDate("advanceType"))
        list.add(DividerElement.gap())
        list.add(more("more"))
        list.add(DividerElement.gap())
        list.add(mates())
        list.add(DividerElement.gap())
        list.add(signInfo())
        list.add(EditElement.eText("contractNum")
                .setHint("选填")
                .valueChange { info.contractNum = it.value }
                .setValue(info.contractNum)
                .setTitle("合同编号"))
        list.add(tenantSrc())
        list.add(DividerElement.bottom())
        form.replaceElements(list)
    }

    /**
     * Option one is pair (3, paper) and option two is pair (1, electronic); the first value is
     * what valueChange stores in params.contractType.
     */
    private fun contractMedia(): Element<*> {
        val one = Pair(3, "纸质合同")
        val two = Pair(1, "电子合同")
        val paperAuth = hasPermission("FMCONINFO_N")
        val surfAuth = hasPermission("FMCONINFO_NO")
        // Default choice: contractType 1 picks electronic if the user has that permission,
        // otherwise paper; contractType 3 with paper permission picks paper; every other case
        // picks electronic.
        var def = if (info.contractType == 1) {
            if (surfAuth) two else one
        } else if (info.contractType == 3 && paperAuth) one else two
        return SwitcherElement<Pair<Int, String>>("preing")
            .setOptions(one, two)
            .setOptionToString { it.second }
            .onSwitch { pair ->
                if (pair == two && (mate.mobilePhone.isNullOrEmpty())) {
                    showTipDialog("当前租客基本信息不完整，暂不支持续签电子合同。请先完善信息")
                    return@onSwitch false
                }
                if (pair == two && (mate.idNum.isNullOrEmpty())) {
                    showTipDialog("当前租客基本信息不完整，暂不支持续签电子合同。请先完善信息")
                    return@onSwitch false
                }
                if (pair == two && prefs.isIdCardRequired) {
                    if (mate.certifsImages.isNullOrEmpty()) {
                        showTipDialog("当前租客未上传证件照，暂不支持续签电子合同。请先上传证件照")
                        return@onSwitch false
                    }
                }
                return@onSwitch true
            }
            .valueChange {
                // Choosing an option the user has no permission for shows an error and forces the
                // other option before anything is stored.
                if (it.value == one && !paperAuth) {
                    showError("您暂无纸质合同权限")
                    it.setValue(two)
                    return@valueChange
                }
                if (it.value == two && !surfAuth) {
                    showError("您暂无电子合同权限")
                    it.setValue(one)
                    return@valueChange
                }
                // A null selection stores contractType 1, and every accepted change re-checks the
                // SMS notification box.
                params.contractType = it.value?.first ?: 1
                val sendMsg = (form.getElement("sendMsg") as? CheckElement)
                sendMsg?.setValue(true)
            }
            .setValue(def)
            .setTitle("签约方式")
            .setDecoration(false)
    }

    /**
     * The callback passed to show finishes the hosting activity, so the user leaves the renewal
     * form to complete the tenant's data.
     */
    private fun showTipDialog(msg: String) {
        TipDialog(context)
                .show("提示", msg, "取消", "去完善") {
                    context.finish()
                }
    }

    private fun channel(channels: List<ChannelResponse>): Element<*> {
        // The default is the channel matching info.channelType; when no channel matches, the first
        // channel is used, and an empty list gives null.
        var def = channels.firstOrNull { i -> i.channelType == info.channelType }
                ?: channels.firstOrNull()
        return ChannelElement("channelType", channels).setValue(def)
                .valueChange {
                    // A channel change also switches the cost element's channel mode and the
                    // allowed payment cycles, and it forces rentType to 1 whenever a channel is
                    // set.
                    info.channelType = (it.value)?.channelType ?: 0
                    getCostElement()?.setChannel(hasChannel())
                    getPayCycleElement()?.setLeftData(prefs.getCycleOptions((hasChannel())))
                    if (hasChannel()) (form.getElement("rentType") as? Element<Int>)?.setValue(1)
                }.hidden(Condition { !isOnline }, "preing")
    }

    /**
     * The tip is only built for a non-null span; when authStatus is 2 and more than 50 signatures
     * remain, tipSpan is null and the element stays hidden.
     */
    private fun signTip(info: CompanyInfoResponse?): Element<*> {
        val signSurplusCount = info?.bestSignSurplusCount ?: 0
        val authStatus = info?.authStatus ?: 0
        // Any authStatus other than 2 highlights the last five characters of the warning.
        val tipSpan = if (authStatus != 2) {
            "个人或企业认证未通过，签约后将无法律效力".getSpan("个人或企业认证未通过，签约后将无法律效力".length - 5, "个人或企业认证未通过，签约后将无法律效力".length, context.findColor(R.color.primary))
        } else if (authStatus == 2 && signSurplusCount <= 50) {
            // The prefix before the count is six characters long, so the count starts at index 6;
            // for example, 7 remaining gives span 6..7, and 35 remaining gives span 6..8.
            val tip = "电子签章剩余${signSurplusCount}份，请充值"
            val end = if (signSurplusCount < 10) 7 else 8;
            tip.getSpan(6, end, context.findColor(R.color.primary))
        } else null

        return TipElement("tip")
                .setTitle(tipSpan)
                .hidden(Condition { !isOnline || tipSpan == null }, "preing")
    }

    /**
     * The SMS checkbox is hidden while isOnline holds and otherwise maps its checked state to
     * info.sendMsg as 1 or 0.
     */
    private fun sendMsg(): Element<*> {
        return CheckElement("sendMsg")
                .setValue(true)
                .setTitle("短信通知租客完成合同绑定")
                .valueChange {
                    info.sendMsg = if (it.value == true) 1 else 0
                }.hidden(Condition {
                    isOnline
                }, "preing")
                .setDecoration(false)
    }

    private fun contractDuration(disableDates: List<ShieldDatesResponse>) {
        val list = prefs.getRentDuration().map { MonthItem(it) }.toList()
        // The new term starts one day after the old conRentEnd; Calendar rolls day 31 of a 30-day
        // month over to the 1st of the next month. Without an old end date the start is today, and
        // the end is always left empty for the user.
        val date = info.conRentEnd?.let {
            val ca = Calendar.getInstance()
            ca.time = dateFormat.parse(it)
            ca.set(Calendar.DATE, ca.get(Calendar.DATE) + 1)
            ca.time
        }
        var double = DoubleDate(date ?: Date(), null)
        this.list.add(RangeElement.newInstance("rentDuration", list)
                .setStartTitle("合同开始时间")
                .setEndTitle("合同结束时间")
                .setDisableRange(disableDates)
                .setEndDisable(!UserManager.getInstance().isSuperPermission && prefs.isRentDurationLocked)
                .addRule(Rule.doubleDateRule("请选择合同开始时间", "请选择合同结束时间"))
                .valueChange {
                    // Start and end are written back separately, so a range with only one date set
                    // updates only that field of info.
                    it.value?.startDate?.let { info.rentStart = dateFormat.format(it) }
                    it.value?.endDate?.let { info.conRentEnd = dateFormat.format(it) }
                }
                .setValue(double))
    }

    private fun payType(): Element<*> {
        // Option 1 is shown as monthly and 2 as daily; changing it retitles the price field and
        // switches the cost element between short-term and long-term mode.
        val list = listOf(1, 2)
        return PickerElement.createInstance<Int>("rentType")
                .setOptions(list)
                .setOptionToString(Convert { if (it == 1) "月租" else "日租" })
                .valueChange {
                    val rentType = it.value ?: 1
                    info.rentType = rentType
                    setPriceTitle()
                    getCostElement()?.setShortTerm(!isLongTerm)
                }
                .setValue(info.rentType)
                .setTitle("出租时长")
                .disable(Condition { hasChannel() }, "channelType")
                .setDecoration(true)
    }

    private fun payCycle(price: PriceResponse?): Element<*> {
        // Cycle id 99 gets its own deposit list; the default deposit matches info.depositType,
        // otherwise the item with id 1, otherwise null.
        val depositList = prefs.getDepositList(info.paymentCycle == 99)
        val cycleList = prefs.getCycleOptions(hasChannel())
        val cycleDef = prefs.findPayCycle(info.paymentCycle)
        val depositDef = depositList.firstOrNull { i -> i.id == info.depositType }
                ?: depositList.firstOrNull { i -> i.id == 1 }
        // A one-element array is a mutable flag the lambda can flip: the first valueChange call is
        // skipped, and only later changes refill price and deposit from the payment cycle.
        val isInit = booleanArrayOf(true)
        return DoublePickerElement.createInstance<PreferencesResponse.CycleListBean, BaseBean>("paymentCycle", cycleList)
                .setRightData(depositList)
                .setLeftOptionToString(Convert { it.name })
                .setRightOptionToString(Convert { it.name })
                .onLeftSelected { element -> element.setRightData(prefs.getDepositList(element.leftValue.id == 99)) }
                .valueChange {
                    // Missing left or right values default both paymentCycle and depositType to 1.
                    info.paymentCycle = it.value?.l?.id ?: 1
                    info.depositType = it.value?.r?.id ?: 1
                    if (!isInit[0]) {
                        fillPrice(price)
                        fillDeposit()
                    } else isInit[0] = false
                }
                .setDisplayValue({ value ->
                    return@setDisplayValue value?.l?.name.orEmpty() + value?.r?.name.orEmpty()
                })
                .setValue(DoubleValue.fromLR(cycleDef, depositDef))
                .setTitle("付款方式")
                .hidden(Condition { info.rentType != 1 }, "rentType")
                .setDecoration(true)
    }

    private fun getPayCycleElement(): DoublePickerElement<PreferencesResponse.CycleListBean, BaseBean>? = form.getElement("paymentCycle") as? DoublePickerElement<PreferencesResponse.CycleListBean, BaseBean>

    private fun payAmount(price: PriceResponse?): Element<*> {
        // When prefs lock prices and a price exists for the current cycle, that price replaces the
        // old contract's price as the default.
        val bean = prefs.getPrice(price, info.paymentCycle)
        val def = if (prefs.lockPrice() && bean != null) bean.toFloat() else info.price
        return EditElement.eFloat("price")
                .setHint("请输入")
                .setDisplayValue { NumberUtils.formatNum(it) }
                .valueChange {
                    info.price = it.value ?: 0.0f
                    fillDeposit()
                }
                .setValue(def)
                .setTitle("月租金(元)")
                .setRequiredTitle(true)
                .addRule(Rule.required("请填写租金金额"))
                .addRule(Rule.minFloat(0.1f, "租金必须大于0.1", "请填写月租金"))
                .disable(Condition {
                    // price lookup follows the currently selected payment cycle
                    val current = prefs.getPrice(price, info.paymentCycle)
                    // Locking is re-evaluated against the current info.paymentCycle, with
                    // paymentCycle and rentType passed as the keys it depends on.
                    isLongTerm && prefs.lockPrice() && current != null
                }, "paymentCycle", "rentType")
    }

    /**
     * Only long-term rents are refilled; when no price exists for the cycle, the field receives
     * null and info.price becomes 0.
     */
    private fun fillPrice(price: PriceResponse?) {
        if (isLongTerm) {
            val element = form.getElement("price") as? EditElement<Float>
            val bean = prefs.getPrice(price, info.paymentCycle)
            element?.setValue(bean)
            info.price = bean?.toFloat() ?: 0.0f
        }
    }

    /**
     * The deposit field starts from the first item of the old depositCon list.
     */
    private fun deposit(): Element<*> {
        return EditElement.eFloat("depositCon")
                .setHint("请输入")
                .setDisplayValue { NumberUtils.formatNum(it) }
                .setValue(info.depositCon?.firstOrNull()?.price)
                .valueChange { setDepositTip() }
                .setTitle("常规押金(元)")
                .disable(Condition { info.rentType != 2 && info.depositType != 99 }, "rentType", "paymentCycle")
    }

    private fun fillDeposit() {
        if (isLongTerm) {
            val ele = form.getElement("depositCon") as? EditElement<Float>
            // depositType works as a multiplier of the rent, and 99 yields 0; for example, a rent
            // of 2000 with depositType 2 gives 4000.
            val deposit = if (info.depositType == 99) 0 else info.depositType
            val value = info.price * deposit
            ele?.setValue(value)
        }
    }


    /**
     * Returns 0 when the deposit field is missing, empty or not a Float.
     */
    private fun getNormalDeposit(): Float {
        return (form.getElement("depositCon") as? EditElement<*>)?.value as? Float ?: 0.0f
    }

    /**
     * Balance is the old contract's info.deposit minus the new deposit and the type-0 fee items
     * together. For example, 5000 − (500 + 4000) = 500; prices that are missing or unparsable
     * count as 0.
     */
    private fun getDepositBalance(): Float {
        val fees = getCostElement()?.value?.filter { it.type == 0 }
        val sum = fees?.fold(0.0f, { acc, costItem -> acc + (costItem.price?.toFloat() ?: 0.0f) }) ?: 0.0f
        val flood = getNormalDeposit()
        return info.deposit - (sum + flood)
    }

    private fun depositTip(): Element<*> {
        // Starts hidden; setDepositTip alone decides its visibility after deposit or fee edits.
        return TipElement("depositTip").hidden(true)
    }

    private fun setDepositTip() {
        val balance = getDepositBalance()
        // A positive balance is reported as a deposit decrease offset against the first rent bill;
        // a negative one is reported by its absolute value as an increase billed separately.
        val text = if (balance > 0) "押金降价:${balance.formatNum()}元, 该差额将在新合同第一期租金账单里减免"
        else "押金涨价:${Math.abs(balance).formatNum()}元, 该差额将生成押金差价账单"
        val element = form.getElement("depositTip") as? TipElement
        element?.setTitle(text.getSpan(0, text.length, context.findColor(R.color.primary)))
        // An exact zero balance hides the tip; hidden state is re-evaluated and the row reloaded
        // so the change shows immediately.
        element?.hidden(balance == 0.0f)
        element?.evaluateHidden()
        element?.reload()
    }

    private fun addFees(): Element<*> {
        // Every fee change recomputes the deposit-difference tip, because fee items count toward
        // the new deposit total.
        return CostElement("feeItems")
                .onValueChange { setDepositTip() }
                .setValue(getCostList())
                .setTitle("其他费用")
                .setDecoration(false)
    }

    private fun getCostElement(): CostElement? = form.getElement("feeItems") as? CostElement

    private fun payDate(tag: String): Element<*> {
        val list = prefs.getAdvanceOptions()
        val typeDef = prefs.findAdvanceType(info.advanceType)
        val dayDef = info.advance
        // Advance type 1 counts days, so the range starts at 0; other types name a day of the
        // month, from 1 to 30.
        val days = if (typeDef?.id == 1) 0..30 else 1..30
        return DoublePickerElement.createInstance<PreferencesResponse.AdvanceListBean, Int>(tag, list)
                .setLeftOptionToString(Convert { it.name })
                .setRightData(days.toList())
                .onLeftSelected { element ->
                    if (element.leftValue.id == 1) {
                        element.setRightData((0..30).toList())
                        element.setRightOptionToString(Convert { "${it}天收租" })
                    } else {
                        element.setRightData((1..30).toList())
                        element.setRightOptionToString(Convert { "${it}号收租" })
                    }
                }
                .valueChange {
                    // Null selections are stored as 0 for both the advance type and the day.
                    info.advanceType = it.value?.l?.id ?: 0
                    info.advance = it.value?.r ?: 0
                }
                .setNoValueDisplayText("请选择")
                .setDisplayValue { value ->
                    "${value.l?.description}${value.r ?: 1}${if (value.l?.id == 1) "天收租" else "号收租"}"
                }
                .setValue(DoubleValue.fromLR(typeDef, dayDef))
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

    private fun editMore() {
        // MoreActivity gets info as a serializable extra; on RESULT_OK the returned copy replaces
        // info, and the other element callbacks then write into that new object.
        startForResult(AnkoInternals.createIntent(context, MoreActivity::class.java, arrayOf("ContractInfo" to info))) { resultCode, data ->
            if (resultCode == Activity.RESULT_OK && data != null) {
                info = data.getSerializableExtra("ContractInfo") as ContractInfo
            }
        }
    }

    private fun mates(): Element<*> {
        // The count adds checkInType to the co-signer entries; for example, two entries with
        // checkInType 1 show "3人".
        val value = "${mate.fmSignList.size + mate.checkInType}人"
        return ActionElement("mates")
                .action { editMates(it) }
                .setTitle("同住人")
                .setValue(value)
                .setDecoration(false)
    }

    /**
     * Co-signers travel as JSON in both directions; the result is parsed into ArrayList<FmSign>
     * through an explicit GsonType, and checkInType defaults to 1 if missing.
     */
    private fun editMates(element: ActionElement) {
        val intent = Intent(context, MatesActivity::class.java)
        intent.putExtra("checkInType", mate.checkInType)
        intent.putExtra("FmSign", Gson().toJson(mate.fmSignList))
        startForResult(intent) { resultCode, data ->
            if (resultCode == Activity.RESULT_OK && data != null) {
                mate.checkInType = data.getIntExtra("checkInType", 1)
                mate.fmSignList = Gson().fromJson<ArrayList<FmSign>>(
                        data.getStringExtra("FmSign"),
                        GsonType(ArrayList::class.java, arrayOf<Type>(FmSign::class.java))
                )
                // The row text is refreshed only after a successful return, using the same formula
                // as mates().
                element.setValue("${mate.fmSignList.size + mate.checkInType}人")
            }
        }
    }

    private fun signInfo(): Element<*> {
        return ActionElement("")
                .action { editSignInfo() }
                .setHint("签约人/签约时间/合同类型")
                .setTitle("签约信息")
    }

    private fun editSignInfo() {
        // SimpleFormActivity edits info and returns it; only RESULT_OK with data replaces info.
        startForResult(AnkoInternals.createIntent(context, SimpleFormActivity::class.java, arrayOf("title" to "签约信息", "ContractInfo" to info))) { resultCode, data ->
            if (resultCode == Activity.RESULT_OK && data != null) {
                info = data.getSerializableExtra("ContractInfo") as ContractInfo
            }
        }
    }

    private fun tenantSrc(): Element<*> {
        // Local channel records are sorted numerically by channelId, and the default is the record
        // whose id matches mate.origin.
        val list = LitePal.findAll(ChannelData::class.java)
        if (list.size > 1) list.sortBy { i -> i.channelId.toInt() }
        val def = list.firstOrNull { i -> i.channelId == mate.origin.toString() }
        return PickerElement.createInstance<ChannelData>("")
                .setOptions(list)
                .setOptionToString(Convert { it.name })
                .valueChange { mate.origin = it.value?.channelId?.toInt() ?: 1 }
                .setValue(def)
                .setTitle("租客来源")
                .setDecoration(false)
    }

    private fun setPriceTitle() {
        // Long-term rents show a monthly price title and other rents a total price title.
        val title = if (isLongTerm) "月租金(元)" else "总租金(元)"
        (form.getElement("price") as? EditElement<*>)?.setTitle(title)?.reload()
    }


    override fun additionalCheck(): Boolean {
        // Submission repeats the checks from the contract-type switch, and they apply only to
        // electronic contracts: phone and id number first, then certificate images when prefs
        // require them.
        if (isOnline) {
            if (mate.mobilePhone.isNullOrEmpty()) {
                showTipDialog("当前租客基本信息不完整，暂不支持续签电子合同。请先完善信息")
                return false
            }
            if (mate.idNum.isNullOrEmpty()) {
                showTipDialog("当前租客基本信息不完整，暂不支持续签电子合同。请先完善信息")
                return false
            }
        }
        if (isOnline && prefs.isIdCardRequired) {
            if (mate.certifsImages.isNullOrEmpty()) {
                showTipDialog("当前租客未上传证件照，暂不支持续签电子合同。请先上传证件照")
                return false
            }
        }
        return true
    }

    /**
     * Renewal has no further step after this form.
     */
    override fun hasNextStep(): Boolean = false
}
