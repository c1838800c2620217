/*
 * Holds the fields of a building creation response as one value with read-only properties,
 * covering its location ids and names, counts, images and a list of floors.
 */
package com.brarato.service.entity.response

/**
 * As a data class it gets equals, hashCode, toString and copy built from all these parameters.
 * Every parameter is non-null, even those typed Any, so construction needs a value for each.
 */
data class CreateBuildingResponse(
    val id: Int,
    val cityId: Int,
    val areaId: Int,
    val districtId: Int,
    val estateId: Int,
    val building: Any,
    val cell: Any,
    val totalFloor: String,
    val houseNum: Int,
    val amenities: Any,
    val description: Any,
    val status: Int,
    val createUserId: Int,
    val lastUpdateUserId: Any,
    val createTime: Long,
    val updateTime: Any,
    val leftStepCount: Int,
    val leftSteps: String,
    val thumbnail: String,
    val poster: String,
    val flatname: String,
    val companyId: Int,
    val buildingId: Int,
    val estateName: String,
    val address: String,
    val townName: String,
    val longitude: Any,
    val latitude: Any,
    val styleCount: Any,
    val districtName: String,
    val cityName: String,
    val floorList: List<Floor>
)
