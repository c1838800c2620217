/*
 * Describes a cost line that is either one-time or recurring, with the filled constructors setting
 * the type to match.
 */
package com.brarato.modules.contract.new_contract.bean

import java.io.Serializable

class CostItem : Serializable {
    var type: Int = 1 //0 一次性 1 周期性 默认1
    var name: String = ""
    var id: Int = 0
    /**
     * Price stays null only when the empty constructor is used and nothing sets it.
     */
    var price: Float? = null

    var cycleId: Int? = null
    var cycleName: String? = null

    constructor()

    constructor(id: Int, name: String, price: Float) {
        this.id = id
        this.name = name
        this.price = price
        // A one-time item leaves both cycle fields null.
        type = 0
    }

    constructor(id: Int, name: String, price: Float, cycleId: Int, cycleName: String) {
        this.id = id
        this.name = name
        this.price = price
        this.cycleId = cycleId
        this.cycleName = cycleName
        type = 1
    }

    /**
     * Name, price and type are ignored, so two items with the same id count as duplicates in sets
     * and maps.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as CostItem
        return id == other.id
    }

    override fun hashCode(): Int {
        return id
    }
}
