/*
 * Holds one employee's identity, contact, post and photo fields as an immutable, serializable
 * value.
 */
package com.brarato.modules.usercenter.service.entity.response

import java.io.Serializable

/**
 * Equality and hashing compare all eleven constructor fields.
 */
data class Employee(
    val employeeId: Int,
    val userId: Int,
    val userName: String,
    val firstName: String,
    val mobilePhone: String,
    val postId: Int,
    val postName: String,
    val fullDesc: String,
    val gender: Int,
    val photo: String,
    val wechatheadimgurl: String
) : Serializable
