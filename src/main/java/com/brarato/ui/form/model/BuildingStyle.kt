/*
 * Describes a building style by name, area and original images, and keeps the server-loaded images
 * separately.
 */
package com.brarato.ui.form.model

import android.os.Parcelable
import com.brarato.utils.image.Image
import com.brarato.utils.image.ServerImage
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize writes only constructor properties, so images is left out of the parcel, equals and
 * hashCode.
 */
@Parcelize
data class BuildingStyle(
        /**
         * 名称
         */
        var name: String?,
        /**
         * 面积
         */
        var space: Float?,
        /**
         * 原始图像
         */
        var preImages: List<Image>?) : Parcelable {

    /**
     * 服务端加载完成的图片
     */
    var images: List<ServerImage>? = null
}
