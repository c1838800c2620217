/*
 * Holds request parameter key strings, as compile-time constants, for bill notice actions and rent
 * date ranges.
 */
package com.brarato.modules.billcenter.constant

/**
 * 描述: 对接口的常量
 */
class BillRequestConstant {
    companion object {
        const val KEY_NOTICE_IDS = "noticeIds"
        const val KEY_NOTICE_USEMODEL = "useModel"
        const val KEY_NOTICE_ACTIONTYPE = "actionType"

        const val KEY_RENT_START = "rentStart"
        const val KEY_RENT_END = "rentEnd"

        /**
         * This has the same string as KEY_NOTICE_ACTIONTYPE.
         */
        const val KEY_ACTION_TYPE = "actionType"
    }
}
