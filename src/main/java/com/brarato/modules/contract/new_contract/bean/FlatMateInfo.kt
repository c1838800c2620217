/*
 * Serializable record of one contract occupant. It holds identity, contact details, birthday,
 * emergency contacts, certificate images and FmSign entries, and gives its integer codes default
 * values.
 */
package com.brarato.modules.contract.new_contract.bean

import com.brarato.utils.image.ServerImage
import java.io.Serializable
import java.util.ArrayList

class FlatMateInfo : Serializable {
    var flatmateId = 0
    var lesseeType = 1 //1是主租客，2是合租人
    var checkInType = 1 //1是个人房间
    var firstName: String? = null
    var gender = 1
    var occupation: Int? = 32
    var idNumType = 1 //证件类型 1是身份证，2是护照，3是港澳通行证
    var idNum: String? = null
    var country = 1 //国籍，1是中国，2是泰国，默认是中国
    var photoUrl: String? = null
    var mobilePhone: String? = null
    var telephoneCode: String? = null//国家以外的手机区号
    var email: String? = null
    var company: String? = null
    /**
     * Starts null, unlike the two lists below, which start empty so items can be added without a
     * null check.
     */
    var contact: ArrayList<Emergency>? = null
    var birthday: String? = null
    var origin = 0
    var certificateCode = 0
    var contactPersonName: String? = null

    var certifsImages: MutableList<ServerImage> = ArrayList()
    var fmSignList = ArrayList<FmSign>()
}
