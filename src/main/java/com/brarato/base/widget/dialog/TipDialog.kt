/*
 * A confirm or alert dialog with an optional title, a message and one or two buttons, set up
 * through chainable setters or the show overloads. Each setter only stores a field. onCreate reads
 * every field when the dialog is built, so all setup must be done before the first show. Each
 * button runs its stored action, if there is one, and then dismisses the dialog.
 */
package com.brarato.base.widget.dialog

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.brarato.base.R
import com.brarato.base.context.LifeCycle

class TipDialog(context: Context = LifeCycle.stackTop()) : BaseDialog(context) {
    private var title: String? = null

    private var msg: String? = null

    private var gravity: Int = Gravity.CENTER

    /**
     * Extra line spacing passed to setLineSpacing with a multiplier of 1.0, so the default 0 keeps
     * the TextView's normal spacing.
     */
    private var lineSpace: Float = 0.0f


    private var negativeAction: (() -> Unit)? = null
    private var positiveAction: (() -> Unit)? = null

    /**
     * Nullable on purpose: a null or empty value hides the negative button and leaves only the
     * positive one.
     */
    private var negativeTxt: String? = "取消"
    private var positiveTxt: String = "确定"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<TextView>(R.id.titleTxt).text = title
        findViewById<TextView>(R.id.titleTxt).paint.isFakeBoldText = true

        // A null or empty title removes the title view entirely, rather than leaving a blank row.
        if (TextUtils.isEmpty(title)) {
            findViewById<TextView>(R.id.titleTxt).visibility = View.GONE
        }
        findViewById<TextView>(R.id.msgTxt).text = msg

        // 没有 title 的时候
        if (TextUtils.isEmpty(title)) {
            // With no title, the message takes over the heading role: 16sp and fake bold.
            findViewById<TextView>(R.id.msgTxt).textSize = 16.0f
            findViewById<TextView>(R.id.msgTxt).paint.isFakeBoldText = true
        }


        findViewById<TextView>(R.id.msgTxt).gravity = gravity


        findViewById<TextView>(R.id.msgTxt).setLineSpacing(lineSpace, 1.0f)


        (findViewById<TextView>(R.id.negativeBtn)).text = this.negativeTxt
        if (TextUtils.isEmpty(this.negativeTxt)) {
            findViewById<TextView>(R.id.negativeBtn).visibility = View.GONE
        }
        (findViewById<TextView>(R.id.positiveBtn)).text = this.positiveTxt

        // The action runs before dismiss. With no action set, the button only closes the dialog.
        findViewById<TextView>(R.id.positiveBtn).setOnClickListener {
            this.positiveAction?.invoke()
            dismiss()
        }

        findViewById<TextView>(R.id.negativeBtn).setOnClickListener {
            this@TipDialog.negativeAction?.invoke()
            dismiss()
        }
    }

    override fun getLayout(): Int = R.layout.dialog_alert

    fun title(title: String?): TipDialog {
        this.title = title
        return this
    }

    fun message(msg: String): TipDialog {
        this.msg = msg
        return this
    }

    fun setGravity(gravity: Int): TipDialog {
        this.gravity = gravity
        return this
    }

    fun setLineSpace(space: Float): TipDialog {
        this.lineSpace = space
        return this
    }

    fun negativeTxt(text: String?): TipDialog {
        this.negativeTxt = text
        return this
    }

    fun positiveTxt(text: String): TipDialog {
        this.positiveTxt = text
        return this
    }

    fun onPositive(positiveAction: () -> Unit): TipDialog {
        this.positiveAction = positiveAction
        return this
    }

    fun onNegative(negativeAction: () -> Unit): TipDialog {
        this.negativeAction = negativeAction
        return this
    }

    /// 显示

    fun show(title: String, msg: String, positiveAction: (() -> Unit)? = null) {
        this.title = title
        this.msg = msg
        this.positiveAction = positiveAction
        show()
    }

    /**
     * The title is left as it was, null unless title() was called, so by default this shows a
     * message with no heading.
     */
    fun show(msg: String, positiveAction: (() -> Unit)? = null) {
        this.msg = msg
        this.positiveAction = positiveAction
        show()
    }

    /**
     * Clearing negativeTxt to an empty string hides the negative button, so this overload gives a
     * single-button notice.
     */
    fun showTip(title: String, msg: String, positiveTxt: String = "我知道了", positiveAction: (() -> Unit)? = null) {
        this.title = title
        this.msg = msg
        this.positiveAction = positiveAction
        this.negativeTxt = ""
        this.positiveTxt = positiveTxt
        show()
    }

    fun show(title: String, msg: String, negativeTxt: String, positiveTxt: String, positiveAction: (() -> Unit)? = null) {
        this.title = title
        this.msg = msg
        this.positiveTxt = positiveTxt
        this.negativeTxt = negativeTxt
        this.positiveAction = positiveAction
        show()
    }

    /**
     * Gravity and lineSpace are applied to the message text only; the title keeps its layout
     * settings.
     */
    fun show(title: String, msg: String, gravity: Int, lineSpace: Float, positiveAction: (() -> Unit)? = null) {
        this.title = title
        this.msg = msg
        this.gravity = gravity
        this.lineSpace = lineSpace
        this.positiveAction = positiveAction
        show()
    }
}
