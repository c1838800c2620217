/*
 * Holds one account entry returned by the status-filtered flavor query.
 */
package com.brarato.modules.promotion.data.response

data class FlavorStateRep(
    val cityArea: String? ,
    val companyId: Int,
    val id: Int,
    val name: String?,
    val reserveCloumn: String? ,
    val status: Int,
    val type: Int
)
