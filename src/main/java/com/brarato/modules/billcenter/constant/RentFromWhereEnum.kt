/*
 * Two constants with no properties; declaration order fixes their ordinals.
 */
package com.brarato.modules.billcenter.constant

enum class RentFromWhereEnum {
    RENT_CHECK,

    CHECK
}
