/*
 * Serializable, immutable data record of one person's details, with equality across all eleven
 * fields.
 */
package com.brarato.service.entity.response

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
) : java.io.Serializable  {
    /**
     * Returns only userName in place of the generated all-field text, so printing an Employee
     * shows just the name.
     */
    override fun toString(): String {
        return userName
    }
}
