package com.brarato.modules.contract.new_contract.form.tenant

import com.brarato.service.entity.litepal.IdCardTypeData

class IdCardTypeComparator : Comparator<IdCardTypeData> {

    /**
     * Sorts ID card types ascending by idcardTypeId; compareValues puts a null id first.
     */
    override fun compare(o: IdCardTypeData, o1: IdCardTypeData): Int {
        return compareValues(o.idcardTypeId, o1.idcardTypeId)
    }
}
