/*
 * Callback that delivers the landlord chosen in a filter as a DepartLevelResponse.
 */
package com.brarato.modules.filtermenu.service.inter

import com.brarato.modules.wallet.service.enity.response.DepartLevelResponse

interface OnFilterHouseOwnerListener {
    fun onChoice(response: DepartLevelResponse)
}
