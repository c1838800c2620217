/*
 * Gives an option's description as its display label, returned unchanged.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.helpers.Convert
import com.brarato.service.entity.litepal.IdentifiableModel

/**
 * 取描述
 */
object ReceLabelConvert : Convert<IdentifiableModel, String> {
    override fun apply(identifiableModel: IdentifiableModel): String {
        return identifiableModel.description
    }
}
