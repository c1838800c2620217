/*
 * Serializable record carrying a parentId and leafFlag; isChoice is its only var, so it alone can
 * change after construction.
 */
package com.brarato.modules.wallet.service.enity.response

import java.io.Serializable

data class DepartLevelResponse(
        val id: String,
        val originId: String,
        val parentId: String,
        val name: String,
        val leafFlag: Int,
        val reserve1: String,
        val reserve2: String,
    var isChoice: Boolean
) : Serializable
