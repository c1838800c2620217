/*
 * Key strings for token, phone, user id, company id and demo flag; their case styles differ, so
 * copy them exactly.
 */
package com.brarato.constant

class UserConstant {
    companion object {
        const val KEY_SP_TOKEN = "KEY_TOKEN"

        const val KEY_SP_PHONE = "mobile_phone"

        const val KEY_SP_USER_ID = "userId"

        const val KEY_SP_COMPANY_ID = "companyId"

        const val KEY_SP_IS_DEMO = "IS_DEMO"
    }
}
