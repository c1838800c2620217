/*
 * Shows a picture-code check in a non-cancelable IOSDialog and hands the trimmed input to a
 * caller's callback. The dialog and its two views are built lazily, but init reads them, so
 * constructing this class already builds the dialog. Callers fill the image with setCode, where
 * tapping the image asks for a new code, and open the dialog with show. While the user types, the
 * input's font and size switch between an empty style and a filled style.
 */
package com.brarato.ui.dialog

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.text.Editable
import android.util.TypedValue
import android.widget.EditText
import android.widget.ImageView

import com.freeler.iosdialog.IOSDialog
import com.brarato.R
import com.brarato.app.ext.afterTextChanged
import com.brarato.utils.EmptyUtils

class PicCodeDialog(val context: Context) {
    private val dialog by lazy {
        IOSDialog.Builder(context)
                .setDialogWidth(320)
                .setContentView(R.layout.dialog_pic_check_code)
                .setCancelable(false).create()
    }

    private val imgView by lazy {
        dialog.getView<ImageView>(R.id.pic_code_img)
    }


    private val editText by lazy {
        dialog.getView<EditText>(R.id.pic_code_input)
    }


    init {
        // Cancel only dismisses the dialog; no confirm callback runs.
        dialog.setChildViewClick(R.id.pic_code_cancel) {
            dialog.dismiss()
        }

        // Restyles only at the edges. Empty text resets to the default typeface at 16sp. A length
        // of exactly 1 switches to 26sp and the asset font. Longer text keeps whatever style was
        // set last, so typing "ab" stays at 26sp until the field is emptied again.
        class InputStyleWatcher() : (Editable?) -> Unit {
            override fun invoke(editable: Editable?) {
                if (editable == null || editable.isEmpty()) {
                    editText?.typeface = Typeface.DEFAULT
                    editText?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                }
                if (editable != null && editable.length == 1) {
                    editText?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26f)
                    editText?.typeface = Typeface.createFromAsset(context.assets, "fonts/din_pro_medium.ttf")
                }

            }
        }

        editText?.afterTextChanged((InputStyleWatcher()))
    }

    fun show(onConfirm: (inputCode: String?) -> Unit) {
        // Each show call replaces the confirm handler, so only the latest onConfirm gets input.
        // Confirm does not dismiss the dialog; the caller must call dismiss.
        dialog.setChildViewClick(R.id.pic_code_confirm) {
            // Text that EmptyUtils treats as empty yields null. Otherwise the text is trimmed, so
            // " ab " is delivered as "ab".
            val text = if (EmptyUtils.isEmpty(editText?.text)) null else editText?.text.toString()
            // Clears the field before the callback runs, which also fires the watcher and restores
            // the empty style.
            editText?.setText("")
            onConfirm(text?.trim())
        }
        dialog.show()
    }

    /**
     * The refresh listener is replaced on every call. A null bitmap shows the centred refresh
     * icon; a real bitmap is stretched with FIT_XY.
     */
    fun setCode(bitmap: Bitmap?, refresh: () -> Unit) {
        imgView?.setOnClickListener {
            refresh()
        }
        if (bitmap == null) {
            imgView?.scaleType = ImageView.ScaleType.CENTER
            imgView?.setImageResource(R.drawable.ic_refresh)
        } else {
            imgView?.scaleType = ImageView.ScaleType.FIT_XY
            imgView?.setImageBitmap(bitmap)
        }
    }

    fun dismiss() {
        dialog.dismiss()
    }
}
