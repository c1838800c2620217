/*
 * Immutable record that pairs a room's id with its house's id and the room's serial number.
 */
package com.brarato.modules.house.detail.bean

data class RoomLabel(val roomId: Int, val houseId: Int, val serialNum: String)
