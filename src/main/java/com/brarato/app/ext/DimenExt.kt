package com.brarato.app.ext

import android.content.res.Resources

/**
 * dp 转 px，例如 10.px
 */
val Int.px: Int
    get() = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

/**
 * dp 转 px
 */
@JvmName("dpToPx")
fun getPx(dp: Int): Int = dp.px
