package com.brarato.ui.form.create.bill

/**
 * 结算时间 of a check-out: 1 pays now, 2 books the payment for a later date (the values of
 * ContractPermission.payNowOrBookPayPermission).
 */
enum class ContractEndType(val typeId: Int, val typeName: String) {
    //现在支付
    PAY_NOW(1, "现在支付"),
    //预约支付
    PAY_LATER(2, "预约支付");

    companion object {
        /**
         * The name of the type with this id, or "" for none.
         */
        fun getEndTypeName(typeId: Int?): String = values().firstOrNull { it.typeId == typeId }?.typeName ?: ""
    }
}
