/*
 * Decodes a successful Retrofit response body into a Bitmap for the listener. HTTP errors go to
 * onResponseError, and connection failures go to onConnectionError.
 */
package com.brarato.base.net.callback

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.brarato.base.net.onConnectionError
import com.brarato.base.net.onResponseError
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/*
*
*  输出bitmap回调类
*/
class BitmapCallback(private val listener: (Bitmap?) -> Unit) : Callback<ResponseBody> {

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        if (response.isSuccessful && response.body() != null) {
            // use closes the body after decoding. decodeStream returns null when the bytes are not
            // an image, so the listener can receive null.
            val bitmap: Bitmap? = response.body()!!.use { BitmapFactory.decodeStream(it.byteStream()) }
            listener.invoke(bitmap)
        } else {
            onResponseError(response)
        }
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable?) {
        t?.printStackTrace()
        t?.let { onConnectionError(it) }
    }
}
