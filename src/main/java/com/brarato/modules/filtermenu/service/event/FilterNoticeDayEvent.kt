package com.brarato.modules.filtermenu.service.event

/**
 * 离租时间
 */
class FilterNoticeDayEvent(val position: Int, val keyRentStart: String = "rentStart", val keyRentEnd: String = "rentEnd")
