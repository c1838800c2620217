/*
 * Middle area level under CityArea, holding BuildingArea entries. Its areaList may be null.
 */
package com.brarato.modules.house.service.entity.response

class RoadArea(
    val id: Int = 0,
    val buildingId: Int = 0,
    val name: String,
    val areaList: MutableList<BuildingArea>? = null)
