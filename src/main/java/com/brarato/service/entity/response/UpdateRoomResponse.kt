/*
 * Holds the data returned for a room after an update as one immutable value, with equality,
 * copying and a readable string form generated by the data class.
 */
package com.brarato.service.entity.response

/**
 * Every property is non-null and has no default, so each value must be supplied; properties typed
 * Any accept any kind of value, so readers must check or cast them before use.
 */
data class UpdateRoomResponse(
    val id: Int,
    val houseId: Any,
    val areaId: Any,
    val estateId: Any,
    val serialNum: String,
    val flatmates: Any,
    val specials: String,
    val payment: Any,
    val status: Any,
    val isListed: Any,
    val listTime: Any,
    val createTime: Any,
    val updateTime: Any,
    val description: Any,
    val leftStepCount: Any,
    val leftSteps: Any,
    val price: Any,
    val thumbnail: String,
    val poster: String,
    val amenities: String,
    val orientation: Int,
    val roomType: Int,
    val space: Float,
    val feeType: Any,
    val fee: Any,
    val deposit: Any,
    val cycle: Any,
    val companyId: Any,
    val decorate: Any,
    val lastDate: Any,
    val aliasName: Any,
    val remark: Any,
    val peopleNum: Any,
    val images: List<Image>,
    val orientationStr: String,
    val roomTypeStr: String,
)
