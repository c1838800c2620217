/*
 * Holds the detail returned for one contract review or precontract record, filled from the JSON
 * body of the endpoints that return ApprovalInfoResponse. Numbers default to 0, and strings, lists
 * and nested beans default to null. A field absent from the response keeps that default, so
 * readers must null-check the nullable ones.
 */
package com.brarato.modules.approval.service.entity.response

class ApprovalInfoResponse {

    var id = 0
    var status = 0
    var reviewDesc:String?=null
    var reviewTime:String?=null
    var contractId = 0
    var houseId = 0
    var roomId = 0
    var createTime:String?=null
    var estateName:String?=null
    var building:String?=null
    var cell:String?=null
    var room:String?=null
    var addressFull:String?=null
    var rentStart:String?=null
    var rentEnd:String?=null
    /**
     * price is a Float here, while DepositConListBean.price is an Int and ScattConListBean.price
     * is a Float, so each level needs its own conversion.
     */
    var price = 0f
    var depositType = 0
    var depositCon:String?=null
    var firstName:String?=null
    var idNum:String?=null
    var mobilePhone:String?=null
    var flatmateId = 0
    var secondName:String?=null
    var sidNum:String?=null
    var smobilePhone:String?=null
    var bizType = 0
    var depositConList: MutableList<DepositConListBean>? = null
    var yearType = 0
    var yearSubCon:String?=null
    var yearValue = 0
    var propertyPrice = 0
    var propertyPriceStr:String?=null
    var scattType = 0
    var scattCon:String?=null
    var feeCon:String?=null
    var feeConStrList: MutableList<String>? = null
    var actSginTime:String?=null
    var remark:String?=null
    var paymentCycle = 0
    var advance = 0
    var createUserName: String ? =null
    var advanceType = 0
    var advanceStr:String?=null
    var serialNum:String?=null
    var createTimeStr:String?=null
    var reviewTimeStr:String?=null
    var diffDay:String?=null
    /**
     * Despite its name, imageCount is a nullable list of strings, not a number, and the same holds
     * for fimageCount.
     */
    var imageCount: MutableList<String>? = null
    var fimageCount: MutableList<String>? = null
    var scattConList: MutableList<ScattConListBean>? = null
    var sginUserName: String ?=null
    var channelType = 0
    var restHour = 0
    var certificateCode = 0



    /**
     * One entry of depositConList, pairing an integer price with a name.
     */
    class DepositConListBean {

        var price = 0
        var name:String?=null
    }

    class ScattConListBean {

        var scattMergeType = 0
        var scattMergeStr:String?=null
        var price = 0f
        var timeSlot:String?=null
    }


}
