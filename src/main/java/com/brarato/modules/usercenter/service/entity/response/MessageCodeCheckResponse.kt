package com.brarato.modules.usercenter.service.entity.response

/**
 * userType: 1平台商家 ；2渠道商家；3内部员工
 */

data class MessageCodeCheckResponse(
    var status: Int,
    var exist: Int,
    var userType: Int
)
