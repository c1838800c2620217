/*
 * Event carrying one DevelopEnum value; as a data class, two events with the same value are equal.
 */
package com.brarato.modules.customer.service.event

import com.brarato.modules.customer.service.enum_.DevelopEnum

data class DevelopTypeEvent(val enum: DevelopEnum)
