/*
 * Holds the string keys for account form elements as compile-time constants in a companion object,
 * so callers read them as AccountConstant.ELEMENT_X without an instance. Most values are camelCase
 * names, but ELEMENT_RENT holds the uppercase "RENT".
 */
package com.brarato.ui.form.constant

class AccountConstant {

    companion object {

        const val ELEMENT_BILL_TYPE = "billType"

        const val ELEMENT_HAS_PAY = "hasPay"

        const val ELEMENT_ACCOUNT_NO = "accountNo"

        const val ELEMENT_RELATE_HOUSE = "relateHouse"

        const val ELEMENT_UNIT_FEE = "unitFee"

        const val ELEMENT_PROOF_IMAGES = "proofImages"

        const val ELEMENT_DESCRIPTION = "description"

        const val ELEMENT_PAYEE = "payee"

        const val ELEMENT_RENT_START = "rentStart"

        const val ELEMENT_RENT_END = "rentEnd"

        const val ELEMENT_PAY_DATE = "payDate"

        const val ELEMENT_AMOUNT = "amount"

        const val ELEMENT_IF_NOW_PAY = "ifNowPay"

        const val ELEMENT_BANK_ID = "bankId"

        /**
         * The value is "receType", the same string as ContractConstant.ELEMENT_RECE_TYPE and
         * RevokeConstant.ELEMENT_RACE_TYPE.
         */
        const val ELEMENT_RACE_TYPE = "receType"

        const val ELEMENT_RENT = "RENT"

        const val ELEMENT_TYPE_ID = "typeId"

        const val ELEMENT_PR_LIST = "prList"

        const val ELEMENT_APPLY_USER_ID = "applyUserId"

    }


}
