/*
 * Smooth scroller that aligns its target item with the top of the list.
 */
package com.brarato.modules.house.detail.helper

import android.content.Context
import android.support.v7.widget.LinearSmoothScroller

class TopScroller(context: Context) : LinearSmoothScroller(context) {
    override fun getVerticalSnapPreference(): Int {
        return SNAP_TO_START
    }

}
