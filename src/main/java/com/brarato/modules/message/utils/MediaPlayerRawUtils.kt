/*
 * Plays a raw sound resource through one shared MediaPlayer, which is created on first use and
 * reset before each new source so it can be reused.
 */
package com.brarato.modules.message.utils

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import java.io.IOException

object MediaPlayerRawUtils {
    private var mediaPlayer: MediaPlayer? = null

    /**
     * rawUri is a resource id; it is turned into an android.resource URI under the app's package
     * name.
     */
    fun start(context: Context, rawUri: Int) {
        try {
            //reset()会环处于IDLE状态
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer()
            }
            mediaPlayer?.reset()
            //加载声音资源
            mediaPlayer?.setDataSource(
                context, Uri.parse("android.resource://" + context.packageName + "/" + rawUri)
            )
            //异步加载声音，防止阻塞
            mediaPlayer?.prepareAsync()
            //声音准备完毕，播放
            mediaPlayer?.setOnPreparedListener { mp -> mp.start() }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
