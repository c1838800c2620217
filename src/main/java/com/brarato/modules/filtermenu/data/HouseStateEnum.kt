/*
 * House state values with no id or label, identified only by name or ordinal.
 */
package com.brarato.modules.filtermenu.data

enum class HouseStateEnum {
    ConfirmInfo,
    PendingApproval,
    ReservedInfo
}
