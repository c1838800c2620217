/*
 * Holds string keys for the signed-in user's data: city, business line, user and company ids,
 * phone, token, code, login type and demo flags.
 */
package com.brarato.app.constant

/**
 * describing:用户信息常量类
 */
class UserConstant {

    companion object {
        //城市id
        const val KEY_SP_CITY_ID="cityId"
        //业务线
        const val KEY_SP_BIZ_TYPE="bizType"
        //userId
        const val KEY_SP_USER_ID="userId"
        //公司id
        const val KEY_SP_COMPANY_ID="companyId"
        //手机号
        const val KEY_SP_PHONE="mobile_phone"

        //token
        const val KEY_SP_TOKEN = "KEY_TOKEN"

        //msgCode
        const val KEY_SP_MSG_CODE = "code"

        //loginType
        const val KEY_SP_LOGIN_TYPE = "type"

        /**
         * Shares the value "type" with KEY_SP_LOGIN_TYPE, so the two names address one key.
         */
        const val KEY_SP_LOGINENUM = "type"
        //IS_DEMO
        const val KEY_SP_IS_DEMO = "IS_DEMO"


        const val KEY_SP_API_TEST = "api_test"
    }
}
