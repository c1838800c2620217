/*
 * House id and room id pair; both default to 0 when omitted.
 */
package com.brarato.modules.promotion.data

data class HouseRoomRequest(
        val houseId: Int = 0,
        val roomId: Int = 0
)
