/*
 * Holds a cycle option with an id, a name and an optional price. It can be built from all three
 * values, from only an id, or with nothing set.
 */
package com.brarato.modules.contract.new_contract.bean

class CycleItem {
    var id = 0
    var name = ""
    var price: Float? = null

    constructor(id: Int, name: String, price: Float?) {
        this.id = id
        this.name = name
        this.price = price
    }

    constructor(id: Int) {
        this.id = id
    }

    constructor()

    /**
     * Only the id is compared, so CycleItem(3) equals a fully named item with id 3, and both hash
     * to 3.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as CycleItem
        return id == other.id
    }

    override fun hashCode(): Int {
        return id
    }

}
