/*
 * Holds room items as a serializable form value. toServer converts each item and sends the whole
 * list as one Gson JSON string under roomItems, where LivingCosts sends a plain list instead.
 */
package com.brarato.modules.contract.ui.fragment.model

import com.google.gson.Gson
import com.brarato.form.helper.FormValue
import java.io.Serializable

class RoomItems: FormValue, Serializable {
    var roomItems: List<RoomItem>? = null

    override fun toServer(): Map<String, Any> {
        val map = hashMapOf<String,Any>()
        val list = mutableListOf<Any>()
        roomItems!!.forEach {
            list.add(it.toServer())
        }
        val json = Gson().toJson(list)
        map["roomItems"] = json
        return map
    }


}
