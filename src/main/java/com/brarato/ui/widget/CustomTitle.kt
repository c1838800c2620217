/*
 * A white section header made of an optional left line, a title, a tip, an optional right arrow
 * and an optional bottom border, inflated into this RelativeLayout. The constructor binds the
 * children and applies the CustomTitle XML attributes, including a text_size switch that sets both
 * texts to one of two sizes. withLine and withTipType restyle an existing header and return it for
 * chaining. The companion factories build headers with null attributes, and the companion also
 * supplies LinearLayout params with side margins.
 */
package com.brarato.ui.widget

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.brarato.R
import com.brarato.utils.DensityUtils

class CustomTitle : RelativeLayout {

    private lateinit var vLeftLine: View
    /**
     * Other code can read the title view to change its text or style, but only the constructor
     * assigns it.
     */
    lateinit var txtTitle: TextView
        private set
    private lateinit var txtTip: TextView
    private lateinit var imgRightArrow: ImageView
    private lateinit var vBorderBottom: View

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val view = LayoutInflater.from(context).inflate(R.layout.custom_title_layout, this, true)

        vLeftLine = view.findViewById(R.id.v_left_line)
        txtTitle = view.findViewById(R.id.txt_title)
        txtTip = view.findViewById(R.id.txt_tip)
        imgRightArrow = view.findViewById(R.id.img_right_icon)
        vBorderBottom = view.findViewById(R.id.v_border_bottom)

        // With the null attrs the factories pass, every read gets its default: text_size 1 and no
        // line, arrow or border.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.CustomTitle)
        setBackgroundResource(R.color.white)

        val title = ta.getString(R.styleable.CustomTitle_custom_title)
        // text_size acts as a switch, not a size: 0 gives 16sp, and any other value, including the
        // default 1, gives 18sp.
        val textSize = ta.getInteger(R.styleable.CustomTitle_text_size, 1)
        val tip = ta.getString(R.styleable.CustomTitle_custom_tip)
        val isShowLeftLine = ta.getBoolean(R.styleable.CustomTitle_with_left_line, false)
        val isShowRightArrow = ta.getBoolean(R.styleable.CustomTitle_with_right_arrow, false)
        val isShowBottomBorder = ta.getBoolean(R.styleable.CustomTitle_with_bottom_border, false)
        // An unset title or tip reads as null, which leaves that TextView empty.
        txtTitle.text = title

        txtTip.text = tip
        isShowLeftLine(isShowLeftLine)
        imgRightArrow.visibility = if (isShowRightArrow) View.VISIBLE else View.GONE
        vBorderBottom.visibility = if (isShowBottomBorder) View.VISIBLE else View.GONE
        // The textSize property takes sp units, so these values scale with the user's font
        // setting.
        txtTitle.textSize = if (textSize == 0) 16f else 18f
        txtTip.textSize = if (textSize == 0) 16f else 18f
        // Recycled after the last attribute read; ta must not be used afterwards.
        ta.recycle()
    }

    /**
     * false uses GONE, so a hidden line takes no space.
     */
    fun isShowLeftLine(isShow: Boolean) {
        vLeftLine.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * Shows the left line; returns this title for chaining.
     */
    fun withLine(): CustomTitle {
        isShowLeftLine(true)
        return this
    }

    /**
     * Shows the title as a tip: 14sp in the tip colour. Returns this title for chaining.
     */
    fun withTipType(): CustomTitle {
        // Replaces the 16sp or 18sp size from the constructor; the tip view keeps its own size and
        // colour.
        txtTitle.textSize = 14f
        txtTitle.setTextColor(ContextCompat.getColor(context, R.color.fontLight))
        return this
    }

    /**
     * Exposes the private tip view so callers can change its text or style.
     */
    val tipTxt: TextView
        get() = txtTip

    companion object {

        /**
         * Title at 18sp with the given tip (none when null), without left line, arrow or border.
         */
        fun createCustomTitle(context: Context, title: String, tip: String?): CustomTitle {
            val customTitle = CustomTitle(context, null)
            customTitle.txtTitle.text = title
            customTitle.txtTip.text = tip
            return customTitle
        }

        /**
         * Params for a title in a vertical LinearLayout: full width, wrapped height, 20dp margins on
         * both sides.
         */
        fun withLinearMargin20(context: Context): LinearLayout.LayoutParams =
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                    val margin = DensityUtils.dip2px(context, 20f)
                    leftMargin = margin
                    rightMargin = margin
                }

        /**
         * Params for a tip title: the margins of withLinearMargin20 and 10dp above.
         */
        fun withTipLinearMargin20(context: Context): LinearLayout.LayoutParams =
                withLinearMargin20(context).apply { topMargin = DensityUtils.dip2px(context, 10f) }

        /**
         * Built with the same null-attribute defaults as createCustomTitle, with the tip left
         * empty and the left line shown.
         */
        fun createCustomTitleWithLine(context: Context, title: String): CustomTitle {
            val customTitle = CustomTitle(context, null)
            customTitle.txtTitle.text = title
            customTitle.isShowLeftLine(true)
            return customTitle
        }
    }

}
