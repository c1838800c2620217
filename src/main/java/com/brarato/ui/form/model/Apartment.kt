/*
 * Holds mutable bedroom, living-room and bathroom counts for one apartment.
 */
package com.brarato.ui.form.model

data class Apartment(var bedRooms: Int,var livingRooms: Int,var bathRooms: Int)
