package com.brarato.modules.promotion.data.response

/**
 * Every parameter has a default, so Kotlin also generates a no-arg constructor.
 */
data class ActivityDetailResponse(
        val openAlipayFlag: Int = 0, //授权支付宝    0-未授权  1-已授权
        val btnFlag: Int = 0, //按钮样式
        val btnHiddenFlag: Int = 1, //0-显示   1-隐藏
        val enrollAvailable: Int = 0, //报名权限    0：无权限  1：有权限
        val enrollBtnDesc: String = "", //报名按钮文案
        val openChannelFlag: Int = 0, //开通渠道情况   0：未开通  1：已开通
        val posterImgUrl: String = "" //海报图URL
)
