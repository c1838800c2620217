/*
 * Serializable employee entry where every field defaults to empty, and whose text form is only the
 * name.
 */
package com.brarato.service.entity.response

import java.io.Serializable

data class PostEmployeeResponse(val originId: String = "", val name: String = "", val id: String = "", val parentId: String = "") : Serializable {
    override fun toString(): String {
        return name
    }
}
