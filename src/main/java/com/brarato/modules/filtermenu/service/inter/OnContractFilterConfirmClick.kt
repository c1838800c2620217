/*
 * Callback for confirming a contract filter, passing the chosen values keyed by name.
 */
package com.brarato.modules.filtermenu.service.inter

/**
 * 合同
 */
interface OnContractFilterConfirmClick {
    fun onClick(map: MutableMap<String, Any>)
}
