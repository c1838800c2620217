/*
 * Carries one Boolean, isCheckShow, as an event payload without behavior.
 */
package com.brarato.modules.billcenter.service.event

class RentNoticeCheckBoxShowEvent(val isCheckShow: Boolean)
