/*
 * Shows the upgrade prompt and runs the download from it. The confirm button trades its label for
 * a spinner, asks for storage permission, then calls UpgradeChecker.downloadApk and shows percent
 * progress as its text. A denied permission restores the label and re-enables the button, and
 * dismissing the dialog resets the checker's prompt counter.
 */
package com.brarato.service.update

import android.Manifest
import android.os.Bundle

import com.brarato.R
import com.brarato.base.context.LifeCycle
import com.brarato.base.utils.AnimUtil
import com.brarato.base.utils.ext.showError
import com.brarato.base.widget.dialog.BaseDialog
import com.brarato.ext.requestPermission
import com.brarato.app.ext.setVisible

import kotlinx.android.synthetic.main.dialog_upgrade.*

class UpgradeDialog(val info: UpgradeInfo) : BaseDialog(LifeCycle.stackTop()) {
    override fun getLayout(): Int = R.layout.dialog_upgrade

    private var confirmLabel: CharSequence = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(false)
        // A forced upgrade leaves no way to close the dialog.
        if (info.forceUpgrade) {
            cancelBtn.setVisible(false)
            setCancelable(false)
        }

        titleTxt.text = String.format("版本更新 %s", info.version)
        // Each dash starts a new line, e.g. "-a-b" shows an empty line, then a, then b.
        infoTxt.text = info.changeLog.replace("-", "\n")

        cancelBtn.setOnClickListener {
            this.dismiss()
        }

        confirmBtn.setOnClickListener {
            confirmBtn.isEnabled = false
            // Saved so the label can be restored if permission is denied.
            confirmLabel = confirmBtn.text
            AnimUtil.rotate(loading)
            loading.setVisible(true)
            confirmBtn.text = ""
            startDownload()
        }
    }

    private fun startDownload() {
        requestPermission(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (it) downloadApk()
            else {
                loading.setVisible(false)
                confirmBtn.text = confirmLabel
                confirmBtn.isEnabled = true
                showError("请授予寓小二文件读写权限")
            }
        }
    }

    private fun downloadApk() {
        val chener = UpgradeChecker()
        // A second tap after completion repeats this call; downloadApk then finds the saved file
        // and goes straight to installing.
        chener.downloadApk(context, info) {
            loading.setVisible(false)
            confirmBtn.text = "$it%"
            // Once the package is complete, a tap may open the installer again.
            if (it == 100L) confirmBtn.isEnabled = true
        }
    }
}
