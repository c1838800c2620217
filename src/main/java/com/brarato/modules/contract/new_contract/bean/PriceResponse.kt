/*
 * Plain mutable holder with every property nullable and null by default, so an absent value stays
 * distinct from zero. It is not a data class, so equality is by reference. Six properties share
 * the nested MonthPrice type, and each may carry a list of FeeItem.
 */
package com.brarato.modules.contract.new_contract.bean

class PriceResponse {

    var id: Long? = null

    var whole: Int? = null

    var minRent: Int? = null

    var maxRent: Int? = null

    var deposit: Int? = null

    var advance: Int? = null

    var depositType: Int? = null

    var advanceType: Int? = null

    var shortUp: Int? = null

    var shortRent: MonthPrice? = null

    var monthRe: MonthPrice? = null

    var quarterRe: MonthPrice? = null

    var halfYearRe: MonthPrice? = null

    var yearRe: MonthPrice? = null

    var monthTRe: MonthPrice? = null

    /**
     * Shared shape for all six MonthPrice properties; list holds FeeItem entries.
     */
    class MonthPrice{
        var price: Float? = null
        var fee: Float? = null
        var feeTypeStr: String? = null
        var deposit: Float? = null
        var enable: Boolean? = null
        var lowestPrice: Float? = null
        var feeType: Int? = null
        var cycle: Int? = null
        var list: List<FeeItem>? = null
        var months: Int? = null
    }

    class FeeItem{
        var fee: Float? = null
        var feeType: Int? = null
        var cycle: Int? = null
        var expenseItem: Long? = null
        var expenseItemName: String? = null
    }
}
