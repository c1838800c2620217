package com.brarato.modules.house.service.entity.response

//区域
class CityArea(
    val id: Int = 0,
    val buildingId: Int = 0,
    val name: String,
    val areaList: MutableList<RoadArea>? = null,
)
