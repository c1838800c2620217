/*
 * Serializable signer entry whose equals and hashCode depend only on mobilePhone, so lists and
 * sets treat entries with the same phone number as the same signer.
 */
package com.brarato.modules.contract.new_contract.bean

import java.io.Serializable

class FmSign : Serializable {
    var guId: String? = null
    var disableFl: Int? = null
    var firstName: String? = null
    var gender = 1
    var idNumType: Int? = 1//身份证类型1~4
    var idNum: String? = null
    var occupation: Int? = 32
    var mobilePhone: String? = null
    var telephoneCode: String? = null
    var country = 1

    constructor()

    constructor(firstName: String, mobilePhone: String) {
        this.firstName = firstName
        this.mobilePhone = mobilePhone
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as FmSign
        return mobilePhone == other.mobilePhone
    }

    override fun hashCode(): Int {
        // A null mobilePhone hashes to 0 through Kotlin's nullable hashCode, which matches equals
        // treating two null phones as equal.
        return mobilePhone.hashCode()
    }
}
