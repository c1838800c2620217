package com.brarato.modules.usercenter.service.entity.response

import java.io.Serializable

/**
 * 用户权限
 */
data class PermissionResponse(
    // 调价类型： 0 不启用 1  标准，2 活动，3 特殊
    val discountType: Int = 0,
    // 用户权限
    val codeList: List<String>?
) : Serializable
