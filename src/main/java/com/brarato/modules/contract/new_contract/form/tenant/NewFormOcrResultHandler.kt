/*
 * Adapts NewForm to a two-argument function type by forwarding each OCR result and its file
 * unchanged to NewForm.onOcrResult.
 */
package com.brarato.modules.contract.new_contract.form.tenant

import com.brarato.service.entity.response.OutputInfo
import java.io.File

internal class NewFormOcrResultHandler(private val form: NewForm) : (OutputInfo, File) -> Unit {

    override fun invoke(outputInfo: OutputInfo, file: File) {
        form.onOcrResult(outputInfo, file)
    }
}
