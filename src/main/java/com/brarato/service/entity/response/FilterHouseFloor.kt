/*
 * Plain immutable floor entry with no data-class equality, whose text form is the alias plus a
 * floor suffix.
 */
package com.brarato.service.entity.response

class FilterHouseFloor(

    val id: Int,

    val buildingId: Int,

    /**
     * 状态
     */
    val status: Int,

    /**
     * 排序
     */
    val sequence: Int,

    /**
     * 房屋数量
     */
    val houseNum: Int,

    /**
     * 楼层
     */
    val floor: String,

    /**
     * 楼层别名
     */
    val floorAlias: String

) {
    /**
     * Appends 层 to floorAlias, so an alias of "3" renders as "3层".
     */
    override fun toString(): String {
        return "${floorAlias}层"
    }
}
