/*
 * Dialog with a bold title, an optional message and one button that runs a callback and then
 * closes. The caller hands over its values through show(title, msg, listener), which stores them
 * in fields and then opens the dialog. onCreate reads those fields when the dialog is first built,
 * so they must be set before it runs.
 */
package com.brarato.modules.contract.new_contract.view

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.brarato.R
import com.brarato.base.widget.dialog.BaseDialog
import com.brarato.ext.setBold
import com.brarato.app.ext.setVisible

class SuccessTip(context: Context) : BaseDialog(context) {
    private var title: String? = null
    private var msg: String? = null
    /**
     * Label for the button; nothing shown here changes it from this default.
     */
    private var text: String = "我知道了"

    private var listener: (() -> Unit)? = null

    override fun getLayout() = R.layout.dialog_success_tip

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<TextView>(R.id.tip_txt).apply {
            text = title
            setBold(true)
        }

        // The message view is made visible only when msg is non-null; otherwise the layout's own
        // visibility stays.
        msg?.let {
            findViewById<TextView>(R.id.msg_txt).apply {
                setVisible(true)
                text = it
            }
        }

        findViewById<TextView>(R.id.okBtn).apply {
            setText(this@SuccessTip.text)
            // The callback runs first and the dialog closes afterwards, whether or not a callback
            // was given.
            setOnClickListener {
                listener?.invoke()
                dismiss()
            }
        }
    }

    /**
     * The fields must be set before show(), because onCreate reads them.
     */
    fun show(title: String, msg: String? = null, listener: (() -> Unit)? = null) {
        this.title = title
        this.msg = msg
        this.listener = listener
        show()
    }

}
