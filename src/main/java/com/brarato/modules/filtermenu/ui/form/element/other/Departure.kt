/*
 * Holds a departure type plus optional start and end strings, all nullable.
 */
package com.brarato.modules.filtermenu.ui.form.element.other

data class Departure(val departureType: Int?, val departureStart: String?, val departureEnd: String?)
