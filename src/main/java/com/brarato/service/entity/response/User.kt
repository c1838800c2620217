/*
 * Mutable, serializable user profile with a no-argument constructor; numeric fields start at zero
 * and text fields at null, so callers must handle unset values.
 */
package com.brarato.service.entity.response

import java.io.Serializable

class User : Serializable {
    var id: Int = 0
    var access_token: String? = null
    var userName: String? = null
    var firstName: String? = null
    var flatName: String? = null
    var mobilePhone: String? = null
    var gender: Int = 0
    var employeeId: Int = 0
    var companyId: Int = 0
    var status: Int = 0
    var userType: Int = 0
    var cityArea: String? = null
    var description: String? = null
    var expires_in: Int = 0
    var inboxCount: Int = 0
    var occupation: Int = 0
    var photo: String? = null
    var photoFull: String? = null
    var subscribe: Int = 0
    var superflag: Int = 0
    var wechatheadimgurl: String? = null
    /**
     * Nullable list of code strings, null until assigned.
     */
    var pmsionCode : List<String>? = null
    /**
     * Nullable unlike the other Int fields, so null marks an unset value rather than zero.
     */
    var authStatus : Int? = null
}
