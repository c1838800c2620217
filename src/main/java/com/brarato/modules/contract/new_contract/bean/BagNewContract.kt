/*
 * Groups the data needed to start a new contract into one immutable value, with equality and copy
 * generated from all six properties.
 */
package com.brarato.modules.contract.new_contract.bean

import com.brarato.modules.contract.service.entity.response.ShieldDatesResponse
import com.brarato.service.entity.response.ChannelResponse
import com.brarato.service.entity.response.CompanyInfoResponse

/**
 * Only price and company may be null; the four lists must always be passed.
 */
data class BagNewContract(val price: PriceResponse?,
                          val company: CompanyInfoResponse?,
                          val channels: List<ChannelResponse>,
                          val roomItems: List<RoomItem>,
                          val livingCost: List<LivingCost>,
                          val disableDates: List<ShieldDatesResponse>
)
