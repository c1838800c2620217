/*
 * Mutable contract record that Gson reads and writes and that can be passed as a Serializable;
 * most fields default to zero or null, while tagId, sendMsg, billType, contractType and
 * conTemplateType start at 1.
 */
package com.brarato.modules.contract.new_contract.bean

import com.google.gson.annotations.SerializedName
import com.brarato.utils.image.ServerImage
import java.io.Serializable

class ContractInfo : Serializable {

    /**
     * Defaults to 0, not null; it becomes null only when null is assigned.
     */
    var id: Int? = 0
    var houseId: Int = 0
    var roomId = 0
    var estateId = 0
    var bizType = 0
    var rentType = 0
    var price = 0f
    var type = 0
    var channelType = 0
    var tagId = 1
    var advanceType = 0
    var paidType = 0
    var paid:Float? = 0f
    var advance = 0
    var paymentCycle = 0
    var receType = 0
    var contractNum: String? = null
    var rentStart: String? = null
    var conRentEnd: String? = null
    var remark: String? = null
    var sginUserId = 0
    var deposit = 0f
    var buildingId = 0
    var parentId = 0
    var addressFull: String? = null
    var depositType = 0
    var sendMsg = 1
    var billType = 1
    var conType: Int? = null
    var contractType = 1
    var conTemplateType = 1
    var actSginTime: String? = null  //合同签约日期
    var sginTime: String? = null  //合同签约日期
    var addTerms: String? = null

    /**
     * 合同照片
     */
    var contractImages :List<ServerImage> = ArrayList()
    /**
     * 凭证照片
     */
    var proofImages :List<ServerImage> = ArrayList()

    var rentContainFee: ArrayList<Int>? = null
    var scattCon = ArrayList<ScattCon>()
    // 4 while the bills are previewed, 0 when the contract has no separate first installments.
    var scattType = 0
    /**
     * Gson reads either livingCost or livingCosts from JSON but always writes livingCost.
     */
    @SerializedName(value = "livingCost", alternate = ["livingCosts"])
    var livingCost = ArrayList<LivingCost>()
    var roomItems = ArrayList<RoomItem>()
    /**
     * Accepts depositFee on input and writes depositCon; unlike the list fields above it, this
     * stays null until set.
     */
    @SerializedName(value = "depositCon", alternate = ["depositFee"])
    var depositCon: ArrayList<DepositCon>? = null
    /**
     * Read from feeCon or addFee; written as feeCon.
     */
    @SerializedName(value = "feeCon", alternate = ["addFee"])
    var feeCon: ArrayList<FeeCon>? = null


    var reserveTime: String? = null //预约日期

}
