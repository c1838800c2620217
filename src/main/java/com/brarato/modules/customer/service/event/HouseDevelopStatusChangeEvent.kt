package com.brarato.modules.customer.service.event

/**
 * 房源开发状态改变通知
 *
 */
class HouseDevelopStatusChangeEvent
