/*
 * Bundles the common and room images for one house, room and status.
 */
package com.brarato.modules.house.detail.bean

data class ImageParams(
        val houseId: Int,
        val roomId: Int,
        val bizStatus: Int,
        val commonImages: List<HouseImage>?,
        val housePictures: List<HouseImage>?)
