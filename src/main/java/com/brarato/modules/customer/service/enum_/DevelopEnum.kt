/*
 * Names the two develop kinds, customer and house development, as a Serializable enum.
 */
package com.brarato.modules.customer.service.enum_

import java.io.Serializable

enum class DevelopEnum: Serializable {
    CUSTOMER,
    HOUSEDEVELOP
}
