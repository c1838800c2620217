/*
 * Pairs two non-null strings; as a plain class, it compares by identity.
 */
package com.brarato.modules.contract.service.entity.response

class KVResponse(
        val k: String,
        val v: String
)
