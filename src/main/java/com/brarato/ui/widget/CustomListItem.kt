/*
 * A white row with an optional left icon, a title, an optional tip, an optional right arrow and an
 * optional bottom border, inflated from one layout into this RelativeLayout. The constructor binds
 * each child once and applies the CustomListItem XML attributes. The title and tip views are
 * reached through getters, and withLine and withRightArrow turn on the border and the arrow in
 * code and return the row for chaining. The factory builds a row with null attributes and then
 * sets its title and tip.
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

class CustomListItem : RelativeLayout {

    /**
     * Each child is bound in the constructor right after inflation and stays private; outside code
     * reaches only the title and tip, through the getters.
     */
    private lateinit var imgLeftIcon: ImageView
    private lateinit var txtTitle: TextView
    private lateinit var txtTip: TextView
    private lateinit var imgRightIcon: ImageView
    private lateinit var strokeLine: View

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val view = LayoutInflater.from(context).inflate(R.layout.custom_list_item, this, true)

        imgLeftIcon = view.findViewById(R.id.img_left_icon)
        txtTitle = view.findViewById(R.id.tx_title)
        txtTip = view.findViewById(R.id.tx_tip)
        imgRightIcon = view.findViewById(R.id.img_right_icon)
        strokeLine = view.findViewById(R.id.v_border)

        // When attrs is null, as in the factory, every read inside the block returns its default.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.CustomListItem)
        setBackgroundResource(R.color.white)
        // Every attribute is applied, and the array recycled, inside this block, which runs only
        // for a non-null array.
        ta?.let {
            // The left icon is hidden by default; its resource id, with ic_right as the fallback,
            // is read only when the icon is shown.
            val leftVisibility = it.getBoolean(R.styleable.CustomListItem_left_visibility, false)
            imgLeftIcon.visibility = if (leftVisibility) View.VISIBLE else View.GONE
            if (leftVisibility) {
                val leftSrc = it.getResourceId(R.styleable.CustomListItem_left_icon, R.drawable.ic_right)
                if (leftSrc != -1)
                    imgLeftIcon.setImageDrawable(ContextCompat.getDrawable(context, leftSrc))
            }
            txtTitle.text = it.getString(R.styleable.CustomListItem_title)
            // Unlike the other flags, the tip defaults to visible, so a row built without
            // attributes still shows its tip view; the tip text is read only when it is visible.
            val tipVisibility = it.getBoolean(R.styleable.CustomListItem_tip_visibility, true)
            txtTip.visibility = if (tipVisibility) View.VISIBLE else View.GONE
            if (tipVisibility) {
                txtTip.text = it.getString(R.styleable.CustomListItem_tip)
            }

            val rightVisibility = it.getBoolean(R.styleable.CustomListItem_right_visibility, false)
            imgRightIcon.visibility = if (rightVisibility) View.VISIBLE else View.GONE
            if (rightVisibility)
                // The attribute only toggles the arrow; its image always comes from ic_right.
                imgRightIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_right))

            val borderVisibility = it.getBoolean(R.styleable.CustomListItem_show_bottom_border, false)
            // The border is hidden unless show_bottom_border is true.
            strokeLine.visibility = if (borderVisibility) View.VISIBLE else View.GONE

            // Recycled after the last read; the array must not be used after this.
            ta.recycle()
        }
    }

    fun getTitleTxt(): TextView {
        return txtTitle
    }

    fun getTipTxt(): TextView {
        return txtTip
    }

    /**
     * Shows the bottom border; returns this item for chaining.
     */
    fun withLine(): CustomListItem {
        strokeLine.visibility = View.VISIBLE
        return this
    }

    /**
     * Shows the right arrow; returns this item for chaining.
     */
    fun withRightArrow(): CustomListItem {
        // The drawable is set here because an arrow hidden in the constructor never had an image
        // loaded.
        imgRightIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_right))
        imgRightIcon.visibility = View.VISIBLE
        return this
    }

    companion object {

        /**
         * Params for a row of a vertical LinearLayout: full width, wrapped height, 20dp margins on
         * both sides.
         */
        fun withLinearMargin20(context: Context): LinearLayout.LayoutParams =
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                    val margin = DensityUtils.dip2px(context, 20f)
                    leftMargin = margin
                    rightMargin = margin
                }

        /**
         * Because the tip defaults to visible, subTitle shows even with null attributes, while the
         * icon, arrow and border stay hidden unless withLine or withRightArrow is chained.
         */
        fun createCustomListItem(context: Context, title: String, subTitle: String): CustomListItem {
            val item = CustomListItem(context, null)
            item.getTitleTxt().text = title
            item.getTipTxt().text = subTitle
            return item

        }
    }


}
