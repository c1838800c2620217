package com.brarato.app.enumpackage

/**
 * 验证码用途. typeId is sent as the type of the picture code request
 * (commons/getcheck-code-img-{type}) and of the SMS and voice codes requested after it.
 */
enum class LoginEnum(val typeId: Int) {
    //动态码登录
    DYNAMIC_LOGIN(1),
    //忘记密码
    FORGET_PASSWORD(2)
}
