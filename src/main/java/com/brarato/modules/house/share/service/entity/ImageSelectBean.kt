/*
 * Mutable selection state for one image, with its pick order.
 */
package com.brarato.modules.house.share.service.entity

class ImageSelectBean(
        var image: String,
        var isSelected: Boolean = false,
        var selectedIndex: Int = 0)
