/*
 * Event payload carrying a chosen CityArea with its business type.
 */
package com.brarato.modules.house.service.entity.eventbus

import com.brarato.app.enumpackage.HouseBizTypeEnum
import com.brarato.modules.house.service.entity.response.CityArea

class HouseFilterAreaEvent(
    val bizType: HouseBizTypeEnum,
    val cityArea: CityArea)
