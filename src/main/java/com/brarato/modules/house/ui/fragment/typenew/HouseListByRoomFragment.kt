/*
 * Room variant of the room/house list, using the ROOM business type and offering bedroom choices
 * starting at TWO rather than ONE.
 */
package com.brarato.modules.house.ui.fragment.typenew

import com.brarato.app.enumpackage.HouseBizTypeEnum
import com.brarato.modules.house.service.entity.enumpackage.BedRoomsEnum

class HouseListByRoomFragment : HouseListByRoomHouseFragment() {

    override fun setCurrentBizType(): HouseBizTypeEnum = HouseBizTypeEnum.ROOM

    override val roomTypes get() = mutableListOf(BedRoomsEnum.TWO, BedRoomsEnum.THREE, BedRoomsEnum.FOUR, BedRoomsEnum.MORE_THEN_FIVE)
}
