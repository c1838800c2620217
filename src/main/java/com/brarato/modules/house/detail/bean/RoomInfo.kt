/*
 * Holds one room's details as a mutable, serializable record and turns five of its fields into
 * ordered label/value pairs for display, each passed through getField so that missing or empty
 * values show as a dash.
 */
package com.brarato.modules.house.detail.bean

import java.io.Serializable

data class RoomInfo(
    var roomId: Int,

    var houseId: Int,

    var desc: String?,

    var orientation: Int?,

    var orientationStr: String?,

    var peopleNum: Int?,

    var roomType: Int?,

    var roomTypeStr: String?,

    var serialNum: String?,

    var space: String?,

    var spaceBd: Float?,

    var amenities: Facilities?,

    var specials: Special?,

    var status: String,

    var decorateStatus: Int
) : Serializable {
    /**
     * 房间信息
     */
    fun getRoomInfo(): MutableList<Pair<String, String>> {
        val list = mutableListOf<Pair<String, String>>()
        list.add(Pair("房间名", getField(serialNum)))
        list.add(Pair("面积", getField(space)))
        list.add(Pair("类型", getField(roomTypeStr)))
        list.add(Pair("朝向", getField(orientationStr)))
        // A null count gives null here, which getField turns into "-"; a count of zero stays "0".
        list.add(Pair("可住人数", getField(peopleNum?.toString())))
        return list
    }

    private fun getField(field: String?): String {
        return if (field.isNullOrEmpty()) "-" else field
    }
}
