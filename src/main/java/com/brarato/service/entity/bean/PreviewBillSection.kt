/*
 * Section adapter entry: a titled header row, or a row wrapping one PreviewBillBean.
 */
package com.brarato.service.entity.bean

import com.chad.library.adapter.base.entity.SectionEntity

class PreviewBillSection: SectionEntity<PreviewBillBean> {
    constructor(
        isHeader: Boolean,
        header: String
    ) : super(isHeader, header)

    constructor(bill: PreviewBillBean) : super(bill)
}
