package com.brarato.modules.customer.ui.popupwindow

import android.app.Activity

/**
 * The follow-up pop-up of a house-source lead (HouseDevelopDetailPresenter.followUp).
 */
class HouseDevelopPopFollowUp(activity: Activity, iFollowUp: PopFollowUp.IFollowUp) : PopFollowUp(activity, iFollowUp)
