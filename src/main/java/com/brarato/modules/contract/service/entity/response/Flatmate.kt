package com.brarato.modules.contract.service.entity.response

/**
 * Every property is non-null, so passing null to the constructor fails. The Any-typed fields take
 * any value, and data-class equals compares them by their runtime types, so 1 and "1" differ.
 */
data class Flatmate(
    val id: Int, //  人物主键
    val sign: Int, //  人物签名标志
    val contractId: Int, //  签约到房间的合同主键
    val houseId: Int, //  合同签约到房间的所有房屋主键
    val roomId: Int, //  合同签约到的房间主键
    val bizType: Int, //  业务类型
    val photoUrl: String, //  照片
    val firstName: String, //  名
    val lastName: Any, //  姓
    val fullName: Any, //  全名
    val idNum: String, //  证件号码
    val gender: Int, //  性别
    val email: Any, //  邮箱
    val wechat: Any, //  微信
    val qq: Any, //  QQ
    val mobilePhone: String, //  手机号码
    val occupation: Int, //  职位
    val country: Int, //  国家
    val status: Any, //  合同中室友人物状态
    val createUserId: Int, //  创建人用户ID
    val company: Any, //  公司
    val birthday: Any, //  生日
    val subscribe: Any, //  是否已关注微信公众号
    val updateUserId: Any, //  更新人用户ID
    val createTime: Long, //  创建时间
    val updateTime: Long, //  更新时间
    val remark: Any, //  备注
    val guId: String, //  guid
    val userId: Any, //  用户ID
    val companyId: Int, //  公司ID
    val telephoneCode: String, //  手机号码国家码
    val idNumType: Int, //  证件号码类型
    val imageCount: Int //  照片数量
)
