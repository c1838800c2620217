/*
 * Value record of a file name and a name, both empty by default.
 */
package com.brarato.modules.contract.service.entity.response

data class ImagesItem(

	val fileName: String = "",

	val name: String = ""
)
