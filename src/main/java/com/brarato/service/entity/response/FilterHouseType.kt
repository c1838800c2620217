/*
 * Immutable house-type entry with no data-class equality, carrying room counts, vacancy, area and
 * description as given.
 */
package com.brarato.service.entity.response

class FilterHouseType(

    val id: Int,

    val buildingId: Int,

    val name: String,

    val bedRooms: Int,

    val livingRooms: Int,

    val bathRooms: Int,

    val vacantCount: Int,

    val orientation: Int,

    /**
     * 参考面积
     */
    val space: Float,

    val description: String

) {
    /**
     * Returns just name, so any string rendering shows only the type name.
     */
    override fun toString(): String {
        return name
    }
}
