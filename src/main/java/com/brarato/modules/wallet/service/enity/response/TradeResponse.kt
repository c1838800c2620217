package com.brarato.modules.wallet.service.enity.response

import java.io.Serializable

/**
 * 交易记录
 */
data class TradeResponse(
    val tradeTime: String,
    val tradeType: Int,
    val tradeBal: Float,  //平台余额
    val totalBal: Float, //当前余额
    val address: String, //账单地址
    val name: String,
    val tradeItemType: Int,  //交易类型
    val fee: Float, //交易费用
    val payAmount: Float, //交易金额
    val paySubChannel: Int,  //支付通道
    val orderNo: String,  //订单号
    val tradeItemTypeStr: String,
    val paySubChannelStr: String,
    val tradeTypeStr: String,
    val incomeFlag: Int   //1是收入
) : Serializable
