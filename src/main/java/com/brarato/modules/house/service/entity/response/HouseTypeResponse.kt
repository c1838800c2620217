/*
 * A building's house style as returned by getBuildingHouseStyle. It holds room counts, vacant
 * count, orientation code and floor space.
 */
package com.brarato.modules.house.service.entity.response

class HouseTypeResponse(
    val id: Int,
    val buildingId: Int,
    val name: String,
    val bedRooms: Int,
    val livingRooms: Int,
    val bathRooms: Int,
    val vacantCount: Int,
    val orientation: Int,
    val space: Float,
    val description: String
)
