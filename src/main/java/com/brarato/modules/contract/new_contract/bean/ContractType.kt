/*
 * Defines four contract type codes that can be read anywhere but set only inside this object, and
 * maps each code to its label.
 */
package com.brarato.modules.contract.new_contract.bean

object ContractType {
    fun list() = listOf(NEW, RELET, SUBLET, TRANS)

    var NEW = 1
        private set
    var RELET = 5
        private set

    var SUBLET = 10
        private set

    var TRANS = 15
        private set

    fun getName(type: Int): String {
        return when (type) {
            NEW -> "新签"
            RELET -> "续租"
            SUBLET -> "转租"
            TRANS -> "换房"
            else -> ""
        }
    }
}
