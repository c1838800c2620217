/*
 * Data class, so equality and copy cover cnt, count and estateId together.
 */
package com.brarato.modules.house.service.entity.response

data class HouseGroupCountRep(
        val cnt: Int,
        val count: Int,
        val estateId: Int
)
