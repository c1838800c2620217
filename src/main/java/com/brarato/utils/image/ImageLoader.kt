/*
 * Adapts the banner library's loader so each image is drawn only after its ImageView has been laid
 * out.
 */
package com.brarato.utils.image

import android.content.Context
import android.view.ViewTreeObserver
import android.widget.ImageView

/**
 * 在布局完成后将[Image]加载到ImageView
 */
class ImageLoader: com.youth.banner.loader.ImageLoader() {
    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
        imageView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                // Unregistering first makes the load run once per display call, not on every later
                // layout pass.
                imageView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                (path as Image).loadBitmapTo(context,imageView)
            }

        })
    }
}
