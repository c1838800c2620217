/*
 * Holds one customer record as immutable properties: contact details, demand criteria such as
 * price range, district and house types, and tracking data. Being a data class, it gets equality,
 * copying and destructuring from these properties.
 */
package com.brarato.service.entity.response

/**
 * Every property is non-null. lastTrackComment, email and comment are typed Any, so callers must
 * check and cast them before use.
 */
data class CreateCustomerResponse(
    val id: Int,
    val status: Int,
    val demandMonth: Int,
    val demandDay: String,
    val demandDistrict: String,
    val demandState: Int,
    val createTime: Long,
    val fullName: String,
    val channel: Int,
    val mobilePhone: String,
    val demandStartPrice: Float,
    val demandEndPrice: Float,
    val demandPoint: String,
    val demandHouseType: String,
    val lastTrackTime: Long,
    val lastTrackComment: Any,
    val lastTrackUserName: String,
    val photoUrl: String,
    val recourceType: Int,
    val gender: Int,
    val flatmateType: Int,
    val email: Any,
    val rentStart: String,
    val photoUrlFull: String,
    val comment: Any,
    val demandHouseTypeList: List<Int>,
    val demandPointList: List<Int>
)
