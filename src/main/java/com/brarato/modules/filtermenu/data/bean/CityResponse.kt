/*
 * City id and name; it is Serializable, and toString returns the name.
 */
package com.brarato.modules.filtermenu.data.bean

import java.io.Serializable

data class CityResponse(
    val id: Int,
    val name: String
) : Serializable {
    override fun toString(): String {
        return name
    }
}
