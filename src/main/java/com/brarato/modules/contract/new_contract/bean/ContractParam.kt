/*
 * Pairs a contract with a flatmate record; both start null.
 */
package com.brarato.modules.contract.new_contract.bean

import java.io.Serializable

class ContractParam : Serializable {
    var contractType:Int=1

    var contract: ContractInfo? = null
    var flatmate: FlatMateInfo? = null
}
