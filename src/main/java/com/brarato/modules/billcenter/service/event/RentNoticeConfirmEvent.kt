package com.brarato.modules.billcenter.service.event

/**
 * 点击了确认
 */

class RentNoticeConfirmEvent
