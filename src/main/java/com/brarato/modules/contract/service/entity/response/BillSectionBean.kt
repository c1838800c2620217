/*
 * Pairs an integer status with a mutable ArrayList of BillSection entries.
 */
package com.brarato.modules.contract.service.entity.response

import com.brarato.service.entity.bean.BillSection

data class BillSectionBean(val status: Int, val billSection: ArrayList<BillSection>)
