package com.brarato.modules.usercenter.service.entity.response

import java.io.Serializable

/**
 * userType: 1平台商家；2渠道商家；3 内部员工
 */
class User : Serializable {

    /**
     * Same names as the TokenResponse fields, but here the token is nullable and starts as null.
     */
    var access_token: String? = null // token
    var expires_in = 0 // 过期时间
    var id = 0 // UserId
    var userName: String? = null // 昵称
    var mobilePhone: String? = null // 手机号
    var firstName: String? = null // 真实名字
    /**
     * Nullable, unlike the other Int fields, so an unset status stays distinct from 0.
     */
    var authStatus: Int? = null // 实名认证

    var subscribe = 0 // 关注公众号 0 未关注 1 以关注
    var superflag = 0 // 用户类型

    var employeeId = 0 // 员工Id
    var gender = 0 // 0保密，1男，2女
    var photo: String? = null // 头像
    var photoFull: String? = null // 头像
    var wechatheadimgurl: String? = null // 微信头像
    var description: String? = null // 个人签名
    var occupation = 0 // 所处行业
    var pmsionCode: List<String>? = null // 权限代码
    var inboxCount = 0 // 信箱

    var flatName: String? = null

    var userType = 0 //1-商家，2-渠道，3-员工
    var companyId = 0//最早是 0, 可用来判断是否有公司
    var cityArea: String? = null
    var status = 0 //1-正常，2-禁用
}
