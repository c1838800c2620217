/*
 * Innermost area level, listed in RoadArea.areaList with its building id.
 */
package com.brarato.modules.house.service.entity.response

class BuildingArea(
    val id: Int,
    val buildingId: Int,
    val name: String)
