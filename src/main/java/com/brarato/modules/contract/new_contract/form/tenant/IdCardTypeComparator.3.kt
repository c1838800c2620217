package com.brarato.modules.contract.new_contract.form.tenant

import com.brarato.service.entity.litepal.IdCardTypeData

/**
 * Sorts ascending by idcardTypeId; compareValues puts nulls first.
 */
class IdCardTypeComparator : Comparator<IdCardTypeData> {
    override fun compare(o1: IdCardTypeData, o2: IdCardTypeData): Int {
        return compareValues(o1.idcardTypeId, o2.idcardTypeId)
    }
}
