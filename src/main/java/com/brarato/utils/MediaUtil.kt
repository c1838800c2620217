/*
 * Obtains image file paths from either a multi-select gallery picker or a new camera shot and
 * passes them to a callback. getImage takes the activity at the top of the LifeCycle stack,
 * requests storage permission, and then branches on the source. The camera path also requests
 * camera permission before it launches. Both paths receive results through startForResult, and the
 * callback runs only on RESULT_OK, so a cancelled pick never calls it and a denied permission
 * shows an error instead.
 */
package com.brarato.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.app.FragmentActivity
import com.brarato.R
import com.brarato.base.context.LifeCycle
import com.brarato.base.utils.ext.showError
import com.brarato.ext.createUri
import com.brarato.ext.requestPermission
import com.brarato.ext.startForResult
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.SelectionCreator
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.ui.MatisseActivity
import java.io.File

/**
 * 图片选取与拍照
 */
object MediaUtil {

    const val FROM_GALLERY = 0
    const val FROM_CAMERA = 1

    /**
     * 取图片（多张相册），不裁剪
     * @param maxSelectable 最大可选个数
     * @param from 0 相册选 1 拍照
     */
    fun getImage(maxSelectable: Int, from: Int, callback: (List<String>) -> Unit) {
        // The cast throws if the top activity is not a FragmentActivity.
        val activity = LifeCycle.stackTop() as FragmentActivity
        activity.requestPermission(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)) { b ->
            if (b) {
                // A from value other than the two constants does nothing, and the callback is
                // never called.
                when (from) {
                    FROM_GALLERY -> prickFormGallery(activity, maxSelectable, callback)
                    FROM_CAMERA -> takePhoto(callback)
                }
            } else {
                showError("请授予示例应用文件读写权限")
            }
        }
    }


    /**
     * 从我的相册获取图片
     * @param maxSelectable 最大可选个数
     */
    private fun prickFormGallery(context: FragmentActivity, maxSelectable: Int, callback: (List<String>) -> Unit) {
        Matisse
                .from(context)
                .choose(MimeType.ofImage())
                .countable(true)//显示选中的数值序号
                .maxSelectable(maxSelectable)//最大可选择图片数目
                .thumbnailScale(0.85f)//缩略图比例
                .theme(R.style.Matisse_Dracula)
                .imageEngine(GlideEngine())//加载图片的方式
                .forResult(context, callback)
    }

    /**
     * 拍照获得图片
     */
    private fun takePhoto(callback: (List<String>) -> Unit) {
        val activity = LifeCycle.stackTop() as FragmentActivity
        // The current time in milliseconds names the file, which is placed in the root of external
        // storage.
        val fileName = System.currentTimeMillis().toString() + ".jpg"
        val outFile = File(Environment.getExternalStorageDirectory(), fileName)
        val imageUri = outFile.createUri(activity)

        val intent = Intent("android.media.action.IMAGE_CAPTURE")
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)

        activity.requestPermission(arrayOf(Manifest.permission.CAMERA)) { b ->
            if (b)
                activity.startForResult(intent) { r, _ ->
                    if (r == Activity.RESULT_OK) {
                        // The result Intent is ignored: the camera writes to outFile, and its path
                        // is returned as a one-element list.
                        callback(listOf(outFile.path))
                    }
                }
            else showError("请授予示例应用拍照权限")
        }

    }


    /**
     * Launches the picker activity directly and reads the selected paths from the result Intent. A
     * non-OK result or a null Intent skips the listener.
     */
    private fun SelectionCreator.forResult(context: Context, listener: (List<String>) -> Unit) {
        val intent = Intent(context, MatisseActivity::class.java)
        startForResult(intent) { r, d ->
            if (r == Activity.RESULT_OK && d != null) {
                val paths = Matisse.obtainPathResult(d)
                listener(paths)
            }
        }
    }
}
