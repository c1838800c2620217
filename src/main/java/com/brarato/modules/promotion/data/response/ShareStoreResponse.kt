/*
 * Wraps a single ShareStoreInfo under a property named data, one level below the response root.
 */
package com.brarato.modules.promotion.data.response

data class ShareStoreResponse(val data: ShareStoreInfo)
