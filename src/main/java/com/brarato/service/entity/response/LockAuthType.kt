/*
 * Immutable value for one lock authorization type entry; desc may be null.
 */
package com.brarato.service.entity.response

data class LockAuthType(
        val id: Int,
        val name: String,
        val desc: Any?,
        val authFlag: Int,
        val startTime: Int,
        val endTime: Int
)
