/*
 * Turns the user's stored preferences from UserManager into option lists and defaults for a
 * contract form. The companion flag isOwner is shared by every instance and chooses, through
 * configs, whether the flContract or fmContract section is read, so it must be set before any
 * option method is called. getCycleOptions and getAdvanceOptions also write the companion defaults
 * defCycle and defAdvance as a side effect. Until those two methods have run, those defaults stay
 * null. The preference object is fetched once when an instance is built, and a missing preference
 * yields empty lists, null or false rather than an error.
 */
package com.brarato.modules.contract.new_contract.model

import com.brarato.service.manager.UserManager
import com.brarato.modules.contract.new_contract.bean.CostItem
import com.brarato.modules.contract.new_contract.bean.PriceResponse
import com.brarato.modules.contract.new_contract.bean.RoomItem
import com.brarato.service.entity.bean.BaseBean
import com.brarato.service.entity.response.PreferencesResponse
import com.brarato.service.entity.response.SettingItem

/**
 * 合同属性默认配置
 */
class ContractPrefs {

    /**
     * Shared state for all instances: isOwner steers configs, and the two defaults are filled only
     * by the option methods below.
     */
    companion object {
        //true 业主合同  false 租客合同
        var isOwner: Boolean = false

        //默认付款周期
        var defCycle: PreferencesResponse.CycleListBean? = null
        //默认提前付款类型
        var defAdvance: PreferencesResponse.AdvanceListBean? = null

    }


    /**
     * Every lookup goes through this reference, so each method checks it for null and falls back
     * to an empty or null result.
     */
    private val prefs: PreferencesResponse? = UserManager.getInstance().preference

    /**
     * Re-read on every access, so changing isOwner between calls switches the section without
     * building a new instance.
     */
    private val configs: PreferencesResponse.ContractBean?
        get() = if (isOwner) prefs?.flContract else prefs?.fmContract

    /**
     * 获取周期列表
     * true 代收款
     * false 不代收款
     */
    fun getCycleOptions(hasChannel: Boolean): ArrayList<PreferencesResponse.CycleListBean> {
        val cycles = ArrayList<PreferencesResponse.CycleListBean>()

        val contracts = configs

        // With hasChannel true only shown cycles with id below 13 are kept; for example shown ids
        // 1, 3 and 13 give [1, 3], while hasChannel false gives all three.
        contracts?.cycleList?.forEach {
            if (it.isShow) {
                if (!hasChannel) cycles.add(it)//不代收款
                else {
                    if (hasChannel && it.id < 13) cycles.add(it)
                }
            }
            // Checked even for hidden items, and a later isHobby item overwrites an earlier one;
            // if none is flagged, the previous default stays in place.
            if (it.isHobby) defCycle = it
        }

        return cycles
    }

    /**
     * 根据编码查找付款周期
     */
    fun findPayCycle(id: Int): PreferencesResponse.CycleListBean? {

        val contracts = configs
        // Searches the full cycle list including hidden items; null when configs is missing or no
        // id matches.
        return contracts?.cycleList?.firstOrNull { it.id == id }
    }

    /**
     * 提前付款选项
     */
    fun getAdvanceOptions(): List<PreferencesResponse.AdvanceListBean> {
        val advances = ArrayList<PreferencesResponse.AdvanceListBean>()

        val contracts = configs

        contracts?.advanceList?.forEach {
            if (it.isShow) advances.add(it)
            // Same rule as the cycle default: hidden items can become the default, and the last
            // flagged one wins.
            if (it.isHobby) defAdvance = it
        }

        return advances
    }

    /**
     * 根据编码查找提前付款类型
     */
    fun findAdvanceType(id: Int): PreferencesResponse.AdvanceListBean? {

        return configs?.advanceList?.firstOrNull { id == it.id }
    }

    /**
     * 通过偏好设置读取配置费用
     */
    fun getDefaultFees(): ArrayList<CostItem> {

        val items = ArrayList<CostItem>()

        // Entries with a null name or the regular-deposit name are skipped; getNormalDeposit reads
        // the regular deposit from depositList instead.
        configs?.hobbyDepositList?.forEachIndexed { _, fee ->
            if (fee.name != null && fee.name != "常规押金") {
                items.add(CostItem(fee.feeType, fee.name, fee.fee))
            }
        }

        // Each preferred fee keeps its cycle and gets a label from getCycleName; for example
        // feeCycle 13 gives 随租金付, and any unlisted id gives 一次付清.
        configs?.hobbyFeeList?.forEachIndexed { _, fee ->
            items.add(
                CostItem(
                    fee.feeType,
                    fee.name,
                    fee.fee,
                    fee.feeCycle,
                    getCycleName(fee.feeCycle)
                )
            )
        }
        return items
    }

    /**
     * 根据 费用编码 获取 费用名称
     */
    fun findFeeName(id: Int): String {
        return prefs?.billList?.firstOrNull { it.id == id }?.name ?: ""
    }

    /**
     * 获取已选费用包含列表
     */
    fun getContainFees(selected: List<Int>): ArrayList<PreferencesResponse.BillListBean> {

        val fees = prefs?.comm?.rentFeeType

        val array = ArrayList<PreferencesResponse.BillListBean>()

        // Keeps bills that are in rentFeeType or in selected, in billList order, each at most
        // once; for example rentFeeType [2] and selected [5] give bills 2 and 5.
        prefs?.billList?.filter { fees?.contains(it.id) == true || selected.contains(it.id) }
            ?.forEach {
                array.add(it)
            }

        return array
    }

    /**
     * 是否含
     */
    fun hasContainFee(): Boolean {
        // False both when rentFeeType is missing and when it is empty.
        val fees = prefs?.comm?.rentFeeType ?: return false
        return fees.size > 0
    }

    /**
     * 读取所有房源设施
     * [树形->数组]
     */
    fun getRoomItems(): ArrayList<RoomItem> {
        val items = ArrayList<RoomItem>()

        val settingItems = UserManager.getInstance().settingItems

        // Flattens the three-level tree; only third-level items become entries, each tagged with
        // its type and subtype ids.
        settingItems.forEach { type ->

            type.chList.forEach { subType ->

                subType.chList.forEach { item ->
                    items.add(RoomItem().apply {
                        this.name = item.name
                        this.typeId = type.id
                        this.subTypeId = subType.id
                        this.itemId = item.id
                    })
                }
            }
        }
        return items
    }

    /**
     * 获取常规押金配置
     */
    fun getNormalDeposit(): PreferencesResponse.DepositListBean? {

        val contracts = configs

        // Matched by exact name; null when configs is missing or no entry carries that name.
        val find = contracts?.depositList?.firstOrNull {
            it.name == "常规押金"
        }
        return find
    }

    /**
     * 一次付清对象
     */
    private fun getPayOnce(): PreferencesResponse.CycleListBean {
        return PreferencesResponse.CycleListBean()
            .apply {
                // Id 99 is outside getCycleName's listed ids, so its label there is also 一次付清.
                this.id = 99
                this.name = "一次付清"
            }
    }

    /**
     * 是否锁修改价格
     */
    fun lockPrice() = UserManager.getInstance().discountPermission() == 4

    /**
     * @payOnce 是否是一次付
     */
    fun getDepositList(payOnce: Boolean): ArrayList<BaseBean> {

        val deposits = ArrayList<BaseBean>()
        //未锁定价格或一次付时可自定义押金
        if (!lockPrice() || payOnce) deposits.add(BaseBean(99, "押金自定义"))
        deposits.add(BaseBean(0, "无押金"))
        deposits.add(BaseBean(1, "押1"))
        deposits.add(BaseBean(2, "押2"))
        deposits.add(BaseBean(3, "押3"))
        deposits.add(BaseBean(4, "押4"))
        deposits.add(BaseBean(5, "押5"))
        deposits.add(BaseBean(6, "押6"))
        deposits.add(BaseBean(7, "押7"))
        deposits.add(BaseBean(8, "押8"))
        deposits.add(BaseBean(9, "押9"))
        deposits.add(BaseBean(10, "押10"))
        deposits.add(BaseBean(11, "押11"))
        deposits.add(BaseBean(12, "押12"))
        return deposits
    }

    /**
     * Only cycle ids 1, 2, 3, 6 and 12 have a price field; any other id, null, or a missing bucket
     * gives null.
     */
    fun getPrice(price: PriceResponse?, cycleId: Int?): Float? = when (cycleId) {
        1 -> {
            price?.monthRe?.price
        }
        2 -> {
            price?.monthTRe?.price
        }
        3 -> {
            price?.quarterRe?.price
        }
        6 -> {
            price?.halfYearRe?.price
        }
        12 -> {
            price?.yearRe?.price
        }
        else -> {
            null
        }
    }

    /**
     * 是否强制要求填写身份证信息
     */
    val isIdCardRequired: Boolean get() {

        // Required only when the flag is exactly 1; missing preferences count as not required.
        return prefs?.contractCheck?.idPhoto == 1
    }

    /**
     * 是否强制要求填写个人信息
     */
    fun isPersonnalInfoRequired(): Boolean {
        return prefs?.contractCheck?.pcsInfo == 1
    }

    /**
     * 是否认证
     */
    val isAuth: Boolean get() {
        return prefs?.comm?.realName == 1
    }

    /**
     * 是否锁定租期
     */
    val isRentDurationLocked: Boolean get() {
        return prefs?.contractCheck?.fmSpanFixed == 1
    }

    fun getRentDuration(): ArrayList<Pair<Int, String>> {
        val array = ArrayList<Pair<Int, String>>()
        // Uses the shown span items; when none are shown or configs is missing, it falls back to
        // the fixed 1, 3, 6, 12 and 24 month list.
        configs?.spanList?.forEach {
            if (it.isShow) {
                array.add(Pair(it.id, it.name))
            }
        }
        if (array.size == 0) {
            array.add(Pair(1, "1月"))
            array.add(Pair(3, "3月"))
            array.add(Pair(6, "6月"))
            array.add(Pair(12, "1年"))
            array.add(Pair(24, "2年"))
        }
        return array
    }

    fun getCycleName(cycleId: Int): String {
        // Ids 1–6 and 12 map to pay-N labels and 13 to 随租金付; every other id, including 99, maps to
        // 一次付清.
        return when (cycleId) {
            1 -> "付1"
            2 -> "付2"
            3 -> "付3"
            4 -> "付4"
            5 -> "付5"
            6 -> "付6"
            12 -> "付12"
            13 -> "随租金付"
            else -> "一次付清"
        }
    }

}
