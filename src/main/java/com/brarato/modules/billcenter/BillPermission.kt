/*
 * Maps numeric payment types to permission checks built on hasPermission. Each code is a group
 * prefix plus an action suffix. canEdit and canChangeDate build the code from list by position,
 * while canVoid, canCancel and canOperate choose a fixed constant per type in a when. A null type,
 * or a type that no branch matches, gives false in all five, and canPrompt is the only check that
 * ignores payment type.
 */
package com.brarato.modules.billcenter

import com.brarato.ext.hasPermission

object BillPermission {
    /**
     * In this object, _E is checked by canEdit, _M by canChangeDate, _T by canVoid, _V by
     * canCancel, and _P and _F by canOperate.
     */
    const val FMBILL_T = "FMBILL_T"

    const val FMBILL_E = "FMBILL_E"
    const val FMBILL_M = "FMBILL_M"

    const val FMBILL_V = "FMBILL_V"
    const val FMBILL_P = "FMBILL_P"

    const val COSTBILL_T = "COSTBILL_T"

    const val COSTBILL_E = "COSTBILL_E"
    const val COSTBILL_M = "COSTBILL_M"

    const val COSTBILL_V = "COSTBILL_V"
    const val COSTBILL_P = "COSTBILL_P"

    const val FMBILLI_M = "FMBILLI_M"
    const val FMBILLI_X = "FMBILLI_X"

    const val COSTBILLI_M = "COSTBILLI_M"

    const val FMDBILL_M = "FMDBILL_M"
    const val FMDBILL_P = "FMDBILL_P"

    const val FMDEBILL_E = "FMDEBILL_E"
    const val FMDEBILL_M = "FMDEBILL_M"
    const val FMDEBILL_P = "FMDEBILL_P"

    const val FMDEBILLI_M = "FMDEBILLI_M"
    const val FMDEBILLI_X = "FMDEBILLI_X"

    const val FMTDBILL_E = "FMTDBILL_E"
    const val FMTDBILL_M = "FMTDBILL_M"
    const val FMTDBILL_P = "FMTDBILL_P"

    // 权限组字段
    val list =
        listOf("FMBILL", "COSTBILL", "FMDBILL", "FMTBILL", "FMJBILL", "FLBILL", "FLTBILL", "FLJBILL", "HJBILL", "OJBILL", "FMTDBILL", "FMDEBILL" ,"FLDEBILL")

    // 修改权限
    const val FMJBILL_E = "FMJBILL_E"
    const val FMJBILL_M = "FMJBILL_M"
    const val FMJBILL_D = "FMJBILL_D"
    const val FMJBILL_T = "FMJBILL_T"
    const val FMJBILL_V = "FMJBILL_V"
    const val FMJBILL_P = "FMJBILL_P"
    const val FMJBILL_F = "FMJBILL_F"

    const val FMTBILL_T = "FMTBILL_T"
    const val FMTBILL_E = "FMTBILL_E"
    const val FMTBILL_M = "FMTBILL_M"
    const val FMTBILL_V = "FMTBILL_V"
    const val FMTBILL_P = "FMTBILL_P"

    const val HJBILL_T = "HJBILL_T"
    const val HJBILL_E = "HJBILL_E"
    const val HJBILL_M = "HJBILL_M"
    const val HJBILL_D = "HJBILL_D"
    const val HJBILL_V = "HJBILL_V"
    const val HJBILL_P = "HJBILL_P"
    const val HJBILL_F = "HJBILL_F"

    const val OJBILL_T = "OJBILL_T"
    const val OJBILL_E = "OJBILL_E"
    const val OJBILL_M = "OJBILL_M"
    const val OJBILL_D = "OJBILL_D"
    const val OJBILL_V = "OJBILL_V"
    const val OJBILL_P = "OJBILL_P"
    const val OJBILL_F = "OJBILL_F"

    const val HJBILLI_M = "HJBILLI_M"
    const val OJBILLI_M = "OJBILLI_M"
    const val FMJBILLI_M = "FMJBILLI_M"

    const val FLBILL_E = "FLBILL_E"
    const val FLBILL_M = "FLBILL_M"
    const val FLBILL_P = "FLBILL_P"

    const val FLTBILL_E = "FLTBILL_E"
    const val FLTBILL_M = "FLTBILL_M"
    const val FLTBILL_P = "FLTBILL_P"

    const val FLDEBILL_E = "FLDEBILL_E"
    const val FLDEBILL_M = "FLDEBILL_M"
    const val FLDEBILL_P = "FLDEBILL_P"

    const val FLJBILL_E = "FLJBILL_E"
    const val FLJBILL_M = "FLJBILL_M"
    const val FLJBILL_D = "FLJBILL_D"
    const val FLJBILL_P = "FLJBILL_P"
    const val FLJBILL_F = "FLJBILL_F"

    const val FLBILLI_M = "FLBILLI_M"
    const val FLBILLI_X = "FLBILLI_X"

    const val FLJBILLI_M = "FLJBILLI_M"

    const val FLDEBILLI_M = "FLDEBILLI_M"
    const val FLDEBILLI_X = "FLDEBILLI_X"

    const val NOTICES_S = "NOTICES_S"
    const val NOTICES_R = "NOTICES_R"
    const val NOTICES_D = "NOTICES_D"

    /**
     * These three are plain vals, not const, so they are read through the object at run time.
     */
    val NOTICEF_R = "NOTICEF_R"
    val NOTICEF_D = "NOTICEF_D"
    val NOTICEF_S = "NOTICEF_S"

    /**
     * Type n uses list[n - 1]; for example, type 5 gives "FMJBILL_E". list has 13 entries, so a
     * type above 13 indexes past the end and throws IndexOutOfBoundsException.
     */
    fun canEdit(paymentType: Int? = 0) = if (paymentType == null || paymentType <= 0) false else hasPermission("${list[paymentType - 1]}_E")

    /**
     * Uses the same index rule as canEdit with the _M suffix; for example, type 9 gives list[8],
     * which is "HJBILL_M".
     */
    fun canChangeDate(paymentType: Int? = 0) = if (paymentType == null || paymentType <= 0) false else hasPermission("${list[paymentType - 1]}_M")

    /**
     * Only types 1, 2, 4, 5, 9 and 10 map to a _T code, and any other type, including null, gives
     * false.
     */
    fun canVoid(paymentType: Int? = 0) = when (paymentType) {
        1 -> isGrant(FMBILL_T)
        2 -> isGrant(COSTBILL_T)
        4 -> isGrant(FMTBILL_T)
        5 -> isGrant(FMJBILL_T)
        9 -> isGrant(HJBILL_T)
        10 -> isGrant(OJBILL_T)
        else -> false
    }

    /**
     * Covers the same six types as canVoid, using the _V codes instead.
     */
    fun canCancel(paymentType: Int? = 0) = when (paymentType) {
        1 -> isGrant(FMBILL_V)
        2 -> isGrant(COSTBILL_V)
        4 -> isGrant(FMTBILL_V)
        5 -> isGrant(FMJBILL_V)
        9 -> isGrant(HJBILL_V)
        10 -> isGrant(OJBILL_V)
        else -> false
    }


    fun canPrompt() = hasPermission(NOTICES_S)

    /**
     * A null paymentType skips the when and the elvis gives false. Types 4, 7 and 11 ignore
     * leftPayment and hasPay. For types 1, 2, 3, 6, 12 and 13, a leftPayment of 0.0 blocks the
     * action, but a null leftPayment passes, because null != 0.0 is true.
     */
    fun canOperate(paymentType: Int?, leftPayment: Double?, hasPay: Int?) = paymentType?.let {
        // Types 5, 8, 9 and 10 allow the _P action when hasPay is 1 and the _F action when hasPay is 2
        when (paymentType) {
            1 -> hasPermission(FMBILL_P) && leftPayment != 0.0
            2 -> hasPermission(COSTBILL_P) && leftPayment != 0.0
            3 -> hasPermission(FMDBILL_P) && leftPayment != 0.0
            12 -> hasPermission(FMDEBILL_P) && leftPayment != 0.0
            // The elvis binds tighter than && and ||, so each side reads permission && (hasPay
            // check or false). A null hasPay fails both sides. With hasPay 2, only FMJBILL_F
            // decides the result.
            5 -> hasPermission(FMJBILL_P) && hasPay?.let { it == 1 } ?: false ||
                    hasPermission(FMJBILL_F) && hasPay?.let { it == 2 } ?: false
            8 -> hasPermission(FLJBILL_P) && hasPay?.let { it == 1 } ?: false ||
                    hasPermission(FLJBILL_F) && hasPay?.let { it == 2 } ?: false
            9 -> hasPermission(HJBILL_P) && hasPay?.let { it == 1 } ?: false ||
                    hasPermission(HJBILL_F) && hasPay?.let { it == 2 } ?: false
            10 -> hasPermission(OJBILL_P) && hasPay?.let { it == 1 } ?: false ||
                    hasPermission(OJBILL_F) && hasPay?.let { it == 2 } ?: false
            6 -> hasPermission(FLBILL_P) && leftPayment != 0.0
            13 -> hasPermission(FLDEBILL_P) && leftPayment != 0.0
            4 -> hasPermission(FMTBILL_P)
            7 -> hasPermission(FLTBILL_P)
            11 -> hasPermission(FMTDBILL_P)
            else -> {
                false
            }
        }
    } ?: false


    /**
     * Calls hasPermission directly, so canVoid and canCancel give the same results as checks that
     * call it themselves.
     */
    private fun isGrant(permission: String): Boolean {
        return hasPermission(permission)
    }


}
