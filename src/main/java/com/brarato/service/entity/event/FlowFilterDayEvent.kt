/*
 * Event carrying a start and end day, both as strings.
 */
package com.brarato.service.entity.event

data class FlowFilterDayEvent(val dayStart: String, val dayEnd: String)
