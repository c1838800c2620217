/*
 * Shows a centred notice dialog from its own layout. Its only wired control, the btn_I_know
 * button, closes it.
 */
package com.brarato.ui.widget

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Button
import com.brarato.R
import com.brarato.dialog.center_dialog.CenterDialog

class XianYuNoPublishDialog(context: Context) : CenterDialog(context, LayoutInflater.from(context).inflate(R.layout.xianyu_no_published_dialog, null), true, true) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The lookup runs after super.onCreate so that the content view passed to CenterDialog
        // already exists.
        findViewById<Button>(R.id.btn_I_know).setOnClickListener { dismiss() }
    }
}
