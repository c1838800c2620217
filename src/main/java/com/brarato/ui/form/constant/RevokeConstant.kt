/*
 * Holds the string keys for the revoke form. Each value here also appears in AccountConstant,
 * including "receType" and "ifNowPay" under slightly different constant names.
 */
package com.brarato.ui.form.constant

/**
 *
 * 撤销表单常量。
 */
class RevokeConstant {

    companion object {

        const val ELEMENT_DESCRIPTION = "description"

        const val ELEMENT_PROOF_IMAGES = "proofImages"

        const val ELEMENT_PAY_DATE = "payDate"

        const val ELEMENT_RACE_TYPE = "receType"

        const val ELEMENT_IF_PAY_NOW = "ifNowPay"

        const val ELEMENT_PR_LIST = "prList"

        const val ELEMENT_APPLY_USER_ID = "applyUserId"

    }


}
