package com.brarato.modules.filtermenu.service.event

/**
 * 缴费方式
 */
class FilterPaymentTypeEvent(val typeId: Int, val keyName: String = "paymentType")
