/*
 * Data class that pairs a bizType with a house id and a room id.
 */
package com.brarato.modules.promotion.data

data class HouseReq(
        val bizType: Int,
        val houseId: Int,
        val roomId: Int
)
