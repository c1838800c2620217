/*
 * Holds one repair mapping as an immutable value. The area, type and item fields are typed Any, so
 * readers must cast them before use.
 */
package com.brarato.service.entity.response

data class RepairMappingResponse(
    val id: Int,
    val name: String,
    val repairAreaName: Any,
    val repairAreaId: Any,
    val repairTypeName: Any,
    val repairTypeId: Any,
    val repairItemName: Any,
    val repairItemId: Any,
    val child: List<ChildBeanX>,
    val text: String,
    val value: Int
)
