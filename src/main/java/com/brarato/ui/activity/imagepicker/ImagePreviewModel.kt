/*
 * Wraps either a picked image or the add button as a multi-type list item, and is built only
 * through the two factory methods.
 */
package com.brarato.ui.activity.imagepicker

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.brarato.utils.image.Image

class ImagePreviewModel private constructor(val image: Image?, private val isAddItem: Boolean) : MultiItemEntity {
    override fun getItemType(): Int {
        return if (isAddItem) ITEM_TYPE_BTN_ADD else ITEM_TYPE_IMAGE
    }

    var isSelected: Boolean = false
    var needShowCheckView: Boolean = false

    companion object {
        const val ITEM_TYPE_IMAGE = 1
        const val ITEM_TYPE_BTN_ADD = 2

        fun modelWithImage(image: Image): ImagePreviewModel {
            return ImagePreviewModel(image, false)
        }

        /**
         * The add item has no image, so its image is null.
         */
        fun adderModel(): ImagePreviewModel {
            return ImagePreviewModel(null, true)
        }
    }
}
