/*
 * One floor of a building, as returned by getFloors, with its sequence and house count.
 */
package com.brarato.modules.house.service.entity.response

class HouseFloor(
    val id: Int,
    val buildingId: Int,
    val status: Int,
    val sequence: Int,
    val houseNum: Int,
    val floor: String,
    val floorAlias: String
)
