/*
 * Immutable event payload holding a single Long id.
 */
package com.brarato.service.entity.event

class BillRefundDelItemIdEvent(val id: Long)
