/*
 * Pairs a chosen city area with one of its road areas.
 */
package com.brarato.modules.filtermenu.data.bean

class HouseArea(
    val cityArea: CityArea,
    val roadArea: RoadArea
)
