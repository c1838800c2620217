/*
 * A tip dialog with two buttons, set up through chained setters that each return the same
 * instance. The lazy dialog is created with show(), and init reads the buttons, so constructing
 * TipDialog displays it at once; message and label setters then change the visible dialog. Either
 * button runs its stored callback, if one is set, and then dismisses the dialog.
 */
package com.brarato.ui.dialog

import android.content.Context
import android.widget.TextView

import com.freeler.iosdialog.IOSDialog
import com.brarato.R

class TipDialog(val context: Context) {

    private var onNegative: (() -> Unit)? = null
    private var onPositive: (() -> Unit)? = null

    private val dialog by lazy { IOSDialog.Builder(context).setDialogWidth(320).setContentView(R.layout.dialog_tip).show() }
    private val tipTxt by lazy { dialog.getView<TextView>(R.id.tip_txt) }
    private val positiveBtn by lazy { dialog.getView<TextView>(R.id.positiveBtn) }
    private val negativeBtn by lazy { dialog.getView<TextView>(R.id.negativeBtn) }

    init {
        // The callbacks are read at click time, so onPositive and onNegative can be set after
        // construction.
        positiveBtn?.setOnClickListener {
            onPositive?.invoke()
            dialog.dismiss()
        }

        negativeBtn?.setOnClickListener {
            onNegative?.invoke()
            dialog.dismiss()
        }
    }

    fun message(txt: CharSequence): TipDialog {
        tipTxt?.text = txt
        return this
    }

    fun positiveTxt(txt: CharSequence): TipDialog {
        positiveBtn?.text = txt
        return this
    }

    fun negativeTxt(txt: CharSequence): TipDialog {
        negativeBtn?.text = txt
        return this
    }

    /**
     * A later call replaces the earlier callback.
     */
    fun onPositive(onPositive: () -> Unit): TipDialog {
        this.onPositive = onPositive
        return this
    }

    fun onNegative(onNegative: () -> Unit): TipDialog {
        this.onNegative = onNegative
        return this
    }
}
