/*
 * Converter that turns any IdentifiableModel into its description string, unchanged.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.helpers.Convert
import com.brarato.service.entity.litepal.IdentifiableModel

object ModelDescriptionConvert : Convert<IdentifiableModel, String> {
    override fun apply(data: IdentifiableModel): String = data.description
}
