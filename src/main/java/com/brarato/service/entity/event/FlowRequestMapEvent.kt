/*
 * Event carrying a mutable String-to-Any HashMap, shared by reference, not copied.
 */
package com.brarato.service.entity.event

data class FlowRequestMapEvent(val map: HashMap<String, Any>)
