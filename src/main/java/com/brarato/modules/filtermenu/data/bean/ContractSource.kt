/*
 * Mutable holder for a contract date filter: two nullable date strings and an integer date type.
 */
package com.brarato.modules.filtermenu.data.bean

class ContractSource {
    var startDate: String? = null
    var endDate: String? = null
    var dateType = 0
}
