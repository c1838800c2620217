/*
 * Immutable response node carrying an id, name, text, value, untyped repair fields and a list of
 * ChildBean children.
 */
package com.brarato.service.entity.response

data class ChildBeanX(
    val id: Int,
    val name: String,
    val repairAreaName: Any,
    val repairAreaId: Any,
    val repairTypeName: Any,
    val repairTypeId: Any,
    val repairItemName: Any,
    val repairItemId: Any,
    val child: List<ChildBean>,
    val text: String,
    val value: Int,
)
