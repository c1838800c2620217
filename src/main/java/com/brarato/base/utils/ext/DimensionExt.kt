package com.brarato.base.utils.ext

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.ViewGroup

/**
 * Unit conversions and layout constants. dp and sp values use the display metrics of the system
 * resources, so they need no Context.
 */

private val metrics get() = Resources.getSystem().displayMetrics

/** dp to px. */
fun dp2px(dp: Float): Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics)

/** This many dp in px. */
@JvmName("floatDp2px")
fun Float.dp2px(): Float = dp2px(this)

/** This many sp in px. */
fun Float.sp2px(): Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, this, metrics)

/** dp to whole px. */
fun dpInt(dp: Float): Int = dp2px(dp).toInt()

/** This many dp in whole px. */
val Float.dpInt: Int get() = dpInt(this)

/** This many dp in whole px. */
@JvmName("floatDpInt")
fun Float.dpInt(): Int = dpInt(this)

/** This many dp in whole px. */
fun Int.dpInt(): Int = dpInt(this.toFloat())

/** sp to whole px. */
fun spInt(sp: Float): Int = sp.sp2px().toInt()

val matchParent: Int get() = ViewGroup.LayoutParams.MATCH_PARENT

val wrapContent: Int get() = ViewGroup.LayoutParams.WRAP_CONTENT

fun Any.matchParent(): Int = ViewGroup.LayoutParams.MATCH_PARENT

fun Any.wrapContent(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

/** Width of the screen in px. */
fun Context.screenWidth(): Int = resources.displayMetrics.widthPixels
