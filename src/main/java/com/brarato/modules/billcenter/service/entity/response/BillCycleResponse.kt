/*
 * Bill cycle entry that plugs into the form layer's checkable-item interface. Its id is paymentId,
 * its description is the billCycle text, and its checked state is a mutable flag that setChecked
 * overwrites. format builds a short text summary of a list of cycles.
 */
package com.brarato.modules.billcenter.service.entity.response

import com.brarato.form.model.helpers.CheckModule

data class BillCycleResponse(

        private val billCycle : String,
        private val payNum : Int,
        val paymentId: Int,
        private var isChooese: Boolean

) : CheckModule  {

    override fun isChecked(): Boolean {
       return isChooese
    }

    override fun getID(): Int {
        return paymentId
    }

    override fun getDescribe(): String {
        return billCycle
    }
    override fun setChecked(isChecked: Boolean) {
        isChooese =isChecked
    }

    /**
     * Reads only its argument, never this instance's own fields, and a null list yields an empty
     * string.
     */
    fun format(billCycleResponse: List<BillCycleResponse>?): String {
        val builder = StringBuilder()
        if(billCycleResponse!=null){
            // At most the first three cycles are joined with commas, with no trailing comma. With
            // more than three, a total-count suffix is added, so five cycles A to E give
            // "A,B,C...共5个".
            val count = if (billCycleResponse.size > 3) 3 else billCycleResponse.size
            for (i in 0 until count) {
                if (i != count - 1) {
                    builder.append(billCycleResponse[i].billCycle)
                    builder.append(",")
                } else {
                    builder.append(billCycleResponse[i].billCycle)
                }
            }
            if (billCycleResponse.size > 3) {
                builder.append("...共")
                builder.append(billCycleResponse.size)
                builder.append("个")
            }
        }
        return builder.toString()
    }

}
