/*
 * Builds a horizontal bar of up to five equal-width text buttons from XML attributes, creating
 * only those whose text is non-empty. The constructor appends the main button first. It then
 * inserts every later button at index 0, so buttons stack leftward and main ends up rightmost;
 * each of the last three also gets a thin divider on its right. Views are held in nullable fields.
 * The click, visibility and getter methods reach them through safe calls and do nothing for a
 * button that was never created.
 */
package com.brarato.ui.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.support.v4.content.ContextCompat
import com.brarato.R

class BottomButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Nullable because each view exists only when its text attribute was non-empty; the public
     * methods rely on this to skip absent buttons.
     */
    private var main: TextView? = null
    private var btn1: TextView? = null
    private var btn2: TextView? = null
    private var btn3: TextView? = null
    private var btn4: TextView? = null
    /**
     * Each divider is created together with the button that follows it in init and sits on that
     * button's right: divider1 with btn2, divider2 with btn3, divider3 with btn4.
     */
    private var divider1: View? = null
    private var divider2: View? = null
    private var divider3: View? = null

    init {
        // Indices 0 to 4 are read as main, sub, less, lesser and last text. TextUtils.isEmpty treats a
        // missing (null) value the same as "".
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.BottomButton)
        val strTxtMain = typedArray.getString(0)
        val strTxtSub = typedArray.getString(1)
        val strTxtLess = typedArray.getString(2)
        val strTxtLesser = typedArray.getString(3)
        val strTxtLast = typedArray.getString(4)
        // The strings are already copied out, and the TypedArray must not be read after recycle.
        typedArray.recycle()
        setBackgroundResource(R.drawable.line_top_solid_white)

        // One params object is shared by every button. Width 0 with weight 1 splits the space left
        // after the fixed-width dividers equally, so three buttons each get a third. Changing this
        // object later changes all buttons at once.
        val params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT)
        params.weight = 1.0f
        if (!TextUtils.isEmpty(strTxtMain)) {
            main = getMainBtn(context, params)
            main?.text = strTxtMain
            // Appended at the end, so main stays the rightmost view.
            addView(main)
        }
        if (!TextUtils.isEmpty(strTxtSub)) {
            btn1 = getSubBtn(context, params)
            btn1?.text = strTxtSub
            // Index 0 puts sub to the left of main. Each later insert at 0 pushes earlier views
            // right, giving the final order btn4, divider3, btn3, divider2, btn2, divider1, btn1,
            // main.
            addView(btn1, 0)
        }
        if (!TextUtils.isEmpty(strTxtLess)) {
            divider1 = getDivider(context)
            // The divider goes in first, then the button in front of it, so the divider ends up
            // between btn2 and btn1, or between btn2 and main if sub is absent.
            addView(divider1, 0)

            btn2 = getLesserBtn(context, params)
            btn2?.text = strTxtLess
            addView(btn2, 0)
        }
        if (!TextUtils.isEmpty(strTxtLesser)) {
            divider2 = getDivider(context)
            addView(divider2, 0)

            btn3 = getLesserBtn(context, params)
            btn3?.text = strTxtLesser
            addView(btn3, 0)
        }
        if (!TextUtils.isEmpty(strTxtLast)) {
            divider3 = getDivider(context)
            addView(divider3, 0)

            btn4 = getLesserBtn(context, params)
            btn4?.text = strTxtLast
            addView(btn4, 0)
        }
    }

    private fun getMainBtn(context: Context, params: LinearLayout.LayoutParams): TextView {
        return TextView(context).apply {
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            // Only the main button gets a filled background; the others draw over the bar's own
            // background with coloured text.
            setBackgroundColor(ContextCompat.getColor(context, R.color.primary))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f)
            layoutParams = params
        }
    }

    private fun getSubBtn(context: Context, params: LinearLayout.LayoutParams): TextView {
        return TextView(context).apply {
            gravity = Gravity.CENTER
            setTextColor(ContextCompat.getColor(context, R.color.primary))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f)
            layoutParams = params
        }
    }

    private fun getLesserBtn(context: Context, params: LinearLayout.LayoutParams): TextView {
        return TextView(context).apply {
            gravity = Gravity.CENTER
            setTextColor(ContextCompat.getColor(context, R.color.fontDark))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f)
            layoutParams = params
        }
    }

    private fun getDivider(context: Context): View {
        return View(context).apply {
            // Fixed at 0.5dp wide and 20dp high and centred vertically. It has no weight, so it
            // keeps this width while the buttons share the rest.
            val divider = LinearLayout.LayoutParams(dp2px(0.5f), dp2px(20f))
            divider.gravity = Gravity.CENTER_VERTICAL
            layoutParams = divider
            setBackgroundColor(ContextCompat.getColor(context, R.color.strokeLine))
        }
    }

    /**
     * Each click setter replaces any earlier listener on its button and does nothing if that
     * button was not created.
     */
    fun setOnMainClick(listener: () -> Unit) {
        main?.setOnClickListener {
            listener()
        }
    }

    fun setOnSubClick(listener: () -> Unit) {
        btn1?.setOnClickListener {
            listener()
        }
    }

    fun setOnLessClick(listener: () -> Unit) {
        btn2?.setOnClickListener {
            listener()
        }
    }

    fun setOnLesserClick(listener: () -> Unit) {
        btn3?.setOnClickListener {
            listener()
        }
    }

    /**
     * GONE, unlike INVISIBLE, drops the view from layout, so the remaining weighted buttons widen
     * to fill the freed space.
     */
    fun setMainVisible(visible: Boolean) {
        main?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setSubVisible(visible: Boolean) {
        divider1?.visibility = if (visible) View.VISIBLE else View.GONE
        btn1?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setLessVisible(visible: Boolean) {
        divider2?.visibility = if (visible) View.VISIBLE else View.GONE
        btn2?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setLesserVisible(visible: Boolean) {
        divider3?.visibility = if (visible) View.VISIBLE else View.GONE
        btn3?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setLastVisible(visible: Boolean) {
        divider3?.visibility = if (visible) View.VISIBLE else View.GONE
        btn4?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * The same buttons as the getters below, for callers that read them as properties.
     */
    @get:JvmName("mainButtonView")
    val mainButton: TextView?
        get() = main

    /**
     * The JvmName keeps this property's JVM getter from clashing with the explicit getSubButton()
     * below, which would otherwise have the same signature.
     */
    @get:JvmName("subButtonView")
    val subButton: TextView?
        get() = btn1

    @get:JvmName("lessButtonView")
    val lessButton: TextView?
        get() = btn2

    @get:JvmName("lesserButtonView")
    val lesserButton: TextView?
        get() = btn3

    /**
     * No JvmName is needed here, since there is no explicit getLastButton() for the default getter
     * name to clash with.
     */
    val lastButton: TextView?
        get() = btn4

    fun getMainButton(): TextView? {
        return main
    }

    fun getSubButton(): TextView? {
        return btn1
    }

    fun getLessButton(): TextView? {
        return btn2
    }

    fun getLesserButton(): TextView? {
        return btn3
    }

    /**
     * Uses the system display metrics rather than this view's and truncates toward zero. At
     * density 3.0, 0.5dp gives 1.5 and becomes 1px, and 20dp gives 60px.
     */
    private fun dp2px(dp: Float): Int {
        val resources = Resources.getSystem()
        val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)
        return px.toInt()
    }
}
