package com.brarato.modules.contract.new_contract.form.tenant

/**
 * Shows only the string half of the option; the Int is ignored.
 */
object ContractMediaName : (Pair<Int, String>) -> String {
    override fun invoke(p1: Pair<Int, String>): String {
        return p1.second
    }
}
