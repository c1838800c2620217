/*
 * Holds one fee entry and converts it between three shapes: the form map from toFormValue, which
 * formValueToAccountItem reads back, and the Server object from toServer, whose toServerValue
 * gives a flat map. The two sides store the period differently. The form side writes a DoubleDate
 * under "RENT" but reads "rentStart" and "rentEnd" strings, while the server side carries both
 * dates as yyyy-MM-dd strings. In every map a null field is left out, not stored as null.
 */
package com.brarato.ui.fragment.account.bean

import com.brarato.form.model.helpers.DoubleDate
import com.brarato.service.entity.litepal.IdentifiableModel
import com.brarato.utils.DateConvertUtils

import java.io.Serializable

class AccountItem : Serializable {

    /**
     * 英文字段对应键
     */
    var type: IdentifiableModel? = null

    /**
     * 已缴、应缴
     */
    var hasPay = 1

    /**
     * 每日/次均费用 type = RENT
     */
    private var unitFee: Float? = null

    /**
     * 费用数额
     */
    var amount: Float? = null
    /**
     * 费用周期
     */
    var rentDate: DoubleDate? = null
    /**
     * 备注
     */

    var description: String? = null

    fun toFormValue(): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        type?.let {
            // The whole IdentifiableModel is stored under "typeId"; only toServer reduces it to
            // its ID.
            map["typeId"] = it
        }
        map["hasPay"] = hasPay
        unitFee?.let {
            map["unitFee"] = it
        }
        amount?.let {
            map["amount"] = it
        }
        rentDate?.let {
            map["RENT"] = it
        }
        description?.let {
            map["description"] = it
        }
        return map
    }

    /**
     * Each key that is present must hold the type its cast names (IdentifiableModel, Int, Float or
     * String), or the cast throws ClassCastException. A key that is absent leaves the current
     * value unchanged.
     */
    fun formValueToAccountItem(formValue: Map<String, Any>) {

        formValue["typeId"]?.let {
            type = it as IdentifiableModel
        }
        formValue["hasPay"]?.let {
            hasPay = it as Int
        }
        formValue["unitFee"]?.let {
            unitFee = it as Float
        }
        formValue["amount"]?.let {
            amount = it as Float
        }
        // rentDate is replaced on every call, so afterwards it is never null, and a date whose key
        // is missing ends up null even if it was set before.
        rentDate = DoubleDate()
        formValue["rentStart"]?.let {
            rentDate?.startDate = (DateConvertUtils.stringToDate(it as String, "yyyy-MM-dd"))
        }
        formValue["rentEnd"]?.let {
            rentDate?.endDate = (DateConvertUtils.stringToDate(it as String, "yyyy-MM-dd"))
        }

        formValue["description"]?.let {
            description = it as String
        }
    }

    fun toServer(): Server {
        val rentStart: String? = if (rentDate?.startDate != null) {
            DateConvertUtils.dateToString(rentDate?.startDate, "yyyy-MM-dd")
        } else {
            null
        }
        val rentEnd: String? = if (rentDate?.endDate != null) {
            DateConvertUtils.dateToString(rentDate?.endDate, "yyyy-MM-dd")
        } else {
            null
        }
        // Example: a period with only a start date gives rentStart as a yyyy-MM-dd string and
        // rentEnd as null, so toServerValue later leaves rentEnd out.
        return Server(type?.getID(), hasPay, unitFee, amount, rentStart, rentEnd, description)

    }

    class Server(
            var typeId: Int?,
            var hasPay: Int,
            private var unitFee: Float?,
            var amount: Float?,
            var rentStart: String?,
            var rentEnd: String?,
            var description: String?
    ) {
        fun toServerValue(): Map<String, Any> {
            val map = HashMap<String, Any>()
            typeId?.let {
                map["typeId"] = it
            }
            // hasPay is the only entry written unconditionally.
            map["hasPay"] = hasPay
            unitFee?.let {
                map["unitFee"] = it
            }
            amount?.let {
                map["amount"] = it
            }
            rentStart?.let {
                map["rentStart"] = it
            }
            rentEnd?.let {
                map["rentEnd"] = it
            }
            description?.let {
                map["description"] = it
            }
            return map

        }
    }
}
