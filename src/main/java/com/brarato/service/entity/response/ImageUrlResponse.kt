/*
 * Value record holding a single full image URL string.
 */
package com.brarato.service.entity.response

data class ImageUrlResponse(val imageUrlFull: String)
