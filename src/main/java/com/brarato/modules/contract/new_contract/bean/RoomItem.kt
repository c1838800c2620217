/*
 * Serializable mutable record. Its equals and hashCode use only typeId, subTypeId and itemId, so
 * hashed collections treat items that differ only in other fields as duplicates.
 */
package com.brarato.modules.contract.new_contract.bean

import java.io.Serializable

class RoomItem:Serializable{

    var typeId:Int?=null

    var name:String?=null

    var subTypeId:Int?=null

    var itemId:Int?=null

    var remark:String?=null

    var count = 0

    var way = 1

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RoomItem

        if (typeId != other.typeId) return false
        if (subTypeId != other.subTypeId) return false
        if (itemId != other.itemId) return false

        return true
    }

    /**
     * Null ids hash as 0. Ids are var, so changing one after the item is put in a hash set or map
     * leaves the entry unfindable.
     */
    override fun hashCode(): Int {
        var result = typeId ?: 0
        result = 31 * result + (subTypeId ?: 0)
        result = 31 * result + (itemId ?: 0)
        return result
    }

}
