/*
 * Serializable emergency contact: a mobile number, a name and a numeric relationship code.
 */
package com.brarato.modules.contract.new_contract.bean

import java.io.Serializable

data class Emergency(
    var contactMobile1: String?,
    var contactName1: String?,
    var contactRelationship1: Int
) : Serializable
