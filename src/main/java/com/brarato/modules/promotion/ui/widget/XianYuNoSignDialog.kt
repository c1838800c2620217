/*
 * Shows a centered dialog offering two ways to contact support. The call action is left to the
 * caller through the callPhone lambda. The copy action puts a fixed id on the clipboard and
 * confirms with a short toast.
 */
package com.brarato.modules.promotion.ui.widget

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.brarato.R
import com.brarato.dialog.center_dialog.CenterDialog

class XianYuNoSignDialog(context: Context, val callPhone: () -> Unit) : CenterDialog(context, LayoutInflater.from(context).inflate(R.layout.promotion_dialog_xianyu_no_sign, null), true, true) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Listeners are attached in onCreate, after super.onCreate, on views that come from the
        // layout passed to CenterDialog.
        findViewById<TextView>(R.id.txt_call_phone).setOnClickListener {
            callPhone.invoke()
        }

        findViewById<TextView>(R.id.txt_copy).setOnClickListener {
            // This uses a Toast instead of showMsg, but otherwise copies the id the same way as
            // FlavorNoSignTipView.
            val cmb = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cmb.setPrimaryClip(ClipData.newPlainText("simple text", "demo_support"))
            Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show()
        }
    }
}
