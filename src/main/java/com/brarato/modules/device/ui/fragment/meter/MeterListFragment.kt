/*
 * Lists meters of one type: newInstance stores the type id in the arguments, and getContentTypeMap
 * adds it to every request as "type", with 0 when no arguments exist.
 */
package com.brarato.modules.device.ui.fragment.meter

import org.jetbrains.anko.bundleOf

open class MeterListFragment : BaseMeterListFragment() {

    override fun getContentTypeMap(map: MutableMap<String, Any>): MutableMap<String, Any> {
        map.put("type", arguments?.getInt("meterType") ?:0)
        return map
    }

    companion object {
        fun newInstance(meterType: Int): MeterListFragment {
            val fragment = MeterListFragment()
            fragment.arguments = bundleOf("meterType" to meterType)
            return fragment
        }
    }
}
