/*
 * Callbacks the detail presenter invokes for follow notes, server or local record info, and
 * successful give-up.
 */
package com.brarato.modules.customer.service.presenter.view

import com.brarato.service.entity.response.FollowUpInfoResponse
import com.brarato.service.entity.response.HouseDevelopInfo

interface HouseDevelopDetailView {

    fun showFollows(follows: List<FollowUpInfoResponse>)

    fun showLocalHouseDevelopInfo()

    fun showHouseDevelopInfo(info: HouseDevelopInfo)

    fun giveUpSucceed()
}
