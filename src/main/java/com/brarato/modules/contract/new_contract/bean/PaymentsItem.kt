/*
 * Data class with defaults; only amount can change after construction.
 */
package com.brarato.modules.contract.new_contract.bean

data class PaymentsItem(var amount: Float = 0F, val typeName: String = "")
