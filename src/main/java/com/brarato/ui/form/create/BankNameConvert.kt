/*
 * Maps a bank record to its display name, taken straight from its name field.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.helpers.Convert
import com.brarato.service.entity.litepal.BankData

object BankNameConvert :
    Convert<BankData, String> {
    override fun apply(data: BankData): String {
        return data.name
    }

}
