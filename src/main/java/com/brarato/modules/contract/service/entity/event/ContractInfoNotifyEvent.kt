/*
 * Event class with no fields or members; only its type carries meaning.
 */
package com.brarato.modules.contract.service.entity.event

class ContractInfoNotifyEvent
