/*
 * Image backed by a remote path. loadBitmap turns the name into a URL, decodes it with Glide at
 * the requested size and reports the bitmap, or null on failure, through the callback. server()
 * converts the same three fields back into a ServerImage.
 */
package com.brarato.utils.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Parcelable

import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.brarato.app.ext.getDownloadUrl

import kotlinx.android.parcel.Parcelize

@Parcelize
class URLImage(var name: String?, private var fileName: String?, private var extName: String?) : Image, Parcelable {

    override fun loadBitmap(context: Context?, width: Int, height: Int, callBack: Image.ImageLoaderCallBack?) {
        // A name starting with "http" is used as is; otherwise it is appended to the
        // getDownloadUrl base, so "a.png" becomes "base/a.png".
        val url = if (name != null && name!!.startsWith("http")) name else {
            "${"download.url".getDownloadUrl()}/$name"
        }
        // Returns before the image arrives, and the callback runs later.
        Glide.with(context)
                .load(url)
                .asBitmap()
                .into(object : SimpleTarget<Bitmap>(width, height) {
                    override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>) {
                        if (callBack != null) callBack.finished(resource)
                    }

                    override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                        super.onLoadFailed(e, errorDrawable)
                        if (callBack != null) callBack.finished(null)
                    }
                })
    }

    override fun server(): ServerImage {
        // ServerImage takes extName first, so the fields are reordered here to match its
        // constructor.
        return ServerImage(extName, fileName, name)
    }

    companion object {
        fun image(name: String?, fileName: String?, extName: String?): URLImage {
            return URLImage(name, fileName, extName)
        }
    }
}
