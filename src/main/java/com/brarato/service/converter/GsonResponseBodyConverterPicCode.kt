/*
 * Retrofit converter decoding a response body's bytes into a Bitmap.
 */
package com.brarato.service.converter

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import okhttp3.ResponseBody

import retrofit2.Converter

/**
 * 生成验证码
 */
class GsonResponseBodyConverterPicCode : Converter<ResponseBody, Bitmap> {

    override fun convert(responseBody: ResponseBody): Bitmap? {
        try {
            // decodeStream yields null for undecodable bytes; finally closes the body either way.
            return BitmapFactory.decodeStream(responseBody.byteStream())
        } finally {
            responseBody.close()
        }
    }

}
