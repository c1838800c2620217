/*
 * Holds one room's location record: numeric ids from room up to city and estate, with place names
 * and address strings.
 */
package com.brarato.modules.house.detail.bean

import java.io.Serializable

/**
 * Implements Serializable so Java serialization can carry the record; every field except isListed
 * can be reassigned.
 */
data class AddressInfo(
    var roomId: Int,
    var houseId: Int,
    var buildingId: Int,
    var bizType: Int,
    var cityId: Int,
    var areaId: Int,
    var districtId: Int,
    var estateId: Int,
    var houseNo: String?,
    var cityName: String,
    var areaName: String,
    var districtName: String,
    var estateName: String?,
    var cell: String?,
    var room: String?,
    var building: String?,
    var address: String?,
    var addressFull: String?,
    var houseInfoStr: String?,
    var serialNum: String?,
    val isListed: Int,
) : Serializable
