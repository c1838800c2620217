/*
 * Groups string keys for bill screens, such as payment state, expense-type lists and bill
 * registration fields.
 */
package com.brarato.app.constant

/**
 * describing:账单
 */
class BillConstant {
    companion object {
        //账单详情
        const val KEY_SP_BOOK_INFO_ID = "id"

        // 是否已支付
        const val KEY_SP_HASPAY = "hasPay"

        //支出类型
        const val KEY_SP_PRLIST_BEAN = "prList_bean"
        const val KEY_SP_PRLIST = "prList"
        const val KEY_SP_MODIFY_POSITION="modify_position"

        //登记账单
        const val KEY_SP_BILL_PAYMENT_ID = "paymentId"
        const val KEY_SP_BILL_PAYMENT_TYPE = "paymentType"
        const val KEY_SP_BILL_CONTRACT_ID="contractId"//分账单
        const val KEY_SP_ISADD="isAdd"
    }
}
