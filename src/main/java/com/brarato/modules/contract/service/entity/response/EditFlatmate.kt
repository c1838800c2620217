/*
 * Holds one flatmate record as an immutable data class, combining personal, identity, contact,
 * company and check-in fields with three optional lists.
 */
package com.brarato.modules.contract.service.entity.response

/**
 * Scalar fields default to 0 or an empty string when a caller omits them, but the three list
 * fields have no default and may be null, so every reader must handle null.
 */
data class EditFlatmate(
        val birthday: String = "",
        val country: Int = 0,
        val occupation: Int = 0,
        val gender: Int = 0,
        val fmSignList: List<FmSignListItem>?,
        val flatmateId: Int = 0,
        val firstName: String = "",
        val photoUrl: String = "",
        val lesseeType: Int = 0,
        val mobilePhone: String = "",
        val contact: List<Contact>?,
        val contractId: Int = 0,
        val idNumType: Int = 0,
        val checkInType: Int = 0,
        val company: String = "",
        val certifsImages: List<CertifsImagesItem>?,
        val telephoneCode: String = "",
        val idNum: String = "",
        val email: String = ""
)
