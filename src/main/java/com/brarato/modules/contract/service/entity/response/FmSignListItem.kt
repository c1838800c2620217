/*
 * Serializable data class holding one person's identity and contact fields, compared by value;
 * every property defaults to zero or an empty string.
 */
package com.brarato.modules.contract.service.entity.response

import java.io.Serializable

data class FmSignListItem(

        val country: Int = 0,
        val firstName: String = "",
        val occupation: Int = 0,
        val gender: Int = 0,
        val mobilePhone: String = "",
        val guId: String = "",
        val idNumType: Int = 0,
        val telephoneCode: String = "",
        val idNum: String = "",
        val disableFl: Int = 0
) : Serializable
