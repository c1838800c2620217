/*
 * Collects the string keys of contract form elements as compile-time constants in a companion
 * object. Because const val values are inlined into callers at compile time, a changed value takes
 * effect only where the using code is recompiled. Several values equal keys in other constant
 * classes, such as payee, rentStart, price and proofImages. Editing one of them here leaves the
 * copies in those classes unchanged.
 */
package com.brarato.ui.form.constant

class ContractConstant {

    companion object {

        /**
         * The value repeats the constant's own name rather than a camelCase key, as
         * ELEMENT_CREDENTIALS does.
         */
        const val ELEMENT_MORE_INFORMATION = "ELEMENT_MORE_INFORMATION"

        const val ELEMENT_PAYEE = "payee"

        const val ELEMENT_RENT_START = "rentStart"

        const val ELEMENT_RENT_END = "rentEnd"

        const val ELEMENT_ROOM_ITEMS = "roomItems"

        const val ELEMENT_RECE_TYPE = "receType"

        const val ELEMENT_RENT = "RENT"

        const val ELEMENT_RENT_TYPE = "rentType"

        const val ELEMENT_PRICE = "price"

        const val ELEMENT_PAID = "paid"

        const val ELEMENT_PAYMENT_CYCLE = "paymentCycle"

        const val ELEMENT_ADVANCE_TYPE = "advanceType"

        /**
         * The value is "feeCon", not what the name spells, and callers only ever receive the
         * string value.
         */
        const val ELEMENT_FEE_ON = "feeCon"

        const val ELEMENT_DEPOSIT = "depositCon"

        const val ELEMENT_DEPOSIT_TYPE = "depositType"

        const val ELEMENT_BOOK_TYPE = "BOOK_TYPE"

        const val ELEMENT_BANK_NO = "bankNo"

        const val ELEMENT_BANK_ID = "bankId"

        const val ELEMENT_PAID_TYPE = "paidType"

        const val ELEMENT_BOOK_TIME = "reserveTime"

        /**
         * The value is spelled "sginTime", with the same "sgin" prefix as ELEMENT_SIGN_USER_ID
         * rather than the constant's name.
         */
        const val ELEMENT_SIGN_TIME = "sginTime"

        const val ELEMENT_PREING = "preing"

        const val ELEMENT_DEPOSIT_NOMAL = "DEPOSIT_NORMAL"

        const val ELEMENT_SIGN_USER_ID = "sginUserId"

        const val ELEMENT_CERTIFS_IMAGES = "certifsImages"

        const val ELEMENT_CONTRACT_IMAGES = "contractImages"

        const val ELEMENT_PRE_LIVING_COST = "preLivingCost"

        const val ELEMENT_LIVING_COST = "livingCost"

        const val ELEMENT_IMAGE_LIST = "imageList"

        const val ELEMENT_CONTRACT_NUM = "contractNum"

        const val ELEMENT_IDNUM_TYPE = "idNumType"

        const val ELEMENT_ID_NUM = "idNum"

        const val ELEMENT_GENDER = "gender"

        const val ELEMENT_SEND_MSG = "sendMsg"

        const val ELEMENT_TIP_LEFT_SIGN_COUNT = "leftSignCount"

        const val ELEMENT_REMARK = "remark"

        const val ELEMENT_MOBILE_PHONE = "mobilePhone"

        const val ELEMENT_FIRST_NAME = "firstName"

        const val ELEMENT_CREDENTIALS = "ELEMENT_CREDENTIALS"

        const val ELEMENT_BILL_PROOF_IMAGES = "proofImages"

        const val ELEMENT_OCCUPATION = "occupation"

        const val ELEMENT_BIRTHDAY = "birthday"

        const val ELEMENT_COUNTRY = "country"

        const val ELEMENT_COMPANY = "company"

        const val ELEMENT_TAG_ID = "tagId"

    }


}
