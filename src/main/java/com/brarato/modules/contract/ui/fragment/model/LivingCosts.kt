/*
 * Wraps living costs as a form value and sends each entry's toServer result as a list under
 * preLivingCost.
 */
package com.brarato.modules.contract.ui.fragment.model

import com.brarato.form.helper.FormValue

class LivingCosts : FormValue {
    var livingCosts: List<LivingCost>? = null
    override fun toServer(): Map<String, Any> {
        val map = hashMapOf<String, Any>()
        val list = mutableListOf<Any>()
        // livingCosts must be assigned first.
        livingCosts!!.forEach { cost ->
            list.add(cost.toServer())
        }
        map["preLivingCost"] = list
        return map
    }
}
