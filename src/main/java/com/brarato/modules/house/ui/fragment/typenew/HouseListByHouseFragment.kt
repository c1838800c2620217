/*
 * Whole-house variant of the room/house list, using the HOUSE business type and offering bedroom
 * choices from ONE through MORE_THEN_FIVE.
 */
package com.brarato.modules.house.ui.fragment.typenew

import com.brarato.app.enumpackage.HouseBizTypeEnum
import com.brarato.modules.house.service.entity.enumpackage.BedRoomsEnum

class HouseListByHouseFragment : HouseListByRoomHouseFragment() {
    override fun setCurrentBizType() = HouseBizTypeEnum.HOUSE

    override val roomTypes get() = mutableListOf(
            BedRoomsEnum.ONE,
            BedRoomsEnum.TWO,
            BedRoomsEnum.THREE,
            BedRoomsEnum.FOUR,
            BedRoomsEnum.MORE_THEN_FIVE
    )

}
