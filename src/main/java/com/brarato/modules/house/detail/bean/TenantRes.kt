package com.brarato.modules.house.detail.bean

import java.io.Serializable

/**
 * 租客信息
 */
data class TenantRes(
    //WIFI账号
    val wifiName: String?,
    //WIFI密码
    val wifiPassword: String?,
    //水表底数
    val shuiNumber: String?,
    //电表底数
    val dianNumber: String?,
    //煤气表底数
    val meiNumber: String?,

) : Serializable
