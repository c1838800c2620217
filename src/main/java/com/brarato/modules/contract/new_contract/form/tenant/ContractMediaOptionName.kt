/*
 * Labels an (Int, String) option pair by its second, String element.
 */
package com.brarato.modules.contract.new_contract.form.tenant

object ContractMediaOptionName : (Pair<Int, String>) -> String {
    override fun invoke(p1: Pair<Int, String>): String {
        return p1.second
    }
}
