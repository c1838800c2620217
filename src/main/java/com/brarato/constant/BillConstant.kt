/*
 * Key strings for passing bill payment contract id, payment id and payment type.
 */
package com.brarato.constant

class BillConstant {
    companion object {
        // 账单缴费  合同id
        const val KEY_SP_BILL_CONTRACT_ID = "contractId"
        //账单缴费账单id
        const val KEY_SP_BILL_PAYMENT_ID = "paymentId"
        //账单缴费账单类型
        const val KEY_SP_BILL_PAYMENT_TYPE = "paymentType"
    }
}
