/*
 * Predicate over Int-String pairs that rejects either of two given options when its permission
 * flag is false, showing the matching error and returning false. Every other pair passes.
 */
package com.brarato.modules.contract.new_contract.form.tenant

import com.brarato.base.utils.ext.showError

internal class ContractMediaPermissionCheck(
    private val option1: Pair<Int, String>?,
    private val hasOption1Permission: Boolean,
    private val option2: Pair<Int, String>?,
    private val hasOption2Permission: Boolean
) : (Pair<Int, String>) -> Boolean {

    override fun invoke(it: Pair<Int, String>): Boolean {
        // Pair equality compares both elements, so a null option never matches and never blocks.
        if (it == option1 && !hasOption1Permission) {
            showError("您暂无纸质合同权限")
            return false
        }
        if (it == option2 && !hasOption2Permission) {
            showError("您暂无电子合同权限")
            return false
        }
        return true
    }
}
