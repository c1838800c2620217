package com.brarato.service.entity.response

/**
 * Holds a rent price result and a channel result together as one value.
 */
data class RenInfoZipChannelResponse(
        val rentPriceResponse: RentPriceResponse,
        val channelResponse: CommonResponse<ChannelResponse>)
