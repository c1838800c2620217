package com.brarato.modules.wallet.service.enity.response

/**
 * 修改密码返回实体
 */
data class ModifyPayPsResponse(val errorCode: String, val message: String)
