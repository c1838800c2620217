/*
 * Holds an editable refund entry and turns it into a flat Server payload only when type, amount
 * and hasPay are all non-null.
 */
package com.brarato.service.entity.response

import com.brarato.service.entity.litepal.IdentifiableModel

class Refund(
    _typeId: IdentifiableModel?,
    _amount: Float?,
    _hasPay: Int?
) {
    var type: IdentifiableModel? = _typeId
    var amount: Float? = _amount
    var typeId: Int? = null
    var hasPay: Int? = _hasPay

    private fun isValid(): Boolean {
        return type != null && hasPay != null && amount != null
    }

    fun server(): Server? {
        return if (isValid())
            // The !! relies on the isValid check on type; the payload takes type.ID rather than
            // the typeId field.
            Server(type!!.ID, amount, hasPay)
        else
            null
    }

    data class Server(
        val typeId: Int?,
        val amount: Float?,
        val hasPay: Int?
    )
}
