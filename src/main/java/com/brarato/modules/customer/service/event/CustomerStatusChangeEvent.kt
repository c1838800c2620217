package com.brarato.modules.customer.service.event

/**
 * 潜客状态改变通知
 */
class CustomerStatusChangeEvent
