package com.brarato.modules.filtermenu.service.event

/**
 * 签约人
 */
class FilterSignatoryEvent(val typeId: Int, val keyName: String = "sginUserId")
