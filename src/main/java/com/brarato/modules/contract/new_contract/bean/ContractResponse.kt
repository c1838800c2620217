/*
 * Holds one contract response as two nested immutable records, one for the contract terms and one
 * for the flatmate, carried together as a pair.
 */
package com.brarato.modules.contract.new_contract.bean

/**
 * Both parts are required and non-null; the generated equals and copy compare and copy both nested
 * records field by field.
 */
data class ContractResponse(val contractResModel: ContractRes, val flatmateResModel: FlatmateRes) {
    /**
     * Every field is required, and dates are kept as plain strings, so no parsing or checking
     * happens here.
     */
    data class ContractRes(
            val contractId: Int,
            val houseId: Int,
            val roomId: Int,
            val estateId: Int,
            val bizType: Int,
            val rentStart: String,
            val rentEnd: String,
            val conRentEnd: String,
            val price: Float,
            val rentType: Int,
            val paymentCycle: Int,
            val sginTime: String,
            val receType: Int,
            val paidType: Int,
            val paid: Int,
            val cycleType: Int,
            val fmCheck: Int)

    /**
     * Only the text fields such as photo, phone and birthday default to null; ids and the numeric
     * codes must always be given.
     */
    data class FlatmateRes(
            val flatmateId: Int,
            val houseId: Int,
            val roomId: Int,
            val bizType: Int,
            val firstName: String,
            val photoUrl: String? = null,
            val mobilePhone: String? = null,
            val birthday: String? = null,
            val company: String? = null,
            val occupation: Int,
            val gender: Int,
            val country: Int,
            val newRecordKey: String? = null)
}
