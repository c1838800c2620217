/*
 * Shows a two-entry bottom sheet each time show is called and passes the tapped entry's id to
 * callback. The id is a MediaUtil constant, so callers branch on it directly rather than on the
 * text.
 */
package com.brarato.modules.house.detail.view

import android.content.Context
import com.brarato.service.entity.bean.BottomSheetBean
import com.brarato.ui.widget.BottomSheetDialog
import com.brarato.utils.MediaUtil

/**
 * Description : 图片来源选择弹窗（拍照 / 从相册选择），选中后回调 MediaUtil.FROM_CAMERA 或 MediaUtil.FROM_GALLERY
 */
class ImgSrcPop(val context: Context) {

    fun show(callback: (Int) -> Unit) {
        val items = arrayListOf(
            BottomSheetBean(MediaUtil.FROM_CAMERA, "拍照"),
            BottomSheetBean(MediaUtil.FROM_GALLERY, "从相册选择")
        )
        BottomSheetDialog(context, items, null, true) { item, _ ->
            callback(item.id)
        }.show()
    }
}
