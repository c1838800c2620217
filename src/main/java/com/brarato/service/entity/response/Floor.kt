/*
 * Immutable data class of six properties, where id, floor and sequence accept any type.
 */
package com.brarato.service.entity.response

data class Floor(val id: Any,
                    val floorId: Int,
                    val name: String,
                    val floor: Any,
                    val buildingId: Int,
                    val sequence: Any)
