/*
 * Immutable data class holding a business type, city and area ids, and tab name.
 */
package com.brarato.modules.filtermenu.ui.view.filterview

import com.brarato.modules.filtermenu.data.HouseBizTypeEnum

data class CityAreaFilterBean(
    val bizType: HouseBizTypeEnum,
    val cityId: Int,
    val areaId: Int,
    val tabName: String
)
