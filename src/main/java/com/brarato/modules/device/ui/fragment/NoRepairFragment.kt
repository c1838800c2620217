/*
 * Shows the shared empty layout with the no-permission text. buildView inflates the layout without
 * attaching it to the container. viewDidCreated then sets the text on tv_empty, which relies on
 * the view already being built.
 */
package com.brarato.modules.device.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brarato.R
import com.brarato.base.ui.BaseFragment

/**
 * 维修无权限
 */

class NoRepairFragment : BaseFragment() {
    override fun buildView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.empty_view, container, false)
    }

    override fun viewDidCreated() {
        view!!.findViewById<TextView>(R.id.tv_empty).text = context.getString(R.string.no_permission)
    }

}
