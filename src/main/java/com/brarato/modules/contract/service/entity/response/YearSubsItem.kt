/*
 * Holds one priced period with from and to strings; every field defaults to zero or empty.
 */
package com.brarato.modules.contract.service.entity.response

data class YearSubsItem(
		val price: Float = 0f,
		val from: String = "",
		val to: String = "",
		val type: Int = 0,
		val cycle: Int = 0
)
