/*
 * Parcelable record of an uploaded file's extension, stored file name and name.
 */
package com.brarato.utils.image

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

import org.json.JSONObject

/**
 *  文件处理简单的
 */
@Parcelize
data class ServerImage(var extName: String?, var fileName: String?, var name: String?) : Parcelable{

    companion object {
        /**
         * Maps "hash" to fileName and "key" to name with a fixed ".png" extension, and returns
         * null if either key is absent.
         */
        fun imageFromUploadResponse(response: JSONObject): ServerImage? {
            try {
                return ServerImage(".png", response.getString("hash"), response.getString("key"))
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return null
        }
    }

}
