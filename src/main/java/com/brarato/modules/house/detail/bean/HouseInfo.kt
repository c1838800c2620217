/*
 * Holds one serializable house record and turns some of its nullable fields into ordered
 * label/value rows for display, in a room, apartment and building variant. Each builder passes its
 * values through getField, so a missing value shows as a dash rather than an empty cell.
 */
package com.brarato.modules.house.detail.bean

import java.io.Serializable

data class HouseInfo(
    var houseId: Int,
    var houseNo: String?,
    var bathRooms: Int?,
    var bedRooms: Int?,
    var livingRooms: Int?,
    var decorate: String,
    var decorateStatus: Int,
    var departmentId: Int?,
    var liableUserId: Int?,
    var departmentName: String?,
    var departmentRouter: String?,
    var desc: String?,
    var housingType: String?,
    var styleId: Int?,
    var housingTypeName: String?,
    var lendHouseUserId: Int,
    var lendHouseUserName: String?,
    var phone: String?,
    var orientation: Int?,
    var orientationStr: String?,
    var peopleNum: Int?,
    var roomNum: Int?,
    var roomType: Int?,
    var roomTypeStr: String?,
    var space: String?,
    var spaceBd: Float?,
    var amenities: Facilities?,
    var specials: Special?,
    var nowFloor: String?,
    var floor: String?,
    var totalFloor: String?
) : Serializable {

    /**
     * Builds four rows in a fixed order; a null bedRooms becomes "-" because the null-safe
     * toString yields null.
     */
    fun getRoomInfo(): List<Pair<String, String>> {
        val list = arrayListOf<Pair<String, String>>()

        list.add(Pair("户型", getField(housingType)))
        list.add(Pair("面积", getField(space)))
        list.add(Pair("楼层", getField(floor)))
        list.add(Pair("房间数量", getField(bedRooms?.toString())))

        return list
    }

    fun getAptInfo():List<Pair<String, String>>{
        val list = arrayListOf<Pair<String, String>>()

        list.add(Pair("户型", getField(housingType)))
        list.add(Pair("面积", getField(space)))
        // orientationStr is shown here rather than the numeric orientation field.
        list.add(Pair("朝向", getField(orientationStr)))
        list.add(Pair("楼层", getField(floor)))
        list.add(Pair("居住人数", getField(peopleNum?.toString())))

        return list
    }

    /**
     * Produces the same five rows, in the same order, as getAptInfo.
     */
    fun getBldInfo():List<Pair<String, String>> {
        val list = arrayListOf<Pair<String, String>>()

        list.add(Pair("户型", getField(housingType)))
        list.add(Pair("面积", getField(space)))
        list.add(Pair("朝向", getField(orientationStr)))
        list.add(Pair("楼层", getField(floor)))
        list.add(Pair("居住人数", getField(peopleNum?.toString())))

        return list
    }
    /**
     * Null or "" becomes "-"; any other string, including whitespace-only, is returned unchanged.
     */
    private fun getField(field: String?): String {
        return when {
            field.isNullOrEmpty() -> "-"
            else -> field
        }
    }

}
