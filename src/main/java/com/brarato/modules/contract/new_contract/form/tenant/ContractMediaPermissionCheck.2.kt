package com.brarato.modules.contract.new_contract.form.tenant

import com.brarato.base.utils.ext.showError

class ContractMediaPermissionCheck(
        private val option1: Pair<Int, String>?,
        private val hasOption1Permission: Boolean,
        private val option2: Pair<Int, String>?,
        private val hasOption2Permission: Boolean) : (Pair<Int, String>) -> Boolean {
    /**
     * Returns false and shows an error only when the picked option equals a gated option without
     * permission; Pair equality compares both halves.
     */
    override fun invoke(option: Pair<Int, String>): Boolean {
        if (option == option1) {
            if (!hasOption1Permission) {
                showError("您暂无纸质合同权限")
                return false
            }
        }
        if (option == option2) {
            if (!hasOption2Permission) {
                showError("您暂无电子合同权限")
                return false
            }
        }
        return true
    }

}
