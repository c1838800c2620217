/*
 * Wraps a payment for display in a bill list, with selection, editability and deposit flags; the
 * merged form also carries two component payments and a scattType.
 */
package com.brarato.modules.contract.new_contract.bean

class BillViewBean() {
    var payment: PaymentResponse? = null
    var isSelected = false  //是否选中
    var isEditable: Boolean = true //是否可修改
    var hasDeposit = false //是否包含押金
    /**
     * Stays null unless the six-argument constructor is used.
     */
    var isMerged: Boolean? = null
    var item1: PaymentResponse? = null
    var item2: PaymentResponse? = null
    var scattType: Int? = null

    constructor(payment: PaymentResponse, hasDeposit: Boolean) : this() {
        this.payment = payment
        this.hasDeposit = hasDeposit
    }

    /**
     * isSelected and isEditable keep their defaults, false and true.
     */
    constructor(isMerged: Boolean, payment: PaymentResponse, item1: PaymentResponse?, item2: PaymentResponse?, scattType: Int?,hasDeposit:Boolean) : this() {
        this.isMerged = isMerged
        this.payment = payment
        this.item1 = item1
        this.item2 = item2
        this.scattType = scattType
        this.hasDeposit = hasDeposit
    }
}
