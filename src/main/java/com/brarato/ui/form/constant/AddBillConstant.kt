/*
 * Groups the string keys for the bill-creation form as companion constants. The rentStart,
 * rentEnd, amount, typeId and prList values repeat keys in AccountConstant.
 */
package com.brarato.ui.form.constant

/**
 *
 * 创建账单常量。
 */
class AddBillConstant {

    companion object {

        const val ELEMENT_RENT_START = "rentStart"

        const val ELEMENT_RENT_END = "rentEnd"
        /**
         * Uppercase value, unlike the camelCase rentStart and rentEnd beside it.
         */
        const val ELEMENT_RENT_DATE = "RENT_DATE"

        const val ELEMENT_DEAD_LINE = "deadLine"

        const val ELEMENT_AMOUNT = "amount"

        const val ELEMENT_REMARK = "remark"

        const val ELEMENT_BELONGS_BILL = "belongsBill"

        const val ELEMENT_PAYMENTS_IDS = "paymentIds"

        const val ELEMENT_TYPE_ID = "typeId"

        const val ELEMENT_PR_LIST = "prList"

    }


}
