package com.brarato.service.entity.response

import java.io.Serializable

/**
 *  description : 房源开发
 */
data class HouseDevelopInfo(
    //房源开发id
    val id: Int,
    //地址
    val address: String? = null,
    //面积
    val area: Float? = null,
    //渠道
    val channel: Int,
    val channelStr: String,
    //房源开发创建时间
    val createTime: Long,
    val houseModel: Int,
    val houseModelStr: String,
    //房源备注
    val houseRemark: String,
    //房源状态
    val houseState: Int,
    val houseStateStr: String,
    //上次跟进评论
    val lastTrackComment: String? = null,
    //上次跟进时间
    val lastTrackTime: Long,
    //房东姓名
    val name: String,
    val otherInfo: String,
    //房东电话
    val phone: String,
    val priority: Int,
    val priorityStr: String,
    val sourceType: Int,
    //房龄
    val years: Int? = null,
    //状态
    val status: Int,
    val statusStr: String,
    //跟进人id
    val trackUserId: Int,
    //跟进人
    val trackUserName: String,
    ) : Serializable
