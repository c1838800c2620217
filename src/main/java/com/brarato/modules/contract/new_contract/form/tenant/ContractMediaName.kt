/*
 * Function object that returns the String half of an Int-String pair and ignores the Int.
 */
package com.brarato.modules.contract.new_contract.form.tenant

internal object ContractMediaName : (Pair<Int, String>) -> String {

    override fun invoke(it: Pair<Int, String>): String {
        return it.second
    }
}
