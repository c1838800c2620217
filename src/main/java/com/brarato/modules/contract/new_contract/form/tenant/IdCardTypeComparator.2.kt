package com.brarato.modules.contract.new_contract.form.tenant

import com.brarato.service.entity.litepal.IdCardTypeData
import kotlin.comparisons.compareValues

/**
 * 按照证件类型 id 从小到大排列.
 */
object IdCardTypeComparator : Comparator<IdCardTypeData> {
    override fun compare(o1: IdCardTypeData, o2: IdCardTypeData): Int {
        // compareValues places a null idcardTypeId before any non-null one.
        return compareValues(o1.idcardTypeId, o2.idcardTypeId)
    }

}
