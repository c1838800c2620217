package com.brarato.modules.filtermenu.service.event

import com.brarato.modules.wallet.service.enity.response.DepartLevelResponse

/**
 * 房东
 */
class FilterHouseOwnerEvent(val response: DepartLevelResponse)
