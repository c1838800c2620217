/*
 * Holds a price filter as integer start and end bounds.
 */
package com.brarato.modules.filtermenu.data.bean

class PriceRange(
    val priceStart: Int,
    val priceEnd: Int
)
