/*
 * View helpers for clicks, visibility, colors, icons, image loading and EditText input.
 * setCleanDrawable shows a clear icon while there is text, and setOnIconClickEmpty clears the text
 * when that right-hand icon is tapped, so the two are used together. keepDecimal and
 * afterTextChanged attach input rules and listeners to an EditText.
 */
package com.brarato.app.ext

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.annotation.ColorRes
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon
import com.brarato.R
import com.brarato.base.widget.TitleBar
import com.brarato.service.imageload.ImageLoaderManager
import com.brarato.ui.widget.DefaultTextWatcher

/**
 * Des:对View的扩展
 */

fun View.onClick(listener: View.OnClickListener): View = apply { setOnClickListener(listener) }

/**
 * Returns the view so calls can be chained.
 */
fun View.onClick(method: () -> Unit): View = apply { setOnClickListener({ _ -> method.invoke() }) }

fun View.setVisible(visible: Boolean) {
    // GONE rather than INVISIBLE, so a hidden view takes no layout space.
    this.visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * 点击右侧图片清空编辑框
 */
fun EditText.setOnIconClickEmpty() {
    this.setOnTouchListener(object : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent) = setEditTextEmpty(event)
    })
}

fun EditText.setEditTextEmpty(motionEvent: MotionEvent): Boolean {
    // Index 2 is the right drawable; with no icon there, the touch is ignored.
    val drawable = compoundDrawables[2] ?: return false
    if (motionEvent.action != MotionEvent.ACTION_UP)
        return false
    // Clears only when the touch lands within the icon's width from the right padding: with width
    // 400, paddingRight 20 and a 48 px icon, x above 332 clears.
    if (motionEvent.x > width - paddingRight - drawable.intrinsicWidth)
        setText("")
    // Always false, so the EditText still handles the touch as usual.
    return false
}


fun EditText.setCleanDrawable() {
    this.addTextChangedListener(object : DefaultTextWatcher() {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            val rightDrawable: Drawable? = if (s.isEmpty()) null
            else ContextCompat.getDrawable(context, R.drawable.icon_clear)?.run {
                // setCompoundDrawables draws nothing without bounds, so they are set to the
                // drawable's minimum size.
                setBounds(0, 0, minimumWidth, minimumHeight)
                this
            }

            // Replaces all four compound drawables, so a left, top or bottom drawable set earlier
            // is removed.
            setCompoundDrawables(null, null, rightDrawable, null)
        }
    })
}

fun TextView.setTextColorResId(context: Context, @ColorRes color: Int) {
    this.setTextColor(ContextCompat.getColor(context, color))
}

/**
 * color is a resource id, resolved here before it is applied.
 */
fun IIcon.init(context: Context,sizeDp:Int,color:Int) =
        IconicsDrawable(context).icon(this).color(ContextCompat.getColor(context,color)).sizeDp(sizeDp).respectFontBounds(true)

fun TitleBar.setNormalColor(context: Context){
    this.setTitleColor(ContextCompat.getColor(context,R.color.titleColor))
            .setLeftTextColor(ContextCompat.getColor(context,R.color.white))
            .setActionTextColor(ContextCompat.getColor(context,R.color.white))
            .setBackgroundColor(ContextCompat.getColor(context,R.color.actionBarColor))
}

fun View.loadUrl(url:String){
    ImageLoaderManager.getInstance().showImage(ImageLoaderManager.getDefaultOptions(this, url))
}

//输入框小数保留
fun EditText.keepDecimal(decimalNumber: Int) {
    // Assigning filters replaces any filters already set, such as a length limit. Returning null
    // keeps the typed text, and returning "" drops it.
    filters = arrayOf<InputFilter>(object : InputFilter {
        override fun filter(sequence: CharSequence, start: Int, end: Int, spanned: Spanned, dstart: Int, dend: Int): String? {
            val s = sequence.toString()
            val s1 = spanned.toString()
            if (TextUtils.isEmpty(s))
                return ""
            // A "." or "0" typed into an empty field becomes "0.".
            if (s == "." && s1.isEmpty())
                return "0."
            if (s == "0" && s1.isEmpty())
                return "0."
            // Rejects text entered more than decimalNumber places after the dot: with 2 and
            // "1.23", typing at the end gives dend 4 minus dot index 1 = 3, which is at least 3,
            // so it is dropped. Typing before the dot is still allowed.
            if (s1.contains(".") && dend - s1.indexOf(".") >= decimalNumber + 1)
                return ""
            return null
        }
    })
}

/**
 * Each call adds another listener and never removes the earlier ones.
 */
fun EditText.afterTextChanged(afterTextChanged: (Editable?) -> Unit) {
    this.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            afterTextChanged.invoke(s)
        }
    })
}
