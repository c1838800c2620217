/*
 * A white list row with a left icon, title and subtitle on the left, title and subtitle on the
 * right, a message count, a right arrow and a bottom stroke line, all inflated from one layout
 * into this RelativeLayout. The constructor binds each child once and then applies the
 * CustomListIconItem XML attributes. The factory passes null attributes, so every optional part
 * starts hidden and is filled in code. The public title views, the icon getters and withRightArrow
 * let callers adjust a row after it is built.
 */
package com.brarato.ui.widget

import android.content.Context
import android.graphics.Typeface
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

class CustomListIconItem : RelativeLayout {

    /**
     * Every child view is assigned in the constructor right after inflation, and reading one
     * before that throws UninitializedPropertyAccessException.
     */
    private lateinit var imgLeftIcon: ImageView
    /**
     * Other code can read the title views to set their text or style, but only the constructor
     * assigns them.
     */
    lateinit var txtTitle: TextView
        private set
    lateinit var txtSubTitle: TextView
        private set
    private lateinit var txtMsgCount: TextView
    private lateinit var imgArrowRight: ImageView
    lateinit var txtTitleRight: TextView
        private set
    lateinit var txtSubTitleRight: TextView
        private set
    private lateinit var vStrokeLine: View

    /**
     * Gives callers the private left icon so they can change its image or visibility after
     * construction.
     */
    val leftIcon: ImageView
        get() = imgLeftIcon

    val rightArrow: ImageView
        get() = imgArrowRight

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Inflating with this as root and attachToRoot true adds the layout's children to this
        // view, so the findViewById calls below search those children.
        val view = LayoutInflater.from(context).inflate(R.layout.custom_list_icon_item, this, true)

        imgLeftIcon = view.findViewById(R.id.img_left_icon)
        txtTitle = view.findViewById(R.id.txt_title)
        txtSubTitle = view.findViewById(R.id.txt_sub_title)
        txtMsgCount = view.findViewById(R.id.tx_msg_count)
        imgArrowRight = view.findViewById(R.id.img_right_icon)
        txtTitleRight = view.findViewById(R.id.txt_title_right)
        txtSubTitleRight = view.findViewById(R.id.txt_sub_title_right)
        vStrokeLine = view.findViewById(R.id.v_stroke_line)

        // When attrs is null, as in the factory, each read below returns its default value.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.CustomListIconItem)
        setBackgroundResource(R.color.white)
        ta?.also {
            // An unset lefticon falls back to ic_right, and the drawable is loaded only when
            // lefticonvisibility is true.
            val leftSrc = it.getResourceId(R.styleable.CustomListIconItem_lefticon, R.drawable.ic_right)
            val leftVisibility = it.getBoolean(R.styleable.CustomListIconItem_lefticonvisibility, false)
            imgLeftIcon.visibility = if (leftVisibility) View.VISIBLE else View.GONE
            if (leftSrc != -1 && leftVisibility) {
                imgLeftIcon.setImageDrawable(ContextCompat.getDrawable(context, leftSrc))
            }

            // getString returns null for an unset attribute, and a null text leaves the TextView
            // empty.
            txtTitle.text = it.getString(R.styleable.CustomListIconItem_left_title)
            txtSubTitle.text = it.getString(R.styleable.CustomListIconItem_left_subtitle)

            txtTitleRight.text = it.getString(R.styleable.CustomListIconItem_right_title)
            txtSubTitleRight.text = it.getString(R.styleable.CustomListIconItem_right_subtitle)
            // Only the count's text depends on this flag; txtMsgCount's visibility stays as the
            // layout declares it.
            val txtMsgCountVisibility = it.getBoolean(R.styleable.CustomListIconItem_msg_count_visibility, false)
            if (txtMsgCountVisibility) {
                txtMsgCount.text = it.getString(R.styleable.CustomListIconItem_msg_count)
            }

            // The attribute only toggles the arrow, which is hidden by default; its image always
            // comes from ic_right.
            val isShowRightIcon = it.getBoolean(R.styleable.CustomListIconItem_isrightarrow, false)
            imgArrowRight.visibility = if (isShowRightIcon) View.VISIBLE else View.GONE
            if (isShowRightIcon) {
                imgArrowRight.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_right))
            }

            val isShowBottomBorder = it.getBoolean(R.styleable.CustomListIconItem_bottom_border, false)
            // Uses the public setter, so XML and code apply the same rule to the stroke line.
            isShowBottomBorder(isShowBottomBorder)

        }
        // Returns the array to the shared pool once every attribute has been read; ta must not be
        // read after this.
        ta.recycle()
    }

    /**
     * false uses GONE rather than INVISIBLE, so a hidden line takes no space in the row.
     */
    fun isShowBottomBorder(isShowBottomBorder: Boolean) {
        this.vStrokeLine.visibility = if (isShowBottomBorder) View.VISIBLE else View.GONE
    }

    /**
     * Shows the right arrow; returns this item for chaining.
     */
    fun withRightArrow(): CustomListIconItem {
        // The image is set on every call because an arrow hidden at inflation never had a drawable
        // loaded.
        imgArrowRight.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_right))
        imgArrowRight.visibility = View.VISIBLE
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

        fun createCustomIconListItem(context: Context, title: String, subTitle: String, titleRight: String, subTitleRight: String, isShowBottomBorder: Boolean): CustomListIconItem {
            // Null attributes leave the left icon, arrow and border hidden and every text empty
            // until the lines below fill them.
            val item = CustomListIconItem(context, null)
            item.txtTitle.text = title
            item.txtSubTitle.text = subTitle
            item.txtTitleRight.apply {
                // Only the right title gets this font, loaded from the app assets by path;
                // createFromAsset throws if no file exists there.
                typeface = Typeface.createFromAsset(context.assets, "fonts/din_pro_medium.ttf")
                text = titleRight
            }
            item.txtSubTitleRight.text = subTitleRight
            item.isShowBottomBorder(isShowBottomBorder)
            return item
        }
    }
}
