/*
 * Serializable data record whose fields stay fixed after construction, except isChoice, which can
 * be reassigned.
 */
package com.brarato.service.entity.response

data class DepartLevel(
    val id: String,
    val originId: String,
    val parentId: String,
    val name: String,
    val leafFlag: Int,
    val reserve1: String,
    val reserve2: String,
    var isChoice: Boolean
): java.io.Serializable
