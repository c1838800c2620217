/*
 * Returns an identifiable model's description field, unchanged, as its display string.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.helpers.Convert
import com.brarato.service.entity.litepal.IdentifiableModel

object DescriptionConvert :
    Convert<IdentifiableModel, String> {
    override fun apply(model: IdentifiableModel): String {
        return model.description
    }
}
