package com.brarato.modules.contract.new_contract.form.tenant

import com.brarato.base.utils.ext.showError

/**
 * Gate run on each media choice: returns false and shows an error when the matching permission
 * flag is off.
 */
class ContractMediaPermissionCheck(private val option1: Pair<Int, String>,
                                   private val hasOption1Permission: Boolean,
                                   private val option2: Pair<Int, String>,
                                   private val hasOption2Permission: Boolean) : (Pair<Int, String>) -> Boolean {
    override fun invoke(opt: Pair<Int, String>): Boolean {
        // Matching is full Pair equality, so both the Int and the String must match.
        if (opt == option1 && !hasOption1Permission) {
            showError("您暂无纸质合同权限")
            return false
        } else if (opt == option2 && !hasOption2Permission) {
            showError("您暂无电子合同权限")
            return false
        }

        // Any option other than the two configured ones always passes.
        return true
    }

}
