/*
 * Streams a Retrofit response body into targetFile on a background thread, reporting byte progress
 * and then a success flag. HTTP errors, network failures and a null body report false. Progress
 * and the result are posted through mainThread, so both listeners run there. onProgress must be
 * set before the response arrives, or no progress is reported.
 */
package com.brarato.base.net.callback

import com.brarato.base.net.mainThread
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.concurrent.thread
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * description: Retrofit保存文件到指定文件回调
 */
class FileCallback(
    //目标文件
    private var targetFile: File,
    //保存监听回调
    private val listener: ((Boolean) -> Unit)? = null
) : Callback<ResponseBody> {

    //进度
    private var onProgress: ((loadSize: Long, totalSize: Long) -> Unit)? = null

    override fun onResponse(
        call: Call<ResponseBody>,
        response: Response<ResponseBody>
    ) {
        if (response.isSuccessful) {
            saveFile(response.body())
        } else {
            callback(false)
        }
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        t.printStackTrace()
        callback(false)
    }

    /**
     * 设置进度监听
     */
    fun onProgress(onProgress: (Long, Long) -> Unit): FileCallback {
        this.onProgress = onProgress
        return this
    }


    /**
     * 保存文件
     */
    private fun saveFile(body: ResponseBody?) {
        if (body == null) {
            callback(false)
            return
        }

        // Copying runs on a new thread so the blocking reads and writes stay off the callback
        // thread.
        thread {
            var fos: FileOutputStream? = null
            try {
                val inputStream = body.byteStream()
                fos = FileOutputStream(targetFile)
                val fileReader = ByteArray(4096)
                var fileSizeDownloaded: Long = 0
                // contentLength is -1 when the size is unknown, and that -1 is passed on as
                // totalSize.
                val fileSize = body.contentLength()

                while (true) {
                    val read = inputStream.read(fileReader)

                    if (read == -1) {
                        break
                    }

                    fos.write(fileReader, 0, read)
                    fileSizeDownloaded += read.toLong()
                    // For a 10000-byte body where each read fills the 4096-byte buffer, progress
                    // fires at 4096, 8192 and then 10000.
                    onProgress(loadSize = fileSizeDownloaded, totalSize = fileSize)
                }

                fos.flush()
                inputStream.close()
                fos.close()
                callback(true)
            } catch (e: IOException) {
                e.printStackTrace()
                callback(false)
            } finally {
                fos?.close()
                // The body is closed on every exit path, including after an IOException.
                body.close()
            }
        }
    }


    private fun callback(isSuccess: Boolean) {
        mainThread { listener?.invoke(isSuccess) }
    }

    private fun onProgress(loadSize: Long, totalSize: Long) {
        mainThread { onProgress?.invoke(loadSize, totalSize) }
    }
}
