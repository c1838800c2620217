/*
 * Adapts a SignForm into a callback, so OCR output and its image file reach form.onOcrResult.
 */
package com.brarato.modules.contract.new_contract.form.tenant

import com.brarato.service.entity.response.OutputInfo

import java.io.File

class OcrResultHandler(private val form: SignForm) : (OutputInfo, File) -> Unit {
    override fun invoke(info: OutputInfo, file: File) {
        form.onOcrResult(info, file)
    }

}
