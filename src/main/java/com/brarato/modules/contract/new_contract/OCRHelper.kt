/*
 * Captures a photo of an identity card with the OCR library's camera screen and sends the saved
 * image to the OCR API. The recognised fields come back to the caller's callback on the main
 * thread. takeOCR stores the callback and starts the camera, and the returned content type decides
 * which card side is sent. onResponse and onFailure receive the API result. On success the JSON
 * reply is parsed in two stages into an OutputInfo. Any failure shows an error message instead.
 */
package com.brarato.modules.contract.new_contract

import com.brarato.modules.contract.new_contract.ext.startForResult
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.os.Handler
import android.os.Looper
import com.alibaba.cloudapi.sdk.constant.SdkConstant
import com.alibaba.cloudapi.sdk.model.ApiCallback
import com.alibaba.cloudapi.sdk.model.ApiRequest
import com.alibaba.cloudapi.sdk.model.ApiResponse
import com.google.gson.Gson
import com.ocr.aliocrlibrary.camera.CameraActivity
import com.ocr.aliocrlibrary.common.EnumOcrFace
import com.ocr.aliocrlibrary.http.OcrApi
import com.brarato.base.utils.ext.showError
import com.brarato.ext.startForResult
import com.brarato.service.entity.response.OcrFrontResponse
import com.brarato.service.entity.response.OutputInfo
import java.io.File

class OCRHelper(val context: Context) : ApiCallback {
    /**
     * The timestamp is taken once, when the helper is built, so every capture by one instance
     * writes to the same file.
     */
    private val path = "${Environment.DIRECTORY_PICTURES}/${System.currentTimeMillis()}.jpg"
    private val file = File(Environment.getExternalStorageDirectory(), path) //给新照的照片文件命名
    /**
     * Set by takeOCR and read later in onResponse, so a second takeOCR call replaces the callback
     * for any request still in flight.
     */
    private var listener: ((OutputInfo, File) -> Unit)? = null

    fun takeOCR(listener: (OutputInfo, File) -> Unit) {
        this.listener = listener
        val intent = Intent(context, CameraActivity::class.java)
        intent.putExtra("outputFilePath", file.absolutePath)
        intent.putExtra("contentType", "IDCardFront")
        intent.startForResult { resultCode, data ->
            if (resultCode == Activity.RESULT_OK && data != null) {
                val contentType = data.getStringExtra("contentType")
                // The camera reports which card side it captured, and that value, not the
                // requested one, picks the API face.
                getOcrResult(file, contentType)
            }
        }
    }

    private fun getOcrResult(file: File, type: String) {
        // Any content type other than the two handled here sends no request, so neither the
        // listener nor an error message ever fires.
        when (type) {
            "IDCardFront" -> OcrApi.getInstance().httpTest(file, EnumOcrFace.FACE, this)
            "IDCardBack" -> OcrApi.getInstance().httpTest(file, EnumOcrFace.BACK, this)
        }
    }

    override fun onResponse(request: ApiRequest?, response: ApiResponse?) {
        // Both callbacks post to the main looper, so the listener and showError run on the UI
        // thread.
        Handler(Looper.getMainLooper()).post {
            if (response != null && response.code == 200) {
                val str = String(response.body, SdkConstant.CLOUDAPI_ENCODING)
                val gson = Gson()
                val ocrFrontResponse = gson.fromJson(str, OcrFrontResponse::class.java)
                // The first output's dataValue is itself a JSON string, so it is parsed a second
                // time into OutputInfo.
                val outputInfo = gson.fromJson(ocrFrontResponse.outputs[0].outputValue.dataValue, OutputInfo::class.java)
                listener?.invoke(outputInfo, file)
            } else {
                showError("证件读取失败,请重试！")
            }
        }

    }

    override fun onFailure(request: ApiRequest?, e: Exception?) {
        Handler(Looper.getMainLooper()).post{
            showError("证件读取失败,请重试！")
        }
    }
}
