/*
 * Chainable helpers for SpannableString. Each one attaches one span over start to end and returns
 * the same instance, so calls can be chained. The spans use SPAN_EXCLUSIVE_EXCLUSIVE, so text
 * inserted at either edge does not take the style.
 */
package com.brarato.ext

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.View

inline fun SpannableString.setSize(start: Int, end: Int, size: Int): SpannableString {
    // The int size is in pixels.
    val span = AbsoluteSizeSpan(size)
    setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return this
}

inline fun SpannableString.setBold(start: Int, end: Int): SpannableString {
    val span = StyleSpan(Typeface.BOLD)
    setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return this
}

inline fun SpannableString.setItalic(start: Int, end: Int): SpannableString {
    val span = StyleSpan(Typeface.ITALIC)
    setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return this
}

/**
 * The listener is crossinline because it is called from inside the anonymous span object.
 */
inline fun SpannableString.setClick(start: Int, end: Int, isUnderlineText: Boolean, crossinline listener: () -> Unit): SpannableString {
    setSpan(object : ClickableSpan() {
        override fun onClick(widget: View) {
            listener()
        }

        override fun updateDrawState(ds: TextPaint) {
            // Uses the paint's link color, and the caller decides whether the text is underlined.
            ds.color = ds.linkColor
            ds.isUnderlineText = isUnderlineText
        }
    }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return this
}
