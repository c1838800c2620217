/*
 * Checks a version endpoint, decides whether to show the upgrade dialog, and then downloads,
 * verifies and installs the new package. checkUpdate sends each result to showManual or showAuto,
 * and both of them open UpgradeDialog. The dialog calls downloadApk, which reuses a file already
 * saved or streams a new one while reporting percent, then hands it to installApk. A persisted
 * counter links these steps: dismissing the dialog sets it to 1, automatic checks raise it, and
 * starting a download resets it to 0.
 */
package com.brarato.service.update

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment

import android.support.v4.content.FileProvider

import com.brarato.base.context.AppProvider
import com.brarato.base.net.Net
import com.brarato.base.net.callback.FileCallback
import com.brarato.base.net.callback.NetCallback
import com.brarato.base.utils.ext.showMsg
import com.brarato.base.widget.dialog.TipDialog

import java.io.File

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

class UpgradeChecker {

    fun checkUpdate(isManual: Boolean = false) {
        Net.retrofit.create(UpgradeApi::class.java)
                .checkUpdate()
                .enqueue(NetCallback(false) {
                    // A null result is ignored, so neither a dialog nor a message appears.
                    if (it != null) {
                        if (isManual) showManual(it)
                        else showAuto(it)
                    }
                })
    }

    private fun showAuto(info: UpgradeInfo) {
        // Forced upgrades bypass the counter and show on every automatic check.
        if (info.forceUpgrade && info.hasNewVersion) showDialog(info)
        else if (info.hasNewVersion) {
            // Throttles optional prompts: after a dismissal sets count to 1, checks at counts 1 to
            // 4 only increment it, and the check at count 5 shows the dialog again; the default 0
            // shows it at once.
            if (count % 5 == 0) showDialog(info)
            else count++
        }
    }

    private fun showManual(info: UpgradeInfo) {
        if (info.hasNewVersion) showDialog(info)
        else showMsg("当前已经是最新版本!")
    }

    private fun showDialog(info: UpgradeInfo) {
        val dialog = UpgradeDialog(info)
        // Restarting at 1 rather than 0 is what keeps the next four automatic checks silent.
        dialog.setOnDismissListener {
            count = 1
        }
        dialog.show()
    }


    fun downloadApk(context: Context, info: UpgradeInfo, progress: (Long) -> Unit) {
        // Zero makes the next automatic check prompt again, since 0 % 5 == 0.
        count = 0

        val apkName = "Fangzhuzhu_${info.version}.apk"
        val apkPath = Environment.DIRECTORY_DOWNLOADS + "/${apkName}"
        val storagePath = Environment.getExternalStorageDirectory().path
        val file = File(storagePath, apkPath)

        // A file already saved under this version's name is installed without downloading;
        // installApk deletes it if verification fails, so a bad file is fetched fresh next time.
        if (file.exists()) {
            installApk(context, file)
            return
        }

        Net.retrofit.create(UpgradeApi::class.java)
                .download(info.downloadURL)
                .enqueue(FileCallback(file).onProgress { count, total ->
                    val per = count * 100 / total
                    // Inside this lambda count is the received amount, shadowing the counter
                    // property; integer division floors the percent, e.g. 512 of 1024 gives 50, so
                    // installing starts only when the received amount equals the total.
                    progress.invoke(per)
                    if (per == 100L) installApk(context, file)
                })

    }

    @Suppress("DEPRECATION")
    private fun hasAppSignature(context: Context, apk: File): Boolean {
        val pm = context.packageManager
        // A file that cannot be parsed as a package gives null here, which counts as a mismatch.
        val archive = pm.getPackageArchiveInfo(apk.path, PackageManager.GET_SIGNATURES) ?: return false
        if (archive.packageName != context.packageName) return false
        val installed = pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
        val archiveSigs = archive.signatures ?: return false
        val installedSigs = installed.signatures ?: return false
        // Certificates are compared as sets, so order is ignored, and an empty archive list never
        // matches.
        return archiveSigs.isNotEmpty() && archiveSigs.toSet() == installedSigs.toSet()
    }

    private fun installApk(context: Context, apk: File) {
        try {
            // The exception thrown here is caught below, so a rejected package ends in the same
            // tip dialog as a failed installer launch.
            if (!hasAppSignature(context, apk)) {
                apk.delete()
                throw IllegalStateException("APK package or signature does not match the installed app")
            }

            val uri = if (Build.VERSION.SDK_INT >= 24) {//如果AndroidSDK版本>=24，即：Build.VERSION.SDK_INT >= 24

                //com.brarato.fangzhuzhu.fileProvider为authorities，用于适配Android7.0以上
                FileProvider.getUriForFile(context, "com.brarato.fangzhuzhu.fileProvider", apk)
            } else Uri.fromFile(apk)

            val intent = Intent(Intent.ACTION_VIEW)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            // Lets the installer read the content URI, which it otherwise could not open.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // Required when the given context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            val tipDialog = TipDialog(context)
            tipDialog.showTip("提示", "如安装失败，请前往应用市场下载最新版本，感谢您的支持！")
        }
    }

    /**
     * Stored in private SharedPreferences, so the value survives restarts and is shared by every
     * UpgradeChecker instance; it reads 0 until first written.
     */
    private var count: Int
        get() = AppProvider.context.getSharedPreferences("UpgradeInfo", Context.MODE_PRIVATE)
                .getInt("count", 0)
        set(value) {
            AppProvider.context.getSharedPreferences("UpgradeInfo", Context.MODE_PRIVATE)
                    .edit()
                    .putInt("count", value)
                    .apply()
        }

    interface UpgradeApi {
        @GET("commons/version")
        fun checkUpdate(): Call<UpgradeInfo>

        @Streaming
        @GET
        fun download(@Url fileUrl: String): Call<ResponseBody>
    }
}
