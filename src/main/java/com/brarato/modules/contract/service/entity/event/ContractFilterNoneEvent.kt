/*
 * Marker class with no fields or members; only its type carries meaning for whatever receives it.
 */
package com.brarato.modules.contract.service.entity.event

class ContractFilterNoneEvent
