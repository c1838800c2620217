/*
 * Sets one compound drawable on a chosen side of a TextView and clears the other three sides.
 * getDrawable gives each drawable bounds from its minimum size, since setCompoundDrawables draws
 * with the bounds already set.
 */
package com.brarato.ext

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.TextView
import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat

fun TextView.setDrawableStart(@DrawableRes id: Int) {
    setCompoundDrawables(getDrawable(context, id), null, null, null)
}

fun TextView.setDrawableTop(@DrawableRes id: Int) {
    setCompoundDrawables(null, getDrawable(context, id), null, null)
}

fun TextView.setDrawableEnd(@DrawableRes id: Int) {
    setCompoundDrawables(null, null, getDrawable(context, id), null)
}

fun TextView.setDrawableBottom(@DrawableRes id: Int) {
    setCompoundDrawables(null, null, null, getDrawable(context, id))
}

fun getDrawable(context: Context, @DrawableRes id: Int): Drawable? {
    return ContextCompat.getDrawable(context, id)?.apply {
        // A drawable with a 24 by 24 minimum size gets bounds (0, 0, 24, 24).
        setBounds(0, 0, minimumWidth, minimumHeight)
    }
}
