/*
 * Wraps a ResetForm as a two-argument function that hands each OCR result and its file to the
 * form's onOcrResult.
 */
package com.brarato.modules.contract.new_contract.form.tenant

import com.brarato.service.entity.response.OutputInfo
import java.io.File

class OcrIdCardResultFunction(private val form: ResetForm) : (OutputInfo, File) -> Unit {
    override fun invoke(outputInfo: OutputInfo, file: File) {
        form.onOcrResult(outputInfo, file)
    }
}
