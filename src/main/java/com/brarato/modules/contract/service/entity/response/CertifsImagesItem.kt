/*
 * Data class wrapping one image URL; the default lets it be built without arguments.
 */
package com.brarato.modules.contract.service.entity.response

data class CertifsImagesItem(
    val url: String = ""
)
