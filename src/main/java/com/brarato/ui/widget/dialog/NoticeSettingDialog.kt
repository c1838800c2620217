/*
 * Shows a fixed-width alert dialog whose negative button closes it and whose positive button sends
 * the user to this app's notification settings screen. The positive path builds an intent that
 * depends on the device model, starts it and dismisses. If anything in that try block throws, it
 * logs the exception, starts the app details settings screen instead and dismisses.
 */
package com.brarato.ui.widget.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import android.support.v7.app.AlertDialog
import com.brarato.R
import com.brarato.base.utils.ext.dpInt

class NoticeSettingDialog(context: Context) : AlertDialog(context), View.OnClickListener {

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.dialog_notice_setting)
        // Tapping outside does nothing, so only the buttons or the back key close the dialog.
        setCanceledOnTouchOutside(false)
        val window: Window? = getWindow()
        if (window != null) {
            // A transparent window background lets the layout's own background show instead of the
            // default dialog frame.
            window.setBackgroundDrawableResource(android.R.color.transparent)
            val attributes: WindowManager.LayoutParams =
                getWindow()!!.getAttributes()
            // Fixes the dialog width at 290 dp, converted to pixels by dpInt.
            attributes.width = 290f.dpInt()
            getWindow()!!.setAttributes(attributes)
        }
        // Safe calls skip the wiring when the layout has no view with that id.
        findViewById<TextView?>(R.id.tv_positive)?.setOnClickListener(this)
        findViewById<TextView?>(R.id.tv_negative)?.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view?.getId()) {
            R.id.tv_negative -> {
                dismiss()
            }
            R.id.tv_positive -> {
                gotoNoticeSetting()
            }
            else -> {}
        }
    }

    @SuppressLint("InlinedApi")
    private fun gotoNoticeSetting() {
        try {
            val intent = Intent()
            // For these two model strings the app details page is opened directly instead of the
            // notification settings action.
            if ("MI 6" == Build.MODEL || "MI 6X" == Build.MODEL) {
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS")
                val uri =
                    Uri.fromParts("package", getContext().getPackageName(), null as String?)
                intent.setData(uri)
            } else {
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS")
                intent.putExtra("android.provider.extra.APP_PACKAGE", getContext().getPackageName())
                intent.putExtra("android.provider.extra.CHANNEL_ID", getContext().getApplicationInfo().uid)
                // The package and uid are also put under the non-platform keys app_package and
                // app_uid.
                intent.putExtra("app_package", getContext().getPackageName())
                intent.putExtra("app_uid", getContext().getApplicationInfo().uid)
            }
            getContext().startActivity(intent)
            dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
            val intent2 = Intent()
            intent2.setAction("android.settings.APPLICATION_DETAILS_SETTINGS")
            intent2.setData(Uri.fromParts("package", getContext().getPackageName(), null as String?))
            getContext().startActivity(intent2)
            dismiss()
        }
    }

}
