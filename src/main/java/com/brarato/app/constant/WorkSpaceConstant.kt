/*
 * Holds string keys for action type, viewed manager id and payment id.
 */
package com.brarato.app.constant

/**
 * 工作空间
 */
class WorkSpaceConstant {
    companion object {

        //页面选择
        const val KEY_SP_ACTION_TYPE = "actionType"

        //管理者模块查看管理者
        const val KEY_SP_MANAGER_ID="manager_id"

        const val KEY_SP_PAYMENT_ID = "paymentId"
    }
}
