/*
 * Holds a house record returned from creating a house, with its ids, layout, location, pricing,
 * listing state and audit data in one flat, immutable value. It has no logic of its own: callers
 * read the properties directly, and Kotlin's data-class members give equality, copy and toString
 * over every field.
 */
package com.brarato.service.entity.response

/**
 * Every parameter is non-null and has no default, so any construction must pass all of them. The
 * many Any-typed fields accept a value of any type without checks, so readers must cast them.
 * Equality also compares both lists element by element.
 */
data class CreateHouseResponse(
    val id: Int,
    val cityId: Int,
    val areaId: Int,
    val districtId: Int,
    val estateId: Int, // 小区ID

    val bedRooms: Int, //对应户型 室/厅
    val livingRooms: Int,
    val bathRooms: Int,
    val space: Float,
    val building: String, // 楼号/幢
    val cell: Any, // 单元
    val floor: String, // 楼层
    val room: String, // 门牌号
    val houseNo: Any, // 对应房号
    val latitude: String, // 纬度
    val longitude: String, // 经度

    val payment: Any,
    val amenities: String, // 配套设施

    val shieldingTime: Any, // 屏蔽时间
    val description: String, // 房源描述

    val status: Int,
    val bizType: Int,

    val tenant: Any, //租客

    val createUserId: Int, // 创建者用户ID
    val lastUpdateUserId: Any,
    val createTime: Long,
    val updateTime: Any,

    val remark: Any,

    val leftStepCount: Int, // 剩余步骤
    val leftSteps: String,

    val isListed: Int, //是否发布
    val listTime: Any,

    val price: Float,

    val thumbnail: Any, // 缩略图
    val poster: Any,

    val totalFloor: String,
    val buildingId: Int,
    val floorId: Any,
    val specials: String, // 特色标签

    val orientation: Any,
    val roomType: Any,

    val feeType: Int,
    val fee: Any,
    val deposit: Float,

    val cycle: Int,
    val styleid: Any,
    val stylename: Any,

    val companyId: Int,

    val decorate: Any,
    val lastDate: Any,
    val historyId: Any,
    val rentalPhoto: Any,
    val monthly: Any,
    val liableUserId: Any,
    val takeHouseUserId: Any,
    val lendHouseUserId: Any,
    val departmentId: Any,
    val departmentRouter: Any,
    val peopleNum: Int, //集租人数

    val estateName: Any, // 小区名字
    val traffic: Any,
    val address: Any,
    val districtName: Any,
    val townName: Any,
    val cityName: Any,

    val houseId: Int,
    val roomId: Any,
    val serialNum: Any,
    val housePrice: Any,
    val roomPrice: Any,
    val houseThumbnail: Any,
    val roomThumbnail: Any,
    val tuwId: Any,
    val userPhoto: Any,
    val userName: Any,

    val orientationDesc: String,
    val houseRooms: List<Any>,
    val roomTypeDesc: String,
    val specialList: List<Any>,
)
