/*
 * Shows a titled text block that collapses to three lines behind a toggle button when the text is
 * longer. Each bind resets to the expanded state, measures after layout, then clamps and shows the
 * button only if needed.
 */
package com.brarato.modules.house.detail.element

import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.app.ext.setVisible
import com.brarato.form.model.Element

class ExpandTextElement(tag: String) : Element<String>(tag, "ExpandTextElement".hashCode()) {

    init {
        setLayoutId(R.layout.element_expand_text)
        decoration = false
    }

    override fun convert(helper: BaseViewHolder) {
        super.convert(helper)
        val titleTxt = helper.itemView.findViewById<TextView>(R.id.titleTxt)
        val valueTxt = helper.itemView.findViewById<TextView>(R.id.valueTxt)
        val moreBtn = helper.itemView.findViewById<TextView>(R.id.moreBtn)

        titleTxt.text = title
        valueTxt.text = value
        moreBtn.text = "更多"
        moreBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down_accent, 0)
        // Unlimited lines first, so a recycled view left clamped at three still reports its full
        // line count.
        valueTxt.maxLines = Integer.MAX_VALUE

        // lineCount is only valid after layout, so the measuring runs in a posted task once the
        // text is laid out.
        valueTxt.post {
            val lineCount = valueTxt.lineCount
            val expandable = lineCount > 3

            moreBtn.setVisible(expandable)

            valueTxt.maxLines = if (expandable) 3 else valueTxt.lineCount
        }

        moreBtn.setOnClickListener {
            // Expanded or collapsed state is read from the button text, so it must match the
            // labels set above exactly.
            if (moreBtn.text == "更多") {
                moreBtn.text = "收起"
                moreBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_up_accent, 0)
                valueTxt.maxLines = Integer.MAX_VALUE
            } else {
                moreBtn.text = "更多"
                moreBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down_accent, 0)
                valueTxt.maxLines = 3
            }
        }
    }
}
