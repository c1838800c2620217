/*
 * Image backed by a Uri. It is loaded with Glide at the requested size and handed back through the
 * callback, with null on failure.
 */
package com.brarato.utils.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Parcelable
import android.util.Log

import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.parcel.Parcelize

@Parcelize
class UriImage(var uri: Uri) : Image, Parcelable {

    companion object {
        fun image(uri: Uri): UriImage {
            return UriImage(uri)
        }
    }

    override fun loadBitmap(context: Context?, width: Int, height: Int, callBack: Image.ImageLoaderCallBack?) {
        // Without a callback the result has nowhere to go, so nothing is loaded.
        if (callBack == null) return

        // Emitting a dummy item observed on the main thread starts the Glide request there, even
        // when loadBitmap is called from another thread.
        Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe {
            // Using the application context keeps the request from being tied to an activity's
            // lifecycle.
            Glide.with(context?.applicationContext)
                    .load(uri)
                    .asBitmap()
                    .into(object : SimpleTarget<Bitmap>(width, height) {
                        override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                            Log.e("wsl", "resource: width:${resource?.width} height: ${resource?.height}")
                            callBack.finished(resource)
                        }

                        override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                            // Failure is reported as null, so callers must treat a null bitmap as
                            // an error.
                            callBack.finished(null)
                        }
                    })
        }
    }
}
