/*
 * Mutable holder for one record's fields; every property is writable and starts at null or zero,
 * so an instance can be created empty and then filled one field at a time.
 */
package com.brarato.service.entity.response

import java.io.Serializable

/**
 * Implementing Serializable means that writing an instance with Java serialization also writes
 * every non-null field.
 */
class ManagerInfoResponse : Serializable {
    var address1: String? = null
    var address2: String? = null
    var visitTime: String? = null
    var createTimeStr: String? = null
    var createTime: Long = 0
    var houseNo: String? = null
    var orderTime: String? = null
    var buildingId = 0
    var stateStr: String? = null
    var userName: String? = null
    /**
     * Untyped properties infer Int from their 0 initializer, so an unset id reads as 0 rather than
     * null.
     */
    var id = 0
    var repairItemId = 0
    var userId = 0
    var statusStr: String? = null
    var addressFull: String? = null
    var repairItemName: String? = null
    var trackUserPhone: Any? = null
    var roomId = 0
    var flatmatePhone: Any? = null
    var trackUserId = 0
    var repairTypeId = 0
    var repairTypeName: String? = null
    var trackUserName: String? = null
    var building: String? = null
    var bizType = 0
    var repairState = 0
    var repairAreaName: String? = null
    /**
     * This field stays null until assigned, and it must also be serializable for the whole object
     * to serialize.
     */
    var lastTrack: ManagerRecorder? = null
    var estateName: String? = null
    var cell: Any? = null
    var flatmateId: String? = null
    var status = 0
    var orderDate: String? = null
    var userPhone: String? = null
    var viewState = 0
    var priority = 0
    var flatmateName: Any? = null
    var address: String? = null
    var repairAreaId = 0
    var serialNum: Any? = null
    var priorityStr: String? = null
    var houseId = 0
    var remark: String? = null
    var houseImages: String? = null
    var imageList: List<String>? = null
    var room: String? = null
    var cleanType: Int = 0
    var cleanTypeName: String? = null
    var contractId: Int = 0

}
