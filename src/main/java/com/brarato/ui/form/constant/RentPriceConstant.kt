/*
 * Holds the string keys for the rent price form as companion constants. They cover a minimum and
 * maximum rent, deposit and advance settings, per-period entries and short-rent entries.
 */
package com.brarato.ui.form.constant

class RentPriceConstant {

    companion object {

        const val ELEMENT_MIN_RENT = "minRent"

        const val ELEMENT_MAX_RENT = "maxRent"

        const val ELEMENT_DEPOSIT = "deposit"

        const val ELEMENT_DEPOSIT_TYPE = "depositType"

        const val ELEMENT_ADVANCE_TYPE = "advanceType"

        const val ELEMENT_WHOLE = "whole"

        const val ELEMENT_MONTH_RE = "monthRe"

        const val ELEMENT_QUARTER_RE = "quarterRe"

        const val ELEMENT_HALF_YEAR_RE = "halfYearRe"

        const val ELEMENT_YEAR_RE = "yearRe"

        const val ELEMENT_SHORT_RENT = "shortRent"

        const val ELEMENT_SHORT_ENABLE = "enable"

        const val ELEMENT_SHORT_DEPOSIT = "SHORT_DEPOSIT"

        const val ELEMENT_SHORT_FEE = "fee"

        /**
         * The value "price" equals HouseConstant.ELEMENT_PRICE and ContractConstant.ELEMENT_PRICE,
         * despite the SHORT prefix in the name.
         */
        const val ELEMENT_SHORT_PRICE = "price"

    }

}
