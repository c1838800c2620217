/*
 * Groups field-name strings into two nested classes, Manager and Bill, read as
 * ElementConstant.Manager.ELEMENT_STATUS and so on.
 */
package com.brarato.app.constant

/**
 * 元素常量类
 * 1.管理者Fragment 2.精细化账单
 */
object ElementConstant {

    class Manager {
        companion object {
            /**
             * These first three values match the visitTime, status and trackUserId keys in
             * RequestConstant.
             */
            const val ELEMENT_VISIT_TIME = "visitTime"
            const val ELEMENT_STATUS = "status"
            const val ELEMENT_TRACK_USER = "trackUserId"
            const val ELEMENT_CREATE_TIME = "create_time"
            const val ELEMENT_STATE= "state"
            const val ELEMENT_TIME = "time"
        }
    }

    class Bill{
        companion object{
            const val ELEMENT_BILL_DONE = "done"
            const val ELEMENT_BILL_SHOULD = "should"
            const val ELEMENT_BILL_DATE = "date"
        }
    }
}
