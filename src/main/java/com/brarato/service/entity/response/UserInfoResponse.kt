/*
 * Serializable holder for a user's profile, such as names, contact, photos, company and employee
 * ids and status flags; text fields start as null and numeric codes start at 0, so an unset
 * numeric field reads as 0 rather than null.
 */
package com.brarato.service.entity.response

import java.io.Serializable

class UserInfoResponse: Serializable {
    var cityArea: String? = null
    var companyId: Int = 0
    var country: Int = 0
    var description: String? = null
    var employeeId: Int = 0
    var firstName: String? = null
    var flatName: String? = null
    var gender: Int = 0
    var id: Int = 0
    var idCard: String? = null
    var inboxCount: Int = 0
    var mobilePhone: String? = null
    var occupation: Int = 0
    var photo: String? = null
    var photoFull: String? = null
    var status: Int = 0
    var subscribe: Int = 0
    var superflag: Int = 0
    var userName: String? = null
    var userType: Int = 0
    var wechatheadimgurl: String? = null
}
