/*
 * Pairs a rent price reply with a wrapped channel reply so both travel together.
 */
package com.brarato.service.entity.response

import com.brarato.base.response.CommonResponse

data class RenInfoZipChannelResponse(
        val rentPriceResponse: RentPriceResponse,
        val channelResponse: CommonResponse<ChannelResponse>)
