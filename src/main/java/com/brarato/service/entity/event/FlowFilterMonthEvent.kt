/*
 * Event carrying a month string, which may be null.
 */
package com.brarato.service.entity.event

data class FlowFilterMonthEvent(val month: String?)
