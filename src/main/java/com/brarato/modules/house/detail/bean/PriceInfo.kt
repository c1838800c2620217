package com.brarato.modules.house.detail.bean

import java.io.Serializable

/**
 * Description:获取价格管理数据
 */
class PriceInfo : Serializable {
    var bizType: Int? = null // 业务类型 1-房源租金参数，2-房间租金参数
    var advance: Int? = null // 提前多久发送账单 (天)
    var depositType: Int? = null //	押金类型
    var depositTypeStr: String? = null // 押金类型文字
    var deposit: Float? = null // 押金
    var houseId: Int? = null // 房源 id
    var payTiming: String? = null //	支付时间类型
    /**
     * May be null when bizType is 1.
     */
    var roomId: Int? = null  //房间 id：业务类型为 1（房源租金参数）时可为空
    var maxRent: Int? = null   // 最高租金
    var minRent: Int? = null // 	最低租金
    var rentRange: String? = null    //   租金范围
    var buildingId: Int? = null //	房源所属楼栋 id
    var whole: Int? = null // 整租
    /**
     * Only status 2 allows editing.
     */
    var status: Int? = null // 状态 1:正常（只读） 2:编辑中（可编辑）
    var rentStartSetup: RentStartSetup? = null//起租日设置
    var shortUp: Int? = null
    /**
     * Defaults to 1, so early billing counts as on unless set to 2.
     */
    var advanceType: Int = 1// 是否开启提前出账单， 2不开启  1开启

    // 短租信息
    var shortTermRentInfo: PriceShort? = null

    // 长租信息
    var longTermRentInfoList: MutableList<PriceItem> = mutableListOf()
    var id: Int? = null// 租金部分参数 id
}
