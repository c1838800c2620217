/*
 * A RelativeLayout wrapping a remark EditText, with chainable setters for text, hint, enabled
 * state and margins that each return the same instance. The companion builds one in code with
 * preset text. It also makes LinearLayout params with dp margins for when the parent is a
 * LinearLayout. Disabling switches the text color to fontLight, and enabling restores the colors
 * captured right after inflation.
 */
package com.brarato.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.brarato.R
import com.brarato.app.ext.findColor

import org.jetbrains.anko.dip

class CustomEditRemark(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    private var ediRemark: EditText

    init {
        val view: View = LayoutInflater.from(context).inflate(R.layout.custom_edit_remark, this, true)
        ediRemark = view.findViewById(R.id.edt_remark)
    }

    /**
     * Kotlin runs property initializers and init blocks in the order they are written. Placing
     * this after init means ediRemark is already assigned; placed above init, it would read the
     * field before it is set.
     */
    private val defaultTextColors = ediRemark.textColors

    companion object {
        /**
         * Passes null attrs, so no XML attributes apply to the created view.
         */
        fun customEditRemark(context: Context, remark: String): CustomEditRemark {
            return CustomEditRemark(context, null).setText(remark)
        }

        /**
         * Margins are given in dp and converted to pixels with Anko's dip; for example, 16 on a
         * screen with density 2.0 becomes 32 px.
         */
        fun withMargin(context: Context, left: Int, top: Int, right: Int, bottom: Int): LinearLayout.LayoutParams {
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            layoutParams.setMargins(
                context.dip(left),
                context.dip(top),
                context.dip(right),
                context.dip(bottom)
            )
            return layoutParams
        }
    }

    fun setText(remark: String): CustomEditRemark {
        ediRemark.setText(remark)
        return this
    }

    fun setHint(hint: String): CustomEditRemark {
        ediRemark.hint = hint
        return this
    }

    fun enabled(isEnabled: Boolean): CustomEditRemark {
        ediRemark.isEnabled = isEnabled
        if (isEnabled) ediRemark.setTextColor(defaultTextColors)
        else ediRemark.setTextColor(context.findColor(com.brarato.R.color.fontLight))
        return this
    }

    /**
     * Replaces this view's layoutParams entirely, resetting the size to MATCH_PARENT by
     * WRAP_CONTENT. These params suit a RelativeLayout parent, unlike the companion version.
     */
    fun withMargin(left: Int, top: Int, right: Int, bottom: Int): CustomEditRemark {
        val layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        layoutParams.setMargins(
            context.dip(left),
            context.dip(top),
            context.dip(right),
            context.dip(bottom)
        )
        this.layoutParams = layoutParams
        return this
    }

    /**
     * Gives callers direct access to the inner EditText, e.g. to read what was typed or attach
     * listeners.
     */
    fun getTxtRemark(): EditText {
        return ediRemark
    }

}
