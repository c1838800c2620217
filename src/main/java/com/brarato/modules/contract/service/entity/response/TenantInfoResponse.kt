/*
 * Holds one tenant's contract details as an immutable data class: personal and contact fields,
 * nullable lists of signatures, contacts and certificate images, and integer-coded fields.
 */
package com.brarato.modules.contract.service.entity.response

import com.brarato.modules.contract.new_contract.bean.FmSign

/**
 * Strings default to empty and most integers to zero, but the three lists and certificateCode have
 * no default, so every constructor call must pass them.
 */
data class TenantInfoResponse(
        val birthday: String = "",

        val country: Int = 0,

        val occupation: Int = 0,

        val gender: Int = 0,

        val fmSignList: List<FmSign>?,

        val flatmateId: Int = 0,

        val firstName: String = "",

        val photoUrl: String = "",

        val contactPersonName: String = "",

        val lesseeType: Int = 0,

        val mobilePhone: String = "",

        val contact: List<ContactItem>?,

        val contractId: Int = 0,

        val idNumType: Int = 0,

        val checkInType: Int = 0,

        val company: String = "",

        val certifsImages: List<CertifsImagesItem>?,

        val telephoneCode: String = "",

        val idNum: String = "",

        val email: String = "",

        val certificateCode: Int,

        val origin: Int = 0
)
