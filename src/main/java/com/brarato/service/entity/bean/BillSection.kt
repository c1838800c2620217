/*
 * Adapter section entry: a header row with a title, or a row wrapping one Bill.
 */
package com.brarato.service.entity.bean

import com.chad.library.adapter.base.entity.SectionEntity
import com.brarato.modules.billcenter.service.entity.response.Bill

class BillSection : SectionEntity<Bill> {
    constructor(
        isHeader: Boolean,
        header: String
    ) : super(isHeader, header)

    constructor(bill: Bill) : super(bill)
}
