/*
 * Pairs an access token string with its integer expiry value.
 */
package com.brarato.modules.usercenter.service.entity.response

class TokenResponse(
    val access_token: String,
    val expires_in: Int
)
